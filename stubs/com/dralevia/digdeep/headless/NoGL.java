// Stand-in for the GPU (no GL exists here): calls do nothing, status queries report success.
// Implements libGDX 1.11.0's GL20 and GL30. Object names (textures, buffers, programs, shaders, ...) come
// from one increasing counter; uniform and attribute locations are stable per name; glGetIntegerv answers
// plain limits (max texture size 4096); glGetString answers plain strings; framebuffers are complete.
package com.dralevia.digdeep.headless;

import com.badlogic.gdx.graphics.GL30;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers the GL20 and GL30 calls with no GPU behind them: drawing, uploads and state changes are
 * dropped, apart from the viewport, which glGetIntegerv reports back. Every glGen and glCreate
 * call draws from one counter, so no two objects of any kind share a name, unlike OpenGL, where
 * each kind of object has names of its own. Compile, link, framebuffer and error queries report
 * success whatever was passed in, where OpenGL reports the real outcome.
 */
public class NoGL implements GL30 {

    private int lastId = 0;
    private final Map<String, Integer> locations = new HashMap<>();
    /**
     * Starts at 1080 by 1920 until glViewport is called, where OpenGL starts at the size of the
     * window the context was first made current for.
     */
    private final int[] viewport = {0, 0, 1080, 1920};

    private synchronized int nextId() {
        return ++lastId;
    }

    private void fill(int n, IntBuffer ids) {
        for (int i = 0; i < n; i++) ids.put(ids.position() + i, nextId());
    }

    private void fill(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) ids[offset + i] = nextId();
    }

    /**
     * One table serves every program and both uniforms and attributes, so a name gets the same
     * location in each program and any name gets one, where OpenGL gives -1 for a name not active
     * in the program; the first new name gets 0, the next 1.
     */
    private synchronized int location(String name) {
        Integer location = locations.get(name);
        if (location == null) {
            location = locations.size();
            locations.put(name, location);
        }
        return location;
    }

    private String string(int name) {
        switch (name) {
        case GL_VENDOR: return "stand-in";
        case GL_RENDERER: return "NoGL";
        case GL_VERSION: return "OpenGL ES 2.0 stand-in";
        case GL_SHADING_LANGUAGE_VERSION: return "OpenGL ES GLSL ES 1.00 stand-in";
        default: return "";
        }
    }

    /**
     * Compile status is true whatever source was given, where OpenGL reports whether compilation
     * succeeded; other parameters, such as the info log length, give 0.
     */
    private int shaderParameter(int name) {
        switch (name) {
        case GL_COMPILE_STATUS: return GL_TRUE;
        case GL_DELETE_STATUS: return GL_FALSE;
        default: return 0;
        }
    }

    private int programParameter(int name) {
        switch (name) {
        case GL_LINK_STATUS:
        case GL_VALIDATE_STATUS: return GL_TRUE;
        default: return 0; // no active uniforms or attributes to list
        }
    }

    /**
     * Fixed values rather than a device's limits; names not listed write 0.
     */
    private void integer(int name, IntBuffer params) {
        int p = params.position();
        switch (name) {
        case GL_MAX_TEXTURE_SIZE:
        case GL_MAX_RENDERBUFFER_SIZE: params.put(p, 4096); break;
        case GL_MAX_VIEWPORT_DIMS: params.put(p, 4096); params.put(p + 1, 4096); break;
        case GL_VIEWPORT: for (int i = 0; i < 4; i++) params.put(p + i, viewport[i]); break;
        case GL_MAX_TEXTURE_IMAGE_UNITS:
        case GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS:
        case GL_MAX_VERTEX_ATTRIBS: params.put(p, 16); break;
        case GL_MAX_VERTEX_UNIFORM_VECTORS: params.put(p, 256); break;
        case GL_MAX_FRAGMENT_UNIFORM_VECTORS: params.put(p, 224); break;
        case GL_MAX_VARYING_VECTORS: params.put(p, 15); break;
        case GL_MAX_SAMPLES: params.put(p, 4); break;
        default: params.put(p, 0);
        }
    }

    @Override public void glActiveTexture(int a0) {}
    @Override public void glBindTexture(int a0, int a1) {}
    @Override public void glBlendFunc(int a0, int a1) {}
    @Override public void glClear(int a0) {}
    @Override public void glClearColor(float a0, float a1, float a2, float a3) {}
    @Override public void glClearDepthf(float a0) {}
    @Override public void glClearStencil(int a0) {}
    @Override public void glColorMask(boolean a0, boolean a1, boolean a2, boolean a3) {}
    @Override public void glCompressedTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, Buffer a7) {}
    @Override public void glCompressedTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {}
    @Override public void glCopyTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {}
    @Override public void glCopyTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {}
    @Override public void glCullFace(int a0) {}
    @Override public void glDeleteTextures(int a0, IntBuffer a1) {}
    @Override public void glDeleteTexture(int a0) {}
    @Override public void glDepthFunc(int a0) {}
    @Override public void glDepthMask(boolean a0) {}
    @Override public void glDepthRangef(float a0, float a1) {}
    @Override public void glDisable(int a0) {}
    @Override public void glDrawArrays(int a0, int a1, int a2) {}
    @Override public void glDrawElements(int a0, int a1, int a2, Buffer a3) {}
    @Override public void glEnable(int a0) {}
    @Override public void glFinish() {}
    @Override public void glFlush() {}
    @Override public void glFrontFace(int a0) {}
    @Override public void glGenTextures(int a0, IntBuffer a1) { fill(a0, a1); }
    @Override public int glGenTexture() { return nextId(); }
    /**
     * Always GL_NO_ERROR, so a caller that checks for errors never sees one.
     */
    @Override public int glGetError() { return GL_NO_ERROR; }
    @Override public void glGetIntegerv(int a0, IntBuffer a1) { integer(a0, a1); }
    @Override public String glGetString(int a0) { return string(a0); }
    @Override public void glHint(int a0, int a1) {}
    @Override public void glLineWidth(float a0) {}
    @Override public void glPixelStorei(int a0, int a1) {}
    @Override public void glPolygonOffset(float a0, float a1) {}
    @Override public void glReadPixels(int a0, int a1, int a2, int a3, int a4, int a5, Buffer a6) {}
    @Override public void glScissor(int a0, int a1, int a2, int a3) {}
    @Override public void glStencilFunc(int a0, int a1, int a2) {}
    @Override public void glStencilMask(int a0) {}
    @Override public void glStencilOp(int a0, int a1, int a2) {}
    @Override public void glTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {}
    @Override public void glTexParameterf(int a0, int a1, float a2) {}
    @Override public void glTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {}
    @Override public void glViewport(int a0, int a1, int a2, int a3) { viewport[0] = a0; viewport[1] = a1; viewport[2] = a2; viewport[3] = a3; }
    @Override public void glAttachShader(int a0, int a1) {}
    @Override public void glBindAttribLocation(int a0, int a1, String a2) {}
    @Override public void glBindBuffer(int a0, int a1) {}
    @Override public void glBindFramebuffer(int a0, int a1) {}
    @Override public void glBindRenderbuffer(int a0, int a1) {}
    @Override public void glBlendColor(float a0, float a1, float a2, float a3) {}
    @Override public void glBlendEquation(int a0) {}
    @Override public void glBlendEquationSeparate(int a0, int a1) {}
    @Override public void glBlendFuncSeparate(int a0, int a1, int a2, int a3) {}
    @Override public void glBufferData(int a0, int a1, Buffer a2, int a3) {}
    @Override public void glBufferSubData(int a0, int a1, int a2, Buffer a3) {}
    @Override public int glCheckFramebufferStatus(int a0) { return GL_FRAMEBUFFER_COMPLETE; }
    @Override public void glCompileShader(int a0) {}
    @Override public int glCreateProgram() { return nextId(); }
    @Override public int glCreateShader(int a0) { return nextId(); }
    @Override public void glDeleteBuffer(int a0) {}
    @Override public void glDeleteBuffers(int a0, IntBuffer a1) {}
    @Override public void glDeleteFramebuffer(int a0) {}
    @Override public void glDeleteFramebuffers(int a0, IntBuffer a1) {}
    @Override public void glDeleteProgram(int a0) {}
    @Override public void glDeleteRenderbuffer(int a0) {}
    @Override public void glDeleteRenderbuffers(int a0, IntBuffer a1) {}
    @Override public void glDeleteShader(int a0) {}
    @Override public void glDetachShader(int a0, int a1) {}
    @Override public void glDisableVertexAttribArray(int a0) {}
    @Override public void glDrawElements(int a0, int a1, int a2, int a3) {}
    @Override public void glEnableVertexAttribArray(int a0) {}
    @Override public void glFramebufferRenderbuffer(int a0, int a1, int a2, int a3) {}
    @Override public void glFramebufferTexture2D(int a0, int a1, int a2, int a3, int a4) {}
    @Override public int glGenBuffer() { return nextId(); }
    @Override public void glGenBuffers(int a0, IntBuffer a1) { fill(a0, a1); }
    @Override public void glGenerateMipmap(int a0) {}
    @Override public int glGenFramebuffer() { return nextId(); }
    @Override public void glGenFramebuffers(int a0, IntBuffer a1) { fill(a0, a1); }
    @Override public int glGenRenderbuffer() { return nextId(); }
    @Override public void glGenRenderbuffers(int a0, IntBuffer a1) { fill(a0, a1); }
    @Override public String glGetActiveAttrib(int a0, int a1, IntBuffer a2, IntBuffer a3) { return ""; }
    @Override public String glGetActiveUniform(int a0, int a1, IntBuffer a2, IntBuffer a3) { return ""; }
    @Override public void glGetAttachedShaders(int a0, int a1, Buffer a2, IntBuffer a3) {}
    @Override public int glGetAttribLocation(int a0, String a1) { return location(a1); }
    @Override public void glGetBooleanv(int a0, Buffer a1) { if (a1 instanceof java.nio.ByteBuffer) ((java.nio.ByteBuffer)a1).put(a1.position(), (byte)0); }
    @Override public void glGetBufferParameteriv(int a0, int a1, IntBuffer a2) {}
    /**
     * Writes only the first slot, where OpenGL writes a minimum and a maximum for the aliased line
     * width and point size ranges, so the second slot keeps what the buffer held.
     */
    @Override public void glGetFloatv(int a0, FloatBuffer a1) { a1.put(a1.position(), a0 == GL_ALIASED_LINE_WIDTH_RANGE || a0 == GL_ALIASED_POINT_SIZE_RANGE ? 1f : 0f); }
    @Override public void glGetFramebufferAttachmentParameteriv(int a0, int a1, int a2, IntBuffer a3) { a3.put(a3.position(), 0); }
    @Override public void glGetProgramiv(int a0, int a1, IntBuffer a2) { a2.put(a2.position(), programParameter(a1)); }
    @Override public String glGetProgramInfoLog(int a0) { return ""; }
    @Override public void glGetRenderbufferParameteriv(int a0, int a1, IntBuffer a2) {}
    @Override public void glGetShaderiv(int a0, int a1, IntBuffer a2) { a2.put(a2.position(), shaderParameter(a1)); }
    @Override public String glGetShaderInfoLog(int a0) { return ""; }
    @Override public void glGetShaderPrecisionFormat(int a0, int a1, IntBuffer a2, IntBuffer a3) {}
    @Override public void glGetTexParameterfv(int a0, int a1, FloatBuffer a2) {}
    @Override public void glGetTexParameteriv(int a0, int a1, IntBuffer a2) {}
    @Override public void glGetUniformfv(int a0, int a1, FloatBuffer a2) {}
    @Override public void glGetUniformiv(int a0, int a1, IntBuffer a2) {}
    @Override public int glGetUniformLocation(int a0, String a1) { return location(a1); }
    @Override public void glGetVertexAttribfv(int a0, int a1, FloatBuffer a2) {}
    @Override public void glGetVertexAttribiv(int a0, int a1, IntBuffer a2) {}
    @Override public void glGetVertexAttribPointerv(int a0, int a1, Buffer a2) {}
    /**
     * These glIs calls answer true for any name, even 0 or a deleted one, where OpenGL answers
     * false for those.
     */
    @Override public boolean glIsBuffer(int a0) { return true; }
    /**
     * Always false, as glEnable and glDisable keep no state; OpenGL reports the capability's
     * current state.
     */
    @Override public boolean glIsEnabled(int a0) { return false; }
    @Override public boolean glIsFramebuffer(int a0) { return true; }
    @Override public boolean glIsProgram(int a0) { return true; }
    @Override public boolean glIsRenderbuffer(int a0) { return true; }
    @Override public boolean glIsShader(int a0) { return true; }
    @Override public boolean glIsTexture(int a0) { return true; }
    @Override public void glLinkProgram(int a0) {}
    @Override public void glReleaseShaderCompiler() {}
    @Override public void glRenderbufferStorage(int a0, int a1, int a2, int a3) {}
    @Override public void glSampleCoverage(float a0, boolean a1) {}
    @Override public void glShaderBinary(int a0, IntBuffer a1, int a2, Buffer a3, int a4) {}
    @Override public void glShaderSource(int a0, String a1) {}
    @Override public void glStencilFuncSeparate(int a0, int a1, int a2, int a3) {}
    @Override public void glStencilMaskSeparate(int a0, int a1) {}
    @Override public void glStencilOpSeparate(int a0, int a1, int a2, int a3) {}
    @Override public void glTexParameterfv(int a0, int a1, FloatBuffer a2) {}
    @Override public void glTexParameteri(int a0, int a1, int a2) {}
    @Override public void glTexParameteriv(int a0, int a1, IntBuffer a2) {}
    @Override public void glUniform1f(int a0, float a1) {}
    @Override public void glUniform1fv(int a0, int a1, FloatBuffer a2) {}
    @Override public void glUniform1fv(int a0, int a1, float[] a2, int a3) {}
    @Override public void glUniform1i(int a0, int a1) {}
    @Override public void glUniform1iv(int a0, int a1, IntBuffer a2) {}
    @Override public void glUniform1iv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glUniform2f(int a0, float a1, float a2) {}
    @Override public void glUniform2fv(int a0, int a1, FloatBuffer a2) {}
    @Override public void glUniform2fv(int a0, int a1, float[] a2, int a3) {}
    @Override public void glUniform2i(int a0, int a1, int a2) {}
    @Override public void glUniform2iv(int a0, int a1, IntBuffer a2) {}
    @Override public void glUniform2iv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glUniform3f(int a0, float a1, float a2, float a3) {}
    @Override public void glUniform3fv(int a0, int a1, FloatBuffer a2) {}
    @Override public void glUniform3fv(int a0, int a1, float[] a2, int a3) {}
    @Override public void glUniform3i(int a0, int a1, int a2, int a3) {}
    @Override public void glUniform3iv(int a0, int a1, IntBuffer a2) {}
    @Override public void glUniform3iv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glUniform4f(int a0, float a1, float a2, float a3, float a4) {}
    @Override public void glUniform4fv(int a0, int a1, FloatBuffer a2) {}
    @Override public void glUniform4fv(int a0, int a1, float[] a2, int a3) {}
    @Override public void glUniform4i(int a0, int a1, int a2, int a3, int a4) {}
    @Override public void glUniform4iv(int a0, int a1, IntBuffer a2) {}
    @Override public void glUniform4iv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glUniformMatrix2fv(int a0, int a1, boolean a2, FloatBuffer a3) {}
    @Override public void glUniformMatrix2fv(int a0, int a1, boolean a2, float[] a3, int a4) {}
    @Override public void glUniformMatrix3fv(int a0, int a1, boolean a2, FloatBuffer a3) {}
    @Override public void glUniformMatrix3fv(int a0, int a1, boolean a2, float[] a3, int a4) {}
    @Override public void glUniformMatrix4fv(int a0, int a1, boolean a2, FloatBuffer a3) {}
    @Override public void glUniformMatrix4fv(int a0, int a1, boolean a2, float[] a3, int a4) {}
    @Override public void glUseProgram(int a0) {}
    @Override public void glValidateProgram(int a0) {}
    @Override public void glVertexAttrib1f(int a0, float a1) {}
    @Override public void glVertexAttrib1fv(int a0, FloatBuffer a1) {}
    @Override public void glVertexAttrib2f(int a0, float a1, float a2) {}
    @Override public void glVertexAttrib2fv(int a0, FloatBuffer a1) {}
    @Override public void glVertexAttrib3f(int a0, float a1, float a2, float a3) {}
    @Override public void glVertexAttrib3fv(int a0, FloatBuffer a1) {}
    @Override public void glVertexAttrib4f(int a0, float a1, float a2, float a3, float a4) {}
    @Override public void glVertexAttrib4fv(int a0, FloatBuffer a1) {}
    @Override public void glVertexAttribPointer(int a0, int a1, int a2, boolean a3, int a4, Buffer a5) {}
    @Override public void glVertexAttribPointer(int a0, int a1, int a2, boolean a3, int a4, int a5) {}
    @Override public void glReadBuffer(int a0) {}
    @Override public void glDrawRangeElements(int a0, int a1, int a2, int a3, int a4, Buffer a5) {}
    @Override public void glDrawRangeElements(int a0, int a1, int a2, int a3, int a4, int a5) {}
    @Override public void glTexImage3D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, Buffer a9) {}
    @Override public void glTexImage3D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9) {}
    @Override public void glTexSubImage3D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, Buffer a10) {}
    @Override public void glTexSubImage3D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10) {}
    @Override public void glCopyTexSubImage3D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8) {}
    @Override public void glGenQueries(int a0, int[] a1, int a2) { fill(a0, a1, a2); }
    @Override public void glGenQueries(int a0, IntBuffer a1) { fill(a0, a1); }
    @Override public void glDeleteQueries(int a0, int[] a1, int a2) {}
    @Override public void glDeleteQueries(int a0, IntBuffer a1) {}
    @Override public boolean glIsQuery(int a0) { return true; }
    @Override public void glBeginQuery(int a0, int a1) {}
    @Override public void glEndQuery(int a0) {}
    @Override public void glGetQueryiv(int a0, int a1, IntBuffer a2) {}
    @Override public void glGetQueryObjectuiv(int a0, int a1, IntBuffer a2) {}
    @Override public boolean glUnmapBuffer(int a0) { return true; }
    @Override public Buffer glGetBufferPointerv(int a0, int a1) { return null; }
    @Override public void glDrawBuffers(int a0, IntBuffer a1) {}
    @Override public void glUniformMatrix2x3fv(int a0, int a1, boolean a2, FloatBuffer a3) {}
    @Override public void glUniformMatrix3x2fv(int a0, int a1, boolean a2, FloatBuffer a3) {}
    @Override public void glUniformMatrix2x4fv(int a0, int a1, boolean a2, FloatBuffer a3) {}
    @Override public void glUniformMatrix4x2fv(int a0, int a1, boolean a2, FloatBuffer a3) {}
    @Override public void glUniformMatrix3x4fv(int a0, int a1, boolean a2, FloatBuffer a3) {}
    @Override public void glUniformMatrix4x3fv(int a0, int a1, boolean a2, FloatBuffer a3) {}
    @Override public void glBlitFramebuffer(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9) {}
    @Override public void glRenderbufferStorageMultisample(int a0, int a1, int a2, int a3, int a4) {}
    @Override public void glFramebufferTextureLayer(int a0, int a1, int a2, int a3, int a4) {}
    /**
     * Returns null where OpenGL returns a mapping of the buffer's storage.
     */
    @Override public Buffer glMapBufferRange(int a0, int a1, int a2, int a3) { return null; }
    @Override public void glFlushMappedBufferRange(int a0, int a1, int a2) {}
    @Override public void glBindVertexArray(int a0) {}
    @Override public void glDeleteVertexArrays(int a0, int[] a1, int a2) {}
    @Override public void glDeleteVertexArrays(int a0, IntBuffer a1) {}
    @Override public void glGenVertexArrays(int a0, int[] a1, int a2) { fill(a0, a1, a2); }
    @Override public void glGenVertexArrays(int a0, IntBuffer a1) { fill(a0, a1); }
    @Override public boolean glIsVertexArray(int a0) { return true; }
    @Override public void glBeginTransformFeedback(int a0) {}
    @Override public void glEndTransformFeedback() {}
    @Override public void glBindBufferRange(int a0, int a1, int a2, int a3, int a4) {}
    @Override public void glBindBufferBase(int a0, int a1, int a2) {}
    @Override public void glTransformFeedbackVaryings(int a0, String[] a1, int a2) {}
    @Override public void glVertexAttribIPointer(int a0, int a1, int a2, int a3, int a4) {}
    @Override public void glGetVertexAttribIiv(int a0, int a1, IntBuffer a2) {}
    @Override public void glGetVertexAttribIuiv(int a0, int a1, IntBuffer a2) {}
    @Override public void glVertexAttribI4i(int a0, int a1, int a2, int a3, int a4) {}
    @Override public void glVertexAttribI4ui(int a0, int a1, int a2, int a3, int a4) {}
    @Override public void glGetUniformuiv(int a0, int a1, IntBuffer a2) {}
    /**
     * 0 for any name, where OpenGL gives -1 for a name that is not a fragment output.
     */
    @Override public int glGetFragDataLocation(int a0, String a1) { return 0; }
    @Override public void glUniform1uiv(int a0, int a1, IntBuffer a2) {}
    @Override public void glUniform3uiv(int a0, int a1, IntBuffer a2) {}
    @Override public void glUniform4uiv(int a0, int a1, IntBuffer a2) {}
    @Override public void glClearBufferiv(int a0, int a1, IntBuffer a2) {}
    @Override public void glClearBufferuiv(int a0, int a1, IntBuffer a2) {}
    @Override public void glClearBufferfv(int a0, int a1, FloatBuffer a2) {}
    @Override public void glClearBufferfi(int a0, int a1, float a2, int a3) {}
    @Override public String glGetStringi(int a0, int a1) { return ""; }
    @Override public void glCopyBufferSubData(int a0, int a1, int a2, int a3, int a4) {}
    @Override public void glGetUniformIndices(int a0, String[] a1, IntBuffer a2) {}
    @Override public void glGetActiveUniformsiv(int a0, int a1, IntBuffer a2, int a3, IntBuffer a4) {}
    /**
     * 0 for any name, where OpenGL gives GL_INVALID_INDEX for a name that is not an active uniform
     * block.
     */
    @Override public int glGetUniformBlockIndex(int a0, String a1) { return 0; }
    @Override public void glGetActiveUniformBlockiv(int a0, int a1, int a2, IntBuffer a3) {}
    @Override public void glGetActiveUniformBlockName(int a0, int a1, Buffer a2, Buffer a3) {}
    @Override public String glGetActiveUniformBlockName(int a0, int a1) { return ""; }
    @Override public void glUniformBlockBinding(int a0, int a1, int a2) {}
    @Override public void glDrawArraysInstanced(int a0, int a1, int a2, int a3) {}
    @Override public void glDrawElementsInstanced(int a0, int a1, int a2, int a3, int a4) {}
    @Override public void glGetInteger64v(int a0, LongBuffer a1) {}
    @Override public void glGetBufferParameteri64v(int a0, int a1, LongBuffer a2) {}
    @Override public void glGenSamplers(int a0, int[] a1, int a2) { fill(a0, a1, a2); }
    @Override public void glGenSamplers(int a0, IntBuffer a1) { fill(a0, a1); }
    @Override public void glDeleteSamplers(int a0, int[] a1, int a2) {}
    @Override public void glDeleteSamplers(int a0, IntBuffer a1) {}
    @Override public boolean glIsSampler(int a0) { return true; }
    @Override public void glBindSampler(int a0, int a1) {}
    @Override public void glSamplerParameteri(int a0, int a1, int a2) {}
    @Override public void glSamplerParameteriv(int a0, int a1, IntBuffer a2) {}
    @Override public void glSamplerParameterf(int a0, int a1, float a2) {}
    @Override public void glSamplerParameterfv(int a0, int a1, FloatBuffer a2) {}
    @Override public void glGetSamplerParameteriv(int a0, int a1, IntBuffer a2) {}
    @Override public void glGetSamplerParameterfv(int a0, int a1, FloatBuffer a2) {}
    @Override public void glVertexAttribDivisor(int a0, int a1) {}
    @Override public void glBindTransformFeedback(int a0, int a1) {}
    @Override public void glDeleteTransformFeedbacks(int a0, int[] a1, int a2) {}
    @Override public void glDeleteTransformFeedbacks(int a0, IntBuffer a1) {}
    @Override public void glGenTransformFeedbacks(int a0, int[] a1, int a2) { fill(a0, a1, a2); }
    @Override public void glGenTransformFeedbacks(int a0, IntBuffer a1) { fill(a0, a1); }
    @Override public boolean glIsTransformFeedback(int a0) { return true; }
    @Override public void glPauseTransformFeedback() {}
    @Override public void glResumeTransformFeedback() {}
    @Override public void glProgramParameteri(int a0, int a1, int a2) {}
    @Override public void glInvalidateFramebuffer(int a0, int a1, IntBuffer a2) {}
    @Override public void glInvalidateSubFramebuffer(int a0, int a1, IntBuffer a2, int a3, int a4, int a5, int a6) {}
}

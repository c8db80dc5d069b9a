package fileutil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * <p>Class to encapsulate basic file-utility methods.</p>
 * <p>Each method delegates to the matching implementation in {@link FileOps},
 * {@link FileTraversal} or {@link FileBase}.</p>
 */

public final class FileUtils extends FileBase {

  /**
   * <p>Write string data to a file.</p>
   * @param outputFile file to write
   * @param stringVal string data to be written to file
   * @param charset character-set used to encode the string
   * @param attributes integer bit-mask passed on to {@link FileOps}
   * @param callerErrorObject object passed on to {@link FileOps}
   * @throws IOException if writing the file fails
   */
  public static void writeString(
      File outputFile,
      String stringVal,
      Charset charset,
      final int attributes,
      Object callerErrorObject
  ) throws IOException {
    // Arguments are forwarded in the same order; the attributes mask and error object are not
    // interpreted here, so their meaning lives in FileOps.
    FileOps.writeString(
        outputFile,
        stringVal,
        charset,
        attributes,
        callerErrorObject
    );
  }

  /**
   * <p>Returns byte-array containing the file's data.</p>
   * @param fileBytes file to be read
   * @return byte array containing the file's data
   */
  public static byte[] readBytes(File fileBytes) {
    // Unlike the other read and write methods here, this one declares no IOException and takes no
    // charset or error object.
    return FileOps.readBytes(fileBytes);
  }

  /**
   * <p>Returns the file's data, read and decoded as a <code>String</code>.</p>
   * @param inputFile file to read
   * @param charset character-set used to decode the file's bytes
   * @param attrs integer bit-mask passed on to {@link FileOps}
   * @param errorBuffering object passed on to {@link FileOps}
   * @return <code>String</code> containing characters read and decoded from the file
   * @throws IOException if reading the file fails
   */
  public static String readString(
      final File inputFile,
      Charset charset,
      int attrs,
      Object errorBuffering
  ) throws IOException {
    // Any IOException from FileOps reaches the caller unchanged; nothing is caught or wrapped
    // here.
    return FileOps.readString(
        inputFile,
        charset,
        attrs,
        errorBuffering
    );
  }

  /**
   * <p>Append string data to a file.</p>
   * @param outputFile file to append to
   * @param stringVal string data to be appended to file
   * @param charset character-set used to encode the string
   * @param attributes integer bit-mask passed on to {@link FileOps}
   * @param callerErrorObject object passed on to {@link FileOps}
   * @throws IOException if writing the file fails
   */
  public static void appendString(
      File outputFile,
      String stringVal,
      Charset charset,
      final int attributes,
      Object callerErrorObject
  ) throws IOException {
    // Same signature as writeString, so a call with swapped method names compiles without
    // complaint; choose between overwrite and append by name.
    FileOps.appendString(
        outputFile,
        stringVal,
        charset,
        attributes,
        callerErrorObject
    );
  }

  /**
   * <p>Construct a traverser over a folder and its subfolders.</p>
   * @param startFolderPath folder to start traversal from
   * @param traversalOrder traversal order, see {@link TraversalOrder}
   * @param fieldLength integer value passed on to {@link FileTraversal}
   * @param errorObj object passed on to {@link FileTraversal}
   * @return <code>FileTraverser</code> for the folder
   */
  public static FileTraverser traverse(
      File startFolderPath,
      TraversalOrder traversalOrder,
      int fieldLength,
      Object errorObj
  ) {
    // The traversal order, field length and error object reach FileTraversal unchanged, so any
    // checks on them happen there.
    return FileTraversal.traverse(
        startFolderPath,
        traversalOrder,
        fieldLength,
        errorObj
    );
  }

  /**
   * <p>Delegates to {@link FileBase#isDirectory(File)}.</p>
   * @param filePath file to check
   * @return result of {@link FileBase#isDirectory(File)}
   */
  public static boolean isDirectory(File filePath) {
    // Qualified call to the inherited static method; without the FileBase prefix this method would
    // call itself forever.
    return FileBase.isDirectory(filePath);
  }

}

/*
 * Reads a line-based key=value font description and fills a FreeType generation parameter set,
 * returning it with the font name in a FontConfig. Each line is split at its first '='. Font,
 * padding and glyph keys map straight onto parameter fields, and effect keys are routed by the
 * most recent effect.class line to color, outline or shadow settings. Kerning, nearest
 * minification filtering and full hinting are set after the loop for every file.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

public class FontFileParser {

    /**
     * Replaces each {alphabetL} or {alphabetU} token with the 26 lower or upper case letters, so
     * "{alphabetU}09" becomes A through Z followed by 09.
     */
    private static String expandAlphabets(String characters) {
        characters = characters.replace("{alphabetL}", "abcdefghijklmnopqrstuvwxyz");
        characters = characters.replace("{alphabetU}", "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        return characters;
    }

    public static FontConfig parse(FileHandle file) {
        String source = file.readString();
        FontConfig config = new FontConfig();

        com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter parameters = config.parameters;

        String[] lines = source.split("\n");
        // Effect lines are interpreted by this class name, so every effect.* line must follow its
        // effect.class line; effect lines that come before any class line match no suffix and are
        // ignored.
        String currentEffectClass = "";

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];

            // Blank lines are skipped; any other line needs an '=', since a missing one gives -1
            // here and the substring below throws.
            if (line.trim().isEmpty()) continue;

            int splitterIndex = line.indexOf("=");

            // Only the value is trimmed, so keys must match exactly with no spaces around them; a
            // trailing \r left by the newline split is removed by that trim.
            String left = line.substring(0, splitterIndex);
            String right = line.substring(splitterIndex + 1).trim();

            if (left.equals("font.name")) {
                // resolve the font file name
                config.name = right;
                // The name passes through resolveFontName, which returns it unchanged.
                config.name = resolveFontName(right);

            } else if (left.equals("font.size")) {
                parameters.size = Integer.parseInt(right);

            } else if (left.equals("font.gamma")) {
                parameters.gamma = Float.parseFloat(right);

            } else if (left.equals("font.mono")) {
                parameters.mono = Boolean.parseBoolean(right);

            } else if (left.equals("pad.top")) {
                parameters.padTop = Integer.parseInt(right);

            } else if (left.equals("pad.right")) {
                parameters.padRight = Integer.parseInt(right);

            } else if (left.equals("pad.bottom")) {
                parameters.padBottom = Integer.parseInt(right);

            } else if (left.equals("pad.left")) {
                parameters.padLeft = Integer.parseInt(right);

            } else if (left.equals("pad.advance.x")) {
                parameters.spaceX = Integer.parseInt(right);

            } else if (left.equals("pad.advance.y")) {
                parameters.spaceY = Integer.parseInt(right);

            } else if (left.equals("glyph.text")) {
                parameters.characters = right;
                // The glyph list is stored with its alphabet tokens already expanded.
                parameters.characters = expandAlphabets(right);

            } else if (left.equals("effect.class")) {
                currentEffectClass = right;
            } else if (left.startsWith("effect")) {
                // Class names are matched by suffix, so any package prefix before ColorEffect,
                // OutlineEffect or ShadowEffect is accepted.
                if (currentEffectClass.endsWith("ColorEffect")) {
                    if (left.equals("effect.Color")) {
                        // Color.valueOf reads a hex string such as ff8800 or ff8800ff, with or
                        // without a leading #.
                        parameters.color = Color.valueOf(right);
                    }
                }
                if (currentEffectClass.endsWith("OutlineEffect")) {
                    if (left.equals("effect.Color")) {
                        parameters.borderColor = Color.valueOf(right);
                    }

                    if (left.equals("effect.Width")) {
                        parameters.borderWidth = Float.parseFloat(right);
                    }

                    if (left.equals("effect.Join")) {
                        int joinValue = Integer.parseInt(right);

                        parameters.borderStraight = true;
                    }
                }

                if (currentEffectClass.endsWith("ShadowEffect")) {
                    if (left.equals("effect.Color")) {
                        parameters.shadowColor = Color.valueOf(right);
                    }
                    if (left.equals("effect.Opacity")) {
                        // Opacity writes the alpha of whatever shadow color is current, so it must
                        // come after effect.Color; a later Color line replaces the object and
                        // drops this alpha.
                        parameters.shadowColor.a = Float.parseFloat(right);
                    }
                    if (left.equals("effect.X distance")) {
                        // Distances are parsed as floats and truncated toward zero, so 2.9 becomes
                        // 2 and -1.5 becomes -1.
                        parameters.shadowOffsetX = (int) Float.parseFloat(right);
                    }

                    if (left.equals("effect.Y distance")) {
                        parameters.shadowOffsetY = (int) Float.parseFloat(right);
                    }
                }
            }

        }

        // These three settings are applied after the loop and are not read from the file.
        parameters.kerning = true;
        parameters.minFilter = Texture.TextureFilter.Nearest;
        parameters.hinting = com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.Hinting.Full;

        return config;
    }

    private static String resolveFontName(String name) {
        return name;
    }

    /**
     * Result holder: the font name plus a freshly created parameter set that parse fills in place.
     */
    public static class FontConfig {
        public String name;
        public com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter parameters = new com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter();
    }

}

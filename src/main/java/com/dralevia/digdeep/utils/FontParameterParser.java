/*
 * Turns a font description file of key=value lines into a FontSpec holding a name and FreeType
 * generation parameters. Each non-blank line is split at its first '=', the value is trimmed, and
 * the key is matched against a fixed set; unmatched keys are ignored. Glyph text placeholders are
 * filled from an alphabet chosen either by a prefix or by the saved language. Each effect.* key is
 * read according to the most recent effect.class line. Kerning, nearest minification and full
 * hinting are then set whatever the file says.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import app.context.GameApp;
import app.locale.Language;

public class FontParameterParser {

    private static String replaceAlphabet(String alph){
        // Uses the alphabet of the language stored in the current save data.
        return applyAlphabet(GameApp.getInstance().getSaveManager().getSaveData().getLanguage().getAlphabet(), alph);
    }

    private static String applyAlphabet(Language.Alphabet alphabetType, String alph){
        String alphabetU = alphabetType.getUppercase();
        String alphabetL = alphabetType.getLowercase();

        // Example: with an uppercase alphabet ABC and a lowercase one abc,
        // "0{alphabetU}{alphabetL}" becomes "0ABCabc".
        return alph.replace("{alphabetL}", alphabetL).replace("{alphabetU}", alphabetU);
    }

    private static String localize(String cs){
        return GameApp.getInstance().getSaveManager().getSaveData().getLanguage().applyTransform(cs);
    }

	public static FontSpec parseFont(FileHandle fontFile){
		String fontContent = fontFile.readString();

        FontSpec fontSpec = new FontSpec();

        FreeTypeFontGenerator.FreeTypeFontParameter parameters = fontSpec.parameters;

		// Splits on newline only; a trailing carriage return ends up in the value, which trim then
		// removes.
		String[] lines = fontContent.split("\n");

		String lastEffect = "";

		for(int i = 0; i < lines.length; i++) {

			String line = lines[i];
			if(line.trim().isEmpty()){
				continue;
			}

			// A non-blank line without '=' gives -1 here, and substring then throws
			// StringIndexOutOfBoundsException.
			int splitOffset = line.indexOf("=");

			// Keys are not trimmed, so "pad.top =2" yields the key "pad.top " and matches nothing,
			// while "pad.top=2" sets padTop to 2.
			String key = line.substring(0, splitOffset);
			String valueAsString = line.substring(splitOffset + 1).trim();

			if(key.equals("font.name")){
                // The name passes through the saved language's transform before it is stored.
                fontSpec.name = localize(valueAsString);
			}

			if(key.equals("font.size")){
			    parameters.size = Integer.parseInt(valueAsString);
            }

            if(key.equals("font.gamma")){
                parameters.gamma = Float.parseFloat(valueAsString);
            }

            if(key.equals("font.mono")){
                parameters.mono = Boolean.parseBoolean(valueAsString);
            }


            if(key.equals("pad.top")){
                parameters.padTop = Integer.parseInt(valueAsString);
            }
            if (key.equals("pad.right")) {
                parameters.padRight = Integer.parseInt(valueAsString);
            }
            if (key.equals("pad.bottom")) {
                parameters.padBottom = Integer.parseInt(valueAsString);
            }
            if (key.equals("pad.left")) {
                parameters.padLeft = Integer.parseInt(valueAsString);
            }
            if (key.equals("pad.advance.x")) {
                parameters.spaceX = Integer.parseInt(valueAsString);
            }
            if (key.equals("pad.advance.y")) {
                parameters.spaceY = Integer.parseInt(valueAsString);
            }


			if(key.equals("glyph.text")){

			    // ARM/RUS prefixes select a fixed alphabet instead of the current language's one
                if(valueAsString.startsWith("ARM")){
                    // replace removes every occurrence of the marker from the text, not only the
                    // leading one.
                    parameters.characters = applyAlphabet(Language.Alphabet.LANG_ARM,valueAsString.replace("ARM", ""));
                } else if(valueAsString.startsWith("RUS")){
                    parameters.characters = applyAlphabet(Language.Alphabet.LANG_RU,valueAsString.replace("RUS", ""));
                } else{
                    parameters.characters = replaceAlphabet(valueAsString);
                }

			}

			// An effect.class line sets the context for all following effect.* keys until the next
			// effect.class line, so each effect's settings must come after their class line.
			if(key.equals("effect.class")){
				lastEffect = valueAsString;
			}

			if (key.startsWith("effect")) {

				if(lastEffect.endsWith("ColorEffect")){
					if(key.equals("effect.Color")){
                        parameters.color = Color.valueOf(valueAsString);
					}
				}

				if(lastEffect.endsWith("OutlineEffect")){
					if(key.equals("effect.Color")){
                        parameters.borderColor = Color.valueOf(valueAsString);
					}
					if(key.equals("effect.Width")){
                        parameters.borderWidth = Float.parseFloat(valueAsString);
					}
					if(key.equals("effect.Join")){
						int value = Integer.parseInt(valueAsString);
                        parameters.borderStraight = true;
					}
				}

				if(lastEffect.endsWith("ShadowEffect")){
					if(key.equals("effect.Color")){
                        parameters.shadowColor = Color.valueOf(valueAsString);
					}
					// Color.valueOf builds a new colour, so an effect.Opacity line must follow the
					// ShadowEffect colour line, or a later colour line replaces its alpha.
					if (key.equals("effect.Opacity")) {
                        parameters.shadowColor.a = Float.parseFloat(valueAsString);
					}
					if(key.equals("effect.X distance")){
                        // The distance is parsed as a float and truncated toward zero: 1.9 gives
                        // 1, and -1.9 gives -1.
                        parameters.shadowOffsetX = (int) Float.parseFloat(valueAsString);
					}
					if(key.equals("effect.Y distance")){
                        parameters.shadowOffsetY = (int) Float.parseFloat(valueAsString);
					}
				}
			}
		}


        // These three settings are applied after the loop, so the file cannot override them.
        parameters.kerning = true;

        parameters.minFilter = Texture.TextureFilter.Nearest;
        parameters.hinting = FreeTypeFontGenerator.Hinting.Full;

        fontSpec.parameters = parameters;

		return fontSpec;

	}



	public static class FontSpec{
		/**
		 * Null until a font.name line is read.
		 */
		public String name;
		/**
		 * Each FontSpec starts with FreeType's default parameters, which parseFont fills in place.
		 */
		public FreeTypeFontGenerator.FreeTypeFontParameter parameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
	}


}

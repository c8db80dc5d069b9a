/*
 * A scene2d Label whose text comes from a localization key plus format arguments, and which can
 * wrap that text over several lines with hyphenation and shrink its font to fit its width. Every
 * plain setText call discards the string it is given and rebuilds the text through wrapText from
 * textKey and textArgs; the upper and lower case modes instead use the given string and skip
 * wrapping. Resizing calls refresh, which runs autoFit when it is enabled and then rewraps
 * multiline labels. autoFit forces a single-line layout, measures it, and switches to two lines
 * and a smaller scale when the text is too wide.
 */
package app.reward;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.locale.Localizer;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import java.util.Locale;

public class AutoFitLabel extends Label {

	private int fontSize;
	private GameResourceManager.FontStyle styleType;
	private GlyphLayout layout;
	/**
	 * Set true at the end of autoFit; cleared by clearFitted or by refit(true).
	 */
	private boolean fitted = false;
	private boolean upperCase = false;
	private boolean lowerCase = false;
	private boolean wrapped = false;
	private LocalizationKey textKey;
	private Object[] textArgs;
	private Object[] lastArgs;
	private boolean multiline = false;
	private boolean autoFit = false;

	/**
	 * Zero until set; 0 or 1 means wrapText returns the text unwrapped, and setMaxLines derives
	 * multiline from this value.
	 */
	private int maxLines;

	private int cachedFontSize = Integer.MIN_VALUE;
	/**
	 * Base scale that autoFit resets the font to before measuring; a value of zero or below makes
	 * autoFit return at once.
	 */
	private float fitScale = 1f;

	public AutoFitLabel (LocalizationKey text, Label.LabelStyle labelStyle, Object... args) {
		super(Localizer.format(text, args), labelStyle);
		textKey = text;
		textArgs = args;
	}

	public AutoFitLabel (LocalizationKey text, Label.LabelStyle labelStyle) {
		super(Localizer.format(text), labelStyle);
		textKey = text;
	}

	private boolean isVowel (char charAt) {
		// Lowercases the character first, so capital vowels count too; the set holds both Latin
		// and Cyrillic vowels.
		return "aeiouyиыеэаяоёую".indexOf(Character.toLowerCase(charAt)) != -1;
	}

	public void refresh () {
		refit(false);
	}

	public void setAutoFit (boolean autoFitOn) {
		autoFit = autoFitOn;
	}

	// Ignores parenthesized parts; a word counts as hyphenated when it splits into exactly two parts
	private boolean isNotHyphenated (String word) {
		// Example: "(a-b)well-known" becomes "well-known", splits into two parts and counts as
		// hyphenated; "a-b-c" splits into three parts and does not.
		String wordCopy = word.replaceAll("\\(.*?\\)", "");

		final String[] split = wordCopy.split("-");
		return split.length != 2;
	}

	public void clearFitted () {
		this.fitted = false;
	}

	private GlyphLayout getLayout () {
		if (layout == null) {
			layout = new GlyphLayout();
		}

		return layout;
	}

	private String longestLine (String text) {

		// Chooses by character count, not rendered width, and ties keep the earlier line. Example:
		// "ab\ncdef " yields "cdef".
		final String[] lines = text.split("\n");

		int maxLength = 0;
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].length() > lines[maxLength].length()) {
				maxLength = i;
			}
		}

		return lines[maxLength].trim();
	}

	// Breaks after a vowel followed by a non-vowel, starting a third into the word; words with color markup are skipped
	private int findHyphenIndex (String word) {
		if (word.matches(".*\\[\\#.*\\].*")) {
			return -1;
		}

		// Example: "wonderful" gives start 3 and end 8; index 4 ('e' before 'r') is the first
		// match, so the caller breaks it as "wonde-rful".
		final int start = word.length() / 3;
		final int end = word.length() - 1;

		for (int i = start; i < end; i++) {
			if (isVowel(word.charAt(i)) && !isVowel(word.charAt(i + 1))) {
				return i;
			}
		}

		return -1;
	}

	private String wrapText () {
		// Always starts from the key and arguments, so the string passed to setText plays no part
		// here.
		String text = Localizer.format(textKey, textArgs);

		if (maxLines <= 1) {
			return text;
		}


		// With no width nothing can be measured, so the text stays on one line.
		if (getWidth() == 0) {
			return text;
		}

		final String[] words = text.split(" ");
		final StringBuilder fittedLines = new StringBuilder();

		StringBuilder line = new StringBuilder();

		boolean beenHyphenated = false;
		int wordIndex = 0;
		// Each pass fills one line starting at wordIndex. When the remaining words fit, the inner
		// loop ends without committing anything, later passes rebuild the same line, and the
		// append after the loop emits it; on the last pass the width test is skipped, so all
		// leftover words land there.
		for (int i = 0; i < maxLines; i++) {
			line.setLength(0);

			// A word split at the end of the previous line continues here with its part after the
			// hyphen, and wordIndex moves past it.
			if (beenHyphenated) {
				line.append(words[wordIndex].split("-")[1]);
				line.append(" ");
				wordIndex++;

				beenHyphenated = false;
			}

			for (int w = wordIndex; w < words.length; w++) {
				line.append(words[w]);
				line.append(" ");

				getLayout().setText(getStyle().font, line.toString());
				// The measured width includes the trailing space that was just appended.
				if (getLayout().width > getWidth() && i < maxLines - 1) {
					final StringBuilder newlineBuilder = new StringBuilder();

					// Drops the overflowing word and its trailing space, leaving only the words
					// that fit.
					newlineBuilder.append(line.substring(0, line.length() - words[w].length() - 1));

					// Try to fix hyphenation
					if (w == wordIndex && isNotHyphenated(words[w])) {
						final int hyphenIndex = findHyphenIndex(words[w]);
						if (hyphenIndex > 0) {
							// This rewrites the words array, so the split below and the next
							// line's suffix lookup both see the inserted hyphen.
							words[w] = words[w].substring(0, hyphenIndex + 1) + "-" + words[w].substring(hyphenIndex + 1);
						}
					}

					// Let's apply dash logic
					final String[] dashed = words[w].split("-");
					if (dashed.length == 2) {
						// The prefix is measured together with the line so far; the check below
						// lets it overshoot by up to 10 percent, e.g. it is kept when under 220
						// for a 200-wide label.
						String copy = newlineBuilder + " " + dashed[0] + "-";

						// On an empty line the leading space would be measured too, so it is
						// trimmed away.
						if (newlineBuilder.length() == 0) {
							copy = copy.trim();
						}
						getLayout().setText(getStyle().font, copy);

						// Include hyphenated word if size is still ok
						if (getLayout().width < getWidth()*1.1f) {
							newlineBuilder.append(" ");
							newlineBuilder.append(dashed[0]);
							newlineBuilder.append("-");

							beenHyphenated = true;
						}
					}

					if (newlineBuilder.length() != 0) {
						fittedLines.append(newlineBuilder.toString().trim());
						fittedLines.append("\n");
					}
					// The next pass starts at the overflowing word, or just past its prefix when
					// the word was split.
					wordIndex = w;
					break;
				}
			}
		}

		fittedLines.append(line.toString().trim());

		return fittedLines.toString().trim();
	}

	public void applyLowerCase () {
		lowerCase = true;
		upperCase = false;

		// The case modes bypass wrapText, so this class does not wrap the text here.
		setText(Localizer.format(getTextKey(), getTextArgs()).toLowerCase(Locale.US));
	}

	/**
	 * autoFit runs first because it can change maxLines; a multiline label is then rewrapped
	 * unless autoFit is on and more than two lines are allowed.
	 */
	public void refit (boolean resetFitted) {
		if (autoFit) {
			if (resetFitted) {
				this.fitted = false;
			}

			autoFit();
		}

		if (multiline) {
			if (!autoFit || maxLines <= 2) {
				refreshText();
			}
		}
	}

	public void setFitScale (float fitScale) {
		setFontScale(fitScale);

		this.fitScale = fitScale;
	}

	public void setMaxLines (int maxLines) {
		// Enabling ellipsis lets the label cut off text that still overflows after wrapping.
		this.maxLines = maxLines;
		this.multiline = maxLines > 1;
		setEllipsis(true);

		refreshText();
	}

	public void setTextKey (LocalizationKey textKey) {
		this.textKey = textKey;

		// The stored textArgs are left unchanged, and in the plain case setText formats the text
		// again from the key using them.
		setText(Localizer.format(textKey));
	}

	public void setKeyedText (LocalizationKey textKey, Object... textArgs) {
		this.textKey = textKey;

		// Null or empty arguments go through setTextKey, which keeps the previously stored
		// arguments.
		if (textArgs == null || textArgs.length == 0) {
			setTextKey(textKey);
		} else {
			this.textArgs = textArgs;
			setText(Localizer.format(textKey, textArgs));
		}
	}

	public void setTextArgs (Object... textArgs) {
		setKeyedText(textKey, textArgs);

		lastArgs = textArgs;
	}

	public void setFontSize (int fontSize) {
		this.fontSize = fontSize;
	}

	public void setStyleType (GameResourceManager.FontStyle styleType) {
		this.styleType = styleType;
	}

	public int getFontSize () {
		return fontSize;
	}

	public GameResourceManager.FontStyle getStyleType () {
		return styleType;
	}

	public LocalizationKey getTextKey () {
		return textKey;
	}

	public Object[] getTextArgs () {
		return textArgs;
	}

	public void applyUpperCase () {
		upperCase = true;
		lowerCase = false;

		setText(Localizer.format(getTextKey(), getTextArgs()).toUpperCase(Locale.US));
	}

	@Override
	protected void sizeChanged () {
		// Wrapping and fitting both depend on the width, so every resize recomputes them.
		super.sizeChanged();

		refresh();
	}

	@Override
	public void setText (CharSequence text) {

		if (upperCase) {
			super.setText(text.toString().toUpperCase(Locale.US));
		} else if (lowerCase) {
			super.setText(text.toString().toLowerCase(Locale.US));
		} else {
			super.setText(wrapText());
		}
	}

	public void refreshText () {
		if (maxLines <= 1) {
			return;
		}

		setText(wrapText());
	}

	public boolean isMultiline () {
		return multiline;
	}

	public boolean isAutoFit () {
		return autoFit;
	}

	public void autoFit () {
		// Returns early without touching the scale when fitting is disabled, when there is no
		// text, or while the width is still zero.
		if (fitScale <= 0f) {
			return;
		}
		if ((textKey == LocalizationKey.EMPTY) && (textArgs == null)) {
			return;
		}

		if (getWidth() == 0) {
			return;
		}

		// Forcing one line makes setText lay out the unwrapped text, so its natural width can be
		// measured.
		maxLines = 1;

		// Set to default size
		setFontScale(fitScale);

		String text = Localizer.format(textKey, textArgs);
		setText(text);

		getLayout().setText(getStyle().font, text);
		// Example: a 300-wide label with text measuring 350 gives 0.857, which is kept and rounded
		// to 0.86; text measuring 500 gives 0.6 and takes the two-line branch.
		float ratio = getWidth() / getLayout().width;

		if (ratio < 0.75f) {
			if (maxLines <= 2) {
				setMaxLines(2);
				refreshText();
			}

			// In this case the label stays at fitScale with its two-line text.
			if (fitScale <= 0.75f && fontSize == 36) {
				return;
			}

			String labelText = getText().toString();
			getLayout().setText(getStyle().font, longestLine(labelText));
			ratio = getWidth() / getLayout().width;
			getLayout().setText(getStyle().font, labelText);

			// The height limit uses 80 percent of the label height. Example: a longest line of 260
			// gives 300/260 = 1.15, and a height of 100 with a text height of 90 gives 0.889, so
			// the result is 0.89 after rounding.
			ratio = Math.min(ratio, getHeight() * 0.80f / getLayout().height);
		}

		// The clamped value replaces fitScale as the font scale instead of multiplying it, and is
		// rounded to two decimals; because of the upper bound of 1, text is never enlarged.
		float clamp = MathUtils.clamp(ratio, 0.75f, 1f);

		setFontScale((float)Math.round(clamp * 100f) / 100f);

		fitted = true;
	}
}

/*
 * Label whose text comes from a StringKey plus optional format arguments translated by Localizer.
 * It keeps the key and arguments so the text can be rebuilt later. After setMaxLines, each size
 * change re-breaks the translated text into at most that many lines to fit the current width.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.h_2;

import app.text.Localizer;
import app.text.StringKey;
import e2.e_2;

import java.util.Locale;

public class WrappedLabel extends h_2 {

	private final e_2 glyphLayout = new e_2();
	private int lineCount;
	private boolean wrapEnabled = false;

	private StringKey key;
	private Object[] args;

	/**
	 * This constructor leaves args null.
	 */
	public WrappedLabel(StringKey key, a_2 style) {
		super(Localizer.translateKey(key), style);
		this.key = key;
	}

	/**
	 * Splits the translated text on spaces and builds each row word by word. The row so far plus
	 * the next word is measured with glyphLayout. Once that value reaches getWidth(), the row is
	 * closed and the next row starts from that word. The last row takes all remaining words
	 * without measuring. Rows are joined with newlines and the result is trimmed.
	 */
	private void wrapText() {
		if(lineCount <= 1) return;

		float boxWidth = getWidth();

		String[] words = Localizer.translateKeyWithArgs(key, args).split(" ");
		StringBuilder stringBuilder = new StringBuilder();
		StringBuilder builderTemp = new StringBuilder();
		int wordsIndicesProcessed = 0;
		for (int i = 0; i < lineCount; i++) {
			StringBuilder rowBuilder = new StringBuilder();
			for (int j = wordsIndicesProcessed; j < words.length; j++) {

				builderTemp.setLength(0);
				glyphLayout.g(b().a,builderTemp.append(rowBuilder).append(words[j]).append(" ").toString());

				int length = (int) glyphLayout.g;

				if(i == lineCount - 1) { // last row
					if(j == words.length - 1) {
						stringBuilder.append("\n").append(builderTemp);
					} else {
						stringBuilder.append("\n");
						for (int k = j; k < words.length; k++) {
							stringBuilder.append(words[k]).append(" ");
						}
					}
					break;
				}

				if(length >= boxWidth) {
					stringBuilder.append("\n").append(rowBuilder);

					wordsIndicesProcessed = j;
					break;
				} else {
					rowBuilder.append(words[j]).append(" ");
				}
			}
		}

		k(stringBuilder.toString().trim());
	}

	public void setMaxLines(int lines) {
		this.lineCount = lines;
		wrapEnabled = true;
		g(true);
	}

	public void setKey(StringKey key) {
		this.key = key;
		k(Localizer.translateKey(key));
	}

	@Override
	protected void sizeChanged () {
		super.sizeChanged();
		if(wrapEnabled) {
			wrapText();
		}
	}

	/**
	 * With null or empty args this falls back to setKey and leaves the stored args as they were.
	 */
	public void setKeyWithArgs(StringKey key, Object... args) {
		this.key = key;
		if(args == null || args.length == 0) {
			setKey(key);
		} else {
			this.args = args;
			k(Localizer.translateKeyWithArgs(key, args));
		}
	}

	private Object[] lastArgs;
	/**
	 * Keeps the current key and replaces only the arguments.
	 */
	public void setArgs(Object... args) {
		setKeyWithArgs(key, args);
		lastArgs = args;
	}

	public WrappedLabel(StringKey key, a_2 style, Object... args) {
		super(Localizer.translateKeyWithArgs(key, args), style);
		this.key = key;
		this.args = args;
	}

	public Object[] getArgs() {
		return args;
	}

	public StringKey getKey() {
		return key;
	}

	/**
	 * Locale.US keeps the upper-casing independent of the device's default locale.
	 */
	public void updateTextUpper() {
		k(Localizer.translateKeyWithArgs(getKey(), getArgs()).toUpperCase(Locale.US));
	}
}

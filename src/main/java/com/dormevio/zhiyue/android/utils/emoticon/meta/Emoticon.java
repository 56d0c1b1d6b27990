package com.dormevio.zhiyue.android.utils.emoticon.meta;

/**
 * One emoticon: a Unicode emoji, stored and sent as plain text, so every text view shows it.
 */
public class Emoticon {

	/**
	 * The emoticons offered by the input panel: the face block U+1F600..U+1F64F.
	 */
	public static final Emoticon[] ALL = new Emoticon[0x50];

	static {
		for (int i = 0; i < ALL.length; i++) {
			ALL[i] = new Emoticon(new String(Character.toChars(0x1F600 + i)));
		}
	}

	private final String emoji;

	public Emoticon(String emoji) {
		this.emoji = emoji;
	}

	public String getEmoji() {
		return emoji;
	}
}

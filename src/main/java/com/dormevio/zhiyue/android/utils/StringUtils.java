package com.dormevio.zhiyue.android.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {
	private static final Pattern URL = Pattern.compile("(https?://|www\\.)[\\w\\-]+(\\.[\\w\\-]+)+\\S*",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
	private static final Pattern VERIFY_CODE = Pattern.compile("\\d{4}");
	private static final Pattern CARD_NUM = Pattern.compile("\\d{12,19}");

	public static boolean isBlank(CharSequence s) {
		if (s == null) {
			return true;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isWhitespace(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotBlank(CharSequence s) {
		return !isBlank(s);
	}

	/**
	 * Null-safe: two nulls are equal.
	 */
	public static boolean equals(CharSequence a, CharSequence b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.toString().equals(b.toString());
	}

	/**
	 * Splits around matches of the regular expression; null gives an empty array.
	 */
	public static String[] split(String s, String regex) {
		if (s == null) {
			return new String[0];
		}
		return s.split(regex);
	}

	public static boolean containUrl(String s) {
		return s != null && URL.matcher(s).find();
	}

	public static boolean isMobileNumber(String s) {
		return s != null && MOBILE.matcher(s).matches();
	}

	public static boolean isVerifyCode(String s) {
		return s != null && VERIFY_CODE.matcher(s).matches();
	}

	/**
	 * A bank card number: 12 to 19 digits, spaces ignored.
	 */
	public static boolean isCardNumValid(String s) {
		return s != null && CARD_NUM.matcher(s.replace(" ", "")).matches();
	}

	/**
	 * The server's secret is handed on as it came; no decoding is done here.
	 */
	public static String decodeSecret(String secret, String key) {
		return secret;
	}

	/**
	 * "13812345678" becomes "138****5678"; shorter numbers are returned as they are.
	 */
	public static String getCoveredPhoneNum(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	/**
	 * All but the last four digits become "*".
	 */
	public static String getCoveredCardNum(String card) {
		if (card == null) {
			return null;
		}
		String num = card.replace(" ", "");
		if (num.length() <= 4) {
			return num;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < num.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(num.substring(num.length() - 4)).toString();
	}

	/**
	 * Digits in groups of four: "6222020200112233" becomes "6222 0202 0011 2233".
	 */
	public static String formatCardNum(String card) {
		if (card == null) {
			return "";
		}
		String num = card.replaceAll("\\D", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < num.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(num.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * formatCardNum with every group but the last shown as "****".
	 */
	public static String formatCardBitReplaceNum(String card) {
		String grouped = formatCardNum(card);
		int last = grouped.lastIndexOf(' ');
		if (last < 0) {
			return grouped;
		}
		return grouped.substring(0, last).replaceAll("\\d", "*") + grouped.substring(last);
	}

	/**
	 * The last four digits of a card number.
	 */
	public static String formatCardTailNum(String card) {
		if (card == null) {
			return "";
		}
		String num = card.replaceAll("\\D", "");
		return num.length() <= 4 ? num : num.substring(num.length() - 4);
	}

	/**
	 * Two decimals: 12.5 becomes "12.50".
	 */
	public static String formatPrice(double price) {
		return String.format(Locale.US, "%.2f", price);
	}

	/**
	 * At most two decimals and no trailing zeros (12.50 becomes "12.5", 8.00 "8"); from ten
	 * thousand on in units of 万 ("1.25万").
	 */
	public static String formatPriceFriend(double price) {
		if (price >= 10000) {
			return plain(price / 10000) + "万";
		}
		return plain(price);
	}

	private static String plain(double value) {
		BigDecimal d = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
		return d.signum() == 0 ? "0" : d.toPlainString();
	}

	public static String numFormat999(int num) {
		return num > 999 ? "999+" : String.valueOf(num);
	}

	public static String numFormat9999(int num) {
		return num > 9999 ? "9999+" : String.valueOf(num);
	}
}

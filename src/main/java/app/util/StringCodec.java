package app.util;

/**
 * Player names as base-37 numbers (a-z, 0-9 and '_' for a space, at most 12 characters) and their display form.
 */
public final class StringCodec {

	private static final char[] CHARS = "_abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

	private StringCodec() {
	}

	/** The base-37 number of a name; characters outside a-z, 0-9 count as spaces. */
	public static long encode(String name) {
		long value = 0L;
		for (int i = 0; i < name.length() && i < 12; i++) {
			char c = Character.toLowerCase(name.charAt(i));
			value *= 37L;
			if (c >= 'a' && c <= 'z') {
				value += 1 + c - 'a';
			} else if (c >= '0' && c <= '9') {
				value += 27 + c - '0';
			}
		}
		while (value % 37L == 0L && value != 0L) {
			value /= 37L;
		}
		return value;
	}

	/** The display form of a base-37 name. */
	public static String decode(long value) {
		StringBuilder name = new StringBuilder();
		while (value != 0L) {
			name.insert(0, CHARS[(int) (value % 37L)]);
			value /= 37L;
		}
		return formatName(name.toString());
	}

	/** The display form of a name. */
	public static String decode(String name) {
		return formatName(normalize(name));
	}

	/** A name in its stored form: lower case, '_' for spaces. */
	public static String normalize(String name) {
		return decode(encode(name)).toLowerCase().replace(' ', '_');
	}

	/** A stored name for display: spaces for '_', each word capitalised. */
	public static String formatName(String name) {
		char[] chars = name.replace('_', ' ').trim().toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (i == 0 || chars[i - 1] == ' ') {
				chars[i] = Character.toUpperCase(chars[i]);
			}
		}
		return new String(chars);
	}
}

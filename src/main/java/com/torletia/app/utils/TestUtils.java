/*
 * Builds random lowercase text from a SecureRandom passed in by the caller. Words have 1 to 10
 * letters, sentences have 2 to 21 space-separated words, and paragraphs have 2 to 11 sentences,
 * each ended by a comma or a period.
 */
package com.torletia.app.utils;

import java.security.SecureRandom;

public class TestUtils {
	private static final char[] CHARS = "abcdefghijklmnopqrstuvwxyz".toCharArray();

	public static String randomWord(SecureRandom random) {
		int length = random.nextInt(10) + 1;
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < length; i++) {
			builder.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return builder.toString();
	}

	public static String randomSentence(SecureRandom random) {
		int length =  random.nextInt(20) + 2;

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < length; i++) {
			builder.append(randomWord(random));
			builder.append(' ');
		}
		// Drops the space left after the last word. There are always at least 2 words, so a space
		// is always present; for example "ab c " becomes "ab c".
		builder.deleteCharAt(builder.length() - 1);
		return builder.toString();
	}

	public static String randomParagraph(SecureRandom random) {
		int length =  random.nextInt(10) + 2;
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < length; i++) {
			builder.append(randomSentence(random));
			// Each sentence gets ',' or '.' and then a space, so once the final space is removed
			// the paragraph ends in one of the two marks.
			builder.append(random.nextBoolean() ? ',' : ".");
			builder.append(' ');
		}
		builder.deleteCharAt(builder.length()-1);
		return builder.toString();
	}
}

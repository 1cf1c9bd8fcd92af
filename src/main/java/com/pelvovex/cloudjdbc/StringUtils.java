/*
 * Case-insensitive prefix and substring tests, both built on String.regionMatches with ignoreCase
 * set.
 */
package com.pelvovex.cloudjdbc;

/**
 * Case-insensitive string helpers used when the URL is parsed.
 */
final class StringUtils {
	private StringUtils() {
	}

	static boolean startsWithIgnoreCase(String searchIn, String searchFor) {
		return searchIn.regionMatches(true, 0, searchFor, 0, searchFor.length());
	}

	static int indexOfIgnoreCase(int startPos, String searchIn, String searchFor) {
		// The last start tried is the one where searchFor ends exactly at the end of searchIn, so
		// a searchFor longer than searchIn gives -1 at once.
		for (int i = startPos; i <= searchIn.length() - searchFor.length(); i++) {
			if (searchIn.regionMatches(true, i, searchFor, 0, searchFor.length())) {
				return i;
			}
		}
		return -1;
	}
}

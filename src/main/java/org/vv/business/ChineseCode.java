/*
 * Static helpers that check whether the default locale's country is Taiwan's, and turn simplified
 * Chinese text into traditional characters.
 */
package org.vv.business;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Chinese script helpers: whether the user reads traditional characters (Taiwan), and the
 * conversion of simplified text to traditional characters by the platform's ICU transliterator.
 */
public class ChineseCode {
	public static boolean isTW() {
		return Locale.TAIWAN.getCountry().equals(Locale.getDefault().getCountry());
	}

	public static String toLong(String simplified) {
		// The transliterator is looked up again on every call.
		return Transliterator.getInstance("Simplified-Traditional").transliterate(simplified);
	}
}

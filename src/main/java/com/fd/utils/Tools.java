/*
 * Reads a whole asset as UTF-8 text, and cuts a piece out of a string between two markers.
 */
package com.fd.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Scanner;

public class Tools {
	public static String getApkFile(String name, Context context) {
		try {
			Scanner scanner = new Scanner(context.getAssets().open(name), "UTF-8");
			// The \A delimiter matches only at the start of input, so next() returns the entire
			// asset as one token; an empty asset throws NoSuchElementException rather than
			// returning "".
			String text = scanner.useDelimiter("\\A").next();
			scanner.close();
			return text;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
	public static String substring(String s, String begin, String end) {
		// For example, with s "a[b]c", begin "[" and end "]", start is 2 and the result is "b".
		int start = s.indexOf(begin) + begin.length();
		return s.substring(start, s.indexOf(end, start));
	}
}

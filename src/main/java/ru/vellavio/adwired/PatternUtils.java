/*
 * Small parsing helpers that return null or zero when text does not parse.
 */
package ru.vellavio.adwired;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtils {

	public static Integer findIntParam(String text, String paramName) {
		// paramName goes into the pattern unquoted; it finds width = 320 or width:-5 and returns
		// 320 or -5, and a value beyond int range fails valueOf and yields null.
		Pattern p = Pattern.compile(paramName + "\\s*[\\=\\:]\\s*([\\+\\-]?\\d+)");
		Matcher m = p.matcher(text);
		Integer value = null;
		if (m.find()) {
			try {
				value = Integer.valueOf(m.group(1));
			} catch (NumberFormatException e) {}
		}

		return value; 
	}

    public static String extractBasePath(String fName) {
        // Captures everything up to the last slash before a name ending in a dot plus 3 or 4
        // characters: /x/y/pic.png gives /x/y/, while a name with no such ending gives null.
        Pattern p = Pattern.compile("(.+/).+?\\.....?");
        Matcher m = p.matcher(fName);
        String base = null;
        if (m.find()) {
            base = m.group(1);
        }
        return base;
    }

    public static float parseFloat(String s) {
        float result = 0.0f;
        try {
            // Unparseable text yields 0.0f, which cannot be told apart from a real zero.
            result = Float.parseFloat(s);
        } catch (NumberFormatException e) {}
        return result;
    }
}

/*
 * Tests for empty text. Nothing is trimmed, so " " counts as not null.
 */
package com.evnoto.util;

public class ObjTool {
	/**
	 * True when the text is neither null nor empty.
	 */
	public static boolean isNotNull(String str) {
		return str != null && str.length() > 0;
	}
}

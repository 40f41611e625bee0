/*
 * Tests any object for null or empty text: Integer 0 and " " count as set, "" does not.
 */
package com.jalrirex.protollib.util;

public class ObjTool {
	/**
	 * False for null and for an empty String; true for anything else.
	 */
	public static boolean isNotNull(Object obj) {
		if (obj instanceof String) {
			return ((String) obj).length() > 0;
		}
		return obj != null;
	}
}

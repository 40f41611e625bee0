/*
 * One emptiness test for values of unknown type, applied to strings, collections and arrays alike.
 */
package com.renvifen.maomaoyan.util;

import java.lang.reflect.Array;
import java.util.Collection;

public class ObjTool {
	/**
	 * False for null, an empty string, an empty collection and an empty array; true otherwise.
	 */
	public static boolean isNotNull(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof CharSequence) {
			return ((CharSequence) obj).length() > 0;
		}
		if (obj instanceof Collection) {
			return !((Collection<?>) obj).isEmpty();
		}
		if (obj.getClass().isArray()) {
			// Reflection also covers primitive arrays such as int[], which are not Object[].
			return Array.getLength(obj) > 0;
		}
		return true;
	}
}

/*
 * Turns a list of strings into one opaque token and back again. encode and decode must agree on
 * the separator, charset, key and Base64 flags; changing any of them makes existing tokens
 * unreadable. encode1 produces the same format, so decode reads tokens from both.
 */
package com.renvifen.maomaoyan.util.encrypt;

import android.util.Base64;

import com.renvifen.maomaoyan.base.CommonData;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The "auth" texts: values joined by a newline, encrypted with AES/ECB/PKCS5Padding under the
 * MD5 of CommonData.ASTR, then Base64 (NO_WRAP). decode reverses it.
 */
public class SecTool {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * A value that itself contains a newline comes back split into more parts than were encoded.
	 */
	private static final String SEPARATOR = "\n";

	/** Login auth from {mobile, password}. */
	public static String encode(String[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(SEPARATOR);
			}
			// Null values are encoded as "", so decode returns "" in their place.
			sb.append(values[i] == null ? "" : values[i]);
		}
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(sb.toString().getBytes(UTF8));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// This can only fail for a missing algorithm or a bad key, so the failure is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	/** Request auth (opAuth) from {username, _password}; same encoding as encode. */
	public static String encode1(String[] values) {
		return encode(values);
	}

	/** The values of an encode/encode1 text, or null when it is not one. */
	public static String[] decode(String text) {
		try {
			// Base64.decode throws IllegalArgumentException on bad input; the catch below turns
			// that into null.
			byte[] raw = text == null ? null : Base64.decode(text, Base64.NO_WRAP);
			if (raw == null || raw.length == 0) {
				return null;
			}
			byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(raw);
			// A limit of -1 keeps trailing empty values, so {"a", ""} comes back with two parts.
			return new String(data, UTF8).split(SEPARATOR, -1);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	private static Cipher cipher(int mode) throws GeneralSecurityException {
		// MD5 yields 16 bytes, so the key is AES-128; it is derived again for each cipher.
		byte[] key = MessageDigest.getInstance("MD5").digest(CommonData.ASTR.getBytes(UTF8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}
}

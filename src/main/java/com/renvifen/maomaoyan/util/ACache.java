/*
 * Stores Serializable values with Java serialization, one file per key under the app's cache
 * directory, and getAsObject reads them back. get builds a new instance each time over the same
 * directory, so instances share data only through the files.
 */
package com.renvifen.maomaoyan.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small file cache: each Serializable value is written to its own file under
 * cacheDir/ACache, named after the key's hash.
 */
public class ACache {
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	public void put(String key, Serializable value) {
		// The directory is created on each write because get never creates it.
		cacheDir.mkdirs();
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
			out.writeObject(value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** The stored value, or null when there is none or it cannot be read back. */
	public Object getAsObject(String key) {
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private File fileOf(String key) {
		// The file name is the key's hashCode in decimal, which can be negative.
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	/**
	 * Close errors are ignored, and null is accepted for a stream that never opened.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}

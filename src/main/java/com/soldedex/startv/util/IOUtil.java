/*
 * Helpers that move text between streams, strings and files as UTF-8. readToString reads an input
 * stream to its end and always closes it, even when a read throws. writeFile replaces or extends a
 * file and closes it whenever it was opened.
 */
package com.soldedex.startv.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {

	static final String TAG = "IOUtil";

	/**
	 * Reads the stream to its end as UTF-8 and closes it.
	 */
	public static String readToString(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// read returns -1 only at the end of the stream. Each pass copies just the count bytes
			// it filled, so a short read never adds stale buffer bytes.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the text as UTF-8, after what the file holds when append is true. A failure is only
	 * logged.
	 */
	public static void writeFile(String path, String content, boolean append) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(path, append);
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} finally {
			// out stays null when the FileOutputStream constructor threw, so there is then nothing
			// to close.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}
}

/*
 * Downloads a URL into a local file. creatFile first empties or creates the target and its parent
 * directories, then downLoadApk streams the body into it. An optional callback hears onStart, then
 * any onLoading(int) percentages, then onSuccess or onFailure, all on the calling thread.
 */
package com.soldedex.startv.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

	static String TAG = "FileDownloader";

	public interface IFileDownloadCallBack {
		public void onStart();

		public void onLoading(long total, long current);

		public void onLoading(int progress);

		public void onSuccess(File file);

		public void onFailure(Exception e);
	}

	public static void downLoadApk(String path, String fileName, IFileDownloadCallBack callBack) {
		File file = creatFile(fileName);
		// If the target could not be prepared, the method returns before onStart, so the callback
		// hears nothing.
		if (null == file || !file.exists() || !file.isFile())
			return;
		int fileSize;
		double progress;
		HttpURLConnection connection = null;
		InputStream input = null;
		FileOutputStream output = null;
		if (callBack != null) {
			callBack.onStart();
		}
		try {
			connection = (HttpURLConnection) new URL(path).openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			// getContentLength is -1 when the server sends no length; the loop then skips the size
			// check and reads to the end of the stream.
			fileSize = connection.getContentLength();
			// This is the percentage per byte. For a 2,048,000-byte file it is about 0.0000488, so
			// 1,024,000 bytes written gives 50.
			progress = (double) 100 / (double) fileSize;

			input = connection.getInputStream();
			if (input != null) {
				output = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len;
				int writeToFileSize = 0;
				int count = 0;
				while ((fileSize < 0 || writeToFileSize <= fileSize) && (len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
					writeToFileSize += len;
					// Reports on the 51st read and then every 50 reads, about every 50 KB with the
					// 1 KB buffer.
					if (count >= 50) {
						if (callBack != null) {
							count = 0;
							callBack.onLoading((int) (writeToFileSize * progress));
						}
					}
					count++;
				}

				if (callBack != null) {
					callBack.onSuccess(file);
				}
			}
		} catch (Exception e) {
			// Deletes the partly written file so a failed download does not leave it at fileName.
			if (file != null && file.exists() && file.isFile()) {
				file.delete();
			}
			if (callBack != null) {
				callBack.onFailure(e);
			}
			Log.e(TAG, e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				} finally {
					// Nested in finally so the input close is still tried when closing the output
					// throws.
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							Log.e(TAG, e.getMessage());
						}
					}
				}
			}
		}
	}

	private static File creatFile(String fileName) {
		File file = new File(fileName);
		if (file.exists() && file.isFile()) {
			file.delete();
			file = new File(fileName);
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.e(TAG, "Create file error", e);
			}
			Log.e(TAG, "11111111" + ((file == null) ? false : true) + " " + file.exists() + " " + file.isFile());
		} else {
			// Creates each parent in turn. For /sdcard/a/b.apk the parts are "", sdcard, a and
			// b.apk, giving /, //sdcard and //sdcard/a, which File reads as /sdcard and /sdcard/a.
			String[] items = fileName.split("/");
			String path = "";
			for (int i = 0; i < items.length - 1; i++) {
				path += "/" + items[i];
				File f = new File(path);
				Log.e(TAG, "split " + i + " : " + items[i] + " path = " + path);
				if (!f.exists()) {
					f.mkdirs();
				}
			}
			file = new File(fileName);
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.e(TAG, "Create file error", e);
			}
			Log.e(TAG, "22222222" + ((file == null) ? false : true) + " " + file.exists() + " " + file.isFile());
		}
		return file;
	}

}

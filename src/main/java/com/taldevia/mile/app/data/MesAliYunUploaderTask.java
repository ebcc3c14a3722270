/*
 * Uploads a local file with one HTTP PUT to a presigned URL, off the main thread. Call execute
 * with the URL first and the file path second. doInBackground streams the file and reports success
 * only for a 2xx status. onPostExecute then calls the listener's onSuccess or onFailure on the
 * main thread.
 */
package com.taldevia.mile.app.data;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类描述：把本地文件用 HTTP PUT 传到服务器给出的预签名地址
 * execute(url, localPath); the result goes to the listener on the main thread.
 */
public class MesAliYunUploaderTask extends AsyncTask<String, Void, Boolean> {
	public interface MesImageUploadTaskListener {
		void onSuccess();

		void onFailure();
	}

	/**
	 * 30 seconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 30 * 1000;
	private MesImageUploadTaskListener listener;

	public MesAliYunUploaderTask(MesImageUploadTaskListener listener) {
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(String... args) {
		// Missing or null arguments count as a failed upload, not an exception.
		if (args == null || args.length < 2 || args[0] == null || args[1] == null) {
			return false;
		}
		File file = new File(args[1]);
		// isFile is false both for a missing path and for a directory.
		if (!file.isFile()) {
			return false;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(args[0]).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("PUT");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// A fixed length sets Content-Length and streams the body rather than buffering the
			// whole file in memory.
			conn.setFixedLengthStreamingMode((int) file.length());
			in = new FileInputStream(file);
			OutputStream out = conn.getOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of file; the > 0 test also ends the loop then.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			int code = conn.getResponseCode();
			return code >= 200 && code < 300;
		} catch (Exception e) {
			Log.w("MesAliYunUploaderTask", "upload failed: " + e);
			return false;
		} finally {
			// The file stream is closed and the connection released whether the upload succeeded,
			// failed or threw.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				// ignore
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (listener == null) {
			return;
		}
		// The null check covers a task whose result never arrived as a value.
		if (ok != null && ok) {
			listener.onSuccess();
		} else {
			listener.onFailure();
		}
	}
}

package com.belrivik.titamobile.utils;

import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP into a local path in the background, reporting the percentage done
 * and the end to a listener on the main thread.
 */
public class HttpFileDownloader {

	/**
	 * Callbacks of one download, called on the main thread.
	 */
	public interface DownloadStatusListener {
		void OnProgress(DownloadProgress downloadProgress);

		void OnError(String filename, Exception exception, String error);

		void OnDownloadDone();
	}

	/** What to fetch and where to write it. */
	public static class DownloadRequest {
		URL url;
		String path;

		DownloadRequest(URL url, String path) {
			this.url = url;
			this.path = path;
		}
	}

	/** Percentage of the file written so far (0..100). */
	public static class DownloadProgress {
		public int currentFileProgress;
	}

	/** How a download ended: exception stays null when it succeeded. */
	public static class ResponseBundle {
		String filename;
		Exception exception;
		String error;
	}

	/**
	 * Starts downloading url into path and returns the running task.
	 */
	public static AsyncTask<DownloadRequest, DownloadProgress, ResponseBundle> DownloadFile(
			final DownloadStatusListener listener, URL url, String path) {
		AsyncTask<DownloadRequest, DownloadProgress, ResponseBundle> task = new AsyncTask<DownloadRequest, DownloadProgress, ResponseBundle>() {

			@Override
			protected ResponseBundle doInBackground(DownloadRequest... params) {
				DownloadRequest request = params[0];
				ResponseBundle bundle = new ResponseBundle();
				bundle.filename = request.path;
				HttpURLConnection conn = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					conn = (HttpURLConnection) request.url.openConnection();
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						bundle.error = "HTTP " + code;
						bundle.exception = new Exception(bundle.error);
						return bundle;
					}
					int total = conn.getContentLength();
					in = conn.getInputStream();
					out = new FileOutputStream(request.path);
					byte[] buffer = new byte[8192];
					long done = 0;
					int last = -1;
					int n;
					while ((n = in.read(buffer)) != -1) {
						if (isCancelled())
							break;
						out.write(buffer, 0, n);
						done += n;
						if (total > 0) {
							int percent = (int) (done * 100 / total);
							if (percent != last) {
								last = percent;
								DownloadProgress progress = new DownloadProgress();
								progress.currentFileProgress = percent;
								publishProgress(progress);
							}
						}
					}
				} catch (Exception e) {
					bundle.exception = e;
					bundle.error = e.getMessage();
				} finally {
					try {
						if (in != null)
							in.close();
						if (out != null)
							out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (conn != null)
						conn.disconnect();
				}
				return bundle;
			}

			@Override
			protected void onProgressUpdate(DownloadProgress... values) {
				listener.OnProgress(values[0]);
			}

			@Override
			protected void onPostExecute(ResponseBundle result) {
				if (result.exception != null)
					listener.OnError(result.filename, result.exception, result.error);
				else
					listener.OnDownloadDone();
			}
		};
		task.execute(new DownloadRequest(url, path));
		return task;
	}

	/**
	 * Stops a running download; its listener is then not told of the end.
	 */
	public static void cancel(AsyncTask<DownloadRequest, DownloadProgress, ResponseBundle> task) {
		if (task != null)
			task.cancel(true);
	}
}

/*
 * Downloads a list of URLs one after another on a background thread into the app's storage folder,
 * and reports one integer code to a DownloadListener. onPreExecute resets and shows the bar.
 * doInBackground loops over the URLs and stops at the first failure. onProgressUpdate moves the
 * bar. onPostExecute, or onCancelled after a cancel, hands the code to the listener. The listener
 * must be set before the task ends, or the code is dropped.
 */
package fr.norsavo.webroxtablethandset.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads each URL into the storage folder under the URL's file name and shows the progress on
 * the bar; the button cancels it. The listener gets 0 on success, the HTTP status when it is not
 * 200, -1 on an IOException and -2 on cancel. Failed files are left for the listener to delete.
 */
public class DownloadTask extends AsyncTask<String, Integer, Integer> {
	private static final int	IO_ERROR	= -1;
	/**
	 * Both codes are negative so they can never be mistaken for an HTTP status, which is always
	 * positive.
	 */
	private static final int	CANCELLED	= -2;

	private final Activity		activity;
	private final ProgressBar	progress;
	/**
	 * Not final because it is set after construction; while it is null, results are discarded.
	 */
	private DownloadListener	listener;

	/**
	 * The fragment is the page that started the download; only the activity is needed to find the
	 * storage folder.
	 */
	public DownloadTask(final Activity activity, final Fragment fragment, final Button cancelButton, final ProgressBar progress) {
		this.activity = activity;
		this.progress = progress;
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// The worker checks isCancelled() before each buffer and each URL, so a cancel
				// stops the current file after at most one more read and skips the rest.
				cancel(true);
			}
		});
	}

	public void setDownloadListener(final DownloadListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		// The bar counts percent of the whole batch, not bytes.
		this.progress.setMax(100);
		this.progress.setProgress(0);
		this.progress.setVisibility(View.VISIBLE);
	}

	@Override
	protected Integer doInBackground(final String... urls) {
		final String storage = AppUtils.getStoragePath(this.activity);
		new File(storage).mkdirs();

		for (int i = 0; i < urls.length && !isCancelled(); i++) {
			final File output = new File(storage + File.separator + AppUtils.getFileName(urls[i]));
			HttpURLConnection connection = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				connection = (HttpURLConnection) new URL(urls[i]).openConnection();
				final int status = connection.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					// Returning here still runs the finally block, so the connection is released;
					// later URLs are not tried.
					return status;
				}
				// This is -1 when the server sends no length; the bar then moves only at the end
				// of each file.
				final int length = connection.getContentLength();
				in = connection.getInputStream();
				out = new FileOutputStream(output);
				final byte[] buffer = new byte[8192];
				long done = 0;
				int read;
				while (!isCancelled() && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					// Overall progress: the finished files plus the share of this one.
					if (length > 0) {
						// With 4 URLs and the second file (i = 1) half read, this gives (100 + 50)
						// / 4 = 37; the long arithmetic keeps done * 100 from overflowing on files
						// above about 21 MB.
						publishProgress((int) ((i * 100L + done * 100L / length) / urls.length));
					}
				}
				// This lands exactly on a file boundary, so 2 of 4 files shows 50 and the last
				// file shows 100 whatever the rounding above.
				publishProgress((i + 1) * 100 / urls.length);
			} catch (final IOException e) {
				return IO_ERROR;
			} finally {
				// A failing close is swallowed so that disconnect still runs.
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (final IOException e) {
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		return isCancelled() ? CANCELLED : 0;
	}

	@Override
	protected void onProgressUpdate(final Integer... values) {
		this.progress.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(final Integer result) {
		if (this.listener != null) {
			// This runs on the main thread, so the listener may change views.
			this.listener.onDownloadResult(result);
		}
	}

	@Override
	protected void onCancelled(final Integer result) {
		if (this.listener != null) {
			// The worker's own result is ignored here: any cancel reports CANCELLED.
			this.listener.onDownloadResult(CANCELLED);
		}
	}
}

/*
 * Hosts a fragment that lets the user pick where files are stored, see whether every file for the
 * current settings is on disk, fetch the missing ones and delete them. fileUrls decides the wanted
 * set from the content items, the HD setting and the edition's levels, and localFile maps each URL
 * to a file in the chosen folder. download hands the missing URLs to DownloadTask and, when its
 * result arrives, refreshes the status and the button from isDownloaded. The storage spinner and
 * the delete button pass their work to StorageSelectListener and DeleteClickListener.
 */
package fr.norsavo.webroxtablethandset;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import fr.norsavo.webroxtablethandset.util.AppUtils;
import fr.norsavo.webroxtablethandset.util.DownloadListener;
import fr.norsavo.webroxtablethandset.util.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The downloads screen: storage choice, status, download of the missing files and delete.
 */
public class DownloadActivity extends SuperClassActivity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start: after re-creation the fragment manager restores the fragment
		// itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DownloadFragment()).commit();
		}
	}

	public static final class DownloadFragment extends SherlockFragment {
		Button		downloadButton;
		TextView	statusText;

		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
			final View view = inflater.inflate(R.layout.download, container, false);
			this.downloadButton = (Button) view.findViewById(R.id.downloadButton);
			this.statusText = (TextView) view.findViewById(R.id.statusText);
			final ProgressBar progress = (ProgressBar) view.findViewById(R.id.downloadProgress);
			final Button cancelButton = (Button) view.findViewById(R.id.cancelDownloadButton);
			// The storage choices: the app's folders on each external storage, then its internal one.
			final ArrayList<String> storages = new ArrayList<String>();
			// Entries can be null for a storage that is not currently available, so they are
			// skipped.
			for (final File dir : ContextCompat.getExternalFilesDirs(getActivity(), null)) {
				if (dir != null) {
					storages.add(dir.getAbsolutePath());
				}
			}
			storages.add(getActivity().getFilesDir().getAbsolutePath());
			final Spinner spinner = (Spinner) view.findViewById(R.id.storageSpinner);
			spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, storages));
			// indexOf gives -1 when the saved path is not among the listed folders, for example a
			// removed card, and max then falls back to the first entry.
			spinner.setSelection(Math.max(0, storages.indexOf(AppUtils.getStoragePath(getActivity()))));
			spinner.setOnItemSelectedListener(new StorageSelectListener(this, storages));
			view.findViewById(R.id.deleteButton).setOnClickListener(new DeleteClickListener(this));
			this.downloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					download(progress, cancelButton);
				}
			});
			return view;
		}

		/**
		 * The URLs of the files that DeleteConfirmListener would delete: every item's, or only level
		 * "1" items' unless all levels are held, with the video keys of the HD setting.
		 */
		final ArrayList<String> fileUrls() {
			final boolean all = AppUtils.hasAllLevels(getActivity());
			// The HD setting picks which two video variants are wanted; the image key is fetched
			// either way.
			final String[] keys = AppUtils.isHdEnabled(getActivity()) ? new String[] { "videoHD", "videoSlowHD", "image" } : new String[] { "video", "videoSlow", "image" };
			final ArrayList<String> urls = new ArrayList<String>();
			for (final HashMap<String, String> item : AppUtils.getItems(getActivity())) {
				// In the lite edition, items of other levels are left out, and so is an item with
				// no "level" key.
				if (all || "1".equals(item.get("level"))) {
					for (final String key : keys) {
						final String url = item.get(key);
						// Missing or blank URLs are skipped; for example, an item with video and
						// image but no videoSlow adds two URLs.
						if (url != null && url.trim().length() > 0) {
							urls.add(url);
						}
					}
				}
			}
			return urls;
		}

		final File localFile(final String url) {
			// The local name is the URL's last path segment inside the current storage folder, so
			// two URLs with the same last segment map to the same file.
			return new File(AppUtils.getStoragePath(getActivity()) + File.separator + AppUtils.getFileName(url));
		}

		/**
		 * Also true when fileUrls is empty.
		 */
		boolean isDownloaded() {
			for (final String url : fileUrls()) {
				if (!localFile(url).exists()) {
					return false;
				}
			}
			return true;
		}

		final void download(final ProgressBar progress, final Button cancelButton) {
			// Only URLs whose file is absent are passed to the task; an empty list still starts
			// it.
			final ArrayList<String> missing = new ArrayList<String>();
			for (final String url : fileUrls()) {
				if (!localFile(url).exists()) {
					missing.add(url);
				}
			}
			// The button stays disabled until the listener below re-enables it, which keeps a
			// second task from starting alongside this one.
			this.downloadButton.setEnabled(false);
			cancelButton.setVisibility(View.VISIBLE);
			final DownloadTask task = new DownloadTask(getActivity(), this, cancelButton, progress);
			task.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadResult(final int result) {
					progress.setVisibility(View.GONE);
					cancelButton.setVisibility(View.GONE);
					// The result code is not used: the status is recomputed from the disk, so a
					// partial or cancelled download leaves the button enabled for another try.
					final boolean done = isDownloaded();
					DownloadFragment.this.statusText.setText(done ? StringResources.downloaded : StringResources.notDownloaded);
					DownloadFragment.this.downloadButton.setEnabled(!done);
				}
			});
			task.execute(missing.toArray(new String[missing.size()]));
		}
	}
}

/*
 * Deletes the downloaded files of the listed items from the chosen storage once the user confirms,
 * then resets the download screen to its not-downloaded state. When storage is unavailable nothing
 * is deleted and only a warning toast is shown.
 */
package fr.norsavo.webroxtablethandset;

import android.content.DialogInterface;
import android.widget.Toast;

import fr.norsavo.webroxtablethandset.util.AppUtils;

import java.io.File;
import java.util.HashMap;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DeleteClickListener	parent;

	DeleteConfirmListener(final DeleteClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final String storage = AppUtils.getStoragePath(this.parent.fragment.getSherlockActivity());
		final boolean isExternal = AppUtils.isStorageAvailable(this.parent.fragment.getActivity());
		final boolean cleanAll = AppUtils.hasAllLevels(this.parent.fragment.getActivity());

		if (isExternal) {
			for (final HashMap<String, String> item : AppUtils.getItems(this.parent.fragment.getSherlockActivity())) {
				// With all levels enabled every item is cleaned; otherwise only items whose level
				// is "1" are.
				if ((!cleanAll && item.get("level").equals("1")) || cleanAll) {
					// each item has up to three files: normal video, slow video and image
					for (int c = 0; c < 3; c++) {
						String fileurl;

						// The HD setting decides which video entries give the file names. Files
						// downloaded under the other setting are therefore not removed.
						if (AppUtils.isHdEnabled(this.parent.fragment.getActivity())) {
							fileurl = c == 0 ? item.get("videoHD") : c == 1 ? item.get("videoSlowHD") : c == 2 ? item.get("image") : null;
						} else {
							fileurl = c == 0 ? item.get("video") : c == 1 ? item.get("videoSlow") : c == 2 ? item.get("image") : null;
						}

						if (fileurl != null && fileurl.trim().length() > 0) {
							final String outputName = AppUtils.getFileName(fileurl);

							// Each URL maps to a file of the same name directly under the storage
							// path, and files that do not exist are skipped.
							final File outputFile = new File(storage + File.separator + outputName);
							if (outputFile.exists() && isExternal) {
								outputFile.delete();
							}
						}
					}
				}
			}
			this.parent.fragment.downloadButton.setEnabled(true);
			this.parent.fragment.statusText.setText(StringResources.notDownloaded);
			Toast.makeText(this.parent.fragment.getSherlockActivity(), StringResources.deleteDone, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this.parent.fragment.getSherlockActivity(), StringResources.storageUnavailable, Toast.LENGTH_LONG).show();
		}
	}
}

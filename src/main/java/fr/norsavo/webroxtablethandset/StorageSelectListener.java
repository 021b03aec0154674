/*
 * Records the storage chosen in a selector and updates the download screen for it. The status text
 * and download button follow whether the files already exist there.
 */
package fr.norsavo.webroxtablethandset;

import android.view.View;
import android.widget.AdapterView;

import fr.norsavo.webroxtablethandset.util.AppUtils;

import java.util.List;

final class StorageSelectListener implements AdapterView.OnItemSelectedListener {
	final DownloadActivity.DownloadFragment				fragment;
	private final List		items;

	StorageSelectListener(final DownloadActivity.DownloadFragment fragment, final List items) {
		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {

		// pos indexes items directly, so the list must hold the selector's entries in the same
		// order, as Strings.
		final String selected = (String) this.items.get(pos);
		AppUtils.savePreference(this.fragment.getActivity(), "STORAGE", selected);

		final boolean exists = this.fragment.isDownloaded();
		this.fragment.statusText.setText(exists ? StringResources.downloaded : StringResources.notDownloaded);
		// Download is offered only while files are missing from the chosen storage.
		this.fragment.downloadButton.setEnabled(!exists);
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}
}

/*
 * Asks for confirmation before deleting downloaded media. Each click builds a new dialog that the
 * back key can dismiss. Its yes button runs DeleteConfirmListener and its no button runs
 * DeleteCancelListener.
 */
package fr.norsavo.webroxtablethandset;

import android.app.AlertDialog;
import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
	final DownloadActivity.DownloadFragment	fragment;

	DeleteClickListener(final DownloadActivity.DownloadFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(final View v) {
		new AlertDialog.Builder(this.fragment.getSherlockActivity()).setTitle(StringResources.deleteTitle).setMessage(StringResources.deleteMessage).setCancelable(true).setPositiveButton(android.R.string.yes, new DeleteConfirmListener(this)).setNegativeButton(android.R.string.no, new DeleteCancelListener(this)).create().show();
	}
	
}

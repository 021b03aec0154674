/*
 * Closes the delete confirmation dialog without deleting anything when the user answers no.
 */
package fr.norsavo.webroxtablethandset;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
	final DeleteClickListener	parent;

	DeleteCancelListener(final DeleteClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int whichButton) {
		dialog.cancel();
	}
}

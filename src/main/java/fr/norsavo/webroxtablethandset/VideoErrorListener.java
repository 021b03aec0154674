/*
 * Hides the buffering spinner when streamed playback fails.
 */
package fr.norsavo.webroxtablethandset;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final VideoPreparedListener		owner;
	private final ProgressBar	progressBar;

	VideoErrorListener(final VideoPreparedListener owner, final ProgressBar progressBar) {
		this.owner = owner;
		this.progressBar = progressBar;
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		this.progressBar.setVisibility(View.GONE);
		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener.
		return true;
	}
}

/*
 * Hides the loading spinner of a streamed video once buffering no longer needs to be shown.
 */
package fr.norsavo.webroxtablethandset;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;

final class BufferingProgressListener implements MediaPlayer.OnBufferingUpdateListener {
	final VideoPreparedListener		owner;
	private final ProgressBar	progressBar;

	BufferingProgressListener(final VideoPreparedListener owner, final ProgressBar progressBar) {
		this.owner = owner;
		this.progressBar = progressBar;
	}

	@Override
	public void onBufferingUpdate(final MediaPlayer mediaPlayer, final int percent) {
		// Either condition is enough. At 40 percent while paused the spinner stays; at 40 percent
		// while playing, or at 100 percent, it is hidden.
		if (mediaPlayer.isPlaying() || percent >= 100) {
			this.progressBar.setVisibility(View.GONE);
		}
	}
}

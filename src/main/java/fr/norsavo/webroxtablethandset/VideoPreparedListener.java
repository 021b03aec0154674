/*
 * Once a video is prepared, configures the player from the video view's tag and starts playback.
 * It then records the view and controller on the adapter as the current ones. A "File" tag makes
 * playback loop. A "URL" tag attaches the buffering and error listeners that hide the spinner.
 */
package fr.norsavo.webroxtablethandset;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.widget.ProgressBar;

import fr.norsavo.webroxtablethandset.controls.MyMediaController3;
import fr.norsavo.webroxtablethandset.controls.MyVideoView;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoPagerAdapter			owner;
	private final MyMediaController3	controller;
	private final MyVideoView			videoView;
	private final ProgressBar			progressBar;

	VideoPreparedListener(final VideoPagerAdapter owner, final MyMediaController3 controller, final MyVideoView videoView, final ProgressBar progressBar) {
		this.owner = owner;
		this.controller = controller;
		this.videoView = videoView;
		this.progressBar = progressBar;
	}

	@Override
	public void onPrepared(final MediaPlayer mediaPlayer) {
		// A null player leaves everything unchanged, including the adapter's current video and
		// controller.
		if (mediaPlayer != null) {
			this.controller.onVideoPrepared();
			final String type = (String) this.videoView.getTag();
			mediaPlayer.setScreenOnWhilePlaying(true);
			if (type.equalsIgnoreCase("File")) {
				mediaPlayer.setLooping(true);
			}
			if (type.equalsIgnoreCase("URL")) {
				mediaPlayer.setOnBufferingUpdateListener(new BufferingProgressListener(this, this.progressBar));
				mediaPlayer.setOnErrorListener(new VideoErrorListener(this, this.progressBar));
			}
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
				this.videoView.setBackgroundColor(Color.TRANSPARENT);
			}
			this.videoView.start();
			this.videoView.requestFocus();
			// These fields are set only after start, so the adapter's references always point at a
			// video whose playback has begun.
			this.owner.videoView = this.videoView;
			this.owner.mediaController = this.controller;
		}

	}
}

/*
 * Gathers the drawable ids used by the controls and pages into named constants, so code refers to
 * them through this class. MyMediaController3 takes fullscreenOff from here for its button.
 */
package fr.norsavo.webroxtablethandset;

/**
 * The app's drawable resources, by the names the code uses.
 */
public final class DrawableResources {
	public static final int	fullscreenOff = R.drawable.fullscreen_off;
	public static final int	fullscreenOn = R.drawable.fullscreen_on;
	public static final int	playSlowVideo1 = R.drawable.play_slow_video_1;
	public static final int	playSlowVideo2 = R.drawable.play_slow_video_2;
	public static final int	playSlowVideo3 = R.drawable.play_slow_video_3;
	public static final int	playSlowVideo4 = R.drawable.play_slow_video_4;
	public static final int	playVideo1 = R.drawable.play_video_1;
	public static final int	playVideo2 = R.drawable.play_video_2;
	public static final int	playVideo3 = R.drawable.play_video_3;
	public static final int	playVideo4 = R.drawable.play_video_4;
	public static final int	tabBackground = R.drawable.tab_background;
	public static final int	tabDescriptionIcon = R.drawable.tab_description_icon;
	public static final int	tabImageIcon = R.drawable.tab_image_icon;

	/**
	 * Private so the class, which only holds constants, is never instantiated.
	 */
	private DrawableResources() {
	}
}

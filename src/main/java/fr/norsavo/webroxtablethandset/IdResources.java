/*
 * Names the layouts' view ids as constants. ContentFragment finds its header and pager through
 * fragmentPanel and viewPager, and MainActivity finds its category buttons and list container
 * through tabsLayout and sidePanel. Each value is the matching R.id field, so a renamed layout id
 * must be renamed here too or the class stops compiling.
 */
package fr.norsavo.webroxtablethandset;

/**
 * The app's id resources, by the names the code uses.
 */
public final class IdResources {
	public static final int	cancelImageButton = R.id.cancelImageButton;
	public static final int	cancelVideoButton = R.id.cancelVideoButton;
	public static final int	controlsLayout = R.id.controlsLayout;
	public static final int	descriptionTab = R.id.descriptionTab;
	public static final int	descriptionText = R.id.descriptionText;
	public static final int	downloadImageButton = R.id.downloadImageButton;
	public static final int	fragmentPanel = R.id.fragmentPanel;
	public static final int	fullscreenToggle = R.id.fullscreenToggle;
	public static final int	imageDownloadProgress = R.id.imageDownloadProgress;
	public static final int	imageLoadProgress = R.id.imageLoadProgress;
	public static final int	imageTab = R.id.imageTab;
	public static final int	pagerTabStrip = R.id.pagerTabStrip;
	public static final int	pictureImage = R.id.pictureImage;
	public static final int	playSlowVideoButton = R.id.playSlowVideoButton;
	public static final int	playVideoButton = R.id.playVideoButton;
	public static final int	sidePanel = R.id.sidePanel;
	public static final int	tabHost = R.id.tabHost;
	public static final int	tabsLayout = R.id.tabsLayout;
	public static final int	titleText = R.id.titleText;
	public static final int	videoButtonsLayout = R.id.videoButtonsLayout;
	public static final int	videoDownloadProgress = R.id.videoDownloadProgress;
	public static final int	videoFrame = R.id.videoFrame;
	public static final int	videoProgress = R.id.videoProgress;
	public static final int	videoView = R.id.videoView;
	/**
	 * The pager in the content layout, which ContentFragment casts to LockableViewPager.
	 */
	public static final int	viewPager = R.id.viewPager;

	/**
	 * Never instantiated.
	 */
	private IdResources() {
	}
}

/*
 * Names the one page layout, video_page, as a constant; the class holds nothing else and cannot be
 * instantiated.
 */
package fr.norsavo.webroxtablethandset;

/**
 * The app's layout resources, by the names the code uses.
 */
public final class LayoutResources {
	public static final int	videoPage = R.layout.video_page;

	private LayoutResources() {
	}
}

/*
 * Names the message strings for downloads, deleting, connectivity and storage as constants;
 * DownloadFragment shows downloaded or notDownloaded from here as its status.
 */
package fr.norsavo.webroxtablethandset;

/**
 * The app's string resources, by the names the code uses.
 */
public final class StringResources {
	public static final int	deleteDone = R.string.deleteDone;
	public static final int	deleteMessage = R.string.deleteMessage;
	public static final int	deleteTitle = R.string.deleteTitle;
	public static final int	downloaded = R.string.downloaded;
	public static final int	noConnection = R.string.noConnection;
	public static final int	notDownloaded = R.string.notDownloaded;
	public static final int	storageUnavailable = R.string.storageUnavailable;

	private StringResources() {
	}
}

/*
 * Defines the single callback through which a download reports its outcome as one integer code.
 */
package fr.norsavo.webroxtablethandset.util;

/**
 * Receives the result of a DownloadTask. A result of 0 means every file was downloaded; any other
 * value is a failure or a cancel.
 */
public interface DownloadListener {
	void onDownloadResult(int result);
}

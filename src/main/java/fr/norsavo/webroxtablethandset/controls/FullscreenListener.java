/*
 * Callback for fullscreen requests, called with the new state by ToggleImage and by
 * MyMediaController3's button.
 */
package fr.norsavo.webroxtablethandset.controls;

/**
 * Receives a request to enter or leave fullscreen.
 */
public interface FullscreenListener {
	void setFullscreen(boolean fullscreen);
}

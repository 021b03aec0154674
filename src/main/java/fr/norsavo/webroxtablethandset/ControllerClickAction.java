/*
 * Routes a generic click action to the media controller's play button through performClick. That
 * button's own click listener then runs as if it were tapped, so both paths share one handler.
 */
package fr.norsavo.webroxtablethandset;

import fr.norsavo.webroxtablethandset.controls.ClickAction;
import fr.norsavo.webroxtablethandset.controls.MyMediaController3;

final class ControllerClickAction implements ClickAction {
	final VideoPagerAdapter	owner;
	private final MyMediaController3	controller;

	ControllerClickAction(final VideoPagerAdapter owner, final MyMediaController3 controller) {
		this.owner = owner;
		this.controller = controller;
	}
	
	@Override
	public void click() {
		this.controller.getPlayButton().performClick();
	}
	
}

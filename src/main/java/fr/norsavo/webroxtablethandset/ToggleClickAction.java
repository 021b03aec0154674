/*
 * Adapts a generic click action to the toggle image. Calling performClick runs the toggle's own
 * click listener as if it were tapped.
 */
package fr.norsavo.webroxtablethandset;

import fr.norsavo.webroxtablethandset.controls.ClickAction;
import fr.norsavo.webroxtablethandset.controls.ToggleImage;

final class ToggleClickAction implements ClickAction {
	final VideoPagerAdapter	owner;
	private final ToggleImage	toggle;

	ToggleClickAction(final VideoPagerAdapter owner, final ToggleImage toggle) {
		this.owner = owner;
		this.toggle = toggle;
	}
	
	@Override
	public void click() {
		this.toggle.performClick();
	}
	
}

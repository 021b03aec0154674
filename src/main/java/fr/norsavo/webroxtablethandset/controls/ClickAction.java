/*
 * A single-method callback; TouchBinder calls click on a single tap of its view.
 */
package fr.norsavo.webroxtablethandset.controls;

/**
 * An action run when a view is tapped.
 */
public interface ClickAction {
	void click();
}

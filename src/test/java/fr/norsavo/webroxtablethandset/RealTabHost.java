/*
 * Empty shadow declarations that register TabHost and its nested TabSpec with Robolectric, adding
 * no methods of their own beyond what ShadowViewGroup supplies.
 */
package fr.norsavo.webroxtablethandset;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting (robolectric.properties): TabHost and its TabSpec run the framework's own code.
 * Robolectric's default shadows fake the tabs and find no tab widget before a page is attached.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}

/*
 * Lets its holder turn swiping between pages off and on by refusing touch events while locked.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A view pager whose swiping can be switched off; paging is enabled by default.
 */
public class LockableViewPager extends ViewPager {
	private boolean	pagingEnabled = true;

	public LockableViewPager(final Context context) {
		super(context);
	}

	public LockableViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(final boolean enabled) {
		this.pagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Returning false while locked ignores the touch here and, with onInterceptTouchEvent,
		// leaves it to the child views, so a page's own controls still get their gestures.
		return this.pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		return this.pagingEnabled && super.onInterceptTouchEvent(event);
	}
}

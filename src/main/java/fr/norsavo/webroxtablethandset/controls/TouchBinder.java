/*
 * Routes every touch on a view through a GestureDetector whose single-tap callback runs a
 * ClickAction, after first passing the event to an optional extra listener. This lets a view such
 * as a TouchImageView keep its own drag and zoom handling while a tap still triggers an action.
 * The binder replaces any touch listener the view already had.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Takes over a view's touch events: each event goes to the optional listener, and a single tap runs
 * the click action.
 */
public class TouchBinder {
	private final ClickAction			action;
	private final View.OnTouchListener	listener;
	private final GestureDetector		detector;

	public TouchBinder(final View view, final ClickAction action) {
		this(view, action, null);
	}

	public TouchBinder(final View view, final ClickAction action, final View.OnTouchListener listener) {
		this.action = action;
		this.listener = listener;
		this.detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(final MotionEvent e) {
				TouchBinder.this.action.click();
				return true;
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				if (TouchBinder.this.listener != null) {
					// The extra listener's return value is ignored; the detector sees every event
					// regardless.
					TouchBinder.this.listener.onTouch(v, event);
				}
				TouchBinder.this.detector.onTouchEvent(event);
				// Claims the whole gesture so the up event arrives too.
				return true;
			}
		});
	}
}

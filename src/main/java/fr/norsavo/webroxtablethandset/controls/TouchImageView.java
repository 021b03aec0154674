/*
 * Keeps one Matrix as the image transform. Pinch gestures post-scale it about the fingers' focus,
 * one-finger moves post-translate it by the distance since the last event, and refreshLayout
 * resets it to a centred fit. The touch handling lives in a listener that getTouchListener hands
 * out rather than in onTouchEvent, so the caller must attach it, for example through TouchBinder.
 * setImageBitmap and onSizeChanged both refit, and recycle releases the last bitmap set.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An image view that is dragged with one finger and pinch-zoomed with two, through its image
 * matrix. The image is fitted and centred in the view when set and on refreshLayout.
 */
public class TouchImageView extends ImageView {
	/**
	 * Shared by the scale callback, the drag code and refreshLayout; each change is pushed to the
	 * view with setImageMatrix.
	 */
	private final Matrix				matrix = new Matrix();
	/**
	 * Pointer position at the last handled event, in view coordinates, from which each drag step
	 * is measured.
	 */
	private final PointF				last = new PointF();
	private ScaleGestureDetector		scaleDetector;
	private View.OnTouchListener		touchListener;
	private boolean						fullscreenMode;
	/**
	 * The last bitmap given to setImageBitmap, kept for recycle; images set in other ways are not
	 * tracked.
	 */
	private Bitmap						bitmap;

	public TouchImageView(final Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {
		// MATRIX is needed for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
		this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(final ScaleGestureDetector detector) {
				final float factor = detector.getScaleFactor();
				// The factor is relative to the previous scale event; for example, 1.1 about focus
				// (100, 50) enlarges the image by 10 % while keeping that point fixed.
				TouchImageView.this.matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(TouchImageView.this.matrix);
				return true;
			}
		});
		this.touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// Every event goes to the scale detector first, so isInProgress below reflects
				// this event.
				TouchImageView.this.scaleDetector.onTouchEvent(event);
				final PointF last = TouchImageView.this.last;
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						// A new gesture starts measuring from the touch point, so the first move
						// does not jump.
						last.set(event.getX(), event.getY());
						break;
					case MotionEvent.ACTION_MOVE:
						// Only a single finger drags; two fingers are left to the scale detector.
						if (event.getPointerCount() == 1 && !TouchImageView.this.scaleDetector.isInProgress()) {
							// For example, last (40, 60) and event (55, 50) shift the image 15
							// right and 10 up.
							TouchImageView.this.matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
							setImageMatrix(TouchImageView.this.matrix);
							last.set(event.getX(), event.getY());
						}
						break;
					case MotionEvent.ACTION_POINTER_UP:
						// The drag carries on from the finger that stays down.
						final int index = event.getActionIndex() == 0 ? 1 : 0;
						last.set(event.getX(index), event.getY(index));
						break;
					default:
						break;
				}
				// Consumes every event so the move and up events of the gesture keep arriving.
				return true;
			}
		};
	}

	public View.OnTouchListener getTouchListener() {
		return this.touchListener;
	}

	public void setFullscreenMode(final boolean fullscreen) {
		this.fullscreenMode = fullscreen;
	}

	/**
	 * Drops any drag or zoom and fits the image, centred, inside the view.
	 */
	public void refreshLayout() {
		this.matrix.reset();
		final Drawable drawable = getDrawable();
		// Content size inside the padding; zero or less before the first layout.
		final int width = getWidth() - getPaddingLeft() - getPaddingRight();
		final int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Without a drawable of known size, or before layout, the matrix stays identity and the
		// image is drawn at natural size from the top left.
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && width > 0 && height > 0) {
			// CENTER keeps the aspect ratio; for example, a 200x100 image in a 400x400 view scales
			// by 2 to 400x200 and is moved down 100.
			this.matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(this.matrix);
	}

	@Override
	public void setImageBitmap(final Bitmap bm) {
		this.bitmap = bm;
		// Set before the refit so refreshLayout sees the new drawable's size.
		super.setImageBitmap(bm);
		refreshLayout();
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A bitmap set before the first layout is fitted once the view has a size.
		refreshLayout();
	}

	/**
	 * Clears the image and recycles the bitmap it showed.
	 */
	public void recycle() {
		// The field is cleared and the view let go of the drawable before recycling, so the view
		// is no longer drawing from the bitmap.
		final Bitmap old = this.bitmap;
		this.bitmap = null;
		setImageDrawable(null);
		// isRecycled keeps a bitmap that was already released from being recycled twice.
		if (old != null && !old.isRecycled()) {
			old.recycle();
		}
	}
}

package net.garsarex.passenger.mobile.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import net.garsarex.passenger.mobile.android.R;

/**
 * RideProgressView is just a custom progressbar that shows
 * two points and an indicator that some point in time between those points have
 * been reached.
 * 
 */
public class RideProgressView extends View {
	/**
	 * Values for setActiveProgress; any value other than ACTIVE_PROGRESS_LEFT highlights the right
	 * end.
	 */
	public static final int ACTIVE_PROGRESS_LEFT = 10;
	public static final int ACTIVE_PROGRESS_RIGHT = 11;

	/** The paint used for drawing some of the primitives in this view */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** A rect reused for drawing rect primitives in this view */
	private Rect mRect = new Rect();

	/** The active progress used by this view */
	private int mActiveProgress = ACTIVE_PROGRESS_LEFT;

	/** The bitmap used at the left-end of the progressbar */
	private Bitmap mBmpL;

	/** The bitmap used at right end of the progressbar */
	private Bitmap mBmpR;

	/** The radius of the circles used to decorate the left and right ends */
	private int mCircleRadius;

	/** The radius of the circle marking the active point */
	private int mActiveCircleRadius;

	/**
	 * The height of the progressbar. This does not include bitmaps, only the
	 * bar itself (anatomically, not graphically)
	 */
	private int mProgressHeight;

	/** The position of the bitmap at the left-end. */
	private int mLeftProgress;

	/** The position of the right-end */
	private int mRightProgress;

	/** The color of the background rect */
	private int mBgColor;

	/** The color of the foreground rect */
	private int mFgColor;

	/**
	 * Constructs this view
	 * 
	 */
	public RideProgressView(Context c) {
		super(c);
		init();
		// Padding is only set by this constructor; the attribute-based one keeps whatever padding
		// the attributes give.
		setPadding(20, 10, 20, 20);
	}

	public RideProgressView(Context c, AttributeSet set) {
		super(c, set);
		init();

		/*
		 * Get the defaults...
		 */
		int lp = 20;
		int rp = 20;
		int lProgResId = R.drawable.ic_tracker_taxi_holo_dark;
		int rProgResId = R.drawable.ic_tracker_pickup_holo_dark;
		TypedArray ta = c.getTheme().obtainStyledAttributes(set,
				R.styleable.RideProgressView, 0, 0);
		lp = ta.getInt(R.styleable.RideProgressView_leftProgress, lp);
		rp = ta.getInt(R.styleable.RideProgressView_rightProgress, rp);
		lProgResId = ta.getResourceId(R.styleable.RideProgressView_leftDrawable, lProgResId);
		rProgResId = ta.getResourceId(R.styleable.RideProgressView_rightDrawable, rProgResId);
		mBmpL = decodeBitmap(lProgResId);
		mBmpR = decodeBitmap(rProgResId);
		
		mCircleRadius = ta.getInt(R.styleable.RideProgressView_circleRadius, 8);
		mActiveCircleRadius = ta.getInt(R.styleable.RideProgressView_activeCircleRadius, 12);
		mProgressHeight = ta.getInt(R.styleable.RideProgressView_progressHeight, 10);
		ta.recycle();
		// Each setter checks against the other's current value, so the given right end is taken
		// first; the left is then checked against it, not against init's default of 60.
		mRightProgress = normalizeProgress(rp);
		doSetLeftProgress(lp);
		doSetRightProgress(rp);
	}

	private void init() {
		/*
		 * Set defaults...
		 */
		mBmpL = decodeBitmap(R.drawable.ic_tracker_taxi_holo_dark);
		mBmpR = decodeBitmap(R.drawable.ic_tracker_pickup_holo_dark);
		mProgressHeight = 10;
		mLeftProgress = 10;
		mRightProgress = 60;
		mActiveCircleRadius = 12;
		mCircleRadius = 8;
		mBgColor = getColor(R.color.tt_gray_4);
		mFgColor = getColor(R.color.tt_white);
	}

	// -------------------------------------------------------------------------
	// [ Pseudo- Inherited methods and Overrides ]
	// -------------------------------------------------------------------------
	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();

		int lp = getPaddingLeft();
		int rp = getPaddingRight();
		int bp = getPaddingBottom();

		// The bar sits on the bottom padding line; bitmaps and circles are placed relative to it.
		int bot = h - bp;
		int top = bot - mProgressHeight;
		// Circles are centred vertically on the bar, so radii larger than half its height spill
		// above and below.
		int circleY = top + mProgressHeight / 2;

		/*
		 * First draw the background :D
		 */
		mRect.set(lp, top, (w - getPaddingRight()), bot);
		mPaint.setColor(mBgColor);
		canvas.drawRect(mRect, mPaint);
		canvas.drawCircle(lp, circleY, mCircleRadius, mPaint);
		canvas.drawCircle(w - rp, circleY, mCircleRadius, mPaint);

		/*
		 * Then draw the foreground
		 */
		int lProgX = progressToCoordinate(mLeftProgress);
		int rProgX = progressToCoordinate(mRightProgress);
		drawBitmapAt(canvas, mBmpL, lProgX, top);
		drawBitmapAt(canvas, mBmpR, rProgX, top);
		mRect.set(lProgX, top, rProgX, bot);
		mPaint.setColor(mFgColor);
		canvas.drawRect(mRect, mPaint);
		canvas.drawCircle(lProgX, circleY, mCircleRadius, mPaint);
		canvas.drawCircle(rProgX, circleY, mCircleRadius, mPaint);
		// Translucent white halo, drawn last so it overlays the end circle it marks.
		mPaint.setColor(Color.argb(90, 255, 255, 255));
		canvas.drawCircle(mActiveProgress == ACTIVE_PROGRESS_LEFT ? lProgX
				: rProgX, circleY, mActiveCircleRadius, mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = Math.max(MeasureSpec.getSize(widthMeasureSpec),
				getSuggestedMinimumWidth());
		// Height is the bottom padding counted twice plus the taller end bitmap; the top padding
		// and bar height are not part of it.
		int h = getPaddingBottom()
				+ getPaddingBottom()
				+ Math.max(mBmpL.getHeight(), mBmpR.getHeight());
		setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));
	}

	// -------------------------------------------------------------------------
	// [ Helper methods ]
	// -------------------------------------------------------------------------
	/**
	 * Draws a bitmap so that its "anchor" point is at the provided (x, y)
	 * location on the canvas.
	 * 
	 */
	private void drawBitmapAt(Canvas canvas, Bitmap bmp, int x, int y) {
		int bw = bmp.getWidth();
		int bh = bmp.getHeight();
		// Translate, then draw the bitmap at the provided location
		canvas.save();
		// Shifts the bitmap so it is horizontally centred on x and sits above y, with an extra gap
		// of half the active circle radius.
		canvas.translate(-bw / 2, -bh - mActiveCircleRadius / 2);
		canvas.drawBitmap(bmp, x, y, mPaint);
		canvas.restore();
	}

	/**
	 * Converts a progress value to an x-coordinate. In this case, an x
	 * coordinate is the distance from the left side of the view in the
	 * direction of the right side.
	 * 
	 */
	private int progressToCoordinate(int prog) {
		int pw = getWidth() - getPaddingRight() - getPaddingLeft();
		// Progress is a percentage of the padded width, e.g. 50 over a 200px span with 20px left
		// padding gives x = 120.
		return (int) ((pw * prog) / 100.) + getPaddingLeft();
	}

	private int getColor(int res) {
		return getResources().getColor(res);
	}

	public void setLeftProgressResource(int leftProgressResId) {
		mBmpL = decodeBitmap(leftProgressResId);
		invalidateAndRequestLayout();
	}

	public void setRightProgressResource(int rightProgressResId) {
		mBmpR = decodeBitmap(rightProgressResId);
		invalidateAndRequestLayout();
	}

	public void setLeftProgress(int leftProgress) {
		doSetLeftProgress(leftProgress);
		invalidateAndRequestLayout();
	}

	private void doSetLeftProgress(int leftProgress) {
		leftProgress = normalizeProgress(leftProgress);
		// Order between the ends is enforced, so moving both ends past each other needs the right
		// setter called first when increasing.
		if (leftProgress > mRightProgress) {
			throw new IllegalArgumentException(
					"Left progress greater than right progress");
		}
		mLeftProgress = leftProgress;
	}

	public void setRightProgress(int rightProgress) {
		doSetRightProgress(rightProgress);
		invalidateAndRequestLayout();
	}

	private void doSetRightProgress(int rightProgress) {
		rightProgress = normalizeProgress(rightProgress);
		if (rightProgress < mLeftProgress) {
			throw new IllegalArgumentException(
					"Right progress less than left progress");
		}
		mRightProgress = rightProgress;
	}

	public void setActiveProgress(int ap) {
		mActiveProgress = ap;
		invalidateAndRequestLayout();
	}

	// -------------------------------------------------------------------------
	// [ Utils ]
	// -------------------------------------------------------------------------
	private int normalizeProgress(int prog) {
		// Clamps into 0..100 so out-of-range values are coerced rather than rejected.
		if (prog > 100) {
			return 100;
		} else if (prog < 0) {
			return 0;
		} else {
			return prog;
		}
	}

	private void invalidateAndRequestLayout() {
		invalidate();
		// Layout is requested as well because bitmap changes can alter the measured height.
		requestLayout();
	}

	private Bitmap decodeBitmap(int res) {
		return BitmapFactory.decodeResource(getResources(), res);
	}
}

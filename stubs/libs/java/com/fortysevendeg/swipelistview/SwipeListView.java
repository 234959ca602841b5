// Stand-in for the SwipeListView library's com.fortysevendeg.swipelistview.SwipeListView (not served
// here): a ListView whose rows slide their front view left on a swipe to show their back view.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Each row holds a view with id {@code swipelist_frontview} over one with id
 * {@code swipelist_backview} (ids of the app's package). An open row's front view is moved left by
 * (row width - offsetLeft).
 */
public class SwipeListView extends ListView {

	private static final String FRONT_VIEW_ID = "swipelist_frontview";
	private static final String BACK_VIEW_ID = "swipelist_backview";

	private BaseSwipeListViewListener mListener = new BaseSwipeListViewListener();
	/**
	 * Set only through setOffsetLeft. Unlike the library, which also reads the offset and the
	 * front and back view ids from the view's XML attributes, this stub ignores the AttributeSet.
	 */
	private float mOffsetLeft;
	private final SparseBooleanArray mOpened = new SparseBooleanArray();
	private int mTouchSlop;
	private int mFrontViewId;
	private int mBackViewId;

	private float mDownX;
	private float mDownY;
	private int mDownPosition = INVALID_POSITION;
	private View mDownRow;
	private View mDownFront;
	private boolean mSwiping;

	private final OnClickListener mFrontClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = getPositionForView(v);
			if (position != INVALID_POSITION) {
				mListener.onClickFrontView(position);
			}
		}
	};

	private final OnClickListener mBackClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = getPositionForView(v);
			if (position != INVALID_POSITION && mOpened.get(position)) {
				mListener.onClickBackView(position);
			}
		}
	};

	public SwipeListView(Context context) {
		super(context);
		init(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOffsetLeft(float offsetLeft) {
		mOffsetLeft = offsetLeft;
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		mListener = listener != null ? listener : new BaseSwipeListViewListener();
	}

	public void closeOpenedItems() {
		for (int i = mOpened.size() - 1; i >= 0; i--) {
			close(mOpened.keyAt(i));
		}
	}

	/**
	 * Rows may be new views after every data change: give each its click listeners and the front
	 * view position of its open or closed state.
	 */
	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			View front = row.findViewById(frontViewId());
			View back = row.findViewById(backViewId());
			if (front == null) {
				continue;
			}
			front.setOnClickListener(mFrontClick);
			if (back != null) {
				back.setOnClickListener(mBackClick);
			}
			if (!(mSwiping && row == mDownRow)) {
				front.setTranslationX(mOpened.get(getFirstVisiblePosition() + i) ? -openDistance(row) : 0);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return trackSwipe(ev) || super.onTouchEvent(ev);
	}

	/**
	 * Follows a horizontal drag of one row's front view; true while the drag belongs to the swipe.
	 */
	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			mDownRow = mDownPosition != INVALID_POSITION ? getChildAt(mDownPosition - getFirstVisiblePosition()) : null;
			mDownFront = mDownRow != null ? mDownRow.findViewById(frontViewId()) : null;
			return false;
		case MotionEvent.ACTION_MOVE: {
			if (mDownFront == null) {
				return false;
			}
			float dx = ev.getX() - mDownX;
			if (!mSwiping) {
				// Only a horizontal drag past the touch slop becomes a swipe, and it moves the
				// front view only to the left. The library can also be set to swipe right or both
				// ways.
				if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) {
					return false;
				}
				mSwiping = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			float distance = openDistance(mDownRow);
			float start = mOpened.get(mDownPosition) ? -distance : 0;
			mDownFront.setTranslationX(Math.max(-distance, Math.min(0, start + dx)));
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (!mSwiping) {
				mDownFront = null;
				return false;
			}
			mSwiping = false;
			boolean open = mOpened.get(mDownPosition);
			float dx = ev.getX() - mDownX;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && !open && dx < 0) {
				open(mDownPosition);
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && open && dx > 0) {
				close(mDownPosition);
			} else {
				mDownFront.setTranslationX(open ? -openDistance(mDownRow) : 0);
			}
			mDownFront = null;
			return true;
		}
		}
		return false;
	}

	private void open(int position) {
		mOpened.put(position, true);
		View front = frontViewAt(position);
		if (front != null) {
			front.setTranslationX(-openDistance(getChildAt(position - getFirstVisiblePosition())));
		}
		// Always passes false for toRight. The library reports the actual direction of the swipe.
		mListener.onOpened(position, false);
	}

	private void close(int position) {
		mOpened.delete(position);
		View front = frontViewAt(position);
		if (front != null) {
			front.setTranslationX(0);
		}
		mListener.onClosed(position, false);
	}

	private View frontViewAt(int position) {
		View row = getChildAt(position - getFirstVisiblePosition());
		return row != null ? row.findViewById(frontViewId()) : null;
	}

	private float openDistance(View row) {
		return Math.max(row.getWidth() - mOffsetLeft, 0);
	}

	private int frontViewId() {
		if (mFrontViewId == 0) {
			mFrontViewId = viewId(FRONT_VIEW_ID);
		}
		return mFrontViewId;
	}

	private int backViewId() {
		if (mBackViewId == 0) {
			mBackViewId = viewId(BACK_VIEW_ID);
		}
		return mBackViewId;
	}

	private int viewId(String name) {
		int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
		if (id == 0) {
			throw new IllegalStateException("SwipeListView rows need a view with id " + name);
		}
		return id;
	}
}

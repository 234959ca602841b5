/*
 * Lets a caller watch the touches that reach this layout. The single listener set through
 * setOnDispatchTouchEventListener sees each event first, and normal dispatch to the children
 * follows.
 */
package net.garsarex.passenger.mobile.android.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that reports every touch event dispatched to it, before its children get it.
 */
public class TouchableFrameLayout extends FrameLayout {

    public interface OnDispatchTouchEventListener {
        void onDispatchTouchEvent(MotionEvent ev);
    }

    private OnDispatchTouchEventListener mOnDispatchTouchEventListener;

    public TouchableFrameLayout(Context context) {
        super(context);
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        mOnDispatchTouchEventListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mOnDispatchTouchEventListener != null)
            mOnDispatchTouchEventListener.onDispatchTouchEvent(ev);
        // The listener cannot consume an event: the result is always FrameLayout's own, so the
        // children still get every touch.
        return super.dispatchTouchEvent(ev);
    }
}

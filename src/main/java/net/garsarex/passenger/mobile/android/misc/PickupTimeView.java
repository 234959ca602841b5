/*
 * A ViewGroup that wraps one ListView of fixed day labels, built by init, which both constructors
 * call. It measures the list with the parent's specs, reports three quarters of the list's height
 * as its own, lays the list out to fill its bounds, and draws it again after the normal child
 * drawing.
 */
package net.garsarex.passenger.mobile.android.misc;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class PickupTimeView extends ViewGroup{

	private ListView mDays;

	public PickupTimeView(Context context) {
		super(context);
		init();
	}

	public PickupTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mDays = new ListView(getContext());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
		adapter.add("Feb 2");
		adapter.add("Feb 3");
		adapter.add("Feb 4");
		adapter.add("Feb 5");
		mDays.setAdapter(adapter);
		addView(mDays);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		mDays.draw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mDays.measure(widthMeasureSpec, heightMeasureSpec);
		// Division comes before multiplication, so a 400 px list gives 300 and a 402 px list also
		// gives 300.
		setMeasuredDimension(mDays.getMeasuredWidth(), mDays.getMeasuredHeight()/4*3);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The child fills this view, in this view's own coordinates.
		mDays.layout(0, 0, r - l, b - t);
	}

}

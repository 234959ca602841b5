// Stand-in for the SwipeListView library's com.fortysevendeg.swipelistview.BaseSwipeListViewListener
// (not served here): no-op callbacks a caller overrides.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

	public void onOpened(int position, boolean toRight) {
	}

	public void onClosed(int position, boolean fromRight) {
	}

	public void onClickFrontView(int position) {
	}

	public void onClickBackView(int position) {
	}
}

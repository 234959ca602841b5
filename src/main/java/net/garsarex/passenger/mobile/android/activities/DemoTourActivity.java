/*
 * Shows the introductory tour as a swipeable pager of tip pages built from two parallel resource
 * arrays, titles and images, with a circle indicator bound to the pager. Intent extras can preset
 * the tracked position and hide the bottom button bar. Keep Going steps to the next page until the
 * last one, where it opens phone verification for registration, and Sign In opens sign-in at any
 * time. The page-change listener keeps the current position up to date for the button handler and
 * restyles the button on the last page.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.viewpagerindicator.CirclePageIndicator;

import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.register.VerifyPhoneActivity;
import net.garsarex.passenger.mobile.android.fragments.DemoTourTipFragment;

public class DemoTourActivity extends BaseActivity {

	public static final String DEMO_TOUR_SHOWN_BEFORE = "demoTourShownBefore";
	public static final String DEMO_TOUR_START_PAGE = "demoTourStartPage";
	public static final String HIDE_BOTTOM_ACTIONS_CONTAINER = "hideBottomActionsContainer";
	public static final int SIGN_IN_REGISTER_PAGE = 4;

	private ViewPager mViewPager;

	private String[] mTitles;

	private int[] mImages;

	private int mTipCount;

	/**
	 * Index of the page currently shown, kept current by onPageSelected. The Keep Going handler
	 * reads it to choose between advancing and starting registration.
	 */
	private int mCurrentPosition;

	private Button mSignIn;
	private Button mKeepGoing;

	private View.OnClickListener mDemoTourListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tt_demo_tour_sign_in:
					startActivity(SignInActivity.class);
					break;
				case R.id.tt_demo_tour_keep_going:
					// With 5 tips, positions 0 to 3 advance one page. At position 4, the last, the
					// tap opens VerifyPhoneActivity instead.
					if (mCurrentPosition + 1 < mTipCount) {
						mViewPager.setCurrentItem(mCurrentPosition + 1);
					} else {
						// start register new user activity here
						startActivity(VerifyPhoneActivity.class);
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_demo_tour);

		final TypedArray ta = getResources().obtainTypedArray(R.array.tt_demo_tour_images);
		mTitles = getResources().getStringArray(R.array.tt_demo_tour_titles);

		// Each page pairs titles[i] with images[i], so both arrays must have the same length. A
		// mismatch fails here at creation rather than as an index error later in getItem.
		if (ta.length() != mTitles.length) {
			throw new IllegalStateException("mImages.length != mTitles.length in DemoTourActivity");
		}

		mTipCount = mTitles.length;
		mImages = new int[mTipCount];
		for (int i = 0; i < mTipCount; ++i) {
			// -1 is the fallback if entry i is not a resource reference. The TypedArray is
			// recycled right after this loop, so every id must be copied out first.
			mImages[i] = ta.getResourceId(i, -1);
		}
		ta.recycle();

		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without this extra, getInt returns 0, the first page, and getBoolean below returns
			// false, keeping the bar visible.
			mCurrentPosition = bundle.getInt(DEMO_TOUR_START_PAGE);
			boolean hideBottomActionsContainer = bundle.getBoolean(HIDE_BOTTOM_ACTIONS_CONTAINER);
			if (hideBottomActionsContainer) {
				findViewById(R.id.tt_demo_tour_bottom_actions_container).setVisibility(View.GONE);
			}
		}

		mViewPager = (ViewPager) findViewById(R.id.tt_demo_tour_pager);
		mViewPager.setAdapter(new DemoTourSlidePagerAdapter(getSupportFragmentManager()));

		final CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.tt_demo_tour_indicator);
		indicator.setViewPager(mViewPager);

		mSignIn = (Button) findViewById(R.id.tt_demo_tour_sign_in);
		mKeepGoing = (Button) findViewById(R.id.tt_demo_tour_keep_going);
		mSignIn.setOnClickListener(mDemoTourListener);
		mKeepGoing.setOnClickListener(mDemoTourListener);

		// Only the last page switches the button to the sign-in/register label and yellow
		// background. Any other page restores the keep-going label and gray background, so swiping
		// back undoes the change.
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				mCurrentPosition = i;
				if (mCurrentPosition == mTipCount - 1) {
					mKeepGoing.setText(R.string.tt_sign_in_register);
					mKeepGoing.setBackgroundDrawable(getResources().getDrawable(R.drawable.tt_yellow_bg_selector));
				} else {
					mKeepGoing.setText(R.string.tt_keep_going);
					mKeepGoing.setBackgroundDrawable(getResources().getDrawable(R.drawable.tt_gray_6_bg_selector));
				}
			}
		});
		// Shows the start page given in the extras, with its button label.
		mViewPager.setCurrentItem(mCurrentPosition);
	}

	private class DemoTourSlidePagerAdapter extends FragmentStatePagerAdapter {

		public DemoTourSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * FragmentStatePagerAdapter may destroy and recreate pages as they leave the screen, so
		 * each call builds a new DemoTourTipFragment from the arrays filled in onCreate.
		 */
		@Override
		public Fragment getItem(int position) {
			return DemoTourTipFragment.getInstance(mTitles[position], mImages[position]);
		}

		@Override
		public int getCount() {
			return mTipCount;
		}
	}
}

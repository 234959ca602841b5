package net.garsarex.android.utils.misc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down to a time in the future, calling onTick every interval (the first time at once)
 * and onFinish when the time is up, both on the main thread. No tick comes when less than one
 * interval is left. cancel() also stops the countdown when it is called from onTick.
 */
public abstract class CountDownTimer {

	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mStopTimeInFuture;
	private boolean mCancelled;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			synchronized (CountDownTimer.this) {
				if (mCancelled)
					return;
				long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
				if (millisLeft <= 0) {
					onFinish();
				} else if (millisLeft < mCountdownInterval) {
					mHandler.postDelayed(this, millisLeft);
				} else {
					long tickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);
					if (mCancelled)
						return;
					// The next tick keeps to the interval, skipping ticks that a slow onTick missed.
					long delay = tickStart + mCountdownInterval - SystemClock.elapsedRealtime();
					while (delay < 0)
						delay += mCountdownInterval;
					mHandler.postDelayed(this, delay);
				}
			}
		}
	};

	/**
	 * @param millisInFuture    the time until onFinish, in milliseconds
	 * @param countDownInterval the time between onTick calls, in milliseconds
	 */
	public CountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	public synchronized final CountDownTimer start() {
		mCancelled = false;
		mHandler.removeCallbacks(mTick);
		if (mMillisInFuture <= 0) {
			onFinish();
			return this;
		}
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.post(mTick);
		return this;
	}

	public synchronized final void cancel() {
		mCancelled = true;
		mHandler.removeCallbacks(mTick);
	}

	/**
	 * @param millisUntilFinished the time left, in milliseconds
	 */
	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();
}

/*
 * A TimerTask that posts doRun to the main looper, so subclass work runs on the UI thread instead
 * of the Timer's own thread.
 */
package net.garsarex.passenger.mobile.android.misc;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

public abstract class UITimerTask extends TimerTask {

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * One Runnable is reused for every post, and each post forwards to doRun.
	 */
	private final Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			doRun();
		}
	};

	@Override
	public void run() {
		mMainHandler.post(mRunnable);
	}

	protected abstract void doRun();

}

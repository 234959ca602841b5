/*
 * Plays the raw sound resources listed in the Sound enum through one static MediaPlayer that all
 * instances share. The previous player is released before a new one is created, so at most one
 * sound plays at a time. Failures are logged and never thrown.
 */
package net.garsarex.passenger.mobile.android.misc;

import android.media.MediaPlayer;
import android.util.Log;

import net.garsarex.android.utils.app.Application;
import net.garsarex.passenger.mobile.android.R;

public class NotificationSoundManager {

	/**
	 * Static, so each play call releases and replaces the previous player.
	 */
	private static MediaPlayer pl;
	private static final String TAG = "NotificationSoundManager";
	public static enum Sound {
		/**
		 * Each constant carries the raw resource id passed to MediaPlayer.create.
		 */
		DRIVER_I_AM_HERE(R.raw.i_am_here);

		private int id;

		private Sound(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

	}

	public void play(Sound sound) {
		try{
		if (pl != null)
			pl.release();
		// MediaPlayer.create returns null when it fails, in which case start throws and the catch
		// below logs it.
		pl = MediaPlayer
				.create(Application.getInstance(), sound.getId());
		pl.start();
		}catch(Exception exception){
			Log.e(TAG,"Unable to play sound, name= "+sound.getId()+"\n"+exception);
		}
	}
	
}

/*
 * Keeps one static MediaPlayer, so a new alarm frees the previous player before it plays.
 */
package lorveTor.com;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the alarm sound.
 */
public class Music {

	static MediaPlayer player;

	/**
	 * Plays the raw sound resid once, releasing the player used before.
	 */
	public static void play(Context context, int resid) {
		if (player != null) player.release();
		player = MediaPlayer.create(context, resid);
		player.start();
	}
}

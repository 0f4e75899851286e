/*
 * Wraps one looping MediaPlayer for the game music. loadMusic must run before startMusic,
 * pauseMusic or adjustMusicVolume, since they all use the player that it creates.
 */
package com.garnevik.lessthan8;

import android.content.Context;
import android.media.MediaPlayer;

public class MusicPlayer {

    public MediaPlayer musicPlayer;
    public final Context context;
    float volume;
    private static final float relativeMusicVolume = 0.3f;				// music volume as a proportion of 1.0f

    public MusicPlayer(Context context) {
        this.context = context;
    }

	public void loadMusic() {
		musicPlayer = MediaPlayer.create(context, R.raw.gamemusic);
		musicPlayer.setLooping(true);
	}
	
	public void startMusic() {
		musicPlayer.start();
	}
	
	public void stopMusic() {
    	musicPlayer.stop();
    	// The player is released, so loadMusic must run again before startMusic.
    	musicPlayer.reset();
    	musicPlayer.release();
    }
    
    public void pauseMusic() {
    	musicPlayer.pause();
    }
    
    public void adjustMusicVolume(float menuMusicLevel) {
    	// Scales the 0 to 1 menu level by 0.3 and the activity's multiplier: level 0.4 gives 0.12
    	// times the multiplier, applied to both channels.
    	volume = relativeMusicVolume * MyActivity.CURRENT_VOLUME_MULTIPLIER * menuMusicLevel;
    	musicPlayer.setVolume(volume, volume);
    	System.out.println("2 - " + volume);
    }

	
}

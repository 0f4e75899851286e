/*
 * Loads eight effects into a SoundPool and plays them by cue index, scaling each by its own
 * volume, the activity's multiplier and the menu sound level. loadGameSounds must run before
 * playSound or stopAllSounds.
 */
package com.garnevik.lessthan8;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayer {

    public SoundPool soundPool;
    public final Context context;
    private static final float[] VOLUMES = {0.4f, 1.0f, 1.0f, 1.0f, 0.45f, 0.4f, 0.42f, 0.75f};		// per-sound volume as a proportion of 1.0f
    /**
     * Index-aligned with VOLUMES: cue i plays GAME_SOUNDS[i] at VOLUMES[i].
     */
    final int[] GAME_SOUNDS = { R.raw.blop, R.raw.bam, R.raw.tada, R.raw.applause, R.raw.lose, R.raw.nogo, R.raw.newgame, R.raw.row_reset } ;

    public SoundPlayer(Context context) {
        this.context = context;
    }

    public void playSound(int cue, float menuSoundLevel) {
		// Cue 4 at level 50 gives multiplier × 0.45 × 50 / 100, that is 0.225 times the
		// multiplier.
		float volume = MyActivity.CURRENT_VOLUME_MULTIPLIER * VOLUMES[cue] * menuSoundLevel / 100;
		System.out.println(volume);
		// Cue 0, the first sound loaded, is requested as sample ID 1; the call uses priority 1, no
		// looping and normal rate.
		soundPool.play(cue + 1, volume, volume, 1, 0, 1f);
    }

    public void loadGameSounds() {
        // Up to 10 streams can play at once on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,0);
        for (int i=0;i<GAME_SOUNDS.length;i++) {
            soundPool.load(context, GAME_SOUNDS[i], 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                }
            });
        }
    }

    public void stopAllSounds() {
        // autoPause pauses every active stream in the pool.
        soundPool.autoPause();
    }

}

/*
 * Loads the jump, coin and collision sounds into a SoundPool and plays them at the device's
 * current music volume, but only while the game state is RUN.
 */
package com.dorravex.amblyovision.fragments.fragment_jumpy_bird;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.dorravex.amblyovision.R;

/**
 * Sound-related stuff
 * */
public final class SoundPlayer {
    float volume;           //The volume at which the sound is played.
    SoundPool soundPool;    //The soundPool object to handle the sound.
    private AudioManager audioManager;
    GameView view;
    /* * sound id */
    private int jumpSoundId;
    int coinSoundId;
    private int collisionSoundId;

    public SoundPlayer(GameView view){
        this.view = view;
        audioManager = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE); //initialize the audio manager

        //setup the volume
        float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Ratio of the current to the maximum music volume, for example 7/15 ≈ 0.47, used for both
        // channels.
        volume = actualVolume/maxVolume;

        // From API 21 the pool is built with game-usage attributes; older versions use the
        // stream-type constructor. Both allow five sounds at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            SoundPool.Builder builder= new SoundPool.Builder();
            builder.setAudioAttributes(audioAttrib).setMaxStreams(5);
            this.soundPool = builder.build();

        }
        else {
            this.soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        //adding the sounds to the SoundPool
        jumpSoundId = soundPool.load(view.getContext(), R.raw.flappy_bird_jump, 1);
        // load returns the ids that play takes; this id and soundPool are package-visible because
        // GameWorld plays the coin sound itself.
        coinSoundId = soundPool.load(view.getContext(), R.raw.flappy_bird_coin, 1);
        collisionSoundId = soundPool.load(view.getContext(), R.raw.flappy_bird_collision, 1);

    }


    public void playJump(){
        // The play arguments are left and right volume, priority 1, no loop (0) and normal rate
        // (1).
        if (this.view.get_game_state() == GameView.State.RUN)
            soundPool.play(jumpSoundId, volume, volume, 1, 0, 1);
    }

    public void playCollision(){
        if (this.view.get_game_state() == GameView.State.RUN)
            soundPool.play(collisionSoundId, volume, volume, 1, 0, 1);
    }
}

package com.dorravex.amblyovision.fragments.fragment_snake;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.dorravex.amblyovision.R;

/**
 *  The audio manager and soundPool are set, and the volume is relative
 *  to the phone's set volume.
 */

public final class SoundEffects {


    private AudioManager audioManager;
    SoundPool soundPool; // SoundPool object to play Effects
    SnakeView fragment;
    float volume;

    // Sound IDs of the loaded effects
    private int moveSoundId;
    int coinSoundId;
    int collisionSoundId;

    public SoundEffects(SnakeView fragment) {
        this.fragment = fragment;
        audioManager =
                (AudioManager) fragment.getContext().getSystemService(Context.AUDIO_SERVICE);

        // Decide how loud the sound will be based on phone volume
        float actualVolume =
                (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume =
                (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume is a 0..1 fraction of the music stream's maximum, e.g. level 6 of 15 gives 0.4,
        // used for both channels in play().
        volume = actualVolume / maxVolume;

        // Initialize the SoundPool based on OS version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            // SoundPool.Builder and AudioAttributes exist from API 21 on. Older versions use the
            // stream-type constructor with the same limit of 5 streams.
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            SoundPool.Builder builder = new SoundPool.Builder();
            // At most 5 effects can sound at once.
            builder.setAudioAttributes(audioAttrib).setMaxStreams(5);

            this.soundPool = builder.build();
        }
        else {
            this.soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }

        // Load the sound effects
        moveSoundId = soundPool.load(fragment.getContext(), R.raw.snake_btn_move, 1);
        coinSoundId = soundPool.load(fragment.getContext(), R.raw.flappy_bird_coin, 1);
        collisionSoundId = soundPool.load(fragment.getContext(), R.raw.flappy_bird_collision, 1);
    }


    /**
     * The move effect plays only while the game is in RUN, at priority 1, with no loop and normal
     * rate.
     */
    public void playMove() {
        if(fragment.get_game_state() == SnakeView.SnakeState.RUN) {
            soundPool.play(moveSoundId, volume, volume, 1, 0, 1f);
        }
    }
}

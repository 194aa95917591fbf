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


    private AudioManager am;
    SoundPool sp; // SoundPool object to play Effects
    SnakeView frag;
    float volume;

    // Sound IDs of the loaded effects
    private int move_event;
    int coin_event;
    int collision_event;

    public SoundEffects(SnakeView frag) {
        this.frag = frag;
        am =
                (AudioManager) frag.getContext().getSystemService(Context.AUDIO_SERVICE);

        // Decide how loud the sound will be based on phone volume
        float actualVolume =
                (float) am.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume =
                (float) am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume is a 0..1 fraction of the music stream's maximum, e.g. level 6 of 15 gives 0.4,
        // used for both channels in play().
        volume = actualVolume / maxVolume;

        // Initialize the SoundPool based on OS version
        if (Build.VERSION.SDK_INT >= 21 ) {
            // SoundPool.Builder and AudioAttributes exist from API 21 on. Older versions use the
            // stream-type constructor with the same limit of 5 streams.
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            SoundPool.Builder builder = new SoundPool.Builder();
            // At most 5 effects can sound at once.
            builder.setAudioAttributes(audioAttrib).setMaxStreams(5);

            this.sp = builder.build();
        }
        else {
            this.sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }

        // Load the sound effects
        move_event = sp.load(frag.getContext(), R.raw.snake_btn_move, 1);
        coin_event = sp.load(frag.getContext(), R.raw.flappy_bird_coin, 1);
        collision_event = sp.load(frag.getContext(), R.raw.flappy_bird_collision, 1);
    }


    /**
     * The move effect plays only while the game is in RUN, at priority 1, with no loop and normal
     * rate.
     */
    public void playMove() {
        if(frag.get_game_state() == SnakeView.SnakeState.RUN) {
            sp.play(move_event, volume, volume, 1, 0, 1f);
        }
    }
}

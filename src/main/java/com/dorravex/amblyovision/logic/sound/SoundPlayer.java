/*
 * Creates a SoundPool of up to five streams and starts loading three game sound effects, keeping
 * their pool ids. The volume starts at 0, and the audio manager is kept alongside.
 */
package com.dorravex.amblyovision.logic.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.dorravex.amblyovision.R;

public final class SoundPlayer {

	private Context context;
	private SoundPool soundPool;
	private float volume;
	private AudioManager audioManager;
	private int jumpSoundId;
	private int coinSoundId;
	private int collisionSoundId;

	public SoundPlayer(Context context) {
		this.context = context;
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		volume = 0.0F;
		// API 21 and up build the pool with game usage attributes; older versions use the legacy
		// constructor on the music stream.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			SoundPool.Builder builder= new SoundPool.Builder();
			builder.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
					.setMaxStreams(5);
			this.soundPool = builder.build();
		} else {
			this.soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		}
		// SoundPool loads asynchronously, so these ids may not be playable right after
		// construction.
		this.jumpSoundId = soundPool.load(this.context, R.raw.flappy_bird_jump, 1);
		this.coinSoundId = soundPool.load(context, R.raw.flappy_bird_coin, 1);
		this.collisionSoundId = soundPool.load(context, R.raw.flappy_bird_collision, 1);

	}
}

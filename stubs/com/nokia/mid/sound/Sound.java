package com.nokia.mid.sound;

/**
 * Stand-in for the phone's Nokia tone player: it keeps whether it plays and tells its listener when
 * it is stopped, but makes no audio.
 */
public class Sound {

	public static final int FORMAT_TONE = 1;
	public static final int SOUND_STOPPED = 1;

	private boolean playing;
	private SoundListener listener;

	public Sound (byte[] data, int type) {
		init(data, type);
	}

	public void init (byte[] data, int type) {
		playing = false;
	}

	public void play (int loop) {
		// This only sets a flag; unlike Nokia's, no tone plays or ends on its own.
		playing = true;
	}

	public void stop () {

		if (!playing) return;

		playing = false;
		if (listener != null) listener.soundStateChanged(this, SOUND_STOPPED);

	}

	public void setSoundListener (SoundListener listener) {
		this.listener = listener;
	}

}

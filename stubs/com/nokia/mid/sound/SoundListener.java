package com.nokia.mid.sound;

/**
 * Stand-in for the phone's Nokia sound listener: told when a Sound changes its state.
 */
public interface SoundListener {

	public void soundStateChanged (Sound sound, int event);

}

package com.nokia.mid.ui;

/**
 * Stand-in for the phone's vibrator control: the emulator has no vibrator, so nothing happens.
 */
public final class DeviceControl {

	/**
	 * This does nothing, whereas Nokia's starts the vibrator.
	 */
	public static void startVibra (int frequency, long duration) {}

}

/*
 * Plays tone sounds packed into one resource, loading each id on first use and keeping one current
 * sound. It loops a sound by replaying it from the stop callback. Sound and vibration flags
 * persist in the "GameEffect" store at records 1 and 2. The constructor must run before the static
 * methods, since it allocates the sound table and sets the listener instance.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;
import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;

public final class SoundManager implements SoundListener {

	private static boolean soundEnabled = true;
	private static boolean vibraEnabled = false;
	
	private static Sound[] sounds;
	private static int currentSound = -1;
	
	private static SoundManager instance;
	private static boolean looping;
	
	protected SoundManager (final short maxSound) {
		
		sounds = new Sound[maxSound];
		
		loadSettings();
		
		instance = this;
		
	}
	
	/**
	 * sound.dat holds an int count, then count+1 offsets, then data. Sound id spans offset[id] to
	 * offset[id+1], and skip is measured from the end of the offset table. Example: offsets
	 * {0,40,90} make sound 1 50 bytes long, starting 40 bytes after the table.
	 */
	private static synchronized void loadSound (int id) {
		
		try {
			
			final DataInputStream in = Storage.openStream("/sound.dat");
			final int[] offset = new int[in.readInt() + 1];
			
			for (int i=0;i<offset.length;i++) offset[i] = in.readInt();
			
			final byte[] data = new byte[offset[id + 1] - offset[id]];
			in.skip(offset[id]);
			in.read(data);
			
			sounds[id] = new Sound(data, Sound.FORMAT_TONE);
			sounds[id].init(data, Sound.FORMAT_TONE);
			sounds[id].setSoundListener(instance);
			
			in.close();
			
		} catch (Exception e) {}
		
	}
	
	public static final synchronized void playSound (int id, boolean loop) {
		
		if (!soundEnabled) return;
		
		try {
			
			// A repeated looping request for the sound already current is ignored, so it does not
			// restart.
			if (currentSound == id && loop) return;
			if (currentSound != -1) stopSound(currentSound);
			
			if (sounds[id] == null) loadSound(id);
				
			looping = loop;
			
			if (loop) sounds[id].play(0);
			else sounds[id].play(1);
				
			currentSound = id;
			
		} catch (Exception e) {}
		
	}
	
	public static final synchronized void stopSound (int id) {
		
		if (id == -1 || currentSound != id) return;
		if (sounds[id] == null) return;
		
		final boolean wasLooping = looping;
		
		looping = false;
		sounds[id].stop();
		
		// A looping sound is dropped after stopping, so the next play loads it again.
		if (wasLooping) sounds[id] = null;
		
		currentSound = -1;
		
	}
	
	public static final synchronized void stopAll () {
		
		for (int i=0;i<sounds.length;i++) stopSound(i);
		
	}
	
	public static final void vibrate () {
		
		if (!vibraEnabled) return;
		
		try {
			DeviceControl.startVibra(100, 200);
		} catch (Exception e) {}
		
	}
	
	public final void soundStateChanged (final Sound sound, final int event) {
		
		// Only a looping current sound is replayed. stopSound clears looping before stopping, so a
		// deliberate stop does not restart the sound.
		if (!looping) return;
		
		if (event != Sound.SOUND_STOPPED) return;
		if (sounds[currentSound] == null) return;
		if (!sound.equals(sounds[currentSound])) return;
		
		sound.play(0);
		
	}
	
	private static void loadSettings () {
		
		if (Storage.exists("GameEffect")) {
			
			final byte[] soundSetting = Storage.readBytes("GameEffect", 1);
			final byte[] vibraSetting = Storage.readBytes("GameEffect", 2);
			
			setSoundEnabled(soundSetting[0] != 0);
			setVibraEnabled(vibraSetting[0] != 0);
			
		} else {
			
			// On first run this writes record 1 (sound on) and then record 2 (a single zero byte,
			// vibration off).
			Storage.delete("GameEffect");
			
			Storage.save("GameEffect", new byte[] {1});
			Storage.save("GameEffect", new byte[1]);
			
		}
		
	}
	
	public static final boolean isSoundEnabled () {
		return soundEnabled;
	}
	
	public static final void setSoundEnabled (boolean soundEnabled) {
		
		// The flag is saved before it is applied. Turning sound off also stops whatever is
		// playing.
		Storage.save("GameEffect", 1, new byte[] {(byte) (soundEnabled ? 1 : 0)});
		SoundManager.soundEnabled = soundEnabled;
		
		if (!soundEnabled) stopSound(currentSound);
		
	}
	
	public static final void setVibraEnabled (boolean vibraEnabled) {
		
		Storage.save("GameEffect", 2, new byte[] {(byte) (vibraEnabled ? 1 : 0)});
		SoundManager.vibraEnabled = vibraEnabled;
		
	}
	
}

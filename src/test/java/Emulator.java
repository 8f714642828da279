/*
 * Test helpers. midlet() boots the headless phone once per JVM and caches the MIDlet and its
 * controller. restart() and the steppers build fresh controllers on the same record stores. get
 * and set reach private and static fields by reflection, press sends a key down and up, and paint
 * draws one frame offscreen.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet once in MicroEmulator's headless phone, as the phone starts it, and reaches its
 * controller. Most tests step controllers of their own, built as the MIDlet builds its one, without
 * threads.
 */
final class Emulator {

	private static GameMidlet midlet;
	private static GameController started;

	static synchronized GameMidlet midlet() throws Exception {
		if (midlet == null) {
			// --rms memory keeps the record stores in memory, shared by every test of this JVM,
			// since the MIDlet starts only once.
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMidlet"});
			midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
			Display display = Display.getDisplay(midlet);
			// Waits up to 100 × 50 ms for the MIDlet to show its canvas.
			for (int i = 0; i < 100 && display.getCurrent() == null; i++) Thread.sleep(50);
			// The canvas keeps its controller in the private field game.
			started = (GameController) get(display.getCurrent(), "game");
		}
		return midlet;
	}

	// the controller of the started MIDlet, behind the canvas it shows
	static GameController running() throws Exception {
		midlet();
		return started;
	}

	// a new start of the MIDlet on the same record store, built as GameMidlet builds it, without its
	// threads; the sound settings start from their first values, as in a new run
	static GameController restart() throws Exception {
		GameMidlet midlet = midlet();
		SoundManager.stopAll();
		set(SoundManager.class, "soundEnabled", Boolean.TRUE);
		return new GameController(midlet, (byte) 0, (short) 25, (short) 2);
	}

	// a new start answered YES, through the splash and "press any key" to the main menu
	static GameController toMainMenu() throws Exception {
		GameController controller = restart();
		// -6 answers the sound prompt YES; the 51 updates outlast the 50-update splash.
		press(controller, -6);
		for (int i = 0; i <= 50; i++) controller.updateScreen();
		press(controller, -5);
		return controller;
	}

	// NEW GAME from the main menu, stepped past the board's opening delay
	static GameBoard newGame(GameController controller) {
		// -5 picks NEW GAME, the first item; the board then lives in screens[11].
		press(controller, -5);
		for (int i = 0; i < 25; i++) controller.updateScreen();
		return (GameBoard) controller.screens[11];
	}

	private static Field field(Object owner, String name) throws Exception {
		// owner is either an instance or, for static fields, a Class; get and set then pass null
		// as the target.
		Field field = (owner instanceof Class ? (Class) owner : owner.getClass()).getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	static Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner instanceof Class ? null : owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner instanceof Class ? null : owner, value);
	}

	static void paint(GameController controller) {
		// Draws into a 176×208 offscreen image, so paint code runs without a real screen.
		controller.getCanvas().paint(Image.createImage(176, 208).getGraphics());
	}

	static void press(GameController controller, int key) {
		controller.pressKey(key);
		controller.releaseKey(key);
	}

}

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet once in MicroEmulator's headless phone, as the phone starts it, and reaches its
 * controller. Tests step the controller themselves, with its loops halted.
 */
final class Emulator {

	private static GameMidlet midlet;

	static synchronized GameMidlet midlet() {
		if (midlet == null) {
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMidlet"});
			midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}

	// the controller of the started MIDlet, behind the canvas it shows
	static GameController running() throws Exception {
		for (int i = 0; i < 100 && Display.getDisplay(midlet()).getCurrent() == null; i++) Thread.sleep(50);
		Field game = PlayCanvas.class.getDeclaredField("game");
		game.setAccessible(true);
		return (GameController) game.get(Display.getDisplay(midlet()).getCurrent());
	}

	// a new start of the MIDlet on the same record store, built as GameMidlet builds it, without its threads
	static GameController restart() {
		SoundManager.stopAll();
		return new GameController(midlet(), (byte) 0, (short) 25, (short) 2);
	}

	static void paint(GameController controller) {
		Graphics g = Image.createImage(176, 208).getGraphics();
		controller.getRenderer().setGraphics(g);
		controller.paintScreen();
	}

	static void press(GameController controller, int key) {
		controller.pressKey(key);
		controller.releaseKey(key);
	}

}

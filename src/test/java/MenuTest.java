/*
 * Steps controllers through the start-up screens, the main menu, its text screens and the
 * hide/show calls. The tune SoundManager plays is read from its static currentSound, where -1
 * means none and 0 and 1 are the menu and game tunes. Number keys arrive as their MIDP codes, 48
 * to 57 for keys 0 to 9.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

	private static int selected(GameController c) throws Exception {
		// selected is the highlighted menu row or, on a text screen, the first line shown.
		return ((Integer) Emulator.get(c.screens[c.getCurrentScreen()], "selected")).intValue();
	}

	private static Object currentSound() throws Exception {
		return Emulator.get(SoundManager.class, "currentSound");
	}

	@Test
	public void theSplashLastsFiftyUpdatesAndAnyKeyThenOpensTheMainMenu() throws Exception {
		GameController c = Emulator.restart();
		Emulator.press(c, -6);
		Emulator.paint(c);
		// After 50 updates the splash (1) still shows; the 51st moves on to the press-any-key
		// screen (2).
		for (int i = 0; i < 50; i++) c.updateScreen();
		assertEquals(1, c.getCurrentScreen());
		c.updateScreen();
		assertEquals(2, c.getCurrentScreen());
		Emulator.paint(c);
		Emulator.press(c, 48);
		assertEquals(3, c.getCurrentScreen());
	}

	@Test
	public void theMainMenuStopsAtItsEndsAndOpensEachItem() throws Exception {
		GameController c = Emulator.toMainMenu();
		Emulator.press(c, -3);
		assertEquals(0, selected(c));
		int[] screens = {7, 4, 8, 9};
		for (int i = 0; i < screens.length; i++) {
			// Each return to the main menu starts again at item 0, so i + 1 presses of key 6 reach
			// item i + 1, which key 5 opens: items 1 to 4 give screens 7, 4, 8 and 9.
			for (int k = 0; k <= i; k++) Emulator.press(c, 54);
			Emulator.paint(c);
			Emulator.press(c, 53);
			assertEquals(screens[i], c.getCurrentScreen());
			Emulator.paint(c);
			Emulator.press(c, -7);
			assertEquals(3, c.getCurrentScreen());
		}
		for (int k = 0; k < 9; k++) Emulator.press(c, -4);
		assertEquals(4, selected(c));
		// Key 4 and left each go up one row, to item 2, which opens the setting screen (4).
		Emulator.press(c, 52);
		Emulator.press(c, -3);
		Emulator.press(c, -5);
		assertEquals(4, c.getCurrentScreen());
		Emulator.press(c, -7);
		Emulator.press(c, -6);
		assertEquals(11, c.getCurrentScreen());
	}

	@Test
	public void theTextScreensWrapTheirTextScrollALineAtATimeAndGoBack() throws Exception {
		GameController c = Emulator.toMainMenu();
		for (int item = 3; item <= 4; item++) {
			for (int k = 0; k < item; k++) Emulator.press(c, -4);
			Emulator.press(c, -5);
			Object screen = c.screens[c.getCurrentScreen()];
			String[] lines = (String[]) Emulator.get(screen, "items");
			BitmapFont font = (BitmapFont) Emulator.get(screen, "font");
			for (int i = 0; i < lines.length; i++) {
				// Trailing spaces are dropped before measuring. Each line must fit in 125 pixels,
				// every char must have a glyph, and every line but the last must end in a space.
				char[] line = lines[i].replaceAll(" +$", "").toCharArray();
				for (int k = 0; k < line.length; k++) assertTrue(line[k] + " in " + lines[i], font.charWidth(line[k]) > 0);
				assertTrue(lines[i], font.measureWidth(line, 0, line.length) <= 125);
				assertTrue(lines[i], i == lines.length - 1 || lines[i].endsWith(" "));
			}
			// Fifteen lines fit on screen, so the first line shown runs from 0 to lines.length −
			// 15, or stays at 0 on a short text.
			int last = Math.max(0, lines.length - 15);
			for (int i = 1; i <= last; i++) {
				Emulator.press(c, -2);
				assertEquals(i, selected(c));
			}
			// Key 8 at the end goes no further. Key 2 then scrolls back up, and extra presses are
			// held at 0.
			Emulator.press(c, 56);
			assertEquals(last, selected(c));
			Emulator.paint(c);
			for (int i = 0; i < last + 2; i++) Emulator.press(c, 50);
			assertEquals(0, selected(c));
			Emulator.press(c, -7);
			assertEquals(3, c.getCurrentScreen());
		}
	}

	@Test
	public void hideStopsTheAudioAndTheLoopsAndShowResumesThem() throws Exception {
		GameController c = Emulator.toMainMenu();
		assertEquals(new Integer(0), currentSound());
		c.getCanvas().hideNotify();
		assertTrue(c.paused);
		assertEquals(new Integer(-1), currentSound());
		c.getCanvas().showNotify();
		assertFalse(c.paused);
		assertEquals(new Integer(0), currentSound());

		Emulator.newGame(c);
		assertEquals(new Integer(1), currentSound());
		c.getCanvas().hideNotify();
		assertTrue(c.paused);
		// When the MIDlet is hidden during play, the game moves to the pause screen (6), and
		// showing it again leaves it silent.
		assertEquals(6, c.getCurrentScreen());
		assertEquals(new Integer(-1), currentSound());
		c.getCanvas().showNotify();
		assertFalse(c.paused);
		assertEquals(new Integer(-1), currentSound());
	}

	@Test
	public void theMenuTuneLoopsOnTheMenusAndTheGameTuneInPlay() throws Exception {
		GameController c = Emulator.toMainMenu();
		assertEquals(new Integer(0), currentSound());
		GameBoard board = Emulator.newGame(c);
		assertEquals(new Integer(1), currentSound());
		Emulator.press(c, -6);
		assertEquals(new Integer(0), currentSound());
		Emulator.press(c, -5);
		assertEquals(new Integer(1), currentSound());
		Emulator.set(board, "timeLeft", new Integer(1));
		for (int i = 0; i < 26; i++) c.updateScreen();
		assertEquals(3, c.getCurrentScreen());
		assertEquals(new Integer(0), currentSound());
	}

	@Test
	public void theRightSoftKeyOnTheMainMenuEndsTheMidlet() throws Exception {
		GameController c = Emulator.toMainMenu();
		Emulator.press(c, -7);
		// run is called on the test thread. After -7 on the main menu it returns with the MIDlet
		// ended, so MicroEmulator has no context for it.
		c.run();
		assertNull(MIDletBridge.getMIDletContext(Emulator.midlet()));
	}

}

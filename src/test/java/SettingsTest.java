/*
 * Checks that the sound choice, made at the start-up prompt or on a setting screen, is applied and
 * saved in the GameEffect store. A restart, which first resets SoundManager's flag to true, then
 * reads the choice back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsTest {

	@Test
	public void theSoundPromptAnswerHoldsAfterARestart() throws Exception {
		Emulator.midlet();
		// With no stored answer, building controllers alone leaves sound on.
		Storage.delete("GameEffect");
		Emulator.restart();
		Emulator.restart();
		assertTrue(SoundManager.isSoundEnabled());

		// -7 answers the prompt NO and -6 answers YES; each takes effect at once.
		Emulator.press(Emulator.restart(), -7);
		assertFalse(SoundManager.isSoundEnabled());
		Emulator.press(Emulator.restart(), -6);
		assertTrue(SoundManager.isSoundEnabled());
		GameController c = Emulator.restart();
		assertTrue(SoundManager.isSoundEnabled());
		Emulator.press(c, -7);
		// The next controller reads the stored NO back, even though restart sets the flag to true
		// first.
		Emulator.restart();
		assertFalse(SoundManager.isSoundEnabled());
	}

	// SETTING from the main menu, select flips the label, CONFIRM applies it
	private static void flipSoundFromTheMainMenu(GameController c) throws Exception {
		Emulator.press(c, -4);
		Emulator.press(c, -4);
		Emulator.press(c, -5);
		assertEquals(4, c.getCurrentScreen());
		Emulator.paint(c);
		// Select only flips the label; -7 confirms and returns to the main menu.
		Emulator.press(c, -5);
		Emulator.press(c, -7);
		assertEquals(3, c.getCurrentScreen());
	}

	@Test
	public void settingFromTheMainMenuIsAppliedOnConfirmAndHoldsAfterARestart() throws Exception {
		GameController c = Emulator.toMainMenu();
		flipSoundFromTheMainMenu(c);
		assertFalse(SoundManager.isSoundEnabled());
		// Turning sound off stops the menu tune (-1), and turning it on again starts it (0).
		assertEquals(-1, Emulator.get(SoundManager.class, "currentSound"));
		flipSoundFromTheMainMenu(c);
		assertTrue(SoundManager.isSoundEnabled());
		assertEquals(0, Emulator.get(SoundManager.class, "currentSound"));
		flipSoundFromTheMainMenu(c);
		Emulator.restart();
		assertFalse(SoundManager.isSoundEnabled());
	}

	@Test
	public void settingFromThePauseScreenIsAppliedOnConfirmAndHoldsAfterARestart() throws Exception {
		GameController c = Emulator.toMainMenu();
		Emulator.newGame(c);
		Emulator.press(c, -7);
		Emulator.press(c, -4);
		Emulator.press(c, -5);
		// From the pause screen, right and select open its own setting screen (5), and confirming
		// returns to pause (6).
		assertEquals(5, c.getCurrentScreen());
		Emulator.paint(c);
		Emulator.press(c, -5);
		Emulator.press(c, -7);
		assertEquals(6, c.getCurrentScreen());
		assertFalse(SoundManager.isSoundEnabled());
		Emulator.restart();
		assertFalse(SoundManager.isSoundEnabled());
	}

}

/*
 * Checks the MIDlet as the phone starts it: the sound prompt (0) shows first, and -6 through the
 * canvas answers YES and opens the splash.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void startShowsTheSoundPromptAndYesOpensTheSplash() throws Exception {
		GameController controller = Emulator.running();
		assertEquals(0, controller.getCurrentScreen());
		Emulator.paint(controller);

		controller.paused = true;
		Thread.sleep(100);
		controller.getCanvas().keyPressed(-6);
		assertEquals(1, controller.getCurrentScreen());
		assertTrue(SoundManager.isSoundEnabled());
	}

}

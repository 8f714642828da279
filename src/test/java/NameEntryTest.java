/*
 * Plays a game to a table-worthy score, enters a name, and checks its rank and that a restart
 * reloads the same table. A second test drives GameData alone to check the insert rule.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class NameEntryTest {

	@Test
	public void confirmedNameGoesIntoTheTableAtItsRankAndHoldsAfterARestart() throws Exception {
		GameController c = Emulator.toMainMenu();
		GameBoard board = Emulator.newGame(c);
		((GameData) Emulator.get(board, "stats")).score = 20000;
		Emulator.set(board, "timeLeft", new Integer(1));
		for (int i = 0; i < 26; i++) c.updateScreen();
		assertEquals(10, c.getCurrentScreen());

		// The keys below spell ACAAZ, which the lookup further down finds; -6 confirms and opens
		// the high-score screen (7).
		Emulator.press(c, -1);
		Emulator.press(c, -4);
		Emulator.press(c, -2);
		Emulator.press(c, -2);
		Emulator.press(c, -3);
		Emulator.press(c, -2);
		for (int i = 0; i < 6; i++) Emulator.press(c, -4);
		Emulator.press(c, -1);
		Emulator.paint(c);
		Emulator.press(c, -6);
		assertEquals(7, c.getCurrentScreen());
		Emulator.paint(c);

		GameData data = (GameData) Emulator.get(c, "data");
		int rank = Arrays.asList(data.getHighScoreNames()).indexOf("ACAAZ");
		assertEquals(20000, data.getHighScores()[rank]);
		for (int i = 1; i < data.getHighScores().length; i++) {
			assertTrue(data.getHighScores()[i - 1] >= data.getHighScores()[i]);
		}
		// Equal scores rank below the one already there, so any row above must be strictly higher.
		assertTrue(rank == 0 || data.getHighScores()[rank - 1] > 20000);

		// restart builds a new controller whose GameData reads the record store again.
		GameData loaded = (GameData) Emulator.get(Emulator.restart(), "data");
		assertArrayEquals(data.getHighScoreNames(), loaded.getHighScoreNames());
		assertArrayEquals(data.getHighScores(), loaded.getHighScores());
	}

	@Test
	public void aScoreGoesInBelowEveryBetterOneAndAFullTableDropsItsLastRow() throws Exception {
		Emulator.midlet();
		// An empty store makes the new GameData start with ten placeholder rows.
		Storage.delete("GameScores");
		GameData data = new GameData();
		int[] scores = {300, 100, 200};
		for (int i = 0; i < scores.length; i++) {
			data.score = scores[i];
			data.addHighScore("N" + scores[i]);
		}
		assertArrayEquals(new String[] {"N300", "N200", "N100", "-----"}, Arrays.copyOf(data.getHighScoreNames(), 4));

		data.score = 150;
		// Each 150 goes in below the 150s already there, pushing out 100 and the placeholders
		// until every row from the third on is 150.
		for (int i = 0; i < 10; i++) data.addHighScore("LATER");
		assertArrayEquals(new short[] {300, 200, 150, 150, 150, 150, 150, 150, 150, 150}, data.getHighScores());
		assertEquals("N200", data.getHighScoreNames()[1]);
		assertFalse(data.isHighScore());
		data.score = 151;
		assertTrue(data.isHighScore());
		// The store is emptied again so later tests do not inherit this table.
		Storage.delete("GameScores");
	}

}

/*
 * Drives a GameBoard through its controller. Tiles are overwritten through the private tiles
 * array, keys are pressed, and private fields such as swapPhase, stage and timeLeft are read after
 * a set number of updates. hasLine and hasMove check a board by brute force and are the reference
 * for the board's own hint search. -1, -3 and -4 move the cursor up, left and right from (4,4),
 * and -5 picks the tile under it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Random;

import org.junit.Test;

public class GameBoardTest {

	// a board with no line and no move: each row holds eight kinds, each column alternates two
	private static Tile[][] fillWithoutMoves(GameBoard board) throws Exception {
		Tile[][] tiles = (Tile[][]) Emulator.get(board, "tiles");
		for (int x = 0; x < 8; x++) {
			// Row y holds all eight kinds, and column x alternates x and x+4 mod 8; for example,
			// column 0 reads 0,4,0,4,...
			for (int y = 0; y < 8; y++) tiles[x][y].setKind((x + 4 * y) % 8);
		}
		return tiles;
	}

	private static boolean hasLine(Tile[][] t) {
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				int r = t[x][y].getKind();
				if (x < 6 && t[x + 1][y].getKind() == r && t[x + 2][y].getKind() == r) return true;
				if (y < 6 && t[x][y + 1].getKind() == r && t[x][y + 2].getKind() == r) return true;
			}
		}
		return false;
	}

	// whether any swap of two neighbours makes a line
	private static boolean hasMove(Tile[][] t) {
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				for (int d = 0; d < 2; d++) {
					// d = 0 pairs a tile with its right neighbour and d = 1 with the one below, so
					// each neighbour pair is tried once.
					int x2 = x + 1 - d, y2 = y + d;
					if (x2 > 7 || y2 > 7) continue;
					int r = t[x][y].getKind();
					t[x][y].setKind(t[x2][y2].getKind());
					t[x2][y2].setKind(r);
					boolean line = hasLine(t);
					t[x2][y2].setKind(t[x][y].getKind());
					t[x][y].setKind(r);
					if (line) return true;
				}
			}
		}
		return false;
	}

	private static int number(GameBoard board, String name) throws Exception {
		return ((Number) Emulator.get(board, name)).intValue();
	}

	// steps until the board is still and takes input again
	private static void settle(GameController c, GameBoard board) throws Exception {
		// Still means swapPhase 0, stage 1 and inputMode 0. The 300-update cap keeps a board that
		// never settles from looping forever, so the asserts fail instead.
		for (int i = 0; i < 300 && !(number(board, "swapPhase") == 0 && number(board, "stage") == 1
				&& number(board, "inputMode") == 0); i++) c.updateScreen();
	}

	// row 0 gets kind 7 at columns 0 and 1, and (2,1) too: swapping (2,1) up makes the line
	private static void swapUpInto(GameController c, GameBoard board, int timeLeft) throws Exception {
		Tile[][] tiles = fillWithoutMoves(board);
		// Swapping (2,1) up leaves 7,7,7 at columns 0 to 2 of row 0 and kind 2 at (2,1), and the
		// rest of the fill makes no other line.
		tiles[0][0].setKind(7);
		tiles[1][0].setKind(7);
		tiles[2][1].setKind(7);
		Emulator.set(board, "timeLeft", new Integer(timeLeft));
		Emulator.press(c, -5);
		Emulator.press(c, -1);
		for (int i = 0; i < 3; i++) c.updateScreen();
	}

	@Test
	public void aSwapThatMakesALineClearsItScoresAndAddsTime() throws Exception {
		GameController c = Emulator.toMainMenu();
		GameBoard board = Emulator.newGame(c);
		GameData data = (GameData) Emulator.get(board, "stats");
		Tile[][] tiles = (Tile[][]) Emulator.get(board, "tiles");
		Emulator.press(c, -3);
		Emulator.press(c, -3);
		// From the start cursor, two lefts and three ups reach (2,1).
		for (int i = 0; i < 3; i++) Emulator.press(c, -1);
		swapUpInto(c, board, 500);
		assertEquals(10, data.score);
		// Each of the three updates takes 1 off, and the cleared line adds 100: 500 − 3 + 100 =
		// 597.
		assertEquals(500 - 3 + 100, number(board, "timeLeft"));
		for (int x = 0; x < 3; x++) assertEquals(4, tiles[x][0].getState());
		Emulator.paint(c);

		settle(c, board);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) assertEquals(0, tiles[x][y].getState());
		}
		// Whatever chains the random refill sets off, the score stays a multiple of 10.
		assertEquals(0, data.score % 10);

		data.score = 0;
		swapUpInto(c, board, 960);
		assertEquals(10, data.score);
		// 960 − 3 + 100 = 1057, but timeLeft is held at 1000.
		assertEquals(1000, number(board, "timeLeft"));
	}

	@Test
	public void aChainAfterTheRefillScoresDouble() throws Exception {
		GameController c = Emulator.toMainMenu();
		GameBoard board = Emulator.newGame(c);
		GameData data = (GameData) Emulator.get(board, "stats");
		// A seeded random makes the refill the same on every run.
		Emulator.set(GameBase.class, "random", new Random(1));
		// kind 8 makes the swapped line in row 1; kind 9 drops into row 1 beside (0,1) as a chain
		Tile[][] tiles = fillWithoutMoves(board);
		tiles[1][1].setKind(8);
		tiles[2][1].setKind(8);
		tiles[3][2].setKind(8);
		tiles[0][1].setKind(9);
		tiles[1][0].setKind(9);
		tiles[2][0].setKind(9);
		// One left and two ups reach (3,2). Swapping it up makes 8,8,8 at columns 1 to 3 of row 1,
		// and once they clear, the 9s at (1,0) and (2,0) fall beside the 9 at (0,1) as a second
		// line.
		Emulator.press(c, -3);
		for (int i = 0; i < 2; i++) Emulator.press(c, -1);
		Emulator.press(c, -5);
		Emulator.press(c, -1);
		for (int i = 0; i < 3; i++) c.updateScreen();
		assertEquals(10, data.score);
		for (int i = 0; i < 100 && data.score == 10; i++) c.updateScreen();
		assertEquals(10 + 20, data.score);
	}

	@Test
	public void aSwapThatMakesNoLineSwapsBack() throws Exception {
		GameController c = Emulator.toMainMenu();
		GameBoard board = Emulator.newGame(c);
		Tile[][] tiles = fillWithoutMoves(board);
		Emulator.press(c, -5);
		// Select (4,4), then right: swapping with (5,4) makes no line, so six updates later every
		// tile is back to its fill.
		Emulator.press(c, -4);
		for (int i = 0; i < 6; i++) c.updateScreen();
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) assertEquals((x + 4 * y) % 8, tiles[x][y].getKind());
		}
		assertEquals(0, ((GameData) Emulator.get(board, "stats")).score);
		assertEquals(0, number(board, "swapPhase"));
		assertEquals(0, number(board, "inputMode"));
	}

	@Test(timeout = 10000)
	public void aBoardWithNoMoveIsReshuffledAndPlayGoesOn() throws Exception {
		GameController c = Emulator.toMainMenu();
		GameBoard board = Emulator.newGame(c);
		Tile[][] tiles = fillWithoutMoves(board);
		// With no move on the board, swapPhase 4 and one update switch stage to 2. Fifty updates
		// later stage is 1 again and the board has a move.
		Emulator.set(board, "swapPhase", new Byte((byte) 4));
		c.updateScreen();
		assertEquals(2, number(board, "stage"));
		Emulator.paint(c);

		for (int i = 0; i < 50; i++) c.updateScreen();
		assertEquals(1, number(board, "stage"));
		assertTrue(hasMove(tiles));
		Emulator.press(c, -4);
		assertEquals(5, number(board, "cursorX"));
	}

	@Test
	public void theHintPatternsFindExactlyTheBoardsThatHaveAMove() throws Exception {
		GameBoard board = Emulator.newGame(Emulator.toMainMenu());
		Method hasHint = GameBoard.class.getDeclaredMethod("hasHint");
		hasHint.setAccessible(true);
		Random random = new Random(7);
		// up to three tiles of a kind found nowhere else on the board, within a 4x4 square
		for (int n = 0; n < 3000; n++) {
			Tile[][] tiles = fillWithoutMoves(board);
			int x = random.nextInt(5), y = random.nextInt(5);
			// The three picks fall in a 4×4 square starting at x and y in 0..4, so they stay on
			// the board. A repeated pick leaves fewer than three tiles of kind 8, which appears
			// nowhere else.
			for (int k = 0; k < 3; k++) tiles[x + random.nextInt(4)][y + random.nextInt(4)].setKind(8);
			if (hasLine(tiles)) continue;
			assertEquals(hasMove(tiles), hasHint.invoke(board));
		}
	}

	@Test
	public void whenTimeRunsOutAPlaceInTheTableOpensNameEntryElseTheMainMenu() throws Exception {
		GameController c = Emulator.toMainMenu();
		GameBoard board = Emulator.newGame(c);
		GameData data = (GameData) Emulator.get(board, "stats");
		data.score = 50;
		Emulator.set(board, "timeLeft", new Integer(1));
		c.updateScreen();
		Emulator.paint(c);
		for (int i = 0; i < 25; i++) c.updateScreen();
		assertEquals(10, c.getCurrentScreen());

		Emulator.press(c, -5);
		// After these keys, newGame's select from the main menu starts a new board on the same
		// GameData, with the score back to 0.
		Emulator.press(c, -7);
		board = Emulator.newGame(c);
		assertEquals(0, data.score);
		Emulator.set(board, "timeLeft", new Integer(1));
		for (int i = 0; i < 26; i++) c.updateScreen();
		// A score of 0 does not beat the last row, so the game ends on the main menu (3).
		assertEquals(3, c.getCurrentScreen());
	}

	@Test
	public void pauseAndTheMainMenuResumeTheSameBoard() throws Exception {
		GameController c = Emulator.toMainMenu();
		GameBoard board = Emulator.newGame(c);
		Emulator.press(c, -7);
		assertEquals(6, c.getCurrentScreen());
		Emulator.paint(c);
		Emulator.press(c, -5);
		assertSame(board, c.screens[11]);
		assertEquals(11, c.getCurrentScreen());

		Emulator.press(c, -7);
		// Two rights and select pick the pause screen's third item, the main menu. -5 there
		// resumes the unchanged board rather than starting a new one.
		Emulator.press(c, -4);
		Emulator.press(c, -4);
		Emulator.press(c, -5);
		assertEquals(3, c.getCurrentScreen());
		Emulator.press(c, -5);
		assertSame(board, c.screens[11]);
		assertEquals(11, c.getCurrentScreen());

		Emulator.press(c, -6);
		assertEquals(3, c.getCurrentScreen());
		Emulator.press(c, -5);
		assertSame(board, c.screens[11]);
		assertEquals(11, c.getCurrentScreen());
	}

}

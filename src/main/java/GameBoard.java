/**
 * Runs a timed match-three game on an 8x8 grid of Tile objects. Two counters drive it: stage
 * (intro, play, reshuffle, time up) and swapPhase (swap, swap back, pops exploding, refill
 * cascade), and update advances both once per tick. onKeyPressed moves a cursor and starts swaps
 * through trySwap. clearMatches pops runs of three and hands control to the pop and refill phases.
 * These repeat with double scoring until the board has no matches. hasHint then decides whether
 * play resumes or the board is reshuffled.
 */
public final class GameBoard implements Scene {
	
	private GameController game;
	private GameData stats;
	
	private Tile[][] tiles;
	/**
	 * 0 idle, 1 swapped pair sliding, 2 pair sliding back after a swap that made no match, 3
	 * popped tiles exploding, 4 refilling holes.
	 */
	private byte swapPhase;
	private int selX, selY, otherX, otherY;
	
	private int cursorX, cursorY;
	/**
	 * 0 moves the cursor, 2 picks a direction to swap toward, and any other value (1 is used)
	 * ignores movement keys during intro and animations.
	 */
	private byte inputMode;
	
	private int animTick;
	
	/**
	 * Ticks down by one per update in stage 1, gains 100 per match, is capped at 1000 and scales
	 * the time bar.
	 */
	private int timeLeft;
	/**
	 * stage: 0 intro, 1 play, 2 reshuffle notice, 3 time up; delay counts the update ticks left in
	 * the timed stages.
	 */
	private int stage, delay;
	
	private BitmapFont scoreFont;
	
	/**
	 * Each pattern i lists three cell indices inside a box patternW[i] wide and patternH[i] high,
	 * with index n at column n%w and row n/w. Example: pattern 2, {3,1,2} in a 3x2 box, gives
	 * cells (0,1), (1,0), (2,0): one move of the lower tile up completes a row of three.
	 */
	private byte[] patternW = {4, 4, 3, 3, 3, 3, 3, 3, 1, 1, 2, 2, 2, 2, 2, 2}; 
	private byte[] patternH = {1, 1, 2, 2, 2, 2, 2, 2, 4, 4, 3, 3, 3, 3, 3, 3};
	private byte[][] patterns = {
			{0, 2, 3}, {0, 1, 3},
			{3, 1, 2}, {0, 4, 2}, {0, 1, 5}, {0, 4, 5}, {3, 1, 5}, {3, 4, 2},
			{0, 2, 3}, {0, 1, 3},
			{1, 2, 4}, {0, 3, 4}, {0, 2, 5}, {0, 3, 5}, {1, 2, 5}, {1, 3, 4}};
	
	private boolean combo;
	
	public GameBoard (
			final GameController game, final GameData stats) {
		
		this.game = game;
		this.stats = stats;
		
	}
	
	public final void init () {
		
		SoundManager.playSound(1, true);
		
		// Transition 0 builds a fresh board and font; transition 2 keeps the existing board and
		// only resets the transition flag.
		switch (game.getTransition()) {
		
			case 0:
		
				scoreFont = new BitmapFont((short) 12, new byte[] {8, 8, 8, 8, 8, 8, 8, 8, 8, 8}, (byte) 13,
						new char[] {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'});
				scoreFont.setLetterSpacing(1);
		
				initBoard();
				break;
			case 2:
				game.setTransition((byte) 0);
				return;
				
		}
		
	}
	
	public final void onHide () {
		
		SoundManager.stopAll();
		
		game.setTransition((byte) 1);
		game.setScreen((byte) 6);
		
	}
	
	public final void onShow () {
		
	}
	
	public final void update () {
		
		switch (stage) {
		
			case 0:
				
				// The intro waits 25 ticks (set by setStage(0)) before play starts.
				if (delay > 0) if (--delay == 0) setStage(1);
				break;
				
			case 1:
				
				animTick++;
				timeLeft--;
				
				if (timeLeft == 0) {	
					setStage(3);
				}
				break;
				
			case 2:
				
				if (delay > 0) {
					
					if (--delay == 0) {
		
						// Rerolls all 64 kinds until at least one pattern fits, then returns to
						// play after the 50-tick notice.
						while (!hasHint()) {
							
							for (int rx=0;rx<8;rx++) {
								for (int ry=0;ry<8;ry++) {
									
									tiles[rx][ry].randomizeKind();
									
								}
							}
							
						}
		
						inputMode = 0;
						setStage(1);
						
					}
					
				}
				break;
				
			case 3:
				
				if (delay > 0) {
					
					if (--delay == 0) {
						SoundManager.playSound(0, true);
						if (stats.isHighScore()) game.setScreen((byte) 10);
						else game.setScreen((byte) 3);
					}
					
				}
				break;
				
		}
		
		switch (swapPhase) {
		
			// Once both tiles finish sliding, their kinds are exchanged so the grid matches the
			// picture. If no match follows, the same tiles slide back in phase 2; otherwise
			// clearMatches has already set phase 3.
			case 1:
				
				tiles[selX][selY].tick();
				tiles[otherX][otherY].tick();
				
				if (tiles[selX][selY].getState() == 2
						&& tiles[otherX][otherY].getState() == 2) {
					
					swapTiles(selX, selY, otherX, otherY);
					
					tiles[selX][selY].setState((byte) 0);
					tiles[otherX][otherY].setState((byte) 0);
					
					if (!clearMatches()) {
						
						tiles[selX][selY].setMove(selX, selY, otherX, otherY);
						tiles[otherX][otherY].setMove(otherX, otherY, selX, selY);
						
						swapPhase = 2;
						return;
						
					}
					
				}
				
				break;
				
			case 2:
				
				tiles[selX][selY].tick();
				tiles[otherX][otherY].tick();
				
				if (tiles[selX][selY].getState() == 2
						&& tiles[otherX][otherY].getState() == 2) {
					
					swapTiles(selX, selY, otherX, otherY);
					
					// Exchanging the kinds a second time restores the board to how it was before
					// the swap.
					swapPhase = 0;
					
					inputMode = 0;
					return;
					
				}
				
				break;
				
			case 3:
				
				// Ticks every tile so the pop animations run; allSettled turns true once no tile
				// is left in state 4.
				for (int rx=0;rx<8;rx++) {
					for (int ry=0;ry<8;ry++) {
						
						tiles[rx][ry].tick();
						
					}
				}
				
				if (allSettled()) {
					
					swapPhase = 4;
					return;
					
				}
				
				break;
				
			case 4:
				
				// In each refill tick, a hole (state 5) takes the kind of a ready tile above it
				// and starts dropping, and that tile becomes the hole. Holes therefore climb one
				// row per pass until row 0 draws a random kind. Finished drops (state 2) go back
				// to 0 on the next pass.
				for (int rx=0;rx<8;rx++) {
					for (int ry=0;ry<8;ry++) {
						
						switch (tiles[rx][ry].getState()) {
						
							case 2:
								tiles[rx][ry].setState((byte) 0);
								break;
							case 3:
								tiles[rx][ry].tick();
								break;
							case 5:
								
								if (ry > 0) {
									
									if (tiles[rx][ry-1].getState() == 0) {
										
										tiles[rx][ry].setKind(tiles[rx][ry-1].getKind());
										tiles[rx][ry].startDrop();
										
										tiles[rx][ry-1].setState((byte) 5);
										
									}
									
								} else if (ry == 0) {
									
									tiles[rx][ry].randomizeKind();
									tiles[rx][ry].startDrop();
									
								}
								break;
								
						}
						
					}
				}
				
				// Only when every tile is back at state 0 is the board checked again, with combo
				// set so cascade matches score double. With no match, input returns if a move
				// exists; otherwise the reshuffle stage starts.
				if (isBoardClear()) {
					
					combo = true;
					if (!clearMatches()) {
						combo = false;
						swapPhase = 0;
						
						if (hasHint()) inputMode = 0;
						else setStage(2);
						
						return;
						
					}
					
				}
				
				break;
				
		}
		
	}
	
	public final void onKeyReleased (int key) {
		
	}
	
	public final void onKeyPressed (int key) {
		
		switch (key) {
		
			case -7:
				
				SoundManager.stopAll();
				
				game.setTransition((byte) 1);
				game.setScreen((byte) 6);
				
				break;
			case -6:
				
				SoundManager.playSound(0, true);
				
				game.setTransition((byte) 1);
				game.setScreen((byte) 3);
				
				break;
			
		}
		
		// Each direction takes a negative key code or a digit: '2' up, '4' left, '6' right, '8'
		// down, and '5' selects. Cursor keys act only during play.
		if (stage != 1) return;
		
		switch (inputMode) {
		
			case 0: 
				
				switch (key) {
				
					case -5:
					case 53:
						// Selecting switches to direction mode, where paint highlights the up to
						// four neighbours.
						inputMode = 2;
						break;
					case -4:
					case 54:
						if (cursorX < 7) cursorX++;
						break;
					case -3:
					case 52:
						if (cursorX > 0) cursorX--;
						break;
					case -2:
					case 56:
						if (cursorY < 7) cursorY++;
						break;
					case -1:
					case 50:
						if (cursorY > 0) cursorY--;
						break;
					
				}
				
				break;
				
			case 2: 
				
				switch (key) {
				
					case -4:
					case 54:
						// trySwap itself rejects a neighbour off the board, so edge cells need no
						// check here.
						trySwap(cursorX, cursorY, cursorX+1, cursorY);
						break;
					case -3:
					case 52:
						trySwap(cursorX, cursorY, cursorX-1, cursorY);
						break;
					case -2:
					case 56:
						trySwap(cursorX, cursorY, cursorX, cursorY+1);
						break;
					case -1:
					case 50:
						trySwap(cursorX, cursorY, cursorX, cursorY-1);
						break;
					
				}
				
				break;
				
		}
		
	}
	
	private void drawHighlight (final SpriteRenderer g, final int x, final int y) {
		
		final int size = g.getImageHeight(8);
		// The highlight image holds two square frames side by side. animTick%16/8 alternates
		// between 0 and 1 every 8 ticks, shifting the source by -size. (size-21)/2 centres the
		// frame on a 21-pixel cell.
		g.drawSprite(8, x-(size-21)/2, y-(size-21)/2, size, size, -size * ((animTick%16)/8), 0);
		
	}
	
	public final void paint (final SpriteRenderer g) {
		
		g.drawImage(16, 0, 0);
		
		for (int rx=0;rx<8;rx++) {
			for (int ry=0;ry<8;ry++) {
				
				// Cells are 21 pixels square, with the grid's top-left at (4,36).
				tiles[rx][ry].draw(g, rx*21 + 4, ry*21 + 36);
				
			}
		}
		
		// Each tile and highlight draw narrows the clip to one cell, so the full 176x208 clip is
		// restored before further drawing.
		g.setClip(0, 0, 176, 208);
		
		if (inputMode == 2) {
				
				if (cursorX-1 >= 0) {
					drawHighlight(g, (cursorX-1)*21 + 4, (cursorY)*21 + 36);
				}
				if (cursorX+1 < 8) {
					drawHighlight(g, (cursorX+1)*21 + 4, (cursorY)*21 + 36);
				}
				if (cursorY-1 >= 0) {
					drawHighlight(g, (cursorX)*21 + 4, (cursorY-1)*21 + 36);
				}
				if (cursorY+1 < 8) {
					drawHighlight(g, (cursorX)*21 + 4, (cursorY+1)*21 + 36);
				}
				
		}
		
		drawHighlight(g, cursorX*21 + 4, cursorY*21 + 36);
		
		final int timeBarWidth = g.getImageWidth(10);
		final int timeBarHeight = g.getImageHeight(10);
		
		// The bar width scales with timeLeft/1000, so 500 shows half the bar.
		g.drawSprite(10, 2, 10, timeBarWidth * timeLeft/1000, timeBarHeight, 0, 0);
		
		g.setClip(0, 0, 176, 208);
		g.drawImage(11, 92, 17);
		
		// Pads the score to six digits, so 120 becomes "000120".
		String s = "" + stats.score;
		while (s.length() < 6) s = "0" + s;
		
		scoreFont.drawText(g, 131, 16, s);
		
		final int bgWidth = g.getImageWidth(13);
		
		for (int i=0;i<176/bgWidth;i++) {
			g.drawImage(13, i * bgWidth, 0);
		}
		
		switch (stage) {
		
			case 0:
				g.drawImage(4, (176-g.getImageWidth(4))/2, (208-g.getImageHeight(4))/2); break;
			case 2:
				g.drawImage(14, (176-g.getImageWidth(14))/2, (208-g.getImageHeight(14))/2); break;
			case 3:
				g.drawImage(5, (176-g.getImageWidth(5))/2, (208-g.getImageHeight(5))/2); break;
				
		}
		
		if (combo) g.drawImage(21, (176-g.getImageWidth(21))/2, (208-g.getImageHeight(21))/2);
		
	}
	
	private void initBoard () {
		
		tiles = new Tile[8][8];
		stats.score = 0;
		
		for (int rx=0;rx<8;rx++) {
			for (int ry=0;ry<8;ry++) {
				
				tiles[rx][ry] = new Tile();
				
			}
		}
		
		swapPhase = 0;
		cursorX = 4; cursorY = 4;
		
		// Input stays blocked through the intro; setStage(1) later sets it to 0.
		inputMode = 1;
		timeLeft = 1000;
		
		setStage(0);
		
	}
	
	private void setStage (final int value) {
		
		switch (value) {
		
			case 0:
				delay = 25; break;
			case 1:
				inputMode = 0;
				break;
			case 2:
				delay = 50; break;
			case 3:
				delay = 25; break;
				
		}
		
		stage = value;
		
	}
	
	private void trySwap (final int x1, final int y1, final int x2, final int y2) {
		
		// Swaps start only from direction mode. Setting inputMode to 1 locks keys until phase 2 or
		// the refill finishes.
		if (inputMode != 2) return;
		if (x2 < 0 || y2 < 0 || x2 >= 8 || y2 >= 8) return;
		
		selX = x1; selY = y1;
		otherX = x2; otherY = y2;
		
		tiles[x1][y1].setMove(x1, y1, x2, y2);
		tiles[x2][y2].setMove(x2, y2, x1, y1);
		
		swapPhase = 1;
		inputMode = 1;
		
	}
	
	/**
	 * Scans vertical triples, then horizontal ones. A run of four yields two overlapping triples,
	 * each scoring 10 (20 in a combo) and adding 100 time. Example: four in a column at rows 0..3
	 * matches at ry 0 and ry 1, for 20 points.
	 */
	private boolean clearMatches () {
		
		boolean matched = false;
		
		for (int rx=0;rx<8;rx++) {
			// ry stops at 5 so ry+2 stays inside the 8 rows.
			for (int ry=0;ry<6;ry++) {
				
				if (tiles[rx][ry].getKind() != tiles[rx][ry+1].getKind()) continue;
				if (tiles[rx][ry].getKind() != tiles[rx][ry+2].getKind()) continue;
				
				tiles[rx][ry].startPop();
				tiles[rx][ry+1].startPop();
				tiles[rx][ry+2].startPop();
				
				timeLeft += 100;
				timeLeft = (timeLeft > 1000) ? 1000 : timeLeft;
				
				stats.score += 10 * (combo ? 2 : 1);
				
				matched = true;
				
			}
		}
		
		for (int rx=0;rx<6;rx++) {
			for (int ry=0;ry<8;ry++) {
				
				if (tiles[rx][ry].getKind() != tiles[rx+1][ry].getKind()) continue;
				if (tiles[rx][ry].getKind() != tiles[rx+2][ry].getKind()) continue;
				
				tiles[rx][ry].startPop();
				tiles[rx+1][ry].startPop();
				tiles[rx+2][ry].startPop();
				
				timeLeft += 100;
				timeLeft = (timeLeft > 1000) ? 1000 : timeLeft;
				
				stats.score += 10 * (combo ? 2 : 1);
				
				matched = true;
				
			}
		}
		
		if (matched) swapPhase = 3;
		
		return matched;
		
	}
	
	private boolean allSettled () {
		
		for (int rx=0;rx<8;rx++) {
			for (int ry=0;ry<8;ry++) {
				
				// Settled means no tile is still in its exploding animation (state 4).
				if (tiles[rx][ry].getState() == 4) return false;
				
			}
		}
		
		return true;
		
	}
	
	private boolean isBoardClear () {
		
		for (int rx=0;rx<8;rx++) {
			for (int ry=0;ry<8;ry++) {
				
				// Clear means every tile is ready (state 0), with nothing moving, dropping or
				// waiting to refill.
				if (tiles[rx][ry].getState() != 0) return false;
				
			}
		}
		
		return true;
		
	}
	
	private void swapTiles (final int x1, final int y1, final int x2, final int y2) {
		
		final int t = tiles[x1][y1].getKind();
		
		tiles[x1][y1].setKind(tiles[x2][y2].getKind());
		tiles[x2][y2].setKind(t);
		
	}
	
	private boolean hasHint () {
		
		for (int i=0;i<patterns.length;i++) {
			if (matchesPattern(patternW[i], patternH[i], patterns[i])) return true;
		}
		
		return false;
		
	}
	
	private boolean matchesPattern (final byte w, final byte h, final byte[] array) {
		
		try {
			
			// Slides the pattern box over every position where it fits inside the grid, and any
			// exception counts as no match.
			for (int sx = 0; sx <= 8-w; sx++) {
				for (int sy = 0; sy <= 8-h; sy++) {
					
					Tile t1 = tiles[sx + array[0]%w][sy + array[0]/w];
					Tile t2 = tiles[sx + array[1]%w][sy + array[1]/w];
					Tile t3 = tiles[sx + array[2]%w][sy + array[2]/w];
					
					if (t1.getKind() != t2.getKind()) continue;
					if (t1.getKind() != t3.getKind()) continue;
					
					return true;
					
				}
			}
			
			return false;
			
		} catch (Exception e) {
			return false;
		}
		
	}
	
}

/**
 * Holds a gem kind from GameController.randomInt(8) and an animation state. setMove, startDrop and
 * startPop start countdowns that tick advances, ending in state 2 after a move or drop and in
 * state 5 after a pop. draw offsets the sprite by the progress; GameBoard polls the state.
 */
public final class Tile {

	// State:
	//   0 - ready
	//   1 - moving
	//   2 - finished moving
	//   3 - dropping
	//   4 - in exploding animation
	//   5 - popped, waiting to be refilled from above
	
	private int kind;
	private byte state;
	
	private int originX, originY, targetX, targetY;
	private int moveFrames, dropFrames;
	private int popFrames;
	
	public Tile () {
		randomizeKind();
		state = 0;
	}
	
	public final void randomizeKind () {
		kind = GameController.randomInt(8);
	}
	
	public final void setMove (final int fromX, final int fromY, final int toX, final int toY) {
		
		originX = fromX;
		originY = fromY;
		targetX = toX;
		targetY = toY;
		
		moveFrames = 3;
		state = 1;
		
	}
	
	public final void startDrop () {
		
		dropFrames = 3;
		state = 3;
		
	}
	
	public final void startPop () {
		
		popFrames = 10;
		state = 4;
		
	} 
	
	public final void tick () {
		
		switch (state) {
			
			case 1:
				if (moveFrames > 0) {
					if (--moveFrames == 0) {
						state = 2;
					}
				}
				break;
			case 3:
				if (dropFrames > 0) {
					if (--dropFrames == 0) {
						state = 2;
					}
				}
				break;
			case 4:
				if (popFrames > 0) {
					if (--popFrames == 0) {
						state = 5;
					}
				}
				break;
				
		}
		
	}
	
	public final void draw (final SpriteRenderer g, final int x, final int y) {
		
		switch (state) {
		
			case 0:
			case 2:
				g.drawSprite(6, x, y, 21, 21, -21 * kind, 0);
				break;
			case 1:
				// Slides toward the neighbour by (3-moveFrames)*21/3 pixels: 0, 7, then 14 as
				// frames count down.
				g.drawSprite(6, 
						x + (targetX - originX) * ((3-moveFrames) * 21/3),
						y + (targetY - originY) * ((3-moveFrames) * 21/3),
						21, 21, -21 * kind, 0); 
				break;
			case 3:
				g.drawSprite(6, 
						x,
						y - dropFrames * 21/3,
						21, 21, -21 * kind, 0);
				break;
			case 4:
				// The 10 pop ticks show explosion frames 0 to 4, two ticks each.
				g.drawSprite(7, x, y, 21, 21, -((10-popFrames)/2) * 21, 0);
				break;
				
		}
		
	}
	
	public final byte getState () {
		return state;
	}
	
	public final void setState (byte state) {
		this.state = state;
	}
	
	public final int getKind () {
		return kind;
	}
	
	public final void setKind (int kind) {
		this.kind = kind;
	}
	
}

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class GameBase implements Runnable{
	//current game screen
	protected byte currentScreen;
	//array of screens, indexed by their screen ids
	protected Scene[] screens;
	
	//the main drawing canvas
	private PlayCanvas canvas;
	private SpriteRenderer renderer;
	//random number generator
	private static Random random;
	//current delay of the thread render loop
	private int frameDelay = 40;
	//the parent midlet
	private MIDlet midlet;
	
	protected boolean stopRequested,paused;
	
	/**
	 * The canvas is built before the renderer because the renderer takes it; the SoundManager
	 * instance is not stored here.
	 */
	public GameBase(MIDlet midlet,short imageCount,short maxSounds){
		this.midlet = midlet;
		canvas = new PlayCanvas(this);
		renderer = new SpriteRenderer(imageCount,canvas);
		new SoundManager(maxSounds);
	}
	
	/**
	 * Two threads share stopRequested and paused: this one updates the screens, the canvas one
	 * repaints them.
	 */
	public final void start(){
		//start the update thread and the canvas repaint thread
		new Thread(this).start();
		new Thread(canvas).start();
		Display.getDisplay(midlet).setCurrent(canvas);
	}
	
	//stop all audio when the canvas is hidden
	protected final synchronized void hideScreen(){
		screens[currentScreen].onHide();
	}
	//show screen and resume audio
	protected final synchronized void showScreen(){
		// Forwards to the scene's onShow, which MenuScreen uses to restart the menu music.
		screens[currentScreen].onShow();
	}
	
	//we have a specified list of screens for the application
	//instead of using a long switch statement along the whole class, the screen classes are encapsulated.
	//we simply send the update() and rendering/painting calls to the current screen scene
	protected final synchronized void paintScreen(){
		// These methods share the game lock, so a key event, an update and a paint never run at
		// the same time.
		screens[currentScreen].paint(renderer);
	}
	
	//key control. synchronized so that there are no conflictions when key press events overlap each other
	//so we take care of all key events as an atomic behavior
	protected final synchronized void releaseKey(int key){
		screens[currentScreen].onKeyReleased(key);
	}
	protected final synchronized void pressKey(int key){
		screens[currentScreen].onKeyPressed(key);
	}
	
	protected final synchronized void updateScreen(){
		screens[currentScreen].update();
	}
	
	/**
	 * Each pass lasts at least frameDelay ms (40 ms, about 25 updates a second); a slow update is
	 * not made up later.
	 */
	public final void run(){
		//the update thread continues until a stop is requested
		while(!stopRequested){
			//the initial frame time
			long frameTime = System.currentTimeMillis();
			//update the current screen unless paused
			if(!paused) updateScreen();
			//calculate the time difference
			long diff = System.currentTimeMillis() - frameTime;
			//wait for the specified amount of time if necessary to make sure every transition and animations in the game
			//is smooth.
			try{
				if(diff <frameDelay) Thread.sleep(frameDelay - diff);
			}catch(Exception ex){}
		}
		// After a stop request the loop ends and the MIDlet asks to be destroyed; destroyApp does
		// nothing.
		midlet.notifyDestroyed();
	}
	
	//getters and other methods that dont need explanation
	public final PlayCanvas getCanvas(){return canvas;}
	public final SpriteRenderer getRenderer(){return renderer;}
	public final int getCurrentScreen(){return currentScreen;}
	/**
	 * Returns 0..max-1: zero remainders are drawn again, then 1..max is shifted down, so max 6
	 * gives 0..5. With max 0 the loop never ends.
	 */
	public final static int randomInt(int max){
		if(random == null) random = new Random(System.currentTimeMillis());
		int value;
		while((value = Math.abs(random.nextInt())%(max+1)) ==0);
		return value -1;
	}
	public final void stop(){stopRequested = true;}
}

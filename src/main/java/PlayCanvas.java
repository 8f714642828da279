import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The scene is drawn on a 176x208 area, centered on larger displays with clipCol bars around it.
 */
public final class PlayCanvas extends FullCanvas implements Runnable{
	
	private GameBase game;
	private int repaintDelay = 40;
	protected final static Font font = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	//x/y drawing values to adjust drawing components to the center of the screen
	private int x,y,clipCol;
	
	protected PlayCanvas(GameBase game){
		this.game = game;
	}
	
	//if the midlet is minimized, pause the midlet operation and stop any audio playback
	protected final void hideNotify(){
		// Setting paused halts both the update loop and the repaint loop until showNotify clears
		// it.
		game.paused = true;
		game.hideScreen();
	}
	
	//if the midlet is resumed, unpause, resume previous drawing / song that hidenotify stopped
	protected final void showNotify(){
		// Only a show after hideNotify reaches the scene; any other show centers the view with
		// white bars.
		if(game.paused){
			game.paused = false;
			game.showScreen();
		}else{
			centerView(true, 0xffffff);
		}
	}
	
	//main paint routine
	protected final void paint(Graphics g){
		//set drawing font
		g.setFont(font);
		
		SpriteRenderer renderer = game.getRenderer();
		renderer.setGraphics(g);
		renderer.translate(x,y);
		game.paintScreen();
		
		// Bars are drawn after the scene, untranslated and with the full clip, so they cover
		// anything outside 176x208. A 240x320 display gives x=32, y=56.
		if(x>0 || y>0){
			renderer.translate(-x,-y);
			renderer.setClip(0,0,getWidth(),getHeight());
			renderer.setColor(clipCol);
		}
		if(y > 0){
			renderer.fillRect(0,0,getWidth(),y);
			renderer.fillRect(0,y+208,getWidth(),y+1);
		}
		if(x > 0){
			renderer.fillRect(0,y,x,208);
			renderer.fillRect(x+176,y,x+1,208);
		}
	}
	
	protected final void keyReleased(int key){
		game.releaseKey(key);
	}
	protected final void keyPressed(int key){
		game.pressKey(key);
	}
	
	//center the view if adjustToScreen is true. if not, set x,y to 0 to revert to default drawing
	public final void centerView(boolean adjustToScreen,int clipColor){
		if(adjustToScreen){
			// These are negative on displays smaller than 176x208, and no bars are then drawn on
			// that axis.
			x = (getWidth()-176)/2;
			y = (getHeight()-208)/2;
			clipCol = clipColor;
		}else{
			x = 0;
			y = 0;
		}
	}
	
	//render loop for the canvas class
	public final void run(){
		while(!game.stopRequested){
			if(!game.paused){
				repaint();
				// serviceRepaints waits for paint to finish, so each pass paints at most one
				// frame.
				serviceRepaints();
			}
			try{
				Thread.sleep(repaintDelay);
			}catch(Exception ex){}
		}
	}
}

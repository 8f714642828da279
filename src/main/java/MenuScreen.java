/*
 * Draws and drives every menu-style screen of the game, screen ids 0 to 10, with one class whose
 * behavior switches on the controller's current screen id. The controller creates it and calls
 * init, then calls update each frame from its update thread, paint from the canvas thread, and the
 * key methods on key events. init fills items for the current id; the key handlers move selected
 * through items and call controller.setScreen to change screens. Sound is started and stopped
 * through SoundManager as screens change, and the name entry screen adds a high score to the
 * shared GameData.
 */
import com.nokia.mid.ui.DirectGraphics;

public final class MenuScreen implements Scene{
	//the game's controller
	private GameController controller;
	private GameData data;
	//related bitmapfonts, their glyph tables are in GameData
	private BitmapFont font,titleFont;
	private int animateTime = 0;
	private String[] items;
	//lastKey is the key held down, repeatTime counts down frames until it is handled again
	private int selected,lastKey,repeatTime,panelW = 140,panelH = 124,
	panelX = (176-panelW)/2,panelY = (208-panelH)*2/3,visibleItems;
	private int length,height,bx,by;
	/**
	 * One alphabet index per name letter; all five start at 0, so the name begins as "AAAAA".
	 */
	private int[] letters = new int[5];
	
	//create the scene for this specific controler and game data instance
	public MenuScreen(GameController controller,GameData data){
		this.controller = controller;
		this.data = data;
	}
	
	//this is a key part of this architecture. the controller class controls all of the screen classes.
	//we can use a simple switch statement based on the current screen field and create fitting UI for the specific screen
	//the init() method is called everytime a screen is transitioned to. the controller has a field for the currently displayed
	//screen. then we use the functions specified in this class
	public final void init(){
		// Fonts are rebuilt on every init, so letter spacing must be set again after each one; the
		// title font takes 2 off each letter's advance.
		font = new BitmapFont((short)2, GameData.fontWidths,(byte)7,GameData.fontGlyphs);
		titleFont = new BitmapFont((short)18, GameData.titleFontWidths,(byte)20, GameData.titleFontGlyphs);
		titleFont.setLetterSpacing(2);
		// The single-line frame used by the press-any-key, menu, settings and pause screens: bx =
		// (176-88)>>1 = 44 centers it, and its height is two font lines, 14 px.
		length = 88;
		height = font.getLineHeight()*2;
		bx = (176-length)>>1;
		by = 166;
		// Rows that fit in the list panel at one line plus 1 px each: 124/(7+1) = 15, rounded
		// down.
		visibleItems = panelH/(font.getLineHeight()+1);
		switch(controller.getCurrentScreen()){
			case 2: SoundManager.playSound(0,true);
			break;
			
			case 3:
				// Transition 1 is set only by the pause screen's BACK TO TITLE, so RESUME GAME is
				// offered only when the main menu is reached from a paused game.
				if(controller.getTransition() == 1){
					items = new String[] { "RESUME GAME", "NEW GAME", "HIGH SCORES", "SETTING", "INSTRUCTIONS", "ABOUT" };
				}else{
					items = new String[] { "NEW GAME", "HIGH SCORES", "SETTING", "INSTRUCTIONS", "ABOUT" };
				}
				break;
			case 4:
			case 5:
				// The settings screens hold a single item whose text, not the SoundManager state,
				// records the pending choice until it is confirmed.
				items = new String[1];
				items[0] = "SOUND";
				if(SoundManager.isSoundEnabled()){
					items[0] = items[0]+" ON";
				}else{
					items[0] = items[0]+" OFF";
				}
			break;
			case 6: items = new String[] { "RESUME GAME", "SETTING", "BACK TO TITLE" } ;
				break;
			
			case 7: items = data.getHighScoreNames();
				break;
			
			// Text is wrapped to panelW-15 = 125 px, and explicit newlines become line breaks;
			// each wrapped line becomes one scrollable item.
			case 8: items = font.wrapText(("Instructions : \n"+
			"To create love combos by creating lines of three or more identical Valentines' items. More love combos will gain you more bonus time!\n"+
			"2/Up: Move cursor up\n"+
			"8/Down: Move cursor down\n"+
			"4/Left: Move cursor to the left\n"+
			"6/Right: Move cursor to the right\n"+
			"5: Lock the cursor on the item. Press 5 again on another item to interchange the positions.\n"+
			"Swapping is not allowed when:\n"+
			"The two items are not in consecutive units.\n"+
			"The swap is ineligible when creating a line with less than three identical items.").toCharArray(),panelW-15);
				break;
			case 9: items = font.wrapText(("Pixelhaus\nLovers' Match\nv.1.0.0\n\n"+
			"Program by pixelhaus.\n"+
			"(c) pixelhaus 2005.\n"+
			"All rights reserved.").toCharArray(),panelW-15);
					break;
					
			case 10: items = new String[]{"Your name: "};
			break;
		}
	}
	
	public final void onHide(){
		SoundManager.stopAll();
	}
	
	public final void onShow(){
		// On the pause screen and the in-game settings screen the menu sound is not restarted when
		// the display returns.
		if(!(controller.getCurrentScreen() == 6 || controller.getCurrentScreen() == 5)){
			SoundManager.playSound(0,true);
		}
	}
	
	public final void update(){
		switch(controller.getCurrentScreen()){
			//the update method is called from the controller systematically on every frame render.
			//if the scene has animating elements, we use that space to make the necessary operations.
			
			//page 0 is the enable sound prompt
			//page 1 is the splash screen
			//page 2 is press any key
			//page 3 is main menu, with a resume item if a game is in progress
			//page 4 is change sound from main menu
			//page 5 is change sound in game
			//page 6 is pause
			//page 7 is high score
			//page 8 is instructions
			//page 9 is about
			//page 10 is enter name for high score
			
			//show the splash for a certain number of frames
			case 1: animateTime++;
				// animateTime starts at 0 in the new object, so the splash lasts 51 updates, about
				// 2 seconds at the controller's 40 ms frame delay; setScreen builds a fresh
				// MenuScreen for screen 2, so the counter starts over there.
				if(animateTime > 50){
					//show press any key
					controller.setScreen((byte)2);
					return;
				}
				break;
			//blink counter for press any key
			case 2: animateTime++;
					// The counter cycles 0 to 24; paintPressAnyKey draws the text only while it is
					// 16 or less, so it is visible 17 frames of every 25.
					animateTime %=25;
				break;
			case 7:
			case 8:
			case 9:
			
				// Key auto-repeat for the scrolling screens: onKeyPressed sets repeatTime to 5 and
				// this counts it down, and the repeated press sets it to 5 again, so a held key
				// acts once every 5 frames until onKeyReleased sets lastKey to -9999.
				if(lastKey != -9999){
					if(this.repeatTime > 0){
						repeatTime--;
						if(repeatTime == 0){
							//repeat the held key, but this time in the update thread.
							this.onKeyPressed(lastKey);
						}
					}
				}
				break;
		}
	}
	
	//the paint method is also called on a specified delay along the render thread. here we invoke the appropriate
	//screen paint method
	public final void paint(SpriteRenderer canvas){
		switch(controller.getCurrentScreen()){
			case 0: paintSoundPrompt(canvas);
				break;
			
			case 1: paintSplash(canvas);
				break;
			case 2: paintPressAnyKey(canvas);
				break;
			case 3: paintMainMenu(canvas);
				break;
			case 4:
			case 5: paintSettings(canvas);
				break;
			case 6: paintPause(canvas);
				break;
			case 7: paintHighScores(canvas);
				break;
			case 8: paintInstructions(canvas);
				break;
			case 9: paintAbout(canvas);
				break;
			case 10: paintNameEntry(canvas);
				break;
		}
	}
	
	private void paintSoundPrompt(SpriteRenderer canvas){
		paintBackground(canvas);
		// Vertically centered: (208-7)>>1 = 100.
		font.drawAlignedText(canvas,88,(208-font.getLineHeight())>>1,"ENABLE SOUND?",(byte)1);
		paintSoftKeys(canvas,"YES","NO");
	}
	
	private void paintSplash(SpriteRenderer canvas){
		canvas.setColorRgb(255,255,255);
		canvas.fillRect(0,0,176,208);
		canvas.drawImage(0,(176-canvas.getImageWidth(0))>>1,(208-canvas.getImageHeight(0))>>1);
	}
	
	private void paintPressAnyKey(SpriteRenderer canvas){
		canvas.drawImage(1,0,0);
		paintFrame(canvas,bx,by,length,height);
		if(animateTime <= 16){
			font.drawAlignedText(canvas,88,by+4,"PRESS ANY KEY",(byte)1);
		}
	}
	
	private void paintMainMenu(SpriteRenderer canvas){
		canvas.drawImage(1,0,0);
		paintFrame(canvas,bx,by,length,height);
		font.drawAlignedText(canvas,88,by+4,items[selected],(byte)1);
		paintScrollArrows(canvas);
		paintSoftKeys(canvas,"SELECT","EXIT");
	}
	
	private void paintSettings(SpriteRenderer canvas){
		if(controller.getCurrentScreen() == 4){
			canvas.drawImage(1,0,0);
		}else{
			// The in-game settings screen fills only the band from y 138 down to the bottom, while
			// the main-menu version draws image 1 over the whole screen.
			canvas.setColor(0xff92a9);
			canvas.fillRect(0,138,176,71);
		}
		paintFrame(canvas,bx,by,length,height);
		font.drawAlignedText(canvas,88,by+4,items[selected],(byte)1);
		paintScrollArrows(canvas);
		paintSoftKeys(canvas,"SELECT","CONFIRM");
	}
	
	private void paintPause(SpriteRenderer canvas){
		canvas.setColor(0xff92a9);
		canvas.fillRect(0,138,176,71);
		titleFont.drawAlignedText(canvas,88,104,"PAUSED",(byte)1);
		paintFrame(canvas,bx,by,length,height);
		font.drawAlignedText(canvas,88,by+4,items[selected],(byte)1);
		paintScrollArrows(canvas);
		paintSoftKeys(canvas,"SELECT",null);
	}
	
	private void paintHighScores(SpriteRenderer canvas){
		paintBackground(canvas);
		titleFont.drawAlignedText(canvas,88,20,"HIGH SCORES",(byte)1);
		short[] values = data.getHighScores();
		paintFrame(canvas,panelX,panelY,panelW,panelH);
		// Shows up to visibleItems rows starting at the scroll offset selected; each row is 8 px
		// below the previous one, with the rank, the name 15 px to its right, and the score
		// right-aligned at panelX+panelW-15 = 143.
		for(int i = selected;i < selected+visibleItems && i<items.length; i++){
			font.drawText(canvas,panelX+4,panelY+10+(i-selected)*(font.getLineHeight()+1),(i+1)+". ");
			font.drawText(canvas,panelX+4+15,panelY+10+(i-selected)*(font.getLineHeight()+1),items[i]);
			font.drawAlignedText(canvas,panelX+panelW-15,panelY+10+(i-selected)*(font.getLineHeight()+1),""+values[i],(byte)2);
		}
		paintSoftKeys(canvas,null,"BACK");
		canvas.drawImage(19,panelX+panelW-canvas.getImageWidth(19),panelY-(canvas.getImageHeight(19)/2));
		if(selected != 0){
			font.drawText(canvas, panelX+panelW-10, panelY,"^");
		}
		// The down mark shows only while handleListKey still allows scrolling down.
		if(selected < items.length-visibleItems){
			font.drawText(canvas, panelX+panelW-10, panelY+panelH-10,"@");
		}
	}
	
	
	private void paintInstructions(SpriteRenderer canvas){
		paintBackground(canvas);
		titleFont.drawAlignedText(canvas,88,20,"INSTRUCTIONS",(byte)1);
		paintFrame(canvas,panelX,panelY,panelW,panelH);
		paintItems(canvas,panelX,panelY,panelW,panelH);
		paintSoftKeys(canvas,null,"BACK");		canvas.drawImage(19,panelX+panelW-canvas.getImageWidth(19),panelY-(canvas.getImageHeight(19)/2));
		if(selected != 0){
			font.drawText(canvas, panelX+panelW-10, panelY,"^");
		}
		if(selected < items.length-visibleItems){
			font.drawText(canvas, panelX+panelW-10, panelY+panelH-10,"@");
		}
	}
	
	private void paintAbout(SpriteRenderer canvas){
		paintBackground(canvas);
		titleFont.drawAlignedText(canvas,88,20,"ABOUT",(byte)1);
		paintFrame(canvas,panelX,panelY,panelW,panelH);
		paintItems(canvas,panelX,panelY,panelW,panelH);
		paintSoftKeys(canvas,null,"BACK");
		canvas.drawImage(19,panelX+panelW-canvas.getImageWidth(19),panelY-(canvas.getImageHeight(19)/2));
		if(selected != 0){
			font.drawText(canvas, panelX+panelW-10, panelY,"^");
		}
		if(selected < items.length-visibleItems){
			font.drawText(canvas, panelX+panelW-10, panelY+panelH-10,"@");
		}
	}
	
	private void paintNameEntry(SpriteRenderer canvas){
		paintBackground(canvas);
		titleFont.drawAlignedText(canvas,88,20,"HIGH SCORES",(byte)1);
		paintFrame(canvas,panelX,panelY,panelW,panelH);
		font.drawText(canvas, panelX+4, panelY+4,items[0]);
		
		// Letters are centered 10 px apart starting 20 px left of the panel's middle, x = 68 to
		// 108; the caret two rows below uses the same spacing to sit under letter selected.
		int x = panelX+(panelW>>1)-20;
		for(int i = 0; i < letters.length; i++){
			font.drawAlignedText(canvas,x+(i*10),panelY+4+(font.getLineHeight()+1),""+"ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(letters[i]),(byte)1);
		}
		font.drawAlignedText(canvas,x+(selected*10),panelY+4+2*(font.getLineHeight()+1),"^",(byte)1);
		paintSoftKeys(canvas,"CONFIRM",null);
		canvas.drawImage(19,panelX+panelW-canvas.getImageWidth(19),panelY-(canvas.getImageHeight(19)/2));
	}
	
	private void paintBackground(SpriteRenderer canvas){
		//background
		canvas.drawImage(3,0,0);
		int inc = canvas.getImageWidth(13);
		// Tiles image 13 across the top only as many whole times as fit in 176 px; a leftover
		// strip narrower than one tile is left uncovered.
		for(int i = 0; i < 176/inc; i++){
			canvas.drawImage(13,i*inc,0);
		}
	}
	
	private void paintScrollArrows(SpriteRenderer canvas){
		if(selected != 0){
			canvas.drawImage(20, bx-canvas.getImageWidth(20),by+3);
		}
		// The left arrow is hidden on the first item and the flipped right arrow on the last.
		if(selected != items.length-1){
			// The right arrow is image 20 mirrored, so one image serves both sides.
			canvas.drawManipulated(20, bx+length,by+3,DirectGraphics.FLIP_HORIZONTAL);
		}
	}
	
	private void paintItems(SpriteRenderer canvas,int x,int y,int w,int h){
		for(int i = selected;i < selected+visibleItems && i<items.length; i++){
			font.drawText(canvas, x+4, y+4+(i-selected)*(font.getLineHeight()+1),items[i]);
		}
		if(selected != 0){
			font.drawText(canvas, x+w-10, y,"^");
		}
		if(selected < items.length-visibleItems){
			font.drawText(canvas, x+w-10, y+h-10,"@");
		}
	}
	
	private void paintFrame(SpriteRenderer canvas,int x,int y,int w,int h){
		canvas.setColorRgb(98,1,96);
		canvas.fillRoundRect(x,y,w,h,3,3);
		canvas.setColorRgb(255,204,204);
		canvas.fillRoundRect(x+2,y+2,w-4,h-4,3,3);
	}
	
	private void paintSoftKeys(SpriteRenderer canvas,String option1,String option2){
		// Each soft key uses half the width of image 17, and its label is centered (w-12)/2 from
		// its screen edge, the right one mirrored from x 176.
		int w = canvas.getImageWidth(17)/2;
		int h = canvas.getImageHeight(17);
		if(option1 != null){
			canvas.drawSprite(17,0,208- h,w,h,0,0);
			font.drawAlignedText(canvas,(w-12)/2,208-font.getLineHeight()-1,option1,(byte)1);
		}if(option2 != null){
			canvas.drawSprite(17,176-w,208- h,w,h,-w,0);
			font.drawAlignedText(canvas, 176-(w-12)/2,208-font.getLineHeight()-1,option2,(byte)1);
		}
	}
	
	public final void onKeyReleased(int key){
		// -9999 is the marker that stops the auto-repeat in update.
		lastKey = -9999;
	}
	
	public final void onKeyPressed(int key){
		lastKey = key;
		// Every press, including a repeated one, restarts the 5-frame repeat countdown.
		this.repeatTime = 5;
		
		switch(controller.getCurrentScreen()){
			case 0:	handleSoundPrompt(key);
				break;
		
			// Keys are ignored while the splash is shown; it advances only on its frame count.
			case 1: return;
			case 2: controller.setScreen((byte)3);
				break;
			case 3: handleMainMenuKey(key);
				break;
			case 4:
			case 5: handleSettingsKey(key);
				break;
			case 6: handlePauseKey(key);
				break;
			case 7:
			case 8:
			case 9: handleListKey(key);
				break;
			case 10: handleNameKey(key);
				break;
		}
	}
	
	private void handleSoundPrompt(int key){
		switch(key){
			// -6 chooses sound on and -7 sound off, matching the YES and NO labels paintSoftKeys
			// draws on the left and right.
			case -6:
				SoundManager.setSoundEnabled(true); controller.setScreen((byte)1); return;
			case -7: 
				SoundManager.setSoundEnabled(false); controller.setScreen((byte)1);
				break;
		}
	}
	
	private void handleMainMenuKey(int key){
		switch(key){
			case -7:
			controller.stop();
			return;
			case 53: case -5: case -6:
			String item;
			if((item = items[selected]).equals("RESUME GAME")){
				// Transition 2 makes setScreen skip building a new screen 11 and call init on the
				// GameBoard already stored there.
				controller.setTransition((byte)2);
				SoundManager.stopAll();
				controller.setScreen((byte)11);
				return;
			}else if(item.equals("NEW GAME")){
				// Transition 0 makes setScreen clear the screen being left and build a new
				// GameBoard.
				controller.setTransition((byte)0);
				SoundManager.stopAll();
				controller.setScreen((byte)11);
				return;
			}else if(item.equals("CONTINUE")){
				SoundManager.stopAll();
				controller.setScreen((byte)11);
				return;
			}else if(item.equals("HIGH SCORES")){
				controller.setScreen((byte)7);
				return;
			}else if(item.equals("SETTING")){
				controller.setScreen((byte)4);
				return;
			}else if(item.equals("INSTRUCTIONS")){
				controller.setScreen((byte)8);
				return;
			}else if(item.equals("ABOUT")){
				controller.setScreen((byte)9);
				return;
			}
			break;
			case 52: case -3:
			if(selected > 0){
				selected--;
			}
			break;
			case 54: case -4:
			// The main menu shows one item at a time, so selected is the item index and is kept
			// within 0 to items.length-1.
			if(selected < items.length-1){
				selected++;
			}
			break;
		}
	}
	
	private void handleSettingsKey(int key){
		switch(key){
			case -7: 
			boolean sound;
			// Applies the label to SoundManager only where they differ: sound off with the label
			// ON turns it on, sound on with the label OFF turns it off; otherwise nothing changes.
			if(!(sound=SoundManager.isSoundEnabled()) && items[0].endsWith(" ON")){
				SoundManager.setSoundEnabled(true);
			}else if(sound && items[0].endsWith(" OFF")){
				SoundManager.setSoundEnabled(false);
			}
			switch(controller.getCurrentScreen()){
				//main menu
				case 4:
				// From the main menu, sound that was just turned on starts the menu sound at once;
				// the pause path returns to screen 6 without starting it.
				if(!sound && items[0].endsWith(" ON")){
					SoundManager.playSound(0,true);
				}
				controller.setScreen((byte)3);
				break;
				//pause menu
				case 5: controller.setScreen((byte)6);
				break;
			}
			return;
			case 53: case -5: case -6:
			if(selected == 0){
				// Confirming only flips the label between SOUND ON and SOUND OFF; the change takes
				// effect when -7 is pressed.
				if(items[0].endsWith(" OFF")){
					items[0] = "SOUND ON";
				}else{
					items[0] = "SOUND OFF";
				}
				return;
			}else if(selected == 1){
				if(items[1].endsWith(" OFF")){
					items[1] = "VIBRATION ON";
					SoundManager.vibrate();
				}else{
					items[1] = "VIBRATION OFF";
				}
				return;
			}
			break;
			case 52: case -3: 
			if(selected > 0){
				selected--;
			}
			break;
			case 54: case -4: 
			if(selected < items.length-1){
				selected++;
			}
			break;
		}
	}
	
	private void handlePauseKey(int key){
		switch(key){
			case 53: case -5: case -6:
			String item;
			if((item = items[selected]).equals("RESUME GAME")){
				controller.setTransition((byte)2);
				SoundManager.stopAll();
				controller.setScreen((byte)11);
				return;
			}else if(item.equals("SETTING")){
				controller.setScreen((byte)5);
				return;
			}else if(item.equals("BACK TO TITLE")){
				// Transition 1 makes setScreen keep the screen being left instead of clearing its
				// slot, and tells init on screen 3 to add RESUME GAME.
				controller.setTransition((byte)1);
				SoundManager.playSound(0,true);
				controller.setScreen((byte)3);
				return;
			}
			break;
			case 52: case -3: 
			if(selected > 0){
				selected--;
			}
			break;
			case 54: case -4: 
			if(selected < items.length-1){
				selected++;
			}
			break;
		}
	}
	private void handleListKey(int key){
		switch(key){
			case -7: controller.setScreen((byte)3);
			break;
			case 50: case -1: 
			if(selected > 0){
				selected--;
			}
			break;
			
			case 56: case -2: 
			// selected is a scroll offset here, so it stops where the last page of visibleItems
			// rows is fully shown; for lists of 15 or fewer rows the bound is zero or negative and
			// no scrolling happens.
			if(selected < items.length-visibleItems){
				selected++;
			}
			break;
		}
	}
	
	private void handleNameKey(int key){
		switch(key){
			case -6:case 53: case -5:
				// Builds the five-letter name from the alphabet indices, stores it in GameData,
				// restarts the menu sound and shows the high score list.
				String name = "";
				for(int i = 0; i < letters.length; i++){
					name = name+("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(letters[i]));
				}
				data.addHighScore(name);
				SoundManager.stopAll();
				SoundManager.playSound(0,true);
				controller.setScreen((byte)7);
				break;
			case 52: case -3: 
			if(selected > 0){
				selected--;
			}
			break;
			case 54: case -4: 
			if(selected < letters.length-1){
				selected++;
			}
			break;
			case 50: case -1:
			// Adding length-1 before the modulo steps back one letter without a negative index:
			// index 0 gives (0+25)%26 = 25, so A wraps to Z.
			letters[selected] = ((letters[selected]+"ABCDEFGHIJKLMNOPQRSTUVWXYZ".length()-1)%"ABCDEFGHIJKLMNOPQRSTUVWXYZ".length());
			return;
			case 56: case -2:
			// Steps forward one letter, wrapping Z (25) back to A (0).
			letters[selected] = ((letters[selected]+1)%"ABCDEFGHIJKLMNOPQRSTUVWXYZ".length());
			return;
		}
	}
}

package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the phone's Nokia UI extended graphics: the image drawing with a manipulation that
 * the game calls, and the horizontal flip it passes.
 */
public interface DirectGraphics {

	public static final int FLIP_HORIZONTAL = 8192;

	/**
	 * Only this method is declared; Nokia's interface declares many more.
	 */
	public void drawImage (Image img, int x, int y, int anchor, int manipulation);

}

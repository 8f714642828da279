package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the phone's Nokia UI extended graphics: the image drawing with a manipulation that
 * the game calls.
 */
public interface DirectGraphics {

	public void drawImage (Image img, int x, int y, int anchor, int manipulation);

}

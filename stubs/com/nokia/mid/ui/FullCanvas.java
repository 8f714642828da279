package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the phone's Nokia UI full-screen canvas: a MIDP Canvas in full-screen mode, so the
 * soft keys reach keyPressed as -6 and -7.
 */
public abstract class FullCanvas extends Canvas {

	/**
	 * Unlike Nokia's FullCanvas, commands can still be added.
	 */
	protected FullCanvas () {
		setFullScreenMode(true);
	}

}

package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the phone's Nokia UI DirectUtils: hands the drawing on to MIDP's Graphics.drawRegion,
 * where FLIP_HORIZONTAL is a mirror.
 */
public final class DirectUtils {

	public static DirectGraphics getDirectGraphics (final Graphics g) {

		return new DirectGraphics() {

			public void drawImage (Image img, int x, int y, int anchor, int manipulation) {

				// Other manipulation bits are ignored, unlike Nokia's flips and rotations.
				final int transform = (manipulation & DirectGraphics.FLIP_HORIZONTAL) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;

				g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);

			}

		};

	}

}

/*
 * Wraps an LCDUI Graphics with an id-indexed image cache. Images load lazily, first from
 * "/<id>.png" and otherwise from the packed image.dat. setGraphics must supply the current
 * Graphics before any drawing. drawSprite shows one frame of a strip image through a clip window.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteRenderer {
	
	private Image[] images;
	
	private Graphics graphics = null;
	private DirectGraphics directGraphics = null;
	
	private PlayCanvas canvas;
	
	protected SpriteRenderer (final short maxImage, final PlayCanvas canvas) {
		
		images = new Image[maxImage];
		this.canvas = canvas;
		
	}
	
	public final void loadImage (final int id) {
		
		try {
			
			if (images[id] == null) {
				images[id] = Image.createImage("/" + id + ".png");
			} else return;
			
		} catch (final Exception e) {
			
			// Reached when the PNG resource cannot be loaded.
			try {
				
				final DataInputStream is = Storage.openStream("/image.dat");
				
				try {
					
					final int[] s = new int[is.readInt() + 1];
					
					// An id beyond the table's count leaves the image null, so later size or draw
					// calls on it fail.
					if (id >= s.length - 1) return;
					
					for (int i=0;i<s.length;i++) s[i] = is.readInt();
					
					// Uses the same offset-table layout as sound.dat, with skip measured from the
					// end of the table.
					final byte[] data = new byte[s[id + 1] - s[id]];
					is.skip(s[id]);
					is.read(data);
					
					images[id] = Image.createImage(data, 0, data.length);
					
				} finally {
					is.close();
				}
				
			} catch (final Exception e2) {}
			
		}
		
	}
	
	private Image getImage (final int id) {
		
		if (images[id] == null) loadImage(id);
		
		return images[id];
		
	}
	
	public final int getImageWidth (final int id) {
		return getImage(id).getWidth();
	}
	
	public final int getImageHeight (final int id) {
		return getImage(id).getHeight();
	}
	
	protected final void setGraphics (final Graphics g) {
		
		graphics = g;
		directGraphics = DirectUtils.getDirectGraphics(g);
		
	}
	
	public final void drawImage (final int id, final int x, final int y) {
		graphics.drawImage(getImage(id), x, y, 0);
	}
	
	/**
	 * Clips to a w by h window at (x,y), then draws the whole image shifted by (sx,sy), so a
	 * negative sx picks a frame. Example: sx=-42 with 21-pixel frames shows the third frame. The
	 * clip stays set after the call.
	 */
	public final void drawSprite (final int id,
			final int x, final int y, final int w, final int h, final int sx, final int sy) { 
		
		setClip(x, y, w, h);
		drawImage(id, x + sx, y + sy);
		
	}
	
	public final void fillRect (final int x, final int y, final int w, final int h) {
		graphics.fillRect(x, y, w, h);
	}
	
	public final void setClip (final int x, final int y, final int w, final int h) {
		
		graphics.setClip(x, y, w, h);
		// clipRect intersects with the clip just set to the same rectangle, so the result equals
		// that rectangle.
		graphics.clipRect(x, y, w, h);
		
	}
	
	public final void setColorRgb (final int r, final int g, final int b) {
		graphics.setColor(r, g, b);
	}
	
	public final void setColor (final int rgb) {
		graphics.setColor(rgb);
	}
	
	public final void translate (final int mx, final int my) {
		graphics.translate(mx, my);
	}
	
	/**
	 * Saves the clip, widens it to the whole canvas, draws through Nokia DirectGraphics with the
	 * given manipulation, then restores the saved clip.
	 */
	public final void drawManipulated (final int id, final int x, final int y, final int manipulation) {
		
		final int sx = graphics.getClipX();
		final int sy = graphics.getClipY();
		final int sw = graphics.getClipWidth();
		final int sh = graphics.getClipHeight();
		
		setClip(0, 0, canvas.getWidth(), canvas.getHeight());
		
		directGraphics.drawImage(getImage(id), x, y, 0, manipulation);
		
		setClip(sx, sy, sw, sh);
		
	}
	
	public final void fillRoundRect (final int x, final int y, final int w, final int h,
			final int ax, final int ay) {
		
		graphics.fillRoundRect(x, y, w, h, ax, ay);
		
	}
	
}

/**
 * All glyphs sit side by side in one image strip; each one is drawn by clipping to its cell and
 * shifting the strip left by its offset.
 */
public final class BitmapFont{
	//bitmap image to use
	private short imageIndex;
	//the character widths in the image
	private byte[] widths;
	private short[] charOffsets;
	//height of the font
	private byte lineHeight;
	//supported glyphs
	private char[] glyphs;
	//spacing
	private int charSpacing;
	
	public BitmapFont(short imageIndex,byte[] widths,byte lineHeight,char[] glyphs){
		this.imageIndex= imageIndex;
		this.widths = widths;
		this.lineHeight = lineHeight;
		this.glyphs = glyphs;
		// charOffsets[i] is the sum of the widths before i; widths {4,5,3} give offsets {0,4,9}.
		charOffsets = new short[widths.length];
		for (int i = 1; i < widths.length; i++) {
			charOffsets[i] += charOffsets[i-1]+widths[i-1];
		}
	}
	
	public final void drawText(SpriteRenderer r, int x, int y, String text){
		drawChars(r,x,y,text.toCharArray(),0,text.length());
	}
	public final void drawChars(SpriteRenderer r, int x, int y, char[] chars, final int beg, final int end){
		int distance = 0,i;
		for(i = beg; i < end; i++){
			int index;
			if((index = indexOf(chars[i])) != -1){
				// Characters not in glyphs are skipped and take no space.
				r.setClip(x+distance,y,widths[index],lineHeight);
				r.drawImage(imageIndex,x+distance-charOffsets[index],y);
				// A positive charSpacing pulls letters closer, because each advance is the width
				// minus the spacing.
				distance += (widths[index]-charSpacing);
			}
		}
		// The clip goes back to the full 176x208 area after the per-glyph clips.
		r.setClip(0,0,176,208);
	}
	
	public final void drawAlignedText(SpriteRenderer r, int x, int y, String text,byte align){
		drawAlignedChars(r,x,y,text.toCharArray(),0,text.length(),align);
	}
	public final void drawAlignedChars(SpriteRenderer r, int x, int y, char[] chars, final int beg, final int end,byte align){
		// Any align value other than 1 or 2 draws left-aligned at x.
		switch(align){
			//middle align
			case 1: x-=measureWidth(chars, beg, end)/2;
			break;
			//right align
			case 2: x-=measureWidth(chars, beg, end);
				break;
		}
		drawChars(r,x,y,chars,beg,end);
	}
	
	//index of the character from the available glyphs.  if not found, return -1, userfull for measuring text
	private int indexOf(char ch){
		for(int i = 0; i < glyphs.length; i++){
			if(glyphs[i] == ch){
				return i;
			}
		}
		return -1;
	}
	
	//the width of a character, used mostly for measuring text
	public final int charWidth(char ch){
		int index;
		if((index = indexOf(ch)) != -1){
			return widths[index];
		}
		return -1;
	}
	
	//measure the complete width of a text and return the value
	public final int measureWidth(char[] data, int beg, int end){
		int i,iw = 0,n = 0;
		for(i = beg; i < end; i++){
			int cw;
			if((cw = charWidth(data[i])) != -1){
				iw+=cw;
				n++;
			}
		}
		if(n > 0){
			iw -= (n-1)*charSpacing;
		}
		return iw;
	}
	
	public final int getLineHeight(){
		return lineHeight;
	}
	
	//splits long text into lines that fit the given width
	public final String[] wrapText(char[] chars, int lineWidth){
		int[] lineCaps = new int[chars.length];
		int i = 0,index = 0;
		//split the line if a character is a newline (\n) sign or if it exceeds the width, split at the last space (if any)
		while(i < chars.length){
			int iw = 0;
			//keep track of last space position
			int ls=0;
			int j;
			for(j= i; j < chars.length; j++){
				if(chars[j] == '\n'){
					chars[j] = ' ';
					lineCaps[index++] = j+1;
					i = j+1;
					break;
				}else{
					//add char width before measuring the width for line switching to next line
					iw += charWidth(chars[j])-charSpacing;
					// A line breaks at the last space that still fits; if the line has no such
					// space, it is cut before the overflowing character.
					if(iw <= lineWidth){
						if(chars[j] == ' '){
							ls = j;
						}
					}else{
						if(ls > i){
							lineCaps[index++] = ls+1;
							i = ls+1;
						}else{
							// A glyph wider than the line still takes a line of its own.
							if(j == i) j++;
							lineCaps[index++] = j;
							i = j;
						}
						break;
					}
				}
			}
			// Reaching the end without an overflow ends the scan, and the rest becomes the last
			// line below.
			if(j == chars.length) break;
		}
		// The remainder is added as a line unless the text ended exactly at a break.
		if(i != chars.length){
			lineCaps[index++] = chars.length;
		}
		//prepare all string lines
		String[] strings = new String[index];
		int start = 0;
		for(i = 0; i < index; i++){
			int end = lineCaps[i];
			strings[i] = new String(chars, start, end-start);
			start = end;
		}
		return strings;
	}
	
	//sets the spacing taken off each letter's advance, which pulls letters closer
	public final void setLetterSpacing(int distance){
		charSpacing = distance;
	}
}

/*
 * Keeps the current game's score and a ten-row high-score table, and pairs each glyph of two
 * bitmap fonts with its width by index. The constructor reads the table from record 1 of the
 * GameScores store. addHighScore inserts a row by rank and rewrites the store, so a GameData built
 * later reads the same table back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Data shared by the screens: the fonts' glyph tables, the score of the game being played and the
 * high-score table, which is kept in a record store of its own.
 */
public final class GameData{
	
	//menu font, image 2: every glyph's width in the strip, in the order of fontGlyphs
	public static final char[] fontGlyphs = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 .:!?'/()^@-".toCharArray();
	/**
	 * 74 widths, one per char of fontGlyphs at the same index: 'I' at index 8 is 3 wide, and so is
	 * the space at index 62.
	 */
	public static final byte[] fontWidths = {
		6,6,6,6,6,6,6,6,3,6,6,6,7,6,6,6,6,6,6,6,6,6,7,6,6,6,
		5,5,5,5,5,4,5,5,2,3,5,2,6,5,5,5,5,4,5,4,5,5,6,5,5,5,
		5,5,5,5,5,5,5,5,5,5,
		3,2,2,2,5,2,4,3,3,5,5,4};
	//title font, image 18
	public static final char[] titleFontGlyphs = "ABCDEFGHIJKLMNOPQRSTUVWXYZ ".toCharArray();
	public static final byte[] titleFontWidths = {
		14,14,14,14,14,14,14,14,8,14,14,14,16,14,14,14,14,14,14,14,14,14,16,14,14,14,8};
	
	private static final String STORE = "GameScores";
	
	//score of the current game
	public int score;
	//high-score table, best first
	private String[] highScoreNames = new String[10];
	private short[] highScores = new short[10];
	
	//loads the high-score table saved by an earlier run, or starts with placeholder rows
	public GameData(){
		try{
			// A missing store makes readBytes return null, and a short record ends the reads
			// early. Either way the exception lands in the catch, which resets every row,
			// including any already read.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(Storage.readBytes(STORE,1)));
			for(int i = 0; i < highScores.length; i++){
				highScoreNames[i] = in.readUTF();
				highScores[i] = in.readShort();
			}
		}catch(Exception ex){
			for(int i = 0; i < highScores.length; i++){
				highScoreNames[i] = "-----";
				highScores[i] = 0;
			}
		}
	}
	
	public final String[] getHighScoreNames(){return highScoreNames;}
	public final short[] getHighScores(){return highScores;}
	
	//true when the finished game's score earns a place in the table
	public final boolean isHighScore(){
		return score > highScores[highScores.length-1];
	}
	
	//puts the name with the score in at its rank, drops the last row and saves the table
	public final void addHighScore(String name){
		// Walks up from the last row while the score beats the row above, so the new row lands
		// below every equal or better score: with 300,200,100,0,... a score of 150 stops at rank
		// 2. A score not above the last row keeps rank 9 and replaces that row.
		int rank = highScores.length-1;
		while(rank > 0 && score > highScores[rank-1]) rank--;
		for(int i = highScores.length-1; i > rank; i--){
			highScoreNames[i] = highScoreNames[i-1];
			highScores[i] = highScores[i-1];
		}
		highScoreNames[rank] = name;
		highScores[rank] = (short)score;
		try{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for(int i = 0; i < highScores.length; i++){
				out.writeUTF(highScoreNames[i]);
				out.writeShort(highScores[i]);
			}
			// save appends, so the old store is deleted first; the new store then holds the table
			// as record 1, the record the constructor reads.
			Storage.delete(STORE);
			Storage.save(STORE,bytes.toByteArray());
		}catch(Exception ex){}
	}
}

/**
 * A screen of the game: the controller hands it the update, paint, key and hide/show calls.
 */
public interface Scene{
	public void init();
	public void onHide();
	public void onShow();
	public void update();
	public void paint(SpriteRenderer canvas);
	public void onKeyReleased(int key);
	public void onKeyPressed(int key);
}

import javax.microedition.midlet.MIDlet;

public final class GameController extends GameBase{
	
	//game data shared by the screens
	private GameData data;
	//1 keeps the previous screen object, 2 reuses the existing target screen object
	private byte transition = 0;
	
	
	/**
	 * data is created before setScreen, because the new screen receives it.
	 */
	public GameController(MIDlet midlet,byte firstScreen,short imageCount,short maxSounds){
		super(midlet,imageCount,maxSounds);
		data = new GameData();
		//one slot per screen id
		screens = new Scene[12];
		//set the screen that will be used as a startup
		this.setScreen(firstScreen);
	}
	
	//set screen and create it if it is not yet created
	public final synchronized void setScreen(byte which){
		// Unless transition is 1, the slot of the screen being left is cleared, so a later visit
		// builds a new object.
		if(transition != 1) screens[currentScreen] = null;
		currentScreen = which;
		// With transition 2 the target slot must already hold an object, because init is called on
		// it directly.
		if(transition == 2){
			//skip creation if the game is resumed
		}else{
			switch(which){
				//enable sound prompt
				case 0:
				//splash screen
				case 1:
				//press any key
				case 2:
				//main menu
				case 3:
				//settings listed in the main menu
				case 4:
				//settings listed as the game is paused
				case 5:
				//pause screen
				case 6:
				//high scores
				case 7:
				//instructions
				case 8:
				//about
				case 9:
				//enter name for high scores
				case 10:
					screens[which] = new MenuScreen(this,data);
					
					break;
				//game screen
				case 11:
					screens[which] = new GameBoard(this,data);
					break;
			}
		}
		//we have a screen object, so lets make the necessary initialization in the init() method
		screens[which].init();
	}
	
	public final void setTransition(byte type){
		transition = type;
	}
	
	public final int getTransition(){
		return transition;
	}
}

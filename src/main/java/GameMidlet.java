import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet{
	
	private static boolean started = false;
	
	//called from the application manager system to start the current midlet
	//creates and starts the game controller only once
	public final void startApp(){
		// The static flag keeps a later startApp call from building a second controller and second
		// pair of threads.
		if(!started){
			GameController control = new GameController(this,(byte)0,(short)25,(short)2);
			control.start();
			started = true;
		
		}
	}
	
	//implement these to fulfill the midlet contract, but dont have to do anything.
	public final void pauseApp(){}
	public final void destroyApp(boolean unconditional){}
	
}

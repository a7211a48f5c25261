/*
 * Serves as the MIDlet entry point. startApp builds the game only when nothing is on screen yet.
 * begain creates the canvas and the game thread, links each to the other, sets state 0, shows the
 * canvas and starts the thread. exit runs destroyApp and then notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class  Sango extends MIDlet 
{ 
    MyGameCanvas gamecanvas; 
    GameThread gameThread;
    public Sango()
    {
    }
    public void startApp()
    {
    	Displayable  d = Display.getDisplay(this).getCurrent();
    	// On resume a displayable is already current, so the game is not rebuilt.
    	if( d == null )//不是恢复时，才开始的
    	{
    		 begain();
    	}
    }
    public void begain()
    { 
    	gamecanvas = null;
        gameThread = null; 
        
        try {//回收内存后延时2秒
            // Garbage is collected and the code waits 2000 ms; any exception, such as an
            // interrupt, is ignored.
            System.gc();
            Thread.sleep(2000);
        }
        catch (Exception e) {
        }

         gamecanvas = new MyGameCanvas(this);
         gameThread = new GameThread();
         
         // The thread and canvas are linked before the thread starts, so it runs with its canvas
         // already set.
         gameThread.setGameCanvas(gamecanvas);
          
         gamecanvas.setGameThread( gameThread );
         gamecanvas.setGameState( (byte)0 );
         
         Display.getDisplay(this).setCurrent(gamecanvas);
         gameThread.start();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
    
    public void exit() 
    {
        destroyApp(true);
        notifyDestroyed();
    }
}

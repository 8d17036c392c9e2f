/*
 * Shows the game canvas on first start; exit drops its thread reference, releases its images, then
 * reports the MIDlet destroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SnakesMidlet extends MIDlet
{
	public SnakesCanvas canvas = new SnakesCanvas(this);

	public Display disp = Display.getDisplay(this);

	public void startApp()
	{
		// Resuming after a pause keeps the current screen instead of resetting it.
		if(disp.getCurrent() == null) disp.setCurrent(canvas);
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
	}

	public void exit()
	{
		if(canvas!=null)
		{
			if(canvas.gameThread!=null) canvas.gameThread = null;
			canvas.releaseImages();
			canvas = null;
		}
		destroyApp(true);
		notifyDestroyed();
	}
}

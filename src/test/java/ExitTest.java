import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

public class ExitTest extends GameHarness
{
	// The Exit row ends the game and the host destroys the MIDlet; so does the top-right
	// icon (the back key) on the list of a MIDlet started again.
	@Test
	public void exitRowAndListIconDestroyTheMidlet() throws InterruptedException
	{
		openMenu();
		tapRow(5);
		assertNull(midlet.canvas);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		startHost();
		openMenu();
		tap(340, 30);
		assertNull(midlet.canvas);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class OptionsTest extends GameHarness
{
	// A tap flips the sound option, both options are stored as record 1 of "Settings", the
	// next start reads them back, and with sound off a roll starts no sound.
	@Test
	public void soundOffIsStoredReadBackAndSilencesTheDice() throws Exception
	{
		openMenu();
		tapRow(2);
		assertEquals(2, SnakesCanvas.menuPage);
		tap(180, 350);
		assertEquals(0, canvas.settings[0]);
		assertArrayEquals(new byte[] { 0, 1 }, RecordStore.openRecordStore("Settings", false).getRecord(1));
		canvas.keyPressed(-7);
		newGame();
		canvas.keyPressed(Canvas.KEY_NUM1);
		tap(180, 300);
		tickUntil(() -> SnakesCanvas.gameState == 2);
		Thread.sleep(300);
		assertEquals(-1, SoundPlayer.getLastType(canvas.sound));
		SnakesCanvas next = new SnakesCanvas(midlet);
		next.gameThread = null;
		assertArrayEquals(new byte[] { 0, 1 }, next.settings);
	}
}

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// By name, so that theBackKey... runs last: it leaves a paused game, whose list has one more row.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends GameHarness
{
	@Before
	public void openList() throws InterruptedException
	{
		if (canvas.gameThread != null) openMenu();
		if (SnakesCanvas.menuPage != 0) canvas.keyPressed(-7);
	}

	// A press highlights a row, a release elsewhere opens nothing, a release on it opens it,
	// and FIRE opens the highlighted row.
	@Test
	public void aRowOpensOnReleaseOverTheHighlightAndOnFire()
	{
		assertEquals(6, SnakesCanvas.menuItemCount);
		canvas.pointerPressed(180, rowY(2));
		assertEquals(2, SnakesCanvas.menuSelection);
		canvas.pointerReleased(180, rowY(3));
		assertEquals(0, SnakesCanvas.menuPage);
		canvas.pointerReleased(180, rowY(2));
		assertEquals(2, SnakesCanvas.menuPage);
		canvas.keyPressed(-7);
		press(Canvas.FIRE);
		assertEquals(2, SnakesCanvas.menuPage);
	}

	// The help text scrolls by dragging it or its thumb, within 0..382, and the top-right
	// icon returns to the list with Help highlighted.
	@Test
	public void helpScrollsWithinItsBounds()
	{
		tapRow(1);
		assertEquals(1, SnakesCanvas.menuPage);
		canvas.pointerPressed(150, 400);
		canvas.pointerDragged(150, 300);
		assertEquals(100, canvas.menuScroll);
		assertEquals(190, canvas.helpY);
		canvas.pointerPressed(150, 500);
		canvas.pointerDragged(150, 95);
		assertEquals(382, canvas.menuScroll);
		assertEquals(440, canvas.helpY);
		canvas.pointerPressed(330, 440);
		canvas.pointerDragged(330, 340);
		assertEquals(340, canvas.helpY);
		assertEquals(250 + 340 / 15, canvas.menuScroll);
		canvas.pointerPressed(150, 100);
		canvas.pointerDragged(150, 600);
		assertEquals(0, canvas.menuScroll);
		assertEquals(90, canvas.helpY);
		tap(340, 30);
		assertEquals(0, SnakesCanvas.menuPage);
		assertEquals(1, SnakesCanvas.menuSelection);
	}

	// The back key returns from each page to the list with that page's row highlighted, in the
	// list and in the paused list, so FIRE opens the same page again.
	@Test
	public void theBackKeyHighlightsTheRowThatOpenedThePage() throws InterruptedException
	{
		int[] pages = { 1, 2, 5, 3 };
		for (int paused = 0; paused < 2; paused++)
		{
			for (int row = 0; row < pages.length; row++)
			{
				tapRow(row + 1 + paused);
				assertEquals(pages[row], SnakesCanvas.menuPage);
				canvas.keyPressed(-7);
				assertEquals(0, SnakesCanvas.menuPage);
				assertEquals(row + 1 + paused, SnakesCanvas.menuSelection);
				press(Canvas.FIRE);
				assertEquals(pages[row], SnakesCanvas.menuPage);
				canvas.keyPressed(-7);
			}
			newGame();
			canvas.keyPressed(-7);
		}
	}

	static int countPixels(int x, int y, int width, int rgb)
	{
		int[] row = new int[width];
		frame.getRGB(row, 0, width, x, y, width, 1);
		int count = 0;
		for (int pixel : row) if ((pixel & 0xffffff) == rgb) count++;
		return count;
	}

	// About and Version draw their texts with the bitmap font (the white placeholder sheet),
	// and Version its logo.
	@Test
	public void aboutAndVersionDrawTheirTexts()
	{
		tapRow(3);
		assertEquals(5, SnakesCanvas.menuPage);
		canvas.paint(frame.getGraphics());
		assertTrue(countPixels(60, 255, 230, 0xffffff) > 100);
		canvas.keyPressed(-7);
		tapRow(4);
		assertEquals(3, SnakesCanvas.menuPage);
		canvas.paint(frame.getGraphics());
		assertTrue(countPixels(0, 275, 360, 0xffffff) > 50);
		assertTrue(countPixels(0, 360, 360, 0x2850c8) > 100);
	}

	// The title opens the menu at a tap or FIRE only once it has shown for ten ticks and the menu
	// images are in.
	@Test
	public void aTitleWaitsTenTicksForATap() throws InterruptedException
	{
		canvas.setScreen((byte) 2);
		// while the menu images are still loading, a tap past ten ticks waits for them
		SnakesCanvas.tickCounter = 11;
		tap(180, 300);
		assertTrue(SnakesCanvas.screen == 2 || canvas.assetsLoaded);
		await(() -> canvas.assetsLoaded);
		SnakesCanvas.tickCounter = 10;
		tap(180, 300);
		assertEquals(2, SnakesCanvas.screen);
		SnakesCanvas.tickCounter = 11;
		press(Canvas.FIRE);
		assertEquals(3, SnakesCanvas.screen);
	}
}

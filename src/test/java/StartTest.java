/*
 * Polls the shared screen field from host start to the menu list, recording each screen passed,
 * then opens a new game and checks both players wait unstarted at 0.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends GameHarness
{
	// Splash, title with Loading dots, then the menu list by itself; New game opens the board.
	@Test
	public void startsThroughSplashAndTitleToTheMenu() throws InterruptedException
	{
		List<Integer> screens = new ArrayList<Integer>();
		for (int i = 0; i < 2000 && SnakesCanvas.screen != 3; i++)
		{
			// A screen is added only when it differs from the last one recorded, so each shows
			// once, in order.
			if (screens.isEmpty() || screens.get(screens.size() - 1) != SnakesCanvas.screen) screens.add((int) SnakesCanvas.screen);
			Thread.sleep(5);
		}
		// The loop ends before recording screen 3, or after 2000 polls of 5 ms, so the final
		// screen is added here.
		screens.add((int) SnakesCanvas.screen);
		assertEquals(Arrays.asList(0, 2, 3), screens);
		assertEquals(0, SnakesCanvas.menuPage);
		openMenu();
		newGame();
		assertEquals(0, canvas.players[0].position);
		assertEquals(0, canvas.players[1].position);
		assertEquals(-1, canvas.players[0].started);
		assertEquals(-1, canvas.players[1].started);
	}
}

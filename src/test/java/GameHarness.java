import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts SnakesMidlet in MicroEmulator's headless host, once per test class (surefire gives each
 * class a JVM of its own), and drives the canvas as the host does: taps, keys and frames.
 */
public abstract class GameHarness
{
	static SnakesMidlet midlet;

	static SnakesCanvas canvas;

	static Image frame;

	@BeforeClass
	public static void startHost()
	{
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "360", "640", "SnakesMidlet" });
		midlet = (SnakesMidlet) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.canvas;
		frame = Image.createImage(360, 640);
	}

	/** Waits, with the canvas's own loop or loader threads running, until the condition holds. */
	static void await(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	/** Lets the splash and title run by themselves to the menu list, then stops the game loop. */
	static void openMenu() throws InterruptedException
	{
		await(() -> SnakesCanvas.screen == 3 && canvas.assetsLoaded);
		Thread loop = canvas.gameThread;
		canvas.gameThread = null;
		loop.join();
	}

	static void tap(int x, int y)
	{
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
	}

	/** The middle of a row of the menu list. */
	static int rowY(int row)
	{
		return SnakesCanvas.boardY + row * SnakesCanvas.menuSpacing + 12;
	}

	static void tapRow(int row)
	{
		tap(180, rowY(row));
	}

	static void press(int gameAction)
	{
		canvas.keyPressed(canvas.getKeyCode(gameAction));
	}

	/** New game from the list, paused or not, once the game images are in. */
	static void newGame() throws InterruptedException
	{
		if (SnakesCanvas.screen == 4) canvas.keyPressed(-7);
		tapRow(SnakesCanvas.paused ? 1 : 0);
		await(() -> SnakesCanvas.screen == 4 && canvas.assetsLoaded);
	}

	/** One frame of the loop on the game screen: the update, then the paint the host asks for. */
	static void tick()
	{
		canvas.updateGame();
		canvas.paint(frame.getGraphics());
	}

	static void tickUntil(BooleanSupplier condition)
	{
		for (int i = 0; i < 20000 && !condition.getAsBoolean(); i++) tick();
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Player 0 rolls the faces a digit key sets, by a tap; play goes on until it keeps the turn,
	 * passes it or wins. Tells whether what shown names (a picture, the band) showed on the way.
	 */
	static boolean roll(int digitKey, BooleanSupplier shown)
	{
		canvas.keyPressed(digitKey);
		tap(180, 300);
		boolean[] seen = { false };
		tickUntil(() -> {
			seen[0] |= shown.getAsBoolean();
			return SnakesCanvas.gameState == 0 && canvas.currentPlayer == 0 || SnakesCanvas.gameState == 7 || SnakesCanvas.gameState == 6;
		});
		return seen[0];
	}

	static void roll(int digitKey)
	{
		roll(digitKey, () -> false);
	}

	/** Lets the second player play its turns until it is player 0's roll again. */
	static void playOn()
	{
		tickUntil(() -> SnakesCanvas.gameState == 0 && canvas.currentPlayer == 0);
	}

	/** Stands a started player on a square of the main board, as the serpentine numbers them. */
	static void place(Player player, int square)
	{
		player.position = square;
		player.row = 14 - (square - 1) / 10;
		player.column = (player.row % 2 == 0) ? (square - 1) % 10 : 9 - (square - 1) % 10;
		player.started = 0;
	}
}

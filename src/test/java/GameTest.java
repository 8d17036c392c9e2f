import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameTest extends GameHarness
{
	@Before
	public void openGame() throws InterruptedException
	{
		if (canvas.gameThread != null) openMenu();
		newGame();
	}

	static Player me()
	{
		return canvas.players[0];
	}

	// New game loads the game images behind LOADING, a second tap meanwhile waits for them,
	// then both players wait at 0.
	@Test
	public void newGameLoadsTheImagesThenWaitsForPlayerZero() throws InterruptedException
	{
		canvas.keyPressed(-7);
		SnakesCanvas.dice0Image = null;
		tapRow(1);
		assertEquals(3, SnakesCanvas.screen);
		assertFalse(canvas.assetsLoaded);
		// a second tap once the dice are in, but not yet the board, waits for the loader too
		await(() -> SnakesCanvas.dice0Image != null);
		tapRow(1);
		assertTrue(SnakesCanvas.screen == 3 || canvas.assetsLoaded);
		await(() -> SnakesCanvas.screen == 4);
		assertTrue(SnakesCanvas.dice0Image != null && canvas.boardImage != null);
		assertEquals(0, SnakesCanvas.gameState);
		assertEquals(0, canvas.currentPlayer);
		assertFalse(SnakesCanvas.paused);
		for (Player player : canvas.players)
		{
			assertEquals(0, player.position);
			assertEquals(-1, player.started);
		}
	}

	// A total of 1 starts player 0 on square 1 and gives another turn; then a 2 walks on and passes
	// the turn.
	@Test
	public void aOneStartsThePlayerAndATwoPassesTheTurn()
	{
		roll(Canvas.KEY_NUM1);
		assertEquals(0, me().started);
		assertEquals(1, me().position);
		assertEquals(0, canvas.currentPlayer);
		roll(Canvas.KEY_NUM2);
		assertEquals(3, me().position);
		assertEquals(14, me().row);
		assertEquals(2, me().column);
		assertEquals(7, SnakesCanvas.gameState);
		assertEquals(1, canvas.currentPlayer);
	}

	// A 2 leaves an unstarted player 0 waiting, and the second player rolls and moves by itself.
	@Test
	public void theSecondPlayerRollsByItself()
	{
		roll(Canvas.KEY_NUM2);
		assertEquals(0, me().position);
		assertEquals(-1, me().started);
		playOn();
		assertEquals(0, canvas.players[1].started);
		assertTrue(canvas.players[1].position > 0);
	}

	// 1, 5, 6 and 12 (0 + 0) keep the turn; any other total passes it.
	@Test
	public void twelveKeepsTheTurnAndFourPassesIt()
	{
		place(me(), 20);
		roll(Canvas.KEY_NUM0);
		assertEquals(32, me().position);
		assertEquals(0, SnakesCanvas.gameState);
		assertEquals(0, canvas.currentPlayer);
		roll(Canvas.KEY_NUM8);
		assertEquals(36, me().position);
		assertEquals(1, canvas.currentPlayer);
	}

	// Ending on the foot at square 7 climbs to square 13.
	@Test
	public void aLadderClimbsAndGainsItsSquares()
	{
		place(me(), 1);
		assertTrue(roll(Canvas.KEY_NUM4, () -> canvas.showingLadder));
		assertEquals(0, SnakesCanvas.gameState);
		assertEquals(13, me().position);
		assertEquals(13, me().row);
		assertEquals(7, me().column);
	}

	/** Player 0 walks from 12 onto the head at 15, slides to 3 and takes form 7. */
	static void bite()
	{
		place(me(), 12);
		assertTrue(roll(Canvas.KEY_NUM3, () -> canvas.showingSnake));
	}

	// A snake's head shows the bad karma, slides to the tail, loses its squares and gives its
	// form.
	@Test
	public void aSnakeSlidesLosesItsSquaresAndGivesItsForm()
	{
		bite();
		assertEquals(3, me().position);
		assertEquals(14, me().row);
		assertEquals(2, me().column);
		assertEquals(7, canvas.playerForm[0]);
		assertEquals(1, canvas.pieceSet[0]);
		assertEquals(0, me().innerPosition);
	}

	// With a form, player 0 plays the mini board: its snake, its ladder, a refused roll past
	// 20, and 20 returns it to the main board with the star.
	@Test
	public void theMiniBoardHasItsOwnSnakeLadderAndEnd()
	{
		bite();
		playOn();
		assertEquals(0, canvas.boardMode);
		roll(Canvas.KEY_NUM4);
		roll(Canvas.KEY_NUM4);
		assertEquals(13, me().innerPosition);
		roll(Canvas.KEY_NUM3);
		assertEquals(5, me().innerPosition);
		assertEquals(3, me().innerRow);
		assertEquals(4, me().innerColumn);
		playOn();
		roll(Canvas.KEY_NUM7);
		assertEquals(10, me().innerPosition);
		roll(Canvas.KEY_NUM2);
		assertEquals(18, me().innerPosition);
		assertEquals(0, me().innerRow);
		assertEquals(2, me().innerColumn);
		playOn();
		assertTrue(roll(Canvas.KEY_NUM3, () -> canvas.showingMessage));
		assertEquals(3, canvas.totalRoll);
		assertEquals(18, me().innerPosition);
		assertEquals(1, canvas.currentPlayer);
		playOn();
		assertTrue(roll(Canvas.KEY_NUM2, () -> canvas.starActive));
		assertEquals(-1, canvas.playerForm[0]);
		assertEquals(-1, me().innerPosition);
		assertEquals(3, me().position);
	}

	// A roll that would pass 160 is refused with the total on the band, and the turn passes.
	@Test
	public void aRollPastTheEndIsRefused()
	{
		place(me(), 157);
		assertTrue(roll(Canvas.KEY_NUM8, () -> canvas.showingMessage));
		assertEquals(4, canvas.totalRoll);
		assertEquals(157, me().position);
		assertEquals(1, canvas.currentPlayer);
	}

	// Reaching 160 ends the game, saves the games-played record, and a tap returns to the menu.
	@Test
	public void reaching160WinsAndSavesTheRecord() throws Exception
	{
		RecordStore.openRecordStore("NOOFGAME", false).setRecord(1, new byte[] { 0, 0, 0, 5 }, 0, 4);
		place(me(), 157);
		roll(Canvas.KEY_NUM3);
		assertEquals(6, SnakesCanvas.gameState);
		assertEquals(160, me().position);
		assertEquals(0, canvas.currentPlayer);
		assertArrayEquals(new byte[] { 0, 0, 0, 0 }, RecordStore.openRecordStore("NOOFGAME", false).getRecord(1));
		tap(180, 300);
		assertEquals(3, SnakesCanvas.screen);
		assertFalse(SnakesCanvas.paused);
	}

	// The top-right icon and hideNotify pause into the menu with Continue; Continue shows the
	// paused game, a tap resumes it with its sound; New game while paused starts over.
	@Test
	public void pauseContinueAndStartOver() throws InterruptedException
	{
		roll(Canvas.KEY_NUM1);
		canvas.keyPressed(Canvas.KEY_NUM1);
		tap(180, 300);
		tick();
		canvas.pointerPressed(340, 30);
		assertTrue(SnakesCanvas.paused);
		assertEquals(3, SnakesCanvas.screen);
		assertEquals(7, SnakesCanvas.menuItemCount);
		tapRow(0);
		assertEquals(4, SnakesCanvas.screen);
		int diceFrameA = canvas.diceFrameA;
		tick();
		assertEquals(diceFrameA, canvas.diceFrameA);
		SoundPlayer.setLastType(canvas.sound, -1);
		tap(180, 300);
		assertFalse(SnakesCanvas.paused);
		await(() -> SoundPlayer.getLastType(canvas.sound) == 0);
		assertEquals(1, SnakesCanvas.gameState);
		canvas.hideNotify();
		assertTrue(SnakesCanvas.paused);
		tapRow(1);
		assertEquals(4, SnakesCanvas.screen);
		assertFalse(SnakesCanvas.paused);
		assertEquals(0, SnakesCanvas.gameState);
		assertEquals(0, me().position);
	}

	// The digit and arrow keys set player 0's faces, FIRE rolls, '*' steps an animation on
	// and the left soft key puts the game back to state 0.
	@Test
	public void theKeypadSetsTheFacesAndDrivesTheGame()
	{
		int[][] faces = { { Canvas.KEY_NUM1, 1, 0 }, { Canvas.KEY_NUM2, 1, 1 }, { Canvas.KEY_NUM3, 3, 0 }, { Canvas.KEY_NUM4, 3, 3 }, { Canvas.KEY_NUM7, 3, 2 }, { Canvas.KEY_NUM8, 3, 1 }, { Canvas.KEY_NUM0, 0, 0 }, { canvas.getKeyCode(Canvas.UP), 1, 1 }, { canvas.getKeyCode(Canvas.DOWN), 3, 1 }, { canvas.getKeyCode(Canvas.LEFT), 3, 3 } };
		for (int[] key : faces)
		{
			canvas.keyPressed(key[0]);
			assertEquals(key[1], canvas.rollA);
			assertEquals(key[2], canvas.rollB);
		}
		press(Canvas.FIRE);
		assertEquals(1, SnakesCanvas.gameState);
		canvas.keyPressed(Canvas.KEY_STAR);
		assertEquals(1, canvas.animStep);
		canvas.keyPressed(-6);
		assertEquals(0, SnakesCanvas.gameState);
	}

	// With the sound option on, the dice sound is started and looped while they tumble.
	@Test
	public void theDiceSoundLoopsWhileTheyTumble() throws InterruptedException
	{
		SoundPlayer.setLastType(canvas.sound, -1);
		tap(180, 300);
		await(() -> SoundPlayer.getLastType(canvas.sound) == 0);
		assertEquals("/res/sound/dice.amr", SoundPlayer.getResourceName(canvas.sound));
		assertTrue(SoundPlayer.isLooping(canvas.sound));
	}
}

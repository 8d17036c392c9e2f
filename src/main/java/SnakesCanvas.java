/*
 * Runs a two-player snakes and ladders game on a MIDP GameCanvas: a thread started in the
 * constructor ticks at least 30 ms apart, updates the current screen (splash 0, loading 2, menu 3,
 * game 4) and repaints, while paint hands drawing to the method for that screen. Inside the game,
 * setGameState enters and updateGame advances a turn machine: 0 waits for a tap, 1 tumbles the
 * dice, 2 steps the token, 3 resolves snakes, ladders and extra turns, 4 slides down a snake, 5
 * climbs a ladder, 6 shows the end band and 7 hands the turn over. A main-board snake bite gives
 * the player one of eight forms and puts it on a small board of 5 columns and 4 rows, which it
 * must finish at inner position 20 before returning. Key and pointer events all go through
 * keyPressed; images load on helper threads that raise assetsLoaded, and two option toggles and a
 * game counter persist in record stores.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Key events are left on by the constructor, and the class is its own Runnable: run is the game
 * loop, and the fields below are read and written both by that loop and by the key, pointer and
 * visibility callbacks.
 */
public class SnakesCanvas extends GameCanvas implements Runnable {

	/**
	 * Owning MIDlet; exitGame calls its exit.
	 */
	public SnakesMidlet midlet;

	/**
	 * The loop in run continues only while this field refers to the thread running it, so setting
	 * it to null, as exitGame does, ends the loop after the current tick.
	 */
	public Thread gameThread;

	public Image boardImage;

	/**
	 * Set at the start of each paint so the draw helpers can use it without a parameter; it is
	 * only meaningful during a paint call.
	 */
	public Graphics g;

	/**
	 * Start time of the current tick, taken in run to pad every tick to 30 ms.
	 */
	public long frameStart;

	public long frameTime;

	/**
	 * Logical drawing size, fixed at 360 by 640 in the constructor; the layout constants in the
	 * draw and hit-test code assume it.
	 */
	public static int viewWidth;

	public static int viewHeight;

	/**
	 * Physical size used for the black backdrop in paint; set equal to the view size, so the
	 * centering offsets below come out as zero.
	 */
	public static int screenWidth;

	public static int screenHeight;

	/**
	 * Half the spare space on each axis, applied with translate in paint to center the view; with
	 * equal sizes (360 - 360) >> 1 = 0.
	 */
	public static int offsetX;

	public static int offsetY;

	/**
	 * World size of the board image in pixels, 980 by 1514 from resetGame; updateCamera clamps the
	 * scroll so the view stays inside it.
	 */
	public static int worldWidth;

	public static int worldHeight;

	/**
	 * Top-left corner of the view in world coordinates, recomputed by updateCamera every game
	 * tick; drawGame translates by its negative to draw world content.
	 */
	public static int scrollX;

	public static int scrollY;

	/**
	 * Menu sub-page: 0 label list, 1 scrolling help, 2 two on/off toggles, 3 version and logo, 5
	 * about text; the back key also handles a page 4.
	 */
	public static byte menuPage;

	/**
	 * Turn state of the game screen, assigned only inside setGameState so each state's entry work
	 * runs; updateGame advances states 1 to 5 and 7 on each tick, and keyPressed drives 0, 6 and
	 * 8.
	 */
	public static byte gameState;

	/**
	 * Current screen: 0 splash logo, 1 blank, 2 title with loading text, 3 menu, 4 game. Changed
	 * through setScreen, which resets counters and starts loaders for the new screen.
	 */
	public static byte screen;

	/**
	 * Frame counter for the splash and loading timers; in the game it is zeroed by
	 * setGameState(2), wrapped at 20 by drawGame and tested modulo 8 in animateRoll.
	 */
	public static int tickCounter;

	/**
	 * Number of labels in the main menu list: 7 while a game is paused, with the extra first label
	 * resuming it, otherwise 6.
	 */
	public static int menuItemCount;

	/**
	 * Highlighted label in the main menu, counted on screen from the top. When not paused the
	 * action index is one higher, because the unpaused list hides the strip's first label;
	 * keyPressed adds that one before choosing the action.
	 */
	public static int menuSelection;

	/**
	 * True after the back key left a running game. It adds the resume label to the menu, stops
	 * updateGame from advancing, and makes the next tap in the game resume instead of rolling.
	 */
	public static boolean paused;

	/**
	 * Shared origin: on the main menu page the top-left of the label list (95, 200 or 210), on the
	 * game screen the board origin added to board coordinates, zeroed by setScreen(4).
	 */
	public static int boardX;

	public static int boardY;

	public static int menuSpacing;

	/**
	 * Height of one label, one seventh of the menu strip image, because the strip stacks seven
	 * labels.
	 */
	public static int menuItemHeight;

	public static int menuItemWidth;

	/**
	 * The two players; index 0 rolls on a tap and index 1 rolls by itself when its turn starts.
	 * Recreated by every resetGame.
	 */
	public Player[] players;

	public Random random;

	/**
	 * currentX and currentY are the main-board camera follow point, moved 15 px per tick toward
	 * targetX and targetY by updateGame; animX and animY hold the token's position during a snake
	 * slide or ladder climb.
	 */
	public int currentX, currentY, targetX, targetY, animY, animX;

	/**
	 * 0 or 1; toggled by setGameState(7).
	 */
	public int currentPlayer;

	/**
	 * Row of snakeTiles or ladderTiles chosen by checkSnakeTile or checkLadderTile for the coming
	 * slide or climb, 0 for the single mini-board snake or ladder, and -1 when none is pending.
	 */
	public int jumpIndex = -1;

	/**
	 * Path points or ladder steps already taken in states 4 and 5; reset to 0 when the jump ends.
	 */
	public int animStep;

	/**
	 * Top-left corners of the two dice while they bounce, in screen coordinates.
	 */
	public int bounceX1, bounceX2, bounceY1, bounceY2;

	/**
	 * Size of one frame of the tumble strip, also used as the collision box of each die.
	 */
	public static int diceWidth = 75;

	public static int diceHeight = 75;

	/**
	 * Faces of the two dice as 0..3 from Math.abs(nextInt() % 4). Their sum is the move, except
	 * that 0 and 0 counts as 12, so a roll totals 1 to 6 or 12; 0 and 1 is the 1 needed to start.
	 */
	public int rollA, rollB;

	/**
	 * Frame shown by each die: 0..13 in the tumble strip while rolling, then the face in the
	 * result strip.
	 */
	public int diceFrameA, diceFrameB;

	/**
	 * Completed passes through the tumble strip; reaching 2 ends the tumble.
	 */
	public int rollCount;

	/**
	 * Squares to move, derived from rollA and rollB by animateRoll and again by updateGame state
	 * 3.
	 */
	public int totalRoll;

	/**
	 * True between choosing and committing one single-square move in advanceToken; while set,
	 * advanceToken only advances the sliding frame.
	 */
	public boolean stepping;

	/**
	 * Multi-use tick counter for timed pauses: karma overlay, post-roll wait, star animation,
	 * overshoot notice and turn handover. The main-board camera easing in updateGame zeroes it
	 * when the follow point snaps onto its target, so those pauses count from the camera's
	 * arrival.
	 */
	public int waitCounter;

	/**
	 * Starting speed in pixels per sub-step for both dice on both axes.
	 */
	public int baseSpeedX = 5;

	public int baseSpeedY = 5;

	/**
	 * Current dice velocities; reversed on walls and collisions and halved during the slowdown in
	 * animateRoll.
	 */
	public int velX1, velX2, velY1, velY2;

	/**
	 * Sub-step of a square move, 1..8; the drawers offset the token by frameIndex * 10 px, so it
	 * covers 80 of the 88 px between squares before the move commits.
	 */
	public int frameIndex;

	/**
	 * Direction of the single-square move in progress: 0 left, 1 right, 2 up a row, 3 onto the
	 * board from the start; -1 when no move runs, which makes the draw code show the tokens at
	 * rest.
	 */
	public int moveAnim;

	/**
	 * Squares already moved this turn; advanceToken stops stepping when it reaches totalRoll.
	 */
	public int moveSteps;

	public static Image logoImage;

	public static Image splashBg;

	public static Image splashTitle;

	/**
	 * [0] plain and [1] highlighted label strips with seven labels stacked vertically; a label is
	 * shown by clipping to one label height and shifting the strip up.
	 */
	public static Image[] menuTexts;

	/**
	 * Tumble strip with 75 px frames, indexed by diceFrameA and diceFrameB while rolling.
	 */
	public static Image dice0Image;

	/**
	 * Result strip with 67 px frames, one per face 0..3.
	 */
	public static Image dice1Image;

	/**
	 * Plain token per player, used while that player has no form.
	 */
	public Image[] playerImages;

	/**
	 * Turn banner strip drawn on the main board; player 0 uses its first 19 px row, player 1 the
	 * second.
	 */
	public Image textImage;

	/**
	 * Bitmap font sheet read by drawText in columns of 16 glyphs.
	 */
	public Image[] fontImages;

	public Image logo, optionIcon, soundIcon, onIcon, moveIcon, continueIcon,
			smallBand, bigBand, numberImage, helpLine, helpSelection;

	public static final String helpText[] = { "SNAKES AND LADDERS\n\n"

			+ " TOUCH THE SCREEN TO ROLL THE DICE. YOU'VE TO ROLL '1' TO BEGIN THE GAME. YOU ADVANCE BY THE NUMBER OF SQUARES"

			+ " INDICATED BY THE ROLL OF THE DICE.\n\n" + "TO WIN THE GAME, YOU'VE TO REACH THE TARGET(160TH SQUARE) FIRST."

			+ "\n\nAS YOU PROCEED TO THE TARGET, LADDERS WILL SPEED"

			+ " UP YOUR JOURNEY, WHILE SNAKES WILL KEEP YOU FROM REACHING IT.\n\nEVERY TIME YOU'RE BITTEN BY A SNAKE, YOU'LL TAKE"

			+ " A DIFFERENT FORM.\n\nTO RESTORE YOUR ORGINAL FORM, YOU'VE TO SUCCESSFULLY COMPLETE A 'MINI SNAKE & LADDER' GAME."

			+ "\n\nA PLAYER WHO ROLLS A 1,5,6 & 12 WITH THEIR DIE MAY, AFTER MOVING, IMMEDIATELY TAKE ANOTHER TURN.\nNOTE :"

			+ " FOR 12 BOTH OF THE DIES SHOULD DISPLAY NONE.\n\n" + "ONCE YOU'VE REACHED THE TARGET, THE GAME WILL OVER." };

	public static final String aboutText[] = { "A MORALITY-BASED GAME, SNAKES & LADDERS WAS INVENTED BY THE ANCIENT SEERS"

			+ " OF INDIA TO TEACH THE EFFECTS OF KARMA(DEEDS).  THE LADDERS AND SNAKES REPRESENT MORAL ASCENT AND DESCENT RESPECTIVELY." };

	/**
	 * Looped sound per event; the index doubles as the id passed to sound.play: 0 dice, 1 ladder,
	 * 2 snake.
	 */
	public final static String[] soundFiles = { "/res/sound/dice.amr",
			"/res/sound/ladder.amr", "/res/sound/snake.amr" };

	// snakes on the main board: head row, head column, tail row, tail column, squares lost
	public static final byte[][] snakeTiles = {
			{ 0, 3, 1, 1, 5 },
			{ 0, 8, 4, 5, 43 },
			{ 2, 3, 6, 4, 39 },
			{ 5, 0, 8, 0, 39 },
			{ 5, 7, 12, 8, 64 },
			{ 8, 2, 12, 3, 39 },
			{ 8, 6, 11, 6, 33 },
			{ 13, 5, 14, 2, 12 } };

	// ladders on the main board: foot row, foot column, top row, top column,
	// squares gained, climb direction, climb steps
	public static final byte[][] ladderTiles = {
			{ 3, 7, 0, 4, 32, 0, 30 },
			{ 5, 4, 2, 1, 26, 0, 30 },
			{ 8, 5, 5, 8, 26, 1, 30 },
			{ 7, 1, 6, 0, 2, 0, 10 },
			{ 11, 5, 9, 3, 22, 0, 20 },
			{ 13, 1, 11, 3, 18, 1, 20 },
			{ 14, 6, 13, 7, 6, 1, 10 } };

	// slide paths of the main board snakes, as x, y pairs
	public static final int[][] snakePaths = {
			{ 352, 192, 351, 211, 337, 233, 328, 249, 301, 256, 272, 256, 244,
					257, 224, 265, 198, 268, 175, 263, 158, 251 },
			{ 793, 190, 786, 223, 779, 252, 770, 282, 772, 313, 775, 341, 773,
					372, 761, 398, 740, 418, 721, 430, 699, 439, 669, 449, 637,
					455, 611, 465, 586, 479, 563, 500, 534, 539 },
			{ 347, 355, 346, 369, 346, 389, 344, 417, 343, 443, 346, 476, 350,
					502, 345, 527, 333, 549, 321, 577, 327, 600, 345, 614, 368,
					619, 395, 622, 421, 632, 430, 653, 426, 678, 420, 705, 436,
					724, 466, 732 },
			{ 74, 619, 84, 647, 94, 675, 102, 695, 109, 714, 117, 741, 113, 771,
					101, 789, 93, 815, 102, 849, 91, 876, 89, 905 },
			{ 710, 639, 725, 667, 737, 687, 747, 707, 758, 737, 768, 761, 775,
					782, 781, 805, 787, 824, 793, 844, 806, 862, 823, 876, 842,
					886, 860, 898, 877, 918, 884, 943, 879, 968, 867, 987, 845,
					1004, 823, 1016, 800, 1030, 781, 1051, 773, 1084, 783, 1111,
					801, 1132, 818, 1154, 821, 1185, 802, 1203, 773, 1230 },
			{ 259, 901, 256, 940, 257, 988, 263, 1023, 258, 1045, 239, 1074,
					235, 1114, 251, 1135, 283, 1142, 311, 1146, 330, 1155, 341,
					1181, 335, 1209, 339, 1240, 377, 1253 },
			{ 627, 885, 619, 910, 607, 943, 597, 971, 590, 996, 590, 1021, 602,
					1043, 613, 1063, 610, 1087, 604, 1108, 614, 1133, 615, 1167 },
			{ 517, 1329, 514, 1353, 504, 1375, 489, 1396, 464, 1404, 435, 1402,
					408, 1401, 386, 1405, 363, 1412, 339, 1418, 316, 1416, 281,
					1399 } };

	/**
	 * Two on/off toggles, 1 on and 0 off, mirrored to record 1 of the Settings store; the options
	 * page draws and flips them by index.
	 */
	public byte settings[] = { 1, 1 };

	public SoundPlayer sound;

	/**
	 * Opened and closed again by each persistence method, so no store stays open between calls.
	 */
	public RecordStore recordStore;

	/**
	 * startGame returns to the game screen only while this is 0, which the back key sets when
	 * leaving a game.
	 */
	public byte sessionState;

	/**
	 * Counter read from the NOOFGAME store. The constructor sets it to 0 after reading, and 0
	 * makes the game loader and the new-game menu action call resetGame.
	 */
	public byte gamesPlayed;

	/**
	 * Set while a roll would overshoot the last square; drawGame then shows the band with
	 * totalRoll until the turn passes.
	 */
	public boolean showingMessage = false;

	/**
	 * While set, keys pressed during gameState 0 are appended to typedText as characters; the
	 * pound key clears it after being appended itself.
	 */
	public boolean typingMode = false;

	public String typedText = "";

	/**
	 * Last pointer y, stored unrotated in pointerPressed and updated in pointerDragged, used for
	 * drag deltas on the help page.
	 */
	public int lastPointerY;

	/**
	 * Pixels the help text is scrolled up, kept in 0..382 by pointerDragged and reset when the
	 * help page opens.
	 */
	public int menuScroll = 0;

	/**
	 * Set by showNotify when the canvas is wider than the 360 px view; the press and release
	 * handlers then map a touch with y' = x and x' = viewWidth - y.
	 */
	public boolean rotated;

	/**
	 * Form sprites as [set][form], 2 by 8. On the main board the set comes from pieceSet; on the
	 * mini board from innerRow % 2, the parity that decides which way that row is walked.
	 */
	public Image[][] tokenImages;

	/**
	 * Mini board picture, drawn at the form's innerBoardOffsets pair.
	 */
	public Image innerBackground;

	/**
	 * -1 while the player is on the main board; otherwise the form 0..7 given by the snake that
	 * bit it, which also places the player on the mini board.
	 */
	public byte[] playerForm;

	/**
	 * Mini-board counterpart of currentX and currentY: follow point eased toward moveTargetX and
	 * moveTargetY, -1 when unused.
	 */
	public int camX, camY;

	public int moveTargetX, moveTargetY;

	/**
	 * Origin of the mini board's cells, 68 and 70, added to innerBoardOffsets and 88 px per inner
	 * row or column.
	 */
	public int boardOffsetX;

	public int boardOffsetY;

	/**
	 * Piece sprite set per player, 0 or 1, chosen together with the form in checkSnakeTile.
	 */
	public byte[] pieceSet = { -1, -1 };

	// -1 while on the main board, 0 while on the mini board
	public byte boardMode = -1;

	/**
	 * x, y offset pairs of the mini board per form index 0..7, read at playerForm * 2 and
	 * playerForm * 2 + 1. All pairs are (0, 98), so with boardOffset 68, 70 the mini board
	 * origin is (68, 168) for every form.
	 */
	public int[] innerBoardOffsets = { 0, 98, 0, 98, 0, 98, 0, 98, 0, 98, 0, 98, 0,
			98, 0, 98 };

	// the snake on the mini board
	public static final byte[] innerSnakeTile = { 0, 4, 3, 4, 11 };

	// the ladder on the mini board
	public static final byte[] innerLadderTile = { 1, 1, 0, 2, 6, 1, 10 };

	// slide path of the mini board snake, as x, y pairs
	public static final int[] innerSnakePath = { 435, 65, 418, 120, 424, 165, 414,
			197, 414, 218, 425, 238, 436, 267, 429, 308 };

	/**
	 * When true, the next setGameState(0) skips the roll for that turn and clears the flag.
	 */
	public boolean skipRoll = false;

	/**
	 * True while the bad-karma overlay shows during the pause before a main-board snake slide.
	 */
	public boolean showingSnake = false;

	/**
	 * True while the good-karma overlay shows during the pause before a main-board ladder climb.
	 */
	public boolean showingLadder = false;

	/**
	 * Set when the player finishes the mini board; it holds state 3 until the star animation has
	 * played and makes the token draw code use savedSprite.
	 */
	public boolean starActive = false;

	/**
	 * Top of the help scroll thumb, kept in 90..440.
	 */
	public int helpY = 90;

	/**
	 * Full-view picture drawn under the mini board.
	 */
	public Image manualImage = null;

	public Image starAnimImage;

	public Image helpbg;

	public Image turnImage;

	public Image[] badKarmaImages;

	public Image goodKarmaImage;

	/**
	 * Form the player had when finishing the mini board, kept for the star animation after
	 * playerForm returns to -1; -1 otherwise.
	 */
	public byte savedSprite = -1;

	/**
	 * Lowered when a loader thread starts and raised when it ends, also after a failed image; the
	 * run loop and the tap handlers wait for it before using loaded images.
	 */
	public boolean assetsLoaded;

	public static Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

	/**
	 * Cycles 0..30 on the loading screens; below 10 one dot is drawn, below 20 two, otherwise
	 * three.
	 */
	public byte loadingTick;

	/** Font character widths, indexed from ASCII 33. */
	public static final byte charWidths[][] = {
			{ 3, 6, 12, 10, 15, 12, 3, 6, 6, 6, 11, 3, 6, 3, 7, 9, 6, 9, 9, 10,
					9, 9, 9, 9, 9, 3, 3, 9, 10, 10, 9, 18, 12, 11, 12, 12, 11,
					10, 13, 12, 3, 8, 12, 9, 14, 12, 13, 11, 13, 13, 11, 11,
					12, 12, 18, 12, 13, 11, 5, 7, 5, 8, 11, 4, 9, 9, 8, 9, 9,
					7, 9, 9, 3, 5, 9, 3, 13, 9, 9, 9, 9, 6, 8, 5, 9, 10, 14, 9,
					10, 9, 7, 3, 7, 11, 0, 0 } };

	/** Font cell width and height for each font. */
	public final byte charCellSizes[] = { 18, 20 };

	/**
	 * Fixes the view at 360 by 640, loads the splash logo on the calling thread so the first
	 * frames can draw it, reads the stored settings and counter, and starts the loop on the splash
	 * screen.
	 */
	public SnakesCanvas(SnakesMidlet midlet) {
		// false keeps key events delivered to keyPressed.
		super(false);
		this.midlet = midlet;
		this.setFullScreenMode(true);

		screenWidth = 360;
		screenHeight = 640;

		viewWidth = 360;
		viewHeight = 640;

		offsetX = (screenWidth - viewWidth) >> 1;
		offsetY = (screenHeight - viewHeight) >> 1;

		try {
			logoImage = Image.createImage("/res/nwmLogo.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		sound = new SoundPlayer(this);

		loadGamesPlayed();
		// The count just read is replaced by 0, so once the game images load the loader calls
		// resetGame.
		gamesPlayed = 0;
		loadSettings();
		setScreen((byte) 0);

		// The loop starts before playerForm is allocated; the splash and loading screens it runs
		// first touch neither playerForm nor the board offsets.
		gameThread = new Thread(this);
		gameThread.start();

		// Both players start on the main board with no form.
		playerForm = new byte[2];
		playerForm[0] = -1;
		playerForm[1] = -1;
		boardOffsetX = 68;
		boardOffsetY = 70;

	}

	/**
	 * Entry work per screen: splash and loading restart tickCounter, loading also starts the menu
	 * loader, the menu opens its list with the first label selected, the game zeroes the board
	 * origin.
	 */
	public final void setScreen(byte screenType) {
		screen = screenType;
		switch (screen) {
		case 0:
			tickCounter = 0;
			break;
		case 1:
			tickCounter = 0;
			break;
		case 2:
			tickCounter = 0;
			// Starts a background load; assetsLoaded stays false until it finishes, which holds
			// back the automatic move to the menu in run.
			loadMenuImages();
			break;
		case 3:
			menuSelection = 0;
			setMenuPage((byte) 0);
			break;
		case 4:
			// resetGame calls this last, so on the game screen the board origin is 0, 0 whatever
			// resetGame assigned before.
			boardX = 0;
			boardY = 0;
			break;
		}

	}

	/**
	 * Applies the layout of a menu sub-page; pages 0 and 2 measure the label strip, so they need
	 * menuTexts loaded.
	 */
	public final void setMenuPage(byte pageType) {

		menuPage = pageType;
		switch (menuPage) {
		case 0:

			boardX = 95;
			// Paused: 7 labels from y 200 every 55 px, the last at 200 + 6 * 55 = 530; unpaused: 6
			// labels from 210 every 65 px, the last at 535.
			boardY = (paused) ? 200 : 210;
			menuItemCount = (paused) ? 7 : 6;
			menuSpacing = (paused) ? 55 : 65;
			menuItemWidth = menuTexts[0].getWidth();
			menuItemHeight = (menuTexts[0].getHeight() / 7);
			break;
		case 1:
			// Opening help starts the text at its top.
			menuScroll = 0;
			break;
		case 2:

			menuItemWidth = menuTexts[0].getWidth();
			menuItemHeight = (menuTexts[0].getHeight() / 7);
			break;

		}
	}

	/**
	 * Enters a turn state and does its one-time entry work: rolling the faces, launching the dice,
	 * aiming the camera or starting a jump's sound. States without a case return at once. An
	 * exception is printed and the new state stays set.
	 */
	public final void setGameState(byte stateType) {

		gameState = stateType;
		try {
			switch (gameState) {
			case 0:
				// Player 0's faces are decided here, on entering state 0, and revealed by the tap
				// that moves to state 1; the number keys can still overwrite them before the
				// tumble ends.
				if (!skipRoll && currentPlayer == 0) {
					rollA = Math.abs(random.nextInt() % 4);
					rollB = Math.abs(random.nextInt() % 4);
					// A player 0 that has not started is handed the starting 0 and 1 once the
					// opponent is past square 6.
					if (players[1 - currentPlayer].position > 6
							&& players[currentPlayer].started == -1) {
						rollA = 0;
						rollB = 1;
					}
				} else if (!skipRoll) {
					// the second player rolls by itself
					rollA = Math.abs(random.nextInt() % 4);
					rollB = Math.abs(random.nextInt() % 4);
					// An unstarted player 1 is handed 0 and 1 every time, so it starts on its
					// first turn.
					if (players[currentPlayer].started == -1) {
						rollA = 0;
						rollB = 1;
					}
					// Player 1 goes straight into the tumble without waiting for a tap.
					setGameState((byte) 1);
				}
				skipRoll = false;
				break;
			case 1:
				// The dice sound loops until animateRoll closes it when the tumble ends.
				sound.play(soundFiles[0], 0);
				sound.loop();
				// nextInt() % n can be negative, so a die starts anywhere in boardX - 284 ..
				// boardX + 284 with n = 360 - 75 = 285; animateRoll puts it back on the wall on
				// its first sub-step.
				bounceX1 = random.nextInt() % (viewWidth - diceWidth) + boardX;
				// Die 1 starts in the upper half: 640 / 2 - 150 = 170, so y is boardY + 37 plus a
				// value in -169..169.
				bounceY1 = random.nextInt() % ((viewHeight / 2) - (diceHeight * 2)) + boardY + (diceHeight / 2);
				velX1 = baseSpeedX;
				velY1 = baseSpeedY;
				bounceX2 = random.nextInt() % (viewWidth - diceWidth) + boardX;
				// Die 2 uses the same spread, shifted 320 px lower by half the view height.
				bounceY2 = (viewHeight / 2) + random.nextInt() % ((viewHeight / 2) - (diceHeight * 2)) + boardY + (diceHeight / 2);
				// If the dice start within two die sizes of each other on both axes, die 2 is
				// moved 150 px right and 150 px down.
				if (Math.abs(bounceX1 - bounceX2) < (diceWidth << 1) && Math.abs(bounceY1 - bounceY2) < (diceHeight << 1)) {
					bounceX2 += (diceWidth << 1);
					bounceY2 += (diceHeight << 1);
				}
				velX2 = baseSpeedX;
				velY2 = baseSpeedY;

				// waitCounter 0 keeps drawGame on the tumble strip until the tumble ends.
				waitCounter = 0;
				diceFrameA = 0;
				diceFrameB = 0;
				rollCount = 0;
				moveSteps = 0;
				break;
			case 2:
				tickCounter = 0;
				break;
			case 3:
				// The pause counters of state 3 start from zero.
				waitCounter = 0;
				// playerForm -1 means the current player is on the main board. Otherwise it is
				// the form index 0..7 and the camera target lies on the mini board.
				if (playerForm[currentPlayer] != -1) {
					// Example on the mini board, form 2 at inner column 1, row 3: x = 68 + 0 + 88
					// = 156, y = 70 + 98 + 264 = 432.
					moveTargetX = boardOffsetX + innerBoardOffsets[playerForm[currentPlayer] << 1] + players[currentPlayer].innerColumn * 88;
					moveTargetY = boardOffsetY + innerBoardOffsets[(playerForm[currentPlayer] << 1) + 1] + players[currentPlayer].innerRow * 88;
				}
				break;
			case 4:
				sound.play(soundFiles[2], 2);
				sound.loop();
				if (boardMode == -1) {
					// The main-board slide starts 22 px inside the head square's drawn corner;
					// from the next tick updateGame replaces these values with path points.
					animX = boardX + 65 + 22 + (players[currentPlayer].column * 88);
					animY = boardY + 165 + 22 + (players[currentPlayer].row * 88);
					break;
				}
				// The mini-board slide starts at the head's cell position; from the next tick
				// updateGame takes animX and animY from innerSnakePath.
				animX = boardOffsetX + innerBoardOffsets[playerForm[currentPlayer] << 1] + players[currentPlayer].innerColumn * 88;
				animY = boardOffsetY + innerBoardOffsets[(playerForm[currentPlayer] << 1) + 1] + players[currentPlayer].innerRow * 88;
				break;
			case 5:
				sound.play(soundFiles[1], 1);
				sound.loop();
				if (boardMode == -1) {
					animX = boardX + (players[currentPlayer].column * 88);
					animY = boardY + (players[currentPlayer].row * 88);
				}
				break;
			case 7:
				try {
					waitCounter = 0;
					// The turn passes here; the new player's board decides where the camera heads.
					currentPlayer = (currentPlayer == 0) ? 1 : 0;
					frameIndex = 1;

					// boardMode follows the new player's form, so each player keeps its own board
					// across turns.
					boardMode = (playerForm != null && playerForm[currentPlayer] == -1) ? (byte) -1 : (byte) 0;
					if (boardMode == -1) {
						targetY = boardY + (players[currentPlayer].row + 2) * 88;
						targetX = boardX + (players[currentPlayer].column + 1) * 88;
						// Returns from inside the try; the camera then eases toward the new
						// player's square in updateGame while state 7 waits for it.
						return;
					}
					moveTargetX = boardOffsetX + innerBoardOffsets[playerForm[currentPlayer] << 1] + players[currentPlayer].innerColumn * 88;
					moveTargetY = boardOffsetY + innerBoardOffsets[(playerForm[currentPlayer] << 1) + 1] + players[currentPlayer].innerRow * 88;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				break;
			default:
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the image references so the memory can be reclaimed; the menu and game screens need
	 * their loaders to run again before they draw.
	 */
	public final void releaseImages() {

		dice0Image = null;
		dice1Image = null;
		playerImages = null;

		boardImage = null;
		innerBackground = null;
		manualImage = null;

		tokenImages = null;
		badKarmaImages = null;
		starAnimImage = null;

		goodKarmaImage = null;
		turnImage = null;

		splashBg = null;
		splashTitle = null;
		menuTexts[0] = null;
		menuTexts[1] = null;
		fontImages = null;

		logo = null;
		optionIcon = null;
		soundIcon = null;
		onIcon = null;
		moveIcon = null;
		continueIcon = null;
		smallBand = null;
		bigBand = null;
		numberImage = null;
		helpSelection = null;

		helpbg = null;
		helpLine = null;

	}

	/**
	 * Loads the board, dice, tokens and overlays on a new thread and then, if gamesPlayed is 0,
	 * starts a match from that thread through resetGame.
	 */
	public final void loadGameImages() {
		tickCounter = 0;
		// Lowered before the thread starts, so the new-game action ignores taps until the load
		// finishes.
		assetsLoaded = false;
		Thread loader = new Thread(new Runnable() {
			public final void run() {

				try {
					dice0Image = Image.createImage("/res/dice0.png");
					dice1Image = Image.createImage("/res/dice1.png");

					textImage = Image.createImage("/res/text.png");

					playerImages = new Image[2];

					playerImages[0] = Image.createImage("/res/newSnake/player1.png");
					playerImages[1] = Image.createImage("/res/newSnake/player2.png");

					boardImage = Image.createImage("/res/newSnake/newDesign.png");

					innerBackground = Image.createImage("/res/newSnake/inner_bg.png");

					manualImage = Image.createImage("/res/newSnake/trans-manual.png");

					tokenImages = new Image[2][8];
					badKarmaImages = new Image[8];

					// Files are walked from the highest index down: set 1 - p gets the files
					// ending in _p and form 7 - o the file numbered o, so tokenImages[0][0] is
					// 7_1.png and tokenImages[1][7] is 0_0.png.
					for (int p = 1; p > -1; p--) {
						for (int o = 7; o > -1; o--) {
							tokenImages[1 - p][7 - o] = Image.createImage("/res/newSnake/" + o + "_" + p + ".png");
							if (p == 0) {
								// Loaded once, on the p == 0 pass: badKarmaImages[o] takes
								// bad-karmas(7 - o), so form 0's overlay is bad-karmas7.png.
								badKarmaImages[o] = Image.createImage("/res/newSnake/bad-karmas" + (7 - o) + ".png");
							}
						}
					}
					starAnimImage = Image.createImage("/res/newSnake/staranimation.png");
					goodKarmaImage = Image.createImage("/res/newSnake/good-karmas.png");

					turnImage = Image.createImage("/res/newSnake/inner_turn.png");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Raised only after every load above has finished or failed; a failure stops the
				// loads after it.
				assetsLoaded = true;
				if (gamesPlayed == 0)
					resetGame();
			}

		});
		loader.start();

	}

	/**
	 * Loads the menu, help and options images on a new thread; assetsLoaded gates both the loading
	 * screen's move to the menu and the menu's label drawing.
	 */
	public final void loadMenuImages() {
		assetsLoaded = false;
		Thread loader = new Thread(new Runnable() {
			public final void run() {

				try {
					splashBg = Image.createImage("/res/splashBg.png");
					splashTitle = Image.createImage("/res/splashTitle.png");

					// menuTexts is created inside the thread, so setMenuPage and drawMenu must not
					// read it before assetsLoaded is true.
					menuTexts = new Image[2];
					menuTexts[0] = Image.createImage("/res/menutext0.png");
					menuTexts[1] = Image.createImage("/res/menutext1.png");
					fontImages = new Image[1];
					fontImages[0] = Image.createImage("/res/fontclass.png");
					logo = Image.createImage("/res/logo1.png");

					optionIcon = Image.createImage("/res/optionIcon.png");
					soundIcon = Image.createImage("/res/sound.png");

					onIcon = Image.createImage("/res/on.png");

					moveIcon = Image.createImage("/res/move.png");
					continueIcon = Image.createImage("/res/continue.png");
					smallBand = Image.createImage("/res/smalBand.png");
					bigBand = Image.createImage("/res/bigBand.png");

					numberImage = Image.createImage("/res/number.png");

					helpSelection = Image.createImage("/res/helpSelection.png");
					helpbg = Image.createImage("/res/newSnake/help-bg.png");

					helpLine = Image.createImage("/res/newSnake/newHelpLine.png");
				} catch (Exception e) {
					e.printStackTrace();
				}

				assetsLoaded = true;

			}

		});
		loader.start();

	}

	/**
	 * Clears the whole screen, moves the origin to the centered view, then draws the current
	 * screen; screen 1 leaves the view black.
	 */
	public void paint(Graphics graphics) {

		// Stored for the draw helpers; drawText and drawCounter take the Graphics as a parameter
		// instead.
		this.g = graphics;
		graphics.setColor(0, 0, 0);

		graphics.fillRect(0, 0, screenWidth, screenHeight);

		graphics.translate(offsetX, offsetY);

		graphics.fillRect(0, 0, viewWidth, viewHeight);

		switch (screen) {
		case 0:
			drawSplash();
			break;

		case 1:

			break;

		case 2:

			drawTitle();
			drawLoading();
			break;
		case 3:

			drawMenu();
			break;

		case 4:

			drawGame();
			break;

		}

	}

	/**
	 * White backdrop with the logo centered.
	 */
	public final void drawSplash() {

		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, viewWidth, viewHeight);
		g.drawImage(logoImage, viewWidth >> 1, viewHeight >> 1,
				Graphics.VCENTER | Graphics.HCENTER);
	}

	/**
	 * The text sits at x 150, y 580; the number of dots follows loadingTick, which run cycles
	 * through 0..30.
	 */
	public final void drawLoading() {

		g.setFont(textFont);
		g.setColor(255, 255, 255);
		if (loadingTick < 10) {
			g.drawString("Loading.", (viewWidth >> 1) - 30, viewHeight - 60,
					Graphics.LEFT | Graphics.TOP);
		} else if (loadingTick < 20) {
			g.drawString("Loading..", (viewWidth >> 1) - 30, viewHeight - 60,
					Graphics.LEFT | Graphics.TOP);
		} else {
			g.drawString("Loading...", (viewWidth >> 1) - 30, viewHeight - 60,
					Graphics.LEFT | Graphics.TOP);
		}

	}

	public final void drawTitle() {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, viewWidth, viewHeight);
		g.drawImage(splashTitle, 0, 0, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Draws the background then the current sub-page; pages 1, 2, 3 and 5 end by drawing the
	 * top-right icon that the pointer code treats as the back key.
	 */
	public final void drawMenu() {

		g.setColor(255, 255, 255);
		g.fillRect(0, 0, viewWidth, viewHeight);

		g.drawImage(splashBg, 0, 0, Graphics.LEFT | Graphics.TOP);

		switch (menuPage) {
		case 0:

			// Until the menu images are in, only an animated LOADING text is drawn, as menuTexts
			// may not exist yet.
			if (!assetsLoaded) {
				g.setFont(textFont);
				g.setColor(255, 255, 255);
				if (loadingTick < 10) {
					g.drawString("LOADING.", (viewWidth >> 1) - 38, (viewHeight >> 1), Graphics.LEFT | Graphics.TOP);
				} else if (loadingTick < 20) {
					g.drawString("LOADING..", (viewWidth >> 1) - 38, (viewHeight >> 1), Graphics.LEFT | Graphics.TOP);
				} else
					g.drawString("LOADING...", (viewWidth >> 1) - 38, (viewHeight >> 1), Graphics.LEFT | Graphics.TOP);
				return;
			}
			for (int i = 0; i < menuItemCount; i++) {

				if (menuSelection == i) {

					// The clip is one label tall at the label's screen slot, and the strip is
					// shifted so the wanted label lands in it. Unpaused, i = 1: clip at 210 + 65 =
					// 275 and strip at 275 - 2 * h, which shows strip label 2; paused, the same
					// slot shows label 1.
					g.setClip(boardX, boardY + (i * menuSpacing),
							menuItemWidth, menuItemHeight);
					g.drawImage(menuTexts[1], boardX, boardY
							+ ((paused) ? (i * menuSpacing) - (i * menuItemHeight)
									: (i * menuSpacing) - ((i + 1) * menuItemHeight)),
							Graphics.LEFT | Graphics.TOP);
				} else {

					g.setClip(boardX, boardY + (i * menuSpacing),
							menuItemWidth, menuItemHeight);
					g.drawImage(menuTexts[0], boardX, boardY
							+ ((paused) ? (i * menuSpacing) - (i * menuItemHeight)
									: (i * menuSpacing) - ((i + 1) * menuItemHeight)),
							Graphics.LEFT | Graphics.TOP);

				}
			}
			// Restored so later drawing is not cut to the last label.
			g.setClip(0, 0, viewWidth, viewHeight);

			return;
		case 1:
			g.setClip(0, 0, viewWidth, viewHeight);
			g.drawImage(helpbg, 0, 0, Graphics.LEFT | Graphics.TOP);

			// The help text is clipped to a 300 by 506 box from (30, 90), wrapped at 280 px and
			// shifted up by menuScroll.
			g.setClip(30, 90, viewWidth - 60, 506);
			drawText(helpText[0], g, 30, 90 - menuScroll, 0, viewWidth - 80, 0);

			g.setClip(0, 0, viewWidth, viewHeight);
			// Scroll track at the right edge with the thumb at helpY; pointerDragged treats
			// touches right of x 310 as dragging this thumb.
			g.drawImage(helpLine, viewWidth - 25, 90, Graphics.LEFT | Graphics.TOP);

			g.drawImage(helpSelection, viewWidth - 32, helpY, Graphics.LEFT | Graphics.TOP);

			break;

		case 2:
			g.setClip(0, 0, viewWidth, viewHeight);
			// The heading is the slice of menuTexts[0] 72 px below its top (220 - 148), clipped to
			// 24 px.
			g.setClip(85, 220, 190, 24);
			g.drawImage(menuTexts[0], 85, 148, Graphics.LEFT | Graphics.TOP);

			for (int i = 0; i < 2; i++) {

				g.setClip(80, 290 + (i * 100), 200, 24);
				// Row i of each 24 px strip: soundIcon shows label i as the toggle's name; onIcon
				// shows its first label when settings[i] is 1 and its second when 0. The rows at
				// 330 and 430 match the hit bands in the pointer handlers.
				g.drawImage(soundIcon, 80, (290 + (i * 100)) - (i * 24), Graphics.LEFT | Graphics.TOP);

				g.setClip(80, 330 + (i * 100), 200, 24);
				g.drawImage(onIcon, 80, (330 + (i * 100)) - ((settings[i] == 1 ? 0 : 1) * 24), Graphics.LEFT | Graphics.TOP);

			}
			break;
		case 3:
			g.setClip(0, 0, viewWidth, viewHeight);
			// align 1 centers each line across the full 360 px width.
			drawText("VERSION 1.0", g, 0, 270, 0, viewWidth, 1);
			drawText("DEVELOPED BY", g, 0, 300, 0, viewWidth, 1);

			g.drawImage(logo, viewWidth >> 1, 350, Graphics.HCENTER | Graphics.TOP);
			break;
		case 5:
			g.setClip(85, 200, 190, 24);
			// Heading slice 96 px down the strip (200 - 104).
			g.drawImage(menuTexts[0], 85, 104, Graphics.LEFT | Graphics.TOP);
			g.setClip(0, 0, viewWidth, viewHeight);
			// The about text wraps at 230 px with each line centered within x 60..290.
			drawText(aboutText[0], g, 60, 250, 0, 230, 1);
			break;
		default:
			return;
		}
		g.setClip(0, 0, viewWidth, viewHeight);
		g.drawImage(optionIcon, viewWidth - 45, 10, Graphics.LEFT | Graphics.TOP);

	}

	/**
	 * Draws the board in world coordinates with the tokens and any slide or climb for the current
	 * state, switches to screen coordinates for the dice, banners and overlays, then back to world
	 * coordinates for the waiting tokens and karma or star images. Every translate is undone by
	 * its opposite before the method returns.
	 */
	public final void drawGame() {

		g.setColor(0, 0, 0);
		g.fillRect(0, 0, viewWidth, viewHeight);
		g.setClip(boardX, boardY, 360, 791);

		// On the mini board the vertical scroll is forced to 0 for this frame, so the board image
		// and the mini-board pictures are drawn against the top of the world.
		if (playerForm[currentPlayer] != -1 && boardMode == 0) {
			scrollY = 0;
		}
		g.translate(-scrollX, -scrollY);
		g.drawImage(boardImage, boardX, boardY, Graphics.LEFT | Graphics.TOP);

		switch (gameState) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 7:
			drawPlayerTokens();
			// Mini board on top: the guide picture fills the view at scrollX, scrollY, the view's
			// corner in world coordinates, then the small board at the form's offset pair.
			if (playerForm[currentPlayer] != -1 && boardMode == 0) {
				g.setClip(scrollX, scrollY, viewWidth, viewHeight);
				g.drawImage(manualImage, scrollX, scrollY, Graphics.LEFT | Graphics.TOP);
				// The shrink runs while advanceToken counts waitCounter up to 17 at inner position
				// 20. At waitCounter 7 (k = 2) the clip is offset 72, 128 and sized 180 by 320;
				// from k = 4 its width is 0, so nothing of the mini board shows.
				if ((players[currentPlayer].innerPosition == 20) && (waitCounter >= 5)) {
					// shrink the mini board once it is finished
					g.setClip(scrollX + ((waitCounter - 5) * (viewWidth / 10)), scrollY + ((waitCounter - 5) * (viewHeight / 10)), (viewWidth) - ((waitCounter - 5) * (viewWidth / 4)), (viewHeight) - ((waitCounter - 5) * (viewHeight / 4)));
				}

				g.drawImage(innerBackground, innerBoardOffsets[playerForm[currentPlayer] * 2], innerBoardOffsets[playerForm[currentPlayer] * 2 + 1], Graphics.LEFT | Graphics.TOP);

				drawMovingTokens();
			}
			g.setClip(scrollX, scrollY, viewWidth, viewHeight);
			break;
		case 4:
			if (boardMode == -1) {
				// A token still at position 0 waits beside the board at fixed spots; otherwise the
				// opponent is drawn at its square, as a form sprite if it has one.
				if (players[0].position == 0) {
					g.drawImage(playerImages[0], 0, 510, Graphics.LEFT | Graphics.TOP);
				} else if (players[1].position == 0) {
					g.drawImage(playerImages[1], 0, 555, Graphics.LEFT | Graphics.TOP);
				} else if (playerForm[1 - currentPlayer] == -1) {
					int tokenX = boardX + 65 + (players[1 - currentPlayer].column * 88);
					int tokenY = boardY + 165 + (players[1 - currentPlayer].row * 88);
					g.drawImage(playerImages[1 - currentPlayer], tokenX, tokenY, Graphics.LEFT | Graphics.TOP);
				} else {
					int tokenX = boardX + 65 + 22 + (players[1 - currentPlayer].column * 88);
					int tokenY = boardY + 165 + 22 + (players[1 - currentPlayer].row * 88);
					g.drawImage(tokenImages[pieceSet[1 - currentPlayer]][playerForm[1 - currentPlayer]],
							tokenX - 40, tokenY - 40, Graphics.LEFT | Graphics.TOP);
				}
				// One path step per pair after the first: snake 0 has 22 numbers, so (22 - 2) >> 1
				// = 10 steps, the last reading indices 20 and 21.
				int pathSteps = (snakePaths[jumpIndex].length - 2) >> 1;
				if (jumpIndex != -1 && animStep < pathSteps) {
					// The sliding token is drawn 22 px up and left of the path point.
					g.drawImage(playerImages[currentPlayer], boardX + animX - 22, boardY + animY - 22, Graphics.LEFT | Graphics.TOP);
				} else if (animStep >= pathSteps) {
					// After the last point the token rests on the tail square; once waitCounter
					// passes 15 it is replaced by frame waitCounter - 15 of the 84 px star strip,
					// clipped to one frame.
					int tileX = boardX + 65 + (snakeTiles[jumpIndex][3] * 88);
					int tileY = boardY + 165 + (snakeTiles[jumpIndex][2] * 88);
					if (waitCounter > 15) {
						g.setClip(tileX - 10, tileY - 10, 84, 69);
						g.drawImage(starAnimImage, (tileX - 10) - (waitCounter - 15) * 84, tileY - 10,
								Graphics.LEFT | Graphics.TOP);
					} else {
						g.drawImage(playerImages[currentPlayer], tileX, tileY, Graphics.LEFT | Graphics.TOP);
					}
				}
				break;
			}
			// Snake on the mini board: the guide and the small board are drawn again, then one
			// resting token and the token following animX and animY.
			if (playerForm[currentPlayer] != -1) {
				g.setClip(scrollX, scrollY, viewWidth, viewHeight);
				g.drawImage(manualImage, scrollX, scrollY, Graphics.LEFT | Graphics.TOP);
				g.drawImage(innerBackground, innerBoardOffsets[playerForm[currentPlayer] * 2], innerBoardOffsets[playerForm[currentPlayer] * 2 + 1], Graphics.LEFT | Graphics.TOP);
			}
			// Only one resting mini-board token is drawn: player 0 if it sits at inner position 1,
			// else player 1 if it does, else the opponent when it has a form.
			if (players[0].innerPosition == 1) {
				g.drawImage(tokenImages[players[0].innerRow % 2][playerForm[0]],
						boardOffsetX + innerBoardOffsets[playerForm[0] << 1] + players[0].innerColumn * 88 - 15,
						boardOffsetY + innerBoardOffsets[(playerForm[0] << 1) + 1] + players[0].innerRow * 88 - 15, Graphics.LEFT | Graphics.TOP);
			} else if (players[1].innerPosition == 1) {
				g.drawImage(tokenImages[players[1].innerRow % 2][playerForm[1]],
						boardOffsetX + innerBoardOffsets[playerForm[1] << 1] + players[1].innerColumn * 88 - 15,
						boardOffsetY + innerBoardOffsets[(playerForm[1] << 1) + 1] + players[1].innerRow * 88 - 20, Graphics.LEFT | Graphics.TOP);
			} else if (playerForm[1 - currentPlayer] != -1) {
				g.drawImage(tokenImages[players[1 - currentPlayer].innerRow % 2][playerForm[1 - currentPlayer]],
						boardOffsetX + innerBoardOffsets[playerForm[1 - currentPlayer] << 1] + players[1 - currentPlayer].innerColumn * 88 - 15,
						boardOffsetY + innerBoardOffsets[(playerForm[1 - currentPlayer] << 1) + 1] + players[1 - currentPlayer].innerRow * 88 - 15, Graphics.LEFT | Graphics.TOP);
			}
			// The sliding token uses the current player's pieceSet, while the resting tokens pick
			// the set by row parity.
			if (jumpIndex != -1) {
				g.drawImage(tokenImages[pieceSet[currentPlayer]][playerForm[currentPlayer]], animX - 30, animY, Graphics.LEFT | Graphics.TOP);
			}
			break;
		case 5:
			// Ladder on the main board: the same waiting and opponent tokens as the snake case,
			// with the climber at animX + 65, animY + 165 from the board origin, the offsets used
			// for resting squares.
			if (boardMode == -1) {
				if (players[0].position == 0) {
					g.drawImage(playerImages[0], 0, 510, Graphics.LEFT | Graphics.TOP);
				} else if (players[1].position == 0) {
					g.drawImage(playerImages[1], 0, 555, Graphics.LEFT | Graphics.TOP);
				} else {
					int tokenX = boardX + 65 + (players[1 - currentPlayer].column * 88);
					int tokenY = boardY + 165 + (players[1 - currentPlayer].row * 88);
					if (playerForm[1 - currentPlayer] == -1) {
						g.drawImage(playerImages[1 - currentPlayer], tokenX, tokenY, Graphics.LEFT | Graphics.TOP);
					} else {
						g.drawImage(tokenImages[pieceSet[1 - currentPlayer]][playerForm[1 - currentPlayer]],
								tokenX - 15, tokenY - 15, Graphics.LEFT | Graphics.TOP);
					}
				}
				if (jumpIndex != -1) {
					g.drawImage(playerImages[currentPlayer], boardX + animX + 65, boardY + animY + 165, Graphics.LEFT | Graphics.TOP);
				}
				break;
			}
			if (playerForm[currentPlayer] != -1) {
				g.setClip(scrollX, scrollY, viewWidth, viewHeight);
				g.drawImage(manualImage, scrollX, scrollY, Graphics.LEFT | Graphics.TOP);
				g.drawImage(innerBackground, innerBoardOffsets[playerForm[currentPlayer] * 2], innerBoardOffsets[playerForm[currentPlayer] * 2 + 1], Graphics.LEFT | Graphics.TOP);
			}
			if (players[0].innerPosition == 1) {
				g.drawImage(tokenImages[players[0].innerRow % 2][playerForm[0]],
						boardOffsetX + innerBoardOffsets[playerForm[0] << 1] + players[0].innerColumn * 88 - 15,
						boardOffsetY + innerBoardOffsets[(playerForm[0] << 1) + 1] + players[0].innerRow * 88 - 15, Graphics.LEFT | Graphics.TOP);
			} else if (players[1].innerPosition == 1) {
				g.drawImage(tokenImages[players[1].innerRow % 2][playerForm[1]],
						boardOffsetX + innerBoardOffsets[playerForm[1] << 1] + players[1].innerColumn * 88 - 15,
						boardOffsetY + innerBoardOffsets[(playerForm[1] << 1) + 1] + players[1].innerRow * 88 - 20, Graphics.LEFT | Graphics.TOP);
			} else if (playerForm[1 - currentPlayer] != -1) {
				g.drawImage(tokenImages[players[1 - currentPlayer].innerRow % 2][playerForm[1 - currentPlayer]],
						boardOffsetX + innerBoardOffsets[playerForm[1 - currentPlayer] << 1] + players[1 - currentPlayer].innerColumn * 88 - 15,
						boardOffsetY + innerBoardOffsets[(playerForm[1 - currentPlayer] << 1) + 1] + players[1 - currentPlayer].innerRow * 88 - 15, Graphics.LEFT | Graphics.TOP);
			}
			// animX and animY already include the form's offsets here, so only the board origin
			// and the 15 px sprite margin are added.
			if (jumpIndex != -1) {
				g.drawImage(tokenImages[players[currentPlayer].innerRow % 2][playerForm[currentPlayer]],
						boardOffsetX + animX - 15, boardOffsetY + animY - 15, Graphics.LEFT | Graphics.TOP);
			}
			break;
		default:
			break;
		}
		// Back to screen coordinates for the dice and the overlays.
		g.translate(scrollX, scrollY);

		g.setClip(0, 0, viewWidth, viewHeight);
		// Dice are drawn in every state except 0 and 8, so the last result stays visible while the
		// token moves.
		if (gameState != 0 && gameState != 8) {
			// waitCounter becomes 1 when the tumble ends, which switches both dice from the 75 px
			// tumble strip to the 67 by 68 result frames.
			if (gameState == 1 && waitCounter == 0) {
				g.setClip(bounceX1, bounceY1, diceWidth, diceHeight);
				// While tumbling, each die shows frame diceFrameA or diceFrameB of the 75 px tumble strip.
				// Once waitCounter has started, the 67 px result strip shows faces rollA and
				// rollB.
				g.drawImage(dice0Image, bounceX1 - (diceFrameA * diceWidth), bounceY1, Graphics.LEFT | Graphics.TOP);
				g.setClip(bounceX2, bounceY2, diceWidth, diceHeight);
				g.drawImage(dice0Image, bounceX2 - (diceFrameB * diceWidth), bounceY2, Graphics.LEFT | Graphics.TOP);
			} else {
				g.setClip(bounceX1, bounceY1, 67, 68);
				g.drawImage(dice1Image, bounceX1 - (diceFrameA * 67), bounceY1, Graphics.LEFT | Graphics.TOP);
				g.setClip(bounceX2, bounceY2, 67, 68);
				g.drawImage(dice1Image, bounceX2 - (diceFrameB * 67), bounceY2, Graphics.LEFT | Graphics.TOP);
			}
			// Overshoot notice: the roll total is drawn with its last digit at x 50, beside the
			// move icon.
			if (showingMessage) {
				g.setClip(0, 0, viewWidth, viewHeight);
				g.drawImage(smallBand, 0, (viewHeight - 60) >> 1, Graphics.LEFT | Graphics.TOP);

				drawCounter(totalRoll, 50, ((viewHeight - 60) >> 1) + 23, g);

				g.setClip(0, 0, viewWidth, viewHeight);
				g.drawImage(moveIcon, 80, ((viewHeight - 60) >> 1) + 23, Graphics.LEFT | Graphics.TOP);
			}
		}
		g.setClip(0, 0, viewWidth, viewHeight);

		// The turn banner shows outside states 2 to 6, and only while currentX and currentY sit on
		// their target.
		if (gameState != 6 && gameState != 2 && gameState != 3 && gameState != 5 && gameState != 4) {
			if (currentX == targetX && currentY == targetY) {
				// The mini board uses turnImage and the main board textImage; player 0 gets the
				// strip's first 19 px row at x 20, player 1 its second row at x 90.
				if (boardMode == 0) {
					if (players[0].started == -1) {
						if (currentPlayer == 0) {
							g.setClip(20, viewHeight - 35, 319, 19);
							g.drawImage(turnImage, 20, viewHeight - 35, Graphics.LEFT | Graphics.TOP);
						} else {
							g.setClip(90, viewHeight - 35, 319, 19);
							g.drawImage(turnImage, 90, viewHeight - 35 - 19, Graphics.LEFT | Graphics.TOP);
						}
					} else {
						if (currentPlayer == 0) {
							g.setClip(20, viewHeight - 35, 319, 19);
							g.drawImage(turnImage, 20, viewHeight - 35, Graphics.LEFT | Graphics.TOP);
						} else {
							g.setClip(90, viewHeight - 35, 319, 19);
							g.drawImage(turnImage, 90, viewHeight - 35 - 19, Graphics.LEFT | Graphics.TOP);
						}
					}
				} else {
					if (players[0].started == -1) {
						if (currentPlayer == 0) {
							g.setClip(20, viewHeight - 35, 319, 19);
							g.drawImage(textImage, 20, viewHeight - 35, Graphics.LEFT | Graphics.TOP);
						} else {
							g.setClip(90, viewHeight - 35, 319, 19);
							g.drawImage(textImage, 90, viewHeight - 35 - 19, Graphics.LEFT | Graphics.TOP);
						}
					} else {
						if (currentPlayer == 0) {
							g.setClip(20, viewHeight - 35, 319, 19);
							g.drawImage(textImage, 20, viewHeight - 35, Graphics.LEFT | Graphics.TOP);
						} else {
							g.setClip(90, viewHeight - 35, 319, 19);
							g.drawImage(textImage, 90, viewHeight - 35 - 19, Graphics.LEFT | Graphics.TOP);
						}
					}
				}
				if (tickCounter == 20)
					tickCounter = 0;
			}
		} else if (gameState == 6) {
			// End of game: band, the finishing player's plain token at its square, and
			// continueIcon rows picked by clip offset, row 2 or 3 by currentPlayer, then rows 1
			// and 0.
			g.setClip(0, 0, viewWidth, viewHeight);
			g.drawImage(bigBand, viewWidth >> 1, viewHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);

			g.drawImage(playerImages[currentPlayer], boardX + 65 + (players[currentPlayer].column * 88), boardY + 165 + (players[currentPlayer].row * 88), Graphics.LEFT | Graphics.TOP);
			if (currentPlayer == 0) {
				g.setClip(55, (viewHeight >> 1) - 60, 249, 18);
				g.drawImage(continueIcon, 55, (viewHeight >> 1) - 60 - 36, Graphics.LEFT | Graphics.TOP);
			} else {
				g.setClip(55, (viewHeight >> 1) - 60, 249, 18);
				g.drawImage(continueIcon, 55, (viewHeight >> 1) - 60 - 54, Graphics.LEFT | Graphics.TOP);
			}

			g.setClip(55, (viewHeight >> 1) - 10, 249, 18);
			g.drawImage(continueIcon, 55, ((viewHeight >> 1) - 10) - 18,
					Graphics.LEFT | Graphics.TOP);

			g.setClip(55, (viewHeight >> 1) + 40, 249, 18);
			g.drawImage(continueIcon, 55, (viewHeight >> 1) + 40, Graphics.LEFT
					| Graphics.TOP);

			g.setClip(0, 0, viewWidth, viewHeight);
		}
		// Paused overlay: band with the first row of continueIcon over whatever state is shown.
		if (paused) {
			g.setClip(0, 0, viewWidth, viewHeight);
			g.drawImage(smallBand, (viewWidth) >> 1,
					(viewHeight) >> 1, Graphics.HCENTER | Graphics.VCENTER);

			g.setClip(55, ((viewHeight) >> 1) - 8, 249, 18);
			g.drawImage(continueIcon, 55, ((viewHeight) >> 1) - 8,
					Graphics.LEFT | Graphics.TOP);
		}
		g.setClip(0, 0, viewWidth, viewHeight);
		g.drawImage(optionIcon, viewWidth - 45, 10, Graphics.LEFT | Graphics.TOP);

		// World coordinates again for images tied to board squares.
		g.translate(-scrollX, -scrollY);
		// A player still at position 0 waits beside the board near its bottom: y 1514 - 190 = 1324
		// for player 0 and 1389 for player 1.
		if (players[0].position == 0)
			g.drawImage(playerImages[0], 2, (worldHeight - 190), Graphics.LEFT | Graphics.TOP);

		if (players[1].position == 0)
			g.drawImage(playerImages[1], 2, (worldHeight - 125), Graphics.LEFT | Graphics.TOP);

		// Karma images sit above and left of the current player's square; form 3's image uses a
		// smaller offset.
		if (showingSnake) {
			int tokenX = boardX + 65 + (players[currentPlayer].column * 88);
			int tokenY = boardY + 165 + (players[currentPlayer].row * 88);
			if (this.playerForm[currentPlayer] != 3) {
				g.drawImage(badKarmaImages[playerForm[currentPlayer]], tokenX - 110, tokenY - 120, Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawImage(badKarmaImages[playerForm[currentPlayer]], tokenX - 50, tokenY - 110, Graphics.LEFT | Graphics.TOP);
			}

		} else if (showingLadder) {
			int tokenX = boardX + 65 + (players[currentPlayer].column * 88);
			int tokenY = boardY + 165 + (players[currentPlayer].row * 88);
			g.drawImage(goodKarmaImage, tokenX - 50, tokenY - 100, Graphics.LEFT | Graphics.TOP);
		} else if (starActive && waitCounter > 25) {
			int tokenX = boardX + 65 + (players[currentPlayer].column * 88);
			int tokenY = boardY + 165 + (players[currentPlayer].row * 88);
			g.setClip(tokenX - 10, tokenY - 10, 84, 69);
			g.drawImage(starAnimImage, (tokenX - 10) - ((waitCounter - 25) * 84), tokenY - 10, Graphics.LEFT | Graphics.TOP);
		}

		g.translate(scrollX, scrollY);

	}

	/**
	 * Draws num right to left from x, one 12 by 17 frame of numberImage per digit. Example 12 at x
	 * 50: '2' at 50, '1' at 38. The do-while draws a single 0 for num 0.
	 */
	public final void drawCounter(int num, int x, int y, Graphics g) {
		do {

			int digit = num % 10;

			g.setClip(x, y, 12, 17);

			g.drawImage(numberImage, x - (digit * 12), y, Graphics.LEFT
					| Graphics.TOP);
			x -= 12;
			num /= 10;
		} while (num != 0);
	}

	/**
	 * Draws both main-board tokens: during a single-square move the opponent at rest and the mover
	 * offset by the sliding frame, otherwise both at rest and nudged apart when they share a
	 * square. Tokens at position 0 are left to drawGame's waiting spots.
	 */
	public final void drawPlayerTokens() {
		if (moveAnim != -1) {

			// The opponent is drawn only once it has left the start.
			if ((currentPlayer == 0 || currentPlayer == 1) && players[1 - currentPlayer].position > 0) {
				int tokenX = boardX + 65 + (players[1 - currentPlayer].column * 88);
				int tokenY = boardY + 165 + (players[1 - currentPlayer].row * 88);

				// With starActive the opponent is drawn with savedSprite in place of its own form.
				if (playerForm[1 - currentPlayer] == -1 && !starActive) {
					g.drawImage(playerImages[1 - currentPlayer], tokenX, tokenY, Graphics.LEFT | Graphics.TOP);
				} else if (!starActive) {
					g.drawImage(tokenImages[pieceSet[1 - currentPlayer]][playerForm[1 - currentPlayer]],
							tokenX - 15, tokenY - 15, Graphics.LEFT | Graphics.TOP);
				} else {
					g.drawImage(tokenImages[pieceSet[1 - currentPlayer]][savedSprite],
							tokenX - 15, tokenY - 15, Graphics.LEFT | Graphics.TOP);
				}
			}
			int tokenX;
			int tokenY;
			switch (moveAnim) {

			// Left move: advanceToken has already lowered the column, so the token starts 78 px
			// right of the new square at frame 1 and ends 8 px right at frame 8.
			case 0:
				tokenX = boardX + 65 + (players[currentPlayer].column * 88);
				tokenY = boardY + 165 + (players[currentPlayer].row * 88);
				if (playerForm[currentPlayer] == -1) {
					g.drawImage(playerImages[currentPlayer], tokenX
							- (frameIndex * 10) + 88, tokenY, Graphics.LEFT
							| Graphics.TOP);
					return;
				}
				break;
			// Right move: the column rises only when the move commits, so the token slides from 10
			// to 80 px right of the old square.
			case 1:
				tokenX = boardX + 65 + (players[currentPlayer].column * 88);
				tokenY = boardY + 165 + (players[currentPlayer].row * 88);
				if (playerForm[currentPlayer] == -1) {
					g.drawImage(playerImages[currentPlayer], tokenX
							+ (frameIndex * 10), tokenY, Graphics.LEFT
							| Graphics.TOP);
					return;
				}
				break;
			// Up move: the row is already lowered, so the token rises from 78 px below the new
			// row.
			case 2:
				tokenX = boardX + 65 + (players[currentPlayer].column * 88);
				tokenY = boardY + 165 + (players[currentPlayer].row * 88);
				if (playerForm[currentPlayer] == -1) {
					g.drawImage(playerImages[currentPlayer], tokenX, tokenY
							- (frameIndex * 10) + 88, Graphics.LEFT | Graphics.TOP);
					return;
				}
				break;
			// Entry from the start: drawn on the square with no sliding offset.
			case 3:
				tokenX = boardX + 65 + (players[currentPlayer].column * 88);
				tokenY = boardY + 165 + (players[currentPlayer].row * 88);
				if (playerForm[currentPlayer] == -1) {
					g.drawImage(playerImages[currentPlayer], tokenX, tokenY, Graphics.LEFT | Graphics.TOP);
					return;
				}
				break;
			default:
				return;
			}

			// A player with a form is drawn as its sprite on the square, 15 px up and left,
			// without the sliding offset.
			g.drawImage(tokenImages[pieceSet[currentPlayer]][playerForm[currentPlayer]], tokenX - 15, tokenY - 15, Graphics.LEFT | Graphics.TOP);
			return;
		}

		// started 0 means both players are on the board; on a shared square player 1 is drawn 2 px
		// right and player 0 2 px left.
		if (players[0].row == players[1].row
				&& players[0].column == players[1].column
				&& players[0].started == 0
				&& players[1].started == 0) {
			// both tokens share a square: draw them slightly apart
			if (players[1].position > 0) {
				int tokenX = boardX + 2 + 65 + (players[1].column * 88);
				int tokenY = boardY + 165 + (players[1].row * 88);

				// Player 1's form sprite sits 30 px up here instead of 15; during a star only the
				// star owner's savedSprite shows, and only before the animation starts at
				// waitCounter 25.
				if ((playerForm[1] != -1 && !showingSnake) || (starActive && currentPlayer != 0)) {
					if (!starActive) {
						g.drawImage(tokenImages[pieceSet[1]][playerForm[1]],
								tokenX - 15, tokenY - 30, Graphics.LEFT | Graphics.TOP);
					} else if (waitCounter < 25 && currentPlayer == 1) {
						g.drawImage(tokenImages[pieceSet[1]][savedSprite],
								tokenX - 15, tokenY - 30, Graphics.LEFT | Graphics.TOP);
					}
				} else if (moveSteps < totalRoll && gameState != 1) {
					g.drawImage(playerImages[1], tokenX, tokenY, Graphics.LEFT | Graphics.TOP);
				} else {
					g.drawImage(playerImages[1], tokenX, tokenY - 25, Graphics.LEFT | Graphics.TOP);
				}
			}

			if (players[0].position <= 0)
				return;

			int tokenX = boardX - 2 + 65 + (players[0].column * 88);
			int tokenY = boardY + 165 + (players[0].row * 88);
			// Player 0 shows its plain token when it has no form or while the bite overlay is up,
			// unless the star is its own.
			if ((playerForm[0] == -1 || showingSnake) && (!starActive || currentPlayer == 1)) {
				g.drawImage(playerImages[0], tokenX, tokenY, Graphics.LEFT | Graphics.TOP);
			} else if (!starActive) {
				g.drawImage(tokenImages[pieceSet[0]][playerForm[0]], tokenX - 15, tokenY - 15, Graphics.LEFT | Graphics.TOP);
			} else if (waitCounter < 25 && currentPlayer == 0) {
				g.drawImage(tokenImages[pieceSet[0]][savedSprite], tokenX - 15, tokenY - 15, Graphics.LEFT | Graphics.TOP);
			}
		} else {

			if (players[1].position > 0) {

				int tokenX = boardX + 65 + (players[1].column * 88);
				int tokenY = boardY + 165 + (players[1].row * 88);

				if ((playerForm[1] != -1 && !showingSnake) || (starActive && currentPlayer != 0)) {
					if (!starActive) {
						g.drawImage(tokenImages[pieceSet[1]][playerForm[1]], tokenX - 15, tokenY - 15, Graphics.LEFT | Graphics.TOP);
					} else if (waitCounter < 25 && currentPlayer == 1)
						g.drawImage(tokenImages[pieceSet[1]][savedSprite], tokenX - 15, tokenY - 15, Graphics.LEFT | Graphics.TOP);
				} else {
					g.drawImage(playerImages[1], tokenX, tokenY, Graphics.LEFT | Graphics.TOP);
				}
			}

			if (players[0].position <= 0)
				return;

			int tokenX = boardX + 65 + (players[0].column * 88);
			int tokenY = boardY + 165 + (players[0].row * 88);
			if ((playerForm[0] == -1 || showingSnake) && (!starActive || currentPlayer == 1)) {
				g.drawImage(playerImages[0], tokenX, tokenY, Graphics.LEFT | Graphics.TOP);
			} else if (!starActive) {
				g.drawImage(tokenImages[pieceSet[0]][playerForm[0]], tokenX - 15, tokenY - 15, Graphics.LEFT | Graphics.TOP);
			} else if (waitCounter < 25 && currentPlayer == 0) {
				g.drawImage(tokenImages[pieceSet[0]][savedSprite], tokenX - 15, tokenY - 15, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	/**
	 * Mini-board counterpart of drawPlayerTokens, with positions from the board origin, the form's
	 * offset pair and 88 px per inner cell. Form 1 sprites are drawn a few pixels higher than the
	 * others, and sprite sets follow innerRow % 2.
	 */
	public final void drawMovingTokens() {
		int tokenX = 0;
		int tokenY = 0;
		if (moveAnim != -1) {

			if ((currentPlayer == 0 || currentPlayer == 1) && players[1 - currentPlayer].innerPosition >= 0) {

				int otherX = boardOffsetX
						+ innerBoardOffsets[playerForm[1 - currentPlayer] * 2] + players[1 - currentPlayer].innerColumn * 88;
				int otherY = boardOffsetY
						+ innerBoardOffsets[playerForm[1 - currentPlayer] * 2 + 1] + players[1 - currentPlayer].innerRow * 88;

				if (playerForm[1 - currentPlayer] != 1) {
					g.drawImage(tokenImages[players[1 - currentPlayer].innerRow % 2][playerForm[1 - currentPlayer]],
							otherX - 15, otherY - 15, Graphics.LEFT | Graphics.TOP);
				} else {
					g.drawImage(tokenImages[players[1 - currentPlayer].innerRow % 2][playerForm[1 - currentPlayer]],
							otherX - 15, otherY - 18, Graphics.LEFT | Graphics.TOP);
				}
			}

			switch (moveAnim) {

			// Left move, as on the main board: the column is already one lower, so the sprite
			// starts 78 px right of its cell.
			case 0:
				tokenX = boardOffsetX
						+ innerBoardOffsets[playerForm[currentPlayer] << 1] + players[currentPlayer].innerColumn * 88;
				tokenY = boardOffsetY
						+ innerBoardOffsets[(playerForm[currentPlayer] << 1) + 1] + players[currentPlayer].innerRow * 88;

				if (playerForm[currentPlayer] == -1)
					return;
				if (playerForm[currentPlayer] != 1) {
					g.drawImage(
							tokenImages[players[currentPlayer].innerRow % 2][playerForm[currentPlayer]],
							tokenX - 15 - (frameIndex * 10) + 88, tokenY - 15,
							Graphics.LEFT | Graphics.TOP);
					return;
				}
				g.drawImage(
						tokenImages[players[currentPlayer].innerRow % 2][playerForm[currentPlayer]],
						tokenX - 15 - (frameIndex * 10) + 88, tokenY - 20,
						Graphics.LEFT | Graphics.TOP);
				return;
			case 1:
				tokenX = boardOffsetX
						+ innerBoardOffsets[playerForm[currentPlayer] << 1] + players[currentPlayer].innerColumn * 88;
				tokenY = boardOffsetY
						+ innerBoardOffsets[(playerForm[currentPlayer] << 1) + 1] + players[currentPlayer].innerRow * 88;

				if (playerForm[currentPlayer] == -1) {
					g.drawImage(playerImages[currentPlayer],
							tokenX + (frameIndex * 10), tokenY, Graphics.LEFT
									| Graphics.TOP);
					return;
				}
				if (playerForm[currentPlayer] != 1) {
					g.drawImage(
							tokenImages[players[currentPlayer].innerRow % 2][playerForm[currentPlayer]],
							tokenX - 15 + (frameIndex * 10), tokenY - 15,
							Graphics.LEFT | Graphics.TOP);
					return;
				}
				g.drawImage(
						tokenImages[players[currentPlayer].innerRow % 2][playerForm[currentPlayer]],
						tokenX - 15 + (frameIndex * 10), tokenY - 20,
						Graphics.LEFT | Graphics.TOP);
				return;
			// Up move: the row is already one lower, so the sprite rises from 78 px below its new
			// cell.
			case 2:
				tokenX = boardOffsetX
						+ innerBoardOffsets[playerForm[currentPlayer] << 1] + players[currentPlayer].innerColumn * 88;
				tokenY = boardOffsetY
						+ innerBoardOffsets[(playerForm[currentPlayer] << 1) + 1] + players[currentPlayer].innerRow * 88;

				if (playerForm[currentPlayer] == -1)
					return;

				if (playerForm[currentPlayer] != 1) {
					g.drawImage(
							tokenImages[players[currentPlayer].innerRow % 2][playerForm[currentPlayer]],
							tokenX - 15, tokenY - 15 - (frameIndex * 10) + 88,
							Graphics.LEFT | Graphics.TOP);
					return;
				}
				g.drawImage(
						tokenImages[players[currentPlayer].innerRow % 2][playerForm[currentPlayer]],
						tokenX - 15, tokenY - 20 - (frameIndex * 10) + 88,
						Graphics.LEFT | Graphics.TOP);
				return;
			case 3:
				tokenX = boardOffsetX
						+ innerBoardOffsets[playerForm[currentPlayer] << 1] + players[currentPlayer].innerColumn * 88;
				tokenY = boardOffsetY
						+ innerBoardOffsets[(playerForm[currentPlayer] << 1) + 1] + players[currentPlayer].innerRow * 88;

				if (playerForm[currentPlayer] == -1)
					return;
				if (playerForm[currentPlayer] != 1) {
					g.drawImage(
							tokenImages[players[currentPlayer].innerRow % 2][playerForm[currentPlayer]],
							tokenX - 15 + (frameIndex * 10), tokenY - 15,
							Graphics.LEFT | Graphics.TOP);
					return;
				}
				g.drawImage(
						tokenImages[players[currentPlayer].innerRow % 2][playerForm[currentPlayer]],
						tokenX - 15 + (frameIndex * 10), tokenY - 20,
						Graphics.LEFT | Graphics.TOP);
				return;
			default:
				return;
			}
		}

		// Shared cell: player 1 is raised 40 px when the current player's opponent is not in form
		// 1 and all steps are done, otherwise 20 px.
		if (players[0].innerRow == players[1].innerRow && players[0].innerColumn == players[1].innerColumn
				&& players[0].started == 0 && players[1].started == 0) {

			if (players[1].innerPosition >= 0) {
				if (playerForm[1] != -1) {
					tokenX = boardOffsetX
							+ innerBoardOffsets[playerForm[1] << 1] + players[1].innerColumn * 88;
					tokenY = boardOffsetY
							+ innerBoardOffsets[(playerForm[1] << 1) + 1] + players[1].innerRow * 88;
				}

				if (playerForm[1] != -1) {
					if (playerForm[1 - currentPlayer] != 1 && moveSteps >= totalRoll) {
						g.drawImage(tokenImages[players[1].innerRow % 2][playerForm[1]],
								tokenX - 15, tokenY - 40, Graphics.LEFT
										| Graphics.TOP);
					} else {
						g.drawImage(tokenImages[players[1].innerRow % 2][playerForm[1]],
								tokenX - 15, tokenY - 20, Graphics.LEFT
										| Graphics.TOP);
					}
				}
			}
		} else {
			if (players[1].innerPosition >= 0) {
				if (playerForm[1] != -1) {
					tokenX = boardOffsetX
							+ innerBoardOffsets[playerForm[1] << 1] + players[1].innerColumn * 88;
					tokenY = boardOffsetY
							+ innerBoardOffsets[(playerForm[1] << 1) + 1] + players[1].innerRow * 88;
				}

				if (playerForm[1] != -1) {
					if (playerForm[1] != 1) {
						g.drawImage(tokenImages[players[1].innerRow % 2][playerForm[1]],
								tokenX - 15, tokenY - 15, Graphics.LEFT
										| Graphics.TOP);
					} else {
						g.drawImage(tokenImages[players[1].innerRow % 2][playerForm[1]],
								tokenX - 15, tokenY - 20, Graphics.LEFT
										| Graphics.TOP);
					}
				}
			}
		}

		// Player 0 is drawn last, so it appears over player 1 on a shared cell.
		if (players[0].innerPosition < 0)
			return;
		if (playerForm[0] != -1) {
			tokenX = boardOffsetX
					+ innerBoardOffsets[playerForm[0] << 1] + players[0].innerColumn * 88;
			tokenY = boardOffsetY
					+ innerBoardOffsets[(playerForm[0] << 1) + 1] + players[0].innerRow * 88;
		}
		if (playerForm[0] == -1)
			return;
		if (playerForm[0] != 1) {
			g.drawImage(tokenImages[players[0].innerRow % 2][playerForm[0]],
					tokenX - 15, tokenY - 15, Graphics.LEFT
							| Graphics.TOP);
		} else {
			g.drawImage(tokenImages[players[0].innerRow % 2][playerForm[0]],
					tokenX - 15, tokenY - 20, Graphics.LEFT
							| Graphics.TOP);
		}
	}

	/**
	 * Central input handler; pointer events, the run loop and hideNotify also call it with key
	 * codes. Code -7 backs out, number keys 0 to 4, 7 and 8 set dice faces, star bumps animStep
	 * and 5 confirms by screen; other keys are re-sent through their game action.
	 */
	public void keyPressed(int key) {

		if (typingMode && gameState == 0) {
			// Every key code, the pound key included, is cast to a char and appended.
			typedText += (char) key;
			if (key == KEY_POUND)
				typingMode = false;
		}
		// Code -6 puts the game back to state 0 from any screen, which re-rolls the pending faces
		// for player 0 or starts player 1's roll.
		if (key == -6) {
			setGameState((byte) 0);
			return;
		}

		if (key == -7) {
			// back key
			switch (screen) {
			case 3:
				switch (menuPage) {
				case 0:
					exitGame();
					return;
				case 1:
					menuSelection = (paused) ? 2 : 1;
					break;
				case 2:
					menuSelection = (paused) ? 3 : 2;
					break;
				case 3:
					menuSelection = (paused) ? 5 : 4;
					break;
				case 4:
					exitGame();
					return;
				case 5:
					menuSelection = (paused) ? 4 : 3;
					break;
				default:
					return;
				}
				setMenuPage((byte) 0);
				return;
			case 4:
				// Leaving a game pauses it, stops the looping sound and clears sessionState so
				// startGame can return to it.
				sessionState = 0;
				sound.close();
				paused = true;
				setScreen((byte) 3);
				break;
			}
			return;
		}

		// Number keys set the two faces: 2 gives 1 + 1 = 2, 8 gives 4, 4 gives 6, 1 gives 1, 3
		// gives 3, 7 gives 5, 0 gives 0 + 0 = 12. The tumble reads the faces only when it ends, so
		// a press before then sets the move.
		if (key == KEY_NUM2) {
			rollA = 1;
			rollB = 1;
			return;
		}
		if (key == KEY_NUM8) {
			rollA = 3;
			rollB = 1;
			return;

		}
		if (key == KEY_NUM4) {
			rollA = 3;
			rollB = 3;
			return;

		}
		if (key == KEY_NUM6) {
			return;

		}
		if (key == KEY_NUM1) {
			rollA = 1;
			rollB = 0;
			return;
		}
		if (key == KEY_NUM3) {
			rollA = 3;
			rollB = 0;
			return;
		}
		if (key == KEY_NUM7) {
			rollA = 3;
			rollB = 2;
			return;

		}
		if (key == KEY_NUM9) {
			return;

		}
		if (key == KEY_NUM0) {
			rollA = 0;
			rollB = 0;
			return;
		}

		if (key == KEY_STAR) {

			switch (screen) {

			case 4:

				// During state 4 this skips one snake path point.
				animStep++;

				break;

			}

			return;

		}

		if (key == KEY_NUM5) {
			switch (screen) {

			case 2:
				// Like the auto-advance in run, a tap waits for the menu loader, as setScreen(3) reads
				// menuTexts[0].
				if (tickCounter > 10 && assetsLoaded) {
					setScreen((byte) 3);
					return;
				}
				break;
			case 3:

				switch (menuPage) {
				case 0:

					// Turns the on-screen selection into the action index: the unpaused list hides
					// action 0, so its first label is action 1.
					menuSelection = (paused) ? menuSelection : menuSelection + 1;
					switch (menuSelection) {

					case 0:

						// Action 0, shown only when paused, resumes through startGame.
						startGame();

						break;
					case 1:

						// While the game images load, another tap waits: the loader starts the game
						// itself once all of them are in.
						if (!assetsLoaded)
							return;
						// A null dice0Image starts the game loader; otherwise, with gamesPlayed 0,
						// a new match starts at once.
						if (dice0Image == null)
							loadGameImages();
						else if (gamesPlayed == 0)
							resetGame();
						else
							return;

						break;
					case 2:
						setMenuPage((byte) 1);
						break;
					case 3:
						setMenuPage((byte) 2);
						break;
					case 4:
						setMenuPage((byte) 5);
						break;
					case 5:
						setMenuPage((byte) 3);
						break;
					case 6:
						exitGame();
						return;
					default:
						return;
					}
					break;
				default:
					return;
				}
				break;
			case 4:

				// The first tap after a pause only resumes, restarting the looped sound of a dice,
				// ladder or snake state.
				if (paused) {

					paused = false;
					if (gameState == 1) {
						sound.play(soundFiles[0], 0);
						sound.loop();
						return;
					}
					if (gameState == 5) {
						sound.play(soundFiles[1], 1);
						sound.loop();
						return;
					}
					if (gameState == 4) {
						sound.play(soundFiles[2], 2);
						sound.loop();
						return;
					}
					break;
				}
				switch (gameState) {
				case 0:

					// A tap in state 0 launches the dice.
					setGameState((byte) 1);

					break;

				case 6:

					paused = false;
					// After a finished game the tap returns to the menu.
					setScreen((byte) 3);

					return;
				case 8:

					setGameState((byte) 0);

					break;
				}
				break;
			}

			return;
		}
		// Other keys go through their game action: UP, LEFT and DOWN become face keys 2, 4 and 8,
		// RIGHT the ignored 6, FIRE the confirm key 5.
		int gameAction = getGameAction(key);

		switch (gameAction) {
		case UP:
			keyPressed(KEY_NUM2);
			return;
		case LEFT:
			keyPressed(KEY_NUM4);
			return;
		case RIGHT:
			keyPressed(KEY_NUM6);
			return;
		case DOWN:
			keyPressed(KEY_NUM8);
			return;
		case FIRE:
			keyPressed(KEY_NUM5);
			return;
		default:
			return;
		}
	}

	/**
	 * Clearing gameThread ends run's loop after its current tick; the MIDlet then handles the
	 * exit.
	 */
	public final void exitGame() {

		gameThread = null;
		midlet.exit();
	}

	public void keyReleased(int key) {

	}

	public void keyRepeated(int key) {

	}

	/**
	 * On press the menu only moves the highlight; the action fires in pointerReleased when the
	 * release lands on the same label.
	 */
	public void pointerPressed(int x, int y) {
		// Stored before rotation, so help-page drag deltas use raw coordinates.
		lastPointerY = y;

		// Rotation example: raw (600, 100) becomes x = 360 - 100 = 260, y = 600.
		if (rotated) {
			int temp = y;
			y = x;
			x = viewWidth - temp;
		}
		if (screen == 2) {
			keyPressed(KEY_NUM5);
			return;
		}
		if (screen == 3) {

			// The top-right 45 by 50 area holding the option icon acts as the back key.
			if (y > 10 && y < 60 && x > viewWidth - 45) {
				keyPressed(-7);
				return;
			}

			switch (menuPage) {
			case 0:

				// Label i spans one label height from boardY + i * spacing within x 90..270; the
				// index comes from (y - boardY) / spacing, e.g. unpaused y 290 gives (290 - 210) /
				// 65 = 1.
				for (int i = 0; i < menuItemCount; i++) {
					if (y > (boardY + (i * menuSpacing))
							&& y < ((boardY + (i * menuSpacing))
									+ menuItemHeight) && x > 90 && x < 270
							&& menuSelection != (y - boardY) / menuSpacing) {
						menuSelection = (y - boardY) / menuSpacing;
					}
				}

				return;
			case 2:

				// Toggle rows span 330..380 and 430..480; (y - 330) / 100 gives 0 or 1.
				for (int i = 0; i < 2; i++) {

					if (y > (330 + (i * 100))
							&& y < ((330 + (i * 100)) + 50)
							&& x > 90 && x < 270
							&& menuSelection != (y - 330) / 100) {
						menuSelection = (y - 330) / 100;
					}

				}

				break;
			}
			return;
		}
		// On the game screen the back area reaches 60 px from the right edge.
		if (screen == 4 && y > 10 && y < 60 && x > viewWidth - 60) {
			keyPressed(-7);
		}

	}

	public void pointerReleased(int x, int y) {

		if (rotated) {
			int temp = y;
			y = x;
			x = viewWidth - temp;
		}

		if (screen == 2) {
			return;
		}
		if (screen == 3) {

			switch (menuPage) {
			case 0:

				for (int i = 0; i < menuItemCount; i++) {
					if (y > (boardY + (i * menuSpacing))
							&& y < ((boardY + (i * menuSpacing))
									+ menuItemHeight) && x > 90 && x < 270
							&& menuSelection == (y - boardY) / menuSpacing) {
						// Fires only when the release is on the label the press highlighted.
						keyPressed(KEY_NUM5);
					}
				}

				return;
			case 2:

				for (int i = 0; i < 2; i++) {

					if (y > (330 + (i * 100))
							&& y < ((330 + (i * 100)) + 50)
							&& x > 90 && x < 270
							&& menuSelection == (y - 330) / 100) {

						// Flips between 1 and 0 and writes both toggles to the store at once.
						settings[menuSelection] = (byte) (1 - settings[menuSelection]);
						saveSettings();
					}

				}

				break;
			}
			return;
		}
		if (screen == 4) {
			// the bottom right corner does not roll the dice
			if (y > viewHeight - 70 && x > viewWidth - 70)
				return;
			// Anywhere else on the game screen a release confirms: roll, resume or leave the end
			// screen.
			keyPressed(KEY_NUM5);
		}
	}

	/**
	 * Scrolls the help page; the coordinates are used unrotated here.
	 */
	public void pointerDragged(int x, int y) {

		switch (screen) {
		case 3:
			switch (menuPage) {

			case 1:
				if (y > 90 && y < viewHeight - 35) {
					if (x > 310) {
						// dragging the scroll bar
						helpY = helpY + (y - lastPointerY);
						if (helpY > viewHeight - 35 - helpSelection.getHeight())
							helpY = viewHeight - 35 - helpSelection.getHeight();
						else if (helpY < 90) {
							helpY = 90;
							this.menuScroll = 0;
						}
						this.menuScroll = (helpY - 90) + (helpY / 15);
					} else {
						// dragging the text itself
						this.menuScroll += (lastPointerY - y);
						helpY = 90 + this.menuScroll;
					}
					if (this.menuScroll < 0)
						this.menuScroll = 0;
					else if (this.menuScroll > 382)
						this.menuScroll = 382;
				}
				// The thumb is held in 90..440 even for drags outside the text band.
				if (helpY <= 90) {
					helpY = 90;
					this.menuScroll = 0;
				}
				if (helpY > 440)
					helpY = 440;

				lastPointerY = y;
				return;
			default:
				return;
			}
		default:
			break;
		}
	}

	/**
	 * Returns to a paused game only while sessionState is 0; otherwise the tap does nothing.
	 */
	public final void startGame() {
		if (sessionState == 0)
			setScreen((byte) 4);
	}

	/**
	 * Starts a new match: clears both forms and the mini-board camera, creates the random source
	 * and both players, puts the camera on player 0's square, prepares player 0's roll and opens
	 * the game screen.
	 */
	public final void resetGame() {
		playerForm[1] = -1;
		boardMode = -1;
		camX = -1;
		camY = -1;
		moveTargetX = -1;
		moveTargetY = -1;
		if (players != null) {
			players[currentPlayer].innerPosition = -1;
			players[currentPlayer].innerColumn = 0;
			players[currentPlayer].innerRow = 3;
		}

		boardOffsetX = 68;
		boardOffsetY = 70;
		showingMessage = false;
		paused = false;

		worldWidth = 980;
		worldHeight = 1514;

		playerForm[0] = -1;

		// random and players must exist before setGameState(0) below, which rolls with the one and
		// reads the other.
		random = new Random();

		scrollX = 0;
		scrollY = 0;

		boardX = 0;
		boardY = 0;

		// boardX ends at 65 and boardY at 0 for the dice set-up below; setScreen(4) at the end
		// zeroes both.
		boardX = 65;
		boardY = 180;

		boardY = 0;

		currentX = boardX;
		currentY = boardY;
		targetX = boardX;
		targetY = currentY;

		tickCounter = 0;
		waitCounter = 0;
		animStep = 0;

		players = new Player[2];

		players[0] = new Player(0, 14, 0, -1);
		players[1] = new Player(0, 14, 0, -1);
		currentPlayer = 0;
		moveAnim = -1;
		jumpIndex = -1;

		// Camera follow point: one column right and two rows down from the square, 88 px each, the
		// same rule advanceToken uses for targetX and targetY.
		currentX = ((players[currentPlayer].column + 1) * 88);
		currentY = ((players[currentPlayer].row + 2) * 88);

		targetX = currentX;
		targetY = currentY;

		bounceX1 = random.nextInt() % (viewWidth - diceWidth) + boardX;
		bounceY1 = random.nextInt() % ((viewHeight / 2) - (diceHeight * 2))
				+ boardY + (diceHeight / 2);
		velX1 = baseSpeedX;
		velY1 = baseSpeedY;
		bounceX2 = random.nextInt() % (viewWidth - diceWidth) + boardX;
		bounceY2 = (viewHeight / 2)
				+ random.nextInt() % ((viewHeight / 2) - (diceHeight * 2))
				+ boardY + (diceHeight / 2);
		velX2 = baseSpeedX;
		velY2 = baseSpeedY;

		waitCounter = 0;
		diceFrameA = 0;
		diceFrameB = 0;
		rollCount = 0;
		moveSteps = 0;

		// setGameState(0) rolls for player 0 before the screen switches, and setScreen(4) then
		// zeroes the board origin.
		setGameState((byte) 0);
		setScreen((byte) 4);

	}

	/**
	 * One game tick: advances the current turn state, then eases the active board's camera follow
	 * point 15 px per axis toward its target and recomputes the scroll. Nothing moves while
	 * paused.
	 */
	public final void updateGame() {

		if (paused)
			return;
		switch (gameState) {

		case 1:

			animateRoll();
			break;
		case 2:

			// An unstarted player skips stepping; state 3 then grants the start on a 1, which
			// comes back here to step once from the start.
			if (players[currentPlayer].started != -1)
				advanceToken();
			else {
				setGameState((byte) 3);
			}
			break;
		case 3:

			// Snake and ladder checks come first, so a head or foot square is handled before the
			// roll's extra-turn rule.
			if (checkSnakeTile()) {
				if (boardMode == -1) {
					// Main-board snake: the bite overlay shows for 35 ticks, then the slide
					// starts; on the mini board it starts at once.
					waitCounter++;

					if (waitCounter > 35) {
						waitCounter = 0;
						showingSnake = false;
						setGameState((byte) 4);
					} else
						showingSnake = true;
				} else
					setGameState((byte) 4);
				break;
			}
			if (checkLadderTile()) {

				if (boardMode == -1) {

					waitCounter++;
					if (waitCounter > 25) {
						waitCounter = 0;
						showingLadder = false;
						setGameState((byte) 5);
					} else
						showingLadder = true;

				} else
					setGameState((byte) 5);
				break;
			}
			// Start rule trace: a total of 1 marks the player started, state 2 with moveSteps 0
			// gives moveAnim 3, position becomes 1, then state 3 runs again and the 1 earns
			// another roll.
			if (players[currentPlayer].started == -1 && totalRoll == 1) {
				players[currentPlayer].started = 0;
				setGameState((byte) 2);
				break;
			}
			if ((rollA == 0) && (rollB == 0)) {
				totalRoll = 12;
			} else {
				totalRoll = rollA + rollB;
			}
			diceFrameA = rollA;
			diceFrameB = rollB;

			// After a 10-tick pause the roll is settled: totals 1, 5, 6 and 12 give the same
			// player another roll, anything else passes the turn through state 7.
			waitCounter++;
			if (waitCounter > 10) {

				// Without a star the counter restarts for the next pause; with one it keeps
				// climbing to 40, past the 25 at which drawGame starts the star frames.
				if (!starActive || currentX != targetX && currentY != targetY)
					waitCounter = 0;

				if (totalRoll != 1 && totalRoll != 5 && totalRoll != 6
						&& totalRoll != 12 && !starActive) {
					// no extra turn: pass the dice on
					setGameState((byte) 7);
					break;
				}
				frameIndex = 1;

				boardMode = (playerForm[currentPlayer] != -1) ? (byte) 0 : (byte) -1;

				if (!starActive)
					setGameState((byte) 0);
				else if (waitCounter >= 40) {
					waitCounter = 0;
					starActive = false;
					savedSprite = -1;
					setGameState((byte) 3);
				}
				if (boardMode == -1) {

					targetY = boardY + (players[currentPlayer].row + 2) * 88;
					targetX = boardX + (players[currentPlayer].column + 1) * 88;
					scrollX = targetX;
					scrollY = targetY;
					break;
				}
				moveTargetX = boardOffsetX
						+ innerBoardOffsets[playerForm[currentPlayer] << 1]
						+ players[currentPlayer].innerColumn * 88;
				moveTargetY = boardOffsetY
						+ innerBoardOffsets[(playerForm[currentPlayer] << 1) + 1]
						+ players[currentPlayer].innerRow * 88;
			}
			break;
		case 4:

			try {
				if (jumpIndex != -1) {

					if (boardMode == -1) {
						// One path point per tick, with the camera target following the point.
						int pathSteps = (snakePaths[jumpIndex].length - 2) >> 1;

						if (animStep < pathSteps) {
							animStep++;

							frameIndex = (frameIndex + 1) % 4;

							animX = snakePaths[jumpIndex][animStep * 2];
							animY = snakePaths[jumpIndex][animStep * 2 + 1];
							targetX = boardX + animX;
							targetY = boardY + animY;
							// The slide sound stops one step before the end.
							if ((animStep + 1) >= pathSteps)
								sound.close();
							break;
						}
						// A 30-tick hold on the tail before the player is moved there; drawGame
						// shows the star strip during its second half.
						if (waitCounter < 30) {
							waitCounter++;
							break;
						}
						// Example snake 0: head row 0 column 3 to tail row 1 column 1, position
						// minus 5.
						players[currentPlayer].row = snakeTiles[jumpIndex][2];
						players[currentPlayer].column = snakeTiles[jumpIndex][3];
						players[currentPlayer].position -= snakeTiles[jumpIndex][4];

						animStep = 0;
						frameIndex = 1;
						sound.close();

						// Every main-board snake head sets playerForm in checkSnakeTile. A
						// bite therefore always enters the mini board at inner row 3, column 0,
						// its lowest row.
						if (playerForm[currentPlayer] != -1) {
							// enter the mini board
							moveTargetX = 0;
							moveTargetY = boardOffsetY
									+ innerBoardOffsets[(playerForm[currentPlayer] << 1) + 1];
							camX = 0;
							// The camera starts 264 px above its target and eases down:
							// moveTargetY = 70 + 98 = 168, camY = -96, arriving after 18 ticks at
							// 15 px.
							camY = moveTargetY - 264;
							players[currentPlayer].innerRow = 3;
							players[currentPlayer].innerColumn = 0;
							players[currentPlayer].innerPosition = 0;
						}
						setGameState((byte) 3);
						break;
					}
					// innerSnakePath has 16 numbers, so (16 - 1) >> 1 gives 7 steps. Step 7 reads the
					// last pair at indices 14 and 15.
					int pathSteps = (innerSnakePath.length - 1) >> 1;

					if (animStep < pathSteps) {
						animStep++;

						frameIndex = (frameIndex + 1) % 4;
						animX = innerBoardOffsets[playerForm[currentPlayer] << 1]
								+ innerSnakePath[animStep * 2];
						animY = innerBoardOffsets[(playerForm[currentPlayer] << 1) + 1]
								+ innerSnakePath[animStep * 2 + 1];
						moveTargetX = animX;
						moveTargetY = animY;
						break;
					}
					// Mini-board snake: head row 0 column 4 to tail row 3 column 4, inner position
					// minus 11.
					players[currentPlayer].innerRow = innerSnakeTile[2];
					players[currentPlayer].innerColumn = innerSnakeTile[3];
					players[currentPlayer].innerPosition -= innerSnakeTile[4];

					animStep = 0;
					frameIndex = 1;
					jumpIndex = -1;
					sound.close();
					setGameState((byte) 3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			if (jumpIndex != -1) {
				if (boardMode == -1) {
					// Climb: each step moves 8 px up, plus 8 px left for direction 0 or right for
					// direction 1. Example ladder 0: 30 steps, 240 px up and left, then the player
					// lands on row 0 column 4 with 32 squares added.
					byte climbSteps = ladderTiles[jumpIndex][6];
					if (animStep < climbSteps) {
						animStep++;
						switch (ladderTiles[jumpIndex][5]) {
						case 0:
							animX = players[currentPlayer].column * 88 + 10 - animStep * 8;
							animY = players[currentPlayer].row * 88 - animStep * 8;
							break;
						case 1:
							animX = players[currentPlayer].column * 88 + 10 + animStep * 8;
							animY = players[currentPlayer].row * 88 - animStep * 8;
							break;
						case 2:
							animX = players[currentPlayer].column * 88 + 10;
							animY = players[currentPlayer].row * 88 - animStep * 8;
							break;
						default:
							break;
						}
						// Camera target offset by one column and two rows, as for resting squares.
						targetX = boardX + animX + 88;
						targetY = boardY + animY + 176;
						break;
					}
					players[currentPlayer].row = ladderTiles[jumpIndex][2];
					players[currentPlayer].column = ladderTiles[jumpIndex][3];
					players[currentPlayer].position += ladderTiles[jumpIndex][4];
				} else {
					// Mini-board ladder: foot row 1 column 1 to top row 0 column 2, 10 steps to
					// the right, inner position plus 6.
					byte climbSteps = innerLadderTile[6];
					if (animStep < climbSteps) {
						animStep++;
						switch (innerLadderTile[5]) {
						case 0:
							animX = innerBoardOffsets[playerForm[currentPlayer] << 1] + players[currentPlayer].innerColumn * 88 + 10 - animStep * 8;
							animY = innerBoardOffsets[(playerForm[currentPlayer] << 1) + 1] + players[currentPlayer].innerRow * 88 - animStep * 8;
							break;
						case 1:
							animX = innerBoardOffsets[playerForm[currentPlayer] << 1] + players[currentPlayer].innerColumn * 88 + 10 + animStep * 8;
							animY = innerBoardOffsets[(playerForm[currentPlayer] << 1) + 1] + players[currentPlayer].innerRow * 88 - animStep * 8;
							break;
						case 2:
							animX = innerBoardOffsets[playerForm[currentPlayer] << 1] + players[currentPlayer].innerColumn * 88 + 10;
							animY = innerBoardOffsets[(playerForm[currentPlayer] << 1) + 1] + players[currentPlayer].innerRow * 88 - animStep * 8;
							break;
						default:
							break;
						}
						moveTargetX = boardOffsetX + animX + 88;
						moveTargetY = boardOffsetY + animY + 176;
						break;
					}
					players[currentPlayer].innerRow = innerLadderTile[2];
					players[currentPlayer].innerColumn = innerLadderTile[3];
					players[currentPlayer].innerPosition += innerLadderTile[4];
				}
				animStep = 0;
				frameIndex = 1;
				jumpIndex = -1;
				sound.close();
				setGameState((byte) 3);
			}
			break;
		case 7:
			// The handover waits for the camera of the new player's board to arrive, then 30 more
			// ticks before state 0.
			if (boardMode == -1 && targetX == currentX && targetY == currentY || (boardMode == 0) && moveTargetX == camX && moveTargetY == camY) {

				waitCounter++;

				if (waitCounter > 30) {
					waitCounter = 0;
					setGameState((byte) 0);
				}

			}
			break;
		default:
			break;
		}

		// Main-board easing: 15 px per tick per axis, snapping when within 15 px; each snap resets
		// waitCounter. Example: 100 toward 140 goes 115, 130, then snaps to 140.
		if (boardMode == -1) {
			if (gameState != 4) {
				if (currentX != targetX) {
					if (currentX + 15 < targetX) {
						currentX += 15;
					} else if (currentX - 15 > targetX) {
						currentX -= 15;
					} else {
						currentX = targetX;
						waitCounter = 0;
					}
				}

				if (currentY != targetY) {
					if (currentY + 15 < targetY) {
						currentY += 15;
					} else if (currentY - 15 > targetY) {
						currentY -= 15;
					} else {
						currentY = targetY;
						waitCounter = 0;
					}
				}

			} else {

				if (currentX != targetX) {
					if (currentX + 15 < targetX) {
						currentX += 15;
					} else if (currentX - 15 > targetX) {
						currentX -= 15;
					} else {
						currentX = targetX;
						waitCounter = 0;
					}
				}
				if (currentY != targetY) {
					if (currentY + 15 < targetY) {
						currentY += 15;
					} else if (currentY - 15 > targetY) {
						currentY -= 15;
					} else {
						currentY = targetY;
						waitCounter = 0;
					}
				}

			}

		} else if (boardMode == 0) {

			// Mini-board easing of camX and camY with the same 15 px rule, leaving waitCounter
			// alone.
			if (gameState != 4) {
				if (targetX != moveTargetX) {
					camX = ((camX + 15 < moveTargetX) ? camX + 15
							: ((camX - 15 > moveTargetX) ? camX - 15
									: moveTargetX));
				}

				if (camY != moveTargetY) {
					camY = ((camY + 15 < moveTargetY) ? camY + 15
							: ((camY - 15 > moveTargetY) ? camY - 15
									: moveTargetY));
				}

			} else {

				if (camX != moveTargetX) {
					camX = ((camX + 15 < moveTargetX) ? camX + 15
							: ((camX - 15 > moveTargetX) ? camX - 15
									: moveTargetX));
				}

				if (camY != moveTargetY) {
					camY = ((camY + 15 < moveTargetY) ? camY + 15
							: ((camY - 15 > moveTargetY) ? camY - 15
									: moveTargetY));
				}

			}
		}

		updateCamera();

	}

	/**
	 * Tests the current player's square against the snake heads of its board; on a hit it stores
	 * jumpIndex and, on the main board, sets form, sprite set and inner position 0 for the coming
	 * mini board. State 3 calls it every tick of the bite pause, and each call writes the same
	 * values for the same square.
	 */
	public final boolean checkSnakeTile() {
		boolean flag = false;
		byte tileRow, tileColumn;
		if (boardMode == -1) {
			for (int i = 0; i < 8; i++) {
				tileRow = snakeTiles[i][0];
				tileColumn = snakeTiles[i][1];
				if (players[currentPlayer].row == tileRow
						&& players[currentPlayer].column == tileColumn) {

					jumpIndex = i;
					flag = true;
					if (boardMode == -1) {
						// each snake turns the player into its own form

						if (tileRow == 0 && tileColumn == 8) {

							playerForm[currentPlayer] = 0;
							pieceSet[currentPlayer] = 0;

						} else if (tileRow == 0 && tileColumn == 3) {

							playerForm[currentPlayer] = 1;
							pieceSet[currentPlayer] = 1;
						}

						else if (tileRow == 2) {

							playerForm[currentPlayer] = 2;
							pieceSet[currentPlayer] = 0;

						}

						else if (tileRow == 5 && tileColumn == 0) {

							playerForm[currentPlayer] = 3;
							pieceSet[currentPlayer] = 0;

						}

						else if (tileRow == 5 && tileColumn == 7) {
							playerForm[currentPlayer] = 4;
							pieceSet[currentPlayer] = 0;
						}

						else if (tileRow == 8 && tileColumn == 6) {
							playerForm[currentPlayer] = 5;
							pieceSet[currentPlayer] = 1;
						}

						else if (tileRow == 8 && tileColumn == 2) {

							playerForm[currentPlayer] = 6;
							pieceSet[currentPlayer] = 0;
						} else if (tileRow == 13) {
							playerForm[currentPlayer] = 7;
							pieceSet[currentPlayer] = 1;
						}
						players[currentPlayer].innerPosition = 0;
					}
					return flag;
				}
			}
			return flag;
		}
		// The mini board has one snake, so a hit uses index 0.
		tileRow = innerSnakeTile[0];
		tileColumn = innerSnakeTile[1];
		if (players[currentPlayer].innerRow == tileRow
				&& players[currentPlayer].innerColumn == tileColumn) {
			jumpIndex = 0;
			flag = true;
		}
		return flag;
	}

	/**
	 * Same test against the ladder feet; only jumpIndex changes.
	 */
	public final boolean checkLadderTile() {
		boolean flag = false;
		byte tileRow, tileColumn;
		if (boardMode == -1) {
			for (int i = 0; i < 7; i++) {
				tileRow = ladderTiles[i][0];
				tileColumn = ladderTiles[i][1];
				if (players[currentPlayer].row == tileRow
						&& players[currentPlayer].column == tileColumn) {

					jumpIndex = i;

					return true;

				}
			}
			return flag;
		}
		tileRow = innerLadderTile[0];
		tileColumn = innerLadderTile[1];
		if (players[currentPlayer].innerRow == tileRow
				&& players[currentPlayer].innerColumn == tileColumn) {
			jumpIndex = 0;

			flag = true;

		}
		return flag;
	}

	/**
	 * Moves the current token square by square: when not stepping it picks the next square and
	 * direction, while stepping it advances frameIndex to 8 and commits the square. When all
	 * totalRoll steps are done it checks for a win or the end of the mini board and hands control
	 * to state 3. Each call ends by aiming the camera at the token's square.
	 */
	public final void advanceToken() {
		if (!stepping) {
			if (moveSteps < totalRoll) {
				moveSteps++;

				// Main board: even rows are walked right to column 9, odd rows left to column 0,
				// and each row end steps up a row. Example: row 14 column 9 goes up to row 13,
				// then the next step goes left to column 8.
				if (boardMode == -1) {
					if (players[currentPlayer].position == 0)
						moveAnim = 3;
					else if (players[currentPlayer].column == 9
							&& players[currentPlayer].row % 2 == 0) {
						players[currentPlayer].row--;
						// moving vertical
						moveAnim = 2;
					}
					else if (players[currentPlayer].column == 0
							&& players[currentPlayer].row % 2 != 0) {
						players[currentPlayer].row--;
						moveAnim = 2;
					}

					else if (players[currentPlayer].row % 2 != 0) {
						if (players[currentPlayer].column != 0) {
							players[currentPlayer].column--;
							moveAnim = 0;
						}
					}

					else if (players[currentPlayer].column != 9) {
						moveAnim = 1;
					}
				}
				else if (boardMode == 0) {

					// Mini board: odd rows are walked right to column 4, even rows left to column
					// 0, entered at row 3 column 0; innerPosition 0 is raised to 1 before the
					// direction test, so the first step already moves along row 3.
					if (players[currentPlayer].innerPosition == 0)
						players[currentPlayer].innerPosition = 1;

					if (players[currentPlayer].innerPosition == 0) {
						moveAnim = 3;
					}

					else if (players[currentPlayer].innerColumn == 4
							&& players[currentPlayer].innerRow % 2 != 0) {
						players[currentPlayer].innerRow--;
						moveAnim = 2;
					}

					else if (players[currentPlayer].innerColumn == 0
							&& players[currentPlayer].innerRow % 2 == 0) {
						players[currentPlayer].innerRow--;
						moveAnim = 2;
					}
					else if (players[currentPlayer].innerRow % 2 == 0) {
						if (players[currentPlayer].innerColumn != 0) {
							players[currentPlayer].innerColumn--;
							moveAnim = 0;
						}
					}

					else if (players[currentPlayer].innerColumn != 4)
						moveAnim = 1;

				}

				frameIndex = 1;
				stepping = true;

			} else if (boardMode == -1) {

				// Win check on position 160; player 0's win also stores gamesPlayed as 0.
				if (players[0].position == 160) {

					gamesPlayed = 0;
					saveGamesPlayed();

					frameIndex = 1;
					setGameState((byte) 6);
				} else if (players[1].position == 160) {
					// Player 1's win stores gamesPlayed 0 only when player 0 stands on 159.
					if (players[0].position == 159) {

						gamesPlayed = 0;
						saveGamesPlayed();

					}
					frameIndex = 1;
					setGameState((byte) 6);

				} else if (players[0].position == 159 && gamesPlayed < 1) {
					setGameState((byte) 3);
				} else {
					setGameState((byte) 3);
				}

			} else if (boardMode == 0) {
				try {
					// Inner position 20 ends the mini board after 17 ticks, the span drawGame uses
					// to shrink it; the player then returns with a star and its form kept in
					// savedSprite.
					if (players[currentPlayer].innerPosition == 20) {

						if (waitCounter < 17)
							waitCounter++;
						else {
							// mini board finished: back to the main board
							waitCounter = 0;

							starActive = true;

							savedSprite = playerForm[currentPlayer];

							camX = -1;
							camY = -1;
							moveTargetX = -1;
							moveTargetY = -1;
							playerForm[currentPlayer] = -1;

							players[currentPlayer].innerPosition = -1;
							players[currentPlayer].innerColumn = 0;
							players[currentPlayer].innerRow = 3;
							boardMode = -1;
							setGameState((byte) 3);
						}

					} else {
						setGameState((byte) 3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			switch (moveAnim) {

			case 0:

				// Eight ticks per square: frames 1..8, then the position counts and the move
				// clears.
				if (frameIndex < 8) {
					frameIndex++;
					break;
				}
				if (boardMode != 0)
					players[currentPlayer].position++;
				else
					players[currentPlayer].innerPosition++;
				frameIndex = 1;
				stepping = false;
				moveAnim = -1;

				break;
			case 1:

				if (frameIndex < 8) {
					frameIndex++;
					break;
				}
				// Right moves change the column only now, and never past column 9 on the main
				// board or 4 on the mini board.
				if (boardMode != 0) {
					players[currentPlayer].position++;
					if (players[currentPlayer].column != 9)
						players[currentPlayer].column++;
				} else {
					players[currentPlayer].innerPosition++;
					if (players[currentPlayer].innerColumn != 4)
						players[currentPlayer].innerColumn++;
				}

				frameIndex = 1;
				stepping = false;
				moveAnim = -1;

				break;
			case 2:

				if (frameIndex < 8) {
					frameIndex++;
					break;
				}
				if (boardMode != 0)
					players[currentPlayer].position++;
				else
					players[currentPlayer].innerPosition++;

				frameIndex = 1;
				stepping = false;
				moveAnim = -1;

				break;

			case 3:

				// Entry from the start commits at once on the main board but takes 8 frames on the
				// mini board.
				if (boardMode != 0)
					players[currentPlayer].position++;
				else {

					if (frameIndex < 8) {
						frameIndex++;
						break;
					}
					players[currentPlayer].innerPosition++;

				}

				frameIndex = 1;
				stepping = false;
				moveAnim = -1;
				break;

			}
		}

		// Camera target: on the main board one column right and two rows down of the square, on
		// the mini board the cell's position.
		if (boardMode != 0) {
			targetY = boardY + (players[currentPlayer].row + 2) * 88;
			targetX = boardX + (players[currentPlayer].column + 1) * 88;
			return;
		}
		moveTargetX = boardOffsetX
				+ innerBoardOffsets[playerForm[currentPlayer] << 1]
				+ players[currentPlayer].innerColumn * 88;
		moveTargetY = boardOffsetY
				+ innerBoardOffsets[(playerForm[currentPlayer] << 1) + 1]
				+ players[currentPlayer].innerRow * 88;
	}

	public final void animateRoll() {
		// rollCount counts passes through the 14 tumble frames (diceFrameA 0..13). After the second
		// pass, diceFrameA and diceFrameB hold rollA and rollB as frame indices into the result strip. The
		// else branch then runs on the next tick.
		if (rollCount < 2) {
			diceFrameA++;
			if (diceFrameA > 13) {
				rollCount++;

				diceFrameA = (rollCount == 2) ? rollA : 0;
			}

			diceFrameB++;
			if (diceFrameB > 13)
				diceFrameB = (rollCount == 2) ? rollB : 0;
			// Four sub-steps per tick move each die by its velocity; a die past a wall is put back
			// on it and that velocity reversed.
			byte step = 0;
			while (step < 4) {
				bounceX1 += velX1;
				bounceY1 += velY1;

				if (bounceX1 > viewWidth + boardX - diceWidth
						|| bounceX1 < boardX) {
					if (bounceX1 > viewWidth + boardX - diceWidth)
						bounceX1 = viewWidth + boardX - diceWidth;
					else if (bounceX1 < boardX)
						bounceX1 = boardX;

					velX1 = -velX1;
				}
				if (bounceY1 > viewHeight + boardY - diceWidth
						|| bounceY1 < boardY) {
					if (bounceY1 > viewHeight + boardY - diceWidth)
						bounceY1 = viewHeight + boardY - diceWidth;
					else if (bounceY1 < boardY)
						bounceY1 = boardY;
					velY1 = -velY1;
				}
				bounceX2 += velX2;
				bounceY2 += velY2;

				if (bounceX2 > viewWidth + boardX - diceWidth
						|| bounceX2 < boardX) {
					if (bounceX2 > viewWidth + boardX - diceWidth)
						bounceX2 = viewWidth + boardX - diceWidth;
					else if (bounceX2 < boardX)
						bounceX2 = boardX;

					velX2 = -velX2;
				}
				if (bounceY2 > viewHeight + boardY - diceHeight
						|| bounceY2 < boardY) {
					if (bounceY2 > viewHeight + boardY - diceHeight)
						bounceY2 = viewHeight + boardY - diceHeight;
					else if (bounceY2 < boardY)
						bounceY2 = boardY;
					velY2 = -velY2;
				}

				// On contact all four velocities reverse and step jumps to 10, ending this tick's
				// sub-steps.
				if (rectsOverlap(bounceX1, bounceY1, diceWidth, diceHeight,
						bounceX2, bounceY2, diceWidth, diceHeight)) {
					velX1 = -velX1;
					velY1 = -velY1;
					velX2 = -velX2;
					velY2 = -velY2;
					step = 10;
				}
				step++;
			}
			// Slowdown after the first pass, on ticks where tickCounter is a multiple of 8. The
			// shift rounds down, so 5 gives 2 then 1 and -5 gives -3, -2, -1; a 0 is replaced by
			// 1.
			if (rollCount > 0 && (tickCounter % 8 == 0)) {
				velX1 = velX1 >> 1;
				velY1 = velY1 >> 1;
				velX2 = velX2 >> 1;
				velY2 = velY2 >> 1;
				velX1 = (velX1 == 0) ? 1 : velX1;
				velX2 = (velX2 == 0) ? 1 : velX2;
				velY1 = (velY1 == 0) ? 1 : velY1;
				velY2 = (velY2 == 0) ? 1 : velY2;
			}
			// Tumble finished: the total is settled with 0 and 0 as 12, the faces are shown, and
			// waitCounter 1 switches drawGame to the result strip.
			if (rollCount == 2) {
				totalRoll = ((rollA == 0) && (rollB == 0)) ? 12
						: (rollA + rollB);
				diceFrameA = rollA;
				diceFrameB = rollB;
				waitCounter++;
			}
		} else {

			// Runs from the tick after the tumble and clears stepping for advanceToken.
			sound.close();
			moveSteps = 0;
			stepping = false;
			if (boardMode == -1) {
				// A roll past 160 is refused: position 157 with a 5 would give 162, so the notice
				// shows for about 25 ticks and the turn passes. On the mini board the limit is
				// inner position 20.
				if ((players[currentPlayer].position + totalRoll) <= 160) {
					showingMessage = false;

					setGameState((byte) 2);
				} else {
					showingMessage = true;
					if (waitCounter < 25)
						waitCounter++;
					else {
						waitCounter = 0;
						showingMessage = false;
						setGameState((byte) 7);
					}
				}
			} else if (boardMode == 0) {
				if ((players[currentPlayer].innerPosition + totalRoll) < 21) {
					showingMessage = false;

					setGameState((byte) 2);
				} else {
					showingMessage = true;
					if (waitCounter < 25)
						waitCounter++;
					else {
						waitCounter = 0;
						showingMessage = false;
						setGameState((byte) 7);
					}
				}
			}
		}
	}

	/**
	 * Separation test with inclusive edges, so touching boxes count as overlapping. Example x1 0,
	 * width 75, x2 75: 0 + 75 >= 75 passes the x test.
	 */
	public static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
		if (!((x1 <= x2) ? ((x1 + width1) >= x2) : (x1 <= x2 + width2))
				|| !((y1 <= y2) ? ((y1 + height1) >= y2) : (y1 <= y2 + height2)))
			return false; // Rectangles do not overlap
		return true; // Rectangles overlap
	}

	/**
	 * Game loop: per tick it updates the current screen, repaints and sleeps so the tick lasts at
	 * least 30 ms; it ends when gameThread no longer refers to this thread.
	 */
	public void run() {
		Thread runningThread = Thread.currentThread();

		while (runningThread == gameThread) {
			frameStart = System.currentTimeMillis();

			switch (screen) {
			case 0:

				// The splash falls through into the loading code, so tickCounter rises by 2 per
				// splash tick and the splash lasts 21 ticks before setScreen(2).
				tickCounter++;
				if (tickCounter > 40)
					setScreen((byte) 2);
				// falls through
			case 2:
				tickCounter++;

				// Leaves the loading screen once tickCounter passes 50 and the menu images are
				// loaded, through the same confirm path as a tap.
				if (tickCounter > 50 && assetsLoaded) {
					keyPressed(KEY_NUM5);
				}
				loadingTick++;
				if (loadingTick > 30)
					loadingTick = 0;
				break;
			case 3:

				if (!assetsLoaded) {
					loadingTick++;
					if (loadingTick > 30)
						loadingTick = 0;
				}
				break;
			case 4:
				updateGame();
				break;
			}

			repaint();
			try {
				frameTime = System.currentTimeMillis() - frameStart;
				// Example: a tick that took 12 ms collects garbage and sleeps 18; a slower tick
				// goes straight to the next one.
				if (frameTime < 30L) {
					System.gc();
					Thread.sleep(30L - frameTime);
				}

			} catch (InterruptedException e) {
			}

		}

	}

	public void sizeChanged(int w, int h) {

	}

	/**
	 * Word-wraps text into lines no wider than w using the width table, then draws each glyph from
	 * the font sheet, 22 px per line from by, left-aligned at bx (0), centered in w (1) or
	 * otherwise ending at bx. The caller's clip is restored after every glyph.
	 */
	public final void drawText(String text, Graphics g, int bx, int by, int font, int w, int align) {
		char text_ch[] = text.toCharArray();
		int lineEnd = 0;
		int spaceWidth = 3;
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		int y = by;

		// set when a single word is wider than the whole line
		boolean wordSplit = false;

		// Draw the text line by line to make sure it fits inside the given region
		for (int i = 0; i < text_ch.length; i++) {
			int curLineWidth = 0;
			int curCharWidth = 0;
			int j = i;
			int lineStart = i;

			// curCharWidth holds the word being measured; a space or other non-glyph character
			// adds it to the line and marks lineEnd there, and the loop stops when the pending
			// word would pass w, so the line breaks at the last space.
			while ((curLineWidth + curCharWidth) <= w) {
				if (j == text_ch.length || text_ch[j] == '\n') {
					curLineWidth += curCharWidth;
					lineEnd = j;
					break;
				}
				if (text_ch[j] != ' ' && text_ch[j] != '\u00a0') {
					if (text_ch[j] > ' ' && text_ch[j] <= '\u007f') {
						curCharWidth += charWidths[font][text_ch[j] - 33];
						// A single word wider than w is broken at this character.
						if (curLineWidth == 0 && curCharWidth > w) {
							curLineWidth += curCharWidth;
							lineEnd = j;
							wordSplit = true;
							break;
						}
					} else {
						curLineWidth += curCharWidth;
						lineEnd = j;
						curCharWidth = spaceWidth;
					}
				} else {
					curLineWidth += curCharWidth;
					lineEnd = j;
					curCharWidth = spaceWidth;
				}
				j++;
			}

			int x;
			if (align == 0) {
				x = bx;
			} else if (align == 1) {
				x = bx + ((w - curLineWidth) >> 1);
			} else {
				x = bx - curLineWidth;
			}

			for (int cc = lineStart; cc < lineEnd; cc++) {
				// Sheet lookup: index = char - 33, column index >> 4 times 18 px, row index & 15
				// times 20 px. Example 'A' (65): index 32, column 2, row 0, so the sheet is
				// shifted 36 px left.
				int fontIndex = text_ch[cc] - 33;
				if (text_ch[cc] > ' ' && text_ch[cc] != '\u00a0') {
					if (text_ch[cc] <= '\u007f') {
						g.clipRect(x, y, charWidths[font][fontIndex] + 1, charCellSizes[(font * 2) + 1]);
						g.drawImage(fontImages[font], x - ((fontIndex >> 4) * charCellSizes[font * 2]), y - ((fontIndex & 15) * charCellSizes[(font * 2) + 1]), Graphics.LEFT | Graphics.TOP);
						x += charWidths[font][fontIndex];
					} else {
						// typographic quotes are drawn as a plain apostrophe
						if (text_ch[cc] == '\u2019' || text_ch[cc] == '\u2018'
								|| text_ch[cc] == '\u201b') {
							text_ch[cc] = '\'';
							int quoteIndex = text_ch[cc] - 33;
							g.clipRect(x, y, charWidths[font][quoteIndex] + 1, charCellSizes[(font * 2) + 1]);
							g.drawImage(fontImages[font], x - ((quoteIndex >> 4) * charCellSizes[font * 2]), y - ((quoteIndex & 15) * charCellSizes[(font * 2) + 1]), Graphics.LEFT | Graphics.TOP);
						}
						// Characters beyond the table advance by the 3 px space width, the redrawn
						// quotes included.
						x += spaceWidth;
					}
				} else {
					x += spaceWidth;
				}

				g.setClip(clipX, clipY, clipW, clipH);
			}
			g.setClip(clipX, clipY, clipW, clipH);
			y += (charCellSizes[(font * 2) + 1] + 2);
			// Resumes after lineEnd, skipping the space or newline there; after a split it resumes
			// at the split character itself.
			i = lineEnd - (wordSplit ? 1 : 0);
			wordSplit = false;
		}
	}

	/**
	 * Centres the view on the active follow point and clamps it to the world. Example: currentX
	 * 500 gives scrollX 320; currentY 1400 is past 1514 - 320 = 1194, so scrollY clamps to 1514 -
	 * 640 = 874.
	 */
	public final void updateCamera() {
		if (boardMode == -1) {
			scrollX = ((currentX < (viewWidth >> 1)) ? 0
					: ((currentX > worldWidth - (viewWidth >> 1)) ? worldWidth - viewWidth
							: currentX - (viewWidth >> 1)));

			scrollY = ((currentY < (viewHeight >> 1)) ? 0
					: ((currentY > worldHeight - (viewHeight >> 1)) ? worldHeight - viewHeight
							: currentY - (viewHeight >> 1)));
		} else {

			scrollX = ((camX < (viewWidth >> 1)) ? 0 : ((camX > worldWidth - (viewWidth >> 1)) ? worldWidth - viewWidth : camX - (viewWidth >> 1)));

			scrollY = ((camY < (viewHeight >> 1)) ? 0 : ((camY > worldHeight - (viewHeight >> 1)) ? worldHeight - viewHeight : camY - (viewHeight >> 1)));

		}

	}

	/**
	 * Overwrites record 1 with the two toggle bytes; on an error it is printed and the toggles
	 * stay only in memory.
	 */
	public final void saveSettings() {
		try {
			recordStore = RecordStore.openRecordStore("Settings", true);
			recordStore.setRecord(1, settings, 0, settings.length);
			recordStore.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates record 1 of the Settings store on the first start, so saveSettings can overwrite it
	 * with setRecord, and reads the stored options back on every later start.
	 */
	public final void loadSettings() {
		try {
			recordStore = RecordStore.openRecordStore("Settings", true);
			if (recordStore.getNumRecords() == 0) {
				recordStore.addRecord(settings, 0, settings.length);
			} else {
				// The stored record replaces the default array.
				settings = recordStore.getRecord(1);
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * On the first start creates record 1 of NOOFGAME from writeInt(0); otherwise reads the
	 * record's first byte into gamesPlayed. Errors are ignored.
	 */
	public final void loadGamesPlayed() {
		try {
			recordStore = RecordStore.openRecordStore("NOOFGAME", true);
			if (recordStore.getNumRecords() == 0) {
				ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream(60);
				DataOutputStream out = new DataOutputStream(byteOutputStream);
				gamesPlayed = 0;
				out.writeInt(gamesPlayed);
				out.flush();
				out.close();
				byte record[] = byteOutputStream.toByteArray();
				recordStore.addRecord(record, 0, record.length);
				byteOutputStream.close();
			} else {
				byte[] record = recordStore.getRecord(1);
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(record, 0, record.length));
				gamesPlayed = in.readByte();
				in.close();
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}

	}

	/**
	 * Rewrites record 1 with gamesPlayed as a four-byte big-endian int from writeInt; errors are
	 * ignored.
	 */
	public final void saveGamesPlayed() {

		try {
			recordStore = RecordStore.openRecordStore("NOOFGAME", true);
			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream(60);
			DataOutputStream out = new DataOutputStream(byteOutputStream);
			out.writeInt(gamesPlayed);
			out.flush();
			out.close();
			byte record[] = byteOutputStream.toByteArray();
			byteOutputStream.close();
			recordStore.setRecord(1, record, 0, record.length);
			recordStore.closeRecordStore();

		} catch (Exception e) {
		}
	}

	/**
	 * Runs when the canvas becomes visible; a width above 360 switches the press and release
	 * handlers to rotated coordinates.
	 */
	public void showNotify() {
		if (getWidth() > viewWidth) {
			rotated = true;
		}
	}

	/**
	 * Losing visibility during a game acts as the back key: pause, stop the sound and show the
	 * menu.
	 */
	public void hideNotify() {
		if (screen == 4) {
			keyPressed(-7);
			sound.close();
		}
	}

}

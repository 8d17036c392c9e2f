/**
 * One token: where it stands on the main board and, after a snake bite, on the mini board.
 */
public class Player
{
	// 0 waits off the board; 1 to 160 are the squares of the serpentine.
	public int position;

	// Row 14, column 0 is square 1; rows count down towards 160.
	public int row, column;

	// -1 until a total of 1 starts the player, then 0.
	public int started;

	// innerPosition -1 means not on the mini board. A bite enters it at inner row 3, column 0, its
	// lowest row, and resetGame and the finished mini board put the token back there.
	public int innerPosition = -1, innerRow = 3, innerColumn = 0;

	public Player(int position, int row, int column, int started)
	{
		this.position = position;
		this.row = row;
		this.column = column;
		this.started = started;
	}
}

/*
 * Runs a tents puzzle screen: onCreate parses a level from an asset into a grid of Cell objects
 * and builds one background TextView and one ImageView per cell, looked up later by numeric tags,
 * plus clue numbers beside the board. Touches go through onTouchEvent into cycleCell, which cycles
 * a cell through empty (0), tent (1) and marked (2), while a drag copies the state chosen at
 * touch-down. On release the board is checked against each cell's target and a string snapshot of
 * all states is pushed onto a capped history that undo, redo and restartLevel move through.
 */
package com.dravador.puzzle_revolution;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

public class GameTentsActivity extends GameBaseActivity
{
    final int separatorTagOffset = 400;
    /**
     * Image views are tagged row * columns + 1000 + col; on an 8-column board the cell at row 2,
     * column 3 has tag 1019.
     */
    final int imageTagOffset = 1000;
    final int hashModulus = 10007;

    /**
     * Background text views are tagged row * columns + 200 + col, so the same cell's text view is
     * tag 219.
     */
    final int textTagOffset = 200;
    final int hintTagOffset = 300;

    /**
     * lastCol and lastRow hold the cell last changed in the current gesture, or -1 when none;
     * lastMark is the state the touch-down produced, which a drag copies.
     */
    int lastCol, lastRow, lastMark;

    private void checkSolved()
    {
    	for (int row = 0; row < rows; row++)
    		for (int col = 0; col < columns; col++)
    		{
    			Cell cell = board[row][col];
    			// The puzzle is solved when every placeable cell has a tent exactly where its
    			// target is set; marked cells (state 2) count as empty here.
    			if (cell.placeable && (((cell.state == 1) != (cell.tentTarget == 1))))
    				return;
    		}
    	
    	showWinDialog();
    }
    
    private boolean isOutOfBounds(int col, int row)
    {
    	if (col < 0 || row < 0 || col >= columns || row >= rows)
    		return true;
    	else
    		return false;
    }
    
    @Override
    public void redo()
    {
    	// no more redos
		if (historyIndex + 1 >= history.size())
		{
			return;
		}
		restoreState(false);
    }
        
    @Override
    public void restartLevel()
    {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);

		for (int row = 0; row < rows; row++)
		{
			for (int col = 0; col < columns; col++)
			{
				Cell cell = board[row][col];
				if (cell.placeable)
				{
					cell.state = 0;
					TextView text = (TextView) layout.findViewWithTag(row * columns + textTagOffset + col);
					text.setBackgroundColor(Color.WHITE);
					ImageView image = (ImageView) layout.findViewWithTag(row * columns + imageTagOffset + col);
					image.setVisibility(View.INVISIBLE);
				}
            }
		}
 
		// The history starts again from the restarted, empty board, as onCreate starts it.
		historyIndex = -1;
		history.removeAllElements();
		saveState(true);
    }
    
    @Override
    public void undo()
    {
    	// no more undos
    	if (history.size() < 2 || historyIndex <= 0)
			return;
    	
    	if (historyIndex > history.size() - 1)
    		return;
    	
		// restoreState(true) steps the index back by one before applying that snapshot.
		restoreState(true);
    }    

    public void cycleCell(int col, int row, boolean isDown)
    {
    	if (col < 0 || row < 0 || col >= columns || row >= rows)
    		return;

    	if (solved) return;

    	if (isDown)
    		playSound(clickSoundId);

    	int newState;
    	Cell cell = board[row][col];
    	if (!cell.placeable)
    		return;

    	// Stops a move event over the same cell from reapplying the change; onTouchEvent resets
    	// these to -1 on release, so the next press always applies.
    	if (col == lastCol && row == lastRow)
    		return;

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
    	TextView text =  (TextView) layout.findViewWithTag(row * columns + textTagOffset + col);
		ImageView image = (ImageView) layout.findViewWithTag(row * columns + imageTagOffset + col);		

	   	// A press advances 0 to 1 to 2 and back to 0; a drag paints the state the press produced,
	   	// so pressing an empty cell makes a tent and dragging places tents along the path.
	   	if (isDown)
	   		newState = (cell.state + 1) % 3;
	   	else
	   		newState = lastMark;    		

	   	// neighborCount counts tents in the 3x3 block around each cell, the cell itself included;
	   	// it changes only when tent-ness changes, so 1 to 2 subtracts one while 0 to 2 changes
	   	// nothing.
	   	if ((newState == 1) != (cell.state == 1))
	   	{
           for (int i = -1; i <= 1; i++)
           	for (int j = -1; j <= 1; j++)
           	    if (!isOutOfBounds(col + i, row + j))
           	    	board[row + j][col + i].neighborCount += (newState == 1) ? 1 : -1;
	   	}
	   	
	   	cell.state = newState;
	   	image.setVisibility((cell.state == 1) ? View.VISIBLE : View.INVISIBLE);
	   	text.setBackgroundColor(cell.state != 0 ? getResources().getColor(R.color.light_green) : Color.WHITE);

		// Only a press sets lastMark, so every cell in one drag gets the same state.
		if (isDown)
	    	lastMark = cell.state;
		lastCol = col;
	   	lastRow = row;
	   	   	 
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent(); 
        Bundle b = intent.getExtras();

        selectedColumn = -1;
        selectedRow = -1;
        
        lastCol = lastRow = -1;
        solved = false;
        
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);

		int sizeIndex = b.getInt("sizeIndex");
		String ss = readAsset(PuzzleTypes.getFileName(levelSet));
		// The asset holds size groups separated by '$', each holding puzzles separated by ';'; a
		// puzzle's first line is the cell map and its second line the clues separated by '|'.
		String puzzles[] = ss.split("\\$")[sizeIndex].split(";");

		String[] levelData = puzzles[levelId].trim().split("\n");

		String map = levelData[0];
		String numbers[] = levelData[1].split("\\|", -1);
		// The width is split into columns + 2 slots to leave room for the clue column; for a
		// 480-pixel screen and 8 columns, 0.98 * 480 / 10 gives 47.
		cellSize = (int) (0.98 * screenWidth / (columns + 2));
		int boardSize = (cellSize + 2) * columns + 4 + 2;
		boardLeft = (int) ((screenWidth - boardSize) / 2.0 + 2 + 1.0);
		boardTop = (int) (0.13 * screenHeight + 2 + 1.0);
		// Centres the board in the space below the top bar, less a bottom strip; for an 800-pixel
		// height and boardSize 398, boardTop goes from 107 to 107 + (693 - 398 - 66) / 2 = 221.
		boardTop += ((screenHeight - boardTop) - boardSize - (40 * screenHeight / 480)) / 2;
			
		board = new Cell[rows][columns];

		for (int row = 0; row < rows; row++)
			for (int col = 0; col < columns; col++)
			{
				board[row][col] =  new Cell();
				char v = map.charAt(row * columns + col);
				board[row][col].state = 0;
				// 'T' marks a tree, which can never hold a tent; 'a' marks a cell whose solution
				// has a tent.
				board[row][col].placeable = (v != 'T');
				board[row][col].colorRes = board[row][col].placeable ? R.color.white : R.color.question_number;
				board[row][col].marker = 0;
				board[row][col].tentTarget = (v == 'a') ? 1 : 0;
				board[row][col].neighborCount = 0;
			}

		// The first history entry is the starting board, so undo can never go below it.
		saveState(true);

		// The grey backdrop is 2 pixels larger on each side and shows through the 2-pixel gaps
		// between cells as grid lines.
		View view = new View(this);
		LayoutParams lparams = new LayoutParams((cellSize + 2) * columns + 4 + 2,
				(cellSize + 2) * rows + 4 + 2);
	    lparams.leftMargin = boardLeft - 2 - 2;
	    lparams.topMargin = boardTop - 2 - 2;
	    view.setLayoutParams(lparams);
	    view.setBackgroundColor(Color.rgb(86, 86, 86));
	    layout.addView(view);

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/proN-w4-new.ttf");
		Resources resources = getResources();
		
		int dimension;
		switch (columns)
		{
			case 6: dimension = R.dimen.font_board_6; break;
			case 7: dimension = R.dimen.font_board_7; break;
			case 8: dimension = R.dimen.font_board_8; break;
			case 9: dimension = R.dimen.font_board_9; break;
			default: dimension = R.dimen.font_board_10; break;
		}
		
		float fontsize = getResources().getDimension(dimension);
		for (int row = 0; row < rows; row++)
			for (int col = 0; col < columns; col++)
			{
				Cell cell = board[row][col];
				TextView text = new TextView(this);
				text.setTag(col + textTagOffset + row * columns);
		        LayoutParams params = new LayoutParams(cellSize, cellSize);
		        params.leftMargin = boardLeft + (cellSize + 2) * col;
		        params.topMargin = boardTop + (cellSize + 2) * row;
		        text.setLayoutParams(params);
		        text.setBackgroundColor(cell.placeable ? resources.getColor(R.color.white) : resources.getColor(R.color.light_green));
		        layout.addView(text);

		        ImageView sprite = new ImageView(this);
		        sprite.setTag(col + imageTagOffset + row * columns);
		        sprite.setImageResource(cell.placeable ? R.drawable.camp : R.drawable.tree);
		        LayoutParams params2 = new LayoutParams(cellSize, cellSize);
		        params2.leftMargin = boardLeft + (cellSize + 2) * col;
		        params2.topMargin = boardTop + (cellSize + 2) * row;
		        sprite.setLayoutParams(params2);
		        sprite.setVisibility(cell.placeable ? View.INVISIBLE : View.VISIBLE);
		        layout.addView(sprite);
			}

		// Places the clue labels: i = 0 along the row below the board and i = 1 down the column to
		// its right; both use columns for placement, so the board is laid out as square.
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < columns; j++)
	        {
				TextView text = new TextView(this);
				RelativeLayout.LayoutParams tparams = new RelativeLayout.LayoutParams(cellSize, cellSize);
				tparams.leftMargin = boardLeft + (cellSize + 2) * ((i == 0) ? j : columns); 
				tparams.topMargin = boardTop + (cellSize + 2) * ((i == 0) ? columns : j); 
			    text.setText(numbers[i * columns + j]);
				text.setLayoutParams(tparams);
				text.setGravity(Gravity.CENTER);
				text.setTextColor(Color.BLACK);
				text.setTypeface(tf, Typeface.BOLD);
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsize);
				text.setBackgroundColor(Color.TRANSPARENT);
				layout.addView(text);			
			}
    }

    @Override
	public boolean onTouchEvent(MotionEvent event)
    {
        if (solved) return false;

        int x = (int) event.getX();
        int y = (int) event.getY();        
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
        {
        	// floorDiv keeps touches left of or above the board negative, so cycleCell rejects
        	// them; with a stride of 49, x = boardLeft - 5 gives -1, where plain division would
        	// give 0.
        	cycleCell(Math.floorDiv(x - boardLeft, cellSize + 2), Math.floorDiv(y - boardTop, cellSize + 2), action == MotionEvent.ACTION_DOWN);
        }
        else
        {
	        // Any other action ends the gesture: check for a win, clear the drag memory and record
	        // a snapshot.
	        checkSolved();
	        lastCol = -1;
	        lastRow = -1;
        	saveState(false);
        }

        return false;
    }

    public void restoreState(boolean isUndo)
	{
		// Moves the index before reading, so undo reads the previous entry and redo the next one.
		historyIndex = isUndo ? historyIndex - 1 : historyIndex + 1;
		String boardString =  history.elementAt(historyIndex);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);

    	for (int row = 0; row < rows; row++)
        	for (int col = 0; col < columns; col++)
    		{
    			Cell cell = board[row][col];
    			if (cell.placeable)
        		{
    		   		// Snapshot characters are '0' to '2'; tree cells are skipped because their
    		   		// state stays 0.
    		   		cell.state = boardString.charAt(row * columns + col) - '0';
		        	TextView text = (TextView) layout.findViewWithTag(row * columns + textTagOffset + col);
	        		text.setBackgroundColor(cell.state != 0 ? getResources().getColor(R.color.light_green) : Color.WHITE);
		        	ImageView image = (ImageView) layout.findViewWithTag(row * columns + imageTagOffset + col);	
	        		image.setVisibility(cell.state == 1 ? View.VISIBLE : View.INVISIBLE);
        		}
    		}
	}
    
    public void saveState(boolean firstEntry)
    {
    	String boardString = "";

    	for (int row = 0; row < rows; row++)
        	for (int col = 0; col < columns; col++)
    			boardString += Integer.toString(board[row][col].state);

    	// A new move discards any entries ahead of the current index, ending the redo branch.
    	while (historyIndex + 1 < history.size())
			history.removeElementAt(history.size() - 1);

    	history.add(boardString);
    	historyIndex++;
    	// Keeps at most 50 snapshots; dropping the oldest shifts every index down by one, so
    	// historyIndex follows.
    	while (history.size() > 50)
    	{
    		historyIndex = historyIndex -1;
    		history.removeElementAt(0);
    	}
    }
  
}

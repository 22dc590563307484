package com.dravador.puzzle_revolution;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

public class GameHeyawakeActivity extends GameBaseActivity {
	/* base id for the TextView objects,
	instead of using index ranging from 0, start from TAG_OFFSET */
	final int TAG_OFFSET = 200;		
	final int HASH_PRIME = 10007;
	int lastColumn, lastRow;
	int dragState;
	
	public void redo() {
		// Redo only when an entry exists after historyIndex.
		if (historyIndex + 1 >= history.size()) return;
		stepHistory(false);
	}
		
	public void restartLevel() {
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		Cell cell = null;
		TextView cellText = null;
		
		for (int yy = 0; yy < rows; yy++) {
			for (int xx = 0; xx < columns; xx++) {
				cell = board[yy][xx];
				// Tags match those set when drawing. With 6 columns, cell (2,1) has tag 2 + 200 +
				// 6 = 208.
				cellText = (TextView) mainLayout.findViewWithTag(xx + TAG_OFFSET + yy * columns);
				cell.state = 0;
				cellText.setBackgroundColor(cell.baseColor);
			}
		}
		//restart history from the starting board, as onCreate does
		historyIndex = -1;
		history.removeAllElements();
		saveState(true);
	}
	
	public void undo() {
		if (history.size() < 2) return;
		// Undo needs a previous entry: historyIndex must be between 1 and size - 1.
		if (historyIndex <= 0) return;
		if (historyIndex > (history.size() - 1)) return;
		stepHistory(true);
	}
	
	public void tapCell(final int xx, final int yy, final boolean myTapDown) {
	    Cell cell = null;
		TextView cellText = null;
		
		if ((xx < 0) || (yy < 0) || (xx >= columns) || (yy >= rows)) return;	//index out of range
		if (solved) return;//return if already solved
		
		if (myTapDown) playSound(clickSoundId);
		// Skips repeated ACTION_MOVE events within one cell, so a drag changes each cell at most
		// once. The click sound has already played.
		if ((xx == lastColumn) && (yy == lastRow)) return;//return if still on the same cell
		
		//set the cell state
		cell = board[yy][xx]; 
		// A press cycles the state 0 -> 1 -> 2 -> 0. A drag copies the pressed cell's new state
		// onto every cell it enters.
		cell.state = myTapDown ? ((cell.state+1)%3) : dragState;
		
		RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
		cellText = (TextView) mainLayout.findViewWithTag(xx + TAG_OFFSET + yy * columns);
		switch (cell.state) {
		case 0: cellText.setBackgroundColor(cell.baseColor); break;
		case 1: cellText.setBackgroundColor(Color.GRAY); break;
		case 2: cellText.setBackgroundColor(Color.rgb(0x00B3, 0x00FF, 0x00B3)); break;
		}
		if (myTapDown) {
			dragState = cell.state;
		}
		lastColumn = xx;
		lastRow = yy;
		//record the move in the undo history, dropping any redo steps
		saveState(false);
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		solved = false;
		lastColumn = -1;
		lastRow = -1;
		
		int sizeIndex = getIntent().getExtras().getInt("sizeIndex");
		
		//read the whole level pack
		String levelFileName = PuzzleTypes.getFileName(levelSet);
		String text = readAsset(levelFileName);

		//split the whole level pack into separate sizes
		String[] levelLines = text.split("\\$");
		text = levelLines[sizeIndex];

		//split a whole level pack with the same size into separate levels
		levelLines = text.split(";");
		text = levelLines[levelId].trim();

		//split a single level entry into puzzleBoard, solutionBoard and the two wall strings
		levelLines = text.split(",");
		String puzzleBoard = levelLines[0];
		String solutionBoard = levelLines[1];
		String levelDetails = levelLines[2];
		String levelDetails2 = levelLines[3];
		
		//initialise the cell board, using puzzleBoard and wall data
		board = new Cell[rows][columns];
		for (int yy = 0; yy < rows; yy++) {
			for (int xx = 0; xx < columns; xx++) {
				board[yy][xx] = new Cell();
				// One digit per cell; 0 shows no number.
				board[yy][xx].number = puzzleBoard.charAt(yy * columns + xx) - '0';
				board[yy][xx].flags = 0;
				board[yy][xx].solution = solutionBoard.charAt(yy * columns + xx) - '0';
				board[yy][xx].fixed = (board[yy][xx].number == 0) ? true : false;
				board[yy][xx].state = 0;
				board[yy][xx].baseColor = Color.WHITE;
			}
		}
		
		//flags for the vertical walls
		for (int ii = 0; ii < levelDetails.length(); ii++) {
			if (levelDetails.charAt(ii) == '1') {
				// levelDetails holds columns-1 flags per row. With 6 columns, ii = 7 gives the
				// wall between (1,2) and (1,3).
				int yy = ii/(columns-1);
				int xx = ii%(columns-1);
				Cell leftCell = board[yy][xx];
				Cell rightCell = board[yy][xx+1];
				// Bit 8 is a wall on the cell's right and bit 4 on its left; horizontal walls use
				// 2 for below and 1 for above.
				leftCell.flags |= 8;
				rightCell.flags |= 4;
			}
		}
		
		//flags for the horizontal walls
		for (int ii = 0; ii < levelDetails2.length(); ii++) {
			if (levelDetails2.charAt(ii) == '1') {
				// levelDetails2 holds columns flags per row boundary, from the top boundary down.
				int yy = ii/columns;
				int xx = ii%columns;
				Cell upperCell = board[yy][xx];
				Cell lowerCell = board[yy+1][xx];
				upperCell.flags |= 2;
				lowerCell.flags |= 1;
			}
		}		
		
		saveState(true);
		
		//display size
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		
		//cell size
		RelativeLayout mainLayout = (RelativeLayout) this.findViewById(R.id.mainLayout);
		// Cell side length. With a width of 480 and 6 columns: 450 / 7 = 64, so the border is 16
		// and the grid 66 * 6 + 16 + 2 = 414.
		cellSize = (int) ((screenWidth * 0.9375) / (columns + 1));

		int borderWidth = (screenWidth * 1 / 120) * 4;
		int gridTotalSize = (cellSize + 2) * columns + borderWidth + 2;
		
		// Centres the grid horizontally, then moves inside the border. For 480 wide: (480 - 414) /
		// 2 + 8 + 1 = 42.
		boardLeft = (int)((screenWidth - gridTotalSize)/2.0 + (screenWidth * 1 / 120) * 2 + 1);
		boardTop = (int)((screenHeight * 0.12) + (screenWidth * 1 / 120) * 2 + 1);
		
		// board position
		boardTop += ((screenHeight - boardTop - gridTotalSize - screenHeight * 40/480) / 2);
		
        //draw grey borders
        View borderView = new View(this);
        LayoutParams bp = new LayoutParams((cellSize + 2) * columns + borderWidth + 2, (cellSize + 2) * rows + borderWidth + 2);
        bp.leftMargin = boardLeft - (screenWidth * 1 / 120) * 2 - 2;
        bp.topMargin = boardTop - (screenWidth * 1 / 120) * 2 - 2;
        borderView.setLayoutParams(bp);
        borderView.setBackgroundColor(Color.rgb(0x56, 0x56, 0x56));
        mainLayout.addView(borderView);

        //draw cells
        Cell cell = null;
        TextView cellText = null;
        
		//types of font
		Typeface face1 = Typeface.createFromAsset(getAssets(), "fonts/proN-w4-new.ttf");
		
		//assigning font size
		int id = R.dimen.font_board_10;
		// Any column count not listed keeps font_board_10.
		switch(columns)
		{
		case 5:
		case 6:
			id = R.dimen.font_board_6;
			break;
		case 7: 
			id = R.dimen.font_board_7;
			break;
		case 8: 
			id = R.dimen.font_board_8;
			break;
		case 9: 
			id = R.dimen.font_board_9;
			break;
		case 10: 
			id = R.dimen.font_board_10;
			break;
		}
		
		float fontsize = getResources().getDimension(id);
		
        for (int yy = 0; yy < rows; yy++) {
            for (int xx = 0; xx < columns; xx++) {
            	cell = board[yy][xx];
            	//drawing the gaps between cells
                boolean leftWall = ((cell.flags & 4) == 4);
                boolean rightWall = ((cell.flags & 8) == 8);
                boolean topWall = ((cell.flags & 1) == 1);
                boolean bottomWall = ((cell.flags & 2) == 2);
                // Bit 4 narrows the left edge and bit 8 the right, leaving a visible gap where a
                // wall lies.
                int leftGap = (leftWall ? (screenWidth * 1 / 120) : 0);
                int rightGap = (rightWall ? (screenWidth * 1 / 120) : 0);
                int topGap = (topWall ? (screenWidth * 1 / 120) : 0);
                int bottomGap = (bottomWall ? (screenWidth * 1 / 120) : 0);

                int cellWidth = cellSize - leftGap - rightGap;
                int cellHeight = cellSize - topGap - bottomGap;
                
                //create new cell
                cellText = new TextView(this);
                cellText.setTag(xx + TAG_OFFSET + columns * yy);
                LayoutParams lp = new LayoutParams(cellWidth, cellHeight);
                lp.leftMargin = boardLeft + (cellSize + 2) * xx + leftGap;
                lp.topMargin = boardTop + (cellSize + 2) * yy + topGap;
                cellText.setLayoutParams(lp);
                cellText.setGravity(Gravity.CENTER);
                cellText.setTextColor(Color.BLACK);
                cellText.setTypeface(face1, Typeface.BOLD);
                cellText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsize);
                String displayText = "";
                if (cell.number != 0)
                {
                	displayText += cell.number;
                }
                cellText.setText(displayText);
                cellText.setShadowLayer(0.01f, 2, 2, Color.LTGRAY);
                cellText.setBackgroundColor(cell.baseColor);
                mainLayout.addView(cellText);//add to main layout
            }
        }
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (solved) return false;
		int xx = (int)event.getX();
		int yy = (int)event.getY();
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_MOVE)) {
			tapCell(Math.floorDiv(xx - boardLeft, cellSize + 2), 
					Math.floorDiv(yy - boardTop, cellSize + 2), 
					(action == MotionEvent.ACTION_DOWN));
		}
		else {
			lastColumn = -1;
			// Any other action, such as a release, clears the last cell, so the next press on the
			// same cell toggles it again.
			lastRow = -1;
			checkSolved();
		}
		return false;
	}
	
	public void checkSolved() {
		for (int yy = 0; yy < rows; yy++) {
			for (int xx = 0; xx < columns; xx++) {
				Cell cell = board[yy][xx];
				// Only shaded cells (state 1) are compared with the solution; state 2 counts the
				// same as state 0.
				if (((cell.state == 1) ? 1 : 0) != ((cell.solution == 1) ? 1 : 0)) return;
			}
		}
		showWinDialog();
	}
	
	public void stepHistory(final boolean myUndo) {
		if (myUndo) {
			historyIndex--;
		} else {
			historyIndex++;
		}
		String boardString = history.elementAt(historyIndex);
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		TextView cellText = null;
		int state;
		for (int yy = 0; yy < rows; yy++) {
			for (int xx = 0; xx < columns; xx++) {
				state = boardString.charAt(yy * columns + xx) - '0';
				board[yy][xx].state = state;
				
				cellText = (TextView) mainLayout.findViewWithTag(xx + TAG_OFFSET + yy * columns);
				switch (state) {
				case 0: cellText.setBackgroundColor(board[yy][xx].baseColor); break;
				case 1: cellText.setBackgroundColor(Color.GRAY); break;
				case 2: cellText.setBackgroundColor(Color.rgb(0x00B3, 0x00FF, 0x00B3)); break;
				}
			}
		}
	}
	
	/**
	 * Records the current board as one digit per cell, row by row, for undo and redo. Any redo
	 * entries after historyIndex are dropped first, so a new move ends the redo chain.
	 */
	public void saveState(final boolean isStart) {
		String boardString = "";
		for (int yy = 0; yy < rows; yy++) {
			for (int xx = 0; xx < columns; xx++) {
				boardString += Integer.toString(board[yy][xx].state);
			}
		}
		while (historyIndex + 1 < history.size()) {
			int lastPos = history.size();
			history.removeElementAt(lastPos - 1);
	    }
		history.add(boardString);
		historyIndex++;
		// History is capped at 100 entries; the oldest go first, and historyIndex shifts down with
		// them so it still points at the same board.
		while (history.size() > 100) {
			historyIndex--;
			history.removeElementAt(0);
		}
	}
}

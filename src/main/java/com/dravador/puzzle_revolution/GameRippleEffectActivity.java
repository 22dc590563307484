/*
 * Runs one level of a number-placement puzzle. onCreate parses the level's givens, solution and
 * wall strings into the board. It then flood-fills the walled areas into numbered regions and lays
 * out one TextView per cell, plus the number pad built by createButtons. A touch selects a cell
 * through onTouchEvent and highlightCell, and the pad writes or clears that cell through
 * setCellValue and clearCell. Each edit is stored by pushHistory as a digit string, which undo,
 * redo and restoreState step through by historyIndex.
 */
package com.dravador.puzzle_revolution;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Board cells are TextViews tagged CELL_TAG_BASE + row * columns + column, and number buttons are
 * tagged BUTTON_TAG_BASE + (digit - 1). The two tag ranges stay apart while the board has fewer
 * than 1800 cells. selectedColumn and selectedRow hold the selected column and row, with -1 meaning no
 * selection.
 */
public class GameRippleEffectActivity extends GameBaseActivity {
	/** Maximum cell number (e.g. "9" for maximum of 9) **/
	int maxNumber;
	/**
	 * Index r holds the cell count of region r + 1, as counted by markRegion; the array is sized
	 * for the worst case of one region per cell.
	 */
	int[] regionSizes;
	/**
	 * Number of regions found in onCreate; region ids run from 1 to regionCount, and 0 means not
	 * yet assigned.
	 */
	int regionCount;

	final int CELL_TAG_BASE = 200;
	final int BUTTON_TAG_BASE = 2000;

	@Override
	public void redo() {
		// Redo works only while a later state exists after historyIndex, because restoreState does
		// no bounds check of its own.
		if (historyIndex + 1 >= history.size())
			return;
		restoreState(false);
	}

	@Override
	public void restartLevel() {
		// Only editable cells are cleared, so the given numbers survive a restart.
		for (int j = 0; j < rows; j++)
			for (int i = 0; i < columns; i++) {
				Cell cell = board[j][i];
				if (cell.editable) {
					TextView t = (TextView) ((RelativeLayout) findViewById(R.id.mainLayout))
							.findViewWithTag((j * columns + CELL_TAG_BASE) + i);
					cell.value = 0;
					t.setText("");
				}
			}

		// The history starts again from the restarted board, as onCreate starts it, so undo cannot
		// go back past the restart.
		historyIndex = -1;
		history.removeAllElements();
		pushHistory(true);
	}

	@Override
	public void undo() {
		// Undo only if there is an earlier state in the history
		if (history.size() >= 2 && historyIndex > 0
				&& historyIndex <= history.size() - 1)
			restoreState(true);
	}

	/**
	 * Writes digit c into cell (x, y) and its TextView, records the state and tests for a win. The
	 * click sound plays before any check, so it also plays with no selection; the -1 selection
	 * makes x or y negative and the method returns.
	 */
	public void setCellValue(int x, int y, int c) {
		playSound(clickSoundId);
		if (x < 0 || y < 0 || c < 0)
			return;

		Cell cell = board[y][x];
		// Can't edit if cell isn't editable
		if (!cell.editable)
			return;

		TextView t = (TextView) ((RelativeLayout) findViewById(R.id.mainLayout))
				.findViewWithTag((y * columns + CELL_TAG_BASE) + x);
		t.setText(c + "");
		cell.value = c;
		pushHistory(false);
		checkSolved();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		selectedColumn = -1;
		selectedRow = -1;
		
		regionSizes = new int[columns * rows];
		
		/* Read level data */
		String levelFile = readAsset(PuzzleTypes.getFileName(levelSet));
		String []sizeGroups = levelFile.split("\\|");
		String []levelBlocks = sizeGroups[sizeIndex].split("\\$");
		// Levels come in blocks of 20. For example, levelId 27 reads block 1 and then entry 27 %
		// 20 + 2 = 9, so entries 0 and 1 of a block are never read as levels.
		String []entries = levelBlocks[levelId / 20].split(";");
		
		int levelLine = levelId % 20 + 2;
		// An entry's lines are the givens, the solution, the vertical walls and the horizontal
		// walls; cell values are space-separated in row-major order.
		String []lines = entries[levelLine].trim().split("\n");
		
		String []tokensInput = lines[0].split(" ");
		String []tokensSolution = lines[1].split(" ");
		
		String levelVerticalWalls = lines[2];
		String levelHorizontalWalls = lines[3];
		
		// Copy cell definitions into the board
		board = new Cell[rows][columns];
		maxNumber = 0;
		for (int j = 0; j < rows; j++) {
			for (int i = 0; i < columns; i++) {
				board[j][i] = new Cell();

				// List value (filled...)
				board[j][i].value = Integer.parseInt(tokensInput[j * columns + i]);
				// List answer (correct)
				board[j][i].answer = Integer.parseInt(tokensSolution[j * columns + i]);
				maxNumber = Math.max(maxNumber, board[j][i].answer);
				
				board[j][i].walls = 0;
				board[j][i].editable = (board[j][i].value == 0);
				board[j][i].region = 0;
			}
		}
		
		// createButtons must run after the loop above, because it makes one button for each value
		// from 1 to maxNumber.
		createButtons();

		/* Read level walls */
		// Vertical walls (bit 8: right, bit 4: left)
		for (int i = 0; i < levelVerticalWalls.length(); i++) {
			// The vertical string holds columns - 1 flags per row, one per gap between neighbours.
			// With 6 columns, index 7 is the gap right of (2, 1). Each wall is set on both cells,
			// so markRegion and the drawing loop only test a cell's own bits.
			if (levelVerticalWalls.charAt(i) == '1') {
				int x = i % (columns - 1);
				int y = i / (columns - 1);
				board[y][x].walls |= 8;
				board[y][x+1].walls |= 4;
			}
		}
		// Horizontal walls (bit 2: bottom, bit 1: top)
		for (int i = 0; i < levelHorizontalWalls.length(); i++) {
			// Horizontal flags hold columns per row for the rows - 1 gaps; index i marks the wall
			// below cell (i % columns, i / columns).
			if (levelHorizontalWalls.charAt(i) == '1') {
				int x = i % columns;
				int y = i / columns;
				board[y][x].walls |= 2;
				board[y+1][x].walls |= 1;
			}
		}
		
		// Set region
		regionCount = 0;
		for (int j = 0; j < rows; j++) {
			for (int i = 0; i < columns; i++) {
				Cell cell = board[j][i];
				// A cell still at region 0 starts a new region, which is numbered before
				// markRegion spreads it.
				if (cell.region == 0) {
					regionCount ++;
					cell.region = regionCount;
					markRegion(i, j);
				}
			}
		}
		
		// The first state holds only the givens, and undo needs historyIndex > 0, so undo can
		// never go before it.
		pushHistory(true); // Initialize history
		
		// Read screen info
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
		
		// Cell size
		this.cellSize = (int)(screenWidth * 0.9 / (columns + 1));

		int minSpace = screenWidth / 120 * 4;
		int boardPadding = screenWidth / 120 * 2;
		int boardWidth = 2 + (cellSize + 2) * columns + minSpace;
		int boardHeight = 2 + (cellSize + 2) * rows + minSpace;
		this.boardLeft = (int)((screenWidth - boardWidth) / 2.0 + boardPadding + 1);
		int minBoardTop = (int)(screenHeight * 0.12 + boardPadding + 1);
		// Centers the board between minBoardTop and the bottom screenHeight * 135 / 480, the band
		// where createButtons places the pad.
		this.boardTop = minBoardTop + (screenHeight - minBoardTop - boardHeight - screenHeight * 135 / 480) / 2;
		
		// Make border for the board
		View borderLayout = new View(this);
		RelativeLayout.LayoutParams paramsBorderLayout = new RelativeLayout.LayoutParams(
				boardWidth, boardHeight);
		paramsBorderLayout.leftMargin = this.boardLeft - boardPadding - 2;
		paramsBorderLayout.topMargin = this.boardTop - boardPadding - 2;
		borderLayout.setLayoutParams(paramsBorderLayout);
		borderLayout.setBackgroundColor(Color.rgb(86, 86, 86));
		layout.addView(borderLayout);
		
		// Cell values
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/proN-w4-new.ttf");
		Resources res = getResources();
		
		// Create board (cells)
		int cellBorderSizeInPixels = 1 * screenWidth / 120; 
		switch (columns) {
		case 7:
		case 8:
		case 9:
		case 10:
			// Thinner walls on larger boards
			cellBorderSizeInPixels = 1 * screenWidth / 180;
			break;
		}
		
		float tempFont = pxToDp(this.cellSize) / 2;
		for (int j = 0; j < rows; j++) {
			for (int i = 0; i < columns; i++) {
				Cell cell = board[j][i];
				boolean isTopWall = (cell.walls & 1) == 1,
						isLeftWall = (cell.walls & 4) == 4,
						isBottomWall = (cell.walls & 2) == 2,
						isRightWall = (cell.walls & 8) == 8;
				// A wall side shrinks and shifts the cell by the wall width, so more grey border
				// shows there; the 2-pixel gap in the cellSize + 2 pitch gives the thin grid
				// lines.
				int cellWidth = this.cellSize 
						- (isLeftWall ? cellBorderSizeInPixels : 0) 
						- (isRightWall ? cellBorderSizeInPixels : 0);
				int cellHeight = this.cellSize
						- (isTopWall ? cellBorderSizeInPixels : 0)
						- (isBottomWall ? cellBorderSizeInPixels : 0);

				TextView t = new TextView(this);
				t.setTag((i + CELL_TAG_BASE) + j * columns);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						cellWidth, cellHeight);
				params.leftMargin = this.boardLeft + (i * (cellSize + 2))
						+ (isLeftWall ? cellBorderSizeInPixels : 0);
				params.topMargin = this.boardTop + (j * (cellSize + 2))
						+ (isTopWall ? cellBorderSizeInPixels : 0);
				t.setLayoutParams(params);

				t.setGravity(Gravity.CENTER);
				t.setTextColor(cell.editable ? res.getColor(R.color.answer_number)
						: Color.BLACK);
				t.setTypeface(font, Typeface.BOLD);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tempFont);
				t.setText(cell.value != 0 ? cell.value + "" : "");
				t.setShadowLayer(0.01f, 2.0f, 2.0f, Color.LTGRAY);
				// The colour follows the region's cell count, read from regionSizes at region - 1.
				cell.color = res.getColor(regionColor(regionSizes[cell.region - 1]));
				t.setBackgroundColor(cell.color);
				layout.addView(t);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (solved) {
			return false;
		}

		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// floorDiv rounds toward minus infinity, so a touch 10 pixels left of the board gives
			// -1 and is rejected; plain division would give 0, the first column.
			int boardX = Math.floorDiv(x - this.boardLeft, cellSize + 2);
			int boardY = Math.floorDiv(y - this.boardTop, cellSize + 2);
			if (boardX < 0 || boardY < 0 || boardX >= columns || boardY >= rows)
				return false;

			/* Highlight the cell */
			highlightCell(boardX, boardY);

			// The selection is updated only after highlightCell, which needs the old selection to
			// restore that cell's region colour.
			selectedColumn = boardX;
			selectedRow = boardY;
		}
		// Returning false in every case leaves the event unconsumed.
		return false;
	}

	/** Check if the puzzle is solved **/
	public void checkSolved() {
		// Returns at the first cell that differs from its answer, so the win dialog shows only
		// when every cell matches.
		for (int j = 0; j < rows; j++)
			for (int i = 0; i < columns; i++) {
				Cell cell = board[j][i];
				if (cell.value != cell.answer)
					return;
			}
		showWinDialog();
	}

	/** Clear the cell x, y **/
	public void clearCell(int x, int y) {
		// Unlike setCellValue, clearing a cell does not call checkSolved.
		playSound(clickSoundId);
		if (x < 0 || y < 0)
			return;
		Cell cell = board[y][x];
		if (!cell.editable)
			return;

		TextView t = (TextView) ((RelativeLayout) findViewById(R.id.mainLayout))
				.findViewWithTag((y * columns + CELL_TAG_BASE) + x);
		cell.value = 0;
		t.setText("");
		pushHistory(false);
	}

	/* Highlight the cell x, y */
	public void highlightCell(int x, int y) {
		// Touching the already selected cell changes nothing.
		if (selectedColumn == x && selectedRow == y)
			return;
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
		if (selectedColumn >= 0 && selectedRow >= 0) {
			TextView oldTextView = (TextView) layout
					.findViewWithTag((selectedRow * columns + CELL_TAG_BASE) + selectedColumn);
			oldTextView.setBackgroundColor(board[selectedRow][selectedColumn].color);
		}
		TextView newTextView = (TextView) layout.findViewWithTag((y * columns + CELL_TAG_BASE)
				+ x);
		newTextView.setBackgroundColor(Color.YELLOW);
	}

	/* Mark region cell (x, y) */
	public void markRegion(int x, int y) {
		// Needs the cell's region set before the call. Each neighbour gets the region before
		// recursing, and only neighbours with a different region are entered, so each cell is
		// counted once in regionSizes. Recursion depth can reach the region's cell count.
		Cell cell = board[y][x];
		regionSizes[cell.region - 1] ++;
		if (y != 0) {
			if ((cell.walls & 1) != 1 && board[y-1][x].region != cell.region) {
				board[y-1][x].region = cell.region;
				markRegion(x, y-1);
			}
		}
		if (x != 0) {
			if ((cell.walls & 4) != 4 && board[y][x-1].region != cell.region) {
				board[y][x-1].region = cell.region;
				markRegion(x-1, y);
			}
		}
		if (y != rows - 1) {
			if ((cell.walls & 2) != 2 && board[y+1][x].region != cell.region) {
				board[y+1][x].region = cell.region;
				markRegion(x, y+1);
			}
		}
		if (x != columns - 1) {
			if ((cell.walls & 8) != 8 && board[y][x+1].region != cell.region) {
				board[y][x+1].region = cell.region;
				markRegion(x+1, y);
			}
		}
	}
	
	/**
	 * Sizes above 9, or 0, fall back to the region1 colour.
	 */
	public int regionColor(int regionSize) {
		switch (regionSize) {
		case 1:
			return R.color.region1;
		case 2:
			return R.color.region2;
		case 3:
			return R.color.region3;
		case 4:
			return R.color.region4;
		case 5:
			return R.color.region5;
		case 6:
			return R.color.region6;
		case 7:
			return R.color.region7;
		case 8:
			return R.color.region8;
		case 9:
			return R.color.region9;
		default:
			return R.color.region1;
		}
	}
	
	/* Restore a state from the history (undo or redo) */
	public void restoreState(boolean isUndo) {
		// Moves the index first, then writes that state's digits back into each cell value and its
		// text. It reads one character per cell in pushHistory's row-major order.
		historyIndex = isUndo ? historyIndex - 1 : historyIndex + 1;
		String data = history.elementAt(historyIndex);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
		for (int j = 0; j < rows; j++) {
			for (int i = 0; i < columns; i++) {
				int c = data.charAt(j * columns + i) - '0';
				board[j][i].value = c;
				TextView t = (TextView) layout.findViewWithTag((j * columns + CELL_TAG_BASE) + i);
				t.setText((c != 0) ? c + "" : "");
			}
		}
	}

	/* Save the current state */
	public void pushHistory(boolean firstPush) {
		// Encodes the board row-major by appending Integer.toString of each cell value.
		String out = "";
		for (int j = 0; j < rows; j++)
			for (int i = 0; i < columns; i++)
				out += Integer.toString(board[j][i].value);

		// A new edit after undo discards every entry past historyIndex, which drops the redo
		// states.
		while (historyIndex + 1 < history.size()) {
			int size = history.size();
			history.removeElementAt(size - 1);
		}

		history.add(out);
		++historyIndex;

		/** maximum undo steps **/
		final int HISTORY_LENGTH = 50;
		// Keep at most 50 states. Trimming the oldest entry shifts every index down, so historyIndex
		// moves with it.
		while (history.size() > HISTORY_LENGTH) {
			historyIndex--;
			history.removeElementAt(0);
		}
	}

	public void createButtons() {
		// Read screen info
		Display display = getWindowManager().getDefaultDisplay();
		
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		
		/* Create buttons (number pad) */
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
		getResources().getDimension(R.dimen.font_board_8);
		int normalButtonSize = Math.min(screenWidth * 35/320, screenHeight * 35/480);
		float fontSize = pxToDp(normalButtonSize) * 0.5f;
		Log.d("DEBUG", "tempFont = " + fontSize);
		// Buttons form a grid three wide: value j + 1 goes to column j % 3 and row j / 3. The (2 -
		// y) term places row 0 (values 1 to 3) highest, so for j = 4 the 5 sits in the middle of
		// the middle row.
		for (int j = 0; j < maxNumber; j ++) {
			int y = j / 3;
			int x = j % 3;
			Button myButton = new Button(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(normalButtonSize,
					normalButtonSize);
			params.leftMargin = (20 + x * 43) * screenWidth /320;
			
			params.bottomMargin = (5 + (2 - y) * 5) * screenHeight /480 + (2 - y) * normalButtonSize;
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			myButton.setLayoutParams(params);
			myButton.setTag(BUTTON_TAG_BASE + j);
			myButton.setText((j+1) + "");
			myButton.setTextSize(fontSize);

			Drawable d = new PressTintLayerDrawable(new Drawable[]{getResources().getDrawable(R.drawable.btn_number)});
			myButton.setBackgroundDrawable(d);
			myButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tag 2004 decodes to 2004 - 2000 + 1 = 5. The selection is read at click
					// time, so with nothing selected setCellValue returns early.
					int number = ((Integer) v.getTag()).intValue()
							- BUTTON_TAG_BASE + 1;
					setCellValue(selectedColumn, selectedRow, number);
				}
			});
			layout.addView(myButton);
		}
		
		Button myButton = new Button(this);
		RelativeLayout.LayoutParams params;
		
		params = new RelativeLayout.LayoutParams(
				normalButtonSize, normalButtonSize);
		// The clear button shares the top row's bottom margin, 15 * screenHeight / 480 + 2 *
		// normalButtonSize, and sits right of the three number columns.
		params.leftMargin = 173 * screenWidth / 320;
		params.bottomMargin = 15 * screenHeight / 480 + normalButtonSize * 2;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		myButton.setLayoutParams(params);
		
		Drawable d = new PressTintLayerDrawable(new Drawable[]{getResources().getDrawable(R.drawable.btn_clear)});
		myButton.setBackgroundDrawable(d);
		myButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearCell(selectedColumn, selectedRow);
			}
		});
		layout.addView(myButton);
	}
}

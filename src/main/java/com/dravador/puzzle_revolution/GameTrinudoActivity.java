/*
 * Runs a grid puzzle in which the player fills empty cells with 1, 2 or 3 so that each
 * orthogonally connected group of equal numbers has exactly as many cells as its number. onCreate
 * parses the level from an asset, finds the groups, computes cell borders, builds the keypad and
 * cell views, and stores the first history entry. Each keypad edit goes through setNumber or
 * clearCell. These rerun the region search and border pass in updateBoard and push a digit string
 * onto the shared history, and setNumber also tests for a win. Touches only choose the selected
 * cell that the keypad then edits.
 */
package com.dravador.puzzle_revolution;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GameTrinudoActivity extends GameBaseActivity {
	/**
	 * Index of the last region found by computeRegions, which is the region count minus one, or -1
	 * when no cell is filled.
	 */
	int regionCount;
	/**
	 * Both arrays are indexed by region number: regionSizes holds each region's cell count and
	 * filledCounts its non-zero cells. They are sized to rows * columns, the most regions a board
	 * can have.
	 */
	int[] regionSizes;
	int[] filledCounts;

	/**
	 * Thickness in px of a region border on each bordered side of a cell, width / 200.
	 */
	int cellGap;

	/**
	 * Cell views carry the tag tagOffset + row * columns + col and keypad buttons buttonTagBase +
	 * i, so the two tag ranges stay apart while the board has at most 1800 cells.
	 */
	final int tagOffset = 200;
	final int buttonTagBase = 2000;

	/**
	 * Recursive flood fill that gives the cell and every orthogonal neighbour holding the same
	 * value the current regionCount, counting each one into the region's size. A cell with a
	 * different value returns before being marked, and only unmarked (-1) neighbours are visited,
	 * so each cell is counted once. Recursion depth can reach the region's cell count.
	 */
	private void fillRegion(final int col, final int row, final int type) {
		if (board[row][col].value != type)
			return;
		board[row][col].region = regionCount;
		regionSizes[regionCount]++;
		if (type != 0)
			filledCounts[regionCount]++;

		if (col > 0)
			if (board[row][col - 1].region == -1)
				fillRegion(col - 1, row, type);
		if (row > 0)
			if (board[row - 1][col].region == -1)
				fillRegion(col, row - 1, type);
		if (col < columns - 1)
			if (board[row][col + 1].region == -1)
				fillRegion(col + 1, row, type);
		if (row < rows - 1)
			if (board[row + 1][col].region == -1)
				fillRegion(col, row + 1, type);
	}

	/**
	 * Numbers the connected groups of equal non-zero values from 0, in row-major order of their
	 * first cell. Empty cells are skipped and keep region -1, which updateBoard and checkSolved
	 * read as "no region".
	 */
	private void computeRegions() {
		for (int col = 0; col < columns; col++)
			for (int row = 0; row < rows; row++)
				board[row][col].region = -1;
		for (int i = 0; i < columns * rows; ++i) {
			regionSizes[i] = 0;
			filledCounts[i] = 0;
		}

		// Pre-incremented before each fill, so the first region gets index 0.
		regionCount = -1;
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				if (board[row][col].value == 0)
					continue;
				if (board[row][col].region == -1) {
					// New region
					++regionCount;
					fillRegion(col, row, board[row][col].value);
				}
			}
		}
	}

	/**
	 * Recomputes regions, then the border bits of each cell (1 top, 2 bottom, 4 left, 8 right),
	 * then resizes the existing cell views to match. The views must already exist.
	 */
	private void updateBoard() {
		computeRegions();

		for (int row = 0; row < rows; row++)
			for (int col = 0; col < columns; col++)
				board[row][col].borders = 0;
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				// A region is full when its size equals its value; an empty cell has region -1 and
				// is never full.
				boolean isFull = board[row][col].region != -1
						&& regionSizes[board[row][col].region] == board[row][col].value;
				if (col != columns - 1) {
					boolean nextFull = (board[row][col + 1].region != -1 && regionSizes[board[row][col + 1].region] == board[row][col + 1].value);
					// A border goes between two different values when both cells are filled, or
					// when either cell is in a full region. Example: a 2 beside an empty cell gets
					// a border there only once its group has exactly two cells. Equal neighbours
					// always share a region and never get one.
					if (board[row][col + 1].value != board[row][col].value
							&& (board[row][col + 1].value
									* board[row][col].value != 0 || isFull || nextFull)) {
						// Each border is set on both cells, so every cell's bits describe its own
						// four sides.
						board[row][col + 1].borders |= 4;
						board[row][col].borders |= 8;
					}
				}

				if (row != rows - 1) {
					boolean lowerFull = (board[row + 1][col].region != -1 && regionSizes[board[row + 1][col].region] == board[row + 1][col].value);
					if (board[row + 1][col].value != board[row][col].value
							&& (board[row + 1][col].value
									* board[row][col].value != 0 || isFull || lowerFull)) {
						board[row + 1][col].borders |= 1;
						board[row][col].borders |= 2;
					}
				}
			}
		}

		// Update view
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				boolean hasLeftBorder = ((board[row][col].borders & 4) == 4), hasRightBorder = ((board[row][col].borders & 8) == 8), hasTopBorder = ((board[row][col].borders & 1) == 1), hasBottomBorder = ((board[row][col].borders & 2) == 2);
				// Each cell occupies a slot of cellSize + 2 px and shrinks by cellGap on each
				// bordered side, so the dark board background shows through as a thick line. With
				// cellSize 56, cellGap 2 and left and top borders: 54 x 54 px, shifted 2 px
				// right and down.
				int w = cellSize - (hasLeftBorder ? cellGap : 0) - (hasRightBorder ? cellGap : 0), h = cellSize - (hasTopBorder ? cellGap : 0) - (hasBottomBorder ? cellGap : 0);

				TextView currentCell = (TextView) mainLayout
						.findViewWithTag(col + tagOffset + row * columns);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
				lp.leftMargin = boardLeft + col * (cellSize + 2)
						+ (hasLeftBorder ? cellGap : 0);
				lp.topMargin = boardTop + row * (cellSize + 2)
						+ (hasTopBorder ? cellGap : 0);
				currentCell.setLayoutParams(lp);
			}
		}
	}

	@Override
	public void redo() {
		// history holds one saved board string per step, and historyIndex points at the one shown.
		if (historyIndex + 1 >= history.size())
			return;
		loadState(false);
	}

	@Override
	public void restartLevel() {
		// Only editable cells are cleared, so the puzzle's given numbers stay.
		for (int row = 0; row < rows; row++)
			for (int col = 0; col < columns; col++) {
				Cell s = board[row][col];
				if (s.editable) {
					RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
					TextView tv = (TextView) mainLayout
							.findViewWithTag(col + tagOffset + row * columns);
					s.value = 0;
					tv.setText("");
				}
			}
		updateBoard();
		// The history starts again from the restarted board, as onCreate starts it.
		historyIndex = -1;
		history.removeAllElements();
		saveState(true);
	}

	@Override
	public void undo() {
		// Undo needs an earlier entry: at least two entries, with historyIndex at least 1 and
		// inside the history.
		if (history.size() < 2)
			return;
		if (historyIndex <= 0 || historyIndex > history.size() - 1)
			return;
		loadState(true);
	}

	/**
	 * The click sound plays before the checks, so it also plays when no cell is selected (col and
	 * row are -1) or the cell is a given one. updateBoard must run before checkSolved, which reads
	 * the regionSizes it fills.
	 */
	public void setNumber(int col, int row, int number) {
		playSound(clickSoundId);

		if (col < 0 || row < 0 || number < 0)
			return;
		Cell s = board[row][col];
		if (!s.editable)
			return;

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		TextView tv = (TextView) mainLayout.findViewWithTag(row * columns
				+ tagOffset + col);

		s.value = number;
		tv.setText("" + number);

		updateBoard();
		saveState(false);
		checkSolved();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bd = this.getIntent().getExtras();

		// Nothing is selected until the first touch; the keypad passes these -1 values on, and
		// setNumber and clearCell ignore them.
		selectedColumn = selectedRow = -1;
		// columns and rows must already hold the board size here.
		filledCounts = new int[columns * rows];
		regionSizes = new int[columns * rows];

		int sizeIndex = bd.getInt("sizeIndex");
		// The asset holds puzzle sets separated by '$', one per size index, each a list of puzzles
		// separated by ';'. A puzzle is read row-major, one character per cell, with '.' for an
		// empty cell and a digit for a given number.
		String content = readAsset(PuzzleTypes.getFileName(levelSet)), puzzleSet[] = content
				.split("\\$");
		String puzzles[] = puzzleSet[sizeIndex].split(";");
		String puzzle = puzzles[levelId].trim();

		board = new Cell[rows][columns];
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				char c = puzzle.charAt(row * columns + col);

				board[row][col] = new Cell();
				board[row][col].value = (c == '.' ? 0 : c - '0');
				// Only cells empty in the puzzle are editable, so the player cannot change given
				// digits.
				board[row][col].editable = (board[row][col].value == 0);
				board[row][col].region = 0;
				board[row][col].borders = 0;
			}
		}
		// The border pass below repeats updateBoard's without its view step, because the cell
		// views are created only further down.
		computeRegions();
		// Process the initial cells
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				boolean isFull = board[row][col].region != -1
						&& regionSizes[board[row][col].region] == board[row][col].value;
				if (col != columns - 1) {
					boolean nextFull = (board[row][col + 1].region != -1 && regionSizes[board[row][col + 1].region] == board[row][col + 1].value);
					if (board[row][col + 1].value != board[row][col].value
							&& (board[row][col + 1].value
									* board[row][col].value != 0 || isFull || nextFull)) {
						board[row][col + 1].borders |= 4;
						board[row][col].borders |= 8;
					}
				}
				if (row != rows - 1) {
					boolean lowerFull = (board[row + 1][col].region != -1 && regionSizes[board[row + 1][col].region] == board[row + 1][col].value);
					if (board[row + 1][col].value != board[row][col].value
							&& (board[row + 1][col].value
									* board[row][col].value != 0 || isFull || lowerFull)) {
						board[row + 1][col].borders |= 1;
						board[row][col].borders |= 2;
					}
				}

			}
		}

		// saveState only reads cell values, so it can run before the cell views exist.
		buildKeypad();
		saveState(true);

		// Display screen information
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		// Example for a 480 px wide screen with 7 columns: cellSize = 450 / 8 = 56, cellGap =
		// 2, mainWidth = 58 * 7 + 10 = 416, boardLeft = 32 + 5 = 37.
		cellSize = (int) (width * 0.9375 / (columns + 1));
		cellGap = width * 1 / 200;
		int mainWidth = (cellSize + 2) * columns + cellGap * 4 + 2;
		boardLeft = (int) ((width - mainWidth) / 2.0 + cellGap * 2 + 1.0);
		boardTop = (int) (height * 0.12) + cellGap * 2 + 1;
		// Centres the board vertically in the space between the top offset and a band of 135/480
		// of the height kept for the keypad. Example at 480 x 800 with 7 rows: 101 + (800 - 101 -
		// 416 - 225) / 2 = 130.
		boardTop = boardTop + (height - boardTop - ((cellSize + 2) * rows + cellGap * 4 + 2) - 135 * height / 480) / 2;

		View backView = new View(this);
		// Board border
		int backWidth = (cellSize + 2) * columns + cellGap * 4 + 2, backHeight = (cellSize + 2)
				* rows + cellGap * 4 + 2;
		RelativeLayout.LayoutParams boardBackgroundRL = new RelativeLayout.LayoutParams(
				backWidth, backHeight);
		// The dark background starts 2 * cellGap + 2 px before the first cell on each axis, so it
		// frames the board.
		boardBackgroundRL.leftMargin = boardLeft - cellGap * 2 - 2;
		boardBackgroundRL.topMargin = boardTop - cellGap * 2 - 2;
		backView.setLayoutParams(boardBackgroundRL);
		backView.setBackgroundColor(Color.rgb(86, 86, 86));
		mainLayout.addView(backView);

		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/proN-w4-new.ttf");
		Resources res = getResources();

		int boardFontSizeResID = R.dimen.font_board_10;
		// Sizes 5 and 6 share one font size, and any column count not listed falls back to the
		// size-10 font.
		switch (columns) {
		case 5:
			boardFontSizeResID = R.dimen.font_board_6;
			break;
		case 6:
			boardFontSizeResID = R.dimen.font_board_6;
			break;
		case 7:
			boardFontSizeResID = R.dimen.font_board_7;
			break;
		case 8:
			boardFontSizeResID = R.dimen.font_board_8;
			break;
		case 9:
			boardFontSizeResID = R.dimen.font_board_9;
			break;
		}
		float boardFontSize = getResources().getDimension(boardFontSizeResID);

		// Create Cells
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				Cell s = board[row][col];
				boolean hasLeftBorder = ((board[row][col].borders & 4) == 4), hasRightBorder = ((board[row][col].borders & 8) == 8), hasTopBorder = ((board[row][col].borders & 1) == 1), hasBottomBorder = ((board[row][col].borders & 2) == 2);
				int w = cellSize - (hasLeftBorder ? cellGap : 0) - (hasRightBorder ? cellGap : 0), h = cellSize - (hasTopBorder ? cellGap : 0) - (hasBottomBorder ? cellGap : 0);

				TextView currentCell = new TextView(this);
				currentCell.setTag(col + tagOffset + columns * row);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
				lp.leftMargin = boardLeft + col * (cellSize + 2)
						+ (hasLeftBorder ? cellGap : 0);
				lp.topMargin = boardTop + row * (cellSize + 2)
						+ (hasTopBorder ? cellGap : 0);
				currentCell.setLayoutParams(lp);
				currentCell.setGravity(Gravity.CENTER);

				// Numbers the player enters use the answer colour, and given numbers are black.
				currentCell.setTextColor((s.editable ? res
						.getColor(R.color.answer_number) : Color.BLACK));
				currentCell.setTypeface(font, Typeface.BOLD);

				currentCell.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						boardFontSize);

				currentCell.setText((s.value == 0 ? "" : "" + s.value));

				currentCell.setShadowLayer(0.01f, 2.0f, 2.0f, Color.LTGRAY);

				// The base background is kept in the Cell so highlightCell can restore it when the
				// selection moves.
				currentCell.setBackgroundColor(s.color = res
						.getColor(R.color.answer_grid));

				mainLayout.addView(currentCell);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Once solved, touches no longer change the selection.
		if (solved)
			return false;

		int motionX = (int) ev.getX(), motionY = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Floor division, so a touch left of or above the board maps to -1 and is ignored below.
			int col = Math.floorDiv(motionX - boardLeft, cellSize + 2), row = Math.floorDiv(motionY - boardTop,
					cellSize + 2);
			if (col < 0 || row < 0 || col >= columns || row >= rows)
				break;
			// highlightCell must run before the selection is updated, since it compares against
			// and restores the previously selected cell.
			highlightCell(col, row);
			selectedColumn = col;
			selectedRow = row;
			break;
		}
		return false;
	}

	/**
	 * The board is solved when every cell is filled and each cell's region size equals its value;
	 * the loops stop at the first cell that fails. Example: two adjacent 2s pass, and three fail
	 * because their region has size 3.
	 */
	public void checkSolved() {
		boolean check = true;
		for (int row = 0; row < rows && check; row++) {
			for (int col = 0; col < columns && check; col++) {
				check = check ? (board[row][col].value != 0)
						: false;
				int root = board[row][col].region;
				check = check ? (root != -1 && regionSizes[root] == board[row][col].value)
						: false;
			}
		}
		if (check) {
			showWinDialog();
		}
	}

	/**
	 * Same steps as setNumber with the value 0 but without a win check, since a board with an
	 * empty cell cannot pass checkSolved.
	 */
	public void clearCell(int col, int row) {
		playSound(clickSoundId);

		if (col < 0 || row < 0)
			return;
		Cell s = board[row][col];
		if (!s.editable)
			return;

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		TextView tv = (TextView) mainLayout.findViewWithTag(row * columns
				+ tagOffset + col);

		s.value = 0;
		tv.setText("");

		updateBoard();
		saveState(false);
	}

	public void highlightCell(int col, int row) {
		// Touching the selected cell again, or ACTION_MOVE events inside it, change nothing.
		if (selectedColumn == col && selectedRow == row)
			return;

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		// Un-highlight the original cell
		if (selectedColumn >= 0 && selectedRow >= 0) {
			TextView originalTextView = (TextView) mainLayout
					.findViewWithTag(selectedRow * columns + tagOffset + selectedColumn);
			originalTextView
					.setBackgroundColor(board[selectedRow][selectedColumn].color);
		}
		// Highlight the selected cell
		TextView tv = (TextView) mainLayout.findViewWithTag(row * columns
				+ tagOffset + col);
		tv.setBackgroundColor(Color.YELLOW);
	}

	/**
	 * Moves historyIndex one step before reading, so callers must first check that the target
	 * entry exists, as undo and redo do. Each character is one cell's digit in row-major order.
	 * Only values change, so editable flags stay as set in onCreate.
	 */
	public void loadState(boolean undo) {
		historyIndex += undo ? -1 : 1;
		String currentState = history.elementAt(historyIndex);

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				int index = row * columns + col, number = currentState
						.charAt(index) - '0';
				board[row][col].value = number;

				TextView tv = (TextView) mainLayout.findViewWithTag(row
						* columns + tagOffset + col);

				tv.setText((number == 0 ? "" : "" + number));
			}
		}
		updateBoard();
	}

	/**
	 * Stores the board as a row-major string of one digit per cell, which works because values
	 * stay within 0-9. A new entry first drops any redo entries after historyIndex. Past 50
	 * entries the oldest is dropped and the index follows it: index 49 of 50 becomes 50 of 51,
	 * then 49 of 50 again.
	 */
	public void saveState(boolean isInitial) {
		String currentState = "";
		// Add current state
		for (int row = 0; row < rows; row++)
			for (int col = 0; col < columns; col++)
				currentState += Integer.toString(board[row][col].value);

		// Remove all later states
		while (historyIndex + 1 < history.size())
			history.removeElementAt(history.size() - 1);

		// Insert new state
		history.add(currentState);
		++historyIndex;

		// Remove earlier states if the size exceeds
		while (history.size() > 50) {
			--historyIndex;
			history.removeElementAt(0);
		}
	}

	public void buildKeypad() {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		// A button is 35 px on a 320 x 480 reference screen, scaled by the smaller ratio so
		// buttons stay square; 480 x 800 gives min(52, 58) = 52 px.
		int keypadWidth = 35, eachWidth = Math.min(keypadWidth * width / 320,
				keypadWidth * height / 480);

		// Number buttons 1-3
		for (int i = 0; i < 3; i++) {
			// With i below 3, row is always 0, so the three buttons share one line.
			int row = i / 3, col = i % 3;
			Button btn = new Button(this);
			RelativeLayout.LayoutParams lc = new RelativeLayout.LayoutParams(
					eachWidth, eachWidth);
			// At 480 x 800 the buttons start at x = 30, 94 and 159 and sit (15 * 800 / 480) + 2 *
			// 52 = 129 px above the bottom.
			lc.leftMargin = (20 + col * (keypadWidth + 8)) * width / 320;
			lc.bottomMargin = (5 + (2 - row) * (keypadWidth / 7)) * height / 480
					+ (2 - row) * eachWidth;
			lc.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			btn.setLayoutParams(lc);
			// The tag encodes the digit; the click handler turns tag - buttonTagBase + 1 back into
			// 1, 2 or 3 and applies it to the cell selected at click time.
			btn.setTag(i + buttonTagBase);
			btn.setText("" + (i + 1));
			btn.setTextSize(pxToDp(eachWidth) * 0.5f);
			Drawable bs[] = { getResources().getDrawable(R.drawable.btn_number) };
			btn.setBackgroundDrawable(new PressTintLayerDrawable(bs));
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setNumber(selectedColumn, selectedRow,
							((Integer) v.getTag()) - buttonTagBase + 1);
				}
			});
			mainLayout.addView(btn);
		}

		// Clear button
		{
			Button btn = new Button(this);
			RelativeLayout.LayoutParams lc = new RelativeLayout.LayoutParams(
					eachWidth, eachWidth);
			// Placed by a top margin from the 320 x 480 reference rather than bottom-aligned; at
			// 480 x 800 it lands at (259, 658).
			lc.leftMargin = 173 * width / 320;
			lc.topMargin = 395 * height / 480;
			btn.setLayoutParams(lc);
			Drawable bs[] = { getResources().getDrawable(R.drawable.btn_clear) };
			btn.setBackgroundDrawable(new PressTintLayerDrawable(bs));
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearCell(selectedColumn, selectedRow);
				}
			});
			mainLayout.addView(btn);
		}
	}
}

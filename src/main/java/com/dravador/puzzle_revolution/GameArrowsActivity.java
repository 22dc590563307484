/*
 * Runs an arrow puzzle on a grid of numbered cells surrounded by a ring of arrow slots. onCreate
 * parses the level's target numbers from an asset, builds the Cell board and one tagged view per
 * grid position, then saves the all-zero start state. A tap on a ring slot goes through
 * onTouchEvent to rotateArrow, which steps that arrow to its next direction, moves its +1 from the
 * cells it used to point at to the cells it now points at, records the new state and checks for a
 * win. undo, redo and restartLevel share the history vector of "arrows,values" strings, and
 * saveState and restoreState keep it in step with arrowStates, the board and the views.
 */
package com.dravador.puzzle_revolution;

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
import android.widget.TextView;

/**
 * Grid positions are addressed as (row i, column j) with i in 0..rows+1 and j in 0..columns+1. Row
 * 0, row rows+1, column 0 and column columns+1 form the arrow ring, and its four corners are never
 * used. Inner position (i, j) is the cell board[i-1][j-1].
 */
public class GameArrowsActivity extends GameBaseActivity {

	// Tag offsets used to find the views created for each board position
	final int textTagBase = 200;
	final int gridTagBase = 300;
	final int spareTagBase = 400;
	/**
	 * Each kind of view is tagged with its base plus the grid index (columns+2)*i+j, so one
	 * position can own a text view, an arrow image and a value label. For example, with 4 columns
	 * position (1, 2) has index 6*1+2 = 8, which gives the tags 208, 2008 and 4008.
	 */
	final int arrowTagBase = 2000;
	final int valueTagBase = 4000;
	final int hashModulus = 10007;
	
	// Arrow state per side (0 top, 1 bottom, 2 left, 3 right) and position
	int[][] arrowStates;
	/**
	 * While this is true, onTouchEvent ignores every touch. onCreate sets it to false.
	 */
	boolean locked;

	/**
	 * Maps a side and an arrow state (1 to 3) to the image that shows that direction. Any state
	 * without a case, including 0, gets arrow_1. restoreState also sets arrow_1 on arrows that it
	 * hides.
	 */
	private int arrowDrawable(int side, int state) {
		switch (side) {
		case 0:
			switch (state) {
			case 1:
				return R.drawable.arrow_4;
			case 2:
				return R.drawable.arrow_3;
			case 3:
				return R.drawable.arrow_2;
			default:
				return R.drawable.arrow_1;
			}
		case 1:
			switch (state) {
			case 1:
				return R.drawable.arrow_6;
			case 2:
				return R.drawable.arrow_7;
			case 3:
				return R.drawable.arrow_8;
			default:
				return R.drawable.arrow_1;
			}
		case 2:
			switch (state) {
			case 1:
				return R.drawable.arrow_8;
			case 3:
				return R.drawable.arrow_2;
			default:
				return R.drawable.arrow_1;
			}
		case 3:
			switch (state) {
			case 1:
				return R.drawable.arrow_6;
			case 2:
				return R.drawable.arrow_5;
			case 3:
				return R.drawable.arrow_4;
			default:
				return R.drawable.arrow_1;
			}
		}
		return R.drawable.arrow_1;
	}

	/**
	 * c and r are 1-based grid coordinates, so the cell is board[r-1][c-1]. The target number
	 * turns green only while the running value equals it.
	 */
	private void updateCellColor(int c, int r) {
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		TextView text = (TextView) mainLayout.findViewWithTag(
				textTagBase + (columns + 2) * (r) + c);
		Cell cell = board[r - 1][c - 1];

		text.setTextColor(cell.value == cell.target ? Color.GREEN : Color.BLACK);
	}

	@Override
	public void redo() {
		// Does nothing when the current entry is already the newest one. Otherwise
		// restoreState(false) moves one entry forward.
		if ((historyIndex + 1) >= history.size()) {
			return;
		}
		restoreState(false);
	}

	@Override
	public void restartLevel() {
		// Resets every arrow to state 0. This also zeroes the unused tail of the left and right
		// rows when rows is less than columns.
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < columns; j++) {
				arrowStates[i][j] = 0;
			}
		}

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		for (int i = 0; i < rows + 2; i++) {

			for (int j = 0; j < columns + 2; j++) {
				// True only for ring positions, because the corners and the inner cells are
				// excluded. This is the same test onCreate uses, with the cell case negated.
				if ((j != 0 || i != 0) && (j != columns + 1 || i != 0)
						&& (j != 0 || i != rows + 1)
						&& (j != columns + 1 || i != rows + 1)
						&& !(j > 0 && j < columns + 1 && i > 0 && i < rows + 1)) {

					ImageView arrowImage = (ImageView) mainLayout
							.findViewWithTag(arrowTagBase
									+ (columns + 2) * (i) + j);
					arrowImage.setVisibility(View.INVISIBLE);
				}
			}
		}

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				Cell cell = board[i][j];
				cell.value = 0;
				TextView text = (TextView) mainLayout
						.findViewWithTag(valueTagBase
								+ (columns + 2) * (i + 1) + j + 1);
				text.setText("" + cell.value);

				text = (TextView) mainLayout.findViewWithTag(textTagBase
						+ (i + 1) * (columns + 2) + j + 1);
				// Because every value is now 0, a cell whose target is 0 turns green right away.
				text.setTextColor(cell.value == cell.target ? Color.GREEN
						: Color.BLACK);
			}
		}

		// Starts the history anew from the cleared board, as onCreate does, so undo cannot reach
		// states from before the restart.
		historyIndex = -1;
		history.removeAllElements();
		saveState(true);
	}

	@Override
	public void undo() {
		// Undo needs at least one entry before the current one. restoreState(true) steps
		// historyIndex back by one and applies that entry.
		if (history.size() < 2 || historyIndex <= 0
				|| historyIndex > history.size() - 1) {
			return;
		}
		restoreState(true);
	}

	/**
	 * Shows the win dialog only when every cell's value equals its target. It returns at the first
	 * cell that does not match.
	 */
	public void checkSolved() {
		for (int i = 1; i < rows + 1; i++) {
			for (int j = 1; j < columns + 1; j++) {
				Cell cell = board[i - 1][j - 1];
				if (cell.value != cell.target) {
					return;
				}
			}
		}

		showWinDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		selectedColumn = -1;
		selectedRow = -1;
		locked = false;
		RelativeLayout mainLayout;
		Display display = getWindowManager().getDefaultDisplay();

		int width = display.getWidth();
		int height = display.getHeight();

		int gameWidth = 0;

		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		// The asset text is split on '$' into size groups chosen by sizeIndex, then on ';' into
		// levels chosen by levelId. Each level is a space-separated list of targets in row-major
		// order, read as params[columns*i+j].
		String desc = readAsset(PuzzleTypes.getFileName(levelSet));

		desc = desc.split("\\$")[sizeIndex].trim();
		String[] levels = desc.split(";");

		String levelDesc = levels[this.levelId].trim();

		String[] params = levelDesc.split(" ");

		// Hook that runs after the level text is split and before rows and columns are used to
		// size the layout and the board.
		onBoardReady();

		TextView text;
		// Each grid position takes cellSize plus 2 px of line. For example, width 480 and 4
		// columns give cellSize 76, gameWidth 76*6+12+6 = 474 and boardLeft (480-474)/2+3 = 6.
		cellSize = (int) (width * 0.95 / (columns + 2));
		gameWidth = cellSize * (columns + 2) + 2 * (columns + 2) + 2 + 2 + 2;
		boardLeft = (int) ((width - gameWidth) / 2.0 + 2 + 1);

		boardTop = (int) (height * 0.15 + 2 + 1);
		// Centres the board vertically in the space below the top 15%, less 40*height/480 kept
		// free at the bottom. With height 800 this gives 123, plus (800-123-474-66)/2 = 68, so
		// boardTop is 191.
		boardTop = boardTop + (height - boardTop - gameWidth - (40 * height / 480)) / 2;

		Resources r = getResources();
		board = new Cell[rows][columns];
		arrowStates = new int[4][columns];

		int value = 0;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				board[i][j] = new Cell();
				value = Integer.parseInt(params[columns * i + j]);
				board[i][j].target = value;
				board[i][j].fixed = true;
				board[i][j].color = r.getColor(R.color.answer_grid);
				board[i][j].value = 0;
			}
		}
		// The first history entry is the all-zero start state.
		saveState(true);
		int lines = 2;
		// A dark rectangle placed one cell in from the board's corner and sized to span the inner
		// cells and their lines. It is added before the cell views, so the 2 px gaps between them
		// show it as grid lines.
		final View border = new View(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				cellSize * columns + lines * columns + 4 + 2,
				cellSize * rows + lines * rows + 4 + 2);

		layoutParams.leftMargin = boardLeft - lines + cellSize;
		layoutParams.topMargin = boardTop - lines + cellSize;

		border.setLayoutParams(layoutParams);
		border.setBackgroundColor(Color.rgb(0x56, 0x56, 0x56));
		mainLayout.addView(border);

		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/proN-w4-new.ttf");
		int screenFontId;

		// Boards with 3 to 6 columns share one font size. Any column count above 9 uses the
		// 10-column size.
		switch (columns) {
		case 3:
		case 4:
		case 5:
		case 6:
			screenFontId = R.dimen.font_board_6;
			break;
		case 7:
			screenFontId = R.dimen.font_board_7;
			break;
		case 8:
			screenFontId = R.dimen.font_board_8;
			break;
		case 9:
			screenFontId = R.dimen.font_board_9;
			break;
		case 10:
		default:
			screenFontId = R.dimen.font_board_10;
			break;
		}

		float fontSize = getResources().getDimension(screenFontId);

		float arrowFontSize = getResources().getDimension(
				R.dimen.font_option_item_small);

		for (int i = 0; i < rows + 2; i++) {

			for (int j = 0; j < columns + 2; j++) {
				// Skip the four corners; inner positions are cells, the rest hold arrows
				if ((j != 0 || i != 0) && (j != columns + 1 || i != 0)
						&& (j != 0 || i != rows + 1)
						&& (j != columns + 1 || i != rows + 1)) {
					boolean isCell = (j > 0 && j < columns + 1 && i > 0 && i < rows + 1);

					text = new TextView(this);
					text.setTag(textTagBase + (columns + 2) * (i) + j);
					// Arrow slots are drawn 4 px smaller and shifted 2 px right and down, so they
					// sit inset within their grid square.
					int tvSize = cellSize - (isCell ? 0 : 4);
					layoutParams = new RelativeLayout.LayoutParams(tvSize,
							tvSize);

					layoutParams.leftMargin = boardLeft
							+ (cellSize + lines) * j + (isCell ? 0 : lines);
					layoutParams.topMargin = boardTop
							+ (cellSize + lines) * i + (isCell ? 0 : lines);
					text.setLayoutParams(layoutParams);
					text.setBackgroundColor(r.getColor(R.color.answer_grid));
					mainLayout.addView(text);

					if (isCell) {
						text.setText("" + board[i - 1][j - 1].target);
						text.setGravity(Gravity.CENTER);
						text.setTextColor(Color.BLACK);
						text.setTypeface(font, Typeface.BOLD);
						text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

						float radius = 0.01f;
						float dx = 2.0f;
						float dy = 2.0f;
						int shadowColor = Color.LTGRAY;
						text.setShadowLayer(radius, dx, dy, shadowColor);

						// A small red label near the cell's lower right shows its running value.
						// Its tag is the value tag that rotateArrow, restoreState and restartLevel
						// update.
						TextView runningValue = new TextView(this);
						runningValue.setText("0");
						layoutParams = new RelativeLayout.LayoutParams(
								cellSize * 1 / 3, cellSize * 1 / 2);

						layoutParams.leftMargin = (int) (boardLeft
								+ (cellSize + lines) * (j + 0.7));
						layoutParams.topMargin = (int) (boardTop
								+ (cellSize + lines) * (i + 0.4));
						runningValue.setLayoutParams(layoutParams);
						runningValue
								.setTag(valueTagBase + (columns + 2) * (i) + j);
						runningValue.setTextColor(Color.RED);
						runningValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								arrowFontSize);
						mainLayout.addView(runningValue);
					} else {
						ImageView arrowImage = new ImageView(this);
						arrowImage.setTag(arrowTagBase + (columns + 2) * (i)
								+ j);
						layoutParams = new RelativeLayout.LayoutParams(
								tvSize, tvSize);

						layoutParams.leftMargin = boardLeft
								+ (cellSize + lines) * j
								+ (isCell ? 0 : lines);
						layoutParams.topMargin = boardTop
								+ (cellSize + lines) * i
								+ (isCell ? 0 : lines);
						arrowImage.setLayoutParams(layoutParams);
						arrowImage.setVisibility(View.INVISIBLE);

						mainLayout.addView(arrowImage);
					}
				}
			}
		}

		// Sets the starting colours. Cells whose target is 0 already match the all-zero values and
		// show green.
		for (int i = 1; i < rows + 1; i++) {
			for (int j = 1; j < columns + 1; j++) {
				updateCellColor(j, i);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		if (locked) {
			return false;
		}
		int x = (int) me.getX();
		int y = (int) me.getY();
		int col = 0;
		int row = 0;
		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// floorDiv rounds toward negative infinity, so a touch left of or above the board
			// gives -1 rather than 0. Truncating division would map it into the ring.
			col = Math.floorDiv(x - boardLeft, cellSize + 2);
			row = Math.floorDiv(y - boardTop, cellSize + 2);
			// Accepts only ring positions outside the corners: the top or bottom row within the
			// cell columns, or the left or right column within the cell rows.
			if ((((row == 0) || (row == rows + 1)) && (col > 0)
					&& (col < columns + 1))
					|| (((col == 0) || (col == columns + 1))) && (row > 0)
					&& (row < rows + 1)) {
				playSound(clickSoundId);
				rotateArrow(col, row);
				selectedColumn = col;
				selectedRow = row;
			}
			break;
		}
		// Returns false even when it handles the touch.
		return false;
	}

	/**
	 * Advances the arrow at ring position (col, row) and applies the change to the cells. It first
	 * clears the highlight from the previously tapped slot and marks this slot yellow.
	 */
	public void rotateArrow(int col, int row) {
		int side = 0;
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		// selectedColumn and selectedRow still hold the previous touch here, because onTouchEvent
		// updates them only after this call. This clears that highlight.
		if (selectedColumn >= 0 && selectedRow >= 0) {
			TextView text = (TextView) mainLayout
					.findViewWithTag(textTagBase + selectedRow
							* (columns + 2) + selectedColumn);
			text.setBackgroundColor(getResources().getColor(
					R.color.answer_grid));
		}
		TextView text = (TextView) mainLayout.findViewWithTag(textTagBase
				+ (row) * (columns + 2) + col);
		text.setBackgroundColor(Color.YELLOW);

		// Left and right arrows are indexed by cell row and top and bottom arrows by cell column.
		// All four share arrowStates rows sized by columns.
		int i = 0;
		if (col == 0) {
			side = 2;
			i = row - 1;
		} else if (col == (columns + 1)) {
			side = 3;
			i = row - 1;
		} else {
			i = col - 1;
			if (row == 0) {
				side = 0;
			} else {
				side = 1;
			}
		}

		// Cycles the arrow through the states 0, 1, 2 and 3 and then back to 0. Only the newly
		// reached state is applied below. Each block subtracts the direction of the previous state
		// and adds the direction of the new one.
		arrowStates[side][i] = (arrowStates[side][i] + 1) % 4;

		ImageView arrowImage = (ImageView) mainLayout.findViewWithTag(arrowTagBase + (columns + 2) * (row) + col);
		if (arrowStates[side][i] == 0) {
			arrowImage.setVisibility(View.INVISIBLE);
		} else {
			arrowImage.setVisibility(View.VISIBLE);
			arrowImage.setImageResource(arrowDrawable(side, arrowStates[side][i]));
		}

		int state = arrowStates[side][i];

		// Moving to a new state removes the previous direction and adds the new one
		int changes = 0;
		// For top and bottom arrows, state 1 points diagonally toward lower column numbers, state
		// 2 points along the whole column and state 3 points diagonally toward higher column
		// numbers.
		if (side < 2) {
			if (state == 1 || state == 2) {
				// Walks the state-1 diagonal. For a top arrow at col 3 it visits (row 1, col 2)
				// and then (row 2, col 1). A bottom arrow uses rows+1-col+j instead, which climbs
				// from the bottom row. Entering state 1 adds 1 to these cells, and entering state
				// 2 takes the 1 back.
				for (int j = col - 1; j >= 1; j--) {
					int row2 = 0;
					if (side == 0) {
						row2 = -j + col;
					} else {
						row2 = rows + 1 - col + j;
					}
					Cell cell = board[row2 - 1][j - 1];
					if (state == 1) {
						changes++;
						cell.value++;
					} else {
						cell.value--;
					}
					updateCellColor(j, row2);

					TextView value = (TextView) mainLayout
							.findViewWithTag(valueTagBase
									+ (columns + 2) * row2 + j);
					value.setText("" + cell.value);
				}
			}

			// Entering state 2 adds 1 to every cell in the column, and entering state 3 removes
			// it.
			if (state == 2 || state == 3) {
				for (int j = 1; j < rows + 1; j++) {
					int row2 = j;
					Cell cell = board[row2 - 1][col - 1];
					if (state == 2) {
						changes++;
						cell.value++;
					} else {
						cell.value--;
					}
					updateCellColor(col, row2);

					TextView value = (TextView) mainLayout
							.findViewWithTag(valueTagBase
									+ (columns + 2) * row2 + col);
					value.setText("" + cell.value);
				}
			}

			// Entering state 3 adds the opposite diagonal. Wrapping to state 0 removes it, so
			// state 0 leaves this arrow adding nothing.
			if (state == 3 || state == 0) {
				for (int j = col + 1; j < columns + 1; j++) {
					int row2 = 0;
					if (side == 0) {
						row2 = j - col;
					} else {
						row2 = rows + 1 + col - j;
					}

					Cell cell = board[row2 - 1][j - 1];
					if (state == 3) {
						changes++;
						cell.value++;
					} else {
						cell.value--;
					}
					updateCellColor(j, row2);

					TextView value = (TextView) mainLayout
							.findViewWithTag(valueTagBase
									+ (columns + 2) * row2 + j);
					value.setText("" + cell.value);
				}
			}
		} else {
			// The same scheme for left and right arrows, running along rows. For a left arrow at
			// row 3, state 1 visits (row 2, col 1) and then (row 1, col 2). State 2 covers the
			// whole row, and state 3 runs down toward higher rows.
			if (state == 1 || state == 2) {
				for (int j = row - 1; j >= 1; j--) {
					int col2 = 0;
					int row2 = j;
					if (side == 2) {
						col2 = -j + row;
					} else {
						col2 = columns + 1 - row + j;
					}

					Cell cell = board[row2 - 1][col2 - 1];
					if (state == 1) {
						changes++;
						cell.value++;
					} else {
						cell.value--;
					}

					updateCellColor(col2, row2);

					TextView value = (TextView) mainLayout
							.findViewWithTag(valueTagBase + row2
									* (columns + 2) + col2);
					value.setText("" + cell.value);
				}
			}

			if (state == 2 || state == 3) {
				for (int j = 1; j < columns + 1; j++) {
					int col2 = j;
					Cell cell = board[row - 1][col2 - 1];
					if (state == 2) {
						changes++;
						cell.value++;
					} else {
						cell.value--;
					}
					updateCellColor(col2, row);

					TextView value = (TextView) mainLayout
							.findViewWithTag(valueTagBase + row
									* (columns + 2) + col2);
					value.setText("" + cell.value);
				}
			}

			if (state == 3 || state == 0) {
				for (int j = row + 1; j < rows + 1; j++) {
					int col2 = 0;
					int row2 = j;
					if (side == 2) {
						col2 = j - row;
					} else {
						col2 = columns + 1 + row - j;
					}

					Cell cell = board[row2 - 1][col2 - 1];
					if (state == 3) {
						changes++;
						cell.value++;
					} else {
						cell.value--;
					}

					updateCellColor(col2, row2);

					TextView value = (TextView) mainLayout
							.findViewWithTag(valueTagBase + row2
									* (columns + 2) + col2);
					value.setText("" + cell.value);
				}
			}
		}
		// An arrow pointing at no cell is skipped by rotating again
		if (changes == 0 && state != 0) {
			rotateArrow(col, row);
		} else {
			saveState(true);
			checkSolved();
		}
	}

	public void restoreState(boolean isUndo) {
		// Moves historyIndex back for undo or forward for redo before reading the entry. Callers
		// check the bounds first.
		historyIndex += isUndo ? -1 : 1;

		String[] parts = history.elementAt(historyIndex).split(",");
		String arrows = parts[0];
		String values = parts[1];

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				Cell cell = board[i][j];
				// Reads each value back as one character minus '0', in the row-major order
				// saveState wrote. The values part therefore holds one digit per cell.
				cell.value = values.charAt(columns * i + j) - '0';
				TextView value = (TextView) mainLayout
						.findViewWithTag(valueTagBase
								+ (columns + 2) * (i + 1) + j + 1);
				value.setText("" + cell.value);

				TextView text = (TextView) mainLayout.findViewWithTag(textTagBase
						+ (i + 1) * (columns + 2) + j + 1);
				text.setTextColor(cell.value == cell.target ? Color.GREEN
						: Color.BLACK);
			}
		}

		for (int side = 0; side < 4; side++) {
			for (int i = 0; i < columns; i++) {
				// The arrows part holds 4*columns digits, one row of columns digits per side in
				// the order top, bottom, left, right.
				arrowStates[side][i] = arrows.charAt(columns * side + i) - '0';
			}
		}

		for (int i = 0; i < rows + 2; i++) {
			for (int j = 0; j < columns + 2; j++) {
				if ((j != 0 || i != 0) && (j != columns + 1 || i != 0)
						&& (j != 0 || i != rows + 1)
						&& (j != columns + 1 || i != rows + 1)
						&& !(j > 0 && j < columns + 1 && i > 0 && i < rows + 1)) {

					ImageView arrowImage = (ImageView) mainLayout
							.findViewWithTag(arrowTagBase
									+ (columns + 2) * (i) + j);
					int side = 0;
					int k = 0;
					if (j == 0) {
						side = 2;
						k = i - 1;
					} else if (j == columns + 1) {
						side = 3;
						k = i - 1;
					} else {
						k = j - 1;
						if (i == 0) {
							side = 0;
						} else {
							side = 1;
						}
					}

					// Sets the visibility and the image from the restored state, so hidden arrows
					// also get the default image.
					arrowImage.setVisibility(arrowStates[side][k] == 0 ? View.INVISIBLE
							: View.VISIBLE);
					arrowImage.setImageResource(arrowDrawable(side, arrowStates[side][k]));
				}
			}
		}
	}

	// History entries are stored as "arrows,values" digit strings
	public void saveState(boolean isAction) {
		// Builds the entry by appending every arrow state and every cell value as decimal digits,
		// then joins them as arrows,values.
		String arrowsData = "";
		String valuesData = "";
		for (int side = 0; side < 4; side++) {
			for (int i = 0; i < columns; i++) {
				arrowsData += Integer.toString(arrowStates[side][i]);
			}
		}

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				valuesData += Integer.toString(board[i][j].value);
			}
		}

		// A new state saved after an undo discards the redo entries beyond historyIndex, so redo
		// can only follow the newest branch.
		while (historyIndex + 1 < history.size()) {
			history.removeElementAt(history.size() - 1);
		}
		history.add(arrowsData + "," + valuesData);
		historyIndex++;

		// Caps the history at 100 entries by dropping the oldest ones. historyIndex moves down
		// with them so it still points at the entry just added.
		while (history.size() > 100) {
			historyIndex--;
			history.removeElementAt(0);
		}
	}

	/**
	 * Empty here, and called from onCreate between the level parsing and the board construction.
	 */
	public void onBoardReady() {

	}
}

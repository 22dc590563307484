/*
 * Runs a grid puzzle where the player shades cells as sea, marks them with a dot, or leaves them
 * empty, checked against a solution read from a level asset. onCreate parses one level line into
 * the Cell board and builds a tagged cell view and marker view for every cell. Each touch or drag
 * step changes one cell, then relabels the non-sea regions, recolours the clues, highlights 2x2
 * sea blocks, records a history snapshot and checks for a win. Undo, redo and restart rebuild the
 * views from snapshot strings kept in the shared history vector, with historyIndex pointing at the
 * current one.
 */
package com.dravador.puzzle_revolution;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class GameNurikabeActivity extends GameBaseActivity {
	/**
	 * View tags for lookups: a cell view gets TAG_BASE + col + columns * row and its marker gets
	 * TAG_MARK_OFFSET plus the same index, so with 10 columns, row 2 col 3 gives 223 and 1023.
	 */
	final int TAG_BASE = 200;
	final int TAG_MARK_OFFSET = 1000;

	/**
	 * Cell hit by the previous touch step, or -1 after the finger lifts, so a drag changes each
	 * cell only once per visit.
	 */
	int lastTouchedCol;
	int lastTouchedRow;
	/**
	 * State the last press produced; every cell crossed by the following drag is set to this same
	 * state.
	 */
	int lastState;
	/**
	 * True steps a press through empty, sea, dot; false uses a step of 2, giving the reverse cycle
	 * empty, dot, sea.
	 */
	boolean forwardStepIsOne;
	/**
	 * False where a cell belongs to a 2x2 block of sea cells, drawn in the wrong_number colour;
	 * true otherwise.
	 */
	boolean[][] baseColorGrid;

	final int PRIME_MODULUS = 10007;

	final int STATE_EMPTY = 0;
	final int STATE_SEA = 1;
	final int STATE_DOT = 2;
	final int STATE_MARK = 3;

	/**
	 * Indexed by region id from labelRegions; columns * rows entries because every cell could be
	 * its own region.
	 */
	int[] regionSize;
	int[] regionClueCount;
	int lastRegionId;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		this.lastTouchedCol = -1;
		this.lastTouchedRow = -1;
		this.lastState = STATE_EMPTY;
		this.forwardStepIsOne = true;

		this.solved = false;

		Intent myIntent = getIntent(); // gets the previously created intent
		int sizeIndex = myIntent.getExtras().getInt("sizeIndex");

		String levelSetData = readAsset(PuzzleTypes.getFileName(this.levelSet));
		String[] levelLines = levelSetData.split("\n");

		int levelId = this.levelId;
		int lineIndex = sizeIndex * 200 + levelId;
		String levelPuzzle = levelLines[lineIndex];

		// puzzle line: '#' marks a sea cell of the solution, digits are clues, ',' is skipped
		levelPuzzle = levelPuzzle.trim();

		// Uses columns and rows as already set on the activity.
		regionClueCount = new int[columns * rows];
		regionSize = new int[columns * rows];
		baseColorGrid = new boolean[rows][columns];

		this.board = new Cell[rows][columns];
		for (int row = 0; row < rows; ++row) {
			for (int col = 0; col < columns; ++col) {
				board[row][col] = new Cell();
				board[row][col].state = STATE_EMPTY;
				board[row][col].clueSatisfied = false;
				this.baseColorGrid[row][col] = true;
			}
		}

		int index = 0;
		// Every character except ',' fills the next cell in row-major order, so on 5 columns the
		// thirteenth such character (index 12) lands at row 2, col 2.
		for (int pos = 0; pos < levelPuzzle.length(); pos++) {
			int ch = levelPuzzle.charAt(pos);
			if (ch == ',')
				continue;

			int c = index % this.columns;
			int r = index / this.columns;

			if (ch >= '0' && ch <= '9') {
				int num = ch - '0';

				// Two adjacent digits form one clue, so "12" is twelve; two single-digit clues
				// side by side need a comma between them.
				if (pos < levelPuzzle.length() - 1) {
					int nextChar = levelPuzzle.charAt(pos + 1);
					if (nextChar >= '0' && nextChar <= '9') {
						++pos;
						num *= 10;
						num += nextChar - '0';
					}
				}

				// Clue cells are fixed and are never sea in the solution, so they always belong to
				// some region.
				board[r][c].solution = STATE_EMPTY;
				board[r][c].clue = num;
				board[r][c].editable = false;
			} else {
				// Any character other than '#' and a digit stands for a non-sea cell.
				board[r][c].solution = (ch == '#') ? STATE_SEA : STATE_EMPTY;
				board[r][c].editable = true;
			}
			++index;
		}

		// The untouched board becomes the first snapshot, which undo never goes below.
		this.saveHistoryState(true);

		// Get the application's display metrics
		Display display = getWindowManager().getDefaultDisplay();
		int appWidth = display.getWidth();
		int appHeight = display.getHeight();

		// Get the application's layout
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		RelativeLayout.LayoutParams params;

		// Width 480 and 10 columns give 450 / 11, truncated to 40; mainLength is then 42 * 10 + 4
		// + 2 = 426, and boardLeft is (480 - 426) / 2 + 3 = 30.
		this.cellSize = (int) (appWidth * 0.9375 / (columns + 1));
		int mainLength = (this.cellSize + 2) * (this.columns) + 4;
		mainLength += 2;
		this.boardLeft = (int) ((appWidth - mainLength) / 2.0 + 2 + 1.0);
		// The board starts about 12% down, then is centred in the height left above a bottom strip
		// of appHeight * 40 / 480.
		this.boardTop = 2 + (int) (appHeight * 0.12 + 1.0);
		this.boardTop += (appHeight - this.boardTop - mainLength - (appHeight * 40 / 480)) / 2;
		int offset = 2;

		// Dark square behind the grid; the 2-pixel gaps between cells let it show through as grid
		// lines.
		View markView = new View(this);
		params = new RelativeLayout.LayoutParams(mainLength, mainLength);
		params.leftMargin = this.boardLeft - offset - 2;
		params.topMargin = this.boardTop - offset - 2;
		markView.setLayoutParams(params);
		markView.setBackgroundColor(Color.rgb(0x56, 0x56, 0x56));
		mainLayout.addView(markView);

		Typeface requiredFont = Typeface.createFromAsset(getAssets(), "fonts/proN-w4-new.ttf"); // .ttf or .otf file
		Resources appResources = getResources(); // get the resources from the
												// application environment

		int fontId = R.dimen.font_board_10;
		// Font size is picked by column count; 5 and 6 share one size and any other count keeps
		// font_board_10.
		switch (this.columns) {
		case 9:
			fontId = R.dimen.font_board_9;
			break;
		case 8:
			fontId = R.dimen.font_board_8;
			break;
		case 7:
			fontId = R.dimen.font_board_7;
			break;
		case 5:
		case 6:
			fontId = R.dimen.font_board_6;
			break;
		default:
			break;
		}

		float btnFontSize = getResources().getDimension(fontId);
		// The dot marker is a square a third of the cell wide, centred: a 40-pixel cell gets a
		// 13-pixel marker inset by 13.
		int markerSize = this.cellSize * 1 / 3;
		for (int row = 0; row < rows; ++row) {
			for (int col = 0; col < columns; ++col) {
				Cell cell = board[row][col];
				TextView cellView = new TextView(this);
				cellView.setTag(TAG_BASE + col + columns * row);
				params = new RelativeLayout.LayoutParams(this.cellSize, this.cellSize);
				params.leftMargin = this.boardLeft + (col * (this.cellSize + 2));
				params.topMargin = this.boardTop + (row * (this.cellSize + 2));
				cellView.setLayoutParams(params);

				// 17 is Gravity.CENTER, centring the clue text both ways.
				cellView.setGravity(17);
				cellView.setTextColor(Color.BLACK);
				cellView.setTypeface(requiredFont, Typeface.BOLD);
				cellView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnFontSize);

				cellView.setText(cell.clue == 0 ? "" : cell.clue + "");
				cellView.setShadowLayer(0.01f, 2, 2, 0xffcccccc);

				cellView.setBackgroundColor(appResources.getColor(R.color.answer_grid));
				mainLayout.addView(cellView);

				markView = new View(this);
				markView.setTag(TAG_MARK_OFFSET + columns * row + col);
				params = new RelativeLayout.LayoutParams(markerSize, markerSize);
				params.leftMargin = this.boardLeft + (col * (this.cellSize + 2)) + (this.cellSize - markerSize) / 2;
				params.topMargin = this.boardTop + (row * (this.cellSize + 2)) + (this.cellSize - markerSize) / 2;
				markView.setLayoutParams(params);
				markView.setVisibility(View.INVISIBLE);
				markView.setBackgroundColor(Color.BLACK);

				mainLayout.addView(markView);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Once solved, touches no longer change the board.
		if (this.solved)
			return false;

		int mx, my;

		mx = (int) event.getX();
		my = (int) event.getY();
		int eventAction = event.getAction();

		// Pixels map to cells with a pitch of cellSize + 2. Indices off the board are
		// rejected in onCellTouched.
		if (eventAction == MotionEvent.ACTION_DOWN || eventAction == MotionEvent.ACTION_MOVE) {
			mx -= this.boardLeft;
			// floorDiv rather than '/' so a touch 5 pixels left of the board gives floorDiv(-5,
			// 42) = -1 and is rejected, instead of truncating to column 0.
			mx = Math.floorDiv(mx, this.cellSize + 2);

			my -= this.boardTop;
			my = Math.floorDiv(my, this.cellSize + 2);
			this.onCellTouched(mx, my, (eventAction == MotionEvent.ACTION_DOWN));
		} else {
			// Any other action, such as lifting the finger, clears the last cell so the next press
			// on that same cell counts.
			this.lastTouchedCol = -1;
			this.lastTouchedRow = -1;
		}
		return false;
	}

	public void checkSolved() {
		for (int row = 0; row < rows; ++row) {
			for (int col = 0; col < columns; ++col) {
				// Only sea versus not-sea is compared; dots and empty cells count alike.
				if ((board[row][col].state == STATE_SEA) ^ (board[row][col].solution == STATE_SEA))
					return;
			}
		}
		showWinDialog();
	}

	public void onCellTouched(int col, int row, boolean justPressed) {
		if (col < 0 || row < 0 || col >= this.columns || row >= this.rows)
			return;

		if (this.solved)
			return;

		Cell cell = board[row][col];

		if (!cell.editable)
			return;

		int newState;

		// The click plays before the same-cell check, so every press is heard.
		if (justPressed)
			this.playSound(this.clickSoundId);

		// A drag that stays in the last cell changes nothing.
		if (col == this.lastTouchedCol && row == this.lastTouchedRow)
			return;

		if (justPressed) {
			// (state + 1) % 3 or (state + 2) % 3 keeps states within empty, sea and dot; from sea,
			// a step of 2 gives (1 + 2) % 3 = 0, empty.
			int forwardStep = this.forwardStepIsOne ? STATE_SEA : STATE_MARK - STATE_SEA;
			newState = (cell.state + forwardStep) % 3;
		} else
			newState = this.lastState;

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		TextView cellView = (TextView) mainLayout.findViewWithTag(TAG_BASE + col + (columns * row));
		View dotIndicator = mainLayout.findViewWithTag(TAG_MARK_OFFSET + columns * row + col);

		dotIndicator.setVisibility((newState == STATE_DOT) ? View.VISIBLE : View.INVISIBLE);

		cell.state = newState;

		// Order matters: updateClueColors reads the region ids and sizes labelRegions fills, and
		// updateCellBackgrounds must refresh baseColorGrid before this cell's own colour is chosen
		// below.
		this.labelRegions();
		this.updateClueColors();
		this.updateCellBackgrounds();

		Resources appResources = getResources();

		// Set after updateCellBackgrounds because that method can paint this cell the sea colour
		// when its flag turns true; a cell just turned from sea gets the plain colour back here.
		cellView.setBackgroundColor((newState == STATE_SEA) ? (appResources
				.getColor(this.baseColorGrid[row][col]
						? R.color.question_grid
						: R.color.wrong_number)) : appResources.getColor(R.color.answer_grid));

		this.saveHistoryState(false);
		this.checkSolved();

		// Only a press sets the state a drag then copies.
		if (justPressed)
			this.lastState = cell.state;
		this.lastTouchedCol = col;
		this.lastTouchedRow = row;
	}

	/**
	 * Recursive 4-way fill giving every connected non-sea cell (empty or dot) the current
	 * lastRegionId while counting its cells and clues; the regionId == -1 checks stop cells being
	 * visited twice. labelRegions must have reset all ids to -1 first.
	 */
	private void floodFill(int col, int row) {
		// 4-way
		Cell cell = board[row][col];
		if (cell.state == STATE_SEA)
			return;
		cell.regionId = this.lastRegionId;
		++this.regionSize[this.lastRegionId];
		if (cell.clue != 0)
			++this.regionClueCount[this.lastRegionId];

		if (col > 0) {
			if (board[row][col - 1].regionId == -1)
				this.floodFill(col - 1, row);
		}
		if (row > 0) {
			if (board[row - 1][col].regionId == -1)
				this.floodFill(col, row - 1);
		}
		if (col < this.columns - 1) {
			if (board[row][col + 1].regionId == -1)
				this.floodFill(col + 1, row);
		}
		if (row < this.rows - 1) {
			if (board[row + 1][col].regionId == -1)
				this.floodFill(col, row + 1);
		}
	}

	/**
	 * Gives each connected group of non-sea cells an id from 0 up to lastRegionId; sea cells keep
	 * -1. If the only sea is a full middle column, the left half gets id 0 and the right half id
	 * 1.
	 */
	private void labelRegions() {
		for (int c = 0; c < this.columns; ++c) {
			for (int r = 0; r < this.rows; ++r) {
				this.board[r][c].regionId = -1;
			}
		}
		for (int c = 0; c < this.columns * this.rows; ++c) {
			this.regionSize[c] = 0;
			this.regionClueCount[c] = 0;
		}

		this.lastRegionId = -1;

		for (int r = 0; r < this.rows; ++r) {
			for (int c = 0; c < this.columns; ++c) {
				Cell cell = board[r][c];
				if (cell.state == STATE_SEA)
					continue;
				if (cell.regionId != -1)
					continue;
				++this.lastRegionId;
				this.floodFill(c, r);
			}
		}

		// no region color change here
	}

	/**
	 * A clue turns green when its region's size equals the clue and the region holds no other
	 * clue: clue 3 joined to two non-sea cells and no other clue has size 3 and shows green.
	 */
	private void updateClueColors() {
		// color the clues

		// Get the application's layout
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		TextView cellView;
		for (int r = 0; r < this.rows; ++r) {
			for (int c = 0; c < this.columns; ++c) {
				Cell cell = board[r][c];
				if (cell.clue <= 0)
					continue;
				int regionId = cell.regionId;
				boolean answerCorrectNow = (this.regionSize[regionId] == cell.clue && this.regionClueCount[regionId] == 1);
				cellView = (TextView) mainLayout.findViewWithTag(TAG_BASE + c + (columns * r));
				cellView.setTextColor(answerCorrectNow ? Color.GREEN : Color.BLACK);
				cell.clueSatisfied = answerCorrectNow;
			}
		}
	}

	/**
	 * Slides a 2x2 window from each top-left corner and clears the flag of all four cells when
	 * they are all sea, repainting only cells whose flag differs from the stored grid.
	 */
	private void updateCellBackgrounds() {
		// update the grid background colors
		boolean[][] nowShouldBeBaseColorGrid = new boolean[rows][columns];
		for (int r = 0; r < this.rows; ++r) {
			for (int c = 0; c < this.columns; ++c) {
				// treat as base color
				nowShouldBeBaseColorGrid[r][c] = true;
			}
		}

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		Resources appResources = getResources();

		TextView cellView;
		// A cell lies in up to four windows; a later window may clear a flag already stored, which
		// is then compared and repainted again here.
		for (int r = 0; r <= this.rows - 2; ++r) {
			for (int c = 0; c <= this.columns - 2; ++c) {
				// check if 2x2 sea
				if ((board[r][c].state == STATE_SEA)
						&& (board[r][c + 1].state == STATE_SEA)
						&& (board[r + 1][c].state == STATE_SEA)
						&& (board[r + 1][c + 1].state == STATE_SEA)) {
					// treat as sea
					nowShouldBeBaseColorGrid[r][c] = false;
					nowShouldBeBaseColorGrid[r][c + 1] = false;
					nowShouldBeBaseColorGrid[r + 1][c] = false;
					nowShouldBeBaseColorGrid[r + 1][c + 1] = false;
				}

				// repaint only cells whose base-color flag changed
				if (nowShouldBeBaseColorGrid[r][c] ^ this.baseColorGrid[r][c]) {
					cellView = (TextView) mainLayout.findViewWithTag(TAG_BASE + c + (columns * r));
					cellView.setBackgroundColor(nowShouldBeBaseColorGrid[r][c] ? appResources
							.getColor(R.color.question_grid) : appResources.getColor(R.color.wrong_number));
				}
				if (nowShouldBeBaseColorGrid[r + 1][c] ^ this.baseColorGrid[r + 1][c]) {
					cellView = (TextView) mainLayout.findViewWithTag(TAG_BASE + c + (columns * (r + 1)));
					cellView.setBackgroundColor(nowShouldBeBaseColorGrid[r + 1][c] ? appResources
							.getColor(R.color.question_grid) : appResources.getColor(R.color.wrong_number));
				}
				if (nowShouldBeBaseColorGrid[r][c + 1] ^ this.baseColorGrid[r][c + 1]) {
					cellView = (TextView) mainLayout.findViewWithTag(TAG_BASE + (c + 1) + (columns * r));
					cellView.setBackgroundColor(nowShouldBeBaseColorGrid[r][c + 1] ? appResources
							.getColor(R.color.question_grid) : appResources.getColor(R.color.wrong_number));
				}
				if (nowShouldBeBaseColorGrid[r + 1][c + 1] ^ this.baseColorGrid[r + 1][c + 1]) {
					cellView = (TextView) mainLayout.findViewWithTag(TAG_BASE + (c + 1) + (columns * (r + 1)));
					cellView.setBackgroundColor(nowShouldBeBaseColorGrid[r + 1][c + 1] ? appResources
							.getColor(R.color.question_grid) : appResources.getColor(R.color.wrong_number));
				}

				// Stored at once so later overlapping windows compare against the updated flags.
				this.baseColorGrid[r][c] = nowShouldBeBaseColorGrid[r][c];
				this.baseColorGrid[r + 1][c] = nowShouldBeBaseColorGrid[r + 1][c];
				this.baseColorGrid[r][c + 1] = nowShouldBeBaseColorGrid[r][c + 1];
				this.baseColorGrid[r + 1][c + 1] = nowShouldBeBaseColorGrid[r + 1][c + 1];
			}
		}
	}

	/**
	 * Moves historyIndex one step and redraws every cell from that snapshot. Region ids are not
	 * relabelled here; the next touch relabels before they are read.
	 */
	public void restoreHistoryState(boolean undo) {
		int historyIndex = this.historyIndex;
		// Callers check bounds first: undo needs historyIndex >= 1, and redo needs a following
		// entry.
		historyIndex += undo ? -1 : 1;
		this.historyIndex = historyIndex;

		String toRestoreS = history.elementAt(this.historyIndex);

		// A snapshot is three strings of rows * columns digits joined by commas: states,
		// base-colour flags, clue flags, so a 2x2 board with one sea cell might read
		// "0100,1111,0000".
		String[] parts = toRestoreS.split(",");

		String toRestore = parts[0]; // state
		String basecolor = parts[1]; // base-color set
		String cluecolor = parts[2]; // clue color
		char entry;

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		TextView cellView;
		Resources appResources = getResources();
		for (int r = 0; r < this.rows; ++r) {
			for (int c = 0; c < this.columns; ++c) {
				Cell cell = board[r][c];
				entry = basecolor.charAt(r * this.columns + c);
				this.baseColorGrid[r][c] = (entry == '1');

				entry = toRestore.charAt(r * this.columns + c);
				int val = entry - '0';
				cell.state = val;

				cellView = (TextView) mainLayout.findViewWithTag(TAG_BASE + c + columns * r);
				View dotIndicator = mainLayout.findViewWithTag(TAG_MARK_OFFSET + columns * r + c);
				dotIndicator.setVisibility((val == STATE_DOT) ? View.VISIBLE : View.INVISIBLE);

				cellView.setBackgroundColor(appResources.getColor(
						(val == STATE_SEA) ? (this.baseColorGrid[r][c]	? 
								R.color.question_grid
								: R.color.wrong_number)
								: R.color.answer_grid));

				entry = cluecolor.charAt(r * this.columns + c);
				val = entry - '0';
				cell.clueSatisfied = (val == 1);

				if (cell.clue != 0) {
					cellView = (TextView) mainLayout.findViewWithTag(TAG_BASE + c + columns * r);
					cellView.setTextColor(cell.clueSatisfied ? Color.GREEN : Color.BLACK);
				}
			}
		}
	}

	/**
	 * Drops any redo entries after historyIndex, appends the current board as a snapshot, and
	 * keeps at most 100 entries. With 100 entries at index 99, a save makes 101 at index 100, then
	 * the oldest is removed and the index goes back to 99.
	 */
	public void saveHistoryState(boolean appendOnly) {
		String toSave = "";
		String baseColorSave = "";
		String clueColorSave = "";
		for (int r = 0; r < this.rows; ++r) {
			for (int c = 0; c < this.columns; ++c) {
				Cell cell = board[r][c];

				// States are single digits 0 to 2, so each cell takes exactly one character, as
				// restoreHistoryState expects.
				toSave += Integer.toString(board[r][c].state);
				baseColorSave += this.baseColorGrid[r][c] ? "1" : "0";
				clueColorSave += cell.clueSatisfied ? "1" : "0";
			}
		}

		while (this.historyIndex + 1 < history.size())
			history.removeElementAt(history.size() - 1);

		history.add(toSave + "," + baseColorSave + "," + clueColorSave);
		++this.historyIndex;
		while (history.size() > 100) {
			--this.historyIndex;
			history.removeElementAt(0);
		}
	}

	@Override
	public void restartLevel() {
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		TextView cellView;
		View markView;
		Resources appResources = getResources();
		for (int r = 0; r < this.rows; ++r) {
			for (int c = 0; c < this.columns; ++c) {
				Cell cell = board[r][c];

				cell.state = STATE_EMPTY;
				cell.clueSatisfied = false;
				this.baseColorGrid[r][c] = true;

				cellView = (TextView) mainLayout.findViewWithTag(TAG_BASE + c + columns * r);
				markView = mainLayout.findViewWithTag(TAG_MARK_OFFSET + columns * r + c);
				cellView.setBackgroundColor(appResources.getColor(R.color.answer_grid));
				cellView.setTextColor(Color.BLACK);
				markView.setVisibility(View.INVISIBLE);
			}
		}
		// History starts again from the restarted board, as onCreate starts it.
		this.historyIndex = -1;
		history.removeAllElements();
		this.saveHistoryState(true);
	}

	@Override
	public void undo() {
		// Undo needs a previous snapshot: at least two entries and an index from 1 to size - 1.
		if (history.size() < 2)
			return;
		if (this.historyIndex <= 0 || this.historyIndex > history.size() - 1)
			return;
		this.restoreHistoryState(true);
	}

	@Override
	public void redo() {
		// Redo needs an entry after the current one, which a new save removes.
		if (this.historyIndex + 1 >= history.size())
			return;
		this.restoreHistoryState(false);
	}
}

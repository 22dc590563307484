/*
 * Runs one level of a grid puzzle where the player puts one of four corner triangles into open
 * cells, and number clues count the filled cells next to them. onCreate parses the level text into
 * the board of Cell objects, builds the tool buttons and one text view and one image view per
 * cell, then stores the empty board as the first history snapshot. A touch maps to a cell and
 * either places the selected triangle or clears it. Each change recolours the clues, saves a
 * snapshot string and tests for a win, and undo or redo copy a stored snapshot back into the board
 * and its views.
 */
package com.dravador.puzzle_revolution;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

public class GameShakaShakaActivity extends GameBaseActivity {
	/**
	 * A view's tag is one of these bases plus an offset. The tool buttons are 100 to 103. Clue
	 * text is 200 and image tiles are 2000, each plus the cell index col + row * columns. The
	 * selector frame is 3000.
	 */
	final int buttonTagBase = 100;
	final int textTagBase = 200;
	final int imageTagBase = 2000;
	final int selectorTag = 3000;
	final int hashModulus = 10007;
	/**
	 * Index 0 to 3 of the chosen triangle, or -1 when the clear tool is chosen.
	 */
	int selectedTool = 0;

	private void placeValue(int col, int row, int value) {
		if (col < 0 || row < 0 || col >= columns || row >= rows) return;
		if (solved) return;

		Cell cell = board[row][col];
		if (!cell.editable) return;
		// State 0 means empty, so triangle index 0 to 3 is stored as 1 to 4. This keeps every
		// snapshot to one digit per cell.
		cell.state = value + 1;

		RelativeLayout root = (RelativeLayout)findViewById(R.id.mainLayout);
		ImageView tile = (ImageView)root.findViewWithTag(imageTagBase + col + row * columns);
		tile.setVisibility(View.VISIBLE);
		tile.setImageResource(getTriangleRes(value));

		updateHintColors();
		// The snapshot is saved before checkSolved, so a winning move is also in the history.
		saveHistory(false);
		checkSolved();
	}

	// The level is solved once every open cell matches its solution state.
	private void checkSolved() {
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				Cell cell = board[row][col];
				if (cell.clue == -1) {
					int state = cell.state;
					int solution = cell.solution;
					// Only open cells are compared with the solution; clue and block cells always
					// keep state 0.
					if (state != solution && (state != 0 || solution != 0)) return;
				}
			}
		}
		showWinDialog();
	}

	private void clearCell(int col, int row) {
		// There is no bounds check here; the only caller, onTouchEvent, has already kept col and
		// row inside the board.
		Cell cell = board[row][col];
		if (!cell.editable) return;
		cell.state = 0;

		RelativeLayout root = (RelativeLayout)findViewById(R.id.mainLayout);
		ImageView tile = (ImageView)root.findViewWithTag(imageTagBase + col + row * columns);
		tile.setVisibility(View.INVISIBLE);

		updateHintColors();
		saveHistory(false);
		checkSolved();
	}

	private int getTriangleRes(int index) {
		if (index == 0) return R.drawable.tri_tl;
		if (index == 1) return R.drawable.tri_tr;
		if (index == 2) return R.drawable.tri_br;
		return R.drawable.tri_bl;
	}

	private boolean isOutside(int col, int row) {
		return col < 0 || row < 0 || col >= columns || row >= rows;
	}

	private void positionSelector() {
		RelativeLayout root = (RelativeLayout)findViewById(R.id.mainLayout);
		View selector = root.findViewWithTag(selectorTag);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The layout is scaled from a 320x480 reference to the real display, using the smaller
		// axis so buttons stay square. For example, 640x960 gives buttonSize 70, a selector of 84
		// and an inset of 7.
		int buttonSize = Math.min(width * 35 / 320, height * 35 / 480);
		int selectorSize = buttonSize * 12 / 10;
		// The selector is a fifth larger than a button and moved down and left by a tenth of it.
		// This leaves a yellow rim of buttonSize/10 showing around each side of the chosen button.
		int inset = buttonSize / 10;

		if (selectedTool == -1) {
			LayoutParams params = new LayoutParams(selectorSize, selectorSize);
			params.leftMargin = width * 173 / 320 - inset;
			params.bottomMargin = height * 15 / 480 + buttonSize * 2 - inset;
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			selector.setLayoutParams(params);
			return;
		}

		int row = selectedTool / 2;
		int col = selectedTool % 2;
		// On the lower row the column is mirrored, so the tools go around the 2x2 grid. Index 0 is
		// top-left, 1 top-right, 2 bottom-right and 3 bottom-left, matching the placement in
		// buildControls.
		if (row == 1) col = 1 - col;

		LayoutParams params = new LayoutParams(selectorSize, selectorSize);
		params.leftMargin = width * (20 + col * 43) / 320 - inset;
		params.bottomMargin = height * (10 + (1 - row) * 43) / 480 - inset;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		selector.setLayoutParams(params);
	}

	private void buildControls() {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		RelativeLayout root = (RelativeLayout)findViewById(R.id.mainLayout);
		int buttonSize = Math.min(width * 35 / 320, height * 35 / 480);
		int clearBottom = height * 15 / 480 + buttonSize * 2;

		// The selector is added before the buttons, so it is drawn beneath them and shows only as
		// a frame. Its first position here is replaced by positionSelector at the end of onCreate.
		View selector = new View(this);
		selector.setTag(selectorTag);
		LayoutParams selectorParams = new LayoutParams(buttonSize, buttonSize);
		selectorParams.leftMargin = width * 20 / 320;
		selectorParams.bottomMargin = height * 15 / 480 + buttonSize * 2;
		selectorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		selector.setLayoutParams(selectorParams);
		selector.setBackgroundColor(0xFFFFFF00);
		root.addView(selector);

		for (int index = 0; index < 4; index++) {
			int row = index / 2;
			int col = index % 2;
			if (row == 1) col = 1 - col;

			Button button = new Button(this);
			LayoutParams params = new LayoutParams(buttonSize, buttonSize);
			params.leftMargin = width * (20 + col * 43) / 320;
			params.bottomMargin = height * (10 + (1 - row) * 43) / 480;
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			button.setLayoutParams(params);
			button.setTag(buttonTagBase + index);
			button.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{getResources().getDrawable(getTriangleRes(index))}));
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					playSound(clickSoundId);
					// The tag minus buttonTagBase gives the triangle index, so index 2 sets tool 2
					// and later places state 3.
					selectedTool = (Integer)view.getTag() - buttonTagBase;
					positionSelector();
				}
			});
			root.addView(button);
		}

		Button clearButton = new Button(this);
		LayoutParams clearParams = new LayoutParams(buttonSize, buttonSize);
		clearParams.leftMargin = width * 173 / 320;
		clearParams.bottomMargin = clearBottom;
		clearParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		clearButton.setLayoutParams(clearParams);
		clearButton.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{getResources().getDrawable(R.drawable.btn_clear)}));
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				playSound(clickSoundId);
				selectedTool = -1;
				positionSelector();
			}
		});
		root.addView(clearButton);
	}

	private void updateHintColors() {
		RelativeLayout root = (RelativeLayout)findViewById(R.id.mainLayout);
		int correctColor = getResources().getColor(R.color.correct_number);
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				Cell cell = board[row][col];
				// Only clue and block cells are checked. A '#' block has clue 5, which four
				// neighbours can never reach.
				if (cell.editable) continue;

				int filled = 0;
				for (int direction = 0; direction < 4; direction++) {
					int dx = 0;
					int dy = 0;
					if (direction == 0) dx = 1;
					else if (direction == 1) dx = -1;
					else if (direction == 2) dy = 1;
					else dy = -1;
					int nx = col + dx;
					int ny = row + dy;
					// Neighbours outside the board are skipped. A neighbour counts as filled when
					// it holds any triangle (state not 0).
					if (!isOutside(nx, ny) && board[ny][nx].state != 0) filled++;
				}

				boolean satisfied = cell.clue == filled;
				TextView hint = (TextView)root.findViewWithTag(textTagBase + col + row * columns);
				// -1 as an ARGB int is opaque white, the same colour onCreate gives the text at
				// the start.
				hint.setTextColor(satisfied ? correctColor : -1);
			}
		}
	}

	/**
	 * isUndo moves back one snapshot, otherwise forward (redo). Callers must check the bounds
	 * first.
	 */
	public void restoreHistory(boolean isUndo) {
		if (isUndo) historyIndex--;
		else historyIndex++;

		// A snapshot holds one digit per cell in row-major order. Subtracting 48 turns the
		// character '0' to '4' back into a state from 0 to 4.
		String snapshot = history.elementAt(historyIndex);
		RelativeLayout root = (RelativeLayout)findViewById(R.id.mainLayout);
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				int value = snapshot.charAt(row * columns + col) - 48;
				board[row][col].state = value;
				ImageView tile = (ImageView)root.findViewWithTag(imageTagBase + col + row * columns);
				tile.setVisibility(value == 0 ? View.INVISIBLE : View.VISIBLE);
				// State 1 to 4 maps back to triangle index 0 to 3 for the image.
				if (value > 0) tile.setImageResource(getTriangleRes(value - 1));
			}
		}
		updateHintColors();
	}

	public void saveHistory(boolean idle) {
		String current = "";
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				current += Integer.toString(board[row][col].state);
			}
		}

		// A new move after one or more undos drops every snapshot after historyIndex, so redo can
		// no longer go there.
		while (historyIndex + 1 < history.size()) {
			history.removeElementAt(history.size() - 1);
		}

		history.add(current);
		historyIndex++;
		// Keeps at most 100 snapshots. Dropping the oldest shifts historyIndex so it still points at
		// the same entry.
		while (history.size() > 100) {
			historyIndex--;
			history.removeElementAt(0);
		}
	}

	@Override
	public void redo() {
		// Redo needs a later snapshot; restoreHistory itself does no bounds check.
		if (historyIndex + 1 >= history.size()) return;
		restoreHistory(false);
	}

	@Override
	public void restartLevel() {
		RelativeLayout root = (RelativeLayout)findViewById(R.id.mainLayout);
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				Cell cell = board[row][col];
				cell.state = 0;
				// Tiles of clue cells are never made visible, so only editable cells need hiding.
				if (!cell.editable) continue;
				ImageView tile = (ImageView)root.findViewWithTag(imageTagBase + col + row * columns);
				tile.setVisibility(View.INVISIBLE);
			}
		}
		updateHintColors();
		// The history starts again from the restarted, all-empty board, as onCreate starts it.
		historyIndex = -1;
		history.removeAllElements();
		saveHistory(true);
	}

	@Override
	public void undo() {
		// Undo needs an earlier snapshot, so historyIndex must be between 1 and the last index.
		if (history.size() < 2 || historyIndex <= 0 || historyIndex > history.size() - 1) return;
		restoreHistory(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		levelId = extras.getInt("levelId");
		selectedColumn = -1;
		selectedRow = -1;
		solved = false;

		int sizeIndex = extras.getInt("sizeIndex");
		String asset = readAsset(PuzzleTypes.getFileName(levelSet));
		// The asset is split on '$' into size groups, then each group on ';' into levels.
		// sizeIndex and levelId choose one level text.
		String[] boardSection = asset.split("\\$");
		String[] levelsSection = boardSection[sizeIndex].split(";");
		String levelText = levelsSection[levelId].trim();
		String[] lines = levelText.split("\n");

		buildControls();

		// First rows hold the clues ('.' open cell, '#' blank block), the following rows the solution.
		board = new Cell[rows][columns];
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				board[row][col] = new Cell();
				int value = lines[row].charAt(col);
				// 46 and 35 are the characters '.' and '#'. Any other character is read as a digit
				// clue from 0 to 4.
				if (value == 46) value = -1;
				else if (value == 35) value = 5;
				else value -= 48;
				board[row][col].clue = value;
				board[row][col].editable = board[row][col].clue == -1;
				board[row][col].state = 0;
				board[row][col].solution = lines[rows + row].charAt(col) - 48;
			}
		}

		// Records the empty board as the first history entry.
		saveHistory(true);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		RelativeLayout root = (RelativeLayout)findViewById(R.id.mainLayout);

		// The cell size leaves room for one extra column in 90% of the width. Each cell then uses
		// cellSize + 2 pixels, so the grey border shows through as grid lines. For example, width
		// 720 and 7 columns gives cellSize 81, boardWidth 587 and boardLeft 69.
		double minSize = width * 0.9 / (columns + 1);
		cellSize = (int)minSize;
		int boardWidth = 4 + (cellSize + 2) * columns + 2;
		boardLeft = (int)((width - boardWidth) / 2.0 + 2 + 1.0);
		boardTop = (int)(height * 0.12 + 2 + 1.0);
		// The board is centred vertically between the top band and the lowest 135/480 of the
		// screen, which holds the controls. The board height here is taken to be boardWidth.
		boardTop += (height - boardTop - boardWidth - (height * 135 / 480)) / 2;

		View border = new View(this);
		// The border rectangle starts 4 pixels left of and above the first cell, so it frames the
		// whole grid.
		LayoutParams borderParams = new LayoutParams(4 + (cellSize + 2) * columns + 2, 4 + (cellSize + 2) * rows + 2);
		borderParams.leftMargin = boardLeft - 2 - 2;
		borderParams.topMargin = boardTop - 2 - 2;
		border.setLayoutParams(borderParams);
		border.setBackgroundColor(Color.rgb(86, 86, 86));
		root.addView(border);

		int sizeSetting;
		if (columns == 5 || columns == 6 || columns == 7) sizeSetting = R.dimen.font_board_6;
		else if (columns == 8) sizeSetting = R.dimen.font_board_7;
		else if (columns == 9) sizeSetting = R.dimen.font_board_8;
		else if (columns == 10) sizeSetting = R.dimen.font_board_9;
		else sizeSetting = R.dimen.font_board_10;

		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/proN-w4-new.ttf");
		float fontSize = getResources().getDimension(sizeSetting);
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				Cell cell = board[row][col];
				TextView hint = new TextView(this);
				hint.setTag(textTagBase + col + columns * row);
				LayoutParams hintParams = new LayoutParams(cellSize, cellSize);
				hintParams.leftMargin = boardLeft + (cellSize + 2) * col;
				hintParams.topMargin = boardTop + (cellSize + 2) * row;
				hint.setLayoutParams(hintParams);

				String label = "";
				// Open cells and '#' blocks have no label; only clues 0 to 4 show a number.
				if (cell.clue != -1 && cell.clue != 5) label = "" + cell.clue;
				hint.setText(label);
				hint.setTextColor(Color.WHITE);
				hint.setGravity(Gravity.CENTER);
				hint.setTypeface(font, Typeface.BOLD);
				hint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

				int cellColor = cell.clue == -1 ? Color.rgb(230, 230, 230) : Color.BLACK;
				cell.color = cellColor;
				hint.setBackgroundColor(cellColor);
				root.addView(hint);

				ImageView tile = new ImageView(this);
				// Each cell gets an image view stacked above its text view. It stays hidden until
				// a triangle is placed.
				tile.setTag(imageTagBase + columns * row + col);
				LayoutParams tileParams = new LayoutParams(cellSize, cellSize);
				tileParams.leftMargin = boardLeft + (cellSize + 2) * col;
				tileParams.topMargin = boardTop + (cellSize + 2) * row;
				tile.setLayoutParams(tileParams);
				tile.setVisibility(View.INVISIBLE);
				root.addView(tile);
			}
		}

		updateHintColors();
		positionSelector();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (solved) return false;

		int x = (int)event.getX();
		int y = (int)event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// floorDiv makes touches left of or above the board negative, so the bounds check
			// rejects them. For example, with a 5 pixel overshoot and a pitch of 83, floorDiv
			// gives -1, where plain division would give 0. A touch on a 2-pixel gap counts as the
			// cell before it.
			int col = Math.floorDiv(x - boardLeft, cellSize + 2);
			int row = Math.floorDiv(y - boardTop, cellSize + 2);

			if (col >= 0 && row >= 0 && col < columns && row < rows) {
				// The touched cell is kept in selectedColumn/selectedRow, which onCreate resets to -1.
				selectedColumn = col;
				selectedRow = row;
				playSound(clickSoundId);
				if (selectedTool == -1) {
					clearCell(selectedColumn, selectedRow);
				}
				else {
					placeValue(selectedColumn, selectedRow, selectedTool);
				}
			}
		}
		// The handler always returns false, and only ACTION_DOWN acts, so a drag never paints more
		// cells.
		return false;
	}
}

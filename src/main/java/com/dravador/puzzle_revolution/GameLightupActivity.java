package com.dravador.puzzle_revolution;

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
 * Cell views are found by tag: offset plus the row-major index columns * row + col. Number tags
 * run 200 to 200 + rows * columns - 1, so they stay apart from the bulb tags at 1000 only while
 * rows * columns is at most 800.
 */
public class GameLightupActivity extends GameBaseActivity {

	final int numberTagOffset = 200;
	final int bulbTagOffset = 1000;
	final int overlayTagOffset = 2000;

	final int hashModulus = 10007;

	private void setCellColor(int col, int row, int color) {
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		TextView tv = (TextView) mainLayout.findViewWithTag(numberTagOffset + (columns * row + col));
		tv.setBackgroundColor(color);
	}

	/**
	 * True for any position outside the board, so neighbour and beam steps can skip it before
	 * indexing board.
	 */
	private boolean isOutOfBounds(int newCol, int newRow) {
		return newCol < 0 || newRow < 0 || newCol >= columns || newRow >= rows;
	}

	// Updates the color of the numbers (in the puzzle itself)
	private void updateNumberColors() {

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		int correctNumberColor = getResources().getColor(R.color.correct_number);

		for(int row = 0; row < rows; row++)
		{
			for(int col = 0; col < columns; col++)
			{
				Cell currentCell = board[row][col];

				if(currentCell.isOpen) {
					continue;
				}

				int numOfLitNeighbours = 0;
				int newRow;
				int newCol;

				for(int d = 0; d < 4; ++d)
				{
					switch(d)
					{
					case 0:
						newCol = col + 1;
						newRow = row;
						break;
					case 1:
						newCol = col - 1;
						newRow = row;
						break;
					case 2:
						newCol = col;
						newRow = row + 1;
						break;
					case 3:
						newCol = col;
						newRow = row - 1;
						break;
					default:
						newCol = col;
						newRow = row;
					}

					if(isOutOfBounds(newCol, newRow)) {
						continue;
					}

					int newState = board[newRow][newCol].state;

					if(newState == 1) {
						++numOfLitNeighbours;
					}
				}

				boolean correctNumbers = currentCell.clue == numOfLitNeighbours;

				TextView tv = (TextView) mainLayout.findViewWithTag(numberTagOffset + (columns * row + col));

				tv.setTextColor(correctNumbers ? correctNumberColor : Color.WHITE);
			}
		}
	}


	@Override
	public void redo() {
		// Nothing to redo
		if(historyIndex + 1 >= history.size())
		{
			return;
		}

		loadHistory(false);
	}

	// Resets the all the cells' states to 0 (empty)
	@Override
	public void restartLevel() {

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		for (int row = 0; row < rows; row++) {

			for (int col = 0; col < columns; col++) {

				Cell currentCell = board[row][col];

				currentCell.count = 0;
				currentCell.state = 0;

				// If cell is open, reset the background, and hide the bulb / cross overlays
				if (currentCell.isOpen) {
					TextView tv = (TextView) mainLayout.findViewWithTag(numberTagOffset + (columns * row + col));
					tv.setBackgroundColor(Color.WHITE);
					ImageView bulbImage = (ImageView) mainLayout.findViewWithTag(bulbTagOffset + (columns * row + col));
					bulbImage.setVisibility(View.INVISIBLE);
					View overlay = mainLayout.findViewWithTag(overlayTagOffset + (columns * row + col));
					overlay.setVisibility(View.INVISIBLE);
				}
			}
		}

		updateNumberColors();

		// Start the history anew from the empty board, as onCreate does
		historyIndex = -1;
		history.removeAllElements();
		saveState(true);
	}

	// Undo the last move
	@Override
	public void undo() {

		// Stops at the oldest state, and when historyIndex is past the end of the history.
		if (history.size() < 2 || historyIndex <= 0
				|| historyIndex > history.size() - 1) {
			return;
		}

		loadHistory(true);
	}

	/**
	 * isDownEvent is not read. Off-board and solved boards are ignored before the sound plays.
	 * Cells with isOpen false play the sound but never change.
	 */
	public void toggleCell(int col, int row, boolean isDownEvent) {

		if (col < 0 || row < 0 || col >= columns || row >= rows || solved) {
			return;
		}

		playSound(clickSoundId);

		Cell clickedCell = board[row][col];

		if(!clickedCell.isOpen) {
			return;
		}

		// Cycle through all three states
		clickedCell.state = (clickedCell.state + 1) % 3;

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		// A bulb lights the tiles in all four directions until it hits a wall
		// Switching from bulb to cross removes that light again

		ImageView bulbImage = (ImageView) mainLayout.findViewWithTag(bulbTagOffset + (columns * row + col));
		bulbImage.setVisibility(clickedCell.state == 1 ? View.VISIBLE
				: View.INVISIBLE);

		View crossOverlay = mainLayout.findViewWithTag(overlayTagOffset + (columns * row + col));
		crossOverlay.setVisibility(clickedCell.state == 2 ? View.VISIBLE : View.INVISIBLE);

		int newRow;
		int newCol;

		if (clickedCell.state == 1 || clickedCell.state == 2) {

			// Toggling or untoggling
			boolean toggling = clickedCell.state == 1;

			// Clicked cell itself and the cells on its right
			newCol = col - 1;
			newRow = row;

			while(true)
			{
				++newCol;

				// Reached the edge of the board
				if (newCol >= columns) {
					break;
				}

				Cell newCell = board[newRow][newCol];

				// A wall blocks this light beam
				if(!newCell.isOpen) {
					break;
				}

				// Increase or decrease the count
				newCell.count += toggling ? 1 : -1;

				// Wrong if a bulb on this cell is lit by any other bulb
				boolean correct = !(newCell.state == 1 && newCell.count != 1);

				// Set the color depending on number of lit surround tiles;
				setCellColor(newCol, newRow, newCell.count > 0 ? (correct ? Color.YELLOW
						: Color.RED)
						: Color.WHITE);
			}

			// Cell on the left of clicked cell
			newCol = col;
			newRow = row;

			while(true)
			{
				--newCol;

				// Reached the edge of the board
				if (newCol < 0) {
					break;
				}

				Cell newCell = board[newRow][newCol];

				// A wall blocks this light beam
				if(!newCell.isOpen) {
					break;
				}

				// Increase or decrease the count
				newCell.count += toggling ? 1 : -1;

				// Wrong if a bulb on this cell is lit by any other bulb
				boolean correct = !(newCell.state == 1 && newCell.count != 1);

				// Set the color depending on number of lit surround tiles;
				setCellColor(newCol, newRow, newCell.count > 0 ? (correct ? Color.YELLOW
						: Color.RED)
						: Color.WHITE);
			}

			// Cell below clicked cell
			newCol = col;
			newRow = row;

			while(true)
			{
				++newRow;

				// Reached the edge of the board
				if (newRow >= rows) {
					break;
				}

				Cell newCell = board[newRow][newCol];

				// A wall blocks this light beam
				if(!newCell.isOpen) {
					break;
				}

				// Increase or decrease the count
				newCell.count += toggling ? 1 : -1;

				// Wrong if a bulb on this cell is lit by any other bulb
				boolean correct = !(newCell.state == 1 && newCell.count != 1);

				// Set the color depending on number of lit surround tiles;
				setCellColor(newCol, newRow, newCell.count > 0 ? (correct ? Color.YELLOW
						: Color.RED)
						: Color.WHITE);
			}

			// Cell above clicked cell
			newCol = col;
			newRow = row;

			while(true)
			{
				--newRow;

				// Reached the edge of the board
				if (newRow < 0) {
					break;
				}

				Cell newCell = board[newRow][newCol];

				// A wall blocks this light beam
				if(!newCell.isOpen) {
					break;
				}

				// Increase or decrease the count
				newCell.count += toggling ? 1 : -1;

				// Wrong if a bulb on this cell is lit by any other bulb
				boolean correct = !(newCell.state == 1 && newCell.count != 1);

				// Set the color depending on number of lit surround tiles;
				setCellColor(newCol, newRow, newCell.count > 0 ? (correct ? Color.YELLOW
						: Color.RED)
						: Color.WHITE);
			}



			// Increase/decrease count of all surrounding numbered tiles
			for(int d = 0; d < 4; ++d)
			{
				switch(d)
				{
				case 0:
					newCol = col + 1;
					newRow = row;
					break;
				case 1:
					newCol = col - 1;
					newRow = row;
					break;
				case 2:
					newCol = col;
					newRow = row + 1;
					break;
				case 3:
					newCol = col;
					newRow = row - 1;
					break;
				default:
					newCol = col;
					newRow = row;
				}

				if(isOutOfBounds(newCol, newRow)) {
					continue;
				}

				Cell newCell = board[newRow][newCol];

				// Increase or decrease the count
				if (!newCell.isOpen) {
					newCell.count += toggling ? 1 : -1;
				}
			}
		}

		updateNumberColors();

		saveState(false);
		// Runs after saveState, so the winning move is already in the history.
		checkSolved();
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		solved = false;

		Bundle extras = getIntent().getExtras();

		int size = extras.getInt("sizeIndex");

		// The file is split by '$' into size groups and each group by ';' into levels. A level
		// string needs at least rows * columns characters in row-major order.
		String boardString = readAsset(PuzzleTypes.getFileName(levelSet));

		String[] puzzleSets = boardString.split("\\$");

		boardString = puzzleSets[size].split(";")[levelId].trim();

		board = new Cell[rows][columns];

		for(int row = 0; row < rows; ++row)
		{
			for(int col = 0; col < columns; ++col)
			{
				char currentChar = boardString.charAt(row * columns + col);

				board[row][col] = new Cell();
				// A digit gives a clue, '.' gives isOpen true, and any other character is a cell
				// with isOpen false and clue -1.
				board[row][col].clue = Character.isDigit(currentChar) ? currentChar - '0' : -1;
				board[row][col].state = 0;
				board[row][col].count = 0;
				board[row][col].isOpen = currentChar == '.';
			}
		}

		// Stores the empty board as the first history entry.
		saveState(true);



		// Get the screen size values
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		// The cell width used for squares
		cellSize = (int) (width * 15 / 16.0 / (columns + 1));

		int boardWidth = (cellSize + 2) * columns + 4 + 2; // Cells with their gaps, plus the outline on each side

		// Set boardLeft to the left side start location of the squares
		boardLeft = (int) (2 + (width - boardWidth) / 2.0 + 1);

		int minHeight = (int) (height * 0.12 + 2 + 1); // Space above the board

		// Set boardTop to the top side start location of the squares
		boardTop = minHeight + (height - minHeight - boardWidth - height * 40 / 480) / 2;

		View outlineView = new View(this);
		RelativeLayout.LayoutParams outlinelayoutParams = new RelativeLayout.LayoutParams((cellSize + 2) * columns + 4 + 2, (cellSize + 2) * rows + 4 + 2);
		// The outline sits 4 px up and left of the first cell, so it shows as a border around the
		// grid.
		outlinelayoutParams.leftMargin = boardLeft - 2 - 2;
		outlinelayoutParams.topMargin = boardTop - 2 - 2;
		outlineView.setLayoutParams(outlinelayoutParams);
		outlineView.setBackgroundColor(Color.rgb(86, 86, 86));
		mainLayout.addView(outlineView);


		Typeface number_font = Typeface.createFromAsset(getAssets(), "fonts/proN-w4-new.ttf");
		float number_font_size = 0;
		switch(columns)		// Text size depends on number of columns
		{
		case 5:
		case 6:
		case 7:
			number_font_size = getResources().getDimension(R.dimen.font_board_8);
			break;
		case 8:
		case 9:
		case 10:
			number_font_size = getResources().getDimension(R.dimen.font_board_9);
			break;
		default:
			number_font_size = getResources().getDimension(R.dimen.font_board_10);
			break;
		}

		// Fill the squares with numbers (or blank if there is no clue)
		int overlay_size = cellSize / 3; // The cross overlay width & height

		for (int row = 0; row < rows; row++) {

			for (int col = 0; col < columns; col++) {

				Cell currentCell = board[row][col];

				TextView tv = new TextView(this);
				RelativeLayout.LayoutParams numberlayoutParams;

				// Create the number TextView (white background for '.' cells, black for the others)
				tv.setTag(numberTagOffset + (columns * row + col));
				numberlayoutParams = new RelativeLayout.LayoutParams(cellSize, cellSize);
				numberlayoutParams.leftMargin = boardLeft + (cellSize + 2) * col;
				numberlayoutParams.topMargin = boardTop + (cellSize + 2) * row;
				tv.setLayoutParams(numberlayoutParams);
				tv.setBackgroundColor(currentCell.isOpen ? Color.WHITE : Color.BLACK);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.WHITE);
				tv.setTypeface(number_font, Typeface.BOLD);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, number_font_size);
				tv.setText(currentCell.clue == -1 ? "" : Integer.toString(currentCell.clue));
				tv.setShadowLayer(0.01f, 2, 2, Color.LTGRAY);

				mainLayout.addView(tv);


				// Create the bulb image that appears when clicked
				ImageView overlayImage = new ImageView(this);
				RelativeLayout.LayoutParams layoutParams;

				overlayImage.setTag(bulbTagOffset + (columns * row + col));
				layoutParams = new RelativeLayout.LayoutParams(cellSize, cellSize);

				layoutParams.leftMargin = boardLeft + (cellSize + 2) * col;
				layoutParams.topMargin = boardTop + (cellSize + 2) * row;

				overlayImage.setLayoutParams(layoutParams);
				overlayImage.setImageResource(R.drawable.light_bulb);
				overlayImage.setVisibility(View.INVISIBLE);

				mainLayout.addView(overlayImage);



				View view = new View(this);
				view.setTag(overlayTagOffset + (columns * row + col));

				RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(overlay_size, overlay_size);
				// Centres the cross square, a third of the cell size, inside the cell.
				rlp1.leftMargin = boardLeft + (cellSize + 2) * col + (cellSize - overlay_size) / 2;
				rlp1.topMargin = boardTop + (cellSize + 2) * row + (cellSize - overlay_size) / 2;
				view.setLayoutParams(rlp1);

				view.setVisibility(View.INVISIBLE);
				view.setBackgroundColor(Color.BLACK);

				mainLayout.addView(view);
			}
		}


		updateNumberColors();

		return;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (solved) {
			return false;
		}


		// These are raw pixel positions. Floor division maps a touch left of or above the grid to
		// -1, which toggleCell ignores.
		int x = (int) event.getX();
		int y = (int) event.getY();

		int action = event.getAction();

		// Only allow toggling on the ACTION_DOWN event
		if(action == MotionEvent.ACTION_DOWN)
		{
			toggleCell(Math.floorDiv(x - boardLeft, cellSize + 2), Math.floorDiv(y - boardTop, cellSize + 2), action == MotionEvent.ACTION_DOWN);
		}

		return false;
	}


	/**
	 * Solved when every cell with isOpen true is lit, no bulb is lit by another, and every clue
	 * cell has exactly as many adjacent bulbs as its clue.
	 */
	public void checkSolved() {
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				Cell currentCell = board[row][col];

				if (currentCell.isOpen
						&& (currentCell.count == 0 || (currentCell.state == 1 && currentCell.count > 1))) {
					return;
				}

				if (!currentCell.isOpen
						&& (currentCell.count != currentCell.clue && currentCell.clue != -1)) {
					return;
				}

			}
		}

		showWinDialog();
	}



	/**
	 * Moves historyIndex before reading, so callers must check that the target entry exists. Cell
	 * colours are rebuilt from the stored counts, not recomputed from the bulbs.
	 */
	public void loadHistory(boolean undoing) {

		historyIndex = undoing ? historyIndex - 1 : historyIndex + 1;

		String[] encodedStates = history.elementAt(historyIndex).split(",");
		String[] states = encodedStates[0].split(" ");
		String[] counts = encodedStates[1].split(" ");

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		for (int row = 0; row < rows; row++) {

			for (int col = 0; col < columns; col++) {

				Cell currentCell = board[row][col];

				currentCell.state = Integer.parseInt(states[columns * row + col]);

				currentCell.count = Integer.parseInt(counts[columns * row + col]);

				// If cell is open, reset the background, and show the bulb / cross overlays
				if (currentCell.isOpen) {

					boolean correct = !(currentCell.state == 1 && currentCell.count != 1);

					TextView tv = (TextView) mainLayout.findViewWithTag(numberTagOffset + (columns * row + col));
					tv.setBackgroundColor(currentCell.count > 0 ? (correct ? Color.YELLOW: Color.RED) : Color.WHITE);

					ImageView bulbImage = (ImageView) mainLayout.findViewWithTag(bulbTagOffset + (columns * row + col));

					bulbImage.setVisibility(currentCell.state == 1 ? View.VISIBLE
							: View.INVISIBLE);

					View crossOverlay = mainLayout.findViewWithTag(overlayTagOffset + (columns * row + col));

					crossOverlay.setVisibility(currentCell.state == 2 ? View.VISIBLE
							: View.INVISIBLE);
				}
			}
		}

		updateNumberColors();
	}



	// Save the entire board's state. isInit is true if called when first loading the puzzle
	public void saveState(boolean isInit) {

		String states = "";
		String counts = "";

		// Encode the current state into a string
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {

				states += Integer.toString(board[row][col].state);
				counts += Integer.toString(board[row][col].count);

				if(row != rows - 1 || col != columns - 1) {
					states += " ";
					counts += " ";
				}
			}
		}

		// A new move drops any states that redo could still reach.
		while (historyIndex + 1 < history.size()) {
			history.removeElementAt(history.size() - 1);
		}

		history.add(states + "," + counts);
		++historyIndex;

		// Index correction (number of moves went over the maximum)
		while (history.size() > 50) {
			--historyIndex;
			history.removeElementAt(0);
		}
	}
}

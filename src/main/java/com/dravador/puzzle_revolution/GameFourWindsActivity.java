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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Each path-connected group of cells is a region. A clue turns green only when its region holds
 * exactly that one clue, its other cells number the clue's value, and none of its blank cells
 * branches or turns.
 */
public class GameFourWindsActivity extends GameBaseActivity {

	int[] clueCounts; //number of clues in each region
	int[] regionSizes; //size of each region
	boolean[] regionInvalid; //whether a region is invalid (branching or turning paths)
	int regionCount; //region counter

	//view tag bases
	final int numberTagBase = 200;
	final int spareTagBaseA = 300;
	final int gridTagBase = 400;
	final int spareTagBaseB = 500;
	final int horizontalLineTagBase = 6000;
	final int verticalLineTagBase = 8000;
	final int spareTagC = 10005;
	final int spareTagD = 10007;
	final int spareTagE = 99999;

	//region labeling helper method
	//path flags: 1 = up, 2 = down, 4 = left, 8 = right
	private void finishRegion(int x, int y) {
		//get this grid
		Cell cell = board[y][x];

		//if labeled, return
		if (cell.region != -1) {
			// Visited check. Without it, the two-way flags (cell1 right plus cell2 left) would
			// recurse forever.
			return;
		}

		//give region
		cell.region = regionCount;

		//add size
		regionSizes[regionCount]++;

		//get paths
		boolean leftPath = (cell.flags & 4) == 4;
		boolean rightPath = (cell.flags & 8) == 8;
		boolean upPath = (cell.flags & 1) == 1;
		boolean downPath = (cell.flags & 2) == 2;

		//check if it has a clue
		if (cell.clue != -1) {
			clueCounts[regionCount]++;
		}

		//if it doesn't, check for too many paths
		else {
			//count paths
			int pathCounter = 0;
			if (leftPath) pathCounter++;
			if (rightPath) pathCounter++;
			if (upPath) pathCounter++;
			if (downPath) pathCounter++;

			//too many; invalid
			if (pathCounter > 2) {
				regionInvalid[regionCount] = true;
			}
			//two paths that do not form a straight line; invalid
			else if (pathCounter == 2 && (!leftPath || !rightPath) && (!upPath || !downPath)) {
				regionInvalid[regionCount] = true;
			}
		}

		//continue marking
		if (x > 0 && leftPath) {
			finishRegion(x-1, y);
		}
		if (y > 0 && upPath) {
			finishRegion(x, y-1);
		}
		if ((x < columns-1) && rightPath) {
			finishRegion(x+1, y);
		}
		if ((y < rows-1) && downPath) {
			finishRegion(x, y+1);
		}
	}

	//label regions and check for invalidity
	private void labelRegions() {
		//initialize
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				board[y][x].region = -1;
			}
		}
		// Arrays are sized rows*columns because there is at most one region per cell.
		for (int i = 0; i < rows*columns; i++) {
			regionSizes[i] = clueCounts[i] = 0;
			regionInvalid[i] = false;
		}

		//region counter
		regionCount = -1;

		//process all squares
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				//if not labeled, start labeling
				if (board[y][x].region == -1) {
					regionCount++;

					finishRegion(x, y);
				}
			}
		}
	}

	//update all number colors
	private void updateNumberColors() {
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				Cell cell = board[y][x];

				if (cell.clue != -1) {
					TextView textView = (TextView) mainLayout.findViewWithTag(numberTagBase + y*columns+x);

					//valid if region not invalid and clue = number of cells
					boolean valid = !regionInvalid[cell.region] && (regionSizes[cell.region]-1 == cell.clue) && (clueCounts[cell.region] == 1);

					textView.setTextColor(valid ? 0xff00ff00 : 0xff000000);
				}
			}
		}
	}

	//restart the level (clear all paths)
	@Override
	public void restartLevel() {
		//reset all flags
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				board[y][x].flags = 0;
			}
		}

		//update regions
		labelRegions();
		updateNumberColors();

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		//remove line
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				// The last column has no horizontal line view and the last row no vertical one.
				// Without these guards, findViewWithTag would return null.
				if (x != columns-1) ((ImageView) mainLayout.findViewWithTag(horizontalLineTagBase + y*columns + x)).setVisibility(View.INVISIBLE);
				if (y != rows-1) ((ImageView) mainLayout.findViewWithTag(verticalLineTagBase + y*columns + x)).setVisibility(View.INVISIBLE);
			}
		}
	}

	//check if this level is solved
	public void checkSolved() {
		// Any mismatch returns without a message. Flags must equal exactly, so an extra line on a
		// cell fails it.
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				Cell cell = board[y][x];

				//check the path required by the cell type
				switch (cell.kind) {
				case 0:
					//blank; anything goes
					break;
				case 1:
					//up and down
					if (cell.flags != 3) return;
					break;
				case 2:
					//left and right
					if (cell.flags != 12) return;
					break;
				case 3:
					//up only
					if (cell.flags != 1) return;
					break;
				case 4:
					//down only
					if (cell.flags != 2) return;
					break;
				case 5:
					//left only
					if (cell.flags != 4) return;
					break;
				// Covers kind 6 and any other value parsed from the level.
				default:
					//right only
					if (cell.flags != 8) return;
					break;
				}
			}
		}
		//if we got here, the level is solved
		showWinDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();

		//initializing
		//reset the selected cell
		selectedColumn = selectedRow = -1;

		//define grid/boxes related values
		dragRow = dragColumn = dragStartColumn = dragStartRow = -1;

		//define flags
		dragModeChosen = dragging = dragDraws = solved = false;

		//constants for defining arrays
		final int extendConstant = columns*rows;

		//initialize arrays
		clueCounts = new int[extendConstant];
		regionSizes = new int[extendConstant];
		regionInvalid = new boolean[extendConstant];

		//getting display dimensions
		Display display = getWindowManager().getDefaultDisplay(); 
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();

		//get main layout
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		//hide the two buttons not used in this game
		((Button) mainLayout.findViewWithTag(REDO_BUTTON_TAG)).setVisibility(View.INVISIBLE);
		((Button) mainLayout.findViewWithTag(UNDO_BUTTON_TAG)).setVisibility(View.INVISIBLE);

		//parsing level details
		//level plan
		String levelPlan = readAsset(PuzzleTypes.getFileName(levelSet));
		// Level file layout: blocks split by '$', chosen by size index; each block holds levels
		// split by ';'. A level has rows lines of space-separated clues ('.' means none), then
		// rows lines of one digit per cell giving its kind.
		levelPlan = levelPlan.split("\\$")[extras.getInt("sizeIndex")];
		levelPlan = levelPlan.split(";")[levelId].trim();
		//get grid details
		String[] levelPlanLines = levelPlan.split("\n");

		//get size-related stuff
		//define number of pixels per grid
		cellSize = (int) ((double)displayWidth * 0.9375 / (double)(columns + 1));

		//define our original point
		//define the pixel dimension of the grid in total
		int gridPixelWidth = (cellSize + 2) * columns + 4 + 2;
		// Example: the grid is (50+2)*8+6 = 422 px wide, so the left origin is (480-422)/2+3 = 32.
		boardLeft = (int) ((double)(displayWidth - gridPixelWidth) / 2.0 + 2 + 1.0);

		//move the y dimension a little bit down
		boardTop = (int) ((double)displayHeight * 0.12 + 2 + 1.0);

		//move it down a bit more so it is near the center of the game box
		boardTop += (displayHeight - boardTop - gridPixelWidth - displayHeight * 40 / 480) / 2;

		//board variable
		board = new Cell[rows][columns];

		//parsing for cells
		for (int y = 0; y < rows; y++) {
			String clueRow = levelPlanLines[y].trim(); //clue
			String typeRow = levelPlanLines[y + rows].trim(); //path types

			String[] vals = clueRow.split(" ");
			for (int x = 0; x < columns; x++) {
				//initialize
				board[y][x] = new Cell();

				//get clue
				board[y][x].clue = vals[x].equals(".") ? -1 : Integer.parseInt(vals[x]);
				board[y][x].blank = board[y][x].clue == -1; //blank?

				//option
				board[y][x].colorRes = board[y][x].blank ? R.color.answer_number : R.color.question_number;

				//get cell type
				board[y][x].kind = Integer.parseInt("" + typeRow.charAt(x));

				board[y][x].flags = 0; //default: no path line
			}
		}
		
		//game border
		//border line
		View gameBorder = new View(this);
		//set position/size
		RelativeLayout.LayoutParams gameBorderParam = new RelativeLayout.LayoutParams(
				gridPixelWidth,
				(cellSize + 2) * rows + 4 + 2);
		//set margin
		gameBorderParam.leftMargin = boardLeft-2-2;
		gameBorderParam.topMargin = boardTop-2-2;
		//set layout
		gameBorder.setLayoutParams(gameBorderParam);
		//set color
		gameBorder.setBackgroundColor(Color.rgb(86, 86, 86));
		//add to layout
		mainLayout.addView(gameBorder);

		//typeface & resources for text
		Typeface helveticaMed = Typeface.createFromAsset(getAssets(), "fonts/proN-w4-new.ttf");
		//add cell bg
		Resources r = getResources();
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				//get cell
				Cell c = board[y][x];

				//temp text view
				TextView textView = new TextView(this);

				//layout settings
				RelativeLayout.LayoutParams targetParam = new RelativeLayout.LayoutParams(cellSize, cellSize);
				targetParam.leftMargin = (int) (boardLeft + (cellSize + 2) * x);
				targetParam.topMargin = (int) (boardTop + (cellSize + 2) * y);
				textView.setTag(gridTagBase + y*columns+x);
				textView.setLayoutParams(targetParam);

				//bgcolor
				textView.setBackgroundColor(c.blank ? r.getColor(R.color.answer_grid) : r.getColor(R.color.question_grid));

				mainLayout.addView(textView);
			}
		}

		//link lines
		//draw horizontal/vertical lines as well !!
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				//horizontal lines
				if (x != columns-1) {
					//imageview
					ImageView imageView = new ImageView(this);
					//layout setting
					RelativeLayout.LayoutParams targetParam3 = new RelativeLayout.LayoutParams(
							cellSize+10,
							10);
					// The bar starts 5 px before this cell's centre and is cellSize+10 long.
					// It reaches 3 px past the next cell's centre, which is cellSize+2 away,
					// so joined bars overlap.
					targetParam3.leftMargin = boardLeft + (cellSize + 2) * x + cellSize/2 - 5;
					targetParam3.topMargin = boardTop + (cellSize + 2) * y + cellSize/2 - 5;
					imageView.setLayoutParams(targetParam3);
					imageView.setTag(horizontalLineTagBase + y*columns + x);
					//visibility
					imageView.setVisibility(View.INVISIBLE);
					//image
					imageView.setImageResource(R.drawable.numbrix_hline);
					//scale type
					imageView.setScaleType(ScaleType.FIT_XY);
					//add to layout
					mainLayout.addView(imageView);
				}

				//vertical lines
				if (y != rows-1) {
					//imageview
					ImageView imageView2 = new ImageView(this);
					//layout setting
					RelativeLayout.LayoutParams targetParam4 = new RelativeLayout.LayoutParams(
							10,
							cellSize+10);
					targetParam4.leftMargin = boardLeft + (cellSize + 2) * x + cellSize/2 - 5;
					targetParam4.topMargin = boardTop + (cellSize + 2) * y + cellSize/2 - 5;
					imageView2.setLayoutParams(targetParam4);
					imageView2.setTag(verticalLineTagBase + y*columns + x);
					//visibility
					imageView2.setVisibility(View.INVISIBLE);
					//image
					imageView2.setImageResource(R.drawable.numbrix_vline);
					//scale type
					imageView2.setScaleType(ScaleType.FIT_XY);
					//add to layout
					mainLayout.addView(imageView2);
				}
			}	
		}
		
		//determine appropriate font size
		//get resources
		int fontSizeResId = R.dimen.font_board_10;

		//determine it
		switch (columns) {
		// 8 columns uses font_board_7. Sizes outside 5-10 keep font_board_10.
		case 10:
			fontSizeResId = R.dimen.font_board_10;
			break;
		case 9:
			fontSizeResId = R.dimen.font_board_9;
			break;
		case 8:
			fontSizeResId = R.dimen.font_board_7;
			break;
		case 7:
		case 6:
		case 5:
			fontSizeResId = R.dimen.font_board_6;
			break;
		}

		//add text bg
		float fontSize = getResources().getDimension(fontSizeResId);
		// Number views are added after the lines so clues draw on top of them. Blank cells get no
		// background, so lines under them stay visible.
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				//get cell
				Cell c = board[y][x];

				//temp text view
				TextView textView = new TextView(this);

				//tag
				textView.setTag(numberTagBase + y*columns+x);

				//layout settings
				RelativeLayout.LayoutParams targetParam = new RelativeLayout.LayoutParams(cellSize, cellSize);
				targetParam.leftMargin = (int) (boardLeft + (cellSize + 2) * x);
				targetParam.topMargin = (int) (boardTop + (cellSize + 2) * y);
				textView.setLayoutParams(targetParam);

				//gravity for aligning
				textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				textView.setTextColor(Color.BLACK); //dark text color

				//set font
				textView.setTypeface(helveticaMed, Typeface.BOLD);

				//set font size in dip
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

				//set text
				textView.setText(c.clue == -1 ? "" : Integer.toString(c.clue));
				//shadow
				textView.setShadowLayer(.01f, 2, 2, Color.LTGRAY);

				//bg color
				if (!c.blank) textView.setBackgroundColor(r.getColor(R.color.question_grid)); //for clues/questions, default bg is enough

				mainLayout.addView(textView);
			}
		}

		//label region
		labelRegions();
		//update number colors
		updateNumberColors();
	}



	//on touch event
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		//if this game is solved, we do not want to let user move anymore
		if (solved) {
			return false;
		}

		//get x and y coordinates
		int x = (int) e.getX();
		int y = (int) e.getY();

		switch (e.getAction()) {

		case MotionEvent.ACTION_DOWN:
			//handle touch down event
			handleTouchDown(x-boardLeft, y-boardTop);
			break;

		case MotionEvent.ACTION_MOVE:
			//handle touch move event
			handleTouchMove(x-boardLeft, y-boardTop);
			break;

		case MotionEvent.ACTION_UP:
			//handle touch up event
			handleTouchUp(x-boardLeft, y-boardTop);
			break;
		}
		return false;
	}

	//touch down
	public void handleTouchDown(int x, int y) {
		//get x and y coordinates of the relevant grid
		int column = Math.floorDiv(x, cellSize+2);
		int row = Math.floorDiv(y, cellSize+2);

		//what if we are not in a grid?
		if (column < 0 || row < 0 || column >= columns || row >= rows) {
			//do nothing
			dragging = false;
			return;
		}

		//play click sound
		playSound(clickSoundId);

		//moving flag ON
		dragging = true;

		//set selected position/coordinates
		dragColumn = column;
		dragRow = row;

		//set previously deselected coordinates
		dragStartRow = row;
		dragStartColumn = column;

		//reset flags
		dragModeChosen = dragDraws = false;
	}

	//touch move
	public void handleTouchMove(int x, int y) {
		//what if nothing is selected?
		if (dragColumn == -1 || dragRow == -1 || !dragging) {
			//do nothing
			return;
		}

		//get new coordinates
		int column = Math.floorDiv(x, cellSize+2);
		int row = Math.floorDiv(y, cellSize+2);

		//is the location valid?
		if (column < 0 || row < 0 || column >= columns || row >= rows) {
			//do nothing
			return;
		}	

		//if same location
		if (dragColumn == column && dragRow == row) {
			//do nothing
			return;
		}

		//get layout
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		//draw/remove line

		//horizontal line
		if (dragRow == row && Math.abs(column-dragColumn) == 1) {
			int lineMin = Math.min(dragColumn, column);

			//get the cells
			Cell cell1 = board[row][lineMin];
			Cell cell2 = board[row][lineMin+1];

			//only if at least one of them is not a clue
			if (cell1.clue == -1 || cell2.clue == -1) {
				//get line
				ImageView tempLine = (ImageView) mainLayout.findViewWithTag(horizontalLineTagBase + lineMin + row*columns);

				//first move? Get visibility
				if (!dragModeChosen) {
					// The first line touched sets the mode, so one drag only draws or only erases.
					dragDraws = tempLine.getVisibility() == View.INVISIBLE;
					dragModeChosen = true;
				}

				//show line
				tempLine.setVisibility(dragDraws ? View.VISIBLE : View.INVISIBLE);

				//set path line type (8 = right, 4 = left)
				if (tempLine.getVisibility() == View.INVISIBLE) {
					// The checks keep the bits from being added or removed twice. cell1's right
					// bit and cell2's left bit always change together.
					if ((cell1.flags & 8) == 8) {
						cell1.flags -= 8;
						cell2.flags -= 4;
					}
				}

				else {
					if ((cell1.flags & 8) != 8) {
						cell1.flags += 8;
						cell2.flags += 4;
					}
				}
			}
		}

		//vertical line
		else if (dragColumn == column && Math.abs(row-dragRow) == 1) {
			int lineMin = Math.min(dragRow, row);

			//get the cells
			Cell cell1 = board[lineMin][column];
			Cell cell2 = board[lineMin+1][column];

			//only if at least one of them is not a clue
			if (cell1.clue == -1 || cell2.clue == -1) {
				//get line
				ImageView tempLine = (ImageView) mainLayout.findViewWithTag(verticalLineTagBase + column + lineMin * columns);

				//first move? Get visibility
				if (!dragModeChosen) {
					dragDraws = tempLine.getVisibility() == View.INVISIBLE;
					dragModeChosen = true;
				}

				//show line
				tempLine.setVisibility(dragDraws ? View.VISIBLE : View.INVISIBLE);

				//set path line type (2 = down, 1 = up)
				if (tempLine.getVisibility() == View.INVISIBLE) {
					if ((cell1.flags & 2) == 2) {
						cell1.flags -= 2;
						cell2.flags -= 1;
					}
				}

				else {
					if ((cell1.flags & 2) != 2) {
						cell1.flags += 2;
						cell2.flags += 1;
					}
				}
			}
		}

		//not a neighbouring cell; ignore
		else {
			return;
		}

		//update regions and colors
		labelRegions();
		updateNumberColors();

		//set selected coordinates
		dragColumn = column;
		dragRow = row;
	}

	//touch up
	public void handleTouchUp(int x, int y) {
		//has this game been solved already?
		if (solved) {
			//do nothing
			return;
		}

		//is user moving?
		if (dragging) {
			//check solvedness
			checkSolved();

			//reset flag
			dragging = false;
		}
	}
}

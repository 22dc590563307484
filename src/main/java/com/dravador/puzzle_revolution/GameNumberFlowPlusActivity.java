/*
 * Runs a number-path puzzle screen where the player fills the blank cells of a grid with numbers
 * from 1 to rows×columns, taken from a sorted pool of the numbers not yet on the board. onCreate
 * builds the control strip, reads the level from an asset, fills the pool and lays out the cell
 * buttons, connector images and number labels, and every later method finds these views again by
 * integer tag. Tapping a clue cell moves the pool selection near its value. Tapping an editable
 * cell places or erases the current number through placeNumber and clearNumber, which keep the
 * connectors, the pool and an undo/redo history in step. refreshPoolView must run after any change
 * to the pool or its index, because currentNumber and the neighbour highlights are derived there.
 */
package com.dravador.puzzle_revolution;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Vector;

public class GameNumberFlowPlusActivity extends GameBaseActivity
{
	/**
	 * Numbers not yet on the board, kept in ascending order: onCreate adds them in order,
	 * placeNumber only removes, and clearNumber sorts after adding back, so stepping poolIndex
	 * walks the numbers in order.
	 */
	Vector<Integer> pool;
	/**
	 * Copy of pool[poolIndex], set only by refreshPoolView; it is -1 before the first refresh and
	 * keeps its last value once the pool is empty.
	 */
	int currentNumber;
	/**
	 * Position in pool of the selected number; changeCurrentIndex, selectPoolNear, placeNumber and
	 * clearNumber keep it inside 0..pool.size()-1 while the pool is not empty.
	 */
	int poolIndex;
	/**
	 * Direction the pool selection moves in; it picks the arrow image and decides how placeNumber,
	 * clearNumber and selectPoolNear adjust poolIndex.
	 */
	boolean ascending;
	/**
	 * showNeighbours enables painting the clue cells that bracket currentNumber, showConnectors
	 * gates connector drawing, and markWrongNumbers colours a wrong number as soon as it is
	 * placed.
	 */
	boolean showNeighbours;
	boolean showConnectors;
	boolean markWrongNumbers;

	/**
	 * Column and row of the editable cell currently painted yellow, or -1 for none, so
	 * highlightCell can restore its colour; separate from selectedColumn and selectedRow, which
	 * record the last tap on any cell.
	 */
	int selectedX, selectedY;
	/**
	 * Button tags of the clue cells painted as the lower and upper neighbours of currentNumber, or
	 * -1; refreshPoolView repaints them before choosing new ones.
	 */
	int lowerNeighbourTag, upperNeighbourTag;

	// tags for dynamic views
	final int textTagBase = 200;
	/**
	 * Per-cell tags are base + row*columns + column; line and corner tags use the index of the
	 * left or upper cell of a pair, or of the top-left cell of a 2×2 block.
	 */
	final int wideTagBase = 300;
	final int buttonTagBase = 400;
	final int spareTagBase = 500;
	final int horizontalLineTagBase = 6000;
	final int verticalLineTagBase = 8000;
	final int cornerTagBase = 9000;
	/**
	 * Fixed tags for the control strip; changeCurrentIndex tells the four arrow buttons apart by
	 * them.
	 */
	final int fastPrevTag = 10001;
	final int prevTag = 10002;
	final int nextTag = 10003;
	final int fastNextTag = 10004;
	final int poolLabelTag = 10005;
	final int poolArrowTag = 10006;
	final int spareViewTag = 10007;
	/**
	 * Sentinel larger than any pool number, used by selectPoolNear to mean no larger candidate was
	 * found.
	 */
	final int noValue = 99999;

	// Drawable for a diagonal connector
	private int connectorDrawable(int bits)
	{
		// Bits come from connectionBits: 1 and 2 each select a single-diagonal image and 3 the
		// image with both; callers pass only 1 to 3, so -1 is never used as a resource.
		switch (bits)
		{
		case 3:
			return R.drawable.hidato_dline3;
		case 2:
			return R.drawable.hidato_dline2;
		case 1:
			return R.drawable.hidato_dline1;
		default:
			return -1;
		}
	}

	/**
	 * Builds the control strip below the board, scaling each size and position from a 320×480
	 * layout. It must run before refreshPoolView, which looks up the pool label and arrow by tag.
	 */
	public void createControls()
	{
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		// font
		Typeface dFont = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");

		// screen size and dimension
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// Multiplying before dividing keeps precision: on a 720-wide screen this gives 35*720/320
		// = 78, while 35*(720/320) would give 70.
		int buttonWidth = 35 * screenWidth / 320;
		int buttonHeight = 25 * screenHeight / 480;
		float btnFontSize = getResources().getDimension(R.dimen.font_diff);

		// buttons
		Button leftButton2, leftButton1, rightButton1, rightButton2, checkButton;

		// left button set
		{
			leftButton2 = new Button(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
			params.leftMargin = 15 * screenWidth / 320;
			params.topMargin = 390 * screenHeight / 480;

			leftButton2.setLayoutParams(params);
			leftButton2.setTag(fastPrevTag);
			leftButton2.setText("<<");
			leftButton2.setTextColor(Color.WHITE);
			leftButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnFontSize);
			leftButton2.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[] { getResources().getDrawable(
					R.drawable.btn_bgn2) }));
			// All four arrow buttons share changeCurrentIndex, which reads the tag of the clicked
			// view to choose the step.
			leftButton2.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					changeCurrentIndex(v);
				}
			});
			mainLayout.addView(leftButton2);
		}

		{
			leftButton1 = new Button(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
			params.leftMargin = 60 * screenWidth / 320;
			params.topMargin = 390 * screenHeight / 480;

			leftButton1.setLayoutParams(params);
			leftButton1.setTag(prevTag);
			leftButton1.setTextColor(Color.WHITE);
			leftButton1.setText("<");
			leftButton1.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[] { getResources().getDrawable(
					R.drawable.btn_bgn2) }));

			leftButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnFontSize);
			leftButton1.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					changeCurrentIndex(v);
				}
			});
			mainLayout.addView(leftButton1);
		}

		// right button set
		{
			rightButton1 = new Button(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
			params.leftMargin = 164 * screenWidth / 320;
			params.topMargin = 390 * screenHeight / 480;

			rightButton1.setLayoutParams(params);
			rightButton1.setTag(nextTag);
			rightButton1.setTextColor(Color.WHITE);
			rightButton1.setText(">");
			rightButton1.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[] { getResources().getDrawable(
					R.drawable.btn_bgn2) }));
			rightButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnFontSize);
			rightButton1.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					changeCurrentIndex(v);
				}
			});
			mainLayout.addView(rightButton1);
		}

		{
			rightButton2 = new Button(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
			params.leftMargin = 208 * screenWidth / 320;
			params.topMargin = 390 * screenHeight / 480;

			rightButton2.setLayoutParams(params);
			rightButton2.setTag(fastNextTag);
			rightButton2.setText(">>");
			rightButton2.setTextColor(Color.WHITE);

			rightButton2.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[] { getResources().getDrawable(
					R.drawable.btn_bgn2) }));
			rightButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnFontSize);
			rightButton2.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					changeCurrentIndex(v);
				}
			});
			mainLayout.addView(rightButton2);
		}

		// pool label panel
		{
			TextView followLabel2 = new TextView(this);
			// Placeholder; refreshPoolView replaces it with the current number, or with an empty
			// text when the pool is empty.
			followLabel2.setText("100");
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(43 * screenWidth / 320, 21
					* screenHeight / 480);
			params.leftMargin = 107 * screenWidth / 320;
			params.topMargin = 394 * screenHeight / 480;

			followLabel2.setLayoutParams(params);
			followLabel2.setTag(poolLabelTag);

			followLabel2.setGravity(Gravity.CENTER);
			followLabel2.setTypeface(dFont, Typeface.BOLD);
			followLabel2.setTextColor(Color.BLACK);
			followLabel2.setBackgroundColor(Color.rgb(176, 196, 222));
			followLabel2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.font_diff));
			mainLayout.addView(followLabel2);
		}

		// pool arrow
		{
			ImageView upDownIcon = new ImageView(this);
			// Starts pointing up to match ascending = true; refreshPoolView swaps the image when
			// the direction changes.
			upDownIcon.setImageResource(R.drawable.small_up);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(10 * screenWidth / 320, 10
					* screenHeight / 480);
			params.leftMargin = 146 * screenWidth / 320;
			params.topMargin = 390 * screenHeight / 480;

			upDownIcon.setLayoutParams(params);
			upDownIcon.setTag(poolArrowTag);
			mainLayout.addView(upDownIcon);
		}

		// check button
		{
			checkButton = new Button(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(70 * screenWidth / 320, 27
					* screenHeight / 480);
			params.leftMargin = 15 * screenWidth / 320;
			params.topMargin = 430 * screenHeight / 480;

			checkButton.setLayoutParams(params);
			checkButton.setText("Check");
			checkButton.setTextColor(Color.WHITE);
			checkButton.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[] { getResources().getDrawable(
					R.drawable.btn_bgn2) }));
			checkButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnFontSize);
			// Check only reports errors and colours them; completion is detected separately by
			// checkSolved after every placement.
			checkButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					check();
				}
			});
			mainLayout.addView(checkButton);
		}
	}

	@Override
	protected void onCreate(Bundle savedState)
	{
		super.onCreate(savedState);

		// -1 means no highlighted cell and no neighbour highlight; highlightCell and
		// refreshPoolView test for it before touching views.
		upperNeighbourTag = -1;
		lowerNeighbourTag = -1;
		selectedX = -1;
		selectedY = -1;

		pool = new Vector<Integer>();
		currentNumber = -1;
		poolIndex = 0;
		ascending = true;
		showNeighbours = true;
		showConnectors = true;
		markWrongNumbers = false;

		// Controls are created first so their tagged views exist when refreshPoolView runs at the
		// end of onCreate.
		createControls();

		// levels
		String dataFileName = PuzzleTypes.getFileName(levelSet);
		// The asset holds one section per board size, separated by "|" and chosen by the sizeIndex
		// extra. Each section splits on "$" into groups of 20 levels, and each group splits on
		// ";". For levelId 45 the group is 45/20 = 2 and the entry is 45%20 + 2 = 7, since the
		// first two entries of a group are skipped.
		String levelsInput = readAsset(dataFileName);
		String[] sizes = levelsInput.split("\\|");
		String[] levels = sizes[getIntent().getExtras().getInt("sizeIndex")].split("\\$");
		String[] puzzles = levels[levelId / 20].split(";");

		String levelStr = puzzles[levelId % 20 + 2].trim();
		// The first rows lines hold the puzzle and the next rows lines hold the answer, with
		// space-separated cells; rows and columns must already be set at this point.
		String[] rowStrings = levelStr.split("\n");

		// game area

		System.out.println("lines count = " + rowStrings.length);

		board = new Cell[rows][columns];
		for (int i = 0; i < this.rows; i++)
		{
			String gameLine = rowStrings[i].trim();
			String answerLine = rowStrings[i + this.rows].trim();
			String[] puzzleString = gameLine.split(" ");
			String[] answerString = answerLine.split(" ");

			for (int j = 0; j < this.columns; j++)
			{
				board[i][j] = new Cell();
				// "." marks a blank cell, which is stored as 0.
				board[i][j].value = puzzleString[j].equals(".") ? 0 : Integer.parseInt(puzzleString[j]);
				// given is true for the blank cells, and these are the ones the player may edit;
				// cells with a printed number are the fixed clues.
				board[i][j].given = board[i][j].value == 0;
				board[i][j].colorRes = board[i][j].given ? R.color.answer_number : R.color.question_number;
				board[i][j].answer = Integer.parseInt(answerString[j]);
				board[i][j].marker = 0;
			}
		}

		// pool includes numbers not shown on the board
		for (int i = 0; i < columns * rows; i++)
		{
			pool.add(i + 1);
		}

		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < columns; j++)
			{
				int v = board[i][j].value;
				if (v != 0)
				{
					// The Integer cast selects Vector.remove(Object), so it removes the number
					// itself rather than the element at index v.
					pool.remove((Integer) v);
				}
			}
		}

		// build board
		// get game screen dimension
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// Needs the board already filled, because connector visibility is taken from the cell
		// values.
		buildBoard(screenWidth, screenHeight, levelStr);

		// update prev next and pool labels based on current number, pool and power mode
		refreshPoolView();
	}

	/**
	 * Takes the values of a 2×2 block as top-left a, top-right b, bottom-left c and bottom-right
	 * d. Bit 1 is set when b and c are consecutive, and bit 2 when a and d are. For example, a=5,
	 * b=9, c=8, d=6 gives 1 + 2 = 3, both diagonals.
	 */
	int connectionBits(int a, int b, int c, int d)
	{
		int v1 = isConsecutive(b, c) ? 1 : 0;
		int v2 = isConsecutive(a, d) ? 2 : 0;

		return v1 + v2;
	}

	/**
	 * Creates the board views in this order: background, cell buttons, line connectors, corner
	 * connectors, number labels. Because of this order the labels draw on top of the lines and
	 * buttons.
	 */
	public void buildBoard(int screenWidth, int screenHeight, String minPuzzle)
	{
		// spacing, cell size between cells, value between screen edge and board
		int cellSize = (int) (screenWidth * 0.9375 / (columns + 1));
		int spacing = 2;
		int boardWidth = 4 + columns * (cellSize + spacing) + 2;
		boardLeft = (int) ((screenWidth - boardWidth) / 2.0 + 2 + 1);
		boardTop = (int) (screenHeight * 0.15 + 2 + 1);
		// square board, fit screen width

		boardTop += (screenHeight - boardTop - boardWidth - screenHeight * 135 / 480) / 2;

		// layout
		RelativeLayout boardLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		// background
		{
			View boardBackground = new View(this);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(4 + columns * (cellSize + spacing) + 2,
					4 + rows * (cellSize + spacing) + 2);
			// The background starts before the first cell, so a dark frame surrounds the board and
			// the 2-px gaps between cells show as grid lines.
			params.leftMargin = boardLeft - 2 - spacing;
			params.topMargin = boardTop - 2 - spacing;

			boardBackground.setLayoutParams(params);
			boardBackground.setBackgroundColor(Color.rgb(86, 86, 86));
			boardLayout.addView(boardBackground);
		}

		// font
		Typeface dFont = Typeface.createFromAsset(getAssets(), "fonts/proN-w4-new.ttf");

		// buttons to click and change number
		OnClickListener buttonListener;
		// One listener serves every cell; boardGridTouched recovers the cell from the button's
		// tag.
		buttonListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				boardGridTouched(v);
			}
		};

		// view sizes, numbers, colors, tag and texts
		Resources gameResources = this.getResources();
		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < columns; j++)
			{
				Cell cell = board[i][j];
				// buttons
				{
					// buttons to click and change number
					Button cellButton = new Button(this);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellSize, cellSize);
					params.leftMargin = boardLeft + j * (cellSize + spacing);
					params.topMargin = boardTop + i * (cellSize + spacing);

					// The index i*columns + j is turned back into a column with index % columns
					// and a row with index / columns in boardGridTouched.
					cellButton.setTag(buttonTagBase + i * columns + j);
					cellButton.setLayoutParams(params);
					cellButton.setOnClickListener(buttonListener);
					// Editable and clue cells get different backgrounds; highlightCell and
					// refreshPoolView restore these same colours after painting over them.
					cellButton.setBackgroundColor(gameResources
							.getColor(cell.given ? R.color.answer_grid : R.color.question_grid));
					boardLayout.addView(cellButton);
				}
			}
		}

		// line connectors
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columns; j++)
			{
				Cell cell = board[i][j];
				// line connectors
				if (j != columns - 1)
				{
					Cell cellRight = board[i][j + 1];
					ImageView hLine = new ImageView(this);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellSize + 10, 10);

					// The line is 10 px thick and is shifted by 5 so it is centred on the cell
					// midline. It runs from the centre of cell j to just past the centre of cell
					// j+1.
					params.leftMargin = boardLeft + j * (cellSize + spacing) + cellSize / 2 - 5;
					params.topMargin = boardTop + i * (cellSize + spacing) + cellSize / 2 - 5;

					hLine.setLayoutParams(params);
					// Keyed by the left cell; placeNumber and clearNumber rebuild this tag from
					// the smaller column of the pair.
					hLine.setTag(horizontalLineTagBase + j + i * columns);

					// Shown only between two non-empty neighbours whose values differ by exactly
					// one, such as 7 and 8.
					boolean visible = showConnectors && (Math.abs(cell.value - cellRight.value) == 1)
							&& (cell.value != 0) && (cellRight.value != 0);

					hLine.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
					hLine.setImageResource(R.drawable.numbrix_hline);
					boardLayout.addView(hLine);
				}

				if (i != rows - 1)
				{
					Cell cellBelow = board[i + 1][j];
					ImageView vLine = new ImageView(this);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(10, cellSize + 10);

					params.leftMargin = boardLeft + j * (cellSize + spacing) + cellSize / 2 - 5;
					params.topMargin = boardTop + i * (cellSize + spacing) + cellSize / 2 - 5;

					vLine.setLayoutParams(params);
					vLine.setTag(verticalLineTagBase + j + i * columns);

					boolean visible = showConnectors && (Math.abs(cell.value - cellBelow.value) == 1)
							&& (cell.value != 0) && (cellBelow.value != 0);
					vLine.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
					vLine.setImageResource(R.drawable.numbrix_vline);
					boardLayout.addView(vLine);
				}

				if (j != columns - 1 && i != rows - 1)
				{
					Cell cellRight = board[i][j + 1];
					Cell cellBelow = board[i + 1][j];
					Cell cellDiagonal = board[i + 1][j + 1];

					ImageView cornerView = new ImageView(this);

					// Starts at the centre of the top-left cell and is 1.2 cells square, so it
					// spans the diagonal to the centre of the opposite cell.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellSize * 12 / 10, cellSize
							* 12 / 10);

					params.leftMargin = boardLeft + j * (cellSize + spacing) + cellSize / 2 - 5;
					params.topMargin = boardTop + i * (cellSize + spacing) + cellSize / 2 - 5;

					cornerView.setLayoutParams(params);
					cornerView.setTag(cornerTagBase + j + i * columns);

					// The corner view itself is left visible, and only the image decides whether a
					// diagonal appears; placeNumber and clearNumber later switch its visibility as
					// well.
					if (showConnectors)
					{
						int bits = connectionBits(cell.value, cellRight.value, cellBelow.value, cellDiagonal.value);

						if (bits != 0) cornerView.setImageResource(connectorDrawable(bits));
					}

					boardLayout.addView(cornerView);
				}

			}

		int font_id;

		// Font size depends on the column count; any count outside 6 to 9 uses the 10-column size.
		switch (columns)
		{
		case 6:
			font_id = R.dimen.font_board_6;
			break;
		case 7:
			font_id = R.dimen.font_board_7;
			break;
		case 8:
			font_id = R.dimen.font_board_8;
			break;
		case 9:
			font_id = R.dimen.font_board_9;
			break;
		case 10:
			font_id = R.dimen.font_board_10;
			break;
		default:
			font_id = R.dimen.font_board_10;
			break;
		}

		float cellFontSize = getResources().getDimension(font_id);

		// placing numbers
		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < columns; j++)
			{
				Cell cell = board[i][j];
				TextView cellText = new TextView(this);

				// x,y position
				cellText.setTag(textTagBase + i * columns + j);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellSize, cellSize);
				params.leftMargin = boardLeft + j * (cellSize + spacing);
				params.topMargin = boardTop + i * (cellSize + spacing);

				cellText.setLayoutParams(params);

				cellText.setGravity(Gravity.CENTER);
				cellText.setTextColor(gameResources.getColor(cell.colorRes));

				cellText.setTypeface(dFont, Typeface.BOLD);
				cellText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cellFontSize);

				// Empty cells show no text; later edits change only this label's text and colour.
				cellText.setText(cell.value == 0 ? "" : Integer.toString(cell.value));
				cellText.setShadowLayer(0.01f, 2, 2, Color.LTGRAY);
				boardLayout.addView(cellText);

			}
		}

	}

	// fast prev, prev, pool status icon, next, fast next
	public void changeCurrentIndex(View v)
	{
		// An empty pool has no index to move, so nothing is refreshed.
		if (pool.size() == 0) return;

		int tag = (Integer) v.getTag();
		if (tag == fastPrevTag)
		{
			// Fast steps move five places but stop at the ends. With 12 numbers and poolIndex 9,
			// fast next gives min(14, 11) = 11.
			if (poolIndex > 0) poolIndex = Math.max(0, poolIndex - 5);
		}
		else if (tag == prevTag)
		{
			if (poolIndex > 0) poolIndex--;
		}
		else if (tag == nextTag)
		{
			if (poolIndex < pool.size() - 1) poolIndex++;
		}
		else if (tag == fastNextTag)
		{
			if (poolIndex < pool.size() - 1) poolIndex = Math.min(poolIndex + 5, pool.size() - 1);
		}
		else return;

		// refresh neighbours and pool view
		refreshPoolView();
	}

	/**
	 * Decodes the tapped cell from its button tag, then updates the highlight, and finally either
	 * steers the pool selection (clue cell) or edits the cell (editable cell).
	 */
	public void boardGridTouched(View v)
	{
		int buttonTag = (Integer) ((Button) v).getTag();

		Cell cell;

		// Record previous location.
		int lastSelectedX = selectedColumn;
		// The previous tap is saved before it is overwritten, so a repeated tap on the same cell
		// can be detected.
		int lastSelectedY = selectedRow;

		// Determine new location.
		int index = buttonTag - buttonTagBase;
		// selectedColumn and selectedRow hold the column and row of the last tap.
		selectedColumn = index % columns;
		selectedRow = index / columns;

		cell = board[selectedRow][selectedColumn];
		// Only editable cells get highlighted; tapping a clue cell removes the previous yellow
		// highlight.
		highlightCell(selectedColumn, selectedRow);

		if (!cell.given)
		{
			if (lastSelectedX == selectedColumn && lastSelectedY == selectedRow)
			{
				// Touching a cell twice flips the direction of search.
				ascending = !ascending;
			}
			// Jump in sequence to a neighbouring number.
			selectPoolNear(cell.value);
		}
		else
		// Editable cell; fill in the current number.
		{
			// placeNumber writes currentNumber into an empty cell. If the cell already holds a
			// number, it erases it instead, so tapping a filled cell empties it.
			placeNumber(selectedColumn, selectedRow, currentNumber, true);
		}
	}

	/**
	 * Zero means empty, so an empty cell is never consecutive with anything, not even 1.
	 */
	boolean isConsecutive(int a, int b)
	{
		return a != 0 && b != 0 && Math.abs(a - b) == 1;
	}

	// check entered numbers against the answers and report mistakes
	public void check()
	{
		int errors = 0;
		RelativeLayout boardLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		// update board
		Resources resources = this.getResources();
		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < columns; j++)
			{
				Cell cell = board[i][j];
				if (cell.given)
				{
					int value = cell.value;
					boolean correct = (value == cell.answer);
					if (!correct && value != 0)
					{
						errors++;
					}

					TextView currentNumberText = (TextView) boardLayout.findViewWithTag(textTagBase + i * columns
							+ j);
					cell.colorRes = correct ? R.color.answer_number : R.color.wrong_number;
					currentNumberText.setTextColor(resources.getColor(cell.colorRes));
				}
			}
		}

		// alert
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getString(R.string.Alert));
		alertDialog.setMessage(errors == 0 ? getString(R.string.All_correct) : getString(R.string.There_are) + " "
				+ errors + " " + getString(R.string.Mistakes));

		// The OK button only closes the dialog.
		alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		alertDialog.show();
	}

	/**
	 * Every cell, clue or editable, must match its answer, so a single empty editable cell (value
	 * 0) stops the check. It runs after each placement, including undo and redo.
	 */
	public void checkSolved()
	{
		for (int i = 0; i < this.rows; i++)
		{
			for (int j = 0; j < this.columns; j++)
			{
				Cell cell = board[i][j];
				if (cell.value != cell.answer) return;
			}
		}

		showWinDialog();
	}

	// will also update the colors based on mistake mode ON or OFF
	public void placeNumber(int x, int y, int value, boolean updateHistory)
	{
		// Negative coordinates, such as an unset selection of -1, are ignored.
		if (x < 0 || y < 0) return;

		Cell cell = board[y][x];
		int v = cell.value;

		// Can't alter the puzzle
		if (!cell.given) return;

		// Erase the current value.
		if (v != 0)
		{
			clearNumber(x, y, updateHistory);
			return;
		}

		// Nothing to display.
		if (value < 0) return;

		cell.value = value;
		// With markWrongNumbers off, every placed number gets the normal colour, and mistakes show
		// only after check().
		cell.colorRes = markWrongNumbers ? (value == cell.answer ? R.color.answer_number : R.color.wrong_number)
				: R.color.answer_number;

		RelativeLayout boardLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		TextView currentNumberText = (TextView) boardLayout.findViewWithTag(textTagBase + y * columns + x);

		currentNumberText.setText("" + value);
		currentNumberText.setVisibility(View.VISIBLE);
		currentNumberText.setTextColor(getResources().getColor(cell.colorRes));

		if (showConnectors)
		{
			// visibility of 4 line connector views
			for (int k = 0; k < 4; k++)
			{
				boolean horizontal = k < 2;
				int k2 = 0, k3 = 0;
				switch (k)
				{
				case 0: // left
					k2 = x - 1;
					k3 = y;
					break;
				case 1: // right
					k2 = x + 1;
					k3 = y;
					break;
				case 2: // up
					k2 = x;
					k3 = y - 1;
					break;
				case 3: // down
					k2 = x;
					k3 = y + 1;
					break;
				}

				if (k2 < 0 || k3 < 0 || k2 >= this.columns || k3 >= this.rows) continue;
				Cell neighbourCell = board[k3][k2];

				int nv = neighbourCell.value;
				if (nv == 0 || Math.abs(nv - value) != 1) continue;

				ImageView lineView = (ImageView) boardLayout
						.findViewWithTag((horizontal ? horizontalLineTagBase : verticalLineTagBase)
								+ Math.min(k2, x)
								+ Math.min(k3, y) * columns);
				lineView.setVisibility(View.VISIBLE);
			}
			// connectors
			for (int k = 0; k < 4; k++)
			{
				int k2 = 0, k3 = 0;
				switch (k)
				{
				case 0: // left up
					k2 = x - 1;
					k3 = y - 1;
					break;
				case 1: // right up
					k2 = x;
					k3 = y - 1;
					break;
				case 2: // left down
					k2 = x - 1;
					k3 = y;
					break;
				case 3: // right down
					k2 = x;
					k3 = y;
					break;
				}
				if (k2 < 0 || k3 < 0 || k2 == this.columns - 1 || k3 == this.rows - 1) continue;
				Cell cellUpLeft = board[k3][k2];
				Cell cellUpRight = board[k3][k2 + 1];
				Cell cellDownLeft = board[k3 + 1][k2];
				Cell cellDownRight = board[k3 + 1][k2 + 1];

				ImageView cornerView = (ImageView) boardLayout.findViewWithTag(cornerTagBase + k2 + k3 * columns);

				int bits = connectionBits(cellUpLeft.value, cellUpRight.value, cellDownLeft.value, cellDownRight.value);

				cornerView.setVisibility(bits != 0 ? View.VISIBLE : View.INVISIBLE);

				if (bits != 0) cornerView.setImageResource(connectorDrawable(bits));
			}
		}

		// Removes the number, not an index; if the value is not in the pool, nothing changes.
		pool.remove((Integer) value);

		if (pool.size() > 0)
		{
			// ensure pool index within range
			if (poolIndex >= pool.size()) poolIndex = pool.size() - 1;

			// when descending, move back to the largest number not above the placed one
			if (!ascending)
			{
				// Example: pool [3,7,9,10,12] with index 3 on 10; placing 10 leaves [3,7,9,12],
				// index 3 on 12, and the loop steps back to 9 at index 2. In ascending mode the
				// index stays, which moves it to the next larger number.
				while (poolIndex > 0 && pool.elementAt(poolIndex) > value)
					poolIndex--;
			}
		}

		// refresh pool view
		refreshPoolView();

		// Save to history.
		if (updateHistory)
		{
			// historyIndex is the last applied entry, and anything after it is redo history that a
			// new action discards.
			while (historyIndex + 1 < history.size())
			{
				history.removeElementAt(history.size() - 1);
			}
			// Entries are "a_x_y_value" for a placement; undo and redo split them on "_".
			history.add("a_" + x + "_" + y + "_" + value);
			historyIndex++;
		}

		// This runs outside the updateHistory branch, so it is also called during undo and redo.
		onHistoryChanged();

		// check for game completion
		checkSolved();
	}

	// do not change text if the cell cannot be edited
	public void clearNumber(int x, int y, boolean updateHistory)
	{
		if (x < 0 || y < 0) return;

		Cell cell = board[y][x];
		int value = cell.value;

		if (!cell.given) return;
		if (value == 0) return;

		RelativeLayout boardLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		TextView currentNumberText = (TextView) boardLayout.findViewWithTag(textTagBase + y * columns + x);
		currentNumberText.setText("");
		cell.value = 0;

		// visibility of 4 line connector views
		for (int k = 0; k < 4; k++)
		{
			// All four orthogonal lines are hidden without testing neighbours, because an empty
			// cell can never be part of a consecutive pair.
			boolean horizontal = k < 2;
			int k2 = 0, k3 = 0;
			switch (k)
			{
			case 0: // left
				k2 = x - 1;
				k3 = y;
				break;
			case 1: // right
				k2 = x + 1;
				k3 = y;
				break;
			case 2: // up
				k2 = x;
				k3 = y - 1;
				break;
			case 3: // down
				k2 = x;
				k3 = y + 1;
				break;
			}

			if (k2 < 0 || k3 < 0 || k2 >= this.columns || k3 >= this.rows) continue;

			ImageView lineView = (ImageView) boardLayout.findViewWithTag((horizontal ? horizontalLineTagBase : verticalLineTagBase)
					+ Math.min(k2, x)
					+ Math.min(k3, y) * columns);
			lineView.setVisibility(View.INVISIBLE);
		}

		// connectors
		for (int k = 0; k < 4; k++)
		{
			// Same 2×2 block walk as in placeNumber; now that the cell is 0, any diagonal through
			// it drops out of the bits.
			int k2 = 0, k3 = 0;
			switch (k)
			{
			case 0: // left up
				k2 = x - 1;
				k3 = y - 1;
				break;
			case 1: // right up
				k2 = x;
				k3 = y - 1;
				break;
			case 2: // left down
				k2 = x - 1;
				k3 = y;
				break;
			case 3: // right down
				k2 = x;
				k3 = y;
				break;
			}
			if (k2 < 0 || k3 < 0 || k2 == this.columns - 1 || k3 == this.rows - 1) continue;
			Cell cellUpLeft = board[k3][k2];
			Cell cellUpRight = board[k3][k2 + 1];
			Cell cellDownLeft = board[k3 + 1][k2];
			Cell cellDownRight = board[k3 + 1][k2 + 1];

			ImageView cornerView = (ImageView) boardLayout.findViewWithTag(cornerTagBase + k2 + k3 * columns);

			int bits = connectionBits(cellUpLeft.value, cellUpRight.value, cellDownLeft.value, cellDownRight.value);

			cornerView.setVisibility(bits != 0 ? View.VISIBLE : View.INVISIBLE);

			if (bits != 0) cornerView.setImageResource(connectorDrawable(bits));
		}

		pool.add(value);
		// Sorting keeps the pool ascending, which the index stepping depends on.
		Collections.sort(pool);

		// when descending, step forward past a smaller value put back, so the current number stays
		if (!ascending && value < currentNumber)
		{
			// Example: [4,8,11] with index 2 on 11; clearing 6 gives [4,6,8,11], and index 3 still
			// shows 11. In ascending mode there is no step, so with index 1 on 8 the same clear
			// makes 6 the current number.
			if (poolIndex < pool.size() - 1) poolIndex++;
		}

		// refresh pool view
		refreshPoolView();

		// Save to history
		if (updateHistory)
		{
			while (historyIndex + 1 < history.size())
			{
				history.removeElementAt(history.size() - 1);
			}
			// The cleared value is stored so that undo can place it back.
			history.add("c_" + x + "_" + y + "_" + value);
			historyIndex++;
		}
		onHistoryChanged();

	}

	public void highlightCell(int x, int y)
	{
		// Tapping the cell that is already highlighted changes nothing.
		if (selectedX == x && selectedY == y) return;

		RelativeLayout boardLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		// Unhighlight previously highlighted cells.
		if (selectedX >= 0 && selectedY >= 0)
		{
			Cell cell = board[selectedY][selectedX];
			int lastHighlight = buttonTagBase + selectedX + selectedY * columns;
			Button lastButton = (Button) boardLayout.findViewWithTag(lastHighlight);
			lastButton.setBackgroundColor(this.getResources().getColor(
					cell.given ? R.color.answer_grid : R.color.question_grid));
		}

		// Highlight current cell.
		Cell cell = board[y][x];

		// For an editable cell the button turns yellow and its position is remembered. For a clue
		// cell the marker goes back to -1, so after the old highlight is restored no cell stays
		// yellow.
		if (cell.given)
		{
			Button currentButton = (Button) boardLayout.findViewWithTag(buttonTagBase + x + y * columns);
			currentButton.setBackgroundColor(Color.YELLOW);
			selectedX = x;
			selectedY = y;
		}
		else
		{
			// Ensure that highlight won't get undone.
			selectedX = -1;
			selectedY = -1;
		}
	}

	// update the pool label, direction arrow and neighbour highlights
	public void refreshPoolView()
	{
		// Also sets currentNumber. With an empty pool the label is blanked, but currentNumber
		// keeps its old value and the neighbours are still searched around it.
		RelativeLayout boardLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		// pool label
		TextView pText = (TextView) boardLayout.findViewWithTag(poolLabelTag);

		if ((pool.size() == 0))
		{
			pText.setText("");
		}
		else
		{
			currentNumber = pool.elementAt(poolIndex);
			pText.setText("" + currentNumber);

			// arrow
			ImageView upDownIcon = (ImageView) boardLayout.findViewWithTag(poolArrowTag);
			upDownIcon.setImageResource(ascending ? R.drawable.small_up : R.drawable.small_down);
		}

		// if to show neighbours
		if (showNeighbours)
		{
			Resources resources = getResources();

			// reset prev and next neighbours on the board
			if (lowerNeighbourTag != -1)
			{
				Button lowerButton = (Button) boardLayout.findViewWithTag(lowerNeighbourTag);
				lowerButton.setBackgroundColor(resources.getColor(R.color.question_grid));
			}
			if (upperNeighbourTag != -1)
			{
				Button upperButton = (Button) boardLayout.findViewWithTag(upperNeighbourTag);
				upperButton.setBackgroundColor(resources.getColor(R.color.question_grid));
			}

			// find prev and next neighbours
			int bestProspectLower = -1;
			// Among the clue cells, this finds the largest value below currentNumber and the
			// smallest value above it; rows*columns+1 is larger than any number. For example,
			// clues 10, 13, 17 and 20 with currentNumber 14 give 13 and 17.
			int bestLowerTag = -1;
			int bestUpper = rows * columns + 1;
			int bestUpperTag = -1;

			for (int i = 0; i < rows; i++)
			{
				for (int j = 0; j < columns; j++)
				{
					Cell cell = board[i][j];
					if (!cell.given)
					{
						int tested = cell.value;
						if (tested < currentNumber && tested > bestProspectLower)
						{
							bestProspectLower = tested;
							bestLowerTag = buttonTagBase + i * columns + j;
						}
						else if (tested > currentNumber && tested < bestUpper)
						{
							bestUpper = tested;
							bestUpperTag = buttonTagBase + i * columns + j;
						}
					}
				}
			}
			// When no candidate is found, the old tag is kept; that button was already repainted
			// above.
			if (bestLowerTag != -1)
			{
				Button lowerButton = (Button) boardLayout.findViewWithTag(bestLowerTag);
				lowerButton.setBackgroundColor(resources.getColor(R.color.neighbour_grid));
				lowerNeighbourTag = bestLowerTag;
			}
			if (bestUpperTag != -1)
			{
				Button upperButton = (Button) boardLayout.findViewWithTag(bestUpperTag);
				upperButton.setBackgroundColor(resources.getColor(R.color.neighbour_grid));
				upperNeighbourTag = bestUpperTag;
			}
		}
	}

	public void selectPoolNear(int v)
	{
		// With an empty pool the selection and direction stay unchanged.
		if (pool.size() == 0) return;

		int closestSmaller = -1;
		int closestLarger = noValue;
		for (int i = 0; i < pool.size(); i++)
		{
			int n = pool.elementAt(i);
			if (n <= v && n > closestSmaller) closestSmaller = i;
			if (n >= v && n < closestLarger) closestLarger = i;
		}
		// In ascending mode the larger candidate is taken; if there is none, the smaller one is
		// taken and the direction flips to descending. If neither exists, the method returns
		// without a refresh. Descending mode mirrors this.
		if (ascending)
		{
			if (closestLarger != noValue)
			{
				poolIndex = closestLarger;
			}
			else if (closestSmaller != -1)
			{
				poolIndex = closestSmaller;
				ascending = false; // going downwards now
			}
			else return;
		}
		else
		{
			if (closestSmaller != -1)
			{
				poolIndex = closestSmaller;
			}
			else if (closestLarger != noValue)
			{
				poolIndex = closestLarger;
				ascending = true; // going upwards now
			}
			else return;
		}

		refreshPoolView();
	}

	/**
	 * Hook called after every placement and clear, including those made by undo and redo.
	 */
	public void onHistoryChanged()
	{
	}

	/**
	 * Reverses the entry at historyIndex without recording a new one: a placement is cleared, and
	 * a clear is placed again with its stored value. The index then moves back one. It returns
	 * unchanged when the history is empty or the index is out of range, such as -1 after
	 * everything has been undone.
	 */
	@Override
	public void undo()
	{

		if (history.size() < 1) return;
		if (historyIndex < 0 || historyIndex > history.size() - 1) return;

		// retrieve the current operation
		String op = history.elementAt(historyIndex);
		String temp[] = op.split("_");

		if (temp[0].equals("a"))
		{
			clearNumber(Integer.parseInt(temp[1]), Integer.parseInt(temp[2]), false);
		}
		else
		{ // cleared a number

			// The cell is empty at this point, so placeNumber places the value rather than
			// toggling it. The value comes from the entry, not from currentNumber.
			placeNumber(Integer.parseInt(temp[1]), Integer.parseInt(temp[2]), Integer.parseInt(temp[3]), false);
		}

		historyIndex--;
	}

	@Override
	public void redo()
	{
		// Redo applies the entry after historyIndex. A new action cuts off that tail, so redo then
		// has nothing left to apply.
		if (historyIndex + 1 >= history.size()) return;

		String op = history.elementAt(historyIndex + 1);
		String temp[] = op.split("_");

		if (temp[0].equals("a"))
		{
			placeNumber(Integer.parseInt(temp[1]), Integer.parseInt(temp[2]), Integer.parseInt(temp[3]), false);
		}
		else
		{
			clearNumber(Integer.parseInt(temp[1]), Integer.parseInt(temp[2]), false);
		}

		historyIndex++;
	}

	// reset the board to the puzzle's starting state
	@Override
	public void restartLevel()
	{
		// refill pool
		pool.removeAllElements();
		// Refills the pool with 1 to rows×columns; the clue values are removed again in the loop
		// below, so it ends as in onCreate.
		for (int i = 0; i < columns * rows; i++)
		{
			pool.add(i + 1);
		}

		RelativeLayout boardLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		// clear board
		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < columns; j++)
			{
				Cell cell = board[i][j];
				// editable cells
				if (cell.given && cell.value != 0)
				{
					cell.value = 0;
					TextView currentNumberText = (TextView) boardLayout.findViewWithTag(textTagBase + i * columns + j);
					currentNumberText.setText("");
				}

				if (!cell.given)
				{
					// from pool
					pool.remove((Integer) cell.value);
				}

				cell.colorRes = cell.given ? R.color.answer_number : R.color.question_number;

				if (j != columns - 1)
				{
					Cell cellRight = board[i][j + 1];
					// Lines touching an editable cell are hidden. Lines between two clue cells
					// stay, because those values do not change.
					if (cellRight.given || cell.given)
					{
						ImageView hLine = (ImageView) boardLayout.findViewWithTag(horizontalLineTagBase + j + i
								* columns);
						hLine.setVisibility(View.INVISIBLE);
					}
				}

				if (i != rows - 1)
				{
					Cell cellBelow = board[i + 1][j];
					if (cellBelow.given || cell.given)
					{
						ImageView vLine = (ImageView) boardLayout.findViewWithTag(verticalLineTagBase + j + i
								* columns);
						vLine.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		// corners
		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < columns; j++)
			{
				Cell cell = board[i][j];

				if (j != columns - 1 && i != rows - 1)
				{
					Cell cellRight = board[i][j + 1];
					Cell cellBelow = board[i + 1][j];
					Cell cellDiagonal = board[i + 1][j + 1];

					ImageView cornerView = (ImageView) boardLayout.findViewWithTag(cornerTagBase + j + i * columns);

					// Corners are recomputed only after all editable cells are zero, so a block's
					// bits never use a value that is about to be cleared.
					int bits = connectionBits(cell.value, cellRight.value, cellBelow.value, cellDiagonal.value);

					cornerView.setVisibility(bits != 0 ? View.VISIBLE : View.INVISIBLE);

					if (bits != 0) cornerView.setImageResource(connectorDrawable(bits));
				}
			}
		}

		// Index 0 is the smallest remaining number; the direction is left as it was.
		poolIndex = 0;
		// Moves made before the restart are dropped, so undo and redo cannot replay them.
		history.removeAllElements();
		historyIndex = -1;
		refreshPoolView();
	}

	/**
	 * Asks for confirmation; only OK restarts the level, and Cancel just closes the dialog.
	 */
	@Override
	public void restartOnClick(View v)
	{
		// ask restart or not
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getString(R.string.Restart_qn));
		alertDialog.setMessage(getString(R.string.Restart_msg));

		alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				restartLevel();
			}
		});
		alertDialog.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		alertDialog.show();
	}
}

/*
 * Loads a patchwork level from an asset, splits the board into regions bounded by walls, draws one
 * TextView per cell plus digit and clear buttons, and checks the player's entries. In onCreate the
 * level text fills board, the wall bits go into each Cell's edges, and assignGroups and
 * measureValueCount must run in that order before createButtons, which needs the final valueCount.
 * A touch selects a cell, and a button click then calls setNumber or clearCell. Each of these
 * updates the Cell and its TextView, found by tag, and pushes a snapshot. Undo and redo move
 * historyIndex through those snapshots and redraw from them.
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

public class GamePatchworkActivity extends GameBaseActivity {
	/*
	 *	patchwork
	 */
	final int tagBase = 200;
	final int buttonTagBase = 2000;
	/**
	 * Highest group id handed out by assignGroups, so the number of regions is groupCount+1.
	 */
	int groupCount;
	/**
	 * Digits run from 1 to valueCount; this sizes the count arrays in checkSolved and sets how
	 * many digit buttons there are.
	 */
	int valueCount = 4;
	
	/**
	 * Counts the cells of group 0 in a straight run from the top-left corner, stopping at the
	 * first cell outside the group; it needs the ids from assignGroups. Example: if group 0 covers
	 * the first four cells of row 0 and board[1][0] is in another group, count becomes 4.
	 */
	private void measureValueCount() {
		int count = 1;
		boolean vertical;
		// Whether board[1][0] shares group 0 decides if the run is read from board[i][0] or from
		// board[0][i].
		vertical = (board[1][0].group == 0);
		for (int i=1; i<columns; ++i) {
			if (vertical) {
				if (board[i][0].group==0)
					++count;
				else
					break;
			}
			else {
				if (board[0][i].group==0)
					++count;
				else 
					break;
			}
		}
		valueCount = count;
		System.out.println("rCount is " + count);
	}
	
	// Spreads the cell's group to neighbours not separated by an edge
	// (edge bits: 1 top, 2 bottom, 4 left, 8 right).
	private void propagateGroup(int ic, int ir) {
		Cell c0, c1;
		// The board is indexed [row][column], while this method takes (column, row).
		c0 = board[ir][ic];
		if (ir != 0) {
			if ((c0.edges&1) != 1) {
				c1 = board[ir-1][ic];
				// The group test keeps the flood from revisiting cells, and each recursive call
				// carries the id one step further until walls stop it.
				if (c1.group!=c0.group) {
					c1.group = c0.group;
					propagateGroup(ic,ir-1);
				}
			}
		}
		if (ic != 0) {
			if ((c0.edges&4) != 4) {
				c1 = board[ir][ic-1];
				if (c1.group!=c0.group) {
					c1.group = c0.group;
					propagateGroup(ic-1,ir);
				}
			}
		}
		if (ir != (rows-1)) {
			if ((c0.edges&2) != 2) {
				c1 = board[ir+1][ic];
				if (c1.group!=c0.group) {
					c1.group = c0.group;
					propagateGroup(ic,ir+1);
				}
			}
		}
		if (ic != (columns-1)) {
			if ((c0.edges&8) != 8) {
				c1 = board[ir][ic+1];
				if (c1.group!=c0.group) {
					c1.group = c0.group;
					propagateGroup(ic+1,ir);
				}
			}
		}
	}
	/**
	 * Clears every group to -1, then scans in row-major order; each unlabelled cell opens the next
	 * id and floods its region. Example: on a 2x2 board with walls right of both left cells, the
	 * left column gets 0, the right column gets 1, and groupCount ends at 1.
	 */
	private void assignGroups() {
		Cell c0;
		for (int i=0; i<columns; ++i) {
			for (int j=0; j<rows; ++j) {
				board[j][i].group = -1;
			}
		}
		groupCount = -1;
		for (int j=0; j<rows; ++j) {
			for (int i=0; i<columns; ++i) {
				c0 = board[j][i];
				if (c0.group == -1) {
					++groupCount;
					c0.group = groupCount;
					propagateGroup(i,j);
				}
			}
		}
	}
	
	@Override
	public void redo() {
		// Redo is possible only when a snapshot exists beyond historyIndex.
		if ((historyIndex+1)>=history.size()) 
			return;
		else {
			restoreState(false);
		}
	}
	@Override
	public void restartLevel() {
		Cell curCell;
		TextView tempTv;
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		for (int j=0; j<rows; ++j) {
			for (int i=0; i<columns; ++i) {
				curCell = board[j][i];
				if (curCell.given) {
					// Only cells marked given were blank in the puzzle, so they alone are cleared.
					tempTv = (TextView) mainLayout.findViewWithTag(tagBase+j*columns+i);
					curCell.value = 0;
					tempTv.setText("");
				}
			}
		}
		// The history starts again from the restarted board, as onCreate starts it, so that undo
		// cannot go past the restart.
		historyIndex = -1;
		history.removeAllElements();
		saveState(true);
	}
	@Override
	public void undo() {
		// Undo needs an earlier snapshot to return to, so index 0 or a history of fewer than two
		// entries does nothing.
		if (history.size()<2 || historyIndex<=0 
				|| historyIndex>(history.size()-1)) 
			return;
		else {
			restoreState(true);
		}
	}
	public void setNumber(int column, int row, int number) {
		// The click plays even when no cell is selected (column and row are -1) or the cell is
		// fixed.
		playSound(clickSoundId);
		if (column<0 || row<0 || number<0)
			return;
		Cell curCell;
		TextView tv;
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		curCell = board[row][column];
		// given marks cells that were blank in the level; digits supplied by the puzzle cannot be
		// changed.
		if (!curCell.given) return;
		tv = (TextView) mainLayout.findViewWithTag(tagBase+row*columns+column);
		tv.setText(""+number);
		curCell.value = number;
		// The snapshot must be saved before checkSolved, so the winning state is also in the
		// history.
		saveState(false);
		checkSolved();
	}
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int sizeIndex;
		int x1 = 0, y1 = 0;
		String[] s0;
		String s, s1, s2, s3, sIn;
		Display display;
		
		selectedColumn = -1;
		selectedRow = -1;
		// Initial digit count from the width; measureValueCount replaces it for every width except
		// 9.
		switch(columns) {
		case 6: case 9: 
			valueCount = 3;
			break;
		case 8:
			valueCount = 4;
			break;
		case 10:
			valueCount = 5;
			break;
		}

		Bundle bundle = getIntent().getExtras();
		sizeIndex = bundle.getInt("sizeIndex");
		s = PuzzleTypes.getFileName(levelSet);
		sIn = readAsset(s);
		// The asset holds one block per size separated by '$', then levels separated by ';'. Each
		// level has three comma fields: cell digits in row-major order (0 is blank), wall flags
		// between horizontal neighbours, and wall flags between vertical neighbours.
		s1 = sIn.split("\\$")[sizeIndex].split(";")[levelId];
		s1 = s1.trim();
		s0 = s1.split(",");
		s1 = s0[0];
		s2 = s0[1];
		s3 = s0[2];
		board = new Cell[rows][columns];
		for (int j=0; j<rows; ++j) {
			for (int i=0; i<columns; ++i) {
				board[j][i] = new Cell();
				board[j][i].value = s1.charAt(j*columns+i)-'0';
				board[j][i].edges = 0;
				// Blank cells become the editable ones.
				board[j][i].given = (board[j][i].value==0);
				board[j][i].group = 0;
			}
		}
		for (int j=0; j<s2.length(); ++j) {
			if (s2.charAt(j) == '1') {
				// s2 has columns-1 slots per row; with 6 columns, j=7 gives row 1, a wall between
				// columns 2 and 3.
				y1 = j/(columns-1);
				x1 = j%(columns-1);
				board[y1][x1].edges |= 8;
				board[y1][x1+1].edges |= 4;
			}
		}
		for (int j=0; j<s3.length(); ++j) {
			if (s3.charAt(j) == '1') {
				// s3 has one slot per cell for a wall below it; with 6 columns, j=7 marks the
				// bottom of row 1, column 1 and the top of row 2, column 1.
				y1 = j/columns;
				x1 = j%columns;
				board[y1][x1].edges |= 2;
				board[y1+1][x1].edges |= 1;
			}
		}
		// Groups must exist before measureValueCount and checkSolved read them.
		assignGroups();
		if (columns != 9) 
			measureValueCount();
		createButtons();
		saveState(true);
		
		/* Set board on screen */
		display = getWindowManager().getDefaultDisplay(); 
		x1 = display.getWidth();
		y1 = display.getHeight();

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		int gap, tempInt;
		RelativeLayout.LayoutParams lps1;
		View backView;
		// Cells sit on a pitch of cellSize+2 pixels. With a width of 480 and 6 columns, the
		// cell size is 64, the gap is 4 and the left offset is 42.
		cellSize = (int)((double)x1*0.9375/(columns+1));
		gap = x1 * 1 / 120;
		// Total board width in pixels, including the grey frame around the cells.
		tempInt = (cellSize+2)*columns + gap*4 + 2;
		boardLeft = (int)((double)(x1-tempInt)/2.0+gap*2+1.0D);
		boardTop = (int)((double)y1*0.12+gap*2+1.0D);
		// Centres the board vertically between the top offset and a bottom band of 135/480 of the
		// screen height kept for the buttons.
		boardTop += (y1 - boardTop - tempInt - y1*135/480)/2;
		backView = new View(this);
		// Grey backing view, larger than the grid on each side; it shows through the gaps between
		// cells as grid lines.
		lps1 = new RelativeLayout.LayoutParams((cellSize+2)*columns+gap*4+2, (cellSize+2)*rows+gap*4+2);
		lps1.leftMargin = boardLeft-gap*2-2;
		lps1.topMargin = boardTop-gap*2-2;
		backView.setLayoutParams(lps1);
		backView.setBackgroundColor(Color.rgb(0x56, 0x56, 0x56));
		mainLayout.addView(backView);
	
		int iWidth, iHeight, hTotal;
		int tempCt1;
		boolean wallLeft, wallRight, wallTop, wallBottom;
		Cell curCell;
		TextView tv;
		RelativeLayout.LayoutParams lps2;
		float fontSize;

		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/proN-w4-new.ttf");
		Resources resources = getResources();
		int fontId = R.dimen.font_board_10;
		switch (columns) {
		case 5: case 6:
			fontId = R.dimen.font_board_6;
			break;
		case 7:
			fontId = R.dimen.font_board_7;
			break;
		case 8:
			fontId = R.dimen.font_board_8;
			break;
		case 9:
			fontId = R.dimen.font_board_9;
		case 10:
			gap = x1/180;
		}
		fontSize = getResources().getDimension(fontId);
		for (int j=0; j<rows; ++j) {
			for (int i=0; i<columns; ++i) {
				curCell = board[j][i];
				wallLeft = ((curCell.edges&4)==4);
				wallRight = ((curCell.edges&8)==8);
				wallTop = ((curCell.edges&1)==1);
				wallBottom = ((curCell.edges&2)==2);
				// Each wall side shrinks the cell by gap and shifts it inward, so the grey shows
				// as a thick line. Example: cellSize 64, gap 4, walls left and top: the view is
				// 60x60 and starts 4 pixels right and down.
				tempCt1 = cellSize;
				if (wallLeft) tempCt1 -= gap;
				if (wallRight) tempCt1 -= gap;
				iWidth = tempCt1;
				tempCt1 = cellSize;
				if (wallTop) tempCt1 -= gap;
				if (wallBottom) tempCt1 -= gap;
				iHeight = tempCt1;
				tv = new TextView(this);
				tv.setTag(tagBase+i+j*columns);
				lps2 = new RelativeLayout.LayoutParams(iWidth, iHeight);
				hTotal = boardLeft+i*(cellSize+2);
				if (wallLeft) hTotal+=gap;
				lps2.leftMargin = hTotal;
				hTotal = boardTop+j*(cellSize+2);
				if (wallTop) hTotal+=gap;
				lps2.topMargin = hTotal;
				tv.setLayoutParams(lps2);
				tv.setGravity(Gravity.CENTER);
				// Editable cells use the answer colour and puzzle digits are black.
				if (curCell.given)
				{
					tv.setTextColor(resources.getColor(R.color.answer_number));
				}
				else
				{
					tv.setTextColor(0xff000000);
				}
				tv.setTypeface(typeFace, Typeface.BOLD); 
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
				tv.setText(""+(curCell.value==0?"":curCell.value));
				tv.setShadowLayer(0.01f, 2.0f, 2.0f, 0xffcccccc);
				// The colour is kept on the Cell so highlightCell can restore it.
				curCell.color = resources.getColor(R.color.answer_grid);
				tv.setBackgroundColor(curCell.color);
				mainLayout.addView(tv);
			}
		}
	}
	@Override
    public boolean onTouchEvent(MotionEvent event) {	
		if (solved) {
			return false;
		}
    	int x, y;
    	int s, t;
    	x = (int) event.getX();
    	y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            	// floorDiv sends touches left of or above the board to a negative index. Example:
            	// x - boardLeft = -10 with a pitch of 66 gives -1, which is rejected, whereas
            	// plain division would give 0.
            	s = Math.floorDiv(x - boardLeft, cellSize+2);
            	t = Math.floorDiv(y - boardTop, cellSize+2);
            	if (s<0 || t<0 || s>=columns || t>=rows) 
            		break;
    			// Must run before the selection fields change, because it uses the old selection
    			// to restore that cell's colour.
    			highlightCell(s, t);
            	// selectedColumn and selectedRow hold the selected column and row. -1 means no cell is
            	// selected yet.
            	selectedColumn = s;
            	selectedRow = t;
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
    	return false;
    }
	/**
	 * Solved means every cell is filled, no two orthogonal neighbours are equal, each row and
	 * column count of every digit equals rows/valueCount, and every region holds each digit
	 * exactly once. Example: 8 rows and 4 digits need each digit twice per line.
	 */
	public void checkSolved() {
		int[][] rowCounts, columnCounts, groupCounts;
		Cell curCell;
		int i2;
		int targetCount = rows / valueCount;
		boolean pass = true;
		rowCounts = new int[columns][valueCount];
		columnCounts = new int[columns][valueCount];
		groupCounts = new int[columns*rows][valueCount];
		for (int j=0; j<columns; ++j)
			for (int i=0; i<valueCount; ++i)
				rowCounts[j][i] = columnCounts[j][i] = 0;
		for (int j=0; j<(columns*rows); ++j) 
			for (int i=0; i<valueCount; ++i) 
				groupCounts[j][i] = 0;
		loop1:
		for (int j=0; j<rows; ++j) {
			for (int i=0; i<columns; ++i) {
				curCell = board[j][i];
				pass = pass && (curCell.value!=0);
				if (!pass) {
					break loop1;
				}
				if (i!=(columns-1))
					if (board[j][i+1].value==curCell.value) 
						pass = false;
				if (!pass) {
					break loop1;
				}
				if (j!=(rows-1))
					if (board[j+1][i].value==curCell.value) 
						pass = false;
				if (!pass) {
					break loop1;
				}
				// Digits from the buttons are 1..valueCount, so value-1 indexes the count arrays.
				i2 = curCell.value-1;
				++rowCounts[j][i2];
				++columnCounts[i][i2];
				++groupCounts[curCell.group][i2];
			}
		}
		loop2:
		for (int j=0; j<columns; ++j) {
			for (int i=0; i<valueCount; ++i) {
				if (!((rowCounts[j][i]==targetCount) && (columnCounts[j][i]==targetCount))) {
					pass = false;
					break loop2;
				}
			}
		}
		loop3:
		for (int j=0; j<(columns*rows/valueCount); ++j) {
			for (int i=0; i<valueCount; ++i) {
				if (!((groupCounts[j][i]==1))) {
					pass = false;
					break loop3;
				}
			}
		}
		
		if (pass) 
			showWinDialog();
	}
	/**
	 * Same as setNumber but writes 0; it does not check for a solution.
	 */
	public void clearCell(int column, int row) {
		playSound(clickSoundId);
		if (column<0 || row<0)
			return;
		Cell curCell;
		TextView tv;
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		curCell = board[row][column];
		if (!curCell.given) return;
		tv = (TextView) mainLayout.findViewWithTag(tagBase+row*columns+column);
		curCell.value = 0;
		tv.setText("");
		saveState(false);
	}
	public void highlightCell(int x, int y) {
		// Reselecting the same cell is a no-op.
		if (selectedColumn == x && selectedRow==y)
			return;
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		if (selectedColumn>=0 && selectedRow>=0) {
			((TextView) mainLayout.findViewWithTag(tagBase+selectedRow*columns+selectedColumn)).setBackgroundColor(board[selectedRow][selectedColumn].color);
		}
		((TextView) mainLayout.findViewWithTag(tagBase+y*columns+x)).setBackgroundColor(Color.YELLOW);
	}
	public void restoreState(boolean b) {
		TextView tv;
		// true steps back one snapshot, false steps forward one; every cell's value and text are
		// then rewritten from the snapshot.
		if (b)
			--historyIndex;
		else
			++historyIndex;
		String s0 = history.elementAt(historyIndex);
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		int i2, i3;
		for (int j=0; j<rows; ++j) {
			for (int i=0; i<columns; ++i) {
				i2 = j*columns + i;
				i3 = s0.charAt(i2) - '0';
				board[j][i].value = i3;
				tv = (TextView) mainLayout.findViewWithTag(tagBase+j*columns+i);
				tv.setText(""+(i3==0?"":i3));
			}
		}
	}
	/**
	 * History of board snapshots, one digit per cell in row-major order, so values must stay
	 * within 0..9. Saving drops any redo entries past historyIndex, appends the new state and keeps
	 * at most 50 entries by discarding the oldest.
	 */
	public void saveState(boolean bInitial) {
		String s0;
		Cell curCell;
		s0 = "";
		for (int j=0; j<rows; ++j) {
			for (int i=0; i<columns; ++i) {
				curCell = board[j][i];
				s0 += Integer.toString(curCell.value);
			}
		}
		while ((historyIndex+1)<history.size()) {
			int i0 = history.size();
			history.removeElementAt(i0-1);
		}
		history.add(s0);
		++historyIndex;
		// Example: with 50 entries and the index at 49, a save adds a 51st entry at index 50, then
		// the oldest is dropped and the index returns to 49.
		while (history.size()>50) {
			--historyIndex;
			history.removeElementAt(0);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void createButtons() {		
		int x, y;
		int buttonSize, s0, i2, i3;
		float textSize;
		Display display = getWindowManager().getDefaultDisplay(); 
		x = display.getWidth();
		y = display.getHeight();
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		// The button side is the smaller of the width and height scales; a 320x480 screen gives
		// 35.
		buttonSize = x*35/320;
		s0 = y*35/480;
		buttonSize = Math.min(buttonSize, s0);
		textSize = pxToDp(buttonSize)*0.5f;
		
		Button tempBtn;
		RelativeLayout.LayoutParams lps1;
		for (int i=0; i<valueCount; ++i) {
			// Buttons sit three per row: i2 is the row and i3 the column, so button 4 sits in the
			// second row, second column.
			i2 = i/3;
			i3 = i%3;
			tempBtn = new Button(this);
			lps1 = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
			lps1.leftMargin = x*(20+43*i3)/320;
			// Lower rows sit higher. On a 480-high screen with 35-pixel buttons, row 0 gets a
			// bottom margin of 15+70=85 and row 1 gets 10+35=45.
			lps1.bottomMargin = y*(5+5*(2-i2))/480+buttonSize*(2-i2);
			lps1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			tempBtn.setLayoutParams(lps1);
			tempBtn.setTag(buttonTagBase+i);
			tempBtn.setText(""+(i+1));
			tempBtn.setTextSize(textSize);
			tempBtn.setBackgroundDrawable(
					new PressTintLayerDrawable(new Drawable[] {getResources().getDrawable(R.drawable.btn_number)})
					);
			tempBtn.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	// The digit comes from the tag; tag 2002 enters 3.
		        	setNumber(selectedColumn, selectedRow, (Integer)v.getTag()-buttonTagBase+1);
		        }
		    });
			mainLayout.addView(tempBtn);
		}
		
		tempBtn = new Button(this);
		lps1 = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
		// The clear button sits at a fixed fraction of the screen, independent of valueCount.
		lps1.leftMargin = x*173/320;
		lps1.topMargin = y*395/480;
		tempBtn.setLayoutParams(lps1);
		tempBtn.setBackgroundDrawable(
				new PressTintLayerDrawable(new Drawable[] {getResources().getDrawable(R.drawable.btn_clear)})
				);
		tempBtn.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	clearCell(selectedColumn, selectedRow);
	        }
	    });
		mainLayout.addView(tempBtn);
	}
}

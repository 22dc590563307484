/*
 * Runs a number-path puzzle screen on a rows-by-columns grid that is solved when every cell
 * matches its stored solution. Given cells are fixed, and a link is drawn between orthogonal
 * neighbours whose numbers differ by one. onCreate parses the level text from an asset into board,
 * builds the control strip and the grid views, and keeps an ascending list of numbers still to
 * place; the current number is that list's entry at currentIndex. Tapping an empty cell places the
 * current number, tapping a filled one clears it, and tapping a given cell seeks the current
 * number near that clue's value. fillCell and clearCell share the view updates, the remaining list
 * and a history of string entries that undo and redo replay, while views are found again by
 * integer tags computed from grid coordinates.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.Collections;
import java.util.Vector;

public class GameNumberFlowActivity extends GameBaseActivity {
	
	/**
	 * Kept equal to remaining at currentIndex by refreshDisplay; it is -1 until the first refresh,
	 * and fillCell places nothing for a negative value.
	 */
	int currentNumber;
	/**
	 * Index into remaining; callers keep it within 0..remaining.size()-1 before refreshDisplay
	 * reads it.
	 */
	int currentIndex;
	/**
	 * Decides whether seeks and post-fill adjustments move toward larger or smaller remaining
	 * numbers, and which arrow image is shown.
	 */
	boolean ascending;
	/**
	 * Grid button tags that refreshDisplay last painted as neighbours, so the next refresh can
	 * repaint them; -1 means none.
	 */
	int lowerNeighbourTag;  //last lower neighbour
	int upperNeighbourTag;  //last upper neighbour
	/**
	 * Coordinates of the yellow-highlighted editable cell, or -1 when none; separate from
	 * selectedColumn/selectedRow, which track any tap.
	 */
	int selectedX; //for highlighting the current selection
	int selectedY;
	/**
	 * Numbers from 1 to rows*columns not yet on the board, in ascending order: they are built in
	 * order, removals keep that order, and clearCell re-sorts after adding one back.
	 */
	Vector<Integer> remaining;
	/**
	 * onCreate sets all three display options, and nothing in this class changes them afterwards.
	 */
	boolean highlightNeighbours;
	boolean showWallHints;
	boolean markWrongAnswers; //when placing a number to a wrong place, show mistake
	
	//tag for different views, to identify them in run time
	final int cellTextTagBase = 200; //field: y*columns+x+cellTextTagBase
	final int spareTagBase = 300;
	final int gridButtonTagBase = 400; //grid: y*columns+x+gridButtonTagBase
	final int spareTagBase2 = 500;      
	/**
	 * Each link is tagged by its left or upper cell, e.g. on 8 columns the link between (2,1) and
	 * (3,1) is 6000+2+8=6010.
	 */
	final int horizontalWallTagBase = 6000; //horizontal walls: y*columns+x+horizontalWallTagBase, x<columns-1
	/**
	 * On 8 columns the link below (3,1) is 8000+3+8=8011.
	 */
	final int verticalWallTagBase = 8000;   //vertical: y*columns+x+verticalWallTagBase, y<rows-1
	final int rewindButtonTag = 10001;
	final int stepBackButtonTag = 10002;
	final int stepForwardButtonTag = 10003;
	final int fastForwardButtonTag = 10004;
	final int currentNumberTag = 10005;
	final int directionArrowTag = 10006;
	final int spareTag = 10007;
	
	/**
	 * Sentinel larger than any index into remaining, used by seekToNumber to mean no candidate
	 * above.
	 */
	final int noSelectionIndex = 99999;
	
	/**
	 * Tags are decoded back to grid coordinates, e.g. 8 columns, tag 419 gives 19, so x=3, y=2.
	 * The previous tap is kept in selectedColumn (x) and selectedRow (y), which are read before being
	 * overwritten.
	 */
	public void boardGridTouched(View v)
	{
		Button b = (Button) v;
		int tag = (Integer) b.getTag();
		int oldX = selectedColumn;
		int oldY = selectedRow;
		tag -= gridButtonTagBase;
		int x = tag % columns;
		int y = tag / columns;
		Cell C = board[y][x];
		selectedRow = y;
		selectedColumn = x;
		// Any tap goes through highlightSelection, which colours only editable cells and drops the
		// highlight for given ones.
		highlightSelection(x, y);
		if (!C.editable)
		{
			// A second tap on the same given cell flips direction before the seek, so the current
			// number moves to the other side of that clue.
			if (oldX==x && oldY==y) ascending = !ascending; 
			seekToNumber(C.value);
		}
		else //editable cell
		{
			// fillCell toggles, so tapping a cell that already holds a value clears it whatever
			// the current number is.
			fillCell(x, y, currentNumber, true);
		}
	}
	
	public void changeCurrentIndex(View v)
	{
		// Once every number is placed there is nothing to step through, and the refresh is skipped
		// too.
		if (remaining.size()==0) return;
		int tag = (Integer) v.getTag();
		
		if (tag == rewindButtonTag)
		{
			// Jumps back five but never below 0, e.g. index 3 becomes 0.
			if (currentIndex>0) currentIndex = Math.max(0, currentIndex-5);
		}
		else if (tag == stepBackButtonTag)
		{
			if (currentIndex>0) currentIndex--;
		}
		else if (tag == stepForwardButtonTag)
		{
			if (currentIndex<remaining.size()-1) currentIndex++;
		}
		else if (tag == fastForwardButtonTag)
		{
			// Jumps forward five clamped to the last index, e.g. index 4 with 7 entries (last
			// index 6) becomes 6.
			if (currentIndex<remaining.size()-1) currentIndex=Math.min(currentIndex+5,remaining.size()-1);
		}
		else return;
		refreshDisplay();
	}
	
	@Override
	public void redo()
	{
		// The entry to redo sits right after historyIndex; with no such entry there is nothing to
		// redo.
		if (historyIndex+1>=history.size()) return;
		String s = history.elementAt(historyIndex+1);
		String[] entries = s.split("_");
		//Format: (a)_p1_p2_p3 : fill cell, x=p1, y=p2, value=p3
		//(c)_p1_P2_p3: clear cell, x=p1, y=p2, oldvalue=p3
		if (entries[0].equals("a")) //action: add
		{
			// Replayed with updateUndoStack false so the history is neither truncated nor
			// extended; historyIndex is then moved onto it.
			fillCell(Integer.parseInt(entries[1]), Integer.parseInt(entries[2]), Integer.parseInt(entries[3]), false);			
		}
		else //clear
		{
			// A redone clear needs only the coordinates; the stored value matters only to undo.
			clearCell(Integer.parseInt(entries[1]), Integer.parseInt(entries[2]), false);
		}
		// Advanced after the replay, because fillCell and clearCell with updateUndoStack false
		// leave historyIndex alone.
		historyIndex++;
	}
	
	@Override
	public void restartLevel()
	{
		// Rebuilds remaining as onCreate does: every number from 1 to rows*columns, minus the
		// given values removed during the scan below.
		remaining.removeAllElements();
		
		for(int i=0;i<columns*rows;i++) remaining.add(i+1);
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainLayout);
		for(int r=0;r<rows;r++)
		{
			for(int c=0;c<columns;c++)
			{
				Cell C = board[r][c];
				//clear value, except initial cells
				if (C.editable && C.value != 0)
				{
					C.value = 0;					
					TextView numberView = (TextView)layout.findViewWithTag(cellTextTagBase+r*columns+c);
					numberView.setText("");					
				}
				if (!C.editable) //initial cell
				{
					remaining.remove((Integer)C.value);
				}
				
				C.colorRes = (C.editable)? R.color.answer_number:R.color.question_number;
				
				// A link is hidden unless both its ends are given cells, so links between two
				// clues stay as buildBoard drew them.
				if (c!=columns-1 && (board[r][c+1].editable||C.editable))
				{
					//hide the link to the right neighbour
					ImageView v = (ImageView) layout.findViewWithTag(c+horizontalWallTagBase+r*columns);
					v.setVisibility(View.INVISIBLE);
				}
				if (r!=rows-1 && (board[r+1][c].editable||C.editable))
				{
					//hide the link to the lower neighbour
					ImageView v = (ImageView) layout.findViewWithTag(c+verticalWallTagBase+r*columns);
					v.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		//reset current number
		currentIndex = 0;
		// Moves made before the restart are dropped, so undo and redo cannot replay them.
		history.removeAllElements();
		historyIndex = -1;
		// refreshDisplay reads remaining and currentIndex, so it must run after both are reset.
		refreshDisplay();		
	}
	
	@Override
	public void undo()
	{
		// historyIndex points at the last applied entry; -1 means everything has been undone.
		if (history.size()<1 || historyIndex<0 || historyIndex>history.size()-1) return;
		// Reverses the entry at historyIndex: an add is undone by clearing, and a clear by
		// refilling with the value kept in the fourth field.
		String s = history.elementAt(historyIndex);
		String[] entries = s.split("_");
		//Format: (a)_p1_p2_p3 : add cell, x=p1, y=p2, value=p3
		//(c)_p1_P2_p3: clear cell, x=p1, y=p2, oldvalue=p3
		if (entries[0].equals("a")) //action: add
		{
			clearCell(Integer.parseInt(entries[1]), Integer.parseInt(entries[2]), false);
		}
		else //clear
		{
			fillCell(Integer.parseInt(entries[1]), Integer.parseInt(entries[2]), Integer.parseInt(entries[3]), false);
		}
		// Moved back after the replay so a later redo finds this entry at historyIndex+1.
		historyIndex--;
		return;
	}
	
	//this method assumes legal move
	public void fillCell(int x, int y, int value, boolean updateUndoStack)
	{
		// Negative coordinates are ignored; other coordinates must lie inside the board.
		if (x<0 || y<0) return;
		Cell C = board[y][x]; //target cell
		int oldValue = C.value;
		//clear or fill
		if (!C.editable) return;
		else if(oldValue!=0) //clear
		{
			clearCell(x, y, updateUndoStack);
			return;
		}
		else //fill
		{
			// A negative value, such as the -1 currentNumber holds before the first
			// refreshDisplay, places nothing.
			if (value<0) return;
			else //fill
			{
				C.value = value;
				C.colorRes = (markWrongAnswers && value != C.solution)?
						R.color.wrong_number : R.color.answer_number; //show it wrong if needed
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
				TextView number = (TextView)layout.findViewWithTag(cellTextTagBase+y*columns+x);
				//make the text visible
				number.setText(value+"");
				number.setVisibility(View.VISIBLE);
				number.setTextColor(this.getResources().getColor(C.colorRes));
				
				if (showWallHints) //display walls
				{
					// Checks the neighbours left, right, up and down; the first two use horizontal
					// links and the last two vertical ones.
					for(int i=0;i<4;i++)
					{
						boolean horizontal = (i<2);
						int nx, ny; //neighbour coordinates
						switch(i)
						{
						case 0: nx=x-1; ny=y; break;
						case 1: nx=x+1; ny=y; break;
						case 2: nx=x; ny=y-1; break;
						case 3: nx=x; ny=y+1; break;
						default: nx=x; ny=y; break;
						}
						if (nx<0 || ny<0 || nx>=columns || ny>=rows) continue; //out of bound no line
						int neighbourValue = board[ny][nx].value;
						// A link shows only when the neighbour, given or filled, holds a number
						// exactly one apart, e.g. placing 7 beside 6 or 8.
						if (neighbourValue==0 || Math.abs(neighbourValue-value)!=1) continue;
						//neighbour connected, draw line
						ImageView gridline = (ImageView)layout.findViewWithTag(
								(horizontal?horizontalWallTagBase:verticalWallTagBase)+
								Math.min(nx, x)+Math.min(ny, y)*columns);
						// The tag takes the smaller coordinates, so the link is found under the
						// left or upper cell: x=3, y=2 with left neighbour x=2 on 8 columns gives
						// 6000+2+16=6018.
						gridline.setVisibility(View.VISIBLE);
					}
				}
				
				// The Integer cast makes this remove by value; a plain int would remove by index.
				remaining.remove((Integer)value);
				
				//after filling, adjust current index:
				//keep it in range, in descending mode step back to the next smaller number
				if (remaining.size()>0)
				{
					// Example: remaining [3,5,8,9] at index 2 (8); after placing 8 the list is
					// [3,5,9], and index 2 now names 9, the next larger number, which suits
					// ascending mode.
					if (currentIndex>=remaining.size()) currentIndex = remaining.size()-1;
					// In descending mode the 9 is passed over: the loop walks back while the entry
					// exceeds the placed value and stops on 5 at index 1.
					if (!ascending) while(currentIndex>0 && remaining.elementAt(currentIndex)>value) currentIndex--;
				}
				
				refreshDisplay(); //fix upper/lower neighbours, current number, and arrow
				
				//record entry if necessary
				if (updateUndoStack)
				{
					while(historyIndex+1<history.size()) history.removeElementAt(history.size()-1);
					//add cell
					String s = "a_" + x + "_" + y + "_" + value;
					// Any redo entries beyond historyIndex are dropped first, so a new move ends
					// the redo chain; entries look like a_3_2_17.
					history.add(s);
					historyIndex++;
				}
				// onStateChanged is empty in this class; checkCompletion runs after the views are
				// updated and may open the win dialog.
				onStateChanged();
				checkCompletion();
				return;
			}			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// -1 means no neighbour highlight and no selection yet.
		lowerNeighbourTag = upperNeighbourTag = selectedX = selectedY = -1;
		remaining = new Vector<Integer>();
		currentNumber = -1;
		currentIndex = 0;
		ascending = true;
		highlightNeighbours = true;
		showWallHints = true;
		markWrongAnswers = false;
		
		// Controls are created first because refreshDisplay, called at the end, looks up the
		// current-number label and the arrow by tag.
		createControls();
		
		//decide which level to read
		Bundle extra = getIntent().getExtras();
		// Picks the size group inside the level asset; the intent must carry this extra.
		int sizeIndex = extra.getInt("sizeIndex");
		
		//read level	
		String baseString = PuzzleTypes.getFileName(levelSet);
		String string = readAsset(baseString);
		//Format: size groups separated by '|', difficulty groups by '#', levels by ';'
		
		String[] sizeGroups = string.split("\\|");
		string = sizeGroups[sizeIndex];
			
		//get group of particular difficulty
		String[] diffGroups = string.split("#");
		//20 levels per difficulty group
		string = diffGroups[levelId/20];
		// Example: levelId 25 reads difficulty group 1 and field 25%20+2=7 of its ';'-separated
		// fields, so fields 0 and 1 are never read as levels.
		String[] details = string.split(";");
		int ll = levelId%20+2;
		String details2 = details[ll];
		details2 = details2.trim();
		
		// The level holds rows lines of puzzle followed by rows lines of solution, each with
		// columns space-separated entries, '.' marking an empty cell.
		String[] lines = details2.split("\n");
		System.out.println("lines count = "+lines.length);
		// rows and columns must already hold this level's size, since the parsing below indexes by
		// them.
		board = new Cell[rows][columns];
		for (int i=0;i<rows;i++)
		{
			//Numbers        
			String puzzleLine = lines[i].trim();
			//Solution
			String solutionLine = lines[i+rows].trim();
			String[] puzzleLineNumbers = puzzleLine.split(" ");
			String[] solutionLineNumbers = solutionLine.split(" ");
			for (int j=0;j<columns;j++)
			{	
				board[i][j] = new Cell();
				
				board[i][j].value = puzzleLineNumbers[j].equals(".")?0 : Integer.parseInt(puzzleLineNumbers[j]);
				// A cell is editable exactly when the puzzle leaves it empty.
				board[i][j].editable = board[i][j].value==0? true : false;
				board[i][j].colorRes = (board[i][j].editable)? R.color.answer_number:R.color.question_number;
				board[i][j].solution = Integer.parseInt(solutionLineNumbers[j]);
				board[i][j].state = 0;
			}
		}
		
		// Same rebuild as restartLevel, leaving the numbers not given by the puzzle in ascending
		// order.
		for(int i=0;i<columns*rows;i++) remaining.add(i+1);
		for(int r=0;r<rows;r++)
		{
			for(int c=0;c<columns;c++)
			{
				int v = board[r][c].value;
				if (v!=0)
				{
					remaining.remove((Integer)v);
				}
			}
		}
		
		//build the board views
		Display d = getWindowManager().getDefaultDisplay();
		// board must be filled first, because buildBoard colours and labels each cell from it.
		buildBoard(d.getWidth(), d.getHeight(), details2);
		refreshDisplay();
	} 
	
	public void showResult()
	{
		Resources res = this.getResources();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
		int mistakeCounter = 0;
		for(int i=0;i<rows;i++)
		{
			for(int j=0;j<columns;j++)
			{
				Cell C = board[i][j];
				// Given cells are skipped; only the player's answers are recoloured.
				if (!C.editable) continue;
				boolean correct = C.value==C.solution;
				// An empty cell is never correct but is not counted as a mistake; its wrong colour
				// has no visible effect on empty text.
				if (!correct && C.value != 0) mistakeCounter++;

				TextView number = (TextView)layout.findViewWithTag(cellTextTagBase+i*columns+j);
				int color = (correct)? R.color.answer_number:R.color.wrong_number; 
				C.colorRes = color;
				number.setTextColor(res.getColor(color));
			}
		}
		
		AlertDialog.Builder a = new AlertDialog.Builder(this);
		AlertDialog ad = a.create();
		ad.setTitle(getString(R.string.Alert));
		ad.setMessage(mistakeCounter==0 ? getString(R.string.All_correct) :
			(getString(R.string.There_are)+" "+mistakeCounter+" "+getString(R.string.Mistakes)));
		ad.setButton(getString(R.string.ok),
			new DialogInterface.OnClickListener()
			{
				// OK only dismisses the dialog.
				public void onClick( DialogInterface dialog, int i) { }					
			});
		ad.show();	 
	}
	
	public void checkCompletion()
	{
		for(int i=0;i<rows;i++)
		{
			for(int j=0;j<columns;j++)
			{
				Cell C = board[i][j];
				// Any cell that differs from its solution, including an empty one, ends the check
				// early, so the win dialog needs a completely and correctly filled board.
				if (C.value != C.solution) return;
			}
		}
		//won if no incorrect
		showWinDialog();
	}
	
	public void clearCell(int x, int y, boolean updateUndoStack)
	{
		if (x<0 || y<0) return;
		Cell C = board[y][x]; //target cell
		int currentValue = C.value;
		//clear or fill
		if (!C.editable) return; //can't touch question area
		else if(currentValue!=0) //clear
		{
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
			TextView number = (TextView)layout.findViewWithTag(cellTextTagBase+y*columns+x);
			number.setText(" ");
			C.value = 0;
			//clear walls
			for(int i=0;i<4;i++)
			{
				boolean horizontal = (i<2);
				int nx, ny; //neighbour coordinates
				switch(i)
				{
				case 0: nx=x-1; ny=y; break;
				case 1: nx=x+1; ny=y; break;
				case 2: nx=x; ny=y-1; break;
				case 3: nx=x; ny=y+1; break;
				default: nx=x; ny=y; break;
				}
				if (nx<0 || ny<0 || nx>=columns || ny>=rows) continue; //out of bound no line
				
				//clear wall
				ImageView gridline = (ImageView)layout.findViewWithTag(
						(horizontal?horizontalWallTagBase:verticalWallTagBase)+
						Math.min(nx, x)+Math.min(ny, y)*columns);
				// All four links touching the cell are hidden whether or not they were shown;
				// links between other cells are left alone.
				gridline.setVisibility(View.INVISIBLE);
			}
			
			// The number goes back into remaining, and the re-sort keeps indexes in ascending
			// value order.
			remaining.add((Integer)currentValue);
			Collections.sort(remaining); 

			//descending case, the current number should be kept unchanged
			if ((!ascending) && currentValue<currentNumber && (currentIndex<(remaining.size()-1))) currentIndex++;
			
			// Descending example: remaining [3,5,9] at index 1 (5); clearing 4 gives [3,4,5,9],
			// and the increment moves the index to 2 so 5 stays current. Ascending mode makes no
			// shift, so clearing a smaller number makes it current.
			refreshDisplay();
			
			//record entry if necessary
			if (updateUndoStack)
			{
				while(historyIndex+1<history.size()) history.removeElementAt(history.size()-1);
				//add cell
				String s = "c_" + x + "_" + y + "_" + currentValue;
				// Records the removed value so undo can put it back; as in fillCell, pending redo
				// entries are dropped first.
				history.add(s);
				historyIndex++;
			}
			// Unlike fillCell, no completion check follows a clear.
			onStateChanged();
			return;
		}			
	}
	
	@Override
	public void restartOnClick(View v)
	{
		AlertDialog.Builder a = new AlertDialog.Builder(this);
		AlertDialog ad = a.create();
		ad.setTitle(getString(R.string.Restart_qn));
		ad.setMessage(getString(R.string.Restart_msg));
		ad.setButton(getString(R.string.ok),
			new DialogInterface.OnClickListener()
			{
				public void onClick( DialogInterface dialog, int i) 
				{ 
					// Only OK restarts; cancel leaves the board and history unchanged.
					restartLevel();
				}					
			});
		ad.setButton2(getString(R.string.cancel),
				new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int i) 
					{ }					
				});
		ad.show();	  
	}
	
	public void buildBoard(int screenWidth, int screenHeight, String details)
	{
		// Example: a 480-wide screen with 8 columns gives 480*0.9375/9 = 50 px cells and
		// totalWidth = 52*8+6 = 422.
		int cellSize = (int)(screenWidth * 0.9375 / (columns+1));
		int spacing = 2;
		int totalWidth = (cellSize+spacing)*columns+6;
		
		//board origin: centred horizontally, placed between top area and controls
		boardLeft = (int)((screenWidth-totalWidth)/2.0+2+1.0);
		boardTop = (int)(screenHeight*0.15+2+1.0);
		// On an 800-high screen: boardTop = 120+3 = 123 and remainingHeight = 800-123-422-225 =
		// 30, so the board moves down 15 px; totalWidth stands in for the board height here.
		int remainingHeight = screenHeight - boardTop - totalWidth - (screenHeight*135/480);
		boardTop += remainingHeight/2;
				
		//detect clicks
		OnClickListener boardGridClicked = new OnClickListener()
		{
			public void onClick(View v) { boardGridTouched(v); }
		};
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainLayout);
		
		//draw a border around play zone
		View borderView = new View(this);
		// The grey border is added before the buttons, slightly larger than the cell area, so it
		// shows through the 2 px gaps as grid lines.
		LayoutParams lp = new LayoutParams(totalWidth,
				(cellSize+spacing)*rows+6);
		lp.leftMargin = boardLeft-2-spacing;
		lp.topMargin = boardTop-2-spacing;
		borderView.setLayoutParams(lp);
		borderView.setBackgroundColor(Color.rgb(86, 86, 86));
		layout.addView(borderView);
		
		Typeface gridFont = Typeface.createFromAsset(getAssets(), "fonts/proN-w4-new.ttf");
		
		Resources res = this.getResources();
		for(int j=0;j<rows;j++)
		{
			for(int i=0;i<columns;i++)
			{
				Cell C = board[j][i];
				
				Button b = new Button(this);
				lp = new LayoutParams(cellSize,cellSize);
				lp.leftMargin = boardLeft+(cellSize+spacing)*i;
				lp.topMargin = boardTop+(cellSize+spacing)*j;
				// Tags follow gridButtonTagBase+x+y*columns, which boardGridTouched decodes back
				// into coordinates.
				b.setTag(gridButtonTagBase+i+j*columns);
				b.setLayoutParams(lp);
				b.setOnClickListener(boardGridClicked);
				b.setBackgroundColor(res.getColor(C.editable? R.color.answer_grid :R.color.question_grid));
				layout.addView(b);
			}
		}
		
		//links between neighbouring cells
		for(int j=0;j<rows;j++)
		{
			for(int i=0;i<columns;i++)
			{
				Cell C = board[j][i];
				Cell neighbour;
				ImageView line;
				// Only cells outside the last column get a horizontal link, and only cells outside
				// the last row a vertical one.
				if (i!=columns-1)
				{
					neighbour = board[j][i+1];				
					line = new ImageView(this);
					// The line is 10 px thick and cellSize+10 long, starting 5 px before this
					// cell's centre, so it reaches past the next cell's centre, which lies
					// cellSize+2 away.
					lp = new LayoutParams(cellSize+10,10); 
					lp.leftMargin = boardLeft+(cellSize+spacing)*i+cellSize/2
							-5;
					lp.topMargin = boardTop+(cellSize+spacing)*j+cellSize/2
							-5;
					line.setLayoutParams(lp);
					line.setTag(horizontalWallTagBase+i+columns*j);
					// At load, only neighbours that are both non-zero and one apart are linked,
					// the same rule fillCell applies later.
					boolean connected = showWallHints &&
							Math.abs(C.value-neighbour.value)==1 && C.value!=0 && neighbour.value!=0;
					line.setVisibility(connected? View.VISIBLE:View.INVISIBLE);
					line.setImageResource(R.drawable.numbrix_hline);
					layout.addView(line);
				}
				if (j!=rows-1)
				{
					neighbour = board[j+1][i];				
					line = new ImageView(this);
					lp = new LayoutParams(10,cellSize+10); 
					lp.leftMargin = boardLeft+(cellSize+spacing)*i+cellSize/2
							-5;
					lp.topMargin = boardTop+(cellSize+spacing)*j+cellSize/2
							-5;
					line.setLayoutParams(lp);
					line.setTag(verticalWallTagBase+i+columns*j);
					boolean connected = showWallHints &&
							Math.abs(C.value-neighbour.value)==1 && C.value!=0 && neighbour.value!=0;
					line.setVisibility(connected? View.VISIBLE:View.INVISIBLE);
					line.setImageResource(R.drawable.numbrix_vline);
					layout.addView(line);
				}
			}
		}	
		
		// Board font size is chosen by column count; counts other than 6 to 9 use font_board_10.
		int rid = R.dimen.font_board_10;
		switch(columns)
		{
		case 6: rid = R.dimen.font_board_6; break;
		case 7: rid = R.dimen.font_board_7; break;
		case 8: rid = R.dimen.font_board_8; break;
		case 9: rid = R.dimen.font_board_9; break;
		}
		float fontsize = getResources().getDimension(rid);
		
		//Then, texts
		for(int j=0;j<rows;j++)
		{
			for(int i=0;i<columns;i++)
			{				
				Cell C = board[j][i];
				// Texts are added after the buttons and links, so they are drawn over them.
				TextView tv = new TextView(this);
				tv.setTag(cellTextTagBase+i+columns*j);
				lp = new LayoutParams(cellSize, cellSize);
				lp.leftMargin = boardLeft+(cellSize+spacing)*i;
				lp.topMargin = boardTop+(cellSize+spacing)*j;
				tv.setLayoutParams(lp);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(res.getColor(C.colorRes));
				tv.setTypeface(gridFont, Typeface.BOLD);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsize);
				
				int v = C.value;
				tv.setText(v==0? "" : String.valueOf(v));
				//draw a shadow
				tv.setShadowLayer(0.01f, 2.0f, 2.0f, Color.LTGRAY);
				layout.addView(tv);
			}
		}		
	}
	
	public void highlightSelection(int x, int y)
	{
		// Re-tapping the highlighted cell does nothing; a given cell never becomes
		// selectedX/selectedY, so tapping one always runs the rest.
		if (selectedX==x && selectedY==y) return;
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
		// The old highlight goes back to its normal grid colour before the new cell is painted.
		if (selectedX>=0 && selectedY>=0)
		{
			Cell oldCell = board[selectedY][selectedX];
			Button oldButton = (Button)layout.findViewWithTag(gridButtonTagBase+selectedX+selectedY*columns);
			oldButton.setBackgroundColor(this.getResources().getColor(oldCell.editable?R.color.answer_grid :R.color.question_grid));
		}
		
		Cell newCell = board[y][x];
		if (newCell.editable)
		{
			Button currentButton = (Button)layout.findViewWithTag(gridButtonTagBase+x+y*columns);
			currentButton.setBackgroundColor(Color.YELLOW);
			selectedX = x;
			selectedY = y; //new selection
		}
		else
		{
			// Given cells are never highlighted, and tapping one removes any highlight.
			selectedX = selectedY = -1; //no selection
		}
	}
	
	public void refreshDisplay()
	{
		RelativeLayout layout=(RelativeLayout) findViewById(R.id.mainLayout);
		TextView number=(TextView)layout.findViewWithTag(currentNumberTag);
		// With nothing left the label is blanked, and currentNumber keeps its last value for the
		// neighbour search below.
		if (remaining.size()==0){number.setText("");}
		else
		{
			//fill in current index and arrow
			currentNumber =  remaining.elementAt(currentIndex);
			number.setText(currentNumber+"");
			ImageView arrow =(ImageView)layout.findViewWithTag(directionArrowTag);
			int v = ascending? R.drawable.small_up : R.drawable.small_down;
			arrow.setImageResource(v);
		}
		
		if (highlightNeighbours) //highlight upper/lower neighbour
		{
			Resources res = this.getResources();
			//clear the lowerNeighbourTag first, if any
			if (lowerNeighbourTag!=-1)
			{
				Button lowerButton = (Button)layout.findViewWithTag(lowerNeighbourTag);
				lowerButton.setBackgroundColor(res.getColor(R.color.question_grid));
			}
			if (upperNeighbourTag!=-1)
			{
				Button upperButton = (Button)layout.findViewWithTag(upperNeighbourTag);
				upperButton.setBackgroundColor(res.getColor(R.color.question_grid));
			}
			
			int bestLower = -1; //remember last nearest lower/upper neighbour
			int bestUpper = columns*rows+1;
			int nlTag=-1, nupTag=-1;
			// Scans given cells for the largest value below currentNumber and the smallest above
			// it, e.g. clues 4, 9 and 15 with current 10 mark 9 as lower and 15 as upper.
			for(int j=0;j<rows;j++)
			{
				for(int i=0;i<columns;i++)
				{
					Cell C = board[j][i];
					if (!C.editable)
					{
						if (C.value<currentNumber && C.value>bestLower)
						{
							bestLower = C.value;
							nlTag = gridButtonTagBase+i+j*columns;
						}
						else if (C.value>currentNumber && C.value<bestUpper)
						{
							bestUpper = C.value;
							nupTag = gridButtonTagBase+i+j*columns;
						}
					}
				}
			}
			
			// When no clue exists on a side, nothing is painted for that side.
			if (nlTag!=-1)
			{
				Button lowerCell = (Button)layout.findViewWithTag(nlTag);
				lowerCell.setBackgroundColor(res.getColor(R.color.neighbour_grid));
				lowerNeighbourTag = nlTag;
			}
			if (nupTag!=-1)
			{
				Button upperCell = (Button)layout.findViewWithTag(nupTag);
				upperCell.setBackgroundColor(res.getColor(R.color.neighbour_grid));
				upperNeighbourTag = nupTag;
			}
			
		}		
	}
	
	public void onStateChanged() {}
	
	public void seekToNumber(int nn)
	{
		if (remaining.size()==0) return;
		//ascending: jump to the first remaining number >= nn, else to the last one <= nn
		//descending: the other way round; switch direction on fallback, no move if none
		
		//indices of the candidates; remaining is sorted, so comparing against the index works
		int rangeH = noSelectionIndex; //empty room: -1(L), noSelectionIndex(H), so will never qualify
		int rangeL = -1;
		
		// Example: remaining [3,5,9,12] and a tapped clue of 7 leave rangeL at index 1 (5) and
		// rangeH at index 2 (9).
		for(int j=0;j<remaining.size();j++)
		{
			int v = remaining.elementAt(j);
			if (v<=nn && v>rangeL) rangeL = j;
			if (v>=nn && v<rangeH) rangeH = j;
		}
		
		if (ascending)
		{
			// noSelectionIndex marks that no larger value exists.
			if (rangeH!=noSelectionIndex) currentIndex=rangeH;
			else if (rangeL!=-1)
			{
				//switch to descending
				currentIndex=rangeL;
				// In the example, a tapped 13 finds no larger number, so the seek falls back to 12
				// and turns descending.
				ascending = false;
			}
			else return; //no move
		}
		else //descending
		{
			if (rangeL!=-1) currentIndex=rangeL;
			else if (rangeH!=noSelectionIndex) 
			{
				//switch to ascending
				currentIndex=rangeH;
				ascending = true;
			}
			else return; //no move
		}
		refreshDisplay();
	}
	
	public void createControls()
	{
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
		
		Typeface numberFont = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");
		
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		int screenWidth = d.getWidth();
		int screenHeight = d.getHeight();
		//add 4 buttons: <<, <, >, >>
		float textSize = this.getResources().getDimension(R.dimen.font_diff);
		//<<
		Button b = new Button(this);
		// Sizes and positions are fractions of a 320x480 reference screen, e.g. on 480x800 this
		// button is 52x41 px at (22, 650).
		LayoutParams lp = new LayoutParams(screenWidth*35/320, screenHeight*25/480);
		lp.leftMargin = screenWidth*15/320;
		lp.topMargin = screenHeight*390/480;
		b.setLayoutParams(lp);
		b.setTag(rewindButtonTag);
		b.setText("<<");
		b.setTextColor(Color.WHITE);
		b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		Drawable[] g = new Drawable[1];
		g[0] = this.getResources().getDrawable(R.drawable.btn_bgn2);
		b.setBackgroundDrawable(new PressTintLayerDrawable(g));
		// One listener serves all four stepping buttons; changeCurrentIndex tells them apart by
		// tag.
		OnClickListener buttonListener = new OnClickListener()
		{
			public void onClick(View v) {changeCurrentIndex(v); }
		};
		b.setOnClickListener(buttonListener);
		layout.addView(b);
		
		//<
		b = new Button(this);
		lp = new LayoutParams(screenWidth*35/320, screenHeight*25/480);
		lp.leftMargin = screenWidth*60/320;
		lp.topMargin = screenHeight*390/480;
		b.setLayoutParams(lp);
		b.setTag(stepBackButtonTag);
		b.setTextColor(Color.WHITE);
		b.setText("<");
		b.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{this.getResources().getDrawable(R.drawable.btn_bgn2)}));
		b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		b.setOnClickListener(buttonListener);		
		layout.addView(b);
		
		//>
		b = new Button(this);
		lp = new LayoutParams(screenWidth*35/320, screenHeight*25/480);
		lp.leftMargin = screenWidth*164/320;
		lp.topMargin = screenHeight*390/480;
		b.setLayoutParams(lp);
		b.setTag(stepForwardButtonTag);
		b.setTextColor(Color.WHITE);
		b.setText(">");
		b.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{this.getResources().getDrawable(R.drawable.btn_bgn2)}));
		b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		b.setOnClickListener(buttonListener);		
		layout.addView(b);
		
		//>>
		b = new Button(this);
		lp = new LayoutParams(screenWidth*35/320, screenHeight*25/480);
		lp.leftMargin = screenWidth*208/320;
		lp.topMargin = screenHeight*390/480;
		b.setLayoutParams(lp);
		b.setTag(fastForwardButtonTag);
		b.setText(">>");
		b.setTextColor(Color.WHITE);
		b.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{this.getResources().getDrawable(R.drawable.btn_bgn2)}));
		b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);		
		b.setOnClickListener(buttonListener);		
		layout.addView(b);
		
		float numberFontSize = textSize;
		TextView number = new TextView(this);
		// This text is replaced by the current number on the first refreshDisplay.
		number.setText("100");
		lp = new LayoutParams(screenWidth*43/320, screenHeight*21/480);
		lp.leftMargin = screenWidth*107/320;
		lp.topMargin = screenHeight*394/480;
		number.setLayoutParams(lp);
		number.setTag(currentNumberTag);
		number.setGravity(Gravity.CENTER);
		number.setTypeface(numberFont, Typeface.BOLD);
		number.setTextColor(Color.BLACK);
		number.setBackgroundColor(Color.rgb(176, 196, 222));
		number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, numberFontSize);
		layout.addView(number);
		
		//add arrow
		ImageView arrow = new ImageView(this);
		// Starts as the up arrow; refreshDisplay swaps it to match ascending.
		arrow.setImageResource(R.drawable.small_up);
		lp = new LayoutParams(screenWidth*10/320, screenHeight*10/480);
		lp.leftMargin = screenWidth*146/320;
		lp.topMargin = screenHeight*390/480;
		arrow.setLayoutParams(lp);
		arrow.setTag(directionArrowTag);
		layout.addView(arrow);
		
		//Add check button
		b = new Button(this);
		lp = new LayoutParams(screenWidth*70/320, screenHeight*27/480);
		lp.leftMargin = screenWidth*15/320;
		lp.topMargin = screenHeight*430/480;
		b.setLayoutParams(lp);
		b.setText("Check");
		b.setTextColor(Color.WHITE);
		b.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{this.getResources().getDrawable(R.drawable.btn_bgn2)}));
		b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		OnClickListener checkListener = new OnClickListener()
		{
			// Check recolours the answers and reports the count of wrong entries, leaving the game
			// running.
			public void onClick(View v) {showResult(); }
		};
		b.setOnClickListener(checkListener);
		layout.addView(b);		
	}
}

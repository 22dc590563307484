/*
 * Runs one Mathrax level on screen: onCreate reads the level from an asset and builds a Cell grid
 * of givens, answers and corner hints, then lays out cell and hint views, while buildControls adds
 * digit buttons and a clear button. A touch picks a cell through highlightCell and
 * selectedColumn/selectedRow, and the buttons write into that selection through inputNumber or
 * clearCell. Each change is saved as a digit string in history, which undo and redo walk through
 * loadHistory, and which restartLevel resets. Cell views are found again by tag, so every tag
 * formula here must match the one used when building.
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

/**
 * Mathrax board: each cell takes a digit 1..columns. Cells with a given digit stay fixed. Hints
 * sit on the corners shared by four cells. selectedColumn and selectedRow hold the selected column and
 * row, and -1 means nothing is selected.
 */
public class GameMathraxActivity extends GameBaseActivity {
	/**
	 * Cell views are tagged cellTagBase + row * columns + column and digit buttons buttonTagBase +
	 * index, so on a 9x9 board the cell tags run 200..280 and stay clear of the button tags.
	 */
	final int cellTagBase = 200;
	final int buttonTagBase = 2000;	
	
    @Override
    public void redo() {
    	// Redo needs a later state in history after historyIndex.
    	if ( historyIndex + 1 >= history.size())
    		return;
    	
    	loadHistory(false);
    }

    @Override
    public void restartLevel() {
		Cell c;
		TextView t;
		
		for ( int i = 0; i < rows; i++ )
			for ( int j = 0; j < columns; j++ )
			{
				c = board[i][j];
				// Only editable cells are cleared; givens keep their value and text.
				if ( c.editable ) {
					t = (TextView)((RelativeLayout)findViewById(R.id.mainLayout)).findViewWithTag(cellTagBase + i * columns + j);						
					c.value = 0;
					t.setText("");
				}
			}
		
		// History starts anew from the cleared board, as in onCreate.
		historyIndex = -1;
		history.removeAllElements();
		saveHistory(true);
    }
  
    @Override
    public void undo() {
    	// Undo needs at least two states and an earlier entry before historyIndex.
    	if ( history.size() < 2 )
    		return;
    	if ( historyIndex <=0 )
    		return;
    	if ( historyIndex > history.size() -1 )
    		return;
    	
    	loadHistory(true);
    }
    
	public void inputNumber(int x, int y, int value) {
		playSound(clickSoundId);
		
		// selectedColumn and selectedRow are -1 when nothing is selected, so a button press with
		// no selection stops here, after the click sound has played.
		if ( x < 0 || y < 0 || value < 0 )
			return;
		
		// board is indexed [row][column], so y picks the row and x the column.
		Cell c = board[y][x];
		if ( c.editable == false )
			return;
		
		TextView t = (TextView)((RelativeLayout)findViewById(R.id.mainLayout)).findViewWithTag(cellTagBase + y * columns + x);
		
		t.setText("" + value);
		c.value = value;
		// The move is recorded before checkSolved, so history already holds the solved board when
		// the win dialog is shown.
		saveHistory(false);
		checkSolved();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int		i, j;
		String	s1;
		String[] tokens;
		Display display;
		int     displayWidth, displayHeight;		
	
		selectedColumn = -1;
		selectedRow = -1;
				
		// buildControls reads columns, so that field must already be set when it runs; it does not
		// touch board, which is built below.
		buildControls();
		
	    Bundle extras = getIntent().getExtras();
        int sizeIndex = extras.getInt("sizeIndex");
		String data = PuzzleTypes.getFileName(this.levelSet);
		data = readAsset(data);
		
		tokens = data.split("#");
		data = tokens[sizeIndex];
		tokens = data.split("\\$");
		data = tokens[levelId / 20].split("\n")[levelId % 20 + 2].trim();
		
		// A level line holds rows*columns given characters ('.' for an empty cell), then
		// rows*columns answer digits, then the hints split by '|'; the -1 limit keeps empty
		// tokens, so a corner with no hint still takes its slot.
		String clues = data.substring(rows * columns * 2);
		tokens = clues.split("\\|", -1);
		
		board = new Cell[rows][columns];
		for ( i = 0; i < rows; i++ )
			for ( j = 0; j < columns; j++ ) {
				board[i][j] = new Cell();
				s1 = "" + data.charAt(i * columns + j);
				// Answers are stored column by column: on a 4x4 board, the cell at row 1, column 2
				// reads index 2*4 + 1 + 16 = 25.
				board[i][j].answer = new Integer(data.charAt(j * rows + i + rows *columns) - ('0'));
				board[i][j].value = s1.equals(".") ? 0 : (s1.charAt(0) - '0');
				board[i][j].editable = (board[i][j].value == 0);
				// Hints sit on inner corners, one for each cell outside the last row and column,
				// so tokens holds (rows-1)*(columns-1) entries in row order; on a 5x5 board the
				// cell at (1,2) takes token 1*4 + 2 = 6.
				if ( j == columns - 1 || i == (rows - 1) )
					board[i][j].hint = "";
				else
					board[i][j].hint = tokens[i * (columns - 1) + j];					
			}
		
		// The first history entry is the starting board that undo returns to.
		saveHistory(true);
		
		display = getWindowManager().getDefaultDisplay();
		displayWidth = display.getWidth();
        displayHeight = display.getHeight();
		
		RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
			
		// The board takes 15/16 of the screen width split over columns+1 cell widths; at width 480
		// with 6 columns that is 450/7, truncated to 64.
		cellSize = (int)((double)displayWidth * 0.9375 / (columns + 1));
		
		// Board width is three 2-pixel borders plus one cell and 2-pixel gap per column, and the
		// leftover width is split evenly: with 64-pixel cells and 6 columns, 6 + 6*66 = 402 and
		// (480 - 402)/2 + 3 = 42.
		boardLeft = (2 + 2 + 2 + (columns * (2 + cellSize)) );  /** border cell spacing */
		boardLeft = displayWidth - boardLeft;
		boardLeft = (int)(boardLeft /2.0 + 2.0 + 1);
				
		// Starts below the top 12% of the screen, then centres the board in the height left after
		// 135/480 of the screen is kept for the buttons.
		boardTop = (int)(displayHeight * 0.12 + 2 + 1.0);
		boardTop = boardTop + (displayHeight - boardTop - (2 + 2 + 2 + columns * (2 + cellSize)) - 135 * displayHeight / 480) / 2;
		
		View boardBg = new View(this);	
		// The grey background starts 4 pixels up and left of the first cell, so the 2-pixel gaps
		// between cells show as grid lines.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(2 + 2 + 2 + columns * (2 + cellSize), 2 + 2 + 2 + rows * (2 + cellSize));
		p.leftMargin = boardLeft - 2 - 2;
		p.topMargin = boardTop - 2 - 2;
		boardBg.setLayoutParams(p);  
		boardBg.setBackgroundColor(Color.rgb(0x56, 0x56, 0x56));
		mainLayout.addView(boardBg);	
				
	    Resources resources = getResources();		
		Typeface tf=Typeface.createFromAsset(this.getAssets(),"fonts/proN-w4-new.ttf");
		int cellFontSize = R.dimen.font_board_6;
		int optionFontSize = R.dimen.font_option_item_small;
		
		// Font dimension resources are chosen by board width; any other width falls to the
		// default.
		switch (this.columns) {
		case 4:
			cellFontSize = R.dimen.font_board_6;
			optionFontSize = R.dimen.font_board_9;
		    break;
		case 5:
			cellFontSize = R.dimen.font_board_6;
			optionFontSize = R.dimen.font_board_9;
		    break;				    
		case 6:	
			cellFontSize = R.dimen.font_board_6;
			optionFontSize = R.dimen.font_board_10;
			break;
		case 7:	
			cellFontSize = R.dimen.font_board_7;
			optionFontSize = R.dimen.font_board_10;
			break;
		case 8:	
			cellFontSize = R.dimen.font_board_8;
			optionFontSize = R.dimen.font_option_item_small;
			break;
		case 9:	
			cellFontSize = R.dimen.font_board_9;
			optionFontSize = R.dimen.font_option_item_small;
			break;
			
		default:
			optionFontSize = R.dimen.font_board_9;
			cellFontSize = R.dimen.font_board_10;
			break;
		}

		float fontSize = getResources().getDimension(cellFontSize);
					
		for (  i = 0; i < rows; i++ )
			for ( j = 0; j < columns; j++ ) {
				Cell c = board[i][j];				
				TextView t = new TextView(this);
				t.setTag(cellTagBase + i * columns + j);
				p = new RelativeLayout.LayoutParams(cellSize, cellSize);
				p.leftMargin = boardLeft  + j * (2 + cellSize);
				p.topMargin = boardTop + i * (2 + cellSize);
				t.setLayoutParams(p);
				t.setGravity((Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
				t.setTextColor( c.editable ? resources.getColor(R.color.answer_number) : Color.BLACK );
				t.setTypeface(tf,Typeface.BOLD);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
				t.setText( c.value == 0 ? "" : c.value + "" );				
				t.setShadowLayer(0.01f, 2, 2, Color.LTGRAY);
				// Cells alternate two colours like a checkerboard, and the colour is kept in the
				// cell so highlightCell can restore it.
				c.color = ((i + j) % 2 == 0) ? resources.getColor(R.color.answer_grid) : resources.getColor(R.color.question_grid);
				t.setBackgroundColor(c.color);
				mainLayout.addView(t);																		
			}
				    
		// Hint circles are 80% of a cell and start 0.6 of a cell pitch past the cell's top-left,
		// which centres them on the corner it shares with the cells to its right and below.
		fontSize = getResources().getDimension(optionFontSize);
		for ( i = 0; i < rows; i++ )
			for ( j = 0; j < columns; j++ ) {
				Cell c = board[i][j];
				if ( c.hint.length() == 0 )
					continue;
								
				TextView t = new TextView(this);
				p = new RelativeLayout.LayoutParams(cellSize * 8 / 10, cellSize * 8 / 10);
				p.leftMargin = (int)(boardLeft  + (2 + cellSize) * (j + 0.6));
				p.topMargin = (int)(boardTop + (2 + cellSize) * (i + 0.6));
				t.setLayoutParams(p);
				t.setGravity((Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
				t.setTextColor(Color.BLACK );
				t.setTypeface(tf,Typeface.BOLD);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
				t.setText(c.hint);				
				t.setShadowLayer(0.01f, 2, 2, Color.LTGRAY);
				t.setBackgroundResource(R.drawable.simple_circle);
				mainLayout.addView(t);									
			}	
	}	
	
   @Override
    public boolean onTouchEvent(MotionEvent event) {
	   // Once solved, touches no longer change the selection.
	   if ( solved )
		   return false;
	   
        int x = (int) event.getX();
		int y = (int) event.getY();
       
        switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE: {
			// floorDiv maps a point to a cell by the 2+cellSize pitch and gives a negative index
			// above or left of the board, which the range check rejects; with boardLeft 42 and
			// cellSize 64, x = 184 gives floorDiv(142, 66) = 2.
			x = Math.floorDiv(x - boardLeft, 2 + cellSize);
			y = Math.floorDiv(y - boardTop, 2 + cellSize);
			/** only cells inside the board */
			if ( x >= 0 && y >=0 && x < columns && y < rows )    {
				// highlightCell runs before the selection fields change, because it reads them to
				// restore the previously selected cell.
				highlightCell(x, y);
				selectedColumn = x;
				selectedRow = y;
				}
			}
		}	
		return false;
	}
   
	public void checkSolved() {
		Cell c;
		int i,j;
			
		for ( i = 0; i < rows; i++ )
			for ( j = 0; j < columns; j++ ) {
				c = board[i][j];				
				// Every cell, given or not, must match its answer; any blank or wrong cell ends
				// the check.
				if ( c.value != c.answer )
					return;	
			}
			
		showWinDialog();	
	}
   
	public void clearCell(int x, int y) {
		playSound(clickSoundId);
		
		if ( x < 0 || y < 0 )
			return;
		
		Cell c = board[y][x];
		if ( c.editable == false )
			return;
		
		TextView t = (TextView)((RelativeLayout)findViewById(R.id.mainLayout)).findViewWithTag(cellTagBase + y * columns + x);
		
		c.value = 0;
		t.setText("");
		
		saveHistory(false);
	}  	
   
    public void highlightCell(int x, int y) {
    	// Touch moves call this repeatedly; staying on the same cell changes nothing.
    	if ( selectedColumn == x && selectedRow == y )
    		return;
    	   
    	RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);  	
    	
    	// Only a real previous selection is restored to its stored checkerboard colour.
    	if ( selectedColumn >= 0 && selectedRow >=0 ) {
    		TextView t = (TextView)mainLayout.findViewWithTag(cellTagBase + selectedRow * columns + selectedColumn);
    		t.setBackgroundColor(board[selectedRow][selectedColumn].color);
    	}
    	
		TextView t = (TextView)mainLayout.findViewWithTag(cellTagBase + y * columns + x);
		t.setBackgroundColor(Color.YELLOW);
    }
    
    public void loadHistory(boolean isUndo)
    {
    	// The caller's guards keep historyIndex inside history after this step.
    	historyIndex += isUndo ? (-1) : (+1);  
    	String state = history.elementAt(historyIndex);
    	
    	TextView t;
    	int value = 0;
    	RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
    	
    	for ( int i = 0; i < rows; i++ )
    		for ( int j = 0; j < columns; j++ ) {    			
    			// State strings hold one digit character per cell in row order, as saveHistory
    			// writes them.
    			value = state.charAt(i * columns + j) - '0';    			
    			board[i][j].value = value;
    			t = (TextView)mainLayout.findViewWithTag(cellTagBase + i * columns + j);
    			t.setText((value == 0) ? "" : (value + ""));
    		}
    }
    
    public void saveHistory(boolean firstTime)
    {
    	String state = "";
    	
    	// Builds the state cell by cell in row order, so a first row of 1, 0, 2, 0 starts the
    	// string "1020".
    	for ( int i = 0; i < rows; i++ )
    		for ( int j = 0; j < columns; j++ )
    			state += Integer.toString(board[i][j].value);
    	
    	// A new move drops every redo state after historyIndex.
    	while ( historyIndex + 1 < history.size() )
    		history.removeElementAt(history.size() - 1);
    	
    	history.add(state);
    	++historyIndex;
    	// History keeps at most 50 states. The oldest are dropped and historyIndex shifts down to
    	// keep pointing at the same state.
    	while ( history.size() > 50 )
    	{
    		// With 50 entries at historyIndex 49, a new move makes 51 entries at index 50;
    		// dropping the oldest leaves 50 at index 49.
    		--historyIndex; 
    		history.removeElementAt(0);
    	}    	
    }    
    
	 public void buildControls() {
		int i;
	 			
		Display display = getWindowManager().getDefaultDisplay();    
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();
		
		RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
		
		// Button size scales from a 320x480 reference screen and takes the smaller ratio so it
		// fits both sides; on 480x800 that is min(52, 58) = 52.
		int buttonWidth = Math.min(35 * displayWidth / 320, 35 * displayHeight / 480);
		int buttonHeight = buttonWidth;
		int buttonLeft = 20;
		
		float fontSize = pxToDp(buttonWidth);
		fontSize = fontSize * 0.5f;	

		for ( i = 0; i < this.columns; i++ ) {
			// Digit buttons form a grid three wide: i / 3 is the grid row and i % 3 the column,
			// and bottomMargin stacks row 0 highest; button 5 (i = 4) lands in row 1, column 1,
			// with a left margin of 63 reference units and one button height plus 10 units below
			// it.
			int x = i / 3;
			int y = i % 3;
			
			Button b = new Button(this); 
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
			p.leftMargin = (buttonLeft + y * 43) * displayWidth / 320;
			p.bottomMargin = ((2 - x) * 5 + 5) * displayHeight / 480 + (2-x) * buttonHeight;
			p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			b.setLayoutParams(p);
			b.setTag(buttonTagBase + i);					
						
			b.setText((i+1)+"");
			b.setTextSize(fontSize);
			
			PressTintLayerDrawable bg = new PressTintLayerDrawable(new Drawable[]{
                    getResources().getDrawable(R.drawable.btn_number)});

            b.setBackgroundDrawable(bg);
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
					
                	// The tag holds buttonTagBase + i, so subtracting the base and adding 1 gives
                	// the digit shown, 1..columns.
                	int value = ((Integer)v.getTag()) - buttonTagBase + 1;
                	
                	inputNumber(selectedColumn, selectedRow, value);
				}
            });	
			mainLayout.addView(b);
		}

		Button clearButton = new Button(this);			
		RelativeLayout.LayoutParams clearPara = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		// The clear button is placed from the top, at 173/320 of the width and 395/480 of the
		// height, unlike the digit buttons aligned to the bottom.
		clearPara.leftMargin = 173 * displayWidth / 320;
		clearPara.topMargin = 395 * displayHeight / 480;	
		clearButton.setLayoutParams(clearPara);
		
		PressTintLayerDrawable bg = new PressTintLayerDrawable(new Drawable[]{
                getResources().getDrawable(R.drawable.btn_clear)});

		clearButton.setBackgroundDrawable(bg);
		
		clearButton.setOnClickListener(new View.OnClickListener() {
        	
			public void onClick(View v) {
               
				// The selection is read at click time, so the button acts on whichever cell was
				// last touched.
				clearCell(selectedColumn, selectedRow);
			}
        });	
		    
		mainLayout.addView(clearButton);
    }
}

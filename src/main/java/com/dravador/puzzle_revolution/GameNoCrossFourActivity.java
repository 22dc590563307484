/*
 * Runs one No Cross Four level: onCreate reads starting values, blocked cells and the answer from
 * an asset line, then draws a white or black square with a circle image over it for each cell. A
 * tap goes through cycleCell, which steps an editable cell through empty, circle and marked,
 * updates its views, saves history and checks for a win. History holds one digit per cell; undo
 * and redo walk it through loadHistory, and restartLevel resets it. Views are found again by tag.
 */
package com.dravador.puzzle_revolution;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GameNoCrossFourActivity extends GameBaseActivity {
	/**
	 * Cell squares are tagged cellTagBase + index and circle images imageTagBase + index, where
	 * index = row * columns + column.
	 */
	final int cellTagBase = 200;
	final int imageTagBase = 1000;
	final int hashPrime = 10007;
	
	@Override
    public void redo() {
    	if ( historyIndex + 1 >= history.size()) 
    		return;
    	
    	loadHistory(false);
    }
    
    @Override
    public void restartLevel() {
    	RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
    	
    	for ( int i = 0; i < rows; i++ )
    		for ( int j = 0; j < columns; j++ ) {
    			Cell c = board[i][j];    			
    			// Blocked and given cells are not editable and keep their look.
    			if ( c.editable ) {
    				c.value = 0;
    				
    				TextView t = (TextView)mainLayout.findViewWithTag(cellTagBase + i * columns + j);
    				// Resets the views to the value-0 look: white square, hidden circle.
    				t.setBackgroundColor(Color.WHITE);	    				
    				ImageView iv = (ImageView)mainLayout.findViewWithTag(imageTagBase + i * columns + j);
    				iv.setVisibility(View.INVISIBLE);
    			}
    		}
    	
		// The history starts again from the restarted board, as onCreate starts it.
		historyIndex = -1;
		history.removeAllElements();
		saveHistory(true);
    }
    
    @Override
    public void undo() {
    	if ( history.size() < 2 )
    		return;
    	if ( historyIndex <=0 )
    		return;
    	if ( historyIndex > history.size() -1 )
    		return;
    	
    	loadHistory(true);
    }
    
	public void cycleCell(int x, int y, boolean newEvent) {
		// The bounds check comes first because taps from onTouchEvent can map outside the board;
		// no sound plays for those or after a win.
		if ( x < 0 || y < 0 || x >= columns || y >= rows || solved )
			return;
			
		playSound(clickSoundId);
				
		Cell c = board[y][x];	
		
		if ( c.editable == false )
			return;
		
		c.value = (c.value + 1) % 3;  // 0, 1, 2 --> empty, circle, marked
		
		RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);			    		
		ImageView iv = (ImageView)mainLayout.findViewWithTag(imageTagBase + y * columns + x);
		// Only value 1 shows the circle and only value 2 turns the square light green, so a third
		// tap returns a cell to plain white.
		iv.setVisibility((c.value == 1 ? View.VISIBLE : View.INVISIBLE));
		
		TextView t = (TextView)mainLayout.findViewWithTag(cellTagBase + y * columns + x);
		t.setBackgroundColor( c.value == 2 ? Color.rgb(0xb3, 255, 0xb3) : Color.WHITE);
		
		saveHistory(false);
		
		checkSolved();
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		solved = false;
				
		int		i, j;
		String[] tokens;
		Display display;
		int     displayWidth, displayHeight;
				
	    Bundle extras = getIntent().getExtras();
        int sizeIndex = extras.getInt("sizeIndex");
		String data = PuzzleTypes.getFileName(this.levelSet);
		data = readAsset(data);
						
		// Sections split by '$' pick the size; inside one, each line is a level indexed directly
		// by levelId and holds three comma-separated strings of rows*columns characters: starting
		// values, a '#' map of blocked cells, and the answer digits.
		tokens = data.split("\\$");
		data = tokens[sizeIndex].trim();  // size
		tokens = data.split("\n");
		data = tokens[levelId];
		tokens = data.trim().split("\\,");
			
		/** data processing */
		board = new Cell[rows][columns];
		for ( i = 0; i < rows; i++ ) 
			for ( j = 0; j < columns; j++ ) {
				board[i][j] = new Cell();
				board[i][j].value = new Integer(tokens[0].charAt(i * columns + j) - '0') ;
				board[i][j].answer = new Integer(tokens[2].charAt(i * columns + j) - '0');					
				board[i][j].blocked = tokens[1].charAt(i * columns + j) == '#' ? 1 : 0;
				// A cell is editable only when it is neither blocked nor given a starting value.
				board[i][j].editable = !(board[i][j].blocked == 1 || board[i][j].value != 0);
			}
		
		saveHistory(true);  		
			
		display = getWindowManager().getDefaultDisplay();
		displayWidth = display.getWidth();
        displayHeight = display.getHeight();
	
		RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
			
		cellSize = (int)((double)displayWidth * 0.9375 / (columns + 1));
		
		boardLeft = (2 + 2 + 2 + (columns * (2 + cellSize)) );  /** border cell spacing */
		boardLeft = displayWidth - boardLeft;
		boardLeft = (int)(boardLeft /2.0 + 2.0 + 1);
		
		boardTop = (int)(displayHeight * 0.12 + 2 + 1.0);
		// Centres the board vertically below the top 12% of the screen, keeping 40/480 of the
		// height free at the bottom.
		boardTop = boardTop + (displayHeight - boardTop - (2 + 2 + 2 + rows * (2 + cellSize)) - 40 * displayHeight / 480) / 2;
		
		View boardBg = new View(this);	
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(2 + 2 + 2 + columns * (2 + cellSize), 2 + 2 + 2 + rows * (2 + cellSize));
		p.leftMargin = boardLeft - 2 - 2;
		p.topMargin = boardTop - 2 - 2;
		boardBg.setLayoutParams(p);  
		boardBg.setBackgroundColor(Color.rgb(0x56, 0x56, 0x56));
		mainLayout.addView(boardBg);	
	    			    				    		
		for ( i = 0; i < rows; i++ ) 
			for ( j = 0; j < columns; j++ ) {
				Cell c = board[i][j];				
				TextView t = new TextView(this);
				t.setTag(cellTagBase + i * columns + j);
				p = new RelativeLayout.LayoutParams(cellSize, cellSize);
				p.leftMargin = boardLeft  + j * (2 + cellSize);
				p.topMargin = boardTop + i * (2 + cellSize);
				t.setLayoutParams(p);					
				t.setBackgroundColor(c.blocked == 1 ? Color.BLACK : Color.WHITE);
				mainLayout.addView(t);
								
				ImageView iv = new ImageView(this);
				iv.setTag(imageTagBase + i * columns + j);
				p = new RelativeLayout.LayoutParams(cellSize * 8 / 10, cellSize * 8 / 10);
				// The circle is 80% of the cell and inset by a tenth of the cell on each side, so
				// it sits centred; given circles use a different image.
				p.leftMargin = boardLeft  + j * (2 + cellSize) + cellSize / 10;
				p.topMargin = boardTop + i * (2 + cellSize) + cellSize / 10;
				iv.setLayoutParams(p);
				iv.setImageResource(c.editable ? R.drawable.circle : R.drawable.circle_b);				
				// Circles start visible for any nonzero starting value.
				iv.setVisibility(c.value == 0 ? View.INVISIBLE : View.VISIBLE);
				mainLayout.addView(iv);  				
			}
	}	
	   
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if ( solved )
    		return false;
    	
		int x = (int) event.getX();
        int y = (int) event.getY();
   							
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Only ACTION_DOWN is handled, so each tap cycles one cell once; floorDiv keeps points
			// left of or above the board negative, and cycleCell rejects them.
			x = Math.floorDiv(x - boardLeft, 2 + cellSize);
			y = Math.floorDiv(y - boardTop, 2 + cellSize);
									
			cycleCell(x, y, event.getAction() == MotionEvent.ACTION_DOWN);							  	
		}
		}			
		return false;
	}

	public void checkSolved() {
		Cell c;
		int i, j;
			
		for ( i = 0; i < rows; i++ )
			for ( j = 0; j < columns; j++ ) {
				c = board[i][j];		
				if ( c.editable == false )
					continue;
				
				// Only editable cells are checked, and a mark (2) counts the same as empty: the
				// level is solved when the circles on editable cells match the answer's 1s.
				if ( (c.value == 1 ? 1 : 0) != (c.answer == 1 ? 1 : 0) )
					return;	
			}
			
		showWinDialog();
	}   
   
    public void loadHistory(boolean isUndo)
    {
    	historyIndex += isUndo ? (-1) : (+1);  
    	String state = history.elementAt(historyIndex);
    	
    	ImageView iv;
    	TextView t;
    	RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);	
    	int value = 0;
    	    	
    	for ( int i = 0; i < rows; i++ )
    		for ( int j = 0; j < columns; j++ ) {
    			// Non-editable cells never change after onCreate, so their views are left as
    			// built.
    			if ( board[i][j].editable == false )
    				continue;
    					
    			value = state.charAt(i * columns + j) - '0';   
    			board[i][j].value = value;
    			
    			iv = (ImageView)mainLayout.findViewWithTag(imageTagBase + i * columns + j);
    			iv.setVisibility(value == 1 ? View.VISIBLE : View.INVISIBLE);
    			
    			t = (TextView)mainLayout.findViewWithTag(cellTagBase + i * columns + j);
    			t.setBackgroundColor( value == 2 ? Color.rgb(0xb3, 0xff, 0xb3) : Color.WHITE);    			
    		}
    }
    
    public void saveHistory(boolean firstTime)
    {
    	String state = "";
    	
    	for ( int i = 0; i < rows; i++ )
    		for ( int j = 0; j < columns; j++ )
    			state += Integer.toString(board[i][j].value);
    	
    	// A new move drops every redo state after historyIndex.
    	while ( historyIndex + 1 < history.size() )
    		history.removeElementAt(history.size() - 1);
    	
    	history.add(state);
    	++historyIndex;
    	// History keeps at most 50 states, and historyIndex moves down with each one dropped.
    	while ( history.size() > 50 )
    	{
    		--historyIndex; 
    		history.removeElementAt(0);
    	}    	
    } 
}

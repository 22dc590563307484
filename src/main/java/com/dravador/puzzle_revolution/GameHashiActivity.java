/*
 * Runs a bridge-building island puzzle. onCreate reads the level from an asset and builds the Cell
 * grid. It also adds tagged views: the board background, three hidden bridge lines per island in
 * each direction, the island numbers, and hidden highlight squares. Touches are turned into board
 * coordinates and passed to beginDrag, continueDrag and finishDrag, which share dragColumn/dragRow
 * and hoverCol/hoverRow. A finished drag between two islands in one row or column cycles the
 * bridge between them: none, single, double, none. Bridge bits are stored only in the left or top
 * island, linkCount on both ends drives the number colours, and checkComplete compares the bits
 * with each island's target.
 */
package com.dravador.puzzle_revolution;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GameHashiActivity extends GameBaseActivity {
	/**
	 * Views are found by tag: a base plus the row-major cell index columns*y+x. Line tags multiply
	 * the index by 3 and add k from 0 to 2, so cell 5's horizontal lines are 6015, 6016 and 6017.
	 */
	final int backgroundTagBase=200;
	final int unusedTagBaseA=300;
	final int unusedTagBaseB=400;
	final int numberTagBase=500;
	final int horizontalLineTagBase=6000;
	final int verticalLineTagBase=12000;
	
	/**
	 * The island highlighted last during a drag, or -1 in both when there is none. finishDrag
	 * links to this cell, not to the point where the finger lifts.
	 */
	int hoverCol,hoverRow;
	/**
	 * The board's top-left corner in layout pixels, set in onCreate and subtracted from touch
	 * coordinates so a cell is offset/(cellSize+2).
	 */
	int boardMarginLeft,boardMarginTop;

	/**
	 * Colours the island number at column x, row y as correct once its linkCount equals its clue
	 * value, otherwise black. Only cells with a nonzero value have a number view.
	 */
	private void updateCellColor(int x,int y){
		RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
	
		TextView textView = (TextView)mainLayout.findViewWithTag(numberTagBase+y*columns+x);
		Cell cell = board[y][x];
		
		if(cell.value == cell.linkCount)
			textView.setTextColor(getResources().getColor(R.color.correct_number_light));
		else
			textView.setTextColor(Color.BLACK);
	}
	
	@Override
	public void restartLevel() {
		// Clears bridge bits and link counts for every cell. Only islands own number and line
		// views, so only islands are recoloured and have their lines hidden.
		RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
		for(int j = 0; j<rows;j++){
			for(int i = 0; i<columns;i++){
				Cell cell = board[j][i];

				cell.bridges = 0;
				cell.linkCount = 0;
				
				if(cell.fixed){
					updateCellColor(i, j);
					
					for(int k=0;k<3;k++){
						// A line view exists only if onCreate found a later island in that row or
						// column, hence the null check.
						View lineView = mainLayout.findViewWithTag(horizontalLineTagBase+((columns*j+i)*3+k));
						if(lineView != null)
							lineView.setVisibility(View.INVISIBLE);
					}	

					for(int k=0;k<3;k++){
						View lineView = mainLayout.findViewWithTag(verticalLineTagBase+((columns*j+i)*3+k));
						if(lineView != null)
							lineView.setVisibility(View.INVISIBLE);
					}	
				}
			}
		}
	}
	
	/**
	 * The four tested bits add up to bridges & 15, so each island's right and down bridges must
	 * match its target exactly. For example, a single right bridge plus a double down bridge gives
	 * 1+8=9. Returns at the first mismatch, otherwise shows the win dialog.
	 */
	public void checkComplete()
	{
		// bridges bits: 1 single horizontal, 2 double horizontal, 4 single vertical, 8 double vertical
		for(int j = 0; j<rows;j++){
			for(int i = 0; i<columns;i++){
				Cell cell = board[j][i];
				if(cell.fixed){
					if((((((cell.bridges & 1)==1? 1 : 0) + 
		 					((cell.bridges & 2)==2? 2 : 0)) +
		 					((cell.bridges & 4)==4? 4 : 0)) +
		 					((cell.bridges & 8)==8? 8 : 0))!=cell.target){
						return;
					}
				}
			}
		}
		
		showWinDialog();
	}  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 marks "no cell" for the selection, drag start and hover.
		selectedColumn = -1;
		selectedRow = -1;

		dragRow = -1;
		dragColumn = -1;

		hoverCol = -1;
		hoverRow = -1;
		
		dragModeChosen = false;
		dragging = false;
		dragDraws = false;
		solved = false;

		int screenWidth,screenHeight;
		int boardWidth,boardHeight,boardMarginBottom;

		Display display = getWindowManager().getDefaultDisplay(); 
		screenWidth = display.getWidth();  
		screenHeight = display.getHeight();  

		RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);

		// The asset holds size groups separated by '$', each holding levels separated by ';'. A
		// level's first line is the row-major grid ('.' empty, digit island), and its second line
		// holds one space-separated target per cell index.
		String stage[] = readAsset(PuzzleTypes.getFileName(levelSet)).split("\\$");
		String puzzleData = stage[sizeIndex].split(";")[levelId].trim();

		String puzzle = puzzleData.split("\n")[0];
		String amount[] = puzzleData.split("\n")[1].split(" ");

		// Fits columns+1 cells across 99% of the width. With a width of 480 and 7 columns: 475.2/8
		// gives a cellSize of 59, boardWidth 61*7+6=433, and a left margin of (47/2)+3, truncated
		// to 26.
		cellSize = (int)((double)screenWidth*0.99/(columns+1));
		boardWidth=((cellSize+2)*columns+4+1+1);
		boardHeight=((cellSize+2)*rows+4+1+1);

		boardMarginLeft = (int)((screenWidth-boardWidth)/2.0+2+1);
		boardMarginTop = (int)(screenHeight*0.13+2+1);
		
		// Vertical centring: the space left below the board, less a bottom strip of 1/12 of the
		// height, is split in half. With a height of 800 and 7 rows: top 107, remaining
		// 800-107-433-66=194, so top becomes 204.
		boardMarginBottom = (screenHeight-boardMarginTop-boardHeight-screenHeight*40/480);
		boardMarginTop += ((boardMarginBottom)/2);
		
		board = new Cell[rows][columns];
		for(int j = 0; j<rows;j++){
			for(int i = 0; i<columns;i++){
				board[j][i] = new Cell();
				
				char c = puzzle.charAt(columns*j+i);
				// Only '.' gives value 0. Any other character makes an island, and targets are
				// parsed only for islands.
				board[j][i].value = (c == '.')?0:(c-'0');
				board[j][i].fixed = (c == '.')?false:true;
				board[j][i].colorRes = (board[j][i].fixed)?R.color.answer_number:R.color.question_number;
				board[j][i].target = -1;
				board[j][i].bridges = 0;
				board[j][i].flag = 0;
				board[j][i].linkCount = 0;
				
				if(board[j][i].fixed){
					board[j][i].target = Integer.parseInt(amount[columns*j+i]);
				}
			}
		}
		
		//board background
		{
			// The grey backing is drawn 4 px up and left of the cell grid so it frames the cells.
			View backView = new View(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(boardWidth,boardHeight);

			lp.leftMargin=boardMarginLeft-2-2;
			lp.topMargin=boardMarginTop-2-2;

			backView.setLayoutParams(lp);
			backView.setBackgroundColor(Color.argb(185, 150, 150, 150));
			mainLayout.addView(backView);
		}	
		
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/proN-w4-new.ttf");
		
		// Each island gets three hidden line views toward the nearest island to its right and
		// below. Line k=1 sits at mid-cell (0.5) for a single bridge, and k=0 and k=2 sit at 0.3
		// and 0.7 of the cell for a double bridge.
		for(int j = 0; j<rows;j++){
			for(int i = 0; i<columns;i++){
				if(board[j][i].fixed){
					//horizontal
					{
						boolean next=false;
						int nextLocation=0;
						for(int l=i+1;l<columns;l++){
							if(board[j][l].fixed){
								next=true;			
								nextLocation=l;						
								break;
							}
						}
						if(next){	
							for(int k=0;k<3;k++){
								View lineView = new View(this);
								// The line runs from this island's centre to the next island's
								// centre plus 8 px. With cellSize 59 and the next island two
								// columns away, it is 126 px wide.
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((nextLocation-i)*cellSize+8,8);

								lp.leftMargin=boardMarginLeft-1+(cellSize+2)*i+(cellSize+2)/2-5+1;
								lp.topMargin=boardMarginTop+(cellSize+2)*j-4+cellSize*(k*2+3)/10;
								lineView.setLayoutParams(lp);
								lineView.setTag(horizontalLineTagBase+((columns*j+i)*3+k));
								lineView.setBackgroundColor(Color.BLACK);

								lineView.setVisibility(View.INVISIBLE);

								mainLayout.addView(lineView);
							}
						}
					}
					//vertical
					{
						boolean next=false;
						int nextLocation=0;
						for(int l=j+1;l<rows;l++){
							if(board[l][i].fixed){
								next=true;			
								nextLocation=l;						
								break;
							}
						}
						if(next){	
							for(int k=0;k<3;k++){
								View lineView = new View(this);
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(8,(nextLocation-j)*cellSize+8);

								lp.leftMargin=boardMarginLeft+(cellSize+2)*i-4+(k*2+3)*cellSize/10;
								lp.topMargin=boardMarginTop-1+(cellSize+2)*j+(cellSize+2)/2-5+1;
								lineView.setLayoutParams(lp);
								lineView.setTag(verticalLineTagBase+((columns*j+i)*3+k));
								lineView.setBackgroundColor(Color.BLACK);

								lineView.setVisibility(View.INVISIBLE);

								mainLayout.addView(lineView);
							}
						}
					}
				}
			}
		}
	
		//text
		int fontDimenId;
		// Boards with more columns get a later font dimension, and 11 or more columns fall to
		// font_board_10.
		switch(columns){
		case 5:
		case 6:
		case 7:
			fontDimenId = R.dimen.font_board_8;
			break;
		case 8:
		case 9:
		case 10:
			fontDimenId = R.dimen.font_board_9;
			break;
		default:
			fontDimenId = R.dimen.font_board_10;
			break;
		}
		float fontSize = getResources().getDimension(fontDimenId);
		
		for(int j = 0; j<rows;j++){
			for(int i = 0; i<columns;i++){
				if(board[j][i].value != 0)
				{
					{
						// Number circles are added after the lines, so they draw over the line
						// ends.
						TextView cellNumberText = new TextView(this);	

						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(cellSize,cellSize);
						lp.leftMargin=boardMarginLeft-1+(cellSize+2)*i+1;
						lp.topMargin=boardMarginTop-1+(cellSize+2)*j+1;

						cellNumberText.setTag(numberTagBase+columns*j+i);
						cellNumberText.setLayoutParams(lp);
						cellNumberText.setGravity(Gravity.CENTER);

						cellNumberText.setTextColor(Color.BLACK);

						cellNumberText.setTypeface(typeFace, Typeface.BOLD);
						cellNumberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

						cellNumberText.setText((board[j][i].value == 0)?"":Integer.toString(board[j][i].value));

						cellNumberText.setBackgroundResource(R.drawable.simple_circle);
						mainLayout.addView(cellNumberText);
					}

					{
						// The highlight square is added after the number, so when it is shown in
						// translucent green it covers the island.
						View backView = new View(this);
						backView.setTag(backgroundTagBase+columns*j+i);

						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(cellSize,cellSize);
						lp.leftMargin=boardMarginLeft-1+(cellSize+2)*i+1;
						lp.topMargin=boardMarginTop-1+(cellSize+2)*j+1;

						backView.setLayoutParams(lp);

						backView.setVisibility(View.INVISIBLE);

						mainLayout.addView(backView);
					}	
				}	
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Once solved, the board ignores all touches.
		if(solved)
			return false;

		// Every action passes coordinates relative to the board's top-left corner.
		int x=(int) event.getX();
		int y=(int) event.getY();

		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			beginDrag(x-boardMarginLeft,y-boardMarginTop);
			break;
		case MotionEvent.ACTION_MOVE:
			continueDrag(x-boardMarginLeft,y-boardMarginTop);
			break;
		case MotionEvent.ACTION_UP:
			finishDrag(x-boardMarginLeft,y-boardMarginTop);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag only clears its highlights and hover, without a bridge.
			dragging = false;
			finishDrag(x-boardMarginLeft,y-boardMarginTop);
			break;
		}		

		// Always returns false.
		return false;
	}

	public void beginDrag(int x,int y)
	{
		// Floor division gives -1 for a point left of or above the board, which fails the range
		// check.
		int column = Math.floorDiv(x, cellSize+2);
		int row = Math.floorDiv(y, cellSize+2);

		if(column>=0&&row>=0&&column<columns&&row<rows){
			// A drag can only start on an island. Starting on an empty cell leaves dragging false,
			// so later moves and the lift do nothing.
			if(board[row][column].value==0){
				dragging = false;
				return;
			}

			RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
			View backView = mainLayout.findViewWithTag(backgroundTagBase+columns*row+column);
			backView.setBackgroundColor(Color.argb(125, 0, 255, 0));
			backView.setVisibility(View.VISIBLE);

			// dragging marks an active drag, and dragColumn/dragRow hold its start cell until
			// finishDrag resets them to -1.
			dragging = true;
			dragColumn = column;
			dragRow = row;
			dragModeChosen = false;
			dragDraws = false;
		}
		else
			dragging = false;
	}

	/**
	 * Moves the highlight to each new island the finger enters. Points off the board, the start
	 * cell, the current hover and empty cells are ignored, so the last island passed over stays as
	 * the hover.
	 */
	public void continueDrag(int x,int y)
	{
		if(!dragging)
			return;

		int column = Math.floorDiv(x, cellSize+2);
		int row = Math.floorDiv(y, cellSize+2);

		if(column>=0&&row>=0&&column<columns&&row<rows){
			if(column==dragColumn&&row==dragRow)
				return;
			if(column==hoverCol&&row==hoverRow)
				return;
			if(board[row][column].value==0)
				return;

			RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);

			// Hides the previous hover's highlight before moving it, so at most one hover square
			// is visible besides the start.
			if(hoverCol!=-1&&hoverRow!=-1){
				mainLayout.findViewWithTag(backgroundTagBase+columns*hoverRow+hoverCol).setVisibility(View.INVISIBLE);
			}
			
			hoverCol = column;
			hoverRow = row;
			
			View backView = mainLayout.findViewWithTag(backgroundTagBase+columns*row+column);
			backView.setBackgroundColor(Color.argb(125, 0, 255, 0));
			backView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides both highlights, then, if a drag was active, links the start island to the hovered
	 * island. The x and y arguments are not read.
	 */
	public void finishDrag(int x,int y)
	{	
		boolean successful = false;

		RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);

		if(hoverCol!=-1&&hoverRow!=-1)
			mainLayout.findViewWithTag(backgroundTagBase+columns*hoverRow+hoverCol).setVisibility(View.INVISIBLE);
		if(dragColumn!=-1&&dragRow!=-1)
			mainLayout.findViewWithTag(backgroundTagBase+columns*dragRow+dragColumn).setVisibility(View.INVISIBLE);

		// The click plays for every active drag, including a tap with no hover, where neither
		// branch below matches.
		successful = (solved||!dragging)?false:true;
		if(successful){
			playSound(clickSoundId);
			// The columns match only when the rows differ, because continueDrag never hovers the
			// start cell.
			if((hoverCol == dragColumn)){
				int topRow=(hoverRow<dragRow)?hoverRow:dragRow;
				int bottomRow=(hoverRow>dragRow)?hoverRow:dragRow;

				boolean pathClear = true;

				// Checks only for islands strictly between the two ends. The hover has a nonzero
				// value and so is an island, so a clear path means it is the nearest island below,
				// and the line views under topRow's tag exist.
				for(int p = topRow+1;p<bottomRow;p++)
				{
					if(board[p][hoverCol].fixed){
						pathClear = false;
						break;
					}
				}

				if(pathClear){
					Cell topCell = board[topRow][dragColumn];
					Cell bottomCell = board[bottomRow][dragColumn];

					// type is 1 for a single bridge, -1 for a double bridge and 0 for none. The
					// step cycles none, single, double, none, and linkCount changes by +1, +1, -2
					// on both ends, so it keeps the bridge count.
					int type = (topCell.bridges&4)==4?1:((topCell.bridges&8)==8?-1:0);

					if(type==1){	
						topCell.bridges-=4;
						topCell.bridges+=8;
					}
					else if(type==-1){	
						topCell.bridges-=8;
					}
					else{
						topCell.bridges+=4;
					}

					topCell.linkCount += (type==-1)?-2:1;
					bottomCell.linkCount += (type==-1)?-2:1;
					
					updateCellColor(dragColumn,topRow);
					updateCellColor(dragColumn,bottomRow);
					
					//line
					{	
						View view1 = mainLayout.findViewWithTag(verticalLineTagBase+((columns*topRow+hoverCol)*3+0));
						View view2 = mainLayout.findViewWithTag(verticalLineTagBase+((columns*topRow+hoverCol)*3+1));
						View view3 = mainLayout.findViewWithTag(verticalLineTagBase+((columns*topRow+hoverCol)*3+2));

						// After the step, going from none to single shows only the middle line,
						// single to double shows the two outer lines, and double to none hides all
						// three.
						view1.setVisibility((type==1)?View.VISIBLE:View.INVISIBLE);
						view2.setVisibility((type==0)?View.VISIBLE:View.INVISIBLE);
						view3.setVisibility((type==1)?View.VISIBLE:View.INVISIBLE);
					}
				}
			}
			else if(hoverRow == dragRow){	
				if(hoverCol != dragColumn){
					int leftColumn=(hoverCol<dragColumn)?hoverCol:dragColumn;
					int rightColumn=(hoverCol>dragColumn)?hoverCol:dragColumn;

					boolean pathClear = true;

					for(int p = leftColumn+1;p<rightColumn;p++){
						if(board[hoverRow][p].fixed){
							pathClear = false;
							break;
						}
					}
					
					if(pathClear){
						Cell leftCell = board[hoverRow][leftColumn];
						Cell rightCell = board[hoverRow][rightColumn];

						// The same cycle as the vertical case, using bits 1 and 2, where type 2
						// means the bridge was double.
						int type = ((leftCell.bridges&1)==1)?1:(((leftCell.bridges&2)==2)?2:0);

						if(type==1){	
							leftCell.bridges-=1;
							leftCell.bridges+=2;
						}
						else if(type==2){	
							leftCell.bridges-=2;
						}
						else{
							leftCell.bridges+=1;
						}	

						leftCell.linkCount += (type==2)?-2:1;
						rightCell.linkCount += (type==2)?-2:1;					

						updateCellColor(leftColumn,hoverRow);
						// dragRow equals hoverRow in this branch, so this recolours the right
						// island.
						updateCellColor(rightColumn,dragRow);

						View view1 = mainLayout.findViewWithTag(horizontalLineTagBase+((columns*hoverRow+leftColumn)*3+0));
						View view2 = mainLayout.findViewWithTag(horizontalLineTagBase+((columns*hoverRow+leftColumn)*3+1));
						View view3 = mainLayout.findViewWithTag(horizontalLineTagBase+((columns*hoverRow+leftColumn)*3+2));

						view1.setVisibility((type==1)?View.VISIBLE:View.INVISIBLE);
						view2.setVisibility((type==0)?View.VISIBLE:View.INVISIBLE);
						view3.setVisibility((type==1)?View.VISIBLE:View.INVISIBLE);
					}
				}
			}
		}

		// Always clears the drag state, so the next drag starts from beginDrag.
		hoverCol = -1;
		hoverRow = -1;
		dragColumn = -1;
		dragRow = -1;
		dragging = false;

		// Checks for a win after every active drag, whether or not a bridge changed.
		if(successful)
			checkComplete();
	}
}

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
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GameCreekActivity extends GameBaseActivity
{

    /**
     * Cell view tags are 200 + row * columns + col, and corner label tags are 1000 + row *
     * (columns + 1) + col. The two ranges stay apart only while rows * columns is at most 800.
     */
    final int CELL_TAG_BASE = 200;
    final int NUMBER_TAG_BASE = 1000;

    final int HASH_MODULUS = 10007;
    int regionCount;
    int lastCol;
    int lastRow;
    int lastMark;



    @Override
    protected void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);
        int r;
        int c;

        // Get puzzle from current level set
        solved = false;
        lastCol = -1;
        lastRow = -1;
        String text = readAsset(PuzzleTypes.getFileName(levelSet)); // Read entire selected level set

        // "$" separates size groups, ";" separates puzzles within a group
        String[] levelSets = text.split("\\$");
        // trim drops whitespace around the puzzle, such as a newline after ';', so that character
        // 0 is the first corner.
        String puzzleString = levelSets[sizeIndex].split(";")[levelId];   // select the puzzle within the size group
        puzzleString = puzzleString.trim();

        // Parse the corner numbers
        board = new Cell[rows + 1][columns + 1];        // add one row and column for numbers
        for (r = 0; r < rows + 1; r++)
            for (c = 0; c < columns + 1; c++)
            {
                board[r][c] = new Cell();
                Cell cell = board[r][c];
                int idx = (columns + 1) * r + c;
                // The puzzle string holds one character per corner in row-major order, with
                // columns + 1 characters per row. With 5 columns, corner (2,3) is character 6*2+3
                // = 15. A digit is the corner number and '.' means none; a string that is too
                // short makes charAt throw.
                int ch = puzzleString.charAt(idx);
                if (ch == '.')
                    ch = -1;                            // convert dot character to -1, which means number is missing
                else
                    ch -= '0';
                cell.number = ch;
                cell.state = 0;                         // unmarked (initially)
                cell.tracked = true;
                cell.color = Color.WHITE;
                cell.sum = 0;
            }

        // Stores the empty board as the first history record.
        saveState(true);                                // save initial state for the undo history

        // Layout view
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainLayout);
        cellSize = (int)(screenWidth * 0.9375 / (columns + 1)); // cell size

        int marginSize = screenWidth * 1 / 120;
        // Example: a 480 pixel wide screen with 5 columns gives cell size 75 and margin 4. The
        // bordered size is then 77*5+16+2 = 403, and the x origin is (480-403)/2+9 = 47.
        int borderedGridSize = (cellSize + 2) * columns + 4 * marginSize + 2;
        boardLeft = (int)((screenWidth - borderedGridSize) / 2. + 2 * marginSize + 1); // x origin of board
        boardTop = (int)(screenHeight * 0.15 + 2 * marginSize + 1);                    // y origin of board
        // Reserves 15% of the height at the top and 40/480 of it at the bottom. The vertical span
        // uses the column-based size.
        int extraSpace = (screenHeight - boardTop - borderedGridSize - screenHeight * 40 / 480);
        boardTop += extraSpace / 2;               // center the board in the remaining vertical space

        // Create thick border
        View view = new View(this);
        // The border is added before the cells so the cells draw over it, and its color shows
        // through the 2 pixel gaps as grid lines. It extends 2 * marginSize + 2 pixels beyond the
        // cells on each side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((cellSize + 2) * columns + marginSize * 4 + 2, (cellSize + 2) * rows + marginSize * 4 + 2);
        params.leftMargin = boardLeft - 2 * marginSize - 2;
        params.topMargin = boardTop - 2 * marginSize - 2;
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.rgb(86, 86, 86));
        layout.addView(view);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/proN-w4-new.ttf");
        // Column counts other than 5 to 9 keep font_board_10.
        int cellCaptionSize = R.dimen.font_board_10;                    // font size of the corner numbers depends on the column count
        switch (columns)
        {
            case 5:
            case 6:
                cellCaptionSize = R.dimen.font_board_8;
                break;
            case 7:
            case 8:
            case 9:
                cellCaptionSize = R.dimen.font_board_9;
                break;
        }

        // Add grid cells
        for (r = 0; r < rows; r++)
        {
            for (c = 0; c < columns; c++)
            {
                Cell cell = board[r][c];
                TextView textView = new TextView(this);
                textView.setTag(c + CELL_TAG_BASE + r * columns); // cell tag is global linear index (200, ...)
                RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(cellSize, cellSize);
                cellParams.leftMargin = boardLeft + (cellSize + 2) * c;
                cellParams.topMargin = boardTop + (cellSize + 2) * r;
                textView.setLayoutParams(cellParams);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundColor(cell.color);
                layout.addView(textView);
            }
        }

        Resources resrc = getResources();

        // Add corner number labels
        float fontSizePixels = resrc.getDimension(cellCaptionSize);
        for (r = 0; r < rows + 1; r++)
            for (c = 0; c < columns + 1; c++)
            {
                Cell cell = board[r][c];
                if (cell.number != -1)                      // if exists number at this corner
                {
                    TextView textView = new TextView(this);
                    RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(cellSize * 8 / 10, cellSize * 8 / 10);  // number label is smaller than cell
                    // Example: with cell size 75 the step is 77 and the label is 60 wide. For c =
                    // 1 the label starts 46 pixels in, which centers it on the gap between 75 and
                    // 77.
                    cellParams.leftMargin = (int)(boardLeft + (cellSize + 2) * (c - 0.4)); // center the 80% label on the grid corner
                    cellParams.topMargin = (int)(boardTop + (cellSize + 2) * (r - 0.4));
                    textView.setLayoutParams(cellParams);
                    textView.setTag(r * (columns + 1) + NUMBER_TAG_BASE + c); // number tag is global linear index (1000, ...)
                    textView.setGravity(Gravity.CENTER);
                    int color = Color.BLACK;
                    // The empty board already meets a zero corner, so that label starts in the
                    // matched color.
                    if (cell.number == 0)
                        color = resrc.getColor(R.color.correct_number_light);
                    textView.setTextColor(color);
                    textView.setTypeface(tf, Typeface.BOLD);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizePixels);
                    String cellLetter = "" + cell.number;
                    textView.setText(cellLetter);
                    textView.setShadowLayer((float).01, (float)2.0, (float)2.0, 0xFFCCCCCC);
                    textView.setBackgroundResource(R.drawable.simple_circle);
                    layout.addView(textView);
                }
            }
    }



    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches are ignored once the puzzle is solved.
        if (solved)
            return false;

        int x = (int)event.getX();                      // find touch coordinates
        int y = (int)event.getY();
        int gesture = event.getAction();

        int boardX = x - boardLeft;
        int boardY = y - boardTop;

        // On press or drag, mark the touched cell
        if (gesture == MotionEvent.ACTION_DOWN || gesture == MotionEvent.ACTION_MOVE)
        {
            // One step is a cell plus its 2 pixel gap. Floor division gives negative values for
            // touches left of or above the origin, which applyTap ignores.
            int col = Math.floorDiv(boardX, cellSize + 2);     // convert touch coordinates into column and row
            int row = Math.floorDiv(boardY, cellSize + 2);
            applyTap(col, row, gesture == MotionEvent.ACTION_DOWN);
        }
        else
        {                                               // gesture has ended
            // Any action other than down or move ends the gesture and records a history entry.
            lastCol = -1;                               // reset column and row
            lastRow = -1;
            saveState(false);                           // record the move in the undo history
            checkSolved();
        }

        return false;
    }


    // Marks the cell at (gridCol, gridRow) and updates the sums of its four corners
    public void applyTap(int gridCol, int gridRow, boolean tapDown)
    {
        if (gridCol < 0 || gridRow < 0 || gridCol >= columns || gridRow >= rows || solved)
            return;

        if (tapDown)
            playSound(clickSoundId);

        Cell cell = board[gridRow][gridCol];
        Resources resrc = getResources();

        // If user is tapping in different cell from last tap
        if (gridCol != lastCol || gridRow != lastRow)
        {
            int newState;
            if (tapDown)
                newState = (cell.state + 1) % 3;        // a tap cycles through the states
                                                        // curState:nextState: 0:1, 1:2, 2:0
            else                                        // finger is sliding on new cell
                newState = lastMark;                    // subsequent cells take state of first tapped cell
            // Only state 1 counts toward corner sums, so the change is +1 when entering state 1,
            // -1 when leaving it and 0 otherwise. For example, 0 to 1 gives +1, 1 to 2 gives -1
            // and 2 to 0 gives 0.
            boolean wasShaded = (cell.state == 1);      // whether the old state was 1
            cell.state = newState;
            boolean isShaded = (cell.state == 1);       // whether the new state is 1

            // Color the cell by its new state
            RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainLayout);
            TextView textView = (TextView)layout.findViewWithTag(gridCol + CELL_TAG_BASE + gridRow * columns); // cell tag is CELL_TAG_BASE + index
            if (cell.state == 0)
            {
                int color = cell.color;
                textView.setBackgroundColor(color);
            }
            else if (cell.state == 1)
            {
                int color = getResources().getColor(R.color.question_grid);
                textView.setBackgroundColor(color);
            }
            else if (cell.state == 2)
            {
                int color = Color.rgb(179, 255, 179);
                textView.setBackgroundColor(color);
            }

            // Update the sums of the four corners and highlight numbers that are matched

            int amount = (isShaded ? 1 : 0) + (wasShaded ? -1 : 0);
            // Visits the four corners (col,row), (col+1,row), (col,row+1) and (col+1,row+1). The
            // extra row and column of the board keep col+1 and row+1 in bounds.
            for (int i = 0; i < 4; i++)
            {
                int cornerCol = gridCol;
                int cornerRow = gridRow;
                if (i == 1) cornerCol++;
                else if (i == 2) cornerRow++;
                else if (i == 3) { cornerCol++; cornerRow++; }
                Cell c = board[cornerRow][cornerCol];
                c.sum += amount;
                if (c.number != -1)                     // if exists number at this corner
                {
                    textView = (TextView)layout.findViewWithTag(cornerRow * (columns + 1) + NUMBER_TAG_BASE + cornerCol); // number tag is 1000 + index
                    int color = Color.BLACK;
                    // A sum above or below the number shows black either way.
                    if (c.sum == c.number)
                        color = resrc.getColor(R.color.correct_number_light);
                    textView.setTextColor(color);
                }
            }

            // Remember the state to apply to cells reached by dragging
            if (tapDown)
                lastMark = cell.state;
            lastCol = gridCol;
            lastRow = gridRow;
        }
    }





    /**
     * The puzzle is solved when every corner number equals its sum and all cells not in state 1
     * form one 4-connected region. Region 0 contains the first such cell in row-major order, so
     * any such cell with another label means the region is split. If every cell is in state 1, the
     * region check passes with nothing to check.
     */
    public void checkSolved()
    {
        int r, c;
        for (r = 0; r < rows + 1; r++)
            for (c = 0; c < columns + 1; c++)
            {
                Cell cell = board[r][c];
                if (cell.number != -1)
                    if (cell.number != cell.sum)        // every number must match its sum
                        return;
            }


        // Label connected regions of cells not in state 1
        labelRegions();

        // Check if all such cells are connected into a single region
        for (r = 0; r < rows; r++)
            for (c = 0; c < columns; c++)
            {
                Cell cell = board[r][c];
                if (cell.state != 1)
                    if (cell.region != 0)
                        return;
            }

        showWinDialog();
    }

    @Override
    public void undo()
    {
        // Undo needs a record before historyIndex.
        if ((history.size() >= 2) && (historyIndex > 0) && (historyIndex <= history.size() - 1))
            stepHistory(true);
    }



    @Override
    public void redo()
    {
        // Redo needs a record after historyIndex.
        if (historyIndex + 1 >= history.size())
            return;
        stepHistory(false);
    }




    public void stepHistory(boolean undoing)
    {
        historyIndex += undoing ? -1 : 1;                 // move back or forward in history
        String[] parts = history.elementAt(historyIndex).split(",");   // stored String contains two parts: cell states, then sums
        String[] states = parts[0].split(" ");          // cell states
        String[] sums = parts[1].split(" ");            // sums

        // Restore cell states and sums, and refresh the views
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainLayout);
        Resources resrc = getResources();
        int r, c;
        for (r = 0; r < rows + 1; r++)
            for (c = 0; c < columns + 1; c++)
            {
                Cell cell = board[r][c];
                cell.state = Integer.parseInt(states[r * (columns + 1) + c]);
                cell.sum = Integer.parseInt(sums[r * (columns + 1) + c]);

                // Refresh the views only for tracked cells
                if (cell.tracked)
                {
                    // Entries in the last row or column are corners only and have no cell view.
                    if (c < columns && r < rows)
                    {
                        TextView textView = (TextView)layout.findViewWithTag(c + CELL_TAG_BASE + columns * r); // cell tag is CELL_TAG_BASE + index
                        if (cell.state == 0)
                        {
                            int color = cell.color;
                            textView.setBackgroundColor(color);
                        }
                        else if (cell.state == 1)
                        {
                            int color = getResources().getColor(R.color.question_grid);
                            textView.setBackgroundColor(color);
                        }
                        else if (cell.state == 2)
                        {
                            int color = Color.rgb(179, 255, 179);
                            textView.setBackgroundColor(color);
                        }
                    }
                    if (cell.number != -1)              // recolor the number if exists number at this corner
                    {
                        TextView textView = (TextView)layout.findViewWithTag(r * (columns + 1) + NUMBER_TAG_BASE + c); // number tag is 1000 + index
                        int color = Color.BLACK;
                        if (cell.number == cell.sum)
                            color = resrc.getColor(R.color.correct_number_light);
                        textView.setTextColor(color);
                    }
                }
            }
    }



    /**
     * Each record lists every board entry's state, then a comma, then every sum, all row-major and
     * space separated. A 1x1 board with its cell in state 1 gives "1 0 0 0,1 1 1 1".
     */
    public void saveState(boolean firstTime)
    {
        // Create strings containing cell states and sums
        String boardState = "";
        String sumState = "";
        for (int r = 0; r < rows + 1; r++)
            for (int c = 0; c < columns + 1; c++)
            {
                boardState += Integer.toString(board[r][c].state);
                sumState += Integer.toString(board[r][c].sum);
                if (r != rows || c != columns)
                {
                    boardState += " ";                  // separate each
                    sumState += " ";
                }
            }

        // If not end of list of saved states, drop the rest of the list
        while (historyIndex + 1 < history.size())
            history.removeElementAt(history.size() - 1);

        // states and sums, separated by a comma
        history.add(boardState + "," + sumState);

        // After truncation the new record is last, and this points historyIndex at it. The first
        // call needs an empty history with historyIndex at -1, so that the initial record lands at
        // index 0.
        historyIndex++;                                   // point the index at the newest record

        // Limit number of history objects to save memory and processing time
        final int OBJECT_LIMIT = 50;
        while (history.size() > OBJECT_LIMIT)
        {
            // Dropping the oldest record shifts every index down by one, so historyIndex shifts with
            // it.
            historyIndex--;
            history.removeElementAt(0);
        }
    }






    // Starting at (col,row), flood fill region
    private void fillRegion(int col, int row)
    {
        // Recursion follows only the left, up, right and down neighbours inside the cell grid,
        // never the extra corner row or column. Its depth can reach rows * columns.
        Cell cell = board[row][col];
        // Neighbours in state 1 keep region -1, so callers do reach them, and they stop here.
        if (cell.state == 1)                           // cells in state 1 belong to no region
            return;
        cell.region = regionCount;
        if (col > 0)
            if (board[row][col - 1].region == -1)
                fillRegion(col - 1, row);
        if (row > 0)
            if (board[row - 1][col].region == -1)
                fillRegion(col, row - 1);
        if (col < columns - 1)
            if (board[row][col + 1].region == -1)
                fillRegion(col + 1, row);
        if (row < rows - 1)
            if (board[row + 1][col].region == -1)
                fillRegion(col, row + 1);
    }

    // Flood fill all region cells until no more cells, then repeat for next region
    private void labelRegions()
    {
        int r;
        int c;

        // Clear region labels
        for (c = 0; c < columns; c++)
            for (r = 0; r < rows; r++)
                board[r][c].region = -1;                // reset region
        // Starting at -1 and incrementing before each fill gives the first region the label 0.
        regionCount = -1;                               // index of last region; first region gets zero
        for (r = 0; r < rows; r++)
            for (c = 0; c < columns; c++)
            {
                Cell cell = board[r][c];
                if ((cell.state != 1) && (cell.region == -1))  // not in state 1 and not yet labeled
                {
                    regionCount++;
                    fillRegion(c, r);
                }
            }
    }




    @Override
    public void restartLevel()
    {
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainLayout);
        Resources resrc = getResources();
        for (int r = 0; r < rows + 1; r++)
            for (int c = 0; c < columns + 1; c++)
            {
                Cell cell = board[r][c];
                cell.state = 0;                         // clear marking and sum
                cell.sum = 0;
                if (c < columns && r < rows)
                {
                    TextView textView = (TextView)layout.findViewWithTag(c + CELL_TAG_BASE + columns * r); // cell tag is CELL_TAG_BASE + index
                    textView.setBackgroundColor(cell.color);
                }
                if (cell.number != -1)
                { // if exists number at this corner
                    TextView textView = (TextView)layout.findViewWithTag(r * (columns + 1) + NUMBER_TAG_BASE + c); // number tag is 1000 + index
                    int color = Color.BLACK;
                    if (cell.number == 0)
                        color = resrc.getColor(R.color.correct_number_light);
                    textView.setTextColor(color);
                }
            }

        // History
        historyIndex = -1;                                // start anew from the cleared board, as onCreate does
        history.removeAllElements();
        saveState(true);
    }
}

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

public class GameEasyAbcActivity extends GameBaseActivity {
  // offset of view indexes of cells
  final int cellTagBase = 200;
  final int hintTagBase = 300;
  final int ringTagBase = 400;
  final int keypadTagBase = 2000;
  final int hashModulus = 10007;

  int hints[][];       // a 4 x columns array such that
                       //    [0][i] is the top-down hint for column i,
                       //    [1][i] is the bottom-up hint for column i,
                       //    [2][i] is the left-right hint for row i, and
                       //    [3][i] is the right-left hint for row i.
  int maxDigit = 3;    // maximum value that a cell can be entered
  int startIndex = 1;  // offset between value and letter, e.g. A=1

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    selectedColumn = -1;
    selectedRow = -1;
    solved = false;

    // This must be set before buildControls, which uses it for the key count and labels.
    maxDigit = columns - 1;

    // display information
    Display display = getWindowManager().getDefaultDisplay();
    int screenWidth = display.getWidth();
    int screenHeight = display.getHeight();

    RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainLayout);

    // extract other attributes
    Bundle extras = this.getIntent().getExtras();
    int index = extras.getInt("sizeIndex");

    // access the puzzle
    String resourceId = PuzzleTypes.getFileName(levelSet);
    String puzzleSet = readAsset(resourceId);
    String[] puzzleSetsBySize = puzzleSet.split("\\$"); // split by size
    String puzzleSetBySize = puzzleSetsBySize[index];
    String[] puzzles = puzzleSetBySize.split(";");
    // Puzzle fields are the solution then the hints, separated by ','. In both, '.' is a blank and
    // letters count from A = 1.
    String puzzle = puzzles[levelId].trim();             // trim() here to delete the orphan '\n' if any
    String[] fields = puzzle.split(",");
    String solution = fields[0];
    String hint = fields[1];

    hints = new int[4][columns];
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < columns; j++) {
        int ch = hint.charAt(i * columns + j);
        if (ch == '.' ) hints[i][j] = 0;
        else hints[i][j] = ch - 'A' + 1;
      }
    }

    // determine various sizes, scaled from a 320 pixel wide layout
    buildControls();

    double temp;
    // Each cell is this many pixels with a 2 px gap, so the pitch is cellSize + 2. For a
    // 320x480 screen and 5 columns: cellSize = 300 / 8 = 37, gridWidth = 39 * 7 + 6 = 279,
    // boardLeft = 20 + 3 = 23. boardTop is 60 + (345 - 60 - 279) / 2 = 63.
    temp = (double)screenWidth * ((320.0 - 20.0) / 320.0); temp = temp / (columns + 3);
    cellSize = (int)temp;
    int cellWidth = cellSize + 2;
    int gridWidth = cellWidth * (columns + 2) + 4 + 2;
    temp = ((double)(screenWidth - gridWidth) / 2.0) + 2 + 1;
    boardLeft = (int)temp;
    temp = (double)screenHeight * 0.12 + 2 + 1;
    boardTop = (int)temp;
    int bottomY = screenHeight - screenHeight * 135 / 480;
    boardTop = boardTop + (bottomY - boardTop - gridWidth) / 2;

    Resources resources = getResources();

    // construct board from given solution
    board = new Cell[rows][columns];
    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < columns; j++) {
        char ch = solution.charAt(i * columns + j);

        board[i][j] = new Cell();
        board[i][j].value = ( ch == '.' )? 0: ch - 'A' + 1;
        // fixed is true only for cells blank in the solution string. Only these cells accept
        // entries or clearing.
        board[i][j].fixed = ( ch == '.' )? true: false;
        board[i][j].color = resources.getColor(R.color.answer_grid);
      }
    }

    // initial saving
    saveState(true);

    // draw the grid background
    View v = new View(this);
    // The grey backing extends 4 px beyond the outer cells on each side, and the 2 px gaps between
    // cells show as grid lines.
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((cellSize + 2) * columns + 4 + 2, (cellSize + 2) * rows + 4 + 2);
    lp.leftMargin = boardLeft - 2 + cellSize;
    lp.topMargin = boardTop - 2 + cellSize;
    v.setLayoutParams(lp);
    v.setBackgroundColor(Color.rgb(86, 86, 86));
    rl.addView(v);

    // set the font
    Typeface typefaceBoardNumber = Typeface.createFromAsset(getAssets(), "fonts/proN-w4-new.ttf");

    // choice of font size
    int fontBoardId = R.dimen.font_board_10;
    // Sizes not listed keep the font_board_10 dimension.
    switch (columns) {
      case 9: fontBoardId = R.dimen.font_board_9; break;
      case 8: fontBoardId = R.dimen.font_board_8; break;
      case 7: fontBoardId = R.dimen.font_board_7; break;
      case 4:
      case 5:
      case 6: fontBoardId = R.dimen.font_board_6; break;
    }
    float fontBoardSize = getResources().getDimension(fontBoardId);


    // draw the TextViews on board
    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < columns; j++) {
        Cell cell = board[i][j];
        TextView tv = new TextView(this);

        // With at most 100 cells, tags stay below hintTagBase, so they cannot collide with the
        // other tag ranges.
        tv.setTag(cellTagBase + i * columns + j);

        lp = new RelativeLayout.LayoutParams(cellSize, cellSize);
        lp.leftMargin = boardLeft + (j + 1) * (cellSize + 2);
        lp.topMargin = boardTop + (i + 1) * (cellSize + 2);
        tv.setLayoutParams(lp);

        tv.setGravity(Gravity.CENTER);
        int color = (cell.fixed)? resources.getColor(R.color.answer_number): Color.BLACK;
        tv.setTextColor(color);
        tv.setTypeface(typefaceBoardNumber, Typeface.BOLD);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontBoardSize);
        tv.setText((cell.value == 0)? "": "" + toLetter(cell.value));
        tv.setShadowLayer((float) 0.01, (float) 2, (float) 2, 0xffcccccc);

        tv.setBackgroundColor(cell.color);

        rl.addView(tv);
      }
    }

    // draw the hints
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < columns; j++) {
        int ch = hint.charAt(i * columns + j);
        TextView tv = new TextView(this);

        lp = new RelativeLayout.LayoutParams(cellSize, cellSize);
        if (i < 2) {
          lp.leftMargin = boardLeft + (j + 1) * (cellSize + 2);
          lp.topMargin = boardTop + (i == 0? 0: rows + 1) * (cellSize + 2);
        } else {
          lp.leftMargin = boardLeft + (i == 2? 0: columns + 1) * (cellSize + 2);
          lp.topMargin = boardTop + (j + 1) * (cellSize + 2);
        }

        tv.setText((ch == '.')? "": "" + ((char) ch));

        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setTypeface(typefaceBoardNumber, Typeface.BOLD);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontBoardSize);
        tv.setBackgroundColor(Color.TRANSPARENT);

        rl.addView(tv);
      }
    }


  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (solved) return false;

    int x = (int) event.getX();
    int y = (int) event.getY();
    int action = event.getAction();

    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
      // The -1 skips the ring of hint cells around the board. Touches on the ring or outside it
      // fall outside the board range below and are ignored.
      int column = (x - boardLeft) / (cellSize + 2) - 1;
      int row = (y - boardTop) / (cellSize + 2) - 1;

      if (column >= 0 && row >=0 && column < columns && row < rows) {
        // highlightCell reads the old focus to restore its colour, so it must run before the focus
        // is overwritten.
        highlightCell(column, row);

        // remember current focus
        selectedColumn = column;
        selectedRow = row;
      }
    }

    return false;
  }

  @Override
  public void restartLevel() {
    // clear the board
    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < columns; j++) {
        Cell cell = board[i][j];

        if (!cell.fixed) continue;

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainLayout);
        TextView tv = (TextView) rl.findViewWithTag(i * columns + cellTagBase + j);

        cell.value = 0;
        tv.setText("");
      }
    }
    // The history starts anew from the cleared board, as in onCreate.
    historyIndex = -1;
    history.removeAllElements();
    saveState(true);
  }

  /**
   * The board is solved when the first and last letters seen along each line match their hints.
   * Each letter from A to the maxDigit letter must also appear exactly once per row and per
   * column. Both row and column loops run to columns, so the board must be square.
   */
  public void checkSolved() {
    // check for columns and rows hints
    for (int i = 0; i < columns; i++) {
      int leftRight, rightLeft, topDown, bottomUp;

      leftRight = -1;
      rightLeft = -1;
      topDown = -1;
      bottomUp = -1;
      for (int j = 0; j < columns; j++) {
        Cell columnCell = board[j][i];
        Cell rowCell = board[i][j];
        int columnValue = columnCell.value;
        int rowValue = rowCell.value;

        // Values above maxDigit show as '-' and are skipped like blanks. This lets one cell per
        // line stay unlettered, since a line has columns cells but only columns - 1 letters.
        if (columnValue > 0 && columnValue <= maxDigit) {
          if (topDown == -1) topDown = columnValue;
          bottomUp = columnValue;
        }

        if (rowValue > 0 && rowValue <= maxDigit) {
          if (leftRight == -1) leftRight = rowValue;
          rightLeft = rowValue;
        }
      }

      if ((hints[0][i] != 0 && topDown != hints[0][i]) || (hints[1][i] != 0 && bottomUp != hints[1][i])) {
        return;   // top or bottom hints fail
      }

      if ((hints[2][i] != 0 && leftRight != hints[2][i]) || (hints[3][i] != 0 && rightLeft != hints[3][i])) {
        return;   // left or right hints fail
      }
    }

    // checking for no two letters of the same row or column should be identical
    int[][] rowCount = new int[columns][maxDigit];
    int[][] colCount = new int[columns][maxDigit];

    // clean up the matrix
    for (int i = 0; i < columns; i++) {
      for (int j = 0; j < maxDigit; j++) {
        rowCount[i][j] = 0;
        colCount[i][j] = 0;
      }
    }


    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < columns; j++) {
        int value = board[i][j].value;
        if (value == 0 || value > maxDigit) continue;
        rowCount[i][value - 1]++;
        colCount[j][value - 1]++;
      }
    }

    for (int i = 0; i < columns; i++) {
      for (int j = 0; j < maxDigit; j++) {
        if (rowCount[i][j] != 1 || colCount[i][j] != 1) return;   // letter count check fails
      }
    }

    // now show the win congratulation dialog
    showWinDialog();
  }


  @Override
  public void undo() {
    // Undo needs an earlier page; historyIndex must lie between 1 and size - 1.
    if (history.size() < 2 || historyIndex <= 0 || historyIndex > history.size() - 1) return;

    restoreState(true);
  }

  @Override
  public void redo() {
    // Redo needs a later page to move to.
    if (historyIndex + 1 >= history.size()) return;

    restoreState(false);
  }

  // isUndo = true for undo else redo
  public void restoreState(boolean isUndo) {
    // update internal matrix
    if (isUndo) historyIndex--; else historyIndex++;

    String pageName = history.elementAt(historyIndex);

    RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainLayout);

    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < columns; j++) {
        // Each cell is one character, '0' plus its value, as saveState writes it.
        int value = pageName.charAt(i * columns + j) - '0';
        board[i][j].value = value;

        TextView tv = (TextView) rl.findViewWithTag(i * columns + cellTagBase + j);

        tv.setText((value == 0)? "": "" + toLetter(value));
      }
    }
  }

  public void highlightCell(int column, int row) {
    if (selectedColumn == column && selectedRow == row) return;
    RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainLayout);
    if (selectedColumn >= 0 && selectedRow >=0) {
      TextView tv0 = (TextView) rl.findViewWithTag(selectedRow * columns + cellTagBase + selectedColumn);
      tv0.setBackgroundColor(board[selectedRow][selectedColumn].color);
    }

    TextView tv1 = (TextView) rl.findViewWithTag(row * columns + cellTagBase + column);
    tv1.setBackgroundColor(Color.YELLOW);
  }

  public void clearCell(int column, int row) {
    playSound(clickSoundId);

    if (column < 0 || row < 0) return;

    Cell cell = board[row][column];

    if (!cell.fixed) return;

    RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainLayout);
    TextView tv = (TextView) rl.findViewWithTag(row * columns + cellTagBase + column);
    cell.value = 0;
    tv.setText("");

    saveState(false);
    checkSolved();
  }

  // compress the page and save into strings
  public void saveState(boolean zeroState) {
    // A page is rows * columns characters, '0' plus the value of each cell in row-major order.
    String pageName = "";

    // save new page
    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < columns; j++) {
        pageName += (char) ('0' + board[i][j].value);
      }
    }

    // delete old pages beyond the current one
    while (historyIndex + 1 < history.size()) {
      history.removeElementAt(history.size() - 1);
    }

    history.add(pageName);
    historyIndex++;

    // Only the last 50 pages are kept. Dropping the oldest page shifts the current index down with
    // it.
    while (history.size() > 50) {
      historyIndex--;
      history.removeElementAt(0);
    }
  }

  private char toLetter(int cv) {
    if (cv > maxDigit) return '-';
    return (char) (cv - 1 + 'A');
  }

  public void enterDigit(int column, int row, int digit) {
    playSound(clickSoundId);

    if (column < 0 || row < 0 || digit < 0) return;
    Cell cell = board[row][column];

    if (!cell.fixed) return;

    RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainLayout);
    TextView tv = (TextView) rl.findViewWithTag(row * columns + cellTagBase + column);
    tv.setText("" + toLetter(digit));
    cell.value = digit;

    saveState(false);
    checkSolved();
  }

  public void buildControls() {
    Display display = getWindowManager().getDefaultDisplay();
    int screenWidth = display.getWidth();
    int screenHeight = display.getHeight();

    RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainLayout);

    double textSize;
    int ringSize = Math.min(screenWidth * 35 / 320, screenHeight * 35 / 480);

    // ring with tags starting from keypadTagBase
    // draw the circular keypads
    textSize = pxToDp(ringSize);
    textSize = textSize / 2;
    // There are maxDigit + 1 keys, three per row. Key n enters n + 1, so the last key enters
    // maxDigit + 1, which toLetter shows as '-'.
    for (int button = 0; button < maxDigit + 1; button++) {
      int i = button / 3;
      int j = button % 3;
      Button bt = new Button(this);

      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ringSize, ringSize);
      lp.leftMargin = (20 + j * 43) * screenWidth / 320;
      lp.bottomMargin = (5 + (2 - i) * 5) * screenHeight / 480 + (2 - i) * ringSize;
      lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

      bt.setLayoutParams(lp);
      bt.setTag(button + keypadTagBase);
      bt.setText("" + toLetter(button + 1));
      bt.setTextSize((float) textSize);
      Drawable keyDrawable = getResources().getDrawable(R.drawable.btn_number);
      Drawable[] drawables = {keyDrawable};
      bt.setBackgroundDrawable(new PressTintLayerDrawable(drawables));
      bt.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Tags start at keypadTagBase, so the key index is recovered from the tag. selectedColumn and
          // selectedRow hold the focused column and row; both are -1 until a cell is touched, and
          // enterDigit then does nothing.
          int digit = (Integer) v.getTag() - keypadTagBase + 1;
          enterDigit(selectedColumn, selectedRow, digit);
        }
      });

      rl.addView(bt);
    }
    Button bt = new Button(this);

    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ringSize, ringSize);
    lp.leftMargin = 173 * screenWidth / 320;
    lp.topMargin = 395 * screenHeight / 480;

    bt.setLayoutParams(lp);
    Drawable drawableClear = getResources().getDrawable(R.drawable.btn_clear);
    Drawable[] drawables = {drawableClear};
    bt.setBackgroundDrawable(new PressTintLayerDrawable(drawables));
    bt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearCell(selectedColumn, selectedRow);
      }
    });

    rl.addView(bt);
  }
}

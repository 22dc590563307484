/*
 * An Android puzzle screen where the player drags between cells of a grid to draw or erase line
 * segments, and the game checks the finished drawing against an answer stored with the level.
 * onCreate reads one level from an asset and fills board with Cell objects. It then builds the
 * board's views: a background, a grid cell, a number view and up to two line images per cell, each
 * found again later by an integer tag computed from its row and column. Touch handlers keep the
 * line images and the bit flags in each cell's state in step with each other. After each drag they
 * push a comma-separated snapshot onto history, which undo, redo and restart replay. Clue numbers
 * turn green when their neighbourhood count matches, and the level is won when every cell's right
 * and down bits equal its expected code.
 */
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GameLinesweeperActivity extends GameBaseActivity {

    /**
     * View tags are base + row * columns + column, so each kind of view (numbers, grid cells,
     * horizontal and vertical lines) has its own range; for example, with 7 columns the number
     * view at row 1, column 3 gets tag 210.
     */
    final int numberTagBase = 200;
    final int sentinelLow = 300;
    final int gridTagBase = 400;
    final int sentinelMid = 500;
    final int horizontalLineTagBase = 6000;
    final int verticalLineTagBase = 8000;
    final int sentinelHigh = 10005;
    final int sentinelHigher = 10007;
    final int maxValue = 99999;

    /**
     * Positions off the board read as 0, so updateNumberColors can scan a full 3x3 window around
     * edge and corner cells without bounds checks.
     */
    private int getCellState(int col, int row) {
        if (col < 0 || row < 0 || col >= columns || row >= rows) return 0;
        return board[row][col].state;
    }

    /**
     * Only cells with a clue (fixed is false) are coloured; fixed cells have clue -1 and show no
     * number.
     */
    private void updateNumberColors() {
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < columns; ++c) {
                Cell cell = board[r][c];
                if (!cell.fixed) {
                    int adjacentCount = 0;
                    for (int k = r - 1; k <= r + 1; ++k) {
                        for (int m = c - 1; m <= c + 1; ++m) {
                            // The window includes the cell itself, so a clue counts every cell in
                            // its 3x3 block, itself included, that any segment touches (state
                            // non-zero).
                            if (getCellState(m, k) != 0) ++adjacentCount;
                        }
                    }
                    boolean satisfied = (cell.clue == adjacentCount);
                    // Same tag formula onCreate used when it created the number views.
                    TextView numberView = (TextView) mainLayout.findViewWithTag(columns * r + numberTagBase + c);
                    numberView.setTextColor(satisfied ? Color.GREEN : Color.BLACK);
                }
            }
        }
    }

    @Override
    public void redo() {
        // historyIndex is the current history entry, so there is nothing to redo at the last one.
        if (historyIndex + 1 >= history.size()) return;
        // Moves historyIndex forward by one and shows that snapshot.
        navigateHistory(false);
    }

    @Override
    public void restartLevel() {
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < columns; ++c) {
                Cell cell = board[r][c];
                cell.state = 0;
                // Reset horizontal lines
                if (c != columns - 1) {
                    // Only cells not in the last column have a horizontal line view, and only
                    // cells not in the last row have a vertical one, matching how onCreate created
                    // them.
                    ImageView hLine = (ImageView) mainLayout.findViewWithTag(c + horizontalLineTagBase + r * columns);
                    hLine.setVisibility(View.INVISIBLE);
                }
                // Reset vertical lines
                if (r != rows - 1) {
                    ImageView vLine = (ImageView) mainLayout.findViewWithTag(c + verticalLineTagBase + r * columns);
                    vLine.setVisibility(View.INVISIBLE);
                }
            }
        }
        updateNumberColors();
        // Starts the history anew with the all-empty board, as when the level opened.
        historyIndex = -1;
        history.removeAllElements();
        saveState(true);
    }

    @Override
    public void undo() {
        // Undo needs an earlier entry to step back to, so index 0 or an out-of-range index does
        // nothing.
        if (history.size() < 2 || historyIndex <= 0 || historyIndex > history.size() - 1) return;
        navigateHistory(true);
    }

    /**
     * Only the right and down bits are compared, because each left or up bit is the mirror of the
     * neighbour's right or down bit. The first mismatch returns, so showWinDialog is reached only
     * when every cell matches.
     */
    public void checkSolved() {
        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < columns; ++c) {
                Cell cell = board[r][c];
                // bit 8 = line to the right neighbour, bit 2 = line to the cell below;
                // the expected value encodes them as right + 2 * down
                boolean hasRight = (cell.state & 8) == 8;
                boolean hasBottom = (cell.state & 2) == 2;
                int lineCode = (hasRight ? 1 : 0) + (hasBottom ? 2 : 0);
                if (lineCode != cell.expected) return;
            }
        }
        showWinDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means no cell is selected or being dragged; handleTouchMove ignores moves while
        // dragColumn or dragRow is -1.
        selectedColumn = -1;
        selectedRow = -1;
        dragColumn = -1;
        dragRow = -1;
        dragStartRow = -1;
        dragStartColumn = -1;
        dragModeChosen = false;
        dragging = false;
        dragDraws = false;
        solved = false;
        Display display_window = getWindowManager().getDefaultDisplay();
        int screenWidth = display_window.getWidth();  // deprecated
        int screenHeight = display_window.getHeight(); // deprecated
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        String baseString = PuzzleTypes.getFileName(levelSet);
        String answerString = readAsset(baseString);
        // The asset is split by '|' into size groups and then by '$' into books of 20 levels.
        // Inside a book, the ';' fields start at index 2. For example, levelId 45 picks book 2 and
        // field 7.
        String sizeText = answerString.split("\\|")[sizeIndex];
        String[] books = sizeText.split("\\$");
        String levelText = books[levelId / 20].split(";")[2 + levelId % 20];
        // The first rows lines hold the clues and the next rows lines hold the expected line code
        // (0 to 3) for each cell.
        String[] levelLines = levelText.trim().split("\n");
        // Leaves room for one extra cell's width as margin; for example, a 480 px wide screen with
        // 7 columns gives 0.9375 * 480 / 8 = 56 px cells.
        int unscaledGridSize = (int) (0.9375 * screenWidth / (1 + columns));
        cellSize = unscaledGridSize;

        // Each cell takes cellSize plus a 2 px gap, plus 6 px of border; with 56 px cells and 7
        // columns this is 58 * 7 + 6 = 412, so boardLeft is (480 - 412) / 2 + 3 = 37.
        int gridSizeX = (unscaledGridSize + 2) * columns + 4 + 2;
        boardLeft = (int) ((screenWidth - gridSizeX) / 2.0 + 2 + 1);
        boardTop = (int) (screenHeight * 0.12 + 2 + 1);
        // Centres the board in the space below the top 12% after reserving 40/480 of the height at
        // the bottom; for an 800 px screen, 99 + (800 - 99 - 412 - 66) / 2 = 210.
        boardTop += (screenHeight - boardTop - gridSizeX - 40 * screenHeight / 480) / 2;
        board = new Cell[rows][columns];
        for (int i = 0; i < rows; ++i) {
            String rStr = levelLines[i].trim();
            String type2Str = levelLines[i + rows].trim();
            for (int j = 0; j < columns; ++j) {
                board[i][j] = new Cell();
                char numberChar = rStr.charAt(j);
                // A '.' means no clue (-1) and marks the cell fixed; any other character is read
                // as a single digit.
                board[i][j].clue = (numberChar == '.') ? -1 : (numberChar - '0');
                board[i][j].fixed = (board[i][j].clue == -1);
                board[i][j].colorRes = board[i][j].fixed ? R.color.answer_number : R.color.question_number;
                board[i][j].expected = type2Str.charAt(j) - '0';
                board[i][j].state = 0;
                board[i][j].marker = 0;
            }
        }
        // Records the all-empty board as the first history entry, so the first drag can be undone.
        saveState(true);
        View outLine = new View(this);
        int outlineSize = (unscaledGridSize + 2) * columns + 4 + 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(outlineSize, (unscaledGridSize + 2) * rows + 4 + 2);
        // The grey background starts 4 px left of and above the first cell, so it shows as a frame
        // and as the 2 px gaps between cells.
        params.leftMargin = boardLeft - 2 - 2;
        params.topMargin = boardTop - 2 - 2;
        outLine.setLayoutParams(params);
        outLine.setBackgroundColor(Color.rgb(86, 86, 86));
        mainLayout.addView(outLine);
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/proN-w4-new.ttf");
        Resources res = getResources();
        for (int i = 0; i < rows; ++i) {
            for (int j = 0; j < columns; ++j) {
                Cell setting = board[i][j];
                TextView gridCell = new TextView(this);
                params = new RelativeLayout.LayoutParams(unscaledGridSize, unscaledGridSize);
                params.leftMargin = boardLeft + j * (unscaledGridSize + 2);
                params.topMargin = boardTop + i * (unscaledGridSize + 2);
                // Grid cells are added before the line and number views, so they are drawn beneath
                // them.
                gridCell.setTag(gridTagBase + i * columns + j);
                gridCell.setLayoutParams(params);
                gridCell.setBackgroundColor(setting.fixed ? res.getColor(R.color.answer_grid) : res.getColor(R.color.question_grid));
                mainLayout.addView(gridCell);
            }
        }
        for (int i = 0; i < rows; ++i) {
            for (int j = 0; j < columns; ++j) {
                if (j != columns - 1) {
                    ImageView lineView = new ImageView(this);
                    params = new RelativeLayout.LayoutParams(unscaledGridSize + 10, 10);
                    // Starts 5 px before the cell's centre and is cellSize + 10 px long, so the
                    // segment runs just past the centre of the right-hand neighbour; each line is
                    // created hidden and is shown only when drawn.
                    params.leftMargin = boardLeft + j * (unscaledGridSize + 2) + unscaledGridSize / 2 - 5;
                    params.topMargin = boardTop + i * (unscaledGridSize + 2) + unscaledGridSize / 2 - 5;
                    lineView.setLayoutParams(params);
                    lineView.setTag(j + horizontalLineTagBase + i * columns);
                    lineView.setVisibility(View.INVISIBLE);
                    lineView.setImageResource(R.drawable.numbrix_hline);
                    lineView.setScaleType(ImageView.ScaleType.FIT_XY);
                    mainLayout.addView(lineView);
                }
                // The vertical segment uses the same offsets turned 90 degrees, reaching down to
                // the cell below.
                if (i != rows - 1) {
                    ImageView lineView = new ImageView(this);
                    params = new RelativeLayout.LayoutParams(10, unscaledGridSize + 10);
                    params.leftMargin = boardLeft + j * (unscaledGridSize + 2) + unscaledGridSize / 2 - 5;
                    params.topMargin = boardTop + i * (unscaledGridSize + 2) + unscaledGridSize / 2 - 5;
                    lineView.setLayoutParams(params);
                    lineView.setTag(j + verticalLineTagBase + i * columns);
                    lineView.setVisibility(View.INVISIBLE);
                    lineView.setImageResource(R.drawable.numbrix_vline);
                    lineView.setScaleType(ImageView.ScaleType.FIT_XY);
                    mainLayout.addView(lineView);
                }
            }
        }
        int sizeFontResId;
        // Boards with more columns pick a different font dimension; any column count above 10 or
        // below 5 falls to the default.
        switch (columns) {
            case 5:
            case 6:
            case 7:
                sizeFontResId = R.dimen.font_board_6;
                break;
            case 8:
                sizeFontResId = R.dimen.font_board_7;
                break;
            case 9:
                sizeFontResId = R.dimen.font_board_8;
                break;
            case 10:
                sizeFontResId = R.dimen.font_board_9;
                break;
            default:
                sizeFontResId = R.dimen.font_board_10;
                break;
        }
        float numberFontSize = getResources().getDimension(sizeFontResId);
        for (int i = 0; i < rows; ++i) {
            for (int j = 0; j < columns; ++j) {
                Cell setting = board[i][j];
                TextView numberView = new TextView(this);
                // Number views are added last, so they are drawn above the line images.
                numberView.setTag(j + numberTagBase + i * columns);
                params = new RelativeLayout.LayoutParams(unscaledGridSize, unscaledGridSize);
                params.leftMargin = boardLeft + j * (unscaledGridSize + 2);
                params.topMargin = boardTop + i * (unscaledGridSize + 2);
                numberView.setLayoutParams(params);
                numberView.setGravity(Gravity.CENTER);
                numberView.setTextColor(Color.BLACK);
                numberView.setTypeface(fontFace, Typeface.BOLD);
                numberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, numberFontSize);
                numberView.setText(setting.clue == -1 ? "" : Integer.toString(setting.clue));
                numberView.setShadowLayer(0.01f, 2, 2, Color.LTGRAY);
                // Clue cells get an opaque background, so no segment shows through over a clue.
                if (!setting.fixed) {
                    numberView.setBackgroundColor(res.getColor(R.color.question_grid));
                }
                mainLayout.addView(numberView);
            }
        }
        // Sets the initial colour of each clue for the empty board.
        updateNumberColors();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (solved) return false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touch coordinates are shifted so the handlers work in pixels from the top-left
                // of the first cell.
                handleTouchDown(x - boardLeft, y - boardTop);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(x - boardLeft, y - boardTop);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUp(x - boardLeft, y - boardTop);
                break;
        }
        return false;
    }

    /**
     * Each snapshot holds rows * columns comma-separated state values in row-major order. A line
     * view is toggled only when its bit differs from the current state, and cell.state is
     * overwritten only after that comparison.
     */
    public void navigateHistory(boolean backward) {
        historyIndex += backward ? -1 : 1;
        String[] values = history.elementAt(historyIndex).split(",");
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        for (int h = 0; h < rows; ++h) {
            for (int w = 0; w < columns; ++w) {
                Cell cell = board[h][w];
                int value = Integer.parseInt(values[columns * h + w]);
                // Only right and down bits have their own views; the mirrored left and up bits
                // come back with the neighbour's stored value.
                if (w != columns - 1) {
                    boolean hasRight = (value & 8) == 8;
                    if (hasRight != ((cell.state & 8) == 8)) {
                        ImageView lineView = (ImageView) mainLayout.findViewWithTag(w + horizontalLineTagBase + h * columns);
                        lineView.setVisibility(hasRight ? View.VISIBLE : View.INVISIBLE);
                    }
                }
                if (h != rows - 1) {
                    boolean hasBottom = (value & 2) == 2;
                    if (hasBottom != ((cell.state & 2) == 2)) {
                        ImageView lineView = (ImageView) mainLayout.findViewWithTag(w + verticalLineTagBase + h * columns);
                        lineView.setVisibility(hasBottom ? View.VISIBLE : View.INVISIBLE);
                    }
                }
                cell.state = value;
            }
        }
        updateNumberColors();
    }

    /**
     * Builds the snapshot string; for example, a 2x2 board with one segment along the top row
     * gives "8,4,0,0".
     */
    public void saveState(boolean isInit) {
        String xPos = "";
        for (int c = 0; c < rows; ++c) {
            for (int w = 0; w < columns; ++w) {
                xPos += Integer.toString(board[c][w].state);
                if (c != rows - 1 || w != columns - 1) xPos += ",";
            }
        }
        // Recording a new move drops every redo entry beyond the current index.
        while (historyIndex + 1 < history.size()) {
            int xSize = history.size();
            history.removeElementAt(xSize - 1);
        }
        history.add(xPos);
        historyIndex += 1;
        // Caps history at 50 entries by dropping the oldest and shifting historyIndex so it still
        // points at the entry just added.
        while (history.size() > 50) {
            historyIndex -= 1;
            history.removeElementAt(0);
        }
    }

    public void handleTouchDown(int x, int y) {
        // Pitch is cell size plus the 2 px gap. Floor division gives -1 for any touch left of or
        // above the board, and a touch in a gap maps to the cell before it.
        int columnIndex = Math.floorDiv(x, cellSize + 2);
        int rowIndex = Math.floorDiv(y, cellSize + 2);
        if (columnIndex < 0 || rowIndex < 0 || columnIndex >= columns || rowIndex >= rows) {
            dragging = false;
            return;
        }
        // The click sound plays only for touches that land on a cell.
        playSound(clickSoundId);
        dragging = true;
        // dragColumn/dragRow track the last cell reached and dragStartColumn/dragStartRow the
        // start cell. dragModeChosen records whether this drag has toggled any line yet.
        dragColumn = dragStartColumn = columnIndex;
        dragRow = dragStartRow = rowIndex;
        dragModeChosen = dragDraws = false;
    }

    /**
     * State bits: 8 marks a segment to the right, 4 one from the left, 2 one downward and 1 one
     * from above. Each segment sets a bit in both of its cells.
     */
    public void handleTouchMove(int x, int y) {
        if (dragColumn == -1 || dragRow == -1 || !dragging) return;
        int columnIndex = Math.floorDiv(x, cellSize + 2);
        int rowIndex = Math.floorDiv(y, cellSize + 2);
        if (columnIndex < 0 || rowIndex < 0 || columnIndex >= columns || rowIndex >= rows) return;

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        // Nothing happens until the finger enters a different cell.
        if (dragColumn != columnIndex || dragRow != rowIndex) {
            Cell target = board[rowIndex][columnIndex];
            Cell previous = board[dragRow][dragColumn];
            // Segments join only cells without a clue. A move onto a clue cell returns before
            // dragColumn and dragRow change, so the next move is still measured from the last
            // clueless cell.
            if (!target.fixed || !previous.fixed) return;

            if (dragRow == rowIndex && Math.abs(columnIndex - dragColumn) == 1) {
                int minCol = Math.min(dragColumn, columnIndex);
                Cell leftCell = board[rowIndex][minCol];
                Cell rightCell = board[rowIndex][minCol + 1];
                if (leftCell.clue == -1 || rightCell.clue == -1) {
                    ImageView lineView = (ImageView) mainLayout.findViewWithTag(minCol + horizontalLineTagBase + rowIndex * columns);
                    // The first segment of a drag sets the mode: drawing if that segment was
                    // hidden, erasing if it was shown. Later segments in the same drag follow that
                    // mode rather than toggling.
                    if (!dragModeChosen) dragDraws = lineView.getVisibility() == View.INVISIBLE;
                    lineView.setVisibility(dragDraws ? View.VISIBLE : View.INVISIBLE);
                    // The bit checks keep the state from being added or subtracted twice when the
                    // finger crosses a segment already in the chosen mode; for example, drawing
                    // back and forth over one segment keeps the left cell at +8 and the right cell
                    // at +4.
                    if (lineView.getVisibility() == View.INVISIBLE) {
                        if ((leftCell.state & 8) == 8) {
                            leftCell.state -= 8;
                            rightCell.state -= 4;
                        }
                    } else {
                        if ((leftCell.state & 8) != 8) {
                            leftCell.state += 8;
                            rightCell.state += 4;
                        }
                    }
                }
            } else if (dragColumn == columnIndex && Math.abs(rowIndex - dragRow) == 1) {
                int minRow = Math.min(dragRow, rowIndex);
                Cell topCell = board[minRow][columnIndex];
                Cell bottomCell = board[minRow + 1][columnIndex];
                if (topCell.clue == -1 || bottomCell.clue == -1) {
                    ImageView lineView = (ImageView) mainLayout.findViewWithTag(columnIndex + verticalLineTagBase + minRow * columns);
                    if (!dragModeChosen) dragDraws = lineView.getVisibility() == View.INVISIBLE;
                    lineView.setVisibility(dragDraws ? View.VISIBLE : View.INVISIBLE);
                    if (lineView.getVisibility() == View.INVISIBLE) {
                        if ((topCell.state & 2) == 2) {
                            topCell.state -= 2;
                            bottomCell.state -= 1;
                        }
                    } else {
                        if ((topCell.state & 2) != 2) {
                            topCell.state += 2;
                            bottomCell.state += 1;
                        }
                    }
                }
            } else {
                // Diagonal moves or jumps over cells change nothing and leave the drag anchored at
                // the previous cell.
                return;
            }
            // Marks that the mode is fixed and that handleTouchUp must save a snapshot.
            dragModeChosen = true;
        }
        // Advances the anchor, so the next segment is measured from the cell just entered.
        dragColumn = columnIndex;
        dragRow = rowIndex;
    }

    public void handleTouchUp(int x, int y) {
        if (solved || !dragging) return;
        // A tap or a drag that never crossed a segment adds no history entry, but colours and the
        // win check still run.
        if (dragModeChosen) saveState(false);
        updateNumberColors();
        checkSolved();
        dragging = false;
    }
}

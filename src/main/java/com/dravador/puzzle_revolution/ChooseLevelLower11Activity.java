package com.dravador.puzzle_revolution;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.puzzle_revolution.PuzzleTypes.PuzzleType;

public class ChooseLevelLower11Activity extends Activity
{

    /**
     * Tag ranges: win flags use 10000+k and level buttons use 12000+k, for slots k 0..19. Paging
     * buttons use 14000 and 14001, and page indicators use 1000+page. Keep these ranges disjoint,
     * or findViewWithTag would return the wrong view.
     */
    public static int LEVEL_PROCESS_TAG_BASE = 10000;
    public static int LEVEL_BUTTON_TAG_BASE = 12000;

    public static int PREVIOUS_BUTTON_TAG = 14000;
    public static int NEXT_BUTTON_TAG = 14001;

    int levelType;
    int sizeIndex;
    int pageCount;
    int currentPage;
    int gridColumns;
    int gridRows;
    final int  pageTagBase = 1000;
    final int levelsPerPage = 20;



    private void onBackButtonClicked(View view) {
        finishWithoutTransition();
    }

    private void onNextButtonClicked(View view) {
        goToNextPage();
    }

    public void finishWithoutTransition()
    {
        super.finish();
        overridePendingTransition(0,0);
    }

    public void goToNextPage()
    {
        // currentPage stays within 0..pageCount-1. Both paging methods check their bound before
        // changing it.
        if (currentPage < pageCount -1)
        {
            currentPage += 1;

            refreshLevelGrid();


        }

    }

    public void openLevel(int levelIndex)
    {
        PuzzleType puzzleType =  PuzzleTypes.getTypeByIndex(levelType);

        Class<?> activityClass = PuzzleTypes.getActivityClass(puzzleType);

        Intent startGameIntent = new Intent( this, activityClass );

        startGameIntent.putExtra("sizeIndex", sizeIndex );
        startGameIntent.putExtra("levelId",levelIndex);
        startGameIntent.putExtra("type",this.levelType);
        startActivity(startGameIntent);
        overridePendingTransition(0, 0);
    }

    public void goToPreviousPage()
    {
        if (currentPage > 0)
        {
            currentPage -= 1;
            refreshLevelGrid();
        }


    }

    /**
     * This relabels the twenty buttons created in onCreate instead of recreating them, so it must
     * only run after onCreate has built them.
     */
    public void refreshLevelGrid()
    {
        RelativeLayout layout = (RelativeLayout) findViewById( R.id.mainLayout );

        int i;
        int levelIndex;
        int flagWin = 0;
        ImageView imageWin;

        PuzzleType puzzleType =  PuzzleTypes.getTypeByIndex(levelType);
        String prefix = PuzzleTypes.getSlug(puzzleType);



        SharedPreferences sharedPref = getSharedPreferences(
                "PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);

        for(i=0; i<levelsPerPage; i++) {

            // On page 2, slot 3 gives levelIndex 43. The label shown is the 1-based value "44",
            // while the stored key uses 43.
            levelIndex = (currentPage*levelsPerPage) + i;

            Button LevelNo = (Button) layout.findViewWithTag(LEVEL_BUTTON_TAG_BASE + i);
            LevelNo.setText( "" + (levelIndex + 1));

            imageWin = (ImageView)layout.findViewWithTag(LEVEL_PROCESS_TAG_BASE + i);

            // The key format is slug_COLSxROWS_index followed by the literal suffix, e.g.
            // "<slug>_5x4_43KEY_GAME_FINISHED_SUFFIX". Whatever writes the finished flag must
            // build the key exactly the same way.
            String keyGameFinished = prefix + "_" + gridColumns + "x" + gridRows + "_" + levelIndex + "KEY_GAME_FINISHED_SUFFIX";

            // a stored value of 1 marks the level as finished
            flagWin = sharedPref.getInt( keyGameFinished  , 0);

            if (flagWin == 1)
            {
                // user has beaten this level
                imageWin.setVisibility(View.VISIBLE);
            }
            else
            {
                // user has not beaten this level yet
                imageWin.setVisibility(View.INVISIBLE);
            }
        }

        Button btnLeft = (Button) layout.findViewWithTag(PREVIOUS_BUTTON_TAG);
        Button btnRight = (Button) layout.findViewWithTag(NEXT_BUTTON_TAG);
        // The previous and next buttons are hidden at the first and last page respectively, so
        // neither can step out of range.
        if (currentPage > 0)
        {
            btnLeft.setVisibility(View.VISIBLE);
        }
        else
        {
            btnLeft.setVisibility(View.INVISIBLE);
        }

        if (currentPage < pageCount -1)
        {
            btnRight.setVisibility(View.VISIBLE);
        }
        else
        {
            btnRight.setVisibility(View.INVISIBLE);
        }

        if (pageCount > 1)
        {
            for(i=0; i<pageCount; i++)
            {
                ImageView pageDisplay = (ImageView) layout.findViewWithTag(i + pageTagBase);
                if (i == currentPage)
                    pageDisplay.setImageResource(R.drawable.page_on);
                else
                    pageDisplay.setImageResource(R.drawable.page_off);
            }

        }

    }





    @Override
    public void onBackPressed()
    {
        finish();
        overridePendingTransition(0, 0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_level_lower11);

        Bundle extras = getIntent().getExtras();
        // Without extras, levelType and sizeIndex keep their default of 0.
        if(extras != null)
        {
            this.levelType = extras.getInt("type");
            this.sizeIndex = extras.getInt("size");
        }

        currentPage = 0;

        Display display = getWindowManager().getDefaultDisplay();

        int width = display.getWidth(); // deprecated
        int height = display.getHeight(); // deprecated

        PuzzleType puzzleType =  PuzzleTypes.getTypeByIndex(levelType);
        String sizeString = (String) (puzzleType != null ? PuzzleTypes.getSizeOptions(puzzleType) : null).elementAt(sizeIndex);


        // The size option must have the form "COLSxROWS". For example, "5x4" gives 5 columns and 4
        // rows. These numbers feed the finished-level keys.
        String[] stringGridSizes = sizeString.split("x");
        gridColumns = Integer.parseInt(stringGridSizes[0]);
        gridRows = Integer.parseInt(stringGridSizes[1]);


        pageCount = PuzzleTypes.getLevelCount(puzzleType) / levelsPerPage;

        RelativeLayout layout = (RelativeLayout) this.findViewById( R.id.mainLayout );

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");

        // Access the Preferences
        SharedPreferences sharedPref = getSharedPreferences(
                "PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);

        sharedPref.getInt("KEY_HAS_PURCHASED_PREFIX", 0 );


        TextView title = new TextView(this);

        if (puzzleType != null)
            title.setText(PuzzleTypes.getTypeNameRes(puzzleType));

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                width
                ,RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params1.leftMargin		= 0;
        params1.topMargin		= 18*height/480;
        title.setLayoutParams(params1);
        title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        title.setTypeface(myTypeface);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,getResources().getDimension(R.dimen.font_title));
        layout.addView(title);

        TextView showSize = new TextView(this);
        showSize.setText(sizeString);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                width
                ,RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params2.leftMargin		= 0;
        params2.topMargin		= 60*height/480;
        showSize.setLayoutParams(params2);
        showSize.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        showSize.setTypeface(myTypeface);
        showSize.setTextColor(Color.BLACK);
        showSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP,getResources().getDimension(R.dimen.font_option_item_large));
        layout.addView(showSize);

        Button btnBack = new Button(this);

        RelativeLayout.LayoutParams params_btnBack = new RelativeLayout.LayoutParams(
                37*width/320
                ,37*height/480
        );
        params_btnBack.leftMargin		= 7*width/320;
        params_btnBack.topMargin		= 8*height/480;
        btnBack.setLayoutParams(params_btnBack);


        btnBack.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{getResources().getDrawable(R.drawable.btn_back)}));


        btnBack.setOnClickListener(v -> onBackButtonClicked(v));

        layout.addView(btnBack);

        // This guard also keeps the (pageCount-1) divisor below from being zero. On a 320x480
        // screen with 5 pages, the spots fall at 20, 86, 152, 218 and 284.
        if (pageCount > 1)
        {
            int pageSignalWidth = width * 15/320;
            int pageSignalHeight = height * 15/480;

            int pageSignalSize = Math.min(pageSignalWidth,pageSignalHeight);
            // Spread in 320-unit reference space, where an indicator is 15 units wide.
            int spaces = (280 - pageCount*15)/(pageCount-1);
            int gap = spaces + 15;
            for (int i=0; i< pageCount; i++)
            {
                ImageView pageDisplay = new ImageView(this);

                int spot = 20 + i*gap;

                RelativeLayout.LayoutParams paramsPageDisplay = new RelativeLayout.LayoutParams(
                        pageSignalSize,pageSignalSize
                );
                paramsPageDisplay.leftMargin = spot*width/320;
                paramsPageDisplay.topMargin = 400*height/480;
                pageDisplay.setLayoutParams(paramsPageDisplay);
                pageDisplay.setTag(i + pageTagBase);

                layout.addView(pageDisplay);
            }
        }

        // Size of box for level button
        int boxWidth = width * 15/100;
        int boxHeight = height * 8/100;

        // boxes are 15% of the width and 8% of the height
        // 5 boxes per row
        // 4 rows per page
        for(int i=0; i<4; i++) {
            for (int j=0; j<5; j++) {

                // k runs 0..19 and is the slot index shared by the button tag and the flag tag.
                // The label set here is overwritten by refreshLevelGrid.
                int k = (i*5) + j;
                int levelIndex = (currentPage*levelsPerPage) + k + 1;


                Button btnLevelNumber = new Button(this);
                btnLevelNumber.setText("" + levelIndex);

                btnLevelNumber.setTag( LEVEL_BUTTON_TAG_BASE + k);

                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                        boxWidth ,boxHeight
                );

                int boxWidthInPercent = 15;
                int boxLeftPadding = 4;
                int boxRightGap = 4;
                int boxTopPadding = 21;

                int leftRelativeSpacer = boxWidthInPercent + boxRightGap;
                int topRelativeSpacer = 16; // rows are 16% apart

                // Columns start at 4% and step by 19% (15% box plus 4% gap), so the fifth column
                // sits at 80% and ends at 95%. Rows start at 21% and step by 16%, so the fourth
                // row starts at 69%.
                params3.leftMargin		= (boxLeftPadding + j*leftRelativeSpacer)*width/100;
                params3.topMargin		= (boxTopPadding + i*topRelativeSpacer)*height/100;
                btnLevelNumber.setLayoutParams(params3);
                btnLevelNumber.setTypeface(null, Typeface.BOLD);
                btnLevelNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,getResources().getDimension(R.dimen.font_level_icon));
                btnLevelNumber.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{getResources().getDrawable(R.drawable.level_bgn_1)}));



                btnLevelNumber.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v)
                    {
                        // Only the slot is encoded in the tag. The page offset is added at click
                        // time, so the button follows paging: on page 1, slot 5 opens level 25.
                        int tagId = (Integer)v.getTag();
                        int levelIndex = tagId - LEVEL_BUTTON_TAG_BASE;
                        openLevel(levelIndex + (currentPage*levelsPerPage));
                    }

                });

                layout.addView(btnLevelNumber);


                ImageView imageWinFlag = (ImageView) new ImageView(this);

                // The flag is square, at most 5% of the screen height and never wider than a level
                // box.
                int size = Math.min(boxWidth, height * 5/100);
                RelativeLayout.LayoutParams paramsWin = new RelativeLayout.LayoutParams(
                        size
                        ,size
                );



                // the flag overlaps the upper right part of its level button
                int imageWinFlagOffsetX = 8;
                int imageWinFlagOffsetY = -3;

                paramsWin.leftMargin = (boxLeftPadding + (j*leftRelativeSpacer) + imageWinFlagOffsetX) * width / 100;
                paramsWin.topMargin = (boxTopPadding + (i*topRelativeSpacer) + imageWinFlagOffsetY) * height / 100;

                imageWinFlag.setLayoutParams(paramsWin);
                imageWinFlag.setTag(LEVEL_PROCESS_TAG_BASE + k);
                imageWinFlag.setImageResource(R.drawable.process_win);
                layout.addView(imageWinFlag);


            }
        }

        Button btnPrevPage = new Button(this);

        RelativeLayout.LayoutParams paramsPrevPage = new RelativeLayout.LayoutParams(
                40*width/320
                ,40*height/480
        );
        // These sit at 60 and 280 reference units across. Their tags let refreshLevelGrid find
        // them to show or hide them.
        paramsPrevPage.leftMargin		= 60*width/320;
        paramsPrevPage.topMargin		= 30*height/480;
        btnPrevPage.setLayoutParams(paramsPrevPage);


        btnPrevPage.setTag(PREVIOUS_BUTTON_TAG);
        btnPrevPage.setText("<");
        btnPrevPage.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                goToPreviousPage();

            }

        });
        layout.addView(btnPrevPage);

        Button btnNextPage = new Button(this);

        RelativeLayout.LayoutParams paramsNextPage = new RelativeLayout.LayoutParams(
                40*width/320
                ,40*height/480
        );
        paramsNextPage.leftMargin		= 280*width/320;
        paramsNextPage.topMargin		= 30*height/480;
        btnNextPage.setLayoutParams(paramsNextPage);
        btnNextPage.setText(">");
        btnNextPage.setTag(NEXT_BUTTON_TAG);
        btnNextPage.setOnClickListener(v -> onNextButtonClicked(v));
        layout.addView(btnNextPage);

        // This sets the labels, flags and paging buttons for page 0. onResume runs it again, so
        // the flags reflect levels finished in the game activity.
        refreshLevelGrid();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        refreshLevelGrid();


    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}

package com.dravador.puzzle_revolution;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.dravador.puzzle_revolution.PuzzleTypes.PuzzleType;

public class ChooseLevelActivity
        extends androidx.fragment.app.FragmentActivity
        implements LevelPageFragment.LevelSelectListener
{

    /**
     * Page indicators are tagged i + pageTagBase, so indicator 0 has tag 1000.
     * refreshPageIndicators looks them up by these tags.
     */
    private PagerAdapter pagerAdapter;
    private ViewPager pager;
    private ChooseLevelActivity instance;

    int levelType;
    int sizeIndex;
    int pageCount;
    final int  pageTagBase = 1000;
    final int levelsPerPage = 20;

    public void finishWithoutTransition()
    {
        super.finish();
        overridePendingTransition(0,0);
    }


    /**
     * Indicators exist only when pageCount > 1, so the lookup loop is guarded the same way.
     * Otherwise findViewWithTag would find nothing.
     */
    public void refreshPageIndicators()
    {
        int pageIndex = pager.getCurrentItem();

        RelativeLayout layout = (RelativeLayout) findViewById( R.id.mainLayout );

        if (pageCount > 1)
        {
            for(int i=0; i<pageCount; i++)
            {
                ImageView pageDisplay = (ImageView) layout.findViewWithTag(i + pageTagBase);
                if (i == pageIndex)
                    pageDisplay.setImageResource(R.drawable.page_on);
                else
                    pageDisplay.setImageResource(R.drawable.page_off);
            }

        }
    }

    @Override
    public void onLevelSelected(int levelIndex)
    {

        // The extras sent here use the keys "sizeIndex", "levelId" and "type", which differ from
        // the "size" key this activity reads in onCreate.
        PuzzleType puzzleType =  PuzzleTypes.getTypeByIndex(levelType);

        Class<?> activityClass = PuzzleTypes.getActivityClass(puzzleType);

        Intent startGameIntent = new Intent( this, activityClass );

        startGameIntent.putExtra("sizeIndex", sizeIndex );
        startGameIntent.putExtra("levelId",levelIndex);
        startGameIntent.putExtra("type",this.levelType);
        startActivity(startGameIntent);
        // A zero transition must come right after startActivity or finish to suppress the
        // animation.
        overridePendingTransition(0, 0);
    }



    @Override
    public void onBackPressed()
    {
        finish();
        overridePendingTransition(0, 0);

    }


    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_level);


        // The pager adapter passes this reference to every page fragment as its selection
        // listener.
        instance = this;
        Bundle extras = getIntent().getExtras();
        this.levelType = extras.getInt("type");
        this.sizeIndex = extras.getInt("size");

        Display display = getWindowManager().getDefaultDisplay();

        int width = display.getWidth(); // deprecated
        int height = display.getHeight(); // deprecated

        PuzzleType puzzleType =  PuzzleTypes.getTypeByIndex(levelType);
        String sizeString = (String) PuzzleTypes.getSizeOptions(puzzleType).elementAt(sizeIndex);

        // Integer division. A limit of 100 gives 5 pages, and a limit of 30 gives 1 page.
        pageCount = PuzzleTypes.getLevelCount(puzzleType) / levelsPerPage;


        RelativeLayout layout = (RelativeLayout) this.findViewById( R.id.mainLayout );

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");


        TextView title = new TextView(this);

        title.setText(PuzzleTypes.getTypeNameRes(puzzleType));

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                width
                ,RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params1.leftMargin		= 0;
        // Layout is scaled from a 320x480 reference. Multiplying before dividing keeps integer
        // precision. For example, on a 960-pixel-high screen, 18*960/480 = 36.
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


        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finishWithoutTransition();


            }

        });

        layout.addView(btnBack);

        // This guard also keeps the (pageCount-1) divisor below from being zero.
        if (pageCount > 1)
        {
            int pageSignalWidth = width * 15/320;
            int pageSignalHeight = height * 15/480;

            int pageSignalSize = Math.min(pageSignalWidth,pageSignalHeight);
            // Indicators are spread across 280 reference units starting at 20, each 15 units wide
            // (pageSignalSize is in pixels). With 5 pages, spaces = (280-75)/4 = 51 and gap = 66,
            // which puts the spots at 20, 86, 152, 218 and 284.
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

        pager = (ViewPager) findViewById(R.id.pager);




        // The pager fills the lower 89% of the screen, below the title area (11%).
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width
                ,height*89/100
        );
        params.leftMargin		= 0;
        params.topMargin		= height*11/100;
        pager.setLayoutParams(params);


        pagerAdapter = new LevelPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The indicators are redrawn from pager.getCurrentItem() rather than from arg0.
                refreshPageIndicators();

            }

        });

        // This runs after the adapter is set, so the current item is valid. It marks the first
        // page on creation.
        refreshPageIndicators();


    }






    private class LevelPagerAdapter extends FragmentStatePagerAdapter{

        public LevelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its position plus the current size and type. Selections from the
            // page are reported back to this activity.
            LevelPageFragment levelPageFragment = LevelPageFragment.newInstance(position, sizeIndex, levelType);



            levelPageFragment.setLevelSelectListener( instance );

            return levelPageFragment;
        }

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

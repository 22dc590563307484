/*
 * Shows a size-choice screen for the puzzle type whose index arrives in the "type" extra, building
 * every view in code and scaling positions from a 320x480 reference layout to the real display
 * size. onCreate stores that index in gameType, which the other methods reuse for navigation, help
 * and clearing records. Each size button carries its list index as a tag, and chooseSize forwards
 * that index and the type to a level chooser. Clearing records takes two dialogs in order:
 * showClearConfirm, then showSecondConfirm, then resetProgress, which zeroes the stored results
 * for every size and level of this type.
 */
package com.dravador.puzzle_revolution;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

public class ChooseSizeActivity extends Activity
{
    /**
     * Index of the puzzle type, set once in onCreate from the launching intent and later passed on
     * as the "type" extra and used to look up size options and key prefixes.
     */
    int gameType;
    /**
     * Closes this screen, returning to whatever activity started it; wired to the back button.
     */
    public void exitScreen()
    {
        super.finish();
    }
    
    /**
     * First of two confirmations; only its OK button leads on to the second dialog, and cancel
     * just dismisses with nothing changed.
     */
    public void showClearConfirm()
    {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.clear_all_qn));
        alertDialog.setMessage(getString(R.string.clear_all_msg));

        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                showSecondConfirm();
            }
        });

        alertDialog.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                return;
            }
        });

        alertDialog.show();
    }
    
    /**
     * Overwrites the finished flag and best time with 0 for every combination of size option and
     * level index of the current type, rather than removing the keys.
     */
    public void resetProgress()
    {
        SharedPreferences settings = getSharedPreferences("PREFERENCE_FILE_KEY", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        
        PuzzleTypes.PuzzleType type = PuzzleTypes.getTypeByIndex(gameType);
        
        Vector<String> sizeOptions = PuzzleTypes.getSizeOptions(type);
        
        String prefix = PuzzleTypes.getSlug(type);
        int defaultSizeLimit = PuzzleTypes.getLevelCount(type);

        for (int i = 0; i < sizeOptions.size(); i++)
        {
            for (int j = 0; j < defaultSizeLimit; j++)
            {
                // Key is slug, size option text and level index joined by underscores; the literal
                // suffix strings below then tell the two stored values apart, so another screen
                // reading or writing these records must build keys the same way.
                String key = prefix + "_" + sizeOptions.elementAt(i) + "_" + j;
                editor.putInt(key + "KEY_GAME_FINISHED_SUFFIX", 0);
                editor.putInt(key + "KEY_GAME_BEST_TIME_SUFFIX", 0);
            }
        }

        // commit writes synchronously, so the records are already saved when the info dialog below
        // appears.
        editor.commit();
        
        //Show info that all records have been deleted
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.Alert));
        alertDialog.setMessage(getString(R.string.clear_all_confirm));

        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                return;
            }
        });

        

        alertDialog.show();
    }
    
    /**
     * The tag is the button's position in the size option list, not the size text, so the level
     * screen receives an index into PuzzleTypes.getSizeOptions for this type.
     */
    public void chooseSize(View v)
    {
        int size = (Integer)v.getTag();
        System.out.println("tag: " + size);
        
        //Call activity to choose levels
        Intent intent;
        // The kArrows type opens a different level-chooser activity; every other type shares
        // ChooseLevelActivity, and both get the same two extras.
        if(PuzzleTypes.getTypeByIndex(gameType) == PuzzleTypes.PuzzleType.kArrows)
        {
            intent = new Intent(this, ChooseLevelLower11Activity.class);
        }
        else
        {
            intent = new Intent(this, ChooseLevelActivity.class);
        }
        intent.putExtra("size", size);
        intent.putExtra("type", gameType);
        startActivity(intent);
        // Passing 0 for both animations switches off the transition, here and in openHelp.
        overridePendingTransition(0, 0);
    }
    
    public void openHelp()
    {
        //Call activity to show help
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("type", gameType);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
    
    /**
     * Second confirmation; its OK button is the only path in this class that calls resetProgress.
     */
    public void showSecondConfirm()
    {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.clear_all_qn));
        alertDialog.setMessage(getString(R.string.second_confirm));

        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                resetProgress();
            }
        });

        alertDialog.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                return;
            }
        });

        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_size);

        Bundle extras = getIntent().getExtras(); 
        // gameType must be set before the rest of onCreate, since the title, size buttons and
        // later handlers all look up the type from it.
        gameType = extras.getInt("type");
        
        Display d = getWindowManager().getDefaultDisplay();
        int w = d.getWidth();
        int h = d.getHeight();

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainLayout);
        Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/Arial Rounded Bold.ttf");

        //Add title TextView
        TextView textview = new TextView(this);
        PuzzleTypes.PuzzleType pType = PuzzleTypes.getTypeByIndex(gameType);
        textview.setText(getString(PuzzleTypes.getTypeNameRes(pType)));
        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins and sizes use reference coordinates times w/320 or h/480; the title spans the
        // full width at left 0 and is centred by gravity.
        textLayout.leftMargin = 0 * w / 320;
        textLayout.topMargin  = 18 * h / 480;
        textview.setLayoutParams(textLayout);
        textview.setGravity(Gravity.CENTER);
        textview.setTypeface(font);
        textview.setTextColor(Color.BLACK);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.font_title));
        layout.addView(textview);
        
        //Back button
        Button back = new Button(this);
        RelativeLayout.LayoutParams backLayout = new RelativeLayout.LayoutParams(37 * w / 320, 37 * h / 480);
        backLayout.leftMargin = 7 * w / 320;
        backLayout.topMargin = 8  * h / 480;
        back.setLayoutParams(backLayout);
        PressTintLayerDrawable backBtnImage = new PressTintLayerDrawable(new Drawable[] {
            getResources().getDrawable(R.drawable.btn_back)
        });
        back.setBackgroundDrawable(backBtnImage);
        
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitScreen();
            }
        });
        layout.addView(back);

        Vector<String> sizeOptions = PuzzleTypes.getSizeOptions(pType);
        float fontSize = getResources().getDimension(R.dimen.font_main_button);
        
        int itemCount = sizeOptions.size();
        // Vertical gap between size buttons so that they spread across about 300 reference units;
        // for 3 options it is (300 - 120) / 3 = 60, giving tops at 100, 200 and 300, each then
        // scaled by h/480.
        int yIndent = (300 - itemCount * 40) / itemCount;
        
        for(int i = 0; i < itemCount; i++)
        {
            Button buttonChoice = new Button(this);
            buttonChoice.setText(sizeOptions.elementAt(i));
            // Stores the index for chooseSize to read back with getTag.
            buttonChoice.setTag(i);
            RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(238 * w / 320, 40  * h / 480);
            buttonLayout.leftMargin = 41 * w / 320;
            // Each button starts 40 units of its own height plus yIndent below the previous one,
            // beginning 100 units from the top.
            buttonLayout.topMargin  = (100 + (i * (40 + yIndent)))  * h / 480;
            buttonChoice.setLayoutParams(buttonLayout);

            buttonChoice.setTypeface(font);
            buttonChoice.setTextColor(Color.rgb(232, 244, 190));
            
            PressTintLayerDrawable buttonImage = new PressTintLayerDrawable(new Drawable[] {
                getResources().getDrawable(R.drawable.btn_banner4_ipad)
            });

            buttonChoice.setBackgroundDrawable(buttonImage);
            buttonChoice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            
            buttonChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseSize(v);
                }
            });
            layout.addView(buttonChoice);
        }
        
        //Clear progress button
        Button clearProgressBtn = new Button(this);
        RelativeLayout.LayoutParams clearBtnLayout = new RelativeLayout.LayoutParams(90 * w / 320, 40  * h / 480);
        clearBtnLayout.leftMargin = 220 * w / 320;
        // Fixed near the bottom-right of the reference layout, independent of how many size
        // buttons are above it.
        clearBtnLayout.topMargin  = 395  * h / 480;
        clearProgressBtn.setLayoutParams(clearBtnLayout);

        clearProgressBtn.setTypeface(font);
        clearProgressBtn.setText(R.string.clear_all_qn);
        clearProgressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearConfirm();
            }
        });
        layout.addView(clearProgressBtn);
        
        //Help button
        Button helpBtn = new Button(this);
        // Taking the smaller of the two scaled sizes keeps the help button square on any aspect
        // ratio.
        int helpSize = Math.min(30 * w / 320, 30 * h / 480);
        RelativeLayout.LayoutParams helpLayout = new RelativeLayout.LayoutParams(helpSize, helpSize);
        // Places the right edge half a button width from the screen edge; for w = 640 and h = 960,
        // helpSize is 60 and leftMargin is 640 - 90 = 550.
        helpLayout.leftMargin = w - helpSize * 3 / 2;
        helpLayout.topMargin  = 7 * h / 480;
        helpBtn.setLayoutParams(helpLayout);
        
        PressTintLayerDrawable helpBtnImage = new PressTintLayerDrawable(new Drawable[] {
            getResources().getDrawable(R.drawable.btn_question)
        });
        helpBtn.setBackgroundDrawable(helpBtnImage);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelp();
            }
        });
        layout.addView(helpBtn);
        
    }

    /**
     * These lifecycle overrides only delegate to the superclass and add no behaviour.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}

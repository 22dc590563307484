/*
 * Runs one puzzle level screen: it reads the level id, puzzle type index and size index from the
 * launching intent and builds the header and bottom toolbar in code, sizing views from a 320x480
 * reference. It runs a once-per-second clock and keeps per-level completion flags and best times
 * in a private shared preferences file. undo, redo and restartLevel are empty hooks here, called
 * by the toolbar buttons and the restart confirmation. showWinDialog saves the result and starts
 * the win dialog for a result, which onActivityResult turns into either the next level or closing
 * the screen. elapsedSeconds, solved and paused are shared between the lifecycle methods and the
 * clock task, which works on the UI thread.
 */
package com.dravador.puzzle_revolution;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class GameBaseActivity extends Activity  {

    /**
     * levelId is zero-based (the title shows levelId + 1), gameType is the index passed to
     * PuzzleTypes.getTypeByIndex, and sizeIndex picks an entry of the type's size options; all
     * three come from intent extras in onCreate.
     */
    int levelId, gameType, sizeIndex;
    PuzzleTypes.PuzzleType levelSet;
    /**
     * Parsed in onCreate from a size string written columns first, and also part of the preference
     * key for best times.
     */
    int rows, columns;
    Cell[][] board;
    /**
     * Capped at 5999 by ClockTask, so the MM:SS display never goes past 99:59.
     */
    int elapsedSeconds; // Time elapsed
    /**
     * Fires ClockTask every second; it is cancelled either in onDestroy or by the task itself once
     * solved is true.
     */
    Timer clockTimer;
    /**
     * solved makes the clock stop for good, while paused (toggled by onPause and onResume) only
     * makes ticks be skipped.
     */
    boolean solved;
    boolean paused;
    private SoundPool soundPool;
    /**
     * Set by the first load-complete callback from either sound sample; until then playSound stays
     * silent.
     */
    boolean soundLoaded = false;
    /**
     * Read from and written to the preference key OPTION_KEY_PREFIX0, where 1 means on and missing
     * defaults to on.
     */
    boolean soundEnabled;
    int clickSoundId, winSoundId;

    /**
     * Starts empty in onCreate, with historyIndex at -1.
     */
    Vector<String> history;
    /**
     * Set on the time label so ClockTask can find it again with findViewWithTag instead of holding
     * a reference.
     */
    final int TIMER_VIEW_TAG = 10007;

    // For undo / redo
    final int UNDO_BUTTON_TAG = 20001;
    /**
     * Set on the undo and redo buttons so they can be looked up by tag.
     */
    final int REDO_BUTTON_TAG = 20002;
    /**
     * Both start at -1 in onCreate.
     */
    int selectedColumn, selectedRow;

    int historyIndex, boardLeft, boardTop, dragColumn;
    boolean dragModeChosen, dragging, dragDraws;
    int dragRow, dragStartColumn, dragStartRow, cellSize;

    // For AdMob interstitial
    private InterstitialAd interstitialAd;

    /**
     * Used by the back button; passing 0, 0 to overridePendingTransition turns off the exit
     * animation.
     */
    public void finishWithoutTransition(){
        super.finish();
        this.overridePendingTransition(0, 0);
    }

    /**
     * Divides by the screen density and adds 0.5 before the int cast, so the result rounds to the
     * nearest dp: 75 px at density 1.5 gives 50.0 + 0.5 = 50.5, which becomes 50.
     */
    public int pxToDp(int px){
        return (int) (px / this.getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * Empty here; the undo button calls it, and a subclass that overrides it supplies the
     * behaviour, as with redo and restartLevel.
     */
    public void undo(){}

    public void redo(){}

    public void restartLevel(){}

    /**
     * Sizes the buffer from available() and fills it with a single read, then decodes it with the
     * platform default charset; on IOException the stack trace is printed and an empty string is
     * returned.
     */
    public String readAsset(String filename){
        AssetManager manager = getAssets();
        String ret = "";
        try {
            InputStream inputStream = manager.open(filename);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            ret = new String(buffer);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Plays the win sound, marks the level finished, saves a best time if this one beats it, bumps
     * the rating counter, sets solved so the clock stops on its next tick, and starts
     * WinDialogActivity, whose answer arrives in onActivityResult.
     */
    public void showWinDialog(){
        // Play sound
        playSound(winSoundId);

        SharedPreferences sharedPref = getSharedPreferences(
                "PREFERENCE_FILE_KEY",
                MODE_PRIVATE);
        // Must match the key built in onCreate to show the best time: for columns 5, rows 6 and
        // levelId 3 it is the slug followed by "_5x6_3".
        String baseKey = PuzzleTypes.getSlug(levelSet) + "_" + columns + "x" + rows + "_" + levelId;
        boolean newRecord = true;

        Editor editor = sharedPref.edit();
        editor.putInt(baseKey + "KEY_GAME_FINISHED_SUFFIX", 1);

        // Check if this is a new record
        int bestTime = sharedPref.getInt(baseKey + "KEY_GAME_BEST_TIME_SUFFIX", 0);
        // A stored 0 means there is no record yet. With a stored 95, a finish at 80 seconds saves
        // 80 and counts as a record, while a finish at 95 does not, because a tie is not better.
        if (bestTime == 0 || bestTime > elapsedSeconds){
            editor.putInt(baseKey + "KEY_GAME_BEST_TIME_SUFFIX", elapsedSeconds);
            newRecord = true;
        }else{
            newRecord = false;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the reads below already see these values.
        editor.apply();

        // Check if the user has rated the app. If not, increase the rating counter.
        boolean hasRated = (sharedPref.getInt("KEY_HAS_RATED_OR_REJECTED_RATING", 0) == 1);
        // The rating counter only grows while the has-rated-or-rejected flag is not 1.
        if (!hasRated){
            // Not rated previously
            int counter = sharedPref.getInt("KEY_RATING_COUNTER", 0) + 1;
            editor.putInt("KEY_RATING_COUNTER", counter);
            editor.apply();
        }

        // Solved completely. Stop clock.
        solved = true;

        // Buyers, marked by KEY_HAS_PURCHASED_PREFIX == 1, get show_ad false in the win dialog.
        boolean mHasPurchased = (sharedPref.getInt("KEY_HAS_PURCHASED_PREFIX", 0) == 1);
        boolean mShowAd = !mHasPurchased;

        Intent intent = new Intent(GameBaseActivity.this, WinDialogActivity.class);
        // Elapsed time goes out as MM:SS, so 125 seconds becomes "02:05"; has_next_level is false
        // only on the last level of the set.
        intent.putExtra("extra_msg", String.format(Locale.ENGLISH, "%02d:%02d", elapsedSeconds / 60, elapsedSeconds % 60));
        intent.putExtra("new_record", newRecord);
        intent.putExtra("has_next_level", levelId < PuzzleTypes.getLevelCount(levelSet) - 1);
        intent.putExtra("show_ad", mShowAd);
        // Request code 1 is not checked in onActivityResult; any result that comes back is handled
        // the same way.
        startActivityForResult(intent, 1);
    }

    public void showHelp(){
        playSound(clickSoundId);
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("type", gameType);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Relaunches the activity class PuzzleTypes gives for this type, with the same type and size
     * but a new level id, and finishes this instance so only one game screen stays on the back
     * stack.
     */
    public void startLevel(int pLevelId){
        // Intent

        Class act = PuzzleTypes.getActivityClass(levelSet);
        Intent intent = new Intent(this, act);
        intent.putExtra("sizeIndex", sizeIndex);
        intent.putExtra("levelId", pLevelId);
        intent.putExtra("type", gameType);
        startActivity(intent);
        this.overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Plays at full left and right volume, priority 1, no loop and normal rate; it does nothing
     * before loading finishes or while muted.
     */
    public void playSound(int soundId){
        if (soundLoaded && soundEnabled){
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    /**
     * Receives from the win dialog activity whether to go on to the next level
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result with no data intent closes the game screen.
        if(intent == null){
            finish();
            this.overridePendingTransition(0, 0);
        } else {
            Bundle bundle = intent.getExtras();
            // A missing next_level extra reads as false, which also closes the screen.
            boolean shouldJumpToNext = bundle.getBoolean("next_level");
            if (shouldJumpToNext) {
                nextLevel();
            } else {
                finish();
                this.overridePendingTransition(0, 0);
            }
        }

    }

    /**
     * On the last level only the click sound plays; startLevel is not called.
     */
    public void nextLevel(){
        playSound(clickSoundId);
        if (levelId < PuzzleTypes.getLevelCount(levelSet) - 1){
            startLevel(levelId + 1);
        }
    }

    /**
     * Mirrors nextLevel: at level 0 only the sound plays.
     */
    public void previousLevel(){
        playSound(clickSoundId);
        if (levelId > 0){
            startLevel(levelId - 1);
        }
    }

    /**
     * Finishes directly without calling super, so the exit animation can be turned off.
     */
    @Override
    public void onBackPressed() {
        finish();
        this.overridePendingTransition(0, 0);
    }

    /**
     * Order matters: preferences and sounds come first, then the intent extras, since levelSet,
     * columns and rows must be set before the best-time key and the level navigation buttons are
     * built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_base);

        // Initializations & variables
        elapsedSeconds = 0;
        selectedColumn = -1;
        selectedRow = -1;
        paused = false;
        history = new Vector<>();
        historyIndex = -1;

        SharedPreferences sharedPref = getSharedPreferences("PREFERENCE_FILE_KEY", MODE_PRIVATE);
        soundEnabled = (sharedPref.getInt("OPTION_KEY_PREFIX0", 1) == 1);

        // Sound
        // Sound SFX
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        // soundLoaded becomes true on any callback; neither the status nor which sample finished
        // is checked.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundLoaded = true;
            }
        });
        clickSoundId = soundPool.load(this, R.raw.soft, 1);
        winSoundId = soundPool.load(this, R.raw.magic01, 1);

        // Get level id, type, and sizeIndex
        Bundle extras = getIntent().getExtras();
        // These keys match the ones startLevel puts in its intent.
        levelId = extras.getInt("levelId");
        gameType = extras.getInt("type");
        levelSet = PuzzleTypes.getTypeByIndex(gameType);
        sizeIndex = extras.getInt("sizeIndex");

        // A size option such as "7x9" splits into columns 7 and rows 9.
        String[] size = PuzzleTypes.getSizeOptions(levelSet).elementAt(sizeIndex).split("x");
        columns = Integer.parseInt(size[0]);
        rows = Integer.parseInt(size[1]);

        // Raw pixel size. Layout values are fractions of a 320x480 reference, multiplied before
        // dividing to keep integer precision; on a 1080-wide screen the title is 1080 * 184 / 320
        // = 621 px wide.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        TextView title;

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);

        // Set font
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");

        // Title
        title = new TextView(this);
        title.setText("Level " + (levelId + 1));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width * 184/320, height * 25/480);
        lp.leftMargin = width * 106/320;
        lp.topMargin = height * 5/480;
        title.setLayoutParams(lp);
        title.setGravity(Gravity.CENTER);

        title.setTypeface(font);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.font_help_text));
        layout.addView(title);


        // Time display
        TextView timeText = new TextView(this);
        // This tag is how ClockTask finds this label on every tick.
        timeText.setTag(TIMER_VIEW_TAG);
        RelativeLayout.LayoutParams clpTimer = new RelativeLayout.LayoutParams(width * 80/320, height * 25/480);
        clpTimer.leftMargin = width * 70/320;
        clpTimer.topMargin = height * 30/480;
        timeText.setLayoutParams(clpTimer);
        timeText.setGravity(Gravity.CENTER);
        timeText.setTextColor(Color.BLACK);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.font_option_item_small));
        layout.addView(timeText);
        timeText.setText(String.format("Time: %02d:%02d", elapsedSeconds / 60, elapsedSeconds % 60));

        // Start timer
        clockTimer = new Timer();
        // The first tick comes after one second, then one every second on the Timer's own thread;
        // ClockTask moves the work to the UI thread.
        clockTimer.schedule(new ClockTask(), 1000, 1000);

        // Best score display
        TextView bestText = new TextView(this);
        bestText.setText("Best: --:--");

        RelativeLayout.LayoutParams clpBest = new RelativeLayout.LayoutParams(width * 80/320, height * 25/480);
        clpBest.leftMargin = width * 240/320;
        clpBest.topMargin = height * 30/480;
        bestText.setLayoutParams(clpBest);
        bestText.setGravity(Gravity.CENTER);

        bestText.setTextColor(Color.BLACK);
        bestText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.font_option_item_small));
        layout.addView(bestText);

        // Need to display best score?
        String baseKey = PuzzleTypes.getSlug(levelSet) + "_" + columns + "x" + rows + "_" + levelId;
        int bestTime = sharedPref.getInt(baseKey + "KEY_GAME_BEST_TIME_SUFFIX", 0);
        // 0 means no record, so the placeholder "--:--" stays.
        if (bestTime != 0){
            bestText.setText(String.format(Locale.ENGLISH, "Best: %02d:%02d", bestTime / 60, bestTime % 60));
        }

        // Back button
        Button btnBack = new Button(this);
        RelativeLayout.LayoutParams lpBack = new RelativeLayout.LayoutParams(width * 37/320, height * 37/480);
        lpBack.leftMargin = width * 7/320;
        lpBack.topMargin = height * 8/480;
        btnBack.setLayoutParams(lpBack);
        // The drawable is wrapped in PressTintLayerDrawable, as on every button here.
        btnBack.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{
                getResources().getDrawable(R.drawable.btn_back)
        }));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithoutTransition();
            }
        });
        layout.addView(btnBack);

        // Taking the smaller of the scaled width and height keeps the button square and in bounds:
        // at 1080x1920 it is min(81, 96) = 81 px.
        int navBtnSize = Math.min(width * 24/320, height * 24/480);

        // Prev / Next Button
        Button btnPrev = new Button(this);
        RelativeLayout.LayoutParams lpPrev = new RelativeLayout.LayoutParams(navBtnSize, navBtnSize);
        lpPrev.leftMargin = width * 82/320;
        lpPrev.topMargin = height * 7/480;
        btnPrev.setLayoutParams(lpPrev);
        btnPrev.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{
                getResources().getDrawable(R.drawable.btn_prev)
        }));
        // Disable previous button if the current level is the first level
        if (levelId > 0){
            btnPrev.setVisibility(View.VISIBLE);
        }else{
            btnPrev.setVisibility(View.INVISIBLE);
        }
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousLevel();
            }
        });
        layout.addView(btnPrev);

        Button btnNext = new Button(this);
        RelativeLayout.LayoutParams lpNext = new RelativeLayout.LayoutParams(navBtnSize, navBtnSize);
        lpNext.leftMargin = width * 290/320;
        lpNext.topMargin = height * 7/480;
        btnNext.setLayoutParams(lpNext);
        btnNext.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{
                getResources().getDrawable(R.drawable.btn_next)
        }));
        // Disable next button if the current level is the last level
        if (levelId < PuzzleTypes.getLevelCount(levelSet) - 1){
            btnNext.setVisibility(View.VISIBLE);
        }else{
            btnNext.setVisibility(View.INVISIBLE);
        }
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextLevel();
            }
        });
        layout.addView(btnNext);

        // Bottom section buttons
        int smallButtonSize = Math.min(width * 35/320, height * 35/480);

        // Restart button
        Button btnRestart = new Button(this);
        RelativeLayout.LayoutParams lpRestart = new RelativeLayout.LayoutParams(smallButtonSize, smallButtonSize);
        // Bottom buttons are right-aligned in slots of button size plus gap, with restart in slot
        // 2 from the right. At 1080x1920 the size is min(118, 140) = 118 and the gap is 33, so
        // each slot is 151 px: mute 929, restart 778, redo 627, undo 476.
        lpRestart.leftMargin = width - (smallButtonSize + (width * 10/320)) * 2;
        lpRestart.bottomMargin = height * 5/480;
        // Anchors the button to the bottom edge, so only bottomMargin sets its vertical place.
        lpRestart.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnRestart.setLayoutParams(lpRestart);
        btnRestart.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{
                getResources().getDrawable(R.drawable.btn_restart)
        }));
        btnRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before calling restartLevel.
                restartOnClick(v);
            }
        });
        layout.addView(btnRestart);

        // Help button
        Button btnHelp = new Button(this);
        // Slightly smaller than the bottom buttons, and placed in the header row.
        int helpButtonSize = Math.min(width * 30/320, height * 30/480);
        RelativeLayout.LayoutParams lpHelp = new RelativeLayout.LayoutParams(helpButtonSize, helpButtonSize);
        lpHelp.leftMargin = width *250/320;
        lpHelp.topMargin = height * 7/480;
        btnHelp.setLayoutParams(lpHelp);
        btnHelp.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{
                getResources().getDrawable(R.drawable.btn_question)
        }));
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelp();
            }
        });
        layout.addView(btnHelp);

        // Sound button
        Button btnMute = new Button(this);
        RelativeLayout.LayoutParams lpMute = new RelativeLayout.LayoutParams(smallButtonSize, smallButtonSize);
        // Rightmost slot, one button-plus-gap from the right edge.
        lpMute.leftMargin = width - (smallButtonSize + (width * 10/320));
        lpMute.bottomMargin = height * 5/480;
        lpMute.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnMute.setLayoutParams(lpMute);
        btnMute.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{
                getResources().getDrawable(soundEnabled? R.drawable.sound_on : R.drawable.sound_off)
        }));
        btnMute.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Passes the button itself so toggleSound can swap its icon.
                toggleSound(v);
            }
        });
        layout.addView(btnMute);

        // Undo button
        Button btnUndo = new Button(this);
        RelativeLayout.LayoutParams lpUndo = new RelativeLayout.LayoutParams(smallButtonSize, smallButtonSize);
        // Slot 4 from the right, the leftmost of the bottom row.
        lpUndo.leftMargin = width - (smallButtonSize + (width * 10/320)) * 4;
        lpUndo.bottomMargin = height * 5/480;
        lpUndo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnUndo.setLayoutParams(lpUndo);
        btnUndo.setTag(UNDO_BUTTON_TAG);
        btnUndo.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{
                getResources().getDrawable(R.drawable.btn_undo)
        }));
        btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undo();
            }
        });
        layout.addView(btnUndo);

        // Redo button
        Button btnRedo = new Button(this);
        RelativeLayout.LayoutParams lpRedo = new RelativeLayout.LayoutParams(smallButtonSize, smallButtonSize);
        // Slot 3 from the right, between undo and restart.
        lpRedo.leftMargin = width - (smallButtonSize + (width * 10/320)) * 3;
        lpRedo.bottomMargin = height * 5/480;
        lpRedo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnRedo.setLayoutParams(lpRedo);
        btnRedo.setTag(REDO_BUTTON_TAG);
        btnRedo.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{
                getResources().getDrawable(R.drawable.btn_redo)
        }));
        btnRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redo();
            }
        });
        layout.addView(btnRedo);

    }
    @Override
    public void onDestroy(){
        // Cancelling stops future ticks and purge drops cancelled tasks; the sound pool is
        // released after that.
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer.purge();
        }
        soundPool.release();
        super.onDestroy();
    }

    /**
     * Runs on the Timer thread but does all its work inside runOnUiThread, so the shared fields
     * and the label are only touched on the UI thread.
     */
    class ClockTask extends TimerTask {
        @Override
        public void run(){
            runOnUiThread(new Runnable(){
                public void run(){
                    // A tick that lands while paused is dropped, not saved for later, so time
                    // spent in the background is not counted.
                    if (paused == true){
                        return;
                    }
                    // Stop timer if the user already solved it
                    if (solved){
                        // Cancelling from inside the task ends the schedule after this tick; the
                        // display keeps the last time shown.
                        clockTimer.cancel();
                        clockTimer.purge();
                        return;
                    }
                    // Stops at 5999, which displays as 99:59.
                    if (elapsedSeconds < 5999){
                        elapsedSeconds += 1;
                    }
                    RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
                    // Looked up by tag each tick, because no reference to the label is kept.
                    TextView timerText = (TextView) layout.findViewWithTag(TIMER_VIEW_TAG);
                    timerText.setText(String.format("Time: %02d:%02d", elapsedSeconds / 60, elapsedSeconds % 60));
                }
            });
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Makes ClockTask skip ticks until onResume clears the flag.
        paused = true;
    }
    @Override
    public void onResume(){
        super.onResume();
        // Clears paused, then shows the rules dialog the first time a puzzle type is played.
        paused = false;

        SharedPreferences sharedPref = getSharedPreferences(
                "PREFERENCE_FILE_KEY",
                Context.MODE_PRIVATE);
        // The prefix is the type slug alone, so the first-play flag is kept per puzzle type, not
        // per level or size.
        String prefix = PuzzleTypes.getSlug(levelSet);

        if (sharedPref.getInt(prefix + "KEY_HAD_PLAYED_BEFORE_SUFFIX", 0) != 1){
            // Newly played!

            // Record that the user had already played this puzzle type before
            Editor editor = sharedPref.edit();
            // The flag is saved before the dialog is shown, so the rules appear only once per type
            // even if the dialog is dismissed.
            editor.putInt(prefix + "KEY_HAD_PLAYED_BEFORE_SUFFIX", 1);
            editor.apply();

            // Show help message

            String msg = getString(PuzzleTypes.getHelpStringRes(levelSet));
            AlertDialog alertDialog = new AlertDialog.Builder(GameBaseActivity.this).create();
            alertDialog.setTitle(getString(R.string.rules));
            alertDialog.setMessage(msg);
            alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Don't do anything.
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Loads and shows an interstitial on every third start, and only when no purchase is recorded.
     */
    @Override
    public void onStart() {
        super.onStart();

        // AdMob initialization

        // Check whether the user has made a purchase.
        SharedPreferences sharedPref = getSharedPreferences(
                "PREFERENCE_FILE_KEY",
                Context.MODE_PRIVATE);

        Editor editor = sharedPref.edit();
        boolean mHasPurchased = (sharedPref.getInt("KEY_HAS_PURCHASED_PREFIX", 0) == 1);

        // Increment ad counter. Show ad only if ad counter % 3 == 0.
        int counter = (sharedPref.getInt("KEY_KEY_AD_COUNTER", 0) + 1) % 3;
        editor.putInt("KEY_KEY_AD_COUNTER", counter);
        editor.apply();

        Log.i("DEBUG", "adCounter = " + counter + " mHasPurchased = " + mHasPurchased);
        // The load is asynchronous; the ad shows as soon as onAdLoaded runs.
        if (counter == 0 && !mHasPurchased){
            // Only show ads if the user has not purchased anything and the ad counter has come round to 0.
            // AdMob Initialization
            InterstitialAd.load(GameBaseActivity.this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.i("DEBUG", loadAdError.getMessage());
                            // On failure the reference is cleared and nothing is shown.
                            GameBaseActivity.this.interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            // Stored first so the check below finds it, then shown at once rather
                            // than held for later.
                            GameBaseActivity.this.interstitialAd = ad;
                            Log.i("DEBUG", "onAdLoaded");
                            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    Log.d("DEBUG", "The ad was dismissed.");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.d("DEBUG", "The ad failed to show.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Clear the reference once the ad has been shown.
                                    GameBaseActivity.this.interstitialAd = null;
                                    Log.d("DEBUG", "The ad was shown.");
                                }
                            });
                            if (GameBaseActivity.this.interstitialAd != null) {
                                GameBaseActivity.this.interstitialAd.show(GameBaseActivity.this);
                            } else {
                                Log.d("DEBUG", "The interstitial wasn't loaded yet.");
                            }
                        }
                    });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows a confirmation dialog; OK calls restartLevel and Cancel does nothing.
     */
    public void restartOnClick(View v){
        // Ask user if he really wants to restart the game.
        playSound(clickSoundId);

        AlertDialog alertDialog = new AlertDialog.Builder(GameBaseActivity.this).create();
        // Setting Dialog Title
        alertDialog.setTitle(getString(R.string.Restart_qn));
        // Setting Dialog Message
        alertDialog.setMessage(getString(R.string.Restart_msg));

        // Setting Button 1
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // restartLevel is empty here, so OK has an effect only when a subclass overrides
                // it.
                restartLevel();
            }
        });
        // Setting Button 2
        alertDialog.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing

            }
        });
        alertDialog.show();
    }

    /**
     * Flips soundEnabled, swaps the button icon, and saves the choice under the key onCreate
     * reads, as 1 for on and 0 for off.
     */
    public void toggleSound(View v){
        soundEnabled = !soundEnabled;
        Button btn = (Button) v;
        btn.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{
                getResources().getDrawable(soundEnabled? R.drawable.sound_on : R.drawable.sound_off)
        }));

        // Save the changes

        SharedPreferences sharedPref = getSharedPreferences(
                "PREFERENCE_FILE_KEY",
                Context.MODE_PRIVATE);
        Editor editor = sharedPref.edit();
        editor.putInt("OPTION_KEY_PREFIX0", (soundEnabled? 1 : 0));
        editor.apply();
    }
}

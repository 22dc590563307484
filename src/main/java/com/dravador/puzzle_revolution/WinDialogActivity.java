/*
 * Shows the level-complete dialog in a window of 90 percent of the display width by two thirds of
 * its height. It reads intent extras for the solve-time text, a new-record flag, whether a next
 * level exists and whether an ad area is wanted. It places a title, a solved-in row, an optional
 * new-record label and Back and Next buttons as fractions of that area. Both buttons finish with
 * RESULT_OK and a boolean extra "next_level", false for Back and true for Next, so the caller must
 * check that extra. A back-key exit returns RESULT_CANCELED with no data.
 */
package com.dravador.puzzle_revolution;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WinDialogActivity extends Activity {


	/**
	 * Divides by the display density and adds 0.5 before truncating, so results round half up. At
	 * density 2.0, 300 pixels give 150 and 301 pixels give 151.
	 */
	public int pxToDp(int pixels) {
		float scale = getResources().getDisplayMetrics().density;
		int dp = (int) ((pixels / scale) + 0.5);
		return dp;
	} 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		

		Intent i = getIntent();
		String msg = i.getStringExtra("extra_msg");
		// Missing extras default to no record and no next level, while show_ad defaults to true.
		boolean isNewRecord = i.getBooleanExtra("new_record", false);
		boolean hasNextLevel = i.getBooleanExtra("has_next_level", false);
		boolean ad_show = i.getBooleanExtra("show_ad", true);		
		
// Prepare main layout		
		RelativeLayout mainLayout = new RelativeLayout(this);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");
			
		Display display = getWindowManager().getDefaultDisplay();
			
			
		int dWidth = display.getWidth();
		int dHeight = display.getHeight();
		int cd_width = dWidth * 9 / 10;
		// Every later position is a fraction of this content size, e.g. 972 x 1280 for a 1080 x
		// 1920 display.
		int cd_height = dHeight * 2 / 3;	
	
		RelativeLayout.LayoutParams dialogBackgroundParams = new RelativeLayout.
				LayoutParams(cd_width, cd_height);
	
		ImageView dialogBackground = new ImageView(this);
		dialogBackground.setImageResource(R.drawable.background);
		dialogBackground.setScaleType(ScaleType.FIT_XY);
		RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.
				LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
						android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		dialogBackground.setLayoutParams(backgroundParams);
			
		mainLayout.addView(dialogBackground);

// Congratulations
		TextView congraTitle = new TextView(this);
		congraTitle.setText(getString(R.string.congratulations));
		
		RelativeLayout.LayoutParams tParams = new RelativeLayout.
				LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
						android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		tParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The title sits 10 percent down the content area, centred horizontally.
		tParams.topMargin = cd_height * 10 / 100;
		congraTitle.setLayoutParams(tParams);		
		congraTitle.setTypeface(font);
		congraTitle.setTextColor(Color.rgb(255,69,0));
		congraTitle.setShadowLayer(0.01f, 2, 2, 0xFFCCCCCC);
		congraTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.font_win_title));
		mainLayout.addView(congraTitle);	

// SOLVED IN
	
		TextView solvedIn = new TextView(this);
		solvedIn.setText (getString(R.string.solved_in));

		RelativeLayout.LayoutParams sParams = new RelativeLayout.
				LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, 
						android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

		// The solved-in label at 10 percent and the time text at 70 percent of the width share a
		// top margin of 30 percent, forming one row.
		sParams.leftMargin = cd_width * 1 / 10;
		sParams.topMargin = cd_height * 30 / 100;		
		solvedIn.setLayoutParams(sParams);

		solvedIn.setTextColor(Color.BLACK);
		solvedIn.setGravity(Gravity.RIGHT);
		solvedIn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.font_option_item_large));			
		mainLayout.addView(solvedIn);

// solve time
		TextView time = new TextView(this);
		// msg is the caller's text shown as is; nothing here formats it.
		time.setText(msg);

		RelativeLayout.LayoutParams timeParam = new RelativeLayout.
				LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, 
						android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		timeParam.leftMargin = cd_width * 7 / 10;
		timeParam.topMargin = cd_height * 30 / 100;		
		time.setLayoutParams(timeParam);

		time.setTextColor(Color.BLACK);
		time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.font_option_item_large));	
		mainLayout.addView(time);
	
// New record
		if (isNewRecord) {
			TextView newRecord = new TextView(this);
			newRecord.setText (getString(R.string.new_record));
	
			RelativeLayout.LayoutParams nParams = new RelativeLayout.
					LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, 
							android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Placed at 65 percent across and 25 percent down, just above and slightly left of the
			// time text.
			nParams.leftMargin = cd_width * 13 / 20;
			nParams.topMargin = cd_height * 25 / 100;			
			
			newRecord.setLayoutParams(nParams);
	
			newRecord.setTextColor(Color.rgb(238,26,26));
			newRecord.setTypeface(null, Typeface.BOLD);
			newRecord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.font_diff));			
			mainLayout.addView(newRecord);
		}

// Button clicks	
		OnClickListener backAction = new OnClickListener() {
							
	        public void onClick(View v) {
	        	Intent winIntent = new Intent();
	        	winIntent.putExtra("next_level", false);
	        	setResult(RESULT_OK, winIntent);
	        	finish ();

	        }
		};			
// Back
		int btnHeight = cd_height * 10 / 100;
		Button back = new Button(this);
		RelativeLayout.LayoutParams bParams = new RelativeLayout.
				LayoutParams(cd_width / 4, btnHeight);
	
		bParams.topMargin = cd_height * 80 / 100;
		bParams.leftMargin = cd_width * 15 / 100;		
		back.setLayoutParams(bParams);			
		back.setText (getString(R.string.back));
		// When ad_show is true this hides Back, but the ad_show branch below sets it visible
		// again, so Back ends up visible in both cases.
		back.setVisibility(ad_show ? View.INVISIBLE : View.VISIBLE);
		back.setOnClickListener (backAction);
		back.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.font_diff));			
		mainLayout.addView(back);	

//Next
		if (hasNextLevel) {
			OnClickListener nextAction = new OnClickListener() {
								
		        public void onClick(View v) {
		        	Intent winIntent = new Intent();
		        	winIntent.putExtra("next_level", true);
		        	setResult(RESULT_OK, winIntent);
		        	finish ();
	
		        }
			};			

			Button next = new Button(this);	
			RelativeLayout.LayoutParams nParams = new RelativeLayout.
					LayoutParams(cd_width / 4, btnHeight);
		
			nParams.topMargin = cd_height * 80 / 100;
			nParams.leftMargin = cd_width * 60 / 100;			
			next.setLayoutParams(nParams);	
		
			next.setText(getString(R.string.next));	
			next.setOnClickListener (nextAction);
			next.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.font_diff));			
			mainLayout.addView(next);
		} 		
		
//Ad area: sizes and position are computed, then the back button is shown
	    if (ad_show) {
			Math.min (Math.max(pxToDp(cd_height * 25 / 100), 132), 1200);
			Math.min (Math.max(pxToDp(cd_width), 280), 1200);
			RelativeLayout.LayoutParams adParams = new RelativeLayout.
					LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, 
							android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			adParams.topMargin = cd_height * 45 / 100;	
			adParams.leftMargin = 0;		
			back.setVisibility(View.VISIBLE);
	    }	
		

		// Passing the params sizes the root layout to the computed content area.
		setContentView(mainLayout, dialogBackgroundParams);

}

    
 
	/**
	 * onStart and onStop only call through to the superclass.
	 */
	@Override
    public void onStart() {
        super.onStart();
    }
 
	@Override
    public void onStop() {
        super.onStop();
    }
	
 
}

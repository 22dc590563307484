/*
 * Shows a rating prompt as a window sized to 90 percent of the display width and two thirds of its
 * height, with a stretched background, a title and three stacked buttons. Each button finishes the
 * activity with its own result code: 1 for rate now, 0 for later, 2 for never. The returned intent
 * carries no extras, so the caller tells the choices apart only by the code. Leaving with the back
 * key yields RESULT_CANCELED, which is also 0, so it matches the later choice.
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

public class RateDialogActivity extends Activity {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// Must come before setContentView at the end of onCreate, since window features cannot
			// be requested once content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			// The custom font is applied to the title only; the buttons use the default typeface
			// in bold.
			Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");
			RelativeLayout mainLayout = new RelativeLayout(this);
			
			Display display = getWindowManager().getDefaultDisplay();
			
			
			int dWidth = display.getWidth();
			int dHeight = display.getHeight();
			// The content size comes from the display size, e.g. a 1080 x 1920 display gives 972 x
			// 1280 pixels.
			int cd_width = dWidth * 9 / 10;
			int cd_height = dHeight * 2 / 3;	
	
			RelativeLayout.LayoutParams dialogBackgroundParams = new RelativeLayout.
					LayoutParams(cd_width, cd_height);
	
			ImageView dialogBackground = new ImageView(this);
			dialogBackground.setImageResource(R.drawable.background);
			dialogBackground.setScaleType(ScaleType.FIT_XY);
			// MATCH_PARENT with FIT_XY stretches the background over the whole content area,
			// ignoring its aspect ratio.
			RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.
					LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
							android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
			dialogBackground.setLayoutParams(backgroundParams);
			
			mainLayout.addView(dialogBackground);

// Please rate title			
			TextView title = new TextView(this);
			title.setText(getString(R.string.please_rate_title));
			
			RelativeLayout.LayoutParams tParams = new RelativeLayout.
					LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
							android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			tParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// A fixed 20 pixels, not scaled by screen density, unlike the other positions, which
			// are fractions of the content size.
			tParams.topMargin = 20;
			title.setGravity(Gravity.CENTER_HORIZONTAL);
			title.setLayoutParams(tParams);		
			title.setTypeface(font);
			title.setTextSize(getResources().getDimension(R.dimen.font_option_item_large));
			title.setTextColor(Color.BLACK);
			
			mainLayout.addView(title);	

// Rate Now
			int btnHeight = cd_height * 10 / 100;
			Button rateNowBtn = new Button(this);
			RelativeLayout.LayoutParams rateNowParams = new RelativeLayout.
					LayoutParams(cd_width * 4 / 5, btnHeight);
			
			rateNowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The buttons start at two, three and four fifths of the content height (512, 768 and
			// 1024 pixels for 1280), so the last ends at 90 percent.
			rateNowParams.topMargin = cd_height * 2 / 5;
			rateNowBtn.setLayoutParams(rateNowParams);
			rateNowBtn.setText(getString(R.string.rate_now));
			rateNowBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.font_diff));
			rateNowBtn.setTypeface(null, Typeface.BOLD);
			
			rateNowBtn.setOnClickListener (new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent rateIntent = new Intent();
					// Result code 1 marks the rate-now choice.
					setResult(1, rateIntent);
					finish();
				}
				
			});
			
			mainLayout.addView(rateNowBtn);	

// Maybe later		
			Button rateLaterBtn = new Button(this);
			RelativeLayout.LayoutParams rateLaterParams = new RelativeLayout.
					LayoutParams(cd_width * 4 / 5, btnHeight);
			
			rateLaterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rateLaterParams.topMargin = cd_height * 3 / 5;
			rateLaterBtn.setLayoutParams(rateLaterParams);
			rateLaterBtn.setText(getString(R.string.rate_later));
			rateLaterBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.font_diff));
			rateLaterBtn.setTypeface(null, Typeface.BOLD);
			
			rateLaterBtn.setOnClickListener (new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent rateIntent = new Intent();
					// Code 0 equals RESULT_CANCELED, so the caller sees later and a back-key exit
					// the same way.
					setResult(0, rateIntent);
					finish();
				}
				
			});
						
			mainLayout.addView(rateLaterBtn);	
// Never ask					
			Button neverBtn = new Button(this);
			RelativeLayout.LayoutParams neverRateParams = new RelativeLayout.
					LayoutParams(cd_width * 4 / 5, btnHeight);
			
			neverRateParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			neverRateParams.topMargin = cd_height * 4 / 5;
			
			neverBtn.setLayoutParams(neverRateParams);
			neverBtn.setText(getString(R.string.rate_reject));
			neverBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.font_diff));
			neverBtn.setTypeface(null, Typeface.BOLD);
			
			neverBtn.setOnClickListener (new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent rateIntent = new Intent();
					// Result code 2 marks the never-ask choice.
					setResult(2, rateIntent);
					finish();
				}
				
			});	
			
			mainLayout.addView(neverBtn);
			
			// Passing the params sizes the root layout to the computed content area rather than
			// the full window.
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

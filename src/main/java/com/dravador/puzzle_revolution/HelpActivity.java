/*
 * Shows the help screen for one puzzle type, chosen by the "type" extra: a title, a back button, a
 * translucent dark panel, an optional example image and the help text. Positions and sizes are
 * scaled from a 320 x 480 reference layout to the real display. Both the on-screen back button and
 * the system back key finish the activity with no transition animation.
 */
package com.dravador.puzzle_revolution;

import android.app.Activity;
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

public class HelpActivity extends Activity {
	int helpType;
	
	public void closeActivity() {
		super.finish();
		overridePendingTransition(0, 0);
	}
	
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, 0);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		Bundle bd = this.getIntent().getExtras();
		// type of help is an index of an element in PuzzleTypes
		helpType = bd.getInt("type");

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/Arial Rounded Bold.ttf");

		PuzzleTypes.PuzzleType type = PuzzleTypes.getTypeByIndex(helpType);

		TextView tvTitle = new TextView(this);
		tvTitle.setText(getString(PuzzleTypes.getTypeNameRes(type)));
		RelativeLayout.LayoutParams title = new RelativeLayout.LayoutParams(width,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		title.leftMargin = 0;
		// At 480 x 800 the title sits 30 px from the top.
		title.topMargin = 18 * height / 480;
		tvTitle.setLayoutParams(title);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTypeface(font);
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources()
				.getDimension(R.dimen.font_title));
		mainLayout.addView(tvTitle);

		Button btnBack = new Button(this);
		// At 480 x 800 the back button is 55 x 61 px at (10, 13).
		RelativeLayout.LayoutParams buttonsize = new RelativeLayout.LayoutParams(
				width * 37 / 320, height * 37 / 480);
		buttonsize.leftMargin = 7 * width / 320;
		buttonsize.topMargin = 8 * height / 480;
		btnBack.setLayoutParams(buttonsize);
		Drawable bs[] = { getResources().getDrawable(R.drawable.btn_back) };
		btnBack.setBackgroundDrawable(new PressTintLayerDrawable(bs));
		btnBack.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		mainLayout.addView(btnBack);

		// Background
		View backView = new View(this);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(width,
				400 * height / 480);
		backParams.leftMargin = 0;
		backParams.topMargin = 80 * height / 480;
		backView.setLayoutParams(backParams);
		backView.setBackgroundColor(Color.argb(200, 80, 80, 80));
		mainLayout.addView(backView);

		// Image
		int idx = PuzzleTypes.getHelpImageRes(PuzzleTypes.getTypeByIndex(helpType));
		// The code takes -1 as "no help image", and the text placement below depends on it.
		if(idx != -1) {
			ImageView imageView = new ImageView(this);
			RelativeLayout.LayoutParams titleImage = new RelativeLayout.LayoutParams(
					9 * width / 10, 120 * height / 480);
			titleImage.leftMargin = 1 * width / 20;
			titleImage.topMargin = 100 * height / 480;
			imageView.setLayoutParams(titleImage);
			imageView.setImageResource(idx);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mainLayout.addView(imageView);
		}

		// Help content
		TextView tvContent = new TextView(this);
		tvContent.setText(getString(PuzzleTypes.getHelpStringRes(PuzzleTypes.getTypeByIndex(helpType))));
		RelativeLayout.LayoutParams lc = new RelativeLayout.LayoutParams(9 * width / 10,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		if(idx == -1) {
			// Center vertically
			lc.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		}
		else {
			lc.leftMargin = 1 * width / 20;
			// Text starts at 225 on the 480 reference, just below the image box ending at 220.
			lc.topMargin = 225 * height / 480;
		}
		tvContent.setLayoutParams(lc);
		tvContent.setGravity(Gravity.LEFT);
		tvContent.setTextColor(Color.WHITE);
		tvContent.setTypeface(null, Typeface.BOLD);
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources()
				.getDimension(R.dimen.font_help_text));
		mainLayout.addView(tvContent);
	}

	/**
	 * These lifecycle overrides only call the superclass.
	 */
	public void onDestroy() {
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}
}

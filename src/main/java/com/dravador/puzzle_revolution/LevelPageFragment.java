/*
 * Builds one page of a level-selection pager: twenty level buttons in a 5-column by 4-row grid,
 * each with a small marker image that shows whether that level is saved as finished. newInstance
 * parses the pack's grid size and stores page, pack and grid in the fragment arguments. onCreate
 * restores them, onCreateView builds the buttons and markers, and onStart reads shared preferences
 * to show or hide each marker, so markers refresh every time the page starts. A button click
 * passes that button's absolute level index to the select listener, or to the hosting activity if
 * no listener was set.
 */
package com.dravador.puzzle_revolution;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LevelPageFragment extends Fragment {
	/**
	 * These are static, so the latest newInstance or onCreate call sets the pack and grid for every
	 * page, including pages already created.
	 */
	private static int gridRows;
	private static int gridCols;
	private static int packIndex;
	
	public interface LevelSelectListener {
		public void onLevelSelected(int position);
	}		
	
	/**
	 * Stays null unless setLevelSelectListener is called; onClick then casts the hosting activity
	 * to LevelSelectListener, which fails if the activity does not implement it.
	 */
	LevelSelectListener selectListener = null;
	
	ViewGroup rootView;
	private int pageIndex;
	/**
	 * Markers are tagged viewTagBase plus their slot, 10000 to 10019, and onStart finds them by
	 * these tags; buttons carry their level index as tag instead.
	 */
	public static int viewTagBase = 10000;
	
	/**
	 * Returns a new instance of this fragment for the given section
	 * number.
	 */
	public static LevelPageFragment newInstance(int sectionNumber, int option, int pack) {
		LevelPageFragment fragment = new LevelPageFragment();
		packIndex = pack;
		// The chosen size option must read "<cols>x<rows>", e.g. "5x4" gives 5 columns and 4 rows;
		// any other form makes parseInt throw.
		String options = (String) PuzzleTypes.getSizeOptions(PuzzleTypes.getTypeByIndex(packIndex)).elementAt(option);

		String[] grid = options.split("x");
		gridCols = Integer.parseInt(grid[0]);
		gridRows = Integer.parseInt(grid[1]);
		
// Init the data for opening        
		Bundle args = new Bundle();
 		// The arguments are restored when the fragment is recreated; the static fields are not,
 		// so onCreate sets them again from here.
 		args.putInt("page", sectionNumber);
 		args.putInt("pack", packIndex);
 		args.putInt("cols", gridCols);
 		args.putInt("rows", gridRows);
		fragment.setArguments(args);
		return fragment;
	}
	public LevelPageFragment() {
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);		
		
		// rootView is only set in onCreateView, so this relies on onCreateView having run before
		// onStart.
		RelativeLayout mainLayout = (RelativeLayout)rootView.findViewById(R.id.mainLayout);

		String packSlug = PuzzleTypes.getSlug(PuzzleTypes.getTypeByIndex(packIndex));

		// Slot i on page pageIndex is level pageIndex * 20 + i, e.g. page 2 slot 3 is level 43.
		// The preference key is slug_colsxrows_level plus the suffix; a stored 1 shows the marker,
		// and a missing key reads as 0 and hides it.
		for (int i=0; i<20; i++) {
			int level = pageIndex * 20 + i;
			String levelStr = packSlug + "_" + gridCols + "x" + gridRows + "_" + level;			
			int gameFinished = prefs.getInt(levelStr + "KEY_GAME_FINISHED_SUFFIX", 0);
			ImageView processWin = (ImageView)mainLayout.findViewWithTag(viewTagBase + i);	
			
			if (gameFinished == 1) {
				processWin.setVisibility(View.VISIBLE);				
			} else {
				processWin.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setLevelSelectListener (LevelSelectListener listener) {
		selectListener = listener;
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Also rewrites the shared static fields from this page's arguments, because they are lost
	    // when the fragment is recreated.
	    pageIndex = getArguments().getInt("page");
	    packIndex = getArguments().getInt("pack");
	    gridCols = getArguments().getInt("cols");
	    gridRows = getArguments().getInt("rows");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_choose_level, container, false);
		

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		RelativeLayout mainLayout = (RelativeLayout)rootView.findViewById(R.id.mainLayout); 	
		
		//Get Display Size
		int dWidth = display.getWidth();
		int dHeight = display.getHeight();

		FragmentActivity fActivity = getActivity();

		//Level buttons, each with its solved marker
		for (int i=0; i<20; i++) {
			// Slots fill row by row, five per row: slot 7 is row 1, column 2.
			int row = i / 5;
			int col = i % 5;			
			int level = pageIndex * 20 + i;
			Button levelBtn = new Button(this.getActivity()); 
	        // The label is one-based while the tag and level index are zero-based.
	        levelBtn.setText(""+(level + 1));	
	        levelBtn.setTag(pageIndex * 20 + i);
	        
	        RelativeLayout.LayoutParams params = new RelativeLayout.
					LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, 
							android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
	 
			// Sizes and margins are percentages of the display. Columns start at 4, 23, 42, 61 and
			// 80 percent of the width, so the last button ends at 95 percent. Rows start at 11,
			// 27, 43 and 59 percent of the height.
			params.width = dWidth * 15 / 100;
			params.height = dHeight * 8 / 100;
			params.leftMargin = dWidth * (19 * col + 4) / 100;
			params.topMargin = dHeight * (16 * row + 11) / 100;
			levelBtn.setLayoutParams(params);	
			levelBtn.setTypeface(null, Typeface.BOLD);
			levelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.font_level_icon));

			
			Drawable[] layers = new Drawable[1];
			layers[0] = getResources().getDrawable(R.drawable.level_bgn_1);
			PressTintLayerDrawable layerDrawable = new PressTintLayerDrawable (layers);
			levelBtn.setBackgroundDrawable(layerDrawable);						
			
			levelBtn.setOnClickListener (new OnClickListener() {

				@Override
				public void onClick(View v) {
					
			        if (selectListener == null) {
			        	selectListener = (LevelSelectListener)LevelPageFragment.this.getActivity();
			         }	
			        
			        // Reads back the absolute level index set as the tag above, not the slot
			        // number.
			        int i = (Integer) v.getTag();
			        selectListener.onLevelSelected(i);					
				}
				
			});
			
			mainLayout.addView(levelBtn);
			
			ImageView processWin = new ImageView (fActivity);
			
			// The marker is square, with its side the smaller of the button width and 5 percent of
			// the display height.
			int ratio = Math.min (params.width, dHeight * 5 / 100); 
			 
			android.widget.RelativeLayout.LayoutParams p = new android.widget.RelativeLayout.
					LayoutParams(ratio, ratio);
			p.width = ratio;
			p.height = ratio;
			// Compared with its button, the marker sits 8 percent of the width further right and 3
			// percent of the height higher, so it overlaps the button's upper right area.
			p.leftMargin = dWidth * (12 + 19 * col) / 100;
			p.topMargin = dHeight * (8 + 16 * row) / 100;
			
			processWin.setLayoutParams(p);			
			processWin.setTag(viewTagBase + i);
			processWin.setImageResource(R.drawable.process_win);
			
			mainLayout.addView(processWin);
		}




		//Return View
		return rootView;
	}

	
}

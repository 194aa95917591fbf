package com.dorravex.amblyovision.fragments.fragments_marble_one;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.dorravex.amblyovision.R;

/**
 * Board picker; the chosen index is stored as the marble difficulty, which names the board
 * played, and finished boards under "game<i>_finished".
 */
public class SelectBoardActivity extends Activity implements View.OnClickListener {
	
	SharedPreferences prefs;
	
	ImageView[] boardImages;
	int[] boardImageIds = {R.id.layout_marble_one_select_board_0, R.id.layout_marble_one_select_board_1, R.id.layout_marble_one_select_board_2, R.id.layout_marble_one_select_board_3,
			R.id.layout_marble_one_select_board_4, R.id.layout_marble_one_select_board_5, R.id.layout_marble_one_select_board_6, R.id.layout_marble_one_select_board_7};
	int boardCount = 8;
	int defaultBoard = 0;
	
	//function for finish activity
	public void finish(View view){
		
		finish();
	}
	
	
	@Override
	public void onClick(View v) {
		
		int i;
		
		//for eaach board image
		for (i=0 ; i < boardCount ; i++) {
			
			//if the user select actual image
			if (v== boardImages[i]) {
				
				//get preference editor
				SharedPreferences.Editor prefsEditor = prefs.edit();

				//get the last level selected by user
				int lastBoard = Integer.parseInt(prefs.getString(getString(R.string.game_dificult_marble_one), Integer.toString(defaultBoard)));
				
				//change his image for a non frame image
				if (prefs.getBoolean("game"+lastBoard+"_finished", false)) {
					// The previous choice goes back to a tick if finished, otherwise to the empty
					// image.
					boardImages[lastBoard].setImageResource(R.drawable.ic_tick);
				}
				else {
					boardImages[lastBoard].setImageResource(R.drawable.ic_empty_pebble);
				}
				
				//store the selected board
				prefsEditor.putString(getString(R.string.game_dificult_marble_one), Integer.toString(i));
				// action 3: the game checks for a board change
				setResult(RESULT_OK, new Intent().putExtra("action", 3));
				
				//if the user select his own image, change for the selected frame
				if (prefs.getBoolean("game"+i+"_finished", false)) {
					boardImages[i].setImageResource(R.drawable.ic_select_frame_finished);
				}
				else {
					boardImages[i].setImageResource(R.drawable.ic_select_frame);
				}
				
				//repaint the image
				boardImages[i].invalidate();
				
				//apply changes in the preferences
				prefsEditor.commit();
			}
		}	
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//get shared preferences for application
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
			
		setContentView(R.layout.layout_marble_one_select_board);

		// Restores the images: ticks for finished boards, then a frame over the last selected
		// board.
		int lastBoardIndex, i;
		
		//create an array for 8 levels / boards
		boardImages = new ImageView[boardCount];
		
		//set onclick listener for each image level
		for (i=0 ; i < boardCount ; i++) {
			boardImages[i] = (ImageView) findViewById(boardImageIds[i]);
			boardImages[i].setOnClickListener(this);
		}
		
		//get the las board select by user
		lastBoardIndex = Integer.parseInt(prefs.getString(getString(R.string.game_dificult_marble_one), Integer.toString(defaultBoard)));
		
		//for each image level / board
		for (i=0 ; i<boardCount ; i++) {
			
			//if the user finish it, set image of the game finished
			if (prefs.getBoolean("game"+i+"_finished", false)) {
				boardImages[i].setImageDrawable(getResources().getDrawable(R.drawable.ic_tick));
			}
		}
		
		//see if the last board is finished
		if (prefs.getBoolean("game"+lastBoardIndex+"_finished", false)) {
			
			//set a selected frame
			boardImages[lastBoardIndex].setImageResource(R.drawable.ic_select_frame_finished);
		}
		else {
		
			//set a selected frame
			boardImages[lastBoardIndex].setImageResource(R.drawable.ic_select_frame);
		}
	}
}

package com.norsalix.tripletowerslots.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norsalix.Utils;
import com.norsalix.tripletowerslots.R;

/**
 * An activity that changes the active name.
 *
 */
public class ChangeNameActivity extends Activity {
    
    /**
     * The unaltered player name under edit.
     */
    String playerName = "";
    
    /**
     *  Called when the activity is first created. 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("   --ChangeNameActivity--", "onCreate");

    	super.onCreate(savedInstanceState);
    	setupViews();
    }

    /**
     * Sets up the views from the values passed in the starting intent.
     */
    void setupViews() {
    	// Inflate our UI from its XML layout description.
    	setContentView(R.layout.username);
    	
        // Get the Intent that started this activity and extract the properties from it.
    	Intent mainIntent = getIntent();
    	String message = mainIntent.getStringExtra("com.norsalix.tripletowerslots.PLAYER_NAME");
    	// Defaults to true, so without the extra the Cancel button stays visible.
    	boolean canCancel = mainIntent.getBooleanExtra("com.norsalix.tripletowerslots.CAN_CANCEL", true);
    	
    	/*
    	 * If cancellation is discouraged, make sure that a cancel action is not available.
    	 */
    	if(!canCancel) {
    		((Button)findViewById(R.id.cancel_button)).setVisibility(View.GONE);
    	}
    	
        // Holds the unedited name so Cancel can return it. If the extra was absent, this is null
        // and Cancel returns null.
        playerName = message;
        
    	EditText displayName = (EditText)findViewById(R.id.player_name);
    	displayName.setText(message);
    }
    
    /**
     * The "Random Name" button was pressed, so randomise the name.
     * @param view
     */
    public void random_name(View view) {
    	EditText displayName = (EditText)findViewById(R.id.player_name);
    	// Only the field changes; playerName still holds the original for Cancel.
    	displayName.setText(Utils.randomName());
    }
    
    /**
     * The "Accept" button was pressed, so accept the player name.
     * @param view
     */
    public void accept(View view) {
    	/*
    	 * Grab the name that the user supplied.
    	 */
    	EditText editName = (EditText)findViewById(R.id.player_name);
    	/*
    	 * Prepare an Intent message that describes the name.
    	 */
    	Intent resultIntent = new Intent();
    	// The text is returned as typed, untrimmed, and may be empty.
    	resultIntent.putExtra("com.norsalix.tripletowerslots.RETURN_MESSAGE", editName.getText().toString());
    	/*
    	 * Indicate success (RESULT_OK - as opposed to RESULT_CANCELED), and identify the
    	 * resulting data (above).
    	 */
    	setResult(Activity.RESULT_OK, resultIntent);
    	/*
    	 * Terminate the activity, returning control to the main activity.
    	 */
    	finish();
    }
    
    /**
     * The "Cancel" button was pressed, so return to the main activity without affecting
     * the name.
     * @param view
     */
    public void cancel(View view) {
    	/*
    	 * Prepare an Intent message that describes the original name.
    	 */
    	Intent resultIntent = new Intent();
    	// Cancel also reports RESULT_OK, because the launcher only reads results with RESULT_OK.
    	// It gets the original name back and refreshes the display. RESULT_CANCELED here would
    	// leave the launcher's name untouched instead.
    	resultIntent.putExtra("com.norsalix.tripletowerslots.RETURN_MESSAGE", playerName);
    	/*
    	 * Indicate success (RESULT_OK - as opposed to RESULT_CANCELED), and identify the
    	 * resulting data (above).
    	 */
    	setResult(Activity.RESULT_OK, resultIntent);
    	/*
    	 * Terminate the activity, returning control to the main activity.
    	 */
    	finish();
    }
    
	@Override
	public void onDestroy() {
    	super.onDestroy();
	}

}

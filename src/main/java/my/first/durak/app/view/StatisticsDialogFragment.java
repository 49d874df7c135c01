package my.first.durak.app.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import my.first.durak.app.R;

/**
 * Dialog that contains statistics for players of current session or all time. 
 */
public class StatisticsDialogFragment extends DialogFragment {

	// Use an instance of the interface to notify activity
	private NoticeDialogListener mListener;
	
    // Override the Fragment.onAttach() method to instantiate the NoticeDialogListener
    @Override
    public void onAttach(Activity activity) {
        // Fails at attach time if the host cannot receive the button callback, instead of later on
        // click.
        super.onAttach(activity);
        // Verify that the hosting activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            mListener = (NoticeDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }		
	
	/**
	 * Builds the dialog from the arguments bundle. Keys are "statsN" with an int array of [wins,
	 * loses, ties] and "playerNameN" for N = 0..3, plus "statsAllTime". Players 0 and 1 are
	 * required.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // Use the Builder class for convenient dialog construction
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    
	    // Setup dialog title
	    builder.setTitle(R.string.playerStatistics_DialogTitle);
	    
	    // Get the layout inflater
	    LayoutInflater inflater = getActivity().getLayoutInflater();

	    // Inflate view with updated stats
	    View container = inflater.inflate(R.layout.stats_dialog, null);
	    displayStats(container);
	    
	    // Pass inflated view to dialog builder
	    builder.setView(container);
	    
	    // Add button to dialog and define button's listener
	    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	               @Override
	               public void onClick(DialogInterface dialog, int id) {
	                   // Passes the fragment itself so the host can tell which dialog was
	                   // confirmed.
	                   mListener.onDialogPositiveClick(StatisticsDialogFragment.this);
	               }
	    });

	    // Create the AlertDialog object and return it
	    return builder.create();
	}
	
	private void displayStats(View container) {
		
		// Retrieve arguments passed
        Bundle bundle = this.getArguments();
        
        // Retrieve statistics for first player
        int[] stats = bundle.getIntArray("stats0");
               
        // Set name for first player
        TextView playerOneNameView = (TextView) container.findViewById(R.id.playerNameCellPlayerOne);
        playerOneNameView.setText(bundle.getString("playerName0"));
        
        // Set first player's stats on dialog
		TextView playerOneWinsView = (TextView) container.findViewById(R.id.winsCellPlayerOne);
		playerOneWinsView.setText(Integer.toString(stats[0]));
		TextView playerOneLosesView = (TextView) container.findViewById(R.id.losesCellPlayerOne);
		playerOneLosesView.setText(Integer.toString(stats[1]));
		TextView playerOneTiesView = (TextView) container.findViewById(R.id.tiesCellPlayerOne);
		playerOneTiesView.setText(Integer.toString(stats[2]));
        TextView playerOnePointsView = (TextView) container.findViewById(R.id.pointsCellPlayerOne);
        // A win scores 3, a tie 1 and a loss 0. E.g. 4 wins, 2 losses, 1 tie give 13.
        playerOnePointsView.setText(Integer.toString(stats[0] * 3 + stats[2])); // 3 points are given for a win
        
        // Retrieve statistics for second player
        stats = bundle.getIntArray("stats1");
        
        // Set name for second player
        TextView playerTwoNameView = (TextView) container.findViewById(R.id.playerNameCellPlayerTwo);
        playerTwoNameView.setText(bundle.getString("playerName1"));
        
        // Set second player's stats on dialog
		TextView playerTwoWinsView = (TextView) container.findViewById(R.id.winsCellPlayerTwo);
		playerTwoWinsView.setText(Integer.toString(stats[0]));
		TextView playerTwoLosesView = (TextView) container.findViewById(R.id.losesCellPlayerTwo);
		playerTwoLosesView.setText(Integer.toString(stats[1]));
		TextView playerTwoTiesView = (TextView) container.findViewById(R.id.tiesCellPlayerTwo);
		playerTwoTiesView.setText(Integer.toString(stats[2]));
        TextView playerTwoPointsView = (TextView) container.findViewById(R.id.pointsCellPlayerTwo);
        playerTwoPointsView.setText(Integer.toString(stats[0] * 3 + stats[2])); // 3 points are given for a win 
       
        // Retrieve statistics for third player
        stats = bundle.getIntArray("stats2");
        
        // Third and fourth players are optional. Their rows are made visible only when their array
        // is present.
        if (stats != null) {
            // Reveal row with third player's data
        	TableRow r = (TableRow) container.findViewById(R.id.playerThreeRow);
        	r.setVisibility(View.VISIBLE);
        	
            // Set name for third player
            TextView playerThreeNameView = (TextView) container.findViewById(R.id.playerNameCellPlayerThree);
            playerThreeNameView.setText(bundle.getString("playerName2"));
            
            // Set third player's stats on dialog
    		TextView playerThreeWinsView = (TextView) container.findViewById(R.id.winsCellPlayerThree);
    		playerThreeWinsView.setText(Integer.toString(stats[0]));
    		TextView playerThreeLosesView = (TextView) container.findViewById(R.id.losesCellPlayerThree);
    		playerThreeLosesView.setText(Integer.toString(stats[1]));
    		TextView playerThreeTiesView = (TextView) container.findViewById(R.id.tiesCellPlayerThree);
    		playerThreeTiesView.setText(Integer.toString(stats[2]));
            TextView playerThreePointsView = (TextView) container.findViewById(R.id.pointsCellPlayerThree);
            playerThreePointsView.setText(Integer.toString(stats[0] * 3 + stats[2])); // 3 points are given for a win       	
        }
        
        // Retrieve statistics for fourth player
        stats = bundle.getIntArray("stats3");
        
        if (stats != null) {
        	// Reveal row with fourth player's data
        	TableRow r = (TableRow) container.findViewById(R.id.playerFourRow);
        	r.setVisibility(View.VISIBLE);
        	
            // Set name for fourth player
            TextView playerFourNameView = (TextView) container.findViewById(R.id.playerNameCellPlayerFour);
            playerFourNameView.setText(bundle.getString("playerName3"));
            
            // Set fourth player's stats on dialog
    		TextView playerFourWinsView = (TextView) container.findViewById(R.id.winsCellPlayerFour);
    		playerFourWinsView.setText(Integer.toString(stats[0]));
    		TextView playerFourLosesView = (TextView) container.findViewById(R.id.losesCellPlayerFour);
    		playerFourLosesView.setText(Integer.toString(stats[1]));
    		TextView playerFourTiesView = (TextView) container.findViewById(R.id.tiesCellPlayerFour);
    		playerFourTiesView.setText(Integer.toString(stats[2]));        	
            TextView playerFourPointsView = (TextView) container.findViewById(R.id.pointsCellPlayerFour);
            playerFourPointsView.setText(Integer.toString(stats[0] * 3 + stats[2])); // 3 points are given for a win  
        }
        
        // Retrieve all-time stats for first player
        stats = bundle.getIntArray("statsAllTime");
        
        // All-time stats cover only the first player and are labelled with playerName0 followed by
        // the all-time label in parentheses.
        if (stats != null) {
            // Set all-time label for the first player
            TextView allTimeNameView = (TextView) container.findViewById(R.id.playerNameAllTime);
            allTimeNameView.setText(String.format("%s (%s)", bundle.getString("playerName0"), getString(R.string.playerStatistics_AllTimeLabel)));
        	
            // Set first player's all-time stats on dialog
    		TextView allTimeWinsView = (TextView) container.findViewById(R.id.winsCellPlayerAllTime);
    		allTimeWinsView.setText(Integer.toString(stats[0]));
    		TextView allTimeLosesView = (TextView) container.findViewById(R.id.losesCellPlayerAllTime);
    		allTimeLosesView.setText(Integer.toString(stats[1]));
    		TextView allTimeTiesView = (TextView) container.findViewById(R.id.tiesCellPlayerAllTime);
    		allTimeTiesView.setText(Integer.toString(stats[2]));    		
            TextView allTimePointsView = (TextView) container.findViewById(R.id.pointsCellPlayerAllTime);
            allTimePointsView.setText(Integer.toString(stats[0] * 3 + stats[2])); // 3 points are given for a win           
        }
	}
}

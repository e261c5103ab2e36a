/*
 * Lists the round-four pairings from round_four.txt as numbered rows, re-read every 500 ms, and
 * records a score when a match is tapped while roundnumber.txt's first line is "4". A match is
 * recorded only if it is not yet in finishedmatches.txt and is not a bye. Recording calls
 * Files.changeScore for the winner and rewrites the two teams' lines of round_four_results.txt,
 * which sit at the teams' positions in goodnames.txt. It then calls changeTiebreak for both teams,
 * appends the row to finishedmatches.txt and lowers the count in remaining_games4.txt. When that
 * count reaches zero, Tournament.startRoundOfSixteen runs. Taps on byes, finished matches or
 * matches outside round four only show a message.
 */
package com.fennolia.swisssystemmanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

public class RoundFour extends Activity {
    /**
     * Field initializers run when the object is constructed, before onCreate, so the Files and
     * Tournament helpers are built from this activity at that point.
     */
    Context context = this;
    Files file = new Files(context);
    Tournament tournament = new Tournament(context);
	ArrayList<String> history;
	private ArrayAdapter<String> listAdapter;
	Button button;
	/**
	 * Set by beginUpdateCycle; onDestroy uses it to cancel the repeating refresh.
	 */
	Handler h;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView; together with the fullscreen flag
		// it gives a screen with no title or status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_round_four);	
		final ListView listview = (ListView) findViewById(R.id.listview);
		button = (Button) findViewById(R.id.button);	    
	    // Placeholder row only: updateHistory replaces it later in this same onCreate call, before
	    // the list is drawn.
	    String[] noPlayers = { "No players" };
	    
	    history = new ArrayList<String>();
	    history.addAll(Arrays.asList(noPlayers));
	    
	    // The adapter wraps history itself, so the clear and add calls in updateHistory change
	    // this list.
	    listAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, history);
	    listview.setAdapter(listAdapter);
	    listAdapter.notifyDataSetChanged();   
	    // Fills the list at once; beginUpdateCycle then repeats the refresh so that results
	    // recorded below show up without reopening the screen.
	    updateHistory();    
	    beginUpdateCycle();  
	    
	    
	    
		button.setOnClickListener(new OnClickListener() 
    	{

           public void onClick(View v) {

               Intent toFirstActivity = new Intent(RoundFour.this, MainActivity.class);
               startActivity(toFirstActivity);
           }
    	});
		
		listview.setOnItemClickListener(new OnItemClickListener(){
		      public void onItemClick(AdapterView<?> parent, View row, int position, long rowId){
		        // Row text as built by updateHistory, for example "3) A -vs- B".
		        String selectedFromList =(String) (listview.getItemAtPosition(position));
		        // The "No teams" row stands for an empty round_four.txt and names no match.
		        if (file.isEmpty("round_four.txt"))
		        	return;
		        // The score dialog opens only when the round is four, when this exact row text
		        // (number prefix included) is not already a line of finishedmatches.txt, and when
		        // the row is not a bye; any other tap falls through to the bye or results branch.
		        String sGoodName[];
		        
		        // check if round four
		 		
		        if (  file.read("roundnumber.txt").get(0).equals("4") && 
		        	 !file.read("finishedmatches.txt").contains(selectedFromList) &&            	
		     	     /*verify this matchup hasnt already been recorded*/ 
		     	     !selectedFromList.contains(" - BYE"))  

		        {
		        	
		            // Row numbers have one or two digits, so the prefix is "3) " (3 characters) or
		            // "12) " (4); the head "12" passes the integer test and "3)" does not.
		            if (   file.isInteger(selectedFromList.substring(0, Math.min(selectedFromList.length(), 2)))  )
		            {
		                // "A -vs- B" splits into ["A", "B"]; sGoodName[1] below needs the
		                // separator to be present.
		                sGoodName = selectedFromList.substring(4).split(" -vs- ");
		            }
		            
		            else
		            {
		                sGoodName = selectedFromList.substring(3).split(" -vs- ");
		            }
		                
                    // Declared final so the anonymous dialog listener can capture both names.
                    final String sTeamOne = sGoodName[0];
                    final String sTeamTwo = sGoodName[1];

        		    
        		    
                    // create a dialog to ask for input
        		    
        		    AlertDialog.Builder builder = new AlertDialog.Builder(RoundFour.this);
        		    builder.setTitle("Record Score");
        		    LayoutInflater inflater = getLayoutInflater();
        		    // Inflated with no parent because AlertDialog.Builder.setView attaches it.
        		    View view = inflater.inflate(R.layout.record_score, null);
        		    builder.setView(view);

        		    final EditText teamOne = (EditText)view.findViewById(R.id.teamOne);
        		    final EditText teamTwo = (EditText)view.findViewById(R.id.teamTwo);

        		    teamOne.setHint(sTeamOne + " " + "Score");
        		    teamTwo.setHint(sTeamTwo + " " + "Score");
        		    
        		    // Default AlertDialog buttons dismiss the dialog after this handler runs, so
        		    // every early return below closes it with nothing written and leaves the match
        		    // open for another tap.
        		    builder.setPositiveButton("Record", new DialogInterface.OnClickListener() {
        		        @Override
        		        public void onClick(DialogInterface dialog, int id) {  
        		            
        		            // compare team one and team two to 
      		    			// get the winner, then increase 
      		    			// that winners score/wins
  		            
        		            if ( !(  file.isInteger(teamOne.getText().toString()) &&
        		            	     file.isInteger(teamTwo.getText().toString())  
        		                  )
        		               )
        		            {
        		            	return;
        		            }
        		            
        		            //detect 4th round win or loss here
	            			
        		            int iTeamOneScore = Integer.parseInt(teamOne.getText().toString());
        		            int iTeamTwoScore = Integer.parseInt(teamTwo.getText().toString());
        		            
        		            // Equal scores name no winner, so, as with non-numeric input,
        		            // nothing is recorded.
        		            if ( iTeamOneScore == iTeamTwoScore)
        		            {
        		            	return;
        		            }
        		            // The branches differ only in which team changeScore receives first
        		            // and in which team gets the "Won against" line.
        		            if ( iTeamOneScore > iTeamTwoScore)
        		            {
        			            // update the scores

        			            file.changeScore( sTeamOne, sTeamTwo );
        			            
        			            // update Round Four Results
        			            
        			            ArrayList<String> sHolder = file.read("round_four_results.txt");
        			            
        			            sHolder.set( file.getLineNumber("goodnames.txt", sTeamOne) - 1, "Won against " + sTeamTwo );
        			            sHolder.set( file.getLineNumber("goodnames.txt", sTeamTwo) - 1, "Lost to " + sTeamOne );
        			            
        			            // Rewrites the whole file from the edited list: it is cleared
        			            // first, then every line is appended in order so positions still
        			            // match goodnames.txt.
        			            file.clear("round_four_results.txt");
        			            for (String s : sHolder)
        			            {
        			            	file.append("round_four_results.txt", s);
        			            }
        		            }
        		            
        		            // else, the other team won
        		            
        		            else
        		            {
        			            // update the scores

        			            file.changeScore( sTeamTwo, sTeamOne );
        			            
        			            // update Round Four Results
        			            
        			            ArrayList<String> sHolder = file.read("round_four_results.txt");
        			            
        			            // Mirror of the branch above with the second team as winner.
        			            sHolder.set( file.getLineNumber("goodnames.txt", sTeamOne) - 1, "Lost to " + sTeamTwo );
        			            sHolder.set( file.getLineNumber("goodnames.txt", sTeamTwo) - 1, "Won against " + sTeamOne );
        			            
        			            file.clear("round_four_results.txt");
        			            for (String s : sHolder)
        			            {
        			            	file.append("round_four_results.txt", s);
        			            }
        		            }
        		            
        		            
	            			
	            			// Each team's share of the points in thousandths. For example, 21 to
	            			// 15 gives 583.3 and 416.7, floored to 583 and 416.
	            			double DtiebreakOne = 1000.0 * iTeamOneScore/((double)iTeamOneScore + (double)iTeamTwoScore);
	            			// Equal scores have already returned, so a 0 to 0 result never reaches
	            			// this division; for non-negative scores the sum is positive.
	            			double DtiebreakTwo = 1000.0 * iTeamTwoScore/((double)iTeamOneScore + (double)iTeamTwoScore);
	            			
	            			// update tiebreaks

	            			int index = file.getLineNumber("goodnames.txt", sTeamOne);
	            			
	            			// Read after changeScore has run, so any change it made to score.txt
	            			// is included in the value passed on.
	            			int tiebreakOne = Integer.parseInt(file.getTextAtLine("score.txt", index));
	            			// Math.floor before the cast; the two shares can sum to 999, as in the
	            			// 583 + 416 example.
	            			int tiebreakTwo = (int) Math.floor(DtiebreakOne);
	            			file.changeTiebreak(sTeamOne, tiebreakOne, tiebreakTwo );
	            			
	            			
	            			// Same lookup and update for the second team, using its own share.
	            			index = file.getLineNumber("goodnames.txt", sTeamTwo);
	            			tiebreakOne = Integer.parseInt(file.getTextAtLine("score.txt", index));
	            			tiebreakTwo = (int) Math.floor(DtiebreakTwo);
	            			file.changeTiebreak(sTeamTwo, tiebreakOne, tiebreakTwo);
	            			
                    		//finished matches
		            		
                    		file.append("finishedmatches.txt", selectedFromList);
                    		// First line of remaining_games4.txt holds the count of unrecorded
                    		// round-four matches; it is read, reduced by one and written back.
                    		int iHolderNum = Integer.parseInt( file.read("remaining_games4.txt").get(0) );
   					     	file.write( "remaining_games4.txt", Integer.toString(iHolderNum - 1) );

		            		file.updateHistory();
    			            
    			            
		            		// Only the record that brings the count to exactly 0 starts the round
		            		// of sixteen. A recorded match is in finishedmatches.txt, so tapping
		            		// it again takes the results branch and cannot decrement twice.
		            		if (  Integer.parseInt( file.read("remaining_games4.txt").get(0) ) == 0 )
		            		{
		            			tournament.startRoundOfSixteen();
		            		}
		            		
        		        }
        		    });
        		    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        		        @Override
        		        public void onClick(DialogInterface dialog, int id) {
        		            dialog.dismiss();
        		        }
        		    });
        		    AlertDialog dialog = builder.create();
        		    
        		    // Clearing these flags lets the EditText fields in the custom view take focus
        		    // and bring up the soft keyboard; the soft-input mode shows the keyboard as
        		    // soon as the dialog opens.
        		    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        		    		| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        		    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        		    
        		    dialog.setCanceledOnTouchOutside(true);
        		    dialog.show();
		            
		        }
		        else if (selectedFromList.contains(" - BYE"))
		        {

		        	// Bye rows look like "5) A - BYE": the prefix is cut as above, then splitting
		        	// on " - BYE" leaves "A".
		        	String sNameWithBye;
		            if (   file.isInteger(selectedFromList.substring(0, Math.min(selectedFromList.length(), 2)))  ) 

		            {sNameWithBye = selectedFromList.substring(4);}
		            else {sNameWithBye = selectedFromList.substring(3);}

		            
		            String sGoodName1[] = sNameWithBye.split(" - BYE");
	                String sGoodChosenName = sGoodName1[0];

	    		    AlertDialog.Builder builder = new AlertDialog.Builder(RoundFour.this);
	    		    builder.setTitle(selectedFromList);
	    		    
	    		    builder.setMessage(sGoodChosenName + " " + 
	    				   		"have received a bye.");

	    		    AlertDialog dialog = builder.create();
	    		    dialog.setCanceledOnTouchOutside(true);
	    		    dialog.show();
		            
		        }
		        else{
		        	// Reached for a match that is finished or not in round four; it shows the
		        	// first team's line from round_four_results.txt, looked up by that team's
		        	// goodnames.txt position.
		        	String sGoodName1[];
		            if (   file.isInteger(selectedFromList.substring(0, Math.min(selectedFromList.length(), 2)))  ) 
		            {sGoodName1 = selectedFromList.substring(4).split(" -vs- ");}
		            else {sGoodName1 = selectedFromList.substring(3).split(" -vs- ");}
	                String sGoodChosenName = sGoodName1[0];
	                
	                int index = file.getLineNumber("goodnames.txt", sGoodChosenName) - 1;
	                
	                // get the results from round four

	    		    AlertDialog.Builder builder = new AlertDialog.Builder(RoundFour.this);
	    		    builder.setTitle(selectedFromList);
	    		    
	    		    // Message is the first team's name followed by its stored result passed
	    		    // through makeFirstLetterLowercase.
	    		    builder.setMessage(sGoodChosenName + " " + 
	    		    		file.makeFirstLetterLowercase( 
	    		    				file.read("round_four_results.txt").get(index) 
	    		    				) );

	    		    AlertDialog dialog = builder.create();
	    		    dialog.setCanceledOnTouchOutside(true);
	    		    dialog.show();
		        }
		      }
		    });	
	}
	
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void updateHistory()
    {        
    	// Rebuilds the rows from scratch on every call, numbering from 1 in file order, so the
    	// third line becomes "3) ...". An empty file gives the single "No teams" row, which the
    	// click handler ignores through the same isEmpty check.
    	listAdapter.clear();	            
	    if (file.isEmpty("round_four.txt") )
	    {
        	listAdapter.add("No teams");
	    }
	    else
	    {
			ArrayList<String> sHolder = file.read("round_four.txt");
			int iHolderSize = sHolder.size();
		    for(int i = 0; i < iHolderSize; i++)
	        {
		        listAdapter.add( (i + 1) + ") " + sHolder.get(i));
	        }

	    }
    }
	/**
	 * The Handler is created on the main thread in onCreate, so both runs and reposts happen
	 * there. The first refresh comes 500 ms after start, and each run schedules the next one.
	 */
	public void beginUpdateCycle(){
        h = new Handler();
        h.postDelayed(new Runnable(){
        @Override
                 public void run() {
        	     updateHistory();
                 h.postDelayed(this,500L); //delay for 500 milliseconds
        }

}   ,500L); //delay for 500 milliseconds
   }

	/**
	 * Ends the refresh cycle, which would otherwise repost itself for good and keep this
	 * screen alive.
	 */
	@Override
	protected void onDestroy() {
		h.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}

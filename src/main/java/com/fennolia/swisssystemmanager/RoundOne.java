/*
 * Lists the round-one pairings from round_one.txt as numbered rows, re-read every 500 ms. While
 * roundnumber.txt's first line is "1", tapping an unfinished non-bye match opens a dialog for both
 * scores. A valid, unequal pair of scores goes to Files: changeScore for the winner, rewritten
 * round_one_results.txt lines at each team's goodnames.txt position, and changeTiebreak for both
 * teams. It also appends an entry to finishedmatches.txt and lowers the count in
 * remaining_games.txt. When the count hits zero, Tournament.startRoundTwo begins the next round.
 * Other taps show either the bye notice or the first team's stored result.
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

public class RoundOne extends Activity {
    /**
     * Initialized at construction, before onCreate, so Files and Tournament receive this activity
     * then.
     */
    Context context = this;
    Files file = new Files(context);
    Tournament tournament = new Tournament(context);
	ArrayList<String> history;
	private ArrayAdapter<String> listAdapter;
	Button button;
	/**
	 * Holds the refresh Handler from beginUpdateCycle so onDestroy can cancel it.
	 */
	Handler h;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView; with the fullscreen flag the screen has neither title bar
		// nor status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_round_one);	
		final ListView listview = (ListView) findViewById(R.id.listview);
		button = (Button) findViewById(R.id.button);	    
	    // Shown only until updateHistory, called below in this method, clears it.
	    String[] noPlayers = { "No players" };
	    
	    history = new ArrayList<String>();
	    history.addAll(Arrays.asList(noPlayers));
	    
	    // ArrayAdapter uses history directly, so updateHistory's clear and add modify this list.
	    listAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, history);
	    listview.setAdapter(listAdapter);
	    listAdapter.notifyDataSetChanged();   
	    updateHistory();    
	    // The repeating refresh lets the list pick up changes to round_one.txt while this screen
	    // stays open.
	    beginUpdateCycle();  
	    
	    
	    
		button.setOnClickListener(new OnClickListener() 
    	{

           public void onClick(View v) {

               Intent toFirstActivity = new Intent(RoundOne.this, MainActivity.class);
               startActivity(toFirstActivity);
           }
    	});
		
		listview.setOnItemClickListener(new OnItemClickListener(){
		      public void onItemClick(AdapterView<?> parent, View row, int position, long rowId){
		        // Row text like "1) A -vs- B", numbered by updateHistory.
		        String selectedFromList =(String) (listview.getItemAtPosition(position));
		        // The "No teams" row stands for an empty round_one.txt and names no match.
		        if (file.isEmpty("round_one.txt"))
		        	return;
		        // The record dialog needs three things: round "1" in roundnumber.txt, the full row
		        // text (prefix included) absent from finishedmatches.txt, and no " - BYE" in the
		        // row. Failing any of them leads to the bye or results branch.
		        String sGoodName[];
		        
		        // check if round one
		 		
		        if (  file.read("roundnumber.txt").get(0).equals("1") && 
		        	 !file.read("finishedmatches.txt").contains(selectedFromList) &&            	
		     	     /*verify this matchup hasnt already been recorded*/ 
		     	     !selectedFromList.contains(" - BYE"))  

		        {
		        	
		            // Two-digit row numbers make a 4-character prefix ("10) "), one-digit ones a
		            // 3-character prefix ("4) "); only the former's first two characters pass the
		            // integer test.
		            if (   file.isInteger(selectedFromList.substring(0, Math.min(selectedFromList.length(), 2)))  )
		            {
		                // Split on " -vs- " turns "A -vs- B" into ["A", "B"]; both elements are
		                // read below.
		                sGoodName = selectedFromList.substring(4).split(" -vs- ");
		            }
		            
		            else
		            {
		                sGoodName = selectedFromList.substring(3).split(" -vs- ");
		            }
		                
                    // Final so the listeners created below can use the names.
                    final String sTeamOne = sGoodName[0];
                    final String sTeamTwo = sGoodName[1];

        		    
        		    
                    // create a dialog to ask for input
        		    
        		    AlertDialog.Builder builder = new AlertDialog.Builder(RoundOne.this);
        		    builder.setTitle("Record Score");
        		    LayoutInflater inflater = getLayoutInflater();
        		    View view = inflater.inflate(R.layout.record_score, null);
        		    builder.setView(view);

        		    // Fields come from the inflated record_score layout; their hints name the team
        		    // each score belongs to.
        		    final EditText teamOne = (EditText)view.findViewById(R.id.teamOne);
        		    final EditText teamTwo = (EditText)view.findViewById(R.id.teamTwo);

        		    teamOne.setHint(sTeamOne + " " + "Score");
        		    teamTwo.setHint(sTeamTwo + " " + "Score");
        		    
        		    // The builder's buttons close the dialog once this handler returns, so each
        		    // early return below discards the input and the match can be tapped again.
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
        		            
        		            //detect 1st round win or loss here
	            			
        		            int iTeamOneScore = Integer.parseInt(teamOne.getText().toString());
        		            int iTeamTwoScore = Integer.parseInt(teamTwo.getText().toString());
        		            
        		            // Equal scores name no winner, so, as with non-numeric input,
        		            // nothing is recorded.
        		            if ( iTeamOneScore == iTeamTwoScore)
        		            {
        		            	return;
        		            }
        		            // Higher score wins; the other branch swaps the argument order of
        		            // changeScore and the two result texts.
        		            if ( iTeamOneScore > iTeamTwoScore)
        		            {
        			            // update the scores

        			            file.changeScore( sTeamOne, sTeamTwo );
        			            
        			            // update Round One Results
        			            
        			            ArrayList<String> sHolder = file.read("round_one_results.txt");
        			            
        			            // Results are stored one line per team in goodnames.txt order, and
        			            // the 1-based line number minus one is the list index.
        			            // ArrayList.set throws if the list is shorter.
        			            sHolder.set( file.getLineNumber("goodnames.txt", sTeamOne) - 1, "Won against " + sTeamTwo );
        			            sHolder.set( file.getLineNumber("goodnames.txt", sTeamTwo) - 1, "Lost to " + sTeamOne );
        			            
        			            // Clearing and appending every line in order writes the edited
        			            // list back while keeping each line at its team's position.
        			            file.clear("round_one_results.txt");
        			            for (String s : sHolder)
        			            {
        			            	file.append("round_one_results.txt", s);
        			            }
        		            }
        		            
        		            // else, the other team won
        		            
        		            else
        		            {
        			            // update the scores

        			            file.changeScore( sTeamTwo, sTeamOne );
        			            
        			            // update Round One Results
        			            
        			            ArrayList<String> sHolder = file.read("round_one_results.txt");
        			            
        			            // Mirror of the lines above with the second team as winner.
        			            sHolder.set( file.getLineNumber("goodnames.txt", sTeamOne) - 1, "Lost to " + sTeamTwo );
        			            sHolder.set( file.getLineNumber("goodnames.txt", sTeamTwo) - 1, "Won against " + sTeamOne );
        			            
        			            file.clear("round_one_results.txt");
        			            for (String s : sHolder)
        			            {
        			            	file.append("round_one_results.txt", s);
        			            }
        		            }
        		            
        		            
	            			
	            			// Thousandths of the match points. For example, 10 to 30 gives 250 and
	            			// 750.
	            			double DtiebreakOne = 1000.0 * iTeamOneScore/((double)iTeamOneScore + (double)iTeamTwoScore);
	            			// Reached only with unequal scores, so 0 to 0 cannot divide by zero;
	            			// with non-negative scores the sum is positive.
	            			double DtiebreakTwo = 1000.0 * iTeamTwoScore/((double)iTeamOneScore + (double)iTeamTwoScore);
	            			
	            			// update tiebreaks

	            			int index = file.getLineNumber("goodnames.txt", sTeamOne);
	            			
	            			// Read after changeScore, so the value passed to changeTiebreak
	            			// includes any update that call made to score.txt.
	            			int tiebreakOne = Integer.parseInt(file.getTextAtLine("score.txt", index));
	            			// Floors the share before the int cast, so 333.3 becomes 333.
	            			int tiebreakTwo = (int) Math.floor(DtiebreakOne);
	            			file.changeTiebreak(sTeamOne, tiebreakOne, tiebreakTwo );
	            			
	            			
	            			// Repeats the lookup and tiebreak update for the second team.
	            			index = file.getLineNumber("goodnames.txt", sTeamTwo);
	            			tiebreakOne = Integer.parseInt(file.getTextAtLine("score.txt", index));
	            			tiebreakTwo = (int) Math.floor(DtiebreakTwo);
	            			file.changeTiebreak(sTeamTwo, tiebreakOne, tiebreakTwo);
	            			
                    		//finished matches
		            		
                    		file.append("finishedmatches.txt", selectedFromList);
                    		// remaining_games.txt holds on its first line the count of round-one
                    		// matches still unrecorded; this writes it back one lower.
                    		int iHolderNum = Integer.parseInt( file.read("remaining_games.txt").get(0) );
   					     	file.write( "remaining_games.txt", Integer.toString(iHolderNum - 1) );

		            		file.updateHistory();
    			            
    			            
		            		// Only reaching exactly 0 starts round two. Because the row now sits
		            		// in finishedmatches.txt, a repeat tap goes to the results branch and
		            		// never lowers the count again.
		            		if (  Integer.parseInt( file.read("remaining_games.txt").get(0) ) == 0 )
		            		{
		            			tournament.startRoundTwo();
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
        		    
        		    // Without clearing these flags the dialog's EditText fields cannot bring up
        		    // the soft keyboard.
        		    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        		    		| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        		    
        		    dialog.setCanceledOnTouchOutside(true);
        		    dialog.show();
		            
		        }
		        else if (selectedFromList.contains(" - BYE"))
		        {

		        	// Strips the row prefix from a bye row such as "6) A - BYE"; splitting on " -
		        	// BYE" then leaves the name "A".
		        	String sNameWithBye;
		            if (   file.isInteger(selectedFromList.substring(0, Math.min(selectedFromList.length(), 2)))  ) 

		            {sNameWithBye = selectedFromList.substring(4);}
		            else {sNameWithBye = selectedFromList.substring(3);}

		            
		            String sGoodName1[] = sNameWithBye.split(" - BYE");
	                String sGoodChosenName = sGoodName1[0];

	    		    AlertDialog.Builder builder = new AlertDialog.Builder(RoundOne.this);
	    		    builder.setTitle(selectedFromList);
	    		    
	    		    builder.setMessage(sGoodChosenName + " " + 
	    				   		"have received a bye.");

	    		    AlertDialog dialog = builder.create();
	    		    dialog.setCanceledOnTouchOutside(true);
	    		    dialog.show();
		            
		        }
		        else{
		        	// Taken for a finished match or any match once the round is past one; the
		        	// first team's name picks its line in round_one_results.txt.
		        	String sGoodName1[];
		            if (   file.isInteger(selectedFromList.substring(0, Math.min(selectedFromList.length(), 2)))  ) 
		            {sGoodName1 = selectedFromList.substring(4).split(" -vs- ");}
		            else {sGoodName1 = selectedFromList.substring(3).split(" -vs- ");}
	                String sGoodChosenName = sGoodName1[0];
	                
	                int index = file.getLineNumber("goodnames.txt", sGoodChosenName) - 1;
	                
	                // get the results from round one

	    		    AlertDialog.Builder builder = new AlertDialog.Builder(RoundOne.this);
	    		    builder.setTitle(selectedFromList);
	    		    
	    		    // Shows the first team's name followed by its stored result line passed
	    		    // through makeFirstLetterLowercase.
	    		    builder.setMessage(sGoodChosenName + " " + 
	    		    		file.makeFirstLetterLowercase( 
	    		    				file.read("round_one_results.txt").get(index) 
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
    	// Empties and refills the adapter each call, numbering rows from 1 in file order. An empty
    	// round_one.txt yields just "No teams", which the click handler ignores via the same
    	// isEmpty check.
    	listAdapter.clear();	            
	    if (file.isEmpty("round_one.txt") )
	    {
        	listAdapter.add("No teams");
	    }
	    else
	    {
			ArrayList<String> sHolder = file.read("round_one.txt");
			int iHolderSize = sHolder.size();
		    for(int i = 0; i < iHolderSize; i++)
	        {
		        listAdapter.add( (i + 1) + ") " + sHolder.get(i));
	        }

	    }
    }
	/**
	 * Created in onCreate on the main thread, the Handler runs the refresh there 500 ms after this
	 * call, and each run queues the next.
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

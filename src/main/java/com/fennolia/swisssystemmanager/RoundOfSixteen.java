/*
 * Shows the teams in round_of_sixteen.txt as numbered rows, re-read every 500 ms, and opens a
 * read-only summary when a team is tapped. The summary takes each value from the team's line in a
 * per-team file, found by the team's position in goodnames.txt. It covers the score over rounds
 * played, three tiebreaks and the results of rounds one to four. The team's position in
 * rankings.txt serves as its rank. Nothing is written from this screen.
 */
package com.fennolia.swisssystemmanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

public class RoundOfSixteen extends Activity {
    Context context = this;
    Files file = new Files(context);
	ArrayList<String> history;
	private ArrayAdapter<String> listAdapter;
	Button button;
	ListView listview;
	/**
	 * Set by beginUpdateCycle and cancelled in onDestroy.
	 */
	Handler h;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_round_of_sixteen);	
		listview = (ListView) findViewById(R.id.listview);
		button = (Button) findViewById(R.id.button);	    
	    // Placeholder that updateHistory replaces later in this onCreate call.
	    String[] noPlayers = { "No players" };
	    
	    history = new ArrayList<String>();
	    history.addAll(Arrays.asList(noPlayers));
	    
	    // Backed by history, so the clear and add calls in updateHistory edit this list.
	    listAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, history);
	    listview.setAdapter(listAdapter);
	    listAdapter.notifyDataSetChanged();   
	    updateHistory();    
	    // Refreshes now and then every 500 ms, so the list follows round_of_sixteen.txt once it
	    // has been filled.
	    beginUpdateCycle();  
	    
        
		button.setOnClickListener(new OnClickListener() 
    	{
           public void onClick(View v) {
               Intent toFirstActivity = new Intent(RoundOfSixteen.this, MainActivity.class);
               startActivity(toFirstActivity);
           }
    	});
		
		listview.setOnItemClickListener(new OnItemClickListener(){
		      public void onItemClick(AdapterView<?> parent, View row, int position, long rowId){
		        // Row text such as "7) A" or "12) A"; here a row holds one team name, not a
		        // pairing.
		        String selectedFromList =(String) (listview.getItemAtPosition(position));
		        // The "No teams" row stands for an empty round_of_sixteen.txt and names no team.
		        if (file.isEmpty("round_of_sixteen.txt"))
		        	return;
		        String sGoodName;
		        
		        // strip the numbered "x) " or "xx) " prefix
				 
	            if (   file.isInteger(selectedFromList.substring(0, Math.min(selectedFromList.length(), 2)))  ) 
	            {sGoodName = selectedFromList.substring(4);}
	            else {sGoodName = selectedFromList.substring(3);}
		            
	            // 1-based position in goodnames.txt; every per-team file below is read at this
	            // same line.
	            int index = file.getLineNumber("goodnames.txt", sGoodName);
	            
	            // The team's line number in rankings.txt is shown as its rank, for example "2) A"
	            // in the title.
	            int ranking = file.getLineNumber("rankings.txt", sGoodName);
	            // score.txt is read as a list at index - 1, while the other files go through
	            // getTextAtLine with index itself, which the code treats as a 1-based line number.
	            int score = Integer.parseInt(  file.read("score.txt").get(index - 1));
	            
	            int roundsPlayed = Integer.parseInt(file.getTextAtLine("rounds_played.txt", index));
	            
	            int tiebreakOne = Integer.parseInt(file.getTextAtLine("tiebreak1.txt", index));
	            int tiebreakTwo = Integer.parseInt(file.getTextAtLine("tiebreak2.txt", index));
	            int tiebreakThree = Integer.parseInt(file.getTextAtLine("tiebreak3.txt", index));
	            
	            String roundOneResult = file.read("round_one_results.txt").get(index - 1);
	            String roundTwoResult = file.read("round_two_results.txt").get(index - 1);
	            String roundThreeResult = file.read("round_three_results.txt").get(index - 1);
	            String roundFourResult = file.read("round_four_results.txt").get(index - 1);

	            
    		    AlertDialog.Builder builder = new AlertDialog.Builder(RoundOfSixteen.this);
    		    builder.setTitle(ranking + ") " + sGoodName);
    		    
    		    // Score appears as score over rounds played, such as "3/4". Tiebreak #1 shows the
    		    // tiebreak3.txt value and Tiebreak #3 the tiebreak1.txt value. Tabs roughly line
    		    // up the round results.
    		    builder.setMessage(  "Score: " + score + '/' + roundsPlayed  + "\n" +
    		    					 "Tiebreak #1: " + tiebreakThree + "\n" +
    		    		             "Tiebreak #2: " + tiebreakTwo + "\n" +
    		    		             "Tiebreak #3: " + tiebreakOne + "\n" +
    		    		             "Round One: " + "\t\t" + roundOneResult + "\n" + 
    		    		             "Round Two: " + "\t\t" + roundTwoResult + "\n" +
    		    		             "Round Three: " + "\t" + roundThreeResult + "\n" +
    		    		             "Round Four: " + "\t" + roundFourResult);

    		    AlertDialog dialog = builder.create();
    		    dialog.setCanceledOnTouchOutside(true);
    		    dialog.show();
		    	
		        
		      }
		    });
   
	}
	   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	    void updateHistory()
	    {        
	    	// Clears and rebuilds every call; an empty file leaves only "No teams", which the
	    	// click handler skips via the same isEmpty check.
	    	listAdapter.clear();
		    
		    if (file.isEmpty("round_of_sixteen.txt") )
		    {
            	listAdapter.add("No teams");
		    }
		    else
		    {
                ArrayList<String> sHolder = file.read("round_of_sixteen.txt");
                int iHolderSize = sHolder.size();
                for(int i = 0; i < iHolderSize; i++)
                {
              	    listAdapter.add( (i + 1) + ") " + sHolder.get(i));
                }

		    }
	    }
	   /**
	    * Handler created on the main thread; the runnable refreshes the list and reposts itself
	    * with a 500 ms delay, starting 500 ms after this call.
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

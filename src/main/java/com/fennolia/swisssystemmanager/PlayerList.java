/*
 * Shows the standings from rankings.txt as a numbered list, refreshes it every 500 ms, and lets
 * the user open a team's details and rename the team. updateHistory rebuilds the list, first in
 * onCreate and then from a Handler loop that onDestroy stops. Tapping a row recovers the team name
 * from the row text, finds its line in goodnames.txt, and reads that same line from the score,
 * tiebreak and result files, which the code treats as parallel by line. Renaming rewrites the
 * opponent, round, bye, finished-match, round-of-sixteen and result files, and goodnames.txt last.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

public class PlayerList extends Activity
{			
	Context context = this;
    /**
     * Backed by the history list, so clearing or adding through the adapter changes history and
     * refreshes the ListView.
     */
    private ArrayAdapter<String>  listAdapter ;
    Files file = new Files(context);
	Button button;
	/**
	 * Assigned only in beginUpdateCycle; onDestroy dereferences it, so beginUpdateCycle must run
	 * in onCreate before the activity can be destroyed.
	 */
	Handler h;
	ArrayList<String> history;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {    	
    	// Window features must be requested before setContentView, or the framework throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_list);
        final ListView listview = (ListView) findViewById(R.id.listview);
        button = (Button)findViewById(R.id.button);
        // Placeholder row only; updateHistory replaces it a few lines later.
        String[] noPlayers = {"No players"};
        history = new ArrayList<String>();
        history.addAll(Arrays.asList(noPlayers));
        listAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, history);
        listview.setAdapter( listAdapter );
        listAdapter.notifyDataSetChanged();
        
        updateHistory();
        // Started after the first updateHistory so the list is filled at once, not only after the
        // first 500 ms tick.
        beginUpdateCycle();
        
        button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens MainActivity on top; this screen stays on the back stack and keeps
				// refreshing until it is destroyed.
				Intent toFirstActivity = new Intent(PlayerList.this, MainActivity.class);
				startActivity(toFirstActivity);
			} 			
        });    
        
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View row, int position, long rowId)
            {
                String selectedItem = (String) listview.getItemAtPosition(position);
                // The "No teams" row stands for an empty rankings.txt and names no team.
                if(file.isEmpty("rankings.txt"))
                	return;
                final String goodName;
                // Rows look like "N) name" from updateHistory, so the rank prefix is cut off. For
                // "12) Ann and Bo" the first two characters "12" parse as an integer and
                // substring(4) gives "Ann and Bo"; for "3) Ann and Bo" the test sees "3)" and
                // substring(3) drops "3) ".
                if(file.isInteger(selectedItem.substring(0, Math.min(selectedItem.length(), 2))))
                	goodName = selectedItem.substring(4);
                else
                	goodName = selectedItem.substring(3);
                // lineNumber indexes every per-team file, and the reads below subtract 1 from it
                // to get a list index, so it is treated as 1-based. ranking comes from
                // rankings.txt and is the number shown in the title.
                int lineNumber = file.getLineNumber("goodnames.txt", goodName);
                int ranking = file.getLineNumber("rankings.txt", goodName);
                
                int score = Integer.parseInt(file.read("score.txt").get(lineNumber - 1));
                int roundsPlayed = Integer.parseInt(file.getTextAtLine("rounds_played.txt", lineNumber));
                int tiebreakOne = Integer.parseInt(file.getTextAtLine("tiebreak1.txt", lineNumber));
                int tiebreakTwo = Integer.parseInt(file.getTextAtLine("tiebreak2.txt", lineNumber));
                int tiebreakThree = Integer.parseInt(file.getTextAtLine("tiebreak3.txt", lineNumber));
                String roundOneResult = file.read("round_one_results.txt").get(lineNumber - 1);
                String roundTwoResult = file.read("round_two_results.txt").get(lineNumber - 1);
                String roundThreeResult = file.read("round_three_results.txt").get(lineNumber - 1);
                String roundFourResult = file.read("round_four_results.txt").get(lineNumber - 1);
                
                final AlertDialog.Builder builder = new AlertDialog.Builder(PlayerList.this);
            	// The title repeats the row's "N) name" form.
            	builder.setTitle(ranking + ") " + goodName);
            	// The message labels run opposite to the file numbers: tiebreak3.txt is shown as
            	// Tiebreak #1 and tiebreak1.txt as Tiebreak #3. Round Three and Round Four get one
            	// tab against two for the shorter labels.
            	builder.setMessage(
            	"Score: " + score + "/" + roundsPlayed + "\n" +
            	"Tiebreak #1: " + tiebreakThree + "\n" +
            	"Tiebreak #2: " + tiebreakTwo + "\n" +
            	"Tiebreak #3: " + tiebreakOne + "\n" +
            	"Round One: " + "\t\t" + roundOneResult + "\n" +
            	"Round Two: " + "\t\t" + roundTwoResult + "\n" +
            	"Round Three: " + "\t" + roundThreeResult + "\n" +
            	"Round Four: " + "\t" + roundFourResult
            	);        

                builder.setPositiveButton("Change Team Name", new DialogInterface.OnClickListener() {					
                	@Override
					public void onClick(DialogInterface dialog, int id) {
        				AlertDialog.Builder builder = new AlertDialog.Builder(PlayerList.this);
                    	builder.setTitle("Change Team Name");
                    	// The add_player layout provides two name fields; the new team name is
                    	// built as "first and second".
                    	View view = getLayoutInflater().inflate(R.layout.add_player, null);
                    	builder.setView(view);
                    	final EditText firstPlayer = (EditText) view.findViewById(R.id.firstPlayer);
                    	final EditText secondPlayer = (EditText) view.findViewById(R.id.secondPlayer);
                    	                    	
                    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int id) {
                				ArrayList<String> goodnames = file.read("goodnames.txt");
                				String newName = firstPlayer.getText().toString() + " and " + secondPlayer.getText().toString(); 
                				
                				// The opponent loops below run over this count, so each opponent
                				// file is assumed to have at least as many lines as goodnames.txt.
                				int size = goodnames.size();
                				goodnames.set(file.getLineNumber("goodnames.txt", goodName) - 1, newName);
                				
                				// Go through old opponents and change them to the new name.
                				ArrayList<String> roundOneOpponents = file.read("round_one_opponents.txt");
                				ArrayList<String> roundTwoOpponents = file.read("round_two_opponents.txt");
                				ArrayList<String> roundThreeOpponents = file.read("round_three_opponents.txt");
                				ArrayList<String> roundFourOpponents = file.read("round_four_opponents.txt");
                				for(int i = 0; i < size; i++)
                				{                					
                					if(roundOneOpponents.get(i).equals(goodName))
                						roundOneOpponents.set(i, newName);
                					if(roundTwoOpponents.get(i).equals(goodName))
                						roundTwoOpponents.set(i, newName);
                					if(roundThreeOpponents.get(i).equals(goodName))
                						roundThreeOpponents.set(i, newName);
                					if(roundFourOpponents.get(i).equals(goodName))
                						roundFourOpponents.set(i, newName);
                				}
                				// Each file is cleared and then rewritten line by line with
                				// append, keeping the original line order and count.
                				file.clear("round_one_opponents.txt");
                				file.clear("round_two_opponents.txt");
                				file.clear("round_three_opponents.txt");
                				file.clear("round_four_opponents.txt");
                				for(int i = 0; i < size; i++)
                				{
                					file.append("round_one_opponents.txt", roundOneOpponents.get(i));
                					file.append("round_two_opponents.txt", roundTwoOpponents.get(i));
                					file.append("round_three_opponents.txt", roundThreeOpponents.get(i));
                					file.append("round_four_opponents.txt", roundFourOpponents.get(i));
                				}
                				
                				// Update the round progression in the lists.
                				ArrayList<String> roundOne = file.read("round_one.txt");
                				ArrayList<String> roundTwo = file.read("round_two.txt");
                				ArrayList<String> roundThree = file.read("round_three.txt");
                				ArrayList<String> roundFour = file.read("round_four.txt");
                				// Each round line is either "Team - BYE" or "Team -vs- Team". A
                				// team that is the first team, the second team, or alone with the
                				// bye is replaced by newName, and the other team is kept.
                				for(int i = 0; i < roundOne.size(); i++)
                				{
                					String s = roundOne.get(i);
        							if(s.contains(" - BYE")) {
        								String name = s.split(" - BYE")[0];
        								if(name.equals(goodName))
        									roundOne.set(i, newName + " - BYE");
        							}
        							else {
        								String[] names = s.split(" -vs- ");
        								String firstTeam = names[0];
        								String secondTeam = names[1];
        								if(firstTeam.equals(goodName))
        									roundOne.set(i, newName + " -vs- " + secondTeam);
        								if(secondTeam.equals(goodName))
        									roundOne.set(i, firstTeam + " -vs- " + newName);
        							}
                				}
                				for(int i = 0; i < roundTwo.size(); i++)
                				{
                					String s = roundTwo.get(i);
                					if(s.contains(" - BYE")) {
        								String name = s.split(" - BYE")[0];
        								if(name.equals(goodName))
        									roundTwo.set(i, newName + " - BYE");
        							}
        							else {
        								String[] names = s.split(" -vs- ");
        								String firstTeam = names[0];
        								String secondTeam = names[1];
        								if(firstTeam.equals(goodName))
        									roundTwo.set(i, newName + " -vs- " + secondTeam);
        								if(secondTeam.equals(goodName))
        									roundTwo.set(i, firstTeam + " -vs- " + newName);
        							}
                				}
                				for(int i = 0; i < roundThree.size(); i++)
                				{
                					String s = roundThree.get(i);
                					if(s.contains(" - BYE")) {
        								String name = s.split(" - BYE")[0];
        								if(name.equals(goodName))
        									roundThree.set(i, newName + " - BYE");
        							}
        							else {
        								String[] names = s.split(" -vs- ");
        								String firstTeam = names[0];
        								String secondTeam = names[1];
        								if(firstTeam.equals(goodName))
        									roundThree.set(i, newName + " -vs- " + secondTeam);
        								if(secondTeam.equals(goodName))
        									roundThree.set(i, firstTeam + " -vs- " + newName);
        							}
                				}
                				for(int i = 0; i < roundFour.size(); i++)
                				{
                					String s = roundFour.get(i);
                					if(s.contains(" - BYE")) {
        								String name = s.split(" - BYE")[0];
        								if(name.equals(goodName))
        									roundFour.set(i, newName + " - BYE");
        							}
        							else {
        								String[] names = s.split(" -vs- ");
        								String firstTeam = names[0];
        								String secondTeam = names[1];
        								if(firstTeam.equals(goodName))
        									roundFour.set(i, newName + " -vs- " + secondTeam);
        								if(secondTeam.equals(goodName))
        									roundFour.set(i, firstTeam + " -vs- " + newName);
        							}
                				}
                				// The round files are written back only after all four lists have
                				// been edited in memory.
                				file.clear("round_one.txt");
                				file.clear("round_two.txt");
                				file.clear("round_three.txt");
                				file.clear("round_four.txt");
                				for(String s : roundOne)
                					file.append("round_one.txt", s);
                				for(String s : roundTwo)
                					file.append("round_two.txt", s);
                				for(String s : roundThree)
                					file.append("round_three.txt", s);
                				for(String s : roundFour)
                					file.append("round_four.txt", s);
                				// The bye files and finishedmatches.txt hold the name too.
                				for(String bye : new String[] {"roundonebye.txt", "roundtwobye.txt", "roundthreebye.txt", "roundfourbye.txt"})
                					if(file.read(bye).contains(goodName))
                						file.write(bye, newName);
                				// Lines are taken to read "N) First -vs- Second". A trailing
                				// second team equal to the old name is swapped first, then replace
                				// handles the first team, so "2) Cy -vs- Ann and Bo" becomes "2)
                				// Cy -vs- newName".
                				ArrayList<String> finishedMatches = file.read("finishedmatches.txt");
                				file.clear("finishedmatches.txt");
                				for(String s : finishedMatches)
                				{
                					if(s.endsWith(" -vs- " + goodName))
                						s = s.substring(0, s.length() - goodName.length()) + newName;
                					file.append("finishedmatches.txt", s.replace(") " + goodName + " -vs- ", ") " + newName + " -vs- "));
                				}
                				// So do round_of_sixteen.txt and the "Won against" / "Lost to" results.
                				ArrayList<String> roundOfSixteen = file.read("round_of_sixteen.txt");
                				file.clear("round_of_sixteen.txt");
                				// Only a whole-line match is renamed; a line that merely contains
                				// the old name is kept as it is.
                				for(String s : roundOfSixteen)
                					file.append("round_of_sixteen.txt", s.equals(goodName) ? newName : s);
                				for(String results : new String[] {"round_one_results.txt", "round_two_results.txt", "round_three_results.txt", "round_four_results.txt"})
                				{
                					ArrayList<String> lines = file.read(results);
                					file.clear(results);
                					for(String s : lines)
                					{
                						// Only exact "Won against X" or "Lost to X" lines are
                						// rewritten. The prefix is kept by cutting the old name's
                						// length from the end: "Lost to Ann and Bo" loses 10
                						// characters and gets newName appended.
                						if(s.equals("Won against " + goodName) || s.equals("Lost to " + goodName))
                							s = s.substring(0, s.length() - goodName.length()) + newName;
                						file.append(results, s);
                					}
                				}
                				
                				// Written last so that the lookups above still see the old name in
                				// goodnames.txt.
                				file.clear("goodnames.txt");
                				for(String s : goodnames)
                					file.append("goodnames.txt", s);
                				
                				// Calls the Files helper's method, not this activity's
                				// updateHistory; the visible list catches up on the next 500 ms
                				// refresh.
                				file.updateHistory();
                			}
                    	}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int id) {
                				dialog.dismiss();
                			}
                		});
                    	// The dialog window is built here so its flags can be changed before show.
                    	final AlertDialog dialog2 = builder.create();
                    	// Clearing these flags lets the EditText fields take focus and bring up
                    	// the soft keyboard inside the AlertDialog.
                    	dialog2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);      				
        				dialog2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        				// A stray tap outside must not close the form and lose the typed names;
        				// only OK or Cancel end it.
        				dialog2.setCanceledOnTouchOutside(false);
        				dialog2.show();
        			}
                });
                
                final AlertDialog dialog = builder.create();
                // The details dialog is read-only apart from its button, so a tap outside may
                // dismiss it.
                dialog.setCanceledOnTouchOutside(true);
				dialog.show();
            }
        });
    }    
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void updateHistory()
    {
    	// Clearing and adding go through the adapter, so each call redraws the list from
    	// rankings.txt. An empty file gives the single "No teams" row that the tap handler
    	// ignores.
    	listAdapter.clear();
    	if(file.isEmpty("rankings.txt"))
    		listAdapter.add("No teams");
    	else
    	{
    		ArrayList<String> names = file.read("rankings.txt");    		
    		for(int i = 0; i < names.size(); i++)
    			listAdapter.add((i + 1) + ") " + names.get(i));
    	}
    }
    
    /**
     * Refreshes the list every 500 ms on the handler of the thread that calls this, until
     * onDestroy removes the callback.
     */
    public void beginUpdateCycle() {
		h = new Handler();			
		h.postDelayed(new Runnable() {
			public void run() {
				updateHistory();
		        // Reposting this same Runnable keeps the 500 ms loop going until its callbacks are
		        // removed.
		        h.postDelayed(this, 500);
		    }
		}, 500);
	}   	

	/**
	 * Ends the refresh cycle, which would otherwise repost itself for good and keep this
	 * screen alive.
	 */
	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message on h, including the reposting
		// Runnable.
		h.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}

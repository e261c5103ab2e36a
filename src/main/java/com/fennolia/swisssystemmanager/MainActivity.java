/*
 * Home screen of an Android tournament manager whose state lives in named text files read and
 * written through Files. On launch it restores the saved title and shows one button per round
 * reached, or calls tournament.startTournament when no round number is stored. Setting up a new
 * tournament runs as a chain of dialogs: startTournamentDialog, then promptNames,
 * promptNumberOfRounds, writeTeamNames and promptRandomizeName, which hands off to
 * tournament.startRoundOne. A Handler re-reads roundnumber.txt every 500 ms so the buttons follow
 * progress made on other screens, and onDestroy stops that loop.
 */
package com.fennolia.swisssystemmanager;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

public class MainActivity extends Activity {
		
    /**
     * Field initializers run when the activity object is built, before onCreate, so this reference
     * and the two objects below exist before any view does.
     */
    Context context = this;
	Files file = new Files(this);	
	final String TAG = "XXXXXXXXXXXXXXXXXX-MAIN";
	Tournament tournament = new Tournament(context);
	ResizeButton round1;
	ResizeButton round2;
	ResizeButton round3;
	ResizeButton round4;
	ResizeButton roundOfSixteen;
	ResizeButton listOfPlayers;
	ResizeButton startTournament;
	TextView title;
	Handler h;
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, which is why this
		// comes first in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    //set this page to fullscreen
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
		super.onCreate(savedInstanceState);	    
		setContentView(R.layout.activity_main);	

		//find the layout objects for this page using their ID in the layout file
		title = (TextView) findViewById(R.id.title);
		
		// The first stored entry is read only after the emptiness check, so a missing or blank
		// title leaves the layout's default text.
		if (file.isEmpty("title.txt") == false){
			title.setText(file.read("title.txt").get(0));
		}
		
		round1 = (ResizeButton) findViewById(R.id.round1);
		round2 = (ResizeButton) findViewById(R.id.round2);
		round3 = (ResizeButton) findViewById(R.id.round3);
		round4 = (ResizeButton) findViewById(R.id.round4);
		roundOfSixteen = (ResizeButton) findViewById(R.id.roundOfSixteen);
		listOfPlayers = (ResizeButton) findViewById(R.id.listOfPlayers);
		startTournament = (ResizeButton) findViewById(R.id.startNewTournament);
		
		//reset all buttons to invisible
		round1.setVisibility(View.GONE);
		round2.setVisibility(View.GONE);
		round3.setVisibility(View.GONE);
		round4.setVisibility(View.GONE);
		roundOfSixteen.setVisibility(View.GONE);
		
		//if a tournament is in progress, display the current round's button
		if (file.isEmpty("roundnumber.txt") == false && file.read("roundnumber.txt").get(0).equals("0") == false){
			// These checks are independent and compare only the first entry as text, so any value
			// outside "1" to "5" shows no round button. For "5" all four round buttons appear here
			// whatever number_of_rounds.txt says; checkButtons applies that limit on its first
			// pass 500 ms later.
			if (file.read("roundnumber.txt").get(0).equals("1")){
				round1.setVisibility(View.VISIBLE);
			}
			
			if (file.read("roundnumber.txt").get(0).equals("2")){
				round1.setVisibility(View.VISIBLE);
				round2.setVisibility(View.VISIBLE);
			}
			
			if (file.read("roundnumber.txt").get(0).equals("3")){
				round1.setVisibility(View.VISIBLE);
				round2.setVisibility(View.VISIBLE);
				round3.setVisibility(View.VISIBLE);
			}
			
			if (file.read("roundnumber.txt").get(0).equals("4")){
				round1.setVisibility(View.VISIBLE);
				round2.setVisibility(View.VISIBLE);
				round3.setVisibility(View.VISIBLE);
				round4.setVisibility(View.VISIBLE);
			}
			
			if (file.read("roundnumber.txt").get(0).equals("5")){
				round1.setVisibility(View.VISIBLE);
				round2.setVisibility(View.VISIBLE);
				round3.setVisibility(View.VISIBLE);
				round4.setVisibility(View.VISIBLE);
				roundOfSixteen.setVisibility(View.VISIBLE);
			}
		}
		
		//else, start a new tournament
		else {
			// Reached both when roundnumber.txt is empty and when it holds "0".
			tournament.startTournament(context);
		}
		
		// Started only after the button fields are assigned, because every tick calls
		// checkButtons, which uses them.
		beginUpdateCycle();

		listOfPlayers.setOnClickListener(new View.OnClickListener() {
		      @Override public void onClick(View v) {			    	  
			    Intent toPlayerList = new Intent(MainActivity.this, PlayerList.class);
			    startActivity(toPlayerList);
		      }
		    });

		// This restarts the tournament through Tournament, not through the dialog chain defined in
		// this class.
		startTournament.setOnClickListener(new View.OnClickListener() {
		      @Override public void onClick(View v) {			    	  
		    	 tournament.startTournament(context);
		      }
		    });

		round1.setOnClickListener(new View.OnClickListener() {
		      @Override public void onClick(View v) {			    	  
			    Intent toRoundOne = new Intent(MainActivity.this, RoundOne.class);
			    startActivity(toRoundOne);
		      }
		    });

		round2.setOnClickListener(new View.OnClickListener() {
		      @Override public void onClick(View v) {			    	  
			    Intent toRoundTwo = new Intent(MainActivity.this, RoundTwo.class);
			    startActivity(toRoundTwo);
		      }
		    });

		round3.setOnClickListener(new View.OnClickListener() {
		      @Override public void onClick(View v) {			    	  
			    Intent toRoundThree = new Intent(MainActivity.this, RoundThree.class);
			    startActivity(toRoundThree);
		      }
		    });

		round4.setOnClickListener(new View.OnClickListener() {
		      @Override public void onClick(View v) {			    	  
			    Intent toRoundFour = new Intent(MainActivity.this, RoundFour.class);
			    startActivity(toRoundFour);
		      }
		    });

		roundOfSixteen.setOnClickListener(new View.OnClickListener() {
		      @Override public void onClick(View v) {			    	  
			    Intent toRoundOfSixteen = new Intent(MainActivity.this, RoundOfSixteen.class);
			    startActivity(toRoundOfSixteen);
		      }
		    });
}
	
	/**
	 * Positive buttons close their AlertDialog when pressed, so calling promptNames again on empty
	 * input opens a fresh dialog rather than keeping this one open.
	 */
	void promptNames(){
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle("What is the name of the Tournament?");
		    View view = getLayoutInflater().inflate(R.layout.name_tournament, null);
		    builder.setView(view);
		    final EditText name = (EditText) view.findViewById(R.id.name);
		    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        
		    @Override
		        public void onClick(DialogInterface dialog, int id) {
		        
		    //If the EditText is empty, ask for input again
		    if(name.getText().toString().trim().equals("")){
		    promptNames();
		    }
		    
		    //Otherwise save the title and ask for the number of rounds
		    else {
		    	
		    	// The emptiness test trims, but the untrimmed text is what gets saved and shown,
		    	// so leading or trailing spaces are kept.
		    	file.write("title.txt", name.getText().toString());
    			title.setText(name.getText().toString());
		    	
	    		promptNumberOfRounds();

		    }
		        }
		    });
		        
		        AlertDialog dialog = builder.create();
			    // Clearing these two window flags lets the dialog's EditText take focus and call
			    // up the soft keyboard, and the soft input mode below opens the keyboard as the
			    // dialog appears.
			    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			    		| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		        // Taps outside do not dismiss the dialog; the back key can still cancel it, which
		        // ends the chain at this step.
		        dialog.setCanceledOnTouchOutside(false);
		        dialog.show();
		        
	}
	
	void promptNumberOfRounds(){
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle("How many rounds would you like to calculate?");
		    View view = getLayoutInflater().inflate(R.layout.number_of_rounds, null);
		    builder.setView(view);
		    final EditText numberOfRounds = (EditText) view.findViewById(R.id.editText);
		    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        
		    @Override
		        public void onClick(DialogInterface dialog, int id) {
		        
		    //If the input is not an accepted number of rounds, ask for input again
		    String text = numberOfRounds.getText().toString();
		    		    
		    // Matching is on the exact string, so "3" is accepted while " 3", "03" and "5" each
		    // reopen the dialog.
		    String[] goodAnswers = {"1","2","3","4"};
		    		    
		    if(Arrays.asList(goodAnswers).contains(text)){
		    	// Only "1" to "4" reach this file, which keeps the Integer.parseInt in
		    	// checkButtons from failing on a value written here.
		    	file.write("number_of_rounds.txt", numberOfRounds.getText().toString());
		    	
		    	writeTeamNames();
		    	
		    }
		    
		    else { 
		    	promptNumberOfRounds();
		    	}
		        }
		    });
		        
		        AlertDialog dialog = builder.create();
			    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			    		| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		        dialog.setCanceledOnTouchOutside(false);
		        dialog.show();		        
	}
	
	/**
	 * Both answers record the choice as the text "true" or "false" before startRoundOne runs, so
	 * round one can read it from randomize.txt.
	 */
	void promptRandomizeName() {
	    final AlertDialog.Builder alert = new AlertDialog.Builder(this);
	            alert.setTitle("Would you like to randomize the teams for the first round?");
	    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int whichButton) {

	        	file.write("randomize.txt", "true");
	        	
				tournament.startRoundOne();
	        }

	    });

	    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int whichButton) {

	        	file.write("randomize.txt", "false");
	        	
	        	tournament.startRoundOne();
	        }
	    });
	    
	    AlertDialog dialog = alert.create();
        dialog.setCanceledOnTouchOutside(false);

	    dialog.show();

	}


	/**
	 * Each Add press stores the pair as one line of the form "first and second" in Xgoodnames.txt,
	 * then opens a new blank dialog for the next team. The test is not trimmed, so a field holding
	 * only spaces counts as filled.
	 */
	@SuppressLint("NewApi")
	void writeTeamNames() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("Add Team");
	    View view = getLayoutInflater().inflate(R.layout.add_player, null);
	    builder.setView(view);
	    final EditText firstPlayer = (EditText) view.findViewById(R.id.firstPlayer);
	    final EditText secondPlayer =  (EditText) view.findViewById(R.id.secondPlayer);
	    builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
	        
	    @Override
	        public void onClick(DialogInterface dialog, int id) {
	        
	    //Save the team only if both names were entered, then ask for the next team
	    	if(!firstPlayer.getText().toString().equals("")&& !secondPlayer.getText().toString().equals("")){
	    	file.append("Xgoodnames.txt",firstPlayer.getText().toString() + " and " + secondPlayer.getText().toString());
	    	}
	    	writeTeamNames();
	        }
	    }).setNegativeButton("Finish", new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	
	        	// Finish also saves the pair still in the fields, so the last team need not be
	        	// added separately.
	        	if(!firstPlayer.getText().toString().equals("")&& !secondPlayer.getText().toString().equals("")){
	    	    	file.append("Xgoodnames.txt",firstPlayer.getText().toString() + " and " + secondPlayer.getText().toString());
	    	    	}
    	    	
	        	// Every round, bye, result, opponent and tiebreak list is cleared before the loop
	        	// below seeds them, so the new tournament does not inherit rows from the old one.
	        	// Clearing roundnumber.txt also means checkButtons stops changing the buttons
	        	// until a round number is written again.
	        	file.clear("roundnumber.txt");
	        	file.clear("rankings.txt");
		        file.clear("round_one.txt");
		        file.clear("round_two.txt");
		        file.clear("round_three.txt");
		        file.clear("round_four.txt");
		        file.clear("roundonebye.txt");
		        file.clear("roundtwobye.txt");
		        file.clear("roundthreebye.txt");
		        file.clear("roundfourbye.txt");
		        file.clear("remaining_games.txt");
		        file.clear("remaining_games2.txt");
		        file.clear("remaining_games3.txt");
		        file.clear("remaining_games4.txt");
		        file.clear("round_of_sixteen.txt");
		        file.clear("tiebreak1.txt");
		        file.clear("tiebreak2.txt");
		        file.clear("tiebreak3.txt");

		        /** Clears this array **/
	    		file.clear("goodnames.txt");
	    		/** Clears this array **/
	    		file.clear("score.txt");	
	    		/** Clears this array **/
	    		file.clear("rounds_played.txt");
	    		file.clear("round_one_results.txt");
	    		file.clear("round_two_results.txt");
	    		file.clear("round_three_results.txt");
	    		file.clear("round_four_results.txt");
	    		file.clear("round_one_opponents.txt");
	    		file.clear("round_two_opponents.txt");
	    		file.clear("round_three_opponents.txt");
	    		file.clear("round_four_opponents.txt");
	
	    		/** This array is saved so the names entered can be used to initialize other arrays such as the scores or the rounds array **/
	    		for (String entry : file.read("Xgoodnames.txt")) {
	    			// Every list gets exactly one row per team in the same order, so position
	    			// links them. For example, the third team in goodnames.txt has its score on
	    			// the third line of score.txt and its round one result on the third line of
	    			// round_one_results.txt.
	    			file.append("goodnames.txt", entry);
	    			file.append("round_one_results.txt", "Not played");
	    			file.append("round_two_results.txt", "Not played");
	    			file.append("round_three_results.txt", "Not played");
	    			file.append("round_four_results.txt", "Not played");
	    			file.append("score.txt", "0");
	    			file.append("rounds_played.txt", "0");
	    			file.append("tiebreak1.txt", "0");
	    			file.append("tiebreak2.txt", "0");
	    			file.append("tiebreak3.txt", "0");
	    			file.append("round_one_opponents.txt", "|||");
	    			file.append("round_two_opponents.txt", "|||");
	    			file.append("round_three_opponents.txt", "|||");
	    			file.append("round_four_opponents.txt", "|||");
	    		}
		
	    		// Asked only after the lists are seeded, so startRoundOne runs against the new
	    		// team data.
	    		promptRandomizeName();
	        }
	    });
	            
	            AlertDialog dialog = builder.create();
			    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			    		| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	            dialog.setCanceledOnTouchOutside(false);
	            dialog.show();
	            
	}

	
    /**
     * Yes clears only the staging list Xgoodnames.txt and starts the naming dialogs. The round
     * files are not reset until Finish is pressed in writeTeamNames, so backing out partway keeps
     * the old tournament's data.
     */
    public void startTournamentDialog() {

        /** Instantiate an AlertDialog.Builder with its constructor **/
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        /** Chain together various setter methods to set the dialog characteristics **/
        builder.setTitle("Start Tournament?");
        builder.setMessage("Would you like to restart the tournament?");

        

        /** Add action buttons **/
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                	   
                	   file.clear("Xgoodnames.txt");
                	   
                	   promptNames();

                   }
               })
               .setNegativeButton("No", new DialogInterface.OnClickListener() {
                   // No leaves all stored state unchanged.
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.dismiss();
                   }
               });

       /** Instantiate an AlertDialog using the Builder constructor, then display the dialog **/
       AlertDialog dialog = builder.create();
       dialog.setCanceledOnTouchOutside(false);
       dialog.show();

   }

	/**
	 * Unlike onCreate, each branch sets all five buttons, so visibility follows the stored round
	 * number whether it rises or falls. An empty file or any value outside "1" to "5" leaves the
	 * buttons as they already are.
	 */
	void checkButtons(){
		
		if (file.isEmpty("roundnumber.txt") == false){
			
			if (file.read("roundnumber.txt").get(0).equals("1")){
				round1.setVisibility(View.VISIBLE);
				round2.setVisibility(View.GONE);
				round3.setVisibility(View.GONE);
				round4.setVisibility(View.GONE);
				roundOfSixteen.setVisibility(View.GONE);
				
			}
			
			else if (file.read("roundnumber.txt").get(0).equals("2")){
				round1.setVisibility(View.VISIBLE);
				round2.setVisibility(View.VISIBLE);
				round3.setVisibility(View.GONE);
				round4.setVisibility(View.GONE);
				roundOfSixteen.setVisibility(View.GONE);
			}
			
			else if (file.read("roundnumber.txt").get(0).equals("3")){
				round1.setVisibility(View.VISIBLE);
				round2.setVisibility(View.VISIBLE);
				round3.setVisibility(View.VISIBLE);
				round4.setVisibility(View.GONE);
				roundOfSixteen.setVisibility(View.GONE);
				
			}
			
			else if (file.read("roundnumber.txt").get(0).equals("4")){
				round1.setVisibility(View.VISIBLE);
				round2.setVisibility(View.VISIBLE);
				round3.setVisibility(View.VISIBLE);
				round4.setVisibility(View.VISIBLE);
				roundOfSixteen.setVisibility(View.GONE);
			}
			
			else if (file.read("roundnumber.txt").get(0).equals("5")){
				round1.setVisibility(View.VISIBLE);
				// Read only at stage "5". Integer.parseInt throws NumberFormatException if the
				// first entry is not an integer, and a value of 1 or less leaves only round1 and
				// the round of sixteen visible.
				int numberOfRounds = Integer.parseInt(file.read("number_of_rounds.txt").get(0));
				// Each extra round shows one more button. For example, 3 rounds shows round1 to
				// round3 plus the round of sixteen; the rounds not played are hidden first.
				round2.setVisibility(View.GONE);
				round3.setVisibility(View.GONE);
				round4.setVisibility(View.GONE);
				if (numberOfRounds > 1){
					round2.setVisibility(View.VISIBLE);
					if(numberOfRounds > 2){
						round3.setVisibility(View.VISIBLE);
						if (numberOfRounds > 3){
							round4.setVisibility(View.VISIBLE);
						}
					}
				}
				roundOfSixteen.setVisibility(View.VISIBLE);         		            
			}
		}
		
	}

	/**
	 * A Handler created here binds to the main thread's looper, so each run executes on the UI
	 * thread and may change views directly. The Runnable posts itself again, using this, after
	 * each check, giving one check every 500 ms until its callbacks are removed.
	 */
	public void beginUpdateCycle(){
		/**
		 * Refreshes the round buttons every 500 ms
		 */
		h = new Handler();
		h.postDelayed(new Runnable(){
			public void run(){

				checkButtons();

	    	// Reposting at the end means the next check is queued only after the current one
	    	// finishes.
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
		// A null token removes every pending callback and message on this handler, including the
		// self-reposting Runnable.
		h.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}

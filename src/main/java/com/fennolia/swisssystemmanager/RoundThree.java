/*
 * Shows the second-round pairings from round_two.txt as a numbered list that refreshes every half
 * second, and lets the user record the result of an open match. Recording a result rewrites both
 * teams' lines in round_two_results.txt, passes new score and tie-break values to Files, logs the
 * row in finishedmatches.txt and counts down remaining_games2.txt. When that count reaches zero,
 * Tournament starts round three. A bye row, a finished row, or any row clicked once
 * roundnumber.txt no longer reads 3 only opens an information dialog. Every value lives in text
 * files whose lines line up with goodnames.txt, so each team is found by its line number there.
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

public class RoundThree extends Activity {
    /**
     * Files and Tournament are built here with this activity as their context, and every read and
     * write below goes through these two objects.
     */
    Context context = this;
    Files file = new Files(context);
    Tournament tournament = new Tournament(context);
    ArrayList<String> history;
    Button button;
    /**
     * Drives the repeating list refresh; beginUpdateCycle sets it and onDestroy empties it.
     */
    Handler h;

    private ArrayAdapter<String> listAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The no-title feature must be requested before setContentView, which is why these window
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_round_three);

        final ListView listview = (ListView) findViewById(R.id.listview);
        button = (Button) findViewById(R.id.button);

        // This placeholder row lasts only until the updateHistory call below refills the adapter
        // from round_three.txt.
        String[] noPlayers = new String[] { "No players" };

        history = new ArrayList<String>();
        history.addAll(Arrays.asList(noPlayers));

        listAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, history);
        listview.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();

        // Fills the list at once, because the repeating refresh first runs 500 ms later.
        updateHistory();
        beginUpdateCycle();

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts MainActivity on top of this screen without finishing this activity.
                Intent toFirstActivity = new Intent(RoundThree.this, MainActivity.class);
                startActivity(toFirstActivity);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long rowId) {
                // Rows read "N) team -vs- team" or "N) team - BYE", as updateHistory builds them.
                final String selectedFromList = (String) (listview.getItemAtPosition(position));
                // The "No teams" row stands for an empty round_three.txt and names no match.
                if(file.isEmpty("round_three.txt")) {
                    return;
                }
                String[] teamsInMatch;
                String goodName;

                // The score dialog opens only when roundnumber.txt's first line is 3, the full row
                // text (number prefix included) is not yet in finishedmatches.txt, and the row is
                // not a bye.
                if (file.read("roundnumber.txt").get(0).equals("3") && !file.read("finishedmatches.txt").contains(selectedFromList) && !selectedFromList.contains(" - BYE")) {

                    // Rows 1 to 9 carry a three-character prefix such as "3) ", and rows from 10
                    // on carry four, such as "12) ". When the first two characters form a number,
                    // four are cut, so "12) A -vs- B" leaves "A -vs- B"; otherwise three are cut.
                    if (file.isInteger(selectedFromList.substring(0, Math.min(selectedFromList.length(), 2)))) {
                        teamsInMatch = selectedFromList.substring(4).split(" -vs- ");
                    }
                    else {
                        teamsInMatch = selectedFromList.substring(3).split(" -vs- ");
                    }
                    final String firstTeam = teamsInMatch[0];
                    final String secondTeam = teamsInMatch[1];

                    final AlertDialog.Builder builder = new AlertDialog.Builder(RoundThree.this);
                    builder.setTitle("Record Score");
                    // Inflated without a parent because the dialog gives it a container, and the
                    // score fields are looked up in this view, not in the activity.
                    View view = getLayoutInflater().inflate(R.layout.record_score, null);
                    builder.setView(view);
                    final EditText teamOne = (EditText) view.findViewById(R.id.teamOne);
                    final EditText teamTwo = (EditText) view.findViewById(R.id.teamTwo);
                    teamOne.setHint(firstTeam + " Score");
                    teamTwo.setHint(secondTeam + " Score");
                    builder.setPositiveButton("Record",  new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Nothing is recorded unless both fields hold integers, and the dialog
                            // closes either way.
                            if (file.isInteger(teamOne.getText().toString()) && file.isInteger(teamTwo.getText().toString())) {
                                int teamOneScore = Integer.parseInt(teamOne.getText().toString());
                                int teamTwoScore = Integer.parseInt(teamTwo.getText().toString());

                                // Equal scores name no winner, so, as with non-numeric input,
                                // nothing is recorded.
                                if(teamOneScore == teamTwoScore) {
                                    return;
                                }
                                if(teamOneScore > teamTwoScore) {
                                    // The winner is always passed to changeScore first, here team
                                    // one and in the else branch team two.
                                    file.changeScore(firstTeam, secondTeam);

                                    //Update results
                                    ArrayList<String> results = file.read("round_three_results.txt");
                                    results.set((file.getLineNumber("goodnames.txt", firstTeam) - 1), "Won against " + secondTeam);
                                    results.set((file.getLineNumber("goodnames.txt", secondTeam) - 1), "Lost to " + firstTeam);
                                    file.clear("round_three_results.txt");
                                    for (String s : results) {
                                        file.append("round_three_results.txt", s);
                                    }
                                }
                                else{
                                    file.changeScore(secondTeam, firstTeam);

                                    //Update results
                                    ArrayList<String> results = file.read("round_three_results.txt");
                                    results.set((file.getLineNumber("goodnames.txt", firstTeam) - 1), "Lost to " + secondTeam);
                                    results.set((file.getLineNumber("goodnames.txt", secondTeam) - 1), "Won against " + firstTeam);
                                    file.clear("round_three_results.txt");
                                    for (String s : results) {
                                        file.append("round_three_results.txt", s);
                                    }
                                }

                                // Each team's share of the match points per thousand, floored. 21
                                // to 14 gives 600 and 400, and 2 to 1 gives 666 and 333.
                                double DtiebreakOne = (1000.0 * teamOneScore)/((double) teamOneScore + teamTwoScore);
                                int lineNum = file.getLineNumber("goodnames.txt", firstTeam);
                                // score.txt is read at the team's goodnames.txt line after
                                // changeScore has run, so these steps must stay in this order.
                                int tiebreakTwo = Integer.parseInt(file.getTextAtLine("score.txt", lineNum));
                                int tiebreakThree = (int)Math.floor(DtiebreakOne);
                                file.changeTiebreak(firstTeam, tiebreakTwo, tiebreakThree);

                                DtiebreakOne = 1000.0 * teamTwoScore/((double) teamOneScore+teamTwoScore);
                                lineNum = file.getLineNumber("goodnames.txt", secondTeam);
                                tiebreakTwo = Integer.parseInt(file.getTextAtLine("score.txt", lineNum));
                                tiebreakThree = (int)Math.floor(DtiebreakOne);
                                file.changeTiebreak(secondTeam, tiebreakTwo, tiebreakThree);

                                // The full row text, number prefix included, marks the match as
                                // finished, and the check at the top of the click handler compares
                                // against exactly this string.
                                file.append("finishedmatches.txt", selectedFromList);

                                // Reads the counter's first line, subtracts one and writes it
                                // back, so 4 becomes 3.
                                file.write("remaining_games3.txt", Integer.toString(Integer.parseInt(file.read("remaining_games3.txt").get(0)) - 1));
                                file.updateHistory();

                                // Only the result that brings the counter to 0 starts round four.
                                if(Integer.parseInt(file.read("remaining_games3.txt").get(0)) == 0) {
                                    tournament.startRoundFour();
                                }
                            }
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    // Clearing these two flags and forcing soft input to stay visible lets the
                    // keyboard come up for the score fields inside the dialog.
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } else if(selectedFromList.contains(" - BYE")) {
                    // Bye rows are cut at " - BYE" after the same prefix rule, so "5) A - BYE"
                    // leaves "A".
                    if (file.isInteger(selectedFromList.substring(0, Math.min(selectedFromList.length(), 2)))) {
                        teamsInMatch = selectedFromList.substring(4).split(" - BYE");
                    }
                    else {
                        teamsInMatch = selectedFromList.substring(3).split(" - BYE");
                    }
                    goodName = teamsInMatch[0];
                    final AlertDialog.Builder builder = new AlertDialog.Builder(RoundThree.this);
                    builder.setTitle(selectedFromList);
                    builder.setMessage(goodName + " have received a bye.");
                    final AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } else {
                    // This branch covers finished rows and any row clicked after the round number
                    // has moved on. It shows the first team's line from round_three_results.txt,
                    // passed through makeFirstLetterLowercase.
                    if (file.isInteger(selectedFromList.substring(0, Math.min(selectedFromList.length(), 2)))) {
                        teamsInMatch = selectedFromList.substring(4).split(" -vs- ");
                    }
                    else {
                        teamsInMatch = selectedFromList.substring(3).split(" -vs- ");
                    }
                    goodName = teamsInMatch[0];
                    int lineNum = file.getLineNumber("goodnames.txt", goodName);

                    AlertDialog.Builder builder = new AlertDialog.Builder(RoundThree.this);
                    builder.setTitle(selectedFromList);
                    builder.setMessage(goodName + " " + file.makeFirstLetterLowercase(file.read("round_three_results.txt").get(lineNum - 1)));
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
        });
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void updateHistory(){
        // Rebuilds the list from round_three.txt and numbers rows from 1 as "1) ", "2) " and so
        // on, which are the prefixes the click handler strips. An empty file yields the single row
        // "No teams".
        listAdapter.clear();
        if(file.isEmpty("round_three.txt")) {
            listAdapter.add("No teams");
        } else {
            ArrayList<String> names = file.read("round_three.txt");
            for(int i = 0; i < names.size(); i++) {
                listAdapter.add((i + 1) + ") " + names.get(i));
            }
        }
    }
    /**
     * Posts a Runnable on a Handler created on this thread; the Runnable refreshes the list and
     * reposts itself every 500 ms, so the list keeps following round_three.txt.
     */
    public void beginUpdateCycle(){
        h = new Handler();
        h.postDelayed(new Runnable(){
            public void run(){
                updateHistory();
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
        h.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

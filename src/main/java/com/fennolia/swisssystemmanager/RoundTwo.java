/*
 * Shows the first-round-after pairings for round two from round_two.txt as a numbered list that
 * refreshes every half second, and lets the user score any open match. A recorded result rewrites
 * both teams' lines in round_two_results.txt, passes score and tie-break values to Files, adds the
 * row to finishedmatches.txt and lowers remaining_games2.txt. When that count reaches zero,
 * Tournament starts round three. Byes, finished rows and rows clicked after roundnumber.txt leaves
 * 2 only open an information dialog. Teams are matched to lines in every file by their position in
 * goodnames.txt.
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

public class RoundTwo extends Activity {
    /**
     * Both helpers take this activity as their context and carry all file access for the screen.
     */
    Context context = this;
    Files file = new Files(context);
    Tournament tournament = new Tournament(context);
    ArrayList<String> history;
    Button button;
    /**
     * Set by beginUpdateCycle and emptied in onDestroy.
     */
    Handler h;

    private ArrayAdapter<String> listAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView, so these calls run first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_round_two);

        final ListView listview = (ListView) findViewById(R.id.listview);
        button = (Button) findViewById(R.id.button);

        // A temporary row that updateHistory replaces from round_two.txt before onCreate ends.
        String[] noPlayers = new String[] { "No players" };

        history = new ArrayList<String>();
        history.addAll(Arrays.asList(noPlayers));

        listAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, history);
        listview.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();

        // Gives the list its content right away, since the timed refresh waits 500 ms.
        updateHistory();
        beginUpdateCycle();

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // MainActivity opens on top, and this screen is not finished.
                Intent toFirstActivity = new Intent(RoundTwo.this, MainActivity.class);
                startActivity(toFirstActivity);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long rowId) {
                // A row reads "N) team -vs- team" or "N) team - BYE", the form updateHistory gives
                // it.
                final String selectedFromList = (String) (listview.getItemAtPosition(position));
                // The "No teams" row stands for an empty round_two.txt and names no match.
                if(file.isEmpty("round_two.txt")) {
                    return;
                }
                String[] teamsInMatch;
                String goodName;

                // Scoring is allowed only while roundnumber.txt's first line is 2, the exact row
                // text is absent from finishedmatches.txt, and the row is not a bye.
                if(file.read("roundnumber.txt").get(0).equals("2") && !file.read("finishedmatches.txt").contains(selectedFromList) && !selectedFromList.contains(" - BYE")) {

                    // The prefix is three characters for rows 1 to 9 ("7) ") and four from row 10
                    // on ("10) "). When the first two characters form a number, four are cut, so
                    // "10) A -vs- B" leaves "A -vs- B".
                    if (file.isInteger(selectedFromList.substring(0, Math.min(selectedFromList.length(), 2)))) {
                        teamsInMatch = selectedFromList.substring(4).split(" -vs- ");
                    }
                    else {
                        teamsInMatch = selectedFromList.substring(3).split(" -vs- ");
                    }
                    final String firstTeam = teamsInMatch[0];
                    final String secondTeam = teamsInMatch[1];

                    final AlertDialog.Builder builder = new AlertDialog.Builder(RoundTwo.this);
                    builder.setTitle("Record Score");
                    // The dialog supplies the parent, so both EditTexts come from this inflated
                    // view.
                    View view = getLayoutInflater().inflate(R.layout.record_score, null);
                    builder.setView(view);
                    final EditText teamOne = (EditText) view.findViewById(R.id.teamOne);
                    final EditText teamTwo = (EditText) view.findViewById(R.id.teamTwo);
                    teamOne.setHint(firstTeam + " Score");
                    teamTwo.setHint(secondTeam + " Score");
                    builder.setPositiveButton("Record", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Non-integer input records nothing, and the dialog still closes.
                            if(file.isInteger(teamOne.getText().toString()) && file.isInteger(teamTwo.getText().toString())) {
                                int teamOneScore = Integer.parseInt(teamOne.getText().toString());
                                int teamTwoScore = Integer.parseInt(teamTwo.getText().toString());

                                // Equal scores name no winner, so, as with non-numeric input,
                                // nothing is recorded.
                                if(teamOneScore == teamTwoScore) {
                                    return;
                                }
                                if(teamOneScore > teamTwoScore) {
                                    // changeScore always receives the winner first, and the else
                                    // branch swaps the arguments.
                                    file.changeScore(firstTeam, secondTeam);

                                    //Update results
                                    ArrayList<String> results = file.read("round_two_results.txt");
                                    results.set((file.getLineNumber("goodnames.txt", firstTeam) - 1), "Won against " + secondTeam);
                                    results.set((file.getLineNumber("goodnames.txt", secondTeam) - 1), "Lost to " + firstTeam);
                                    file.clear("round_two_results.txt");
                                    for (String s : results) {
                                        file.append("round_two_results.txt", s);
                                    }
                                }
                                else{
                                    file.changeScore(secondTeam, firstTeam);

                                    //Update results
                                    ArrayList<String> results = file.read("round_two_results.txt");
                                    results.set((file.getLineNumber("goodnames.txt", firstTeam) - 1), "Lost to " + secondTeam);
                                    results.set((file.getLineNumber("goodnames.txt", secondTeam) - 1), "Won against " + firstTeam);
                                    file.clear("round_two_results.txt");
                                    for (String s : results) {
                                        file.append("round_two_results.txt", s);
                                    }
                                }

                                // Points share per thousand, floored. 3 to 1 gives 750 and 250,
                                // and 1 to 2 gives 333 and 666.
                                double DtiebreakOne = (1000.0 * teamOneScore)/((double) teamOneScore + teamTwoScore);
                                int lineNum = file.getLineNumber("goodnames.txt", firstTeam);
                                // The score is read from score.txt at the team's goodnames.txt
                                // line only after changeScore above, and that order has to hold.
                                int tiebreakTwo = Integer.parseInt(file.getTextAtLine("score.txt", lineNum));
                                int tiebreakThree = (int)Math.floor(DtiebreakOne);
                                file.changeTiebreak(firstTeam, tiebreakTwo, tiebreakThree);

                                DtiebreakOne = 1000.0 * teamTwoScore/((double) teamOneScore+teamTwoScore);
                                lineNum = file.getLineNumber("goodnames.txt", secondTeam);
                                tiebreakTwo = Integer.parseInt(file.getTextAtLine("score.txt", lineNum));
                                tiebreakThree = (int)Math.floor(DtiebreakOne);
                                file.changeTiebreak(secondTeam, tiebreakTwo, tiebreakThree);

                                // The stored entry is the whole row with its number, the same
                                // string the check at the top of the handler looks for.
                                file.append("finishedmatches.txt", selectedFromList);

                                // Reads the counter, subtracts one and writes it back, so 6
                                // becomes 5.
                                file.write("remaining_games2.txt", Integer.toString(Integer.parseInt(file.read("remaining_games2.txt").get(0)) - 1));
                                file.updateHistory();

                                // Round three starts only when this result leaves the counter at
                                // 0.
                                if(Integer.parseInt(file.read("remaining_games2.txt").get(0)) == 0) {
                                    tournament.startRoundThree();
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
                    // These flag changes let the soft keyboard open for the score fields, and the
                    // mode keeps it shown.
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } else if(selectedFromList.contains(" - BYE")) {
                    // Same prefix rule, then the row is cut at " - BYE", so "11) A - BYE" leaves
                    // "A".
                    if (file.isInteger(selectedFromList.substring(0, Math.min(selectedFromList.length(), 2)))) {
                        teamsInMatch = selectedFromList.substring(4).split(" - BYE");
                    }
                    else {
                        teamsInMatch = selectedFromList.substring(3).split(" - BYE");
                    }
                    goodName = teamsInMatch[0];
                    final AlertDialog.Builder builder = new AlertDialog.Builder(RoundTwo.this);
                    builder.setTitle(selectedFromList);
                    builder.setMessage(goodName + " have received a bye.");
                    final AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } else {
                    // Reached for finished rows and for rows clicked once the round number is no
                    // longer 2. The message shows the first team's line from round_two_results.txt
                    // after makeFirstLetterLowercase.
                    if (file.isInteger(selectedFromList.substring(0, Math.min(selectedFromList.length(), 2)))) {
                        teamsInMatch = selectedFromList.substring(4).split(" -vs- ");
                    }
                    else {
                        teamsInMatch = selectedFromList.substring(3).split(" -vs- ");
                    }
                    goodName = teamsInMatch[0];
                    int lineNum = file.getLineNumber("goodnames.txt", goodName);

                    AlertDialog.Builder builder = new AlertDialog.Builder(RoundTwo.this);
                    builder.setTitle(selectedFromList);
                    builder.setMessage(goodName + " " + file.makeFirstLetterLowercase(file.read("round_two_results.txt").get(lineNum - 1)));
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
        });
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void updateHistory(){
        // Clears the adapter and refills it from round_two.txt with 1-based "N) " prefixes that
        // the click handler later strips. An empty file shows "No teams".
        listAdapter.clear();
        if(file.isEmpty("round_two.txt")) {
            listAdapter.add("No teams");
        } else {
            ArrayList<String> names = file.read("round_two.txt");
            for(int i = 0; i < names.size(); i++) {
                listAdapter.add((i + 1) + ") " + names.get(i));
            }
        }
    }
    /**
     * A Handler created on this thread runs a Runnable that refreshes the list and reposts itself
     * every 500 ms.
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

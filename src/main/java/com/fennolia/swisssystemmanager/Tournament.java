/*
 * Runs the Swiss-system rounds of a tournament whose state lives in text files reached through a
 * shared Files helper. Each round method reads the per-line lists of names, scores and three
 * tiebreaks, builds Team objects, sorts them and asks getPairings for pairings, which recursively
 * pairs teams with equal scores. It then writes the round's pairing lines, a per-team opponents
 * list aligned with the line order of goodnames.txt, the number of games and, for an odd field,
 * the bye team. Rounds two to four and the round of sixteen first credit the previous round's bye,
 * so the round methods must be called in order.
 */
package com.fennolia.swisssystemmanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class Tournament {

    final String TAG = "XXXXXXXXXXXX-TOURNAMENT";
    /**
     * Shared file helper; the round methods pass state to each other only through the files it
     * reads and writes, not through fields.
     */
    Files file;
    /**
     * The context is only handed to Files here; this class keeps no reference to it.
     */
    public Tournament(Context context) {
        this.file = new Files(context);
    }

    /**
     * The context must be a MainActivity, otherwise the cast throws ClassCastException.
     */
    public void startTournament(Context context) {
        ((MainActivity) context).startTournamentDialog();
    }


    /**
     * Pairs teams group by group: the teams sharing the top score are split in half, the first
     * half meets the second half, and the rest is paired recursively. Example with scores A2, B1,
     * C1, D0: group [A] is odd, so A drops to 1 and nothing is paired; the next call finds group
     * [A,B,C], drops C to 0 and pairs A -vs- B; the last call pairs C -vs- D. Scores of the passed
     * Team objects are changed in place.
     */
    public ArrayList<String> getPairings(ArrayList<Team> rankings) {
        // One team left gets a bye line, and an empty list ends the recursion; these two cases
        // stop the recursive call below.
        if (rankings.size() == 1) {
            String name = rankings.get(0).getName();
            ArrayList<String> pairings = new ArrayList<String>();
            pairings.add(name + " - BYE");
            return pairings;
        } else if (rankings.size() == 0) {
            ArrayList<String> pairings = new ArrayList<String>();
            return pairings;
        }
        // Index 0 sets the group's score, so the list must start with its highest-scoring team.
        int topScore = rankings.get(0).getScore();
        ArrayList<Team> allTopScoreTeams = new ArrayList<Team>();
        ArrayList<Team> topScoreTeams = new ArrayList<Team>();
        ArrayList<Team> newRankings = new ArrayList<Team>();
        ArrayList<String> pairings = new ArrayList<String>();

        // Get all teams with same score as top team
        for (Team t : rankings) {
            // Matches by score anywhere in the list, not only in the leading run of teams.
            if (t.score == topScore) {
                allTopScoreTeams.add(t);
            }
        }

        // An even group pairs completely within itself.
        if (allTopScoreTeams.size() % 2 == 0) {
            topScoreTeams.addAll(allTopScoreTeams);
        } else {
            int allTopScoreTeamsSize = allTopScoreTeams.size();

            // Add all but the last team in topScoreTeams
            for (int i = 0; i < allTopScoreTeamsSize-1; i++) {
                topScoreTeams.add(allTopScoreTeams.get(i));
            }
            // Lowers the leftover team by one point so the next call groups it with the teams
            // below. It targets rankings index size-1 of the group, which is that group's last
            // member only when the group's teams lead the list. The team stays in newRankings and
            // is paired in a later call or becomes the bye.
            rankings.get(allTopScoreTeamsSize-1).setScore(rankings.get(allTopScoreTeamsSize-1).getScore() - 1);
        }

        // Make newRankings without the top scoring players
        for (Team team : rankings) {
            // Teams removed here are exactly those paired below; contains uses Team.equals.
            if (!topScoreTeams.contains(team)) {
                newRankings.add(team);
            }
        }
        int topScoreTeamsSize = topScoreTeams.size();
        // Half-split pairing: a group [A,B,C,D] gives A -vs- C and B -vs- D.
        for (int i = 0; i < topScoreTeamsSize / 2; i++) {
            pairings.add(topScoreTeams.get(i).getName() + " -vs- " + topScoreTeams.get(topScoreTeamsSize/2+i).getName());
        }
        // This level's pairings come before those of lower-scoring groups.
        return combine(pairings , getPairings(newRankings));
    }

    /**
     * Returns a new list; neither input is modified.
     */
    public ArrayList<String> combine(ArrayList<String> one, ArrayList<String> two) {
        ArrayList<String> newArr = new ArrayList<String>();
        newArr.addAll(one);
        newArr.addAll(two);
        return newArr;
    }

    /**
     * Starts round one: clears finished matches, sets the round number and may shuffle the team
     * order. It then pairs the teams and writes round_one.txt, round_one_opponents.txt,
     * remaining_games.txt and the bye, if any.
     */
    public void startRoundOne() {
        file.clear("finishedmatches.txt");
        file.write("roundnumber.txt", "1");

        ArrayList<String> teams = file.read("goodnames.txt");
        // Only the exact text "true" on the first line of randomize.txt turns on shuffling; an
        // empty list makes get(0) throw.
        if (file.read("randomize.txt").get(0).equals("true")) {
            Collections.shuffle(teams);
        }

        // goodnames.txt is rewritten in shuffled order so the line numbers used below match the
        // new order.
        file.clear("goodnames.txt");
        for (String s: teams) {
            file.append("goodnames.txt", s);
        }

        file.updateHistory();
        // The count comes from rankings.txt, read after updateHistory. The name, score and
        // tiebreak files need at least that many lines, each score and tiebreak parsing as an int,
        // or get or parseInt throws.
        int max = file.read("rankings.txt").size();
        ArrayList<String> goodNames = file.read("goodnames.txt");
        ArrayList<String> score = file.read("score.txt");
        ArrayList<String> tiebreak1 = file.read("tiebreak1.txt");
        ArrayList<String> tiebreak2 = file.read("tiebreak2.txt");
        ArrayList<String> tiebreak3 = file.read("tiebreak3.txt");

        // Each Team is built from the same line index of every file, so the files must stay
        // aligned by line.
        Team teamArray[] = new Team[max];
        for (int i = 0; i < max; i++) {
            teamArray[i] = new Team(goodNames.get(i), Integer.parseInt(score.get(i)), Integer.parseInt(tiebreak1.get(i)), Integer.parseInt(tiebreak2.get(i)), Integer.parseInt(tiebreak3.get(i)));
        }
        // Uses Team's natural ordering, which getPairings relies on to put the leading score group
        // first.
        Arrays.sort(teamArray);

        // convert the sorted teamArray into arraylist
        ArrayList<Team> teamArr = new ArrayList<Team>(Arrays.asList(teamArray));
        // Starts as a copy of the names so each line can be replaced by that team's opponent; a
        // team missing from every pairing keeps its own name.
        ArrayList<String> opponents = new ArrayList<String>(goodNames);

        // Now that we have sorted team - get the pairings for this round
        file.clear("round_one.txt");
        for(String s : getPairings(teamArr)) {
            if (s.contains(" -vs- ")){
                String[] split = s.split(" -vs- ");
                String firstTeam = split[0];
                String secondTeam = split[1];

                // The returned line numbers are treated as 1-based, hence the -1 when indexing.
                int lineNumFirst = file.getLineNumber("goodnames.txt", firstTeam);
                int lineNumSecond = file.getLineNumber("goodnames.txt", secondTeam);

                opponents.set(lineNumFirst - 1, secondTeam);
                opponents.set(lineNumSecond - 1, firstTeam);
            } else {
              // A bye line has the form "name - BYE", so the part before the separator is the
              // name.
              String[] split = s.split(" - BYE");
              String byeGuy = split[0];
              int lineOfByeGuy = file.getLineNumber("goodnames.txt", byeGuy);
              opponents.set(lineOfByeGuy - 1, "BYE");
            }

            // Pairing lines are written in the order getPairings returned them.
            file.append("round_one.txt", s);
        }

        file.clear("round_one_opponents.txt");
        for(String s : opponents) {
            file.append("round_one_opponents.txt", s);
        }

        // An even field plays size/2 games, so 8 teams give 4. In an odd field one team sits out,
        // so 9 teams also give 4.
        if (teamArr.size() % 2 == 0) {
            file.write("remaining_games.txt", Integer.toString(teamArr.size() / 2));
        } else {
            file.write("remaining_games.txt", Integer.toString((teamArr.size() - 1) / 2));

            //get guy that has bye
            String byeGuy = teamArr.get(teamArr.size() - 1).getName();
            file.write("roundonebye.txt", byeGuy);

            // TODO what if already won a bye (out of range error)
            ArrayList<String> results = file.read("round_one_results.txt");
            results.set(file.getLineNumber("goodnames.txt", byeGuy) - 1, "BYE");
            file.clear("round_one_results.txt");
            for (String s : results) {
                file.append("round_one_results.txt", s);
            }
        }
    }





    /**
     * Credits the round-one bye and ends the Swiss stage if only one round was set. Otherwise it
     * repeats the round-one steps for round two without reshuffling, writing the round_two files
     * and remaining_games2.txt.
     */
    public void startRoundTwo() {
        // Give the person who got the bye points and update the tiebreak
        if (!file.isEmpty("roundonebye.txt")) {
            String name = file.read("roundonebye.txt").get(0);
            file.addPoint(name);
            // The tiebreak change gets the team's score after addPoint, read from the score line
            // that matches its goodnames line, together with the fixed value 500.
            file.changeTiebreak(name, Integer.parseInt(file.getTextAtLine("score.txt", file.getLineNumber("goodnames.txt", name))), 500);
        }

        // If the number of rounds is only one, then we should move to elimination rounds
        if (file.read("number_of_rounds.txt").get(0).equals("1")) {
            // When this branch is taken, no round-two files are written.
            startRoundOfSixteen();
            return;
        }

        file.clear("finishedmatches.txt");
        file.write("roundnumber.txt", "2");

        file.updateHistory();
        int max = file.read("rankings.txt").size();
        ArrayList<String> goodNames = file.read("goodnames.txt");
        ArrayList<String> score = file.read("score.txt");
        ArrayList<String> tiebreak1 = file.read("tiebreak1.txt");
        ArrayList<String> tiebreak2 = file.read("tiebreak2.txt");
        ArrayList<String> tiebreak3 = file.read("tiebreak3.txt");

        Team teamArray[] = new Team[max];
        for (int i = 0; i < max; i++) {
            teamArray[i] = new Team(goodNames.get(i), Integer.parseInt(score.get(i)), Integer.parseInt(tiebreak1.get(i)), Integer.parseInt(tiebreak2.get(i)), Integer.parseInt(tiebreak3.get(i)));
        }
        Arrays.sort(teamArray);

        // convert the sorted teamArray into arraylist
        ArrayList<Team> teamArr = new ArrayList<Team>(Arrays.asList(teamArray));
        ArrayList<String> opponents = new ArrayList<String>(goodNames);

        // Now that we have sorted team - get the pairings for this round
        file.clear("round_two.txt");
        for(String s : getPairings(teamArr)) {
            if (s.contains(" -vs- ")){
                String[] split = s.split(" -vs- ");
                String firstTeam = split[0];
                String secondTeam = split[1];

                int lineNumFirst = file.getLineNumber("goodnames.txt", firstTeam);
                int lineNumSecond = file.getLineNumber("goodnames.txt", secondTeam);

                opponents.set(lineNumFirst - 1, secondTeam);
                opponents.set(lineNumSecond - 1, firstTeam);
            } else {
                String[] split = s.split(" - BYE");
                String byeGuy = split[0];
                int lineOfByeGuy = file.getLineNumber("goodnames.txt", byeGuy);
                opponents.set(lineOfByeGuy - 1, "BYE");
            }

            file.append("round_two.txt", s);
        }

        file.clear("round_two_opponents.txt");
        for(String s : opponents) {
            file.append("round_two_opponents.txt", s);
        }

        if (teamArr.size() % 2 == 0) {
            file.write("remaining_games2.txt", Integer.toString(teamArr.size() / 2));
        } else {
            file.write("remaining_games2.txt", Integer.toString((teamArr.size() - 1) / 2));
            //get guy that has bye
            String byeGuy = teamArr.get(teamArr.size() - 1).getName();
            file.write("roundtwobye.txt", byeGuy);

            // TODO what if already won a bye (out of range error)
            ArrayList<String> results = file.read("round_two_results.txt");
            results.set(file.getLineNumber("goodnames.txt", byeGuy) - 1, "BYE");
            file.clear("round_two_results.txt");
            for (String s : results) {
                file.append("round_two_results.txt", s);
            }
        }
    }




    /**
     * Same steps as startRoundTwo one round later: credits the round-two bye, moves to the round
     * of sixteen when two rounds were set, or writes the round_three files and
     * remaining_games3.txt.
     */
    public void startRoundThree() {
        // Give the person who got the bye points and update the tiebreak
        if (!file.isEmpty("roundtwobye.txt")) {
            String name = file.read("roundtwobye.txt").get(0);
            file.addPoint(name);
            file.changeTiebreak(name, Integer.parseInt(file.getTextAtLine("score.txt", file.getLineNumber("goodnames.txt", name))), 500);
        }

        // If the number of rounds is only two, then we should move to elimination rounds
        if (file.read("number_of_rounds.txt").get(0).equals("2")) {
            startRoundOfSixteen();
            return;
        }

        // finishedmatches.txt is cleared only when a new Swiss round actually starts.
        file.clear("finishedmatches.txt");
        file.write("roundnumber.txt", "3");

        file.updateHistory();
        int max = file.read("rankings.txt").size();
        ArrayList<String> goodNames = file.read("goodnames.txt");
        ArrayList<String> score = file.read("score.txt");
        ArrayList<String> tiebreak1 = file.read("tiebreak1.txt");
        ArrayList<String> tiebreak2 = file.read("tiebreak2.txt");
        ArrayList<String> tiebreak3 = file.read("tiebreak3.txt");

        Team teamArray[] = new Team[max];
        for (int i = 0; i < max; i++) {
            teamArray[i] = new Team(goodNames.get(i), Integer.parseInt(score.get(i)), Integer.parseInt(tiebreak1.get(i)), Integer.parseInt(tiebreak2.get(i)), Integer.parseInt(tiebreak3.get(i)));
        }
        Arrays.sort(teamArray);

        // convert the sorted teamArray into arraylist
        ArrayList<Team> teamArr = new ArrayList<Team>(Arrays.asList(teamArray));
        ArrayList<String> opponents = new ArrayList<String>(goodNames);

        // Now that we have sorted team - get the pairings for this round
        file.clear("round_three.txt");
        for(String s : getPairings(teamArr)) {
            if (s.contains(" -vs- ")){
                String[] split = s.split(" -vs- ");
                String firstTeam = split[0];
                String secondTeam = split[1];

                int lineNumFirst = file.getLineNumber("goodnames.txt", firstTeam);
                int lineNumSecond = file.getLineNumber("goodnames.txt", secondTeam);

                opponents.set(lineNumFirst - 1, secondTeam);
                opponents.set(lineNumSecond - 1, firstTeam);
            } else {
                String[] split = s.split(" - BYE");
                String byeGuy = split[0];
                int lineOfByeGuy = file.getLineNumber("goodnames.txt", byeGuy);
                opponents.set(lineOfByeGuy - 1, "BYE");
            }

            file.append("round_three.txt", s);
        }

        file.clear("round_three_opponents.txt");
        for(String s : opponents) {
            file.append("round_three_opponents.txt", s);
        }

        if (teamArr.size() % 2 == 0) {
            file.write("remaining_games3.txt", Integer.toString(teamArr.size() / 2));
        } else {
            file.write("remaining_games3.txt", Integer.toString((teamArr.size() - 1) / 2));
            //get guy that has bye
            String byeGuy = teamArr.get(teamArr.size() - 1).getName();
            file.write("roundthreebye.txt", byeGuy);

            // TODO what if already won a bye (out of range error)
            ArrayList<String> results = file.read("round_three_results.txt");
            results.set(file.getLineNumber("goodnames.txt", byeGuy) - 1, "BYE");
            file.clear("round_three_results.txt");
            for (String s : results) {
                file.append("round_three_results.txt", s);
            }
        }
    }




    /**
     * Same pattern again: credits the round-three bye, stops after three rounds, or writes the
     * round_four files and remaining_games4.txt. After it, the next step is startRoundOfSixteen.
     */
    public void startRoundFour() {
        // Give the person who got the bye points and update the tiebreak
        if (!file.isEmpty("roundthreebye.txt")) {
            String name = file.read("roundthreebye.txt").get(0);
            file.addPoint(name);
            file.changeTiebreak(name, Integer.parseInt(file.getTextAtLine("score.txt", file.getLineNumber("goodnames.txt", name))), 500);
        }

        // If the number of rounds is only three, then we should move to elimination rounds
        if (file.read("number_of_rounds.txt").get(0).equals("3")) {
            startRoundOfSixteen();
            return;
        }

        file.clear("finishedmatches.txt");
        file.write("roundnumber.txt", "4");

        file.updateHistory();
        int max = file.read("rankings.txt").size();
        ArrayList<String> goodNames = file.read("goodnames.txt");
        ArrayList<String> score = file.read("score.txt");
        ArrayList<String> tiebreak1 = file.read("tiebreak1.txt");
        ArrayList<String> tiebreak2 = file.read("tiebreak2.txt");
        ArrayList<String> tiebreak3 = file.read("tiebreak3.txt");

        Team teamArray[] = new Team[max];
        for (int i = 0; i < max; i++) {
            teamArray[i] = new Team(goodNames.get(i), Integer.parseInt(score.get(i)), Integer.parseInt(tiebreak1.get(i)), Integer.parseInt(tiebreak2.get(i)), Integer.parseInt(tiebreak3.get(i)));
        }
        Arrays.sort(teamArray);

        // convert the sorted teamArray into arraylist
        ArrayList<Team> teamArr = new ArrayList<Team>(Arrays.asList(teamArray));
        ArrayList<String> opponents = new ArrayList<String>(goodNames);

        // Now that we have sorted team - get the pairings for this round
        file.clear("round_four.txt");
        for(String s : getPairings(teamArr)) {
            if (s.contains(" -vs- ")){
                String[] split = s.split(" -vs- ");
                String firstTeam = split[0];
                String secondTeam = split[1];

                int lineNumFirst = file.getLineNumber("goodnames.txt", firstTeam);
                int lineNumSecond = file.getLineNumber("goodnames.txt", secondTeam);

                opponents.set(lineNumFirst - 1, secondTeam);
                opponents.set(lineNumSecond - 1, firstTeam);
            } else {
                String[] split = s.split(" - BYE");
                String byeGuy = split[0];
                int lineOfByeGuy = file.getLineNumber("goodnames.txt", byeGuy);
                opponents.set(lineOfByeGuy - 1, "BYE");
            }

            file.append("round_four.txt", s);
        }

        file.clear("round_four_opponents.txt");
        for(String s : opponents) {
            file.append("round_four_opponents.txt", s);
        }

        if (teamArr.size() % 2 == 0) {
            file.write("remaining_games4.txt", Integer.toString(teamArr.size() / 2));
        } else {
            file.write("remaining_games4.txt", Integer.toString((teamArr.size() - 1) / 2));
            //get guy that has bye
            String byeGuy = teamArr.get(teamArr.size() - 1).getName();
            // Written only for an odd field; startRoundOfSixteen reads it to credit the bye.
            file.write("roundfourbye.txt", byeGuy);

            // TODO what if already won a bye (out of range error)
            ArrayList<String> results = file.read("round_four_results.txt");
            results.set(file.getLineNumber("goodnames.txt", byeGuy) - 1, "BYE");
            file.clear("round_four_results.txt");
            for (String s : results) {
                file.append("round_four_results.txt", s);
            }
        }
    }



    /**
     * Seeds the elimination stage from the top of rankings.txt after crediting the round-four bye
     * and refreshing the history, then sets the round number to 5.
     */
    public void startRoundOfSixteen() {
        // Give the person who got the bye points and update the tiebreak
        if (!file.isEmpty("roundfourbye.txt")) {
            String name = file.read("roundfourbye.txt").get(0);
            file.addPoint(name);
            file.changeTiebreak(name, Integer.parseInt(file.getTextAtLine("score.txt", file.getLineNumber("goodnames.txt", name))), 500);
        }

        file.updateHistory();

        ArrayList<String> fRankings = file.read("rankings.txt");
        ArrayList<String> roundOfSixteenRankings = new ArrayList<String>();
        // Takes the first 16 ranking lines, or all of them when there are 16 or fewer: 20 lines
        // give 16, and 12 lines give 12.
        if (fRankings.size() > 16) {
            for (int i = 0; i < 16; i++) {
                roundOfSixteenRankings.add(fRankings.get(i));
            }
        } else {
            for (String s: fRankings) {
                roundOfSixteenRankings.add(s);
            }
        }
        // Lines are appended without clearing the file first, so any earlier content stays ahead
        // of them.
        for (String s : roundOfSixteenRankings) {
            file.append("round_of_sixteen.txt", s);
        }
        file.write("roundnumber.txt", "5");
    }

}

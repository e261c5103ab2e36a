/*
 * Keeps a tournament's per-player data in line-per-player text files in the app's private storage.
 * Row N of each parallel file (scores, rounds played, tiebreaks, per-round opponents) belongs to
 * the player on line N of goodnames.txt. getLineNumber maps a name to that 1-based row and
 * getTextAtLine reads one row. The update methods rewrite a whole file by reading it, replacing
 * one row, clearing it and appending every row back. updateHistory recomputes tiebreak1 from
 * opponents' current scores, then sorts Team objects built from five files into rankings.txt, and
 * most I/O failures are printed and swallowed.
 */
package com.fennolia.swisssystemmanager;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public class Files {

    /**
     * Shared result slot for getLineNumber; each call resets it to 1 and leaves the last computed
     * row here.
     */
    int lineNumber = 0;
    Context context;
    String TAG = "XXXXXXXXXXXXXXXXX-FILES";

    public Files(Context context)
    {
        this.context = context;
    }

    // Accepts an optional leading '-' followed by decimal digits only; no range check.
    public boolean isInteger( String input )
    {
        if( input == null )
        {
            return false;
        }
        int length = input.length();
        if( length == 0 )
        {
            return false;
        }
        int i = 0;
        // For example "-12" starts the digit scan at index 1 and returns true, while a lone "-"
        // returns false before scanning.
        if( input.charAt(0) == '-' )
        {
            if( length == 1 )
            {
                return false;
            }
            i = 1;
        }
        for( ; i < length; i++ )
        {
            char c = input.charAt(i);
            if( c < '0' || c > '9' )
            {
                return false;
            }
        }
        return true;
    }
    public void clear(String filename)
    {

        File dir=context.getFilesDir();
        File file=new File(dir, filename);
        // The result of delete is ignored; after it, read on this name returns an empty list
        // because opening the missing file throws and that exception is swallowed.
        file.delete();
    }
    public void append( String filename, String text )
    {
        try {
            // Append mode keeps existing content and creates the file if absent.
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE | Context.MODE_APPEND);
            // A separator is written only before non-first rows, so rows are joined without a
            // trailing newline: after clear, appending "3" then "5" leaves "3", separator, "5".
            if(read(filename).isEmpty() == false)
            {
                fos.write(System.getProperty("line.separator").getBytes());
            }
            fos.write(text.getBytes());
            fos.close();
        } catch(Exception e )
        {
            e.printStackTrace();
        }
    }
    public int getLineNumber( String filename, String string )
    {
        // Counting starts at 1 so results are 1-based. With rows "Ann" and "Bob", looking up "bob"
        // returns 2; looking up "Cy" reaches the end after 3 and returns 3, one past the last row.
        lineNumber = 1;
        try (FileInputStream fis = context.openFileInput(filename))
        {
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            // Matching ignores case and stops at the first equal line, so a duplicate name always
            // resolves to its first row. If no line matches, reading past the end throws, the
            // exception is caught, the file is closed, and the count reached so far is returned.
            while( bufferedReader.readLine().equalsIgnoreCase(string) == false )
            {
                lineNumber++;
            }
            bufferedReader.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return lineNumber;

    }
    public int getNumberOfLines( String filename )
    {
        // A missing or unreadable file counts as 0 lines.
        return read( filename ).size();
    }

    public void write( String filename, String text )
    {
        try
        {
            // Without the append flag the existing content is replaced, and the text is written as
            // given with no separator added.
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(text.getBytes());
            fos.close();
        } catch(Exception e )
        {
            e.printStackTrace();
        }
    }
    public ArrayList<String> read( String filename )
    {
        // Lines are collected without their terminators; if opening or reading fails, the lines
        // gathered so far are returned, which is an empty list for a missing file.
        ArrayList<String> text = new ArrayList<>();
        String currentline;
        try
        {
            FileInputStream fis = context.openFileInput(filename);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);

            while ( (currentline = bufferedReader.readLine()) != null)
            {
                text.add(currentline);
            }
            bufferedReader.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return text;

    }
    public String getTextAtLine( String filename, int index )
    {
        String currentline;
        ArrayList<String> text = new ArrayList<>();
        try
        {
            FileInputStream fis = context.openFileInput(filename);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            while ( (currentline = bufferedReader.readLine()) != null)
            {
                text.add(currentline);
            }
            bufferedReader.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        // The index is 1-based to match getLineNumber; an index of 0 or past the last row throws
        // IndexOutOfBoundsException, which is not caught here, and a missing file behaves like an
        // empty one.
        return  text.get(index-1);
    }
    public boolean isEmpty( String filename )
    {
        return read(filename).size() == 0;
    }
    public void addPoint(String name)
    {
        // Adds one to both the score row and the rounds-played row of the named player; a
        // non-numeric row throws NumberFormatException out of this method.
        int score = Integer.parseInt(getTextAtLine("score.txt", getLineNumber("goodnames.txt", name)))+1;


        int lineNum = getLineNumber("goodnames.txt", name);
        ArrayList<String> scores = read("score.txt");
        ArrayList<String> newScores = new ArrayList<>();
        for (int i=0; i<scores.size(); i++)
        {
            // lineNum is 1-based while i is 0-based, so lineNum 2 replaces index 1 and every other
            // row is copied unchanged.
            if(i==lineNum-1)
            {
                newScores.add(Integer.toString(score));
            }
            else
            {
                newScores.add(scores.get(i));
            }
        }
        // Clearing and re-appending rebuilds the file with separators between rows and no trailing
        // newline, keeping the row order intact.
        clear("score.txt");
        for (String s: newScores)
        {
            append("score.txt", s);
        }
        // Same read, replace and rebuild pattern as for the score file, applied to the
        // rounds-played row.
        int rounds_played = Integer.parseInt(getTextAtLine("rounds_played.txt", getLineNumber("goodnames.txt", name)))+1;

        lineNum = getLineNumber("goodnames.txt", name);
        scores = read("rounds_played.txt");
        newScores = new ArrayList<>();
        for (int i=0; i<scores.size(); i++)
        {
            if(i==lineNum-1)
            {
                newScores.add(Integer.toString(rounds_played));
            }
            else
            {
                newScores.add(scores.get(i));
            }
        }
        clear("rounds_played.txt");
        for (String s: newScores)
        {
            append("rounds_played.txt", s);
        }

    }
    public void changeScore(String winner, String loser)
    {

        // The winner gains a point and a round through addPoint; the loser below gains only a
        // round.
        addPoint(winner);
        int rounds_played = Integer.parseInt(getTextAtLine("rounds_played.txt", getLineNumber("goodnames.txt", loser)))+1;

        int lineNum = getLineNumber("goodnames.txt", loser);
        ArrayList<String> scores = read("rounds_played.txt");
        ArrayList<String> newScores = new ArrayList<>();
        for (int i=0; i<scores.size(); i++)
        {
            if(i==lineNum-1)
            {
                newScores.add(Integer.toString(rounds_played));
            }
            else
            {
                newScores.add(scores.get(i));
            }
        }
        clear("rounds_played.txt");
        for (String s: newScores)
        {
            append("rounds_played.txt", s);
        }
    }

    public void changeTiebreak( String name, int points1, int points2 )
    {
        int lineNum = getLineNumber("goodnames.txt", name);

        // Both new values are computed before either file is rewritten; for example a stored 4
        // with points1 of 3 becomes 7.
        int tiebreak2 = Integer.parseInt(getTextAtLine("tiebreak2.txt", lineNum))+points1;
        int tiebreak3 = Integer.parseInt(getTextAtLine("tiebreak3.txt", lineNum))+points2;
        ArrayList<String> scores = read("tiebreak2.txt");
        ArrayList<String> newScores = new ArrayList<>();
        for (int i=0; i<scores.size(); i++)
        {
            if(i==lineNum-1)
            {
                newScores.add(Integer.toString(tiebreak2));
            }
            else
            {
                newScores.add(scores.get(i));
            }
        }
        clear("tiebreak2.txt");
        for (String s: newScores)
        {
            append("tiebreak2.txt", s);
        }
        scores = read("tiebreak3.txt");
        newScores = new ArrayList<>();
        for (int i=0; i<scores.size(); i++)
        {
            if(i==lineNum-1)
            {
                newScores.add(Integer.toString(tiebreak3));
            }
            else
            {
                newScores.add(scores.get(i));
            }
        }
        clear("tiebreak3.txt");
        for (String s: newScores)
        {
            append("tiebreak3.txt", s);
        }
    }
    public void updateHistory()
    {
        // Must run before the files are read so the tiebreak1 rows reflect current scores.
        updateModifiedMedian();
        ArrayList<String> names = read("goodnames.txt");
        ArrayList<String> scores = read("score.txt");
        ArrayList<String> tiebreak1 = read("tiebreak1.txt");
        ArrayList<String> tiebreak2 = read("tiebreak2.txt");
        ArrayList<String> tiebreak3 = read("tiebreak3.txt");

        int tableSize = names.size();

        Team[] scoringTable = new Team[tableSize];

        // Assumes all five files have at least as many rows as goodnames.txt; a shorter one throws
        // IndexOutOfBoundsException here.
        for(int i=0; i<tableSize; i++)
        {
            scoringTable[i] = new Team(names.get(i), Integer.parseInt(scores.get(i)), Integer.parseInt(tiebreak1.get(i)), Integer.parseInt(tiebreak2.get(i)), Integer.parseInt(tiebreak3.get(i)));
        }
        // The resulting order comes from Team's own comparison; rankings.txt receives only the
        // names in that order.
        Arrays.sort(scoringTable);
        clear("rankings.txt");
        for(Team team: scoringTable)
        {
            append("rankings.txt", team.getName());
        }

    }
    public void updateModifiedMedian()
    {
        // Cleared first because one value per player is appended in goodnames order, which
        // rebuilds tiebreak1 row-aligned with the names.
        clear("tiebreak1.txt");
        ArrayList<String> allNames = read("goodnames.txt");
        int tiebreak = 0;
        for(String name: allNames)
        {
            // Duplicate names resolve to their first row, since getLineNumber stops at the first
            // case-insensitive match.
            int playerLocation = getLineNumber("goodnames.txt", name);
            int opponentTiebreak1=0, opponentTiebreak2=0, opponentTiebreak3=0, opponentTiebreak4=0, round;
            // The first line of roundnumber.txt decides how many opponent files are consulted;
            // values above 4 still stop at round four.
            round = Integer.parseInt(read("roundnumber.txt").get(0));
            if(round >= 1)
            {
                String opponent1 = getTextAtLine("round_one_opponents.txt", playerLocation);
                // "BYE" and "|||" entries add nothing; any other entry is looked up as a name and
                // that opponent's current score is added.
                if ( opponent1.equals("BYE")  == false && opponent1.equals("|||")  == false )
                {
                    opponentTiebreak1 = Integer.parseInt(getTextAtLine("score.txt", getLineNumber("goodnames.txt", opponent1)));
                }
                if ( round >= 2 )
                {
                    String opponent2 = getTextAtLine("round_two_opponents.txt", playerLocation);
                    if ( opponent2.equals("BYE") == false && opponent2.equals("|||")  == false )
                    {
                        opponentTiebreak2 = Integer.parseInt(getTextAtLine("score.txt", getLineNumber("goodnames.txt", opponent2)));
                    }
                    if ( round >= 3 )
                    {
                        String opponent3 = getTextAtLine("round_three_opponents.txt", playerLocation);
                        if (opponent3.equals("BYE")  == false && opponent3.equals("|||")  == false )
                        {
                            opponentTiebreak3 = Integer.parseInt(getTextAtLine("score.txt", getLineNumber("goodnames.txt", opponent3)));
                        }
                        if (round >= 4)
                        {
                            String opponent4 = getTextAtLine("round_four_opponents.txt", playerLocation );
                            if (opponent4.equals("BYE")  == false && opponent4.equals("|||")  == false )
                            {
                                opponentTiebreak4 = Integer.parseInt(getTextAtLine("score.txt", getLineNumber("goodnames.txt", opponent4)));
                            }
                        }
                    }
                }
            }
            // For example in round 3 with opponents scoring 2, BYE and 1, the stored value is 3.
            tiebreak = opponentTiebreak1 + opponentTiebreak2 + opponentTiebreak3 + opponentTiebreak4;
            append("tiebreak1.txt", Integer.toString(tiebreak));
        }
    }
    public String makeFirstLetterLowercase( String text )
    {
        // "Ann" becomes "ann"; an empty string throws StringIndexOutOfBoundsException.
        String firstLetter = text.substring(0, 1).toLowerCase();
        return firstLetter + text.substring(1);
    }

}

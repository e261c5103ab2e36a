/*
 * Performs file operations on text files held on a remote HTTP host. write, append and clear each
 * start an AsyncTask that sends one POST to a server script and return at once, without waiting
 * for or reporting the result. read instead fetches the file by GET on a new thread and blocks
 * until it finishes, returning its lines. On API 11 and up the tasks use the thread-pool executor,
 * so several calls can run at once and their order of arrival at the server is not fixed.
 */
package com.fennolia.swisssystemmanager;

import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebFile {


    /**
     * Sends one overwrite request; args holds the path, then the text. Only the text is
     * URL-encoded; the path goes into the query as given.
     */
    private class Write extends AsyncTask<String[], Void, String[]> {
        @Override
        protected String[] doInBackground(String[]... params) {
            String[] args = params[0];
            String path = args[0];
            String text = args[1];
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://www.tournament-host.example/badminton/write.jsp?path=" + path + "&text=" + URLEncoder.encode(text, "UTF-8") + "&append=false");
                // The response is not read; failures are printed and swallowed, and the input
                // array is returned either way.
                httpclient.execute(httppost);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return args;
        }
    }


    /**
     * Returns before the request is sent.
     */
    public void clear(String path){
        String[] params = new String[1];
        params[0] = path;
        // Below API 11, plain execute is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new Clear().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            new Clear().execute(params);
        }
    }

    public void write(String path, String text) {
        Write asyncTask = new Write();
        // Path first, then text, in the order Write and Append read them.
        String[] params = new String[2];
        params[0] = path;
        params[1] = text;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            asyncTask.execute(params);
        }
    }

    public void append(String path, String text) {
        Append asyncTask = new Append();
        String[] params = new String[2];
        params[0] = path;
        params[1] = text;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            asyncTask.execute(params);
        }
    }


    /**
     * Same request as Write except append=true.
     */
    private class Append extends AsyncTask<String[], Void, String[]> {
        @Override
        protected String[] doInBackground(String[]... params) {
            String[] args = params[0];
            String path = args[0];
            String text = args[1];
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://www.tournament-host.example/badminton/write.jsp?path=" + path + "&text=" + URLEncoder.encode(text, "UTF-8") + "&append=true");
                httpclient.execute(httppost);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return args;
        }
    }


    /**
     * Sends one clear request for the path and returns null.
     */
    private class Clear extends AsyncTask<String[], Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String[]... params) {
            String[] args = params[0];
            String path = args[0];
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("http://www.tournament-host.example/badminton/clear.jsp?path=" + path);
            try {
                httpclient.execute(httppost);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }




    /**
     * Blocks the caller until the fetch finishes; each response line becomes one entry.
     */
    public ArrayList<String> read(final String path) {
        final ArrayList<String> words = new ArrayList<>();
        Runnable r  = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The path is appended to the base URL without encoding.
                        URL url = new URL("http://www.tournament-host.example/badminton/" + path);
                        URLConnection connection = url.openConnection();
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(
                                        connection.getInputStream()));
                        String inputLine;
                        while ((inputLine = in.readLine()) != null) {
                            words.add(inputLine);
                        }
                        in.close();
                    } catch (FileNotFoundException | ConnectException | MalformedURLException e){

                    } catch (IOException e) {

                    }
                }
            };

        Thread t = new Thread(r);
        t.start();

        try {
            // join waits for the fetch thread, so words is filled before it is returned.
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return words;
    }



}

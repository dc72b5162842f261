package com.jaltanex.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.jaltanex.utility.Helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class CheckForUpdateTask extends AsyncTask<String, Void, String> {
    private Context context = null;
    public AsyncResponse delegate = null;

    public CheckForUpdateTask(Context context) {
        this.context = context;
    }

    /**
     * Only the first line of the response is read. On a read or close error the text becomes a
     * fixed message, which has no '#' separators.
     */
    @Override
    protected String doInBackground(String... params) {
        String data = "";
        URL myURL = null;
        try {
            myURL = new URL(params[0]);
        } catch (MalformedURLException e1) {
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(myURL.openStream()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (br != null) {
            try {
                data = br.readLine();
            } catch (IOException e) {
                e.printStackTrace();
                data = "A problem has been encountered!";
            }
        }
        if (br != null) {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
                data = "A problem has been encountered!";
            }
        }
        return data;

    }

    /**
     * A response without two '#' separators (no answer, an empty one or the error text) is
     * dropped and the delegate is not called. The -1 limit keeps empty fields, so "1.2##" yields
     * three tokens with empty ad unit and mandatory flag.
     */
    @Override
    protected void onPostExecute(String param) {
        Helper result = new Helper();
        /*
        # is the separator for values:
        version number#
        server_ad_unit#
        server_mandatory_update
         */
        String[] token = (param == null ? "" : param).split("#", -1);
        if (token.length < 3) return;
        result.server_version = token[0];
        result.server_ad_unit = token[1];
        result.server_mandatory_update = token[2];
        // delegate must be set before execute(); it is dereferenced without a check.
        delegate.processFinish(result);
    }
}

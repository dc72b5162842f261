package com.jaltanex.asynctask;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.jaltanex.parent_and_children.Transaction;
import com.jaltanex.utility.MyDate;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ImportCSVTask extends AsyncTask<String, Void, Boolean> {
    private Context context = null;
    public AsyncResponse delegate = null;

    public ImportCSVTask(Context c) {
        this.context = c;
    }

    @Override
    protected Boolean doInBackground(String... values) {
        boolean result = false;
        String line = "";
        String csv_split_by = ",";
        Log.i("##### Test import #####", "start of doInBackground");
        BufferedReader br = null;
        ArrayList<Long> saved_ids = new ArrayList<Long>();
        try {
            // values[0] is a file:// or content:// uri.
            br = new BufferedReader(new InputStreamReader(context.getContentResolver().openInputStream(Uri.parse(values[0]))));
            //skip the first line
            line = br.readLine();
            while ((line = br.readLine()) != null) {
                // Trailing empty cells are kept, so a thirteen-column exported row yields thirteen
                // tokens even when Property2 is empty.
                String[] token = split_line(line, csv_split_by);
                Log.i("##### Test import #####", line);
                Transaction account_transaction = new Transaction();
                account_transaction.context = context;
                account_transaction.fund = token[0];
                account_transaction.account = token[1];
                // A bad amount, date or a short row ends the import as failed, and the rows saved
                // before it are deleted again.
                account_transaction.amount = Double.parseDouble(token[2]);
                account_transaction.category = token[3];
                account_transaction.subcategory = token[4];
                account_transaction.type = token[5];
                account_transaction.payment_method = token[6];
                account_transaction.description = token[7];

                //format yyyy-mm-dd or mm-dd-yyyy
                int date_year = 0;
                int date_month = 0;
                int date_day = 0;
                String[] transaction_date = token[8].split("-");
                // A four-digit first part selects yyyy-mm-dd. Any other length is read as
                // mm-dd-yyyy, so "03-05-2020" gives month 3, day 5.
                if (transaction_date[0].length() == 4) {
                    //yyyy-mm-dd
                    date_year = Integer.parseInt(transaction_date[0]);
                    date_month = Integer.parseInt(transaction_date[1]);
                    date_day = Integer.parseInt(transaction_date[2]);
                } else {
                    //mm-dd-yyyy
                    date_year = Integer.parseInt(transaction_date[2]);
                    date_month = Integer.parseInt(transaction_date[0]);
                    date_day = Integer.parseInt(transaction_date[1]);
                }
                account_transaction.date = MyDate.get_epoch_time(date_year, date_month, date_day);

                // Index 9, Modified Date, and index 12, Property2, are skipped.
                account_transaction.status = token[10];
                account_transaction.property = token[11];

                // Each row is saved as soon as it is parsed, and its id kept in case a later row
                // fails.
                saved_ids.add(account_transaction.save_data());
            }
            // True only after every row of the file has been read and saved.
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            for (int i = 0; !result && i < saved_ids.size(); i++) {
                Transaction saved = new Transaction();
                saved.context = context;
                saved.id = saved_ids.get(i).intValue();
                saved.delete_record();
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Splits a line at each separator outside quotes. A value in quotes loses them, and a doubled
     * quote inside it stands for one; a quote inside an unquoted value is kept as it is.
     */
    private String[] split_line(String line, String separator) {
        ArrayList<String> tokens = new ArrayList<String>();
        StringBuilder token = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted && c == '"' && line.startsWith("\"", i + 1)) {
                token.append(c);
                i++;
            } else if (c == '"' && (quoted || token.length() == 0)) {
                quoted = !quoted;
            } else if (!quoted && line.startsWith(separator, i)) {
                tokens.add(token.toString());
                token.setLength(0);
            } else {
                token.append(c);
            }
        }
        tokens.add(token.toString());
        return tokens.toArray(new String[0]);
    }

    @Override
    protected void onPostExecute(Boolean param) {
        if (param) {
            delegate.processFinish("success_import");
        } else {
            delegate.processFinish("fail_import");
        }
    }
}

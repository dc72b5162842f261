package com.jaltanex.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jaltanex.parent_and_children.Transaction;
import com.jaltanex.utility.MyDate;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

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
        String cvsSplitBy = ",";
        Log.i("##### Test import #####", "start of doInBackground");
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(values[0]));
            //skip the first line
            line = br.readLine();
            while ((line = br.readLine()) != null) {
                // The -1 limit keeps trailing empty cells, so a thirteen-column exported row
                // yields thirteen tokens even when Property2 is empty.
                String[] token = line.split(cvsSplitBy, -1);
                Log.i("##### Test import #####", line);
                Transaction account_transaction = new Transaction();
                account_transaction.context = context;
                account_transaction.fund = token[0];
                account_transaction.account = token[1];
                // Only IOException is caught. A bad amount or date throws out of the task, and
                // rows saved before it stay in the database.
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

                // Each row is saved as soon as it is parsed. There is no batch or rollback.
                account_transaction.save_data();
            }
            // True only after the whole file has been read without an IOException.
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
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

    @Override
    protected void onPostExecute(Boolean param) {
        if (param) {
            delegate.processFinish("success_import");
        } else {
            delegate.processFinish("fail_import");
        }
    }
}

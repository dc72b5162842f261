/*
 * Writes every transaction of the account named in the first argument to a CSV file under a
 * "Personal Finance" folder on external storage, then reports the outcome to the delegate.
 * doInBackground loads the transactions through Account, builds each row from thirteen
 * comma-joined fields in header order, and returns true only when every row and the close succeed.
 * onPostExecute turns that Boolean into "success_export" or "fail_export". quote escapes text so
 * ImportCSVTask can split it back, and check_if_empty turns null or blank text into empty cells.
 */
package com.jaltanex.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.jaltanex.parent_and_children.Account;
import com.jaltanex.utility.Helper;
import com.jaltanex.utility.StringManipulation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ExportCSVTask extends AsyncTask<String, Void, Boolean> {
    /**
     * Handed to Account so it can load the transactions.
     */
    private Context context = null;
    /**
     * Must be set before the task runs, since onPostExecute calls it directly.
     */
    public AsyncResponse delegate = null;

    public ExportCSVTask(Context c) {
        this.context = c;
    }

    @Override
    protected Boolean doInBackground(String... values) {
        // Stays false for an account without transactions, an unwritable storage root or any
        // failed write.
        boolean result = false;
        // Thirteen columns; ImportCSVTask reads amount at index 2, date at 8, status at 10 and
        // property at 11, so the order must not change.
        String activities_columns_name = "Fund,Account,Amount,Category,Subcategory,Type,Payment Method,Description,Entered Date,Modified Date,Status,Property,Property2\n";
        Account money_holder = new Account();
        money_holder.context = context;
        money_holder.name = values[0];
        // transactions_list is read only after get_transactions has been called on the named
        // account.
        money_holder.get_transactions();

        // Dates are written as yyyy-MM-dd, which ImportCSVTask recognises by the four-digit first
        // part.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar_time = Calendar.getInstance();
        int year = calendar_time.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added; the number is not padded, so March
        // gives 3, not 03.
        int month = calendar_time.get(Calendar.MONTH) + 1;
        int day = calendar_time.get(Calendar.DATE);

        // The same account exported twice on one day gets the same name, and FileOutputStream then
        // replaces the earlier file.
        String file_name = year + "-" + month + "-" + day + " - " + values[0] + " Transactions.csv";

        // No file is created for an empty list, so an empty account reports fail_export.
        if (money_holder.transactions_list.size() >= 1) {
            File root = Environment.getExternalStorageDirectory();
            if (root.canWrite()) {
                File dir = new File(root.getAbsolutePath() + "/Personal Finance");
                // If the folder cannot be made, the FileOutputStream below fails and the export
                // returns false.
                dir.mkdirs();
                File log = new File(dir, file_name);

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(log);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // The stream was never opened, so there is nothing to close.
                    return result;
                }

                try {
                    out.write(activities_columns_name.getBytes());

                    for (int i = 0; i < money_holder.transactions_list.size(); i++) {
                        Helper helper = new Helper();
                        // Text that holds a comma or a quote is quoted, so it stays one column.
                        helper.fund = quote(money_holder.transactions_list.get(i).fund) + ",";
                        helper.account_name = quote(values[0]) + ",";
                        // The amount is written unquoted, as the double's own text.
                        helper.value = money_holder.transactions_list.get(i).amount + ",";
                        helper.category = quote(money_holder.transactions_list.get(i).category) + ",";
                        helper.subcategory = quote(check_if_empty(money_holder.transactions_list.get(i).subcategory)) + ",";
                        helper.transaction_type = quote(money_holder.transactions_list.get(i).transaction_type) + ",";
                        helper.payment_method = quote(check_if_empty(money_holder.transactions_list.get(i).payment_method)) + ",";
                        helper.description = quote(check_if_empty(money_holder.transactions_list.get(i).description)) + ",";
                        // The stored date is read as epoch milliseconds and formatted with sdf.
                        helper.date = sdf.format(new Date(Long.parseLong(money_holder.transactions_list.get(i).date))) + ",";
                        // The Modified Date column is always left empty, keeping only its
                        // separator.
                        helper.modified_date = ",";
                        helper.transaction_status = quote(money_holder.transactions_list.get(i).transaction_status) + ",";
                        helper.property = quote(check_if_empty(money_holder.transactions_list.get(i).property)) + ",";
                        // The last field ends the row with a newline instead of a comma.
                        helper.property2 = quote(check_if_empty(money_holder.transactions_list.get(i).property2)) + "\n";

                        String temp_string = helper.fund + helper.account_name + helper.value + helper.category
                                + helper.subcategory + helper.transaction_type + helper.payment_method + helper.description
                                + helper.date + helper.modified_date + helper.transaction_status + helper.property + helper.property2;
                        out.write(temp_string.getBytes());
                    }
                    // Only a file whose every row was written counts as exported.
                    result = true;
                } catch (IOException e) {
                    // A failed write leaves result false, but the stream is still closed below.
                    e.printStackTrace();
                }

                try {
                    // A failed close also clears result, since the file may be incomplete.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean param) {
        // The Boolean from doInBackground is unboxed here.
        if (param) {
            delegate.processFinish("success_export");
        } else {
            delegate.processFinish("fail_export");
        }
    }

    /**
     * A value with a comma or a quote is put in quotes, each quote in it doubled, as ImportCSVTask
     * reads it; other values, null included, are returned unchanged.
     */
    private String quote(String value) {
        // A null passes through, and the concatenation in the loop then writes the text null
        // followed by a comma.
        if (value == null || !(value.contains(",") || value.contains("\""))) {
            return value;
        }
        // For example a,"b becomes "a,""b", which split_line reads back as a,"b.
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }

    /**
     * Returns "" for null or when remove_spaces_in_front leaves nothing; otherwise the value is
     * returned unchanged, leading spaces included.
     */
    private String check_if_empty(String value) {
        String result = "";
        if (value != null) {
            if (!StringManipulation.remove_spaces_in_front(value).isEmpty()) {
                result = value;
            }
        }
        return result;
    }
}

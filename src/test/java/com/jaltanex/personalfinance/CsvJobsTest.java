/*
 * Drives the main menu's CSV export and import, with AsyncTasks run inline, and compares the
 * written file, the toasts and the transactions table with fixed values. Export is found by its
 * dated per-account file name. Import gets its file through the chooser result. The tests cover
 * quoted fields, two date layouts, a round trip of an exported file, a missing file and a file
 * with a bad amount.
 */
package com.jaltanex.personalfinance;

import static com.jaltanex.personalfinance.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.jaltanex.utility.MyDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

/** CSV export and import from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class CsvJobsTest {
    /**
     * Flattens each transaction into one bar-joined string in insertion order, so the whole table
     * compares as a list. In SQLite a NULL operand turns the whole concatenation NULL, so the
     * expected "||" runs show that empty fields are stored as empty text.
     */
    private static final String ROWS = "SELECT fund||'|'||account||'|'||amount||'|'||category||'|'||subcategory||'|'||type||'|'"
            + "||payment_method||'|'||description||'|'||entered_date||'|'||status||'|'||property FROM transactions ORDER BY _id";
    private Activity main;

    @Before
    public void start_app() throws Exception {
        // Running AsyncTasks on the calling thread makes export and import finish inside menu()
        // and idle(), so the assertions right after see their results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = launch();
    }

    /**
     * Rebuilds the export name from today's unpadded date, e.g. "2026-3-4 - Salary
     * Transactions.csv" in "Personal Finance" on external storage. It matches only when computed
     * on the same day the export ran.
     */
    private static File export_file(String account) {
        Calendar today = Calendar.getInstance();
        String name = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DATE)
                + " - " + account + " Transactions.csv";
        return new File(Environment.getExternalStorageDirectory(), "Personal Finance/" + name);
    }

    /**
     * Import opens a chooser; receiving RESULT_OK with the file's Uri as data plays the user's
     * pick, and idle() lets the import run.
     */
    private void import_file(Uri file) {
        menu(main, R.id.main_menu_import_csv);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        idle();
    }

    @Test
    public void export_writes_one_file_per_account_with_transactions() throws Exception {
        // A second account with no transactions: no file is written for it, and its "Export
        // failed." toast appears beside Salary's success toast, making two toasts.
        exec("INSERT INTO account(name, balance) VALUES('Home', '0')");
        exec("INSERT INTO transactions(fund, account, amount, category, subcategory, type, payment_method, description,"
                + " entered_date, status) VALUES('Bank', 'Salary', '12.5', 'Food', 'Snack', 'expense', 'Cash', 'tea', ?, 'Cleared')",
                String.valueOf(MyDate.get_epoch_time(2026, 3, 4)));
        menu(main, R.id.main_menu_export_db);

        // The entered date is written zero-padded as 2026-03-04, unlike the file name. Modified
        // date, property and property2 are empty.
        assertEquals(List.of("Fund,Account,Amount,Category,Subcategory,Type,Payment Method,Description,Entered Date,"
                        + "Modified Date,Status,Property,Property2",
                "Bank,Salary,12.5,Food,Snack,expense,Cash,tea,2026-03-04,,Cleared,,"),
                Files.readAllLines(export_file("Salary").toPath()));
        assertFalse(export_file("Home").exists());
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Transactions exported."));
        assertTrue(ShadowToast.showedToast("Export failed."));
    }

    @Test
    public void import_saves_each_line_in_both_date_layouts_and_reads_back_an_export() throws Exception {
        // The Uri is registered with the shadow content resolver, so the import reads these bytes
        // through getContentResolver().
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        // The first data line uses a year-first date. The second uses a month-first date and a
        // quoted description holding a comma and doubled quotes. Both dates end up as midnight of
        // that local day.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(String.join("\n",
                "Fund,Account,Amount,Category,Subcategory,Type,Payment Method,Description,"
                        + "Entered Date,Modified Date,Status,Property,Property2",
                "Bank,Salary,7,Income,Money Transfer,transfer to,,,2026-01-09,,Cleared,Wallet,",
                "Bank,Salary,3.5,Food,Snack,expense,Cash,\"tea, \"\"hot\"\"\",01-10-2026,,Uncleared,,").getBytes()));
        import_file(picked);
        assertEquals("Transactions imported.", ShadowToast.getTextOfLatestToast());
        // The amount "7" comes back as "7.0", so import stores amounts as parsed numbers.
        List<String> imported = List.of(
                "Bank|Salary|7.0|Income|Money Transfer|transfer to|||" + MyDate.get_epoch_time(2026, 1, 9) + "|Cleared|Wallet",
                "Bank|Salary|3.5|Food|Snack|expense|Cash|tea, \"hot\"|" + MyDate.get_epoch_time(2026, 1, 10) + "|Uncleared|");
        assertEquals(imported, query(ROWS));

        // Exporting and then re-importing the Salary file appends the same two rows again, so an
        // export reads back into equal rows.
        menu(main, R.id.main_menu_export_db);
        import_file(Uri.fromFile(export_file("Salary")));
        List<String> twice = new java.util.ArrayList<>(imported);
        twice.addAll(imported);
        assertEquals(twice, query(ROWS));
    }

    @Test
    public void a_missing_or_unreadable_import_file_gives_the_error_toast_and_saves_nothing() throws Exception {
        import_file(Uri.fromFile(new File("/no/such/file.csv")));
        assertEquals("Import failed.", ShadowToast.getTextOfLatestToast());

        // The header has only three columns, and the third line's amount "lots" is not a number.
        // The table stays empty, so the valid second line is not kept either.
        File csv = File.createTempFile("import", ".csv");
        Files.write(csv.toPath(), List.of("Fund,Account,Amount",
                "Bank,Salary,7,Income,Money Transfer,transfer to,,,2026-01-09,,Cleared,Wallet,",
                "Bank,Salary,lots,Food,Snack,expense,Cash,tea,2026-01-10,,Cleared,,"));
        ShadowToast.reset();
        import_file(Uri.fromFile(csv));
        assertEquals("Import failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), query("SELECT _id FROM transactions"));
    }

    @Test
    public void export_with_no_accounts_closes_its_progress_dialog_with_the_error() throws Exception {
        // With the account table empty, the export still dismisses its progress dialog and ends
        // with the error toast.
        exec("DELETE FROM account");
        menu(main, R.id.main_menu_export_db);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Export failed.", ShadowToast.getTextOfLatestToast());
    }
}

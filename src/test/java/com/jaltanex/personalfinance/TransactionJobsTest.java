/*
 * Drives the finance app's screens under Robolectric from a freshly launched main activity, then
 * checks the database rows and the fund and account balances that result. Each step passes the
 * activity that just acted to the next helper, which picks up the screen it started, so add,
 * open_list and edit_only_transaction chain into one path from main screen to form to list and
 * back into edit mode. The category tests go through the category editor, where removed
 * subcategory rows stay in the layout but hidden, so rows are found and counted by visibility.
 * AsyncTask work runs inline, so every save or delete has finished before the next assertion.
 */
package com.jaltanex.personalfinance;

import static com.jaltanex.personalfinance.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltanex.parent_and_children.Transaction;
import com.jaltanex.utility.MyDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Transactions and categories, driven from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TransactionJobsTest {
    /**
     * The launched main screen, made anew before each test and used as the starting point by
     * helpers and tests alike.
     */
    private Activity main;

    @Before
    public void start_app() throws Exception {
        // Must run before launch so tasks started while the main screen opens also run on the
        // calling thread instead of being queued.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = launch();
    }

    /** Adds an expense or income from the main screen through the form; returns the screen it opens. */
    private Activity add(int button, String amount, String date) throws Exception {
        click(main, button);
        AddEditTransactionActivity form = next(main, AddEditTransactionActivity.class);
        // With no date the form keeps its default, which the first test shows is stored as today's
        // epoch time.
        if (date != null) {
            pick_date(form, R.id.transaction_date_textView, date);
        }
        type(form, R.id.transaction_amount_editText, amount);
        // Saving starts the next screen from the form, which is why the form and not the main
        // screen is returned.
        menu(form, R.id.done_adding_transaction);
        return form;
    }

    /**
     * The list is the activity the form started when it saved, so it must be read from that form.
     */
    private TransactionListActivity open_list(Activity form) throws Exception {
        return next(form, TransactionListActivity.class);
    }

    @Test
    public void add_expense_saves_the_row_lowers_both_balances_and_lists_the_account() throws Exception {
        // Fund Bank, account Salary, payment Cash and status Cleared are never set here, so the
        // stored row shows the form's defaults.
        click(main, R.id.add_new_expense_button);
        AddEditTransactionActivity form = next(main, AddEditTransactionActivity.class);
        // The first subcategory of the first group gives the two-part text below, which is saved
        // as separate category and subcategory columns.
        pick_category(form, R.id.transaction_category_textView, Screens::pick_first_subcategory);
        assertEquals("Automobile:Accessories", text(form, R.id.transaction_category_textView));
        type(form, R.id.transaction_amount_editText, "25.5");
        type(form, R.id.transaction_description_editText, "oil");
        menu(form, R.id.done_adding_transaction);

        // One '|'-joined string per row keeps the check to a single list compare; the amount typed
        // as 25.5 is stored as 25.5.
        assertEquals(List.of("expense|Bank|Salary|25.5|Automobile|Accessories|Cash|Cleared|oil"),
                query("SELECT type||'|'||fund||'|'||account||'|'||amount||'|'||category||'|'||subcategory||'|'"
                        + "||payment_method||'|'||status||'|'||description FROM transactions"));
        // Calendar months start at zero, hence the +1 before handing year, month and day to
        // MyDate.get_epoch_time.
        java.util.Calendar today = java.util.Calendar.getInstance();
        assertEquals(String.valueOf(MyDate.get_epoch_time(today.get(java.util.Calendar.YEAR),
                today.get(java.util.Calendar.MONTH) + 1, today.get(java.util.Calendar.DAY_OF_MONTH))),
                query("SELECT entered_date FROM transactions").get(0));
        // Both balances start at 0, so an expense of 25.5 leaves each at -25.5.
        assertEquals(-25.5, balance("fund", "Bank"), 0);
        assertEquals(-25.5, balance("account", "Salary"), 0);

        // After an add, the list opens for the transaction's account and its title is that
        // account's name followed by " Transactions".
        TransactionListActivity list = open_list(form);
        assertEquals("Salary Transactions", list.getTitle().toString());
    }

    @Test
    public void an_empty_amount_shows_the_alert_and_saves_nothing() throws Exception {
        // No date is picked and the amount is left empty, so the save goes no further than the
        // alert.
        Activity form = add(R.id.add_new_expense_button, "", null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals("Please enter an amount.", shadowOf(alert).getMessage().toString());
        assertEquals(List.of(), query("SELECT _id FROM transactions"));
        // No started activity means the form stays open.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void add_income_picks_from_the_flat_list_and_raises_both_balances() throws Exception {
        // Income categories come as a flat ListView rather than groups, so no subcategory is
        // picked.
        click(main, R.id.add_new_incom_button);
        AddEditTransactionActivity form = next(main, AddEditTransactionActivity.class);
        pick_category(form, R.id.transaction_category_textView, list -> {
            ListView incomes = category_list(list, ListView.class);
            assertEquals("Account Transfer", rows(incomes).get(0));
            // Row 4 of the flat list is Salary; row 0 is Account Transfer, as checked above.
            incomes.performItemClick(null, 4, 4);
        });
        assertEquals("Salary", text(form, R.id.transaction_category_textView));
        type(form, R.id.transaction_amount_editText, "1000");
        menu(form, R.id.done_adding_transaction);

        // With no subcategory the last column is empty, hence the trailing '|'.
        assertEquals(List.of("income|Salary|"), query("SELECT type||'|'||category||'|'||subcategory FROM transactions"));
        // Income adds the full 1000 to both the default fund and the default account.
        assertEquals(1000, balance("fund", "Bank"), 0);
        assertEquals(1000, balance("account", "Salary"), 0);
    }

    @Test
    public void transfer_moves_money_between_funds_and_refuses_one_fund() throws Exception {
        // A second fund, so that position 1 of the to-funds spinner is Wallet.
        exec("INSERT INTO fund(name, balance) VALUES('Wallet', '0')");
        click(main, R.id.transfer_button);
        AddEditTransactionActivity form = next(main, AddEditTransactionActivity.class);
        // The target fund is left at its default, the same Bank fund as the source, so the save is
        // refused with a toast and no row.
        type(form, R.id.transaction_amount_editText, "40");
        menu(form, R.id.done_adding_transaction);
        assertEquals("You cannot transfer money within a single fund.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), query("SELECT _id FROM transactions"));

        // Index 1 picks Wallet as the target; the same form saves again without being reopened.
        select(form, R.id.to_funds_spinner, 1);
        menu(form, R.id.done_adding_transaction);
        // One transfer writes two rows, each naming the other fund in property: Bank gets
        // "transfer from" and Wallet gets "transfer to", both for 40.0.
        assertEquals(List.of("transfer from|Bank|Wallet|40.0", "transfer to|Wallet|Bank|40.0"),
                query("SELECT type||'|'||fund||'|'||property||'|'||amount FROM transactions ORDER BY _id"));
        // Bank goes from 0 to -40 and Wallet from 0 to 40.
        assertEquals(-40, balance("fund", "Bank"), 0);
        assertEquals(40, balance("fund", "Wallet"), 0);
        // After a transfer the main screen opens, not the transaction list.
        next(form, MainActivity.class);
    }

    @Test
    public void envelope_category_pick_returns_the_tapped_group_with_all() throws Exception {
        click(main, R.id.envelops_button);
        EnvelopeListActivity envelopes = next(main, EnvelopeListActivity.class);
        menu(envelopes, R.id.add_new_envelop_action);
        Activity form = next(envelopes, DefineAndRedfineEnvelopeActivity.class);
        pick_category(form, R.id.envelop_category_textView, list -> {
            ExpandableListView categories = category_list(list, ExpandableListView.class);
            // Flat position 2 with the groups collapsed is the Entertainment header; choosing a
            // header and pressing done yields the whole group as ":ALL".
            categories.performItemClick(null, 2, 2);
            menu(list, R.id.done_selecting_subcategory);
        });
        assertEquals("Entertainment:ALL", text(form, R.id.envelop_category_textView));
    }

    @Test
    public void transaction_list_shows_newest_first_coloured_by_type_and_follows_the_spinner() throws Exception {
        // Account Home sits at position 1 of the accounts spinner and has no transactions.
        exec("INSERT INTO account(name, balance) VALUES('Home', '0')");
        // Dates go in as year-month-day without padding; the list shows them zero-padded, as the
        // prefixes below check.
        add(R.id.add_new_expense_button, "10", "2026-1-5");
        add(R.id.add_new_incom_button, "20", "2026-3-1");
        click(main, R.id.transactions_button);
        TransactionListActivity list = next(main, TransactionListActivity.class);
        ListView transactions = (ListView) list.findViewById(R.id.expenses_log_listView);
        List<String> rows = rows(transactions);
        assertEquals(2, rows.size());
        // Rows are newest first by date and begin with the date followed by the amount: 2026-03-01
        // for 20 comes before 2026-01-05 for 10.
        assertTrue(rows.get(0), rows.get(0).startsWith("2026-03-01 20"));
        assertTrue(rows.get(1), rows.get(1).startsWith("2026-01-05 10"));
        TextView first = (TextView) transactions.getAdapter().getView(0, null, transactions).findViewById(R.id.transaction_amount_textView);
        TextView second = (TextView) transactions.getAdapter().getView(1, null, transactions).findViewById(R.id.transaction_amount_textView);
        // The amount's colour follows the type: the income row is green and the expense row is
        // red.
        assertEquals(list.getResources().getColor(R.color.green_color), first.getCurrentTextColor());
        assertEquals(list.getResources().getColor(R.color.red_color), second.getCurrentTextColor());

        // Switching to Home reloads the list in the background; idle lets that finish before the
        // title and row count are read.
        select(list, R.id.accounts_spinner, 1);
        idle();
        assertEquals("Home Transactions", list.getTitle().toString());
        assertEquals(0, transactions.getAdapter().getCount());
    }

    /** Opens the only transaction in edit mode from the account's list. */
    private AddEditTransactionActivity edit_only_transaction(Activity form) throws Exception {
        // The form given is the one whose save opened the list, so the list shows that
        // transaction's account.
        TransactionListActivity list = open_list(form);
        ListView transactions = (ListView) list.findViewById(R.id.expenses_log_listView);
        // Tapping a row opens the form in edit mode for that transaction.
        transactions.performItemClick(null, 0, 0);
        return next(list, AddEditTransactionActivity.class);
    }

    @Test
    public void edit_prefills_the_form_and_corrects_both_balances() throws Exception {
        // Wallet is created so that funds spinner position 1 can move the expense to it.
        exec("INSERT INTO fund(name, balance) VALUES('Wallet', '0')");
        // No category is picked, so the edit form shows "uncategorized"; the stored amount comes
        // back as "30.0".
        AddEditTransactionActivity form = edit_only_transaction(add(R.id.add_new_expense_button, "30", "2026-2-7"));
        assertEquals("Edit Expense", form.getTitle().toString());
        assertEquals("2026-2-7", text(form, R.id.transaction_date_textView));
        assertEquals("30.0", text(form, R.id.transaction_amount_editText));
        assertEquals("uncategorized", text(form, R.id.transaction_category_textView));

        // Amount 30 to 50 and fund Bank to Wallet: Bank gets its 30 back (-30+30=0), Wallet takes
        // -50, and Salary goes -30+30-50=-50.
        type(form, R.id.transaction_amount_editText, "50");
        select(form, R.id.funds_spinner, 1);
        menu(form, R.id.done_editing_transaction);
        assertEquals(0, balance("fund", "Bank"), 0);
        assertEquals(-50, balance("fund", "Wallet"), 0);
        assertEquals(-50, balance("account", "Salary"), 0);
        assertEquals(List.of("Wallet|50.0"), query("SELECT fund||'|'||amount FROM transactions"));

        // A second edit on the same fund, 50 to 20: Wallet goes -50+50-20=-20, and Salary does the
        // same.
        form = edit_only_transaction(form);
        type(form, R.id.transaction_amount_editText, "20");
        menu(form, R.id.done_editing_transaction);
        assertEquals(-20, balance("fund", "Wallet"), 0);
        assertEquals(-20, balance("account", "Salary"), 0);

        form = edit_only_transaction(form);
        // An empty amount in edit mode brings the same alert and leaves the row and the balances
        // as they were.
        type(form, R.id.transaction_amount_editText, "");
        menu(form, R.id.done_editing_transaction);
        assertEquals("Please enter an amount.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(List.of("Wallet|20.0"), query("SELECT fund||'|'||amount FROM transactions"));
        assertEquals(-20, balance("fund", "Wallet"), 0);
    }

    @Test
    public void an_edit_whose_fund_and_account_no_longer_exist_changes_no_balance() {
        // A bare Transaction whose fund and account names match no table row; only its context is
        // set for the balance updates.
        Transaction gone = new Transaction();
        gone.context = app();
        gone.fund = "Closed";
        gone.account = "Closed";
        // With no matching rows the existing Bank fund and Salary account must stay at 0.
        gone.edit_update_fund_balance(10, 20, -1);
        gone.edit_update_account_balance(10, 20, -1);
        assertEquals(0, balance("fund", "Bank"), 0);
        assertEquals(0, balance("account", "Salary"), 0);
    }

    @Test
    public void delete_restores_balances_and_lists_the_account() throws Exception {
        // Home at accounts spinner position 1 gets the income, so the restore can be checked on a
        // non-default account.
        exec("INSERT INTO account(name, balance) VALUES('Home', '0')");
        click(main, R.id.add_new_incom_button);
        AddEditTransactionActivity form = next(main, AddEditTransactionActivity.class);
        select(form, R.id.acccount_name_spinner, 1);
        type(form, R.id.transaction_amount_editText, "70");
        menu(form, R.id.done_adding_transaction);
        assertEquals(70, balance("account", "Home"), 0);

        form = edit_only_transaction(form);
        // Delete first asks for confirmation; the positive button confirms, and idle lets the
        // removal finish.
        menu(form, R.id.delete_transaction);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of(), query("SELECT _id FROM transactions"));
        // Deleting the 70 income takes it back off both the Bank fund and the Home account.
        assertEquals(0, balance("fund", "Bank"), 0);
        assertEquals(0, balance("account", "Home"), 0);
        // After a delete, the list opens for the deleted transaction's account.
        assertEquals("Home Transactions", open_list(form).getTitle().toString());
    }

    /** Opens the expense category list and takes one of its menu items. */
    private DefineAndRedifineCategoryActivity category_screen(int item) throws Exception {
        // The category editor is only reached through an expense form and its category list; item
        // chooses between defining and editing.
        click(main, R.id.add_new_expense_button);
        AddEditTransactionActivity form = next(main, AddEditTransactionActivity.class);
        click(form, R.id.transaction_category_textView);
        CategoryListActivity list = next(form, CategoryListActivity.class);
        menu(list, item);
        return next(list, DefineAndRedifineCategoryActivity.class);
    }

    /** The row-th subcategory row the screen shows (rows it hid stay in the layout). */
    private static LinearLayout subcategory_layout(Activity screen, int row) {
        // Removed rows stay in the layout but hidden; row is counted down only on visible
        // children, because the && skips the decrement for hidden ones.
        LinearLayout rows = (LinearLayout) screen.findViewById(R.id.parent_linearLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // For example, children visible, hidden, visible with row 1: at i=0 row drops to 0
            // without a match, i=1 is skipped, and i=2 matches.
            if (rows.getChildAt(i).getVisibility() == View.VISIBLE && row-- == 0) {
                return (LinearLayout) rows.getChildAt(i);
            }
        }
        // Reached when the layout has fewer visible rows than asked for.
        throw new AssertionError("no row " + row);
    }

    private static EditText subcategory_row(Activity screen, int row) {
        // Child 1 of a row is its text field; child 0 is the control the tests click to remove the
        // row.
        return (EditText) subcategory_layout(screen, row).getChildAt(1);
    }

    /** Opens the category editor and selects a category in its spinner. */
    private DefineAndRedifineCategoryActivity edit_category(String category) throws Exception {
        // Goes through the edit menu item, then selects the category in the editor's spinner.
        return choose(category_screen(R.id.edit_category_action), category);
    }

    /** Lets the editor's category spinner fill, then selects a category in it. */
    private static DefineAndRedifineCategoryActivity choose(DefineAndRedifineCategoryActivity screen, String category) {
        // The spinner is filled by work posted to the main looper, so the looper is advanced
        // before the items are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Spinner categories = (Spinner) screen.findViewById(R.id.main_categories_spinner);
        // The loop does not stop at a match, so if several items are equal the last one is
        // selected.
        for (int i = 0; i < categories.getCount(); i++) {
            if (categories.getItemAtPosition(i).equals(category)) {
                categories.setSelection(i);
            }
        }
        // Lets the selection fill in the name field and the subcategory rows before the screen is
        // returned.
        idle();
        return screen;
    }

    /** The subcategories that a category list shows under a header. */
    private static List<String> children(ExpandableListView categories, String header) {
        // Gathers the children of each group whose header equals the given text exactly; the
        // header test is in the inner loop's condition, so other groups add nothing.
        ExpandableListAdapter adapter = categories.getExpandableListAdapter();
        List<String> children = new java.util.ArrayList<>();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; header.equals(adapter.getGroup(group)) && child < adapter.getChildrenCount(group); child++) {
                children.add(adapter.getChild(group, child).toString());
            }
        }
        return children;
    }

    @Test
    public void categories_that_differ_only_in_case_share_one_header_in_both_category_lists() throws Exception {
        // Two categories whose names differ only in case; each list and the editor must merge them
        // under the header "Pets", keeping Vet before Food.
        exec("INSERT INTO transaction_category(type, category, subcategory, language)"
                + " VALUES('expense', 'Pets', 'Vet', 'en'), ('expense', 'pets', 'Food', 'en')");
        click(main, R.id.add_new_expense_button);
        Activity form = next(main, AddEditTransactionActivity.class);
        click(form, R.id.transaction_category_textView);
        assertEquals(List.of("Vet", "Food"), children(category_list(next(form, CategoryListActivity.class), ExpandableListView.class), "Pets"));

        // The main screen stays open behind the category list, so it can start the envelope path
        // directly.
        click(main, R.id.envelops_button);
        EnvelopeListActivity envelopes = next(main, EnvelopeListActivity.class);
        menu(envelopes, R.id.add_new_envelop_action);
        Activity envelope = next(envelopes, DefineAndRedfineEnvelopeActivity.class);
        click(envelope, R.id.envelop_category_textView);
        assertEquals(List.of("Vet", "Food"), children(category_list(next(envelope, CategoryListActivity.class), ExpandableListView.class), "Pets"));
        // The editor, opened on "Pets", must show both subcategories as its first two visible
        // rows.
        DefineAndRedifineCategoryActivity editor = edit_category("Pets");
        assertEquals(List.of("Vet", "Food"), List.of(subcategory_row(editor, 0).getText().toString(),
                subcategory_row(editor, 1).getText().toString()));
    }

    @Test
    public void define_category_inserts_a_row_per_subcategory_and_needs_one() throws Exception {
        // Defining needs at least one subcategory; with a name and no rows, the save only shows
        // the toast.
        DefineAndRedifineCategoryActivity screen = category_screen(R.id.define_category_action);
        type(screen, R.id.main_category_editText, "Pets");
        menu(screen, R.id.done_adding_category);
        assertEquals("Please enter a subcategory.", ShadowToast.getTextOfLatestToast());

        // Each click adds one empty subcategory row, filled by visible position below.
        click(screen, R.id.add_subcategory_button);
        click(screen, R.id.add_subcategory_button);
        subcategory_row(screen, 0).setText("Food");
        subcategory_row(screen, 1).setText("Vet");
        menu(screen, R.id.done_adding_category);
        // Each subcategory becomes its own row, typed expense with language en and in insertion
        // order.
        assertEquals(List.of("expense|Food|en", "expense|Vet|en"),
                query("SELECT type||'|'||subcategory||'|'||language FROM transaction_category WHERE category = 'Pets' ORDER BY _id"));
        // A successful definition returns to the transaction form.
        next(screen, AddEditTransactionActivity.class);
    }

    @Test
    public void edit_category_renames_changes_adds_removes_and_deletes() throws Exception {
        // Charity starts with Other as its first subcategory.
        DefineAndRedifineCategoryActivity screen = edit_category("Charity");
        assertEquals("Charity", text(screen, R.id.main_category_editText));
        assertEquals("Other", subcategory_row(screen, 0).getText().toString());

        // A rename, a change and an addition in one save; no row keeps the old name Charity.
        type(screen, R.id.main_category_editText, "Giving");
        subcategory_row(screen, 0).setText("Mosque");
        click(screen, R.id.add_subcategory_button);
        subcategory_row(screen, 1).setText("School");
        menu(screen, R.id.done_adding_category);
        assertEquals(List.of("Mosque", "School"),
                query("SELECT subcategory FROM transaction_category WHERE category = 'Giving' AND language = 'en' ORDER BY _id"));
        assertEquals(List.of(), query("SELECT _id FROM transaction_category WHERE category = 'Charity'"));

        screen = edit_category("Giving");
        // Clicking child 0 of the second visible row removes School, so only Mosque is saved.
        subcategory_layout(screen, 1).getChildAt(0).performClick();
        menu(screen, R.id.done_adding_category);
        assertEquals(List.of("Mosque"), query("SELECT subcategory FROM transaction_category WHERE category = 'Giving'"));

        screen = edit_category("Giving");
        // A pause and resume followed by a fresh selection must still leave exactly one visible
        // row, with no duplicates.
        getInstrumentation().callActivityOnPause(screen);
        getInstrumentation().callActivityOnResume(screen);
        choose(screen, "Giving");
        assertEquals(1, visible_rows(screen));
        // Rows after these steps: Mosque and two new ones; Zakat fills the third, the empty second
        // is removed, one more is added and then removed, leaving Mosque and Zakat.
        click(screen, R.id.add_subcategory_button);
        click(screen, R.id.add_subcategory_button);
        subcategory_row(screen, 2).setText("Zakat");
        subcategory_layout(screen, 1).getChildAt(0).performClick();
        click(screen, R.id.add_subcategory_button);
        subcategory_layout(screen, 2).getChildAt(0).performClick();
        assertEquals(List.of("Mosque", "Zakat"), List.of(subcategory_row(screen, 0).getText().toString(),
                subcategory_row(screen, 1).getText().toString()));
        assertEquals(2, visible_rows(screen));
        // Menu item id 1 asks for confirmation; confirming removes every row of Giving.
        menu(screen, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of(), query("SELECT _id FROM transaction_category WHERE category = 'Giving'"));

        // With no English expense categories left, the editor shows the empty-list toast and a
        // blank name, and a new category can still be defined.
        exec("DELETE FROM transaction_category WHERE type = 'expense' AND language = 'en'");
        screen = edit_category("Giving");
        assertEquals("Your category list is empty!", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.main_category_editText));
        type(screen, R.id.main_category_editText, "Pets");
        click(screen, R.id.add_subcategory_button);
        subcategory_row(screen, 0).setText("Vet");
        menu(screen, R.id.done_adding_category);
        assertEquals(List.of("Pets|Vet"), query("SELECT category||'|'||subcategory FROM transaction_category WHERE type = 'expense' AND language = 'en'"));
    }

    /**
     * Counts only visible rows, because removed rows stay in the layout but hidden.
     */
    private static int visible_rows(Activity screen) {
        LinearLayout rows = (LinearLayout) screen.findViewById(R.id.parent_linearLayout);
        int visible = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            visible += rows.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return visible;
    }
}

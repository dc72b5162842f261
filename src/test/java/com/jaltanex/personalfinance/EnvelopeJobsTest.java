/*
 * Covers budget envelopes reached from the main screen. It checks form validation, the list's
 * remaining, spent, budget and percentage figures for the current period, editing and deleting
 * through a long press, and the transaction list behind an envelope. The @Before seeds a second
 * account and three Food expenses, which fixes the sums. This month Salary spent 30 on Groceries
 * and Home spent 20 on Restaurant. Last month's 99 falls outside every period.
 */
package com.jaltanex.personalfinance;

import static com.jaltanex.personalfinance.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltanex.utility.MyDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Budget envelopes, from the main screen's envelopes button. */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeJobsTest {
    /**
     * Read once per test object, so expense dates and expected start_date strings use the same
     * 1-based month.
     */
    private final Calendar today = Calendar.getInstance();
    private final int year = today.get(Calendar.YEAR);
    private final int month = today.get(Calendar.MONTH) + 1;
    private Activity main;

    /**
     * Each seeded expense is in the Bank fund under Food, with amount and date as text and the
     * other columns left unset.
     */
    private void expense(String account, String subcategory, String amount, long date) {
        exec("INSERT INTO transactions(fund, account, amount, category, subcategory, type, entered_date)"
                + " VALUES('Bank', ?, ?, 'Food', ?, 'expense', ?)", account, amount, subcategory, String.valueOf(date));
    }

    /** Food expenses: two in this month's period (one per account), one the month before, which no period counts. */
    @Before
    public void start_app() throws Exception {
        main = launch();
        exec("INSERT INTO account(name, balance) VALUES('Home', '0')");
        // Midnight of today, inside the current month's period.
        long now = MyDate.get_epoch_time(year, month, today.get(Calendar.DAY_OF_MONTH));
        expense("Salary", "Groceries", "30", now);
        expense("Home", "Restaurant", "20", now);
        // In January, month - 1 is 0, which get_epoch_time reads leniently as December of the year
        // before, so this expense still lands one month back.
        expense("Salary", "Groceries", "99", MyDate.get_epoch_time(year, month - 1, 15));
    }

    private EnvelopeListActivity envelopes() throws Exception {
        click(main, R.id.envelops_button);
        return next(main, EnvelopeListActivity.class);
    }

    private static ListView list(Activity envelopes) {
        return (ListView) envelopes.findViewById(R.id.envelop_list);
    }

    /**
     * Calls the list's long-click listener directly with a freshly built row view, passing the
     * position as the id too.
     */
    private static void long_press(Activity envelopes, int position) {
        ListView list = list(envelopes);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * The form reports its validation errors as the latest alert dialog's message.
     */
    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void define_envelope_checks_its_fields_then_lists_what_the_period_spent() throws Exception {
        EnvelopeListActivity envelopes = envelopes();
        menu(envelopes, R.id.add_new_envelop_action);
        DefineAndRedfineEnvelopeActivity form = next(envelopes, DefineAndRedfineEnvelopeActivity.class);
        // Saving the empty form reports the missing category first; the amount checks follow one
        // at a time.
        menu(form, R.id.done_define_redefine_envelope);
        assertEquals("Please select a category.", alert());
        pick_category(form, R.id.envelop_category_textView, list -> {
            // Group position 4 is Food here. Tapping a group picks it as the main category, which
            // the field then shows as "Food:ALL".
            category_list(list, ExpandableListView.class).performItemClick(null, 4, 4);
            assertEquals("You selected Food as the main category", ShadowToast.getTextOfLatestToast());
            menu(list, R.id.done_selecting_subcategory);
        });
        assertEquals("Food:ALL", text(form, R.id.envelop_category_textView));
        menu(form, R.id.done_define_redefine_envelope);
        assertEquals("Please enter an amount.", alert());
        type(form, R.id.envelop_amount_editText, "0");
        menu(form, R.id.done_define_redefine_envelope);
        assertEquals("Please enter a number above zero.", alert());
        // "." gets the same message as "0", so anything not parsing to above zero is refused.
        type(form, R.id.envelop_amount_editText, ".");
        menu(form, R.id.done_define_redefine_envelope);
        assertEquals("Please enter a number above zero.", alert());

        pick_date(form, R.id.envelop_starting_period_textView, year + "-" + month + "-1");
        type(form, R.id.envelop_amount_editText, "200");
        menu(form, R.id.done_define_redefine_envelope);
        // With the account spinner left alone, the envelope is stored for "Apply To All".
        // start_date keeps only month and day, e.g. "3-1", and the amount is stored as "200.0".
        assertEquals(List.of("Apply To All|Food|ALL|" + month + "-1|200.0"),
                query("SELECT account||'|'||category||'|'||subcategory||'|'||start_date||'|'||amount FROM envelope"));

        exec("INSERT INTO envelope(account, category, subcategory, start_date, amount) VALUES('Salary', 'Food', 'Groceries', '1-1', '10')");
        envelopes = next(form, EnvelopeListActivity.class);
        // Rows read remaining, spent, budget and percentage. Apply To All counts both accounts: 30
        // + 20 = 50 spent, 200 - 50 = 150 left, 50/200 = 25.0%. Salary Groceries counts only its
        // own 30: 10 - 30 = -20 left, 30/10 = 300.0%.
        assertEquals(List.of("Apply To All Food:ALL 150 50 /200 25.0%", "Salary Food:Groceries -20 30 /10 300.0%"),
                rows(list(envelopes)));
        TextView remaining = (TextView) list(envelopes).getAdapter().getView(1, null, list(envelopes))
                .findViewById(R.id.envelop_list_remaining_amount_textView);
        // A negative remaining amount is drawn in red_color.
        assertEquals(envelopes.getResources().getColor(R.color.red_color), remaining.getCurrentTextColor());
    }

    @Test
    public void long_press_edits_then_deletes_an_envelope() throws Exception {
        exec("INSERT INTO envelope(account, category, subcategory, start_date, amount) VALUES('Salary', 'Food', 'Groceries', '1-1', '10')");
        EnvelopeListActivity envelopes = envelopes();
        long_press(envelopes, 0);
        // The long-press dialog's negative button opens the edit form, and the positive button
        // deletes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        DefineAndRedfineEnvelopeActivity form = next(envelopes, DefineAndRedfineEnvelopeActivity.class);
        assertEquals("Salary", ((Spinner) form.findViewById(R.id.envelop_account_spinner)).getSelectedItem());
        assertEquals("Food:Groceries", text(form, R.id.envelop_category_textView));
        assertEquals("10.0", text(form, R.id.envelop_amount_editText));
        type(form, R.id.envelop_amount_editText, "25");
        menu(form, R.id.done_define_redefine_envelope);
        // The envelope keeps _id 1, so saving the form updates it in place.
        assertEquals(List.of("1|Salary|25.0"), query("SELECT _id||'|'||account||'|'||amount FROM envelope"));

        envelopes = next(form, EnvelopeListActivity.class);
        long_press(envelopes, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Envelope deleted.", ShadowToast.getTextOfLatestToast());
        // Advancing the main looper one second runs any delayed work posted by the delete before
        // the table and the list are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(), query("SELECT _id FROM envelope"));
        assertEquals(0, list(envelopes).getAdapter().getCount());
    }

    @Test
    public void tapping_an_envelope_lists_its_transactions_of_the_period() throws Exception {
        exec("INSERT INTO envelope(account, category, subcategory, start_date, amount) VALUES('Apply To All', 'Food', 'ALL', '1-1', '100')");
        EnvelopeListActivity envelopes = envelopes();
        // The tapped envelope opens a transaction list of this period's Food expenses from both
        // accounts, leaving out last month's 99.
        list(envelopes).performItemClick(null, 0, 0);
        TransactionListActivity transactions = next(envelopes, TransactionListActivity.class);
        assertEquals("Transactions Envelope", transactions.getTitle().toString());
        List<String> rows = rows((ListView) transactions.findViewById(R.id.expenses_log_listView));
        assertEquals(2, rows.size());
        // Only a substring is checked, since each row holds other texts besides amount and
        // category.
        assertEquals(List.of(true, true), List.of(rows.get(0).contains(" 30 Food:Groceries"), rows.get(1).contains(" 20 Food:Restaurant")));
    }
}

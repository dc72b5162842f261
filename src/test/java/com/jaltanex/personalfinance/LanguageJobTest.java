/*
 * Switches the app's language through the settings screen and follows the restart into Arabic and
 * back. It checks the seeded Arabic categories, toasts and titles, digits converted by
 * ArabicNumbers, the defaults of the transaction and holder forms, the envelope percentage and a
 * confirm dialog. After switching back, the transaction added in Arabic still counts in the
 * English balance.
 */
package com.jaltanex.personalfinance;

import static com.jaltanex.personalfinance.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.Menu;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** Switching the language in the settings restarts the app in Arabic, and back. */
@RunWith(RobolectricTestRunner.class)
public class LanguageJobTest {

    /** Main menu settings, then a tap on the "en" checkbox; returns the screen the restart opens. */
    private static Activity switch_language(Activity main) throws Exception {
        menu(main, R.id.main_menu_settings);
        AppSettingsActivity settings = next(main, AppSettingsActivity.class);
        CheckBoxPreference en = (CheckBoxPreference) settings.getPreferenceManager().findPreference("en");
        // Flips the checkbox the way a tap does: the change listener is called first, and the new
        // value is kept only when it returns true.
        boolean checked = !en.isChecked();
        if (en.getOnPreferenceChangeListener().onPreferenceChange(en, checked)) {
            en.setChecked(checked);
        }
        // Two seconds of main-looper time let the delayed restart announced by the toast start its
        // activity from the settings screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return start(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void unchecking_en_restarts_in_arabic_and_checking_it_brings_english_back() throws Exception {
        Activity main = switch_language(launch());
        // The Arabic subcategories of one category, in _id order.
        assertEquals(java.util.List.of("نسبة التحمل", "عيادة أسنان", "عيادة النظر", "تامين صحي", "علاج", "مكملات غذائية",
                "وصفة طبية/أدوية", "أخرى"), query("SELECT subcategory FROM transaction_category WHERE category = 'الرعاية الصحية' ORDER BY _id"));
        assertEquals("تم تفعيل اللغة العربية!\nسوف يم إعادة تشغيل التطبيق تلقائيا بعد 2 ثوان ...", ShadowToast.getTextOfLatestToast());
        assertEquals("المالية الشخصية", main.getTitle().toString());
        // The balance digit is shown in Arabic-Indic form, while the stored fund name "Bank" is
        // left as it is.
        assertEquals("Bank (صندوق) ٠", rows((ListView) main.findViewById(R.id.funds_listView)).get(0));

        click(main, R.id.add_new_expense_button);
        AddEditTransactionActivity form = next(main, AddEditTransactionActivity.class);
        assertEquals("إضافة مصروف جديد", form.getTitle().toString());
        assertEquals("نقدي", ((Spinner) form.findViewById(R.id.payment_method_spinner)).getSelectedItem());
        assertEquals("سمح بها", ((Spinner) form.findViewById(R.id.transaction_status_spinner)).getSelectedItem());
        Calendar today = Calendar.getInstance();
        // Today's date is built unpadded as "y-m-d", then converted, to match the form's date
        // field.
        String date = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH);
        assertEquals(com.jaltanex.utility.ArabicNumbers.convert(date), text(form, R.id.transaction_date_textView));
        pick_category(form, R.id.transaction_category_textView, Screens::pick_first_subcategory);
        type(form, R.id.transaction_amount_editText, "5");
        menu(form, R.id.done_adding_transaction);
        // Category, subcategory and payment method are stored in their Arabic text, and the amount
        // as "5.0".
        assertEquals(java.util.List.of("أخرى|أخرى|نقدي|5.0"),
                query("SELECT category||'|'||subcategory||'|'||payment_method||'|'||amount FROM transactions"));

        menu(main, R.id.main_menu_manage_accounts);
        MoneyHolderListActivity accounts = next(main, MoneyHolderListActivity.class);
        menu(accounts, R.id.add_new_money_holder);
        AddEditMoneyHolderActivity holder = next(accounts, AddEditMoneyHolderActivity.class);
        assertEquals("الريال السعودي", ((Spinner) holder.findViewById(R.id.currency_spinner)).getSelectedItem());

        // An envelope of 8 against the 5 just spent: 5/8 = 62.5%, shown with Arabic-Indic digits
        // and separator.
        exec("INSERT INTO envelope(account, category, subcategory, start_date, amount) VALUES('تطبيق على الكل', 'أخرى', 'ALL', '1-1', '8')");
        click(main, R.id.envelops_button);
        EnvelopeListActivity envelopes = next(main, EnvelopeListActivity.class);
        ListView envelope_list = (ListView) envelopes.findViewById(R.id.envelop_list);
        assertEquals("٦٢.٥%", text(envelope_list.getAdapter().getView(0, null, envelope_list), R.id.progress_persentage_textView));
        envelope_list.performItemClick(null, 0, 0);
        TransactionListActivity transactions = next(envelopes, TransactionListActivity.class);
        assertEquals(1, ((ListView) transactions.findViewById(R.id.expenses_log_listView)).getAdapter().getCount());
        menu(envelopes, R.id.add_new_envelop_action);
        DefineAndRedfineEnvelopeActivity envelope = next(envelopes, DefineAndRedfineEnvelopeActivity.class);
        click(envelope, R.id.envelop_category_textView);
        // Tapping group 0 picks it as the main category, and the confirming toast is in Arabic.
        category_list(next(envelope, CategoryListActivity.class), ExpandableListView.class).performItemClick(null, 0, 0);
        assertEquals("اخترت أخرى فئة رئيسية", ShadowToast.getTextOfLatestToast());

        // A second fund is added so that the delete item is offered. The confirm message is Arabic
        // except for the word "Fund".
        exec("INSERT INTO fund(name, balance) VALUES('Wallet', '0')");
        menu(main, R.id.main_menu_manage_money_funds);
        MoneyHolderListActivity funds = next(main, MoneyHolderListActivity.class);
        menu(edit(funds, 1), Menu.FIRST);
        assertEquals("هل تريد حذف هذا Fund؟", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        main = switch_language(main);
        assertEquals("Personal Finance", main.getTitle().toString());
        // Back in English, the Bank fund shows the 5 spent in Arabic as -5.
        assertEquals("Bank (Fund) -5", rows((ListView) main.findViewById(R.id.funds_listView)).get(0));
    }
}

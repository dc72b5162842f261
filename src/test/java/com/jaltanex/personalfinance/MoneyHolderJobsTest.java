/*
 * Covers the funds and accounts lists and the add and edit form behind them, starting from the
 * seeded Bank fund and Salary account. The same list screen serves both kinds, chosen by the
 * main-menu item that opens it. Tests check titles and names, stored rows, the initial-balance
 * transaction, renames carried into transactions, and deletion offered only when more than one
 * holder exists.
 */
package com.jaltanex.personalfinance;

import static com.jaltanex.personalfinance.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Menu;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Funds and accounts, from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class MoneyHolderJobsTest {
    private Activity main;

    @Before
    public void start_app() throws Exception {
        main = launch();
    }

    private MoneyHolderListActivity list(int item) throws Exception {
        menu(main, item);
        return next(main, MoneyHolderListActivity.class);
    }

    private static List<String> names(Activity list) {
        return rows((ListView) list.findViewById(R.id.general_purpose_listView));
    }

    /**
     * Builds the form's options menu into a RoboMenu, so its items can be looked up without being
     * clicked.
     */
    private static Menu options(Activity form) {
        RoboMenu menu = new RoboMenu(form);
        form.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void lists_funds_and_accounts_by_name() throws Exception {
        MoneyHolderListActivity funds = list(R.id.main_menu_manage_money_funds);
        assertEquals("Funds", funds.getTitle().toString());
        assertEquals(List.of("Bank"), names(funds));
        MoneyHolderListActivity accounts = list(R.id.main_menu_manage_accounts);
        assertEquals("Accounts", accounts.getTitle().toString());
        assertEquals(List.of("Salary"), names(accounts));
    }

    @Test
    public void add_fund_stores_it_with_its_initial_balance_and_refuses_an_empty_name() throws Exception {
        MoneyHolderListActivity funds = list(R.id.main_menu_manage_money_funds);
        menu(funds, R.id.add_new_money_holder);
        AddEditMoneyHolderActivity form = next(funds, AddEditMoneyHolderActivity.class);
        // An empty name gives the "Account name cannot be empty" message even on the fund form,
        // and no row is added.
        menu(form, R.id.done_adding_editing_fund);
        assertEquals("Account name cannot be empty", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(List.of("Bank"), query("SELECT name FROM fund"));

        type(form, R.id.account_name, "Wallet");
        type(form, R.id.account_description, "cash at hand");
        // Position 17 is stored as "U.S. Dollar:USD", the shown name and the code joined by a
        // colon.
        select(form, R.id.currency_spinner, 17);
        type(form, R.id.initial_balance, "100");
        menu(form, R.id.done_adding_editing_fund);
        assertEquals(List.of("Wallet|cash at hand|U.S. Dollar:USD|100"),
                query("SELECT name||'|'||description||'|'||currency||'|'||balance FROM fund WHERE name = 'Wallet'"));
        // A new holder's initial balance is also written as an income transaction with subcategory
        // "Initial Balance", carrying the holder's name in the account column even for a fund.
        assertEquals(List.of("Wallet|100|income|Initial Balance"),
                query("SELECT account||'|'||amount||'|'||type||'|'||subcategory FROM transactions"));
        assertEquals(List.of("Bank", "Wallet"), names(next(form, MoneyHolderListActivity.class)));

        // A fresh launch lists Wallet second, with its balance of 100.
        main = launch();
        assertEquals("Wallet (Fund) 100", rows((ListView) main.findViewById(R.id.funds_listView)).get(1));
    }

    @Test
    public void rename_account_updates_it_by_id_and_every_transaction_follows() throws Exception {
        // Sets a currency so the form has to select "Euro:EUR" from the stored value.
        exec("UPDATE account SET currency = 'Euro:EUR'");
        exec("INSERT INTO transactions(fund, account, amount, type, entered_date) VALUES('Bank', 'Salary', '5', 'expense', '1')");
        AddEditMoneyHolderActivity form = edit(list(R.id.main_menu_manage_accounts), 0);
        assertEquals("Salary", text(form, R.id.account_name));
        // The stored balance "0" is shown as "0.0".
        assertEquals("0.0", text(form, R.id.initial_balance));
        assertEquals("Euro:EUR", ((android.widget.Spinner) form.findViewById(R.id.currency_spinner)).getSelectedItem());

        type(form, R.id.account_name, "Wages");
        type(form, R.id.account_description, "monthly pay");
        type(form, R.id.initial_balance, "12.5");
        // The account form saves through done_adding_editing_account, while the fund form uses
        // done_adding_editing_fund.
        menu(form, R.id.done_adding_editing_account);
        // _id stays 1, so the edit updates the row, and the typed 12.5 replaces the balance.
        assertEquals(List.of("1|Wages|monthly pay|Euro:EUR|12.5"),
                query("SELECT _id||'|'||name||'|'||description||'|'||currency||'|'||balance FROM account"));
        // The existing transaction's account column follows the rename.
        assertEquals(List.of("Wages"), query("SELECT account FROM transactions"));
        assertEquals(List.of("Wages"), names(next(form, MoneyHolderListActivity.class)));
    }

    @Test
    public void delete_is_offered_only_above_one_holder_and_removes_it() throws Exception {
        MoneyHolderListActivity funds = list(R.id.main_menu_manage_money_funds);
        // With Bank as the only fund, the form's menu has no Menu.FIRST delete item.
        assertNull(options(edit(funds, 0)).findItem(Menu.FIRST));

        exec("INSERT INTO fund(name, balance) VALUES('Wallet', '0')");
        funds = list(R.id.main_menu_manage_money_funds);
        AddEditMoneyHolderActivity form = edit(funds, 1);
        assertNotNull(options(form).findItem(Menu.FIRST));
        menu(form, Menu.FIRST);
        assertEquals("Do you want to delete this Fund?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirming removes Wallet from the table and from the reopened list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("Bank"), query("SELECT name FROM fund"));
        assertEquals(List.of("Bank"), names(next(form, MoneyHolderListActivity.class)));
    }
}

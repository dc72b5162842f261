/*
 * Launches the app through its launcher intent on a fresh database and checks what the first start
 * sets up. It looks at the fund and account rows on the main screen, the ad view in its layout,
 * category rows in both languages and the stored payment methods.
 */
package com.jaltanex.personalfinance;

import static com.jaltanex.personalfinance.Screens.launch;
import static com.jaltanex.personalfinance.Screens.query;
import static com.jaltanex.personalfinance.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app started from its launcher intent. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void start_creates_the_database_and_lists_funds_and_accounts() throws Exception {
        Activity main = launch();
        assertTrue(main instanceof MainActivity);

        // Each row is its texts joined by spaces, so "Bank (Fund) 0" is the name, the bracketed
        // label and the balance.
        List<String> rows = rows((ListView) main.findViewById(R.id.funds_listView));
        for (String row : rows) {
            System.out.println("main screen: " + row);
        }
        assertEquals(List.of("Bank (Fund) 0", "Salary (Account) 0"), rows);

        LinearLayout ad_layout = (LinearLayout) main.findViewById(R.id.ad_view_linearLayout);
        assertTrue(ad_layout.getChildAt(0) instanceof AdView);

        // DISTINCT keeps this to one entry per language, whatever the number of category rows each
        // language has.
        assertEquals(List.of("ar", "en"), query("SELECT DISTINCT language FROM transaction_category ORDER BY language"));
        // The payment methods sit in a single preference row as one comma-joined value.
        assertEquals(List.of("Cash,Check,Credit Card,Debit,Electronic Transfer"),
                query("SELECT value FROM preference WHERE name = 'PAYMENT_METHODS'"));
    }
}

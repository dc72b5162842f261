/*
 * Holds two checks outside the main flows. The first: CategorizeMoneyActivity resolves from the
 * manifest and toasts the name of the Fund passed as its "object" extra. The second: a database
 * built by hand without a language column is upgraded when the app first opens it.
 */
package com.jaltanex.personalfinance;

import static com.jaltanex.personalfinance.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.jaltanex.database.SQLiteHelper;
import com.jaltanex.parent_and_children.Fund;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The categorize-money screen the manifest registers, and the upgrade of a version-1 database. */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

    @Test
    public void categorize_money_is_registered_and_shows_the_fund_name() throws Exception {
        Fund fund = new Fund();
        fund.name = "Bank";
        Intent intent = new Intent(app(), CategorizeMoneyActivity.class).putExtra("object", fund);
        // resolveActivity gives null when no declared activity matches the intent.
        assertNotNull(app().getPackageManager().resolveActivity(intent, 0));
        start(intent);
        assertEquals("Bank", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a_version_1_database_is_upgraded_when_the_app_opens_it() throws Exception {
        // The file is created at the app's database path before any launch, so the app's helper
        // finds an existing database marked version 1.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath(SQLiteHelper.DATABASE_NAME), null);
        db.execSQL("CREATE TABLE transactions (_id INTEGER PRIMARY KEY,fund TEXT,account TEXT,amount TEXT,category TEXT,"
                + "subcategory TEXT,type TEXT,payment_method TEXT,description TEXT,entered_date TEXT,modified_date TEXT,"
                + "reference_number TEXT,status TEXT,property TEXT,property2 TEXT)");
        db.execSQL("CREATE TABLE transaction_category (_id INTEGER PRIMARY KEY,type TEXT,category TEXT,subcategory TEXT)");
        db.execSQL("CREATE TABLE preference (_id INTEGER PRIMARY KEY,name TEXT,value TEXT,modified_date TEXT)");
        db.execSQL("CREATE TABLE envelope (_id INTEGER PRIMARY KEY,account TEXT,category TEXT,subcategory TEXT,"
                + "start_date TEXT,amount TEXT,alert TEXT,description TEXT)");
        db.execSQL("CREATE TABLE fund (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,currency TEXT,balance TEXT)");
        db.execSQL("CREATE TABLE account (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,currency TEXT,balance TEXT)");
        // Salary's subcategory is NULL, which the check reads through IFNULL as empty.
        db.execSQL("INSERT INTO transaction_category(type, category, subcategory) VALUES('expense', 'Food', 'Snack'), ('income', 'Salary', NULL)");
        db.execSQL("INSERT INTO fund(name, balance) VALUES('Bank', '0')");
        db.execSQL("INSERT INTO account(name, balance) VALUES('Salary', '0')");
        db.setVersion(1);
        db.close();

        launch();
        // After the upgrade the existing rows are tagged "en" in their old order, and a "Return of
        // Money Lent" income category is added after them.
        assertEquals(List.of("Food|Snack|en", "Salary||en", "Return of Money Lent||en"),
                query("SELECT category||'|'||IFNULL(subcategory, '')||'|'||language FROM transaction_category WHERE language = 'en' ORDER BY _id"));
        // The upgrade adds 72 Arabic expense rows and five Arabic income categories.
        assertEquals(List.of("72"), query("SELECT COUNT(*) FROM transaction_category WHERE language = 'ar' AND type = 'expense'"));
        assertEquals(List.of("راتب", "توفير", "عمل إضافي", "تحويل بنكي", "إستعادة أموال مقترضة"),
                query("SELECT category FROM transaction_category WHERE language = 'ar' AND type = 'income' ORDER BY _id"));
        // The old preference table was empty, so after the upgrade it holds just the two Arabic
        // rows.
        assertEquals(List.of("PAYMENT_METHODS_AR", "TRANSACTION_STATUS_AR"), query("SELECT name FROM preference ORDER BY _id"));
    }
}

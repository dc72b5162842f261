package com.jaltanex.personalfinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import com.google.android.gms.ads.AdView;
import com.jaltanex.database.SQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 1: the app started from its launcher intent, as a user starts it. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the activity the launcher intent names. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(main, intent).setup().get();
    }

    /** The rows of a list as the screen shows them: the texts of each row, joined by spaces. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = texts(group.getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() > 0 ? " " : "").append(child);
                }
            }
        }
        return text.toString();
    }

    @Test
    public void start_creates_the_database_and_lists_funds_and_accounts() throws Exception {
        Activity main = launch();
        assertTrue(main instanceof MainActivity);

        List<String> rows = rows((ListView) main.findViewById(R.id.funds_listView));
        for (String row : rows) {
            System.out.println("main screen: " + row);
        }
        assertEquals(List.of("Bank (Fund) 0", "Salary (Account) 0"), rows);

        LinearLayout ad_layout = (LinearLayout) main.findViewById(R.id.ad_view_linearLayout);
        assertTrue(ad_layout.getChildAt(0) instanceof AdView);

        SQLiteDatabase db = new SQLiteHelper(main).getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT language, COUNT(*) FROM transaction_category GROUP BY language ORDER BY language", null);
        cur.moveToFirst();
        assertEquals("ar", cur.getString(0));
        cur.moveToNext();
        assertEquals("en", cur.getString(0));
        cur.close();
        assertEquals(6, db.rawQuery("SELECT * FROM preference", null).getCount());
    }
}

package com.jaltanex.personalfinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltanex.database.SQLiteHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Test helpers: walking the app's screens as a user does, and reading what they show and store. */
class Screens {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the launcher intent names. */
    static Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that the given one started last, checking that it is the expected one. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return screen.cast(start(intent));
    }

    /** Clicks a menu item of the activity, as the action bar does. */
    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a name in the list and opens the edit form it starts. */
    static AddEditMoneyHolderActivity edit(Activity list, int position) throws Exception {
        ((ListView) list.findViewById(R.id.general_purpose_listView)).performItemClick(null, position, position);
        return next(list, AddEditMoneyHolderActivity.class);
    }

    /** The category list screen's list view, which the transaction adds to its layout. */
    static <T> T category_list(Activity list, Class<T> type) {
        return type.cast(((LinearLayout) list.findViewById(R.id.category_linearLayout)).getChildAt(0));
    }

    /** Picks a category on the category list screen and hands its result back to the form. */
    static void pick_category(Activity form, int text_view, Consumer<CategoryListActivity> pick) throws Exception {
        click(form, text_view);
        Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
        CategoryListActivity list = next(form, CategoryListActivity.class);
        pick.accept(list);
        assertTrue(list.isFinishing());
        shadowOf(form).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    static void pick_first_subcategory(CategoryListActivity list) {
        ExpandableListView categories = category_list(list, ExpandableListView.class);
        categories.expandGroup(0);
        categories.performItemClick(null, 1, 0);
    }

    /** Sets a date ("y-m-d") through the date picker that tapping the view opens. */
    static void pick_date(Activity form, int view, String date) {
        click(form, view);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] part = date.split("-");
        picker.updateDate(Integer.parseInt(part[0]), Integer.parseInt(part[1]) - 1, Integer.parseInt(part[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of a list as the screen shows them: each row's texts joined by spaces. */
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
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = texts(group.getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() > 0 ? " " : "").append(child);
                }
            }
        }
        return text.toString();
    }

    /** One column of the rows a query gives, in order. */
    static List<String> query(String sql, String... args) {
        SQLiteDatabase db = new SQLiteHelper(app()).getReadableDatabase();
        List<String> values = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

    static void exec(String sql, Object... args) {
        new SQLiteHelper(app()).getWritableDatabase().execSQL(sql, args);
    }

    static double balance(String table, String name) {
        return Double.parseDouble(query("SELECT balance FROM " + table + " WHERE name = ?", name).get(0));
    }
}

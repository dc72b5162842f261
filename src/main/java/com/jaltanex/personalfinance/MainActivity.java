/*
 * Runs the app's home screen. It applies the stored language before any layout or string is
 * loaded, seeds first-run preferences, lists all funds and accounts, and opens the screens for
 * expenses, incomes, transfers, transactions and envelopes. On each start, when a network is up,
 * it may ask a web service for the latest version and banner ad unit. The reply comes back through
 * processFinish(Helper), which writes preferences that later starts read to pick the ad unit or
 * show the update notice. CSV export and import share one progress dialog, which
 * processFinish(String) closes before showing a toast.
 */
package com.jaltanex.personalfinance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jaltanex.adapters.ListViewAdapter;
import com.jaltanex.asynctask.AsyncResponse;
import com.jaltanex.asynctask.CheckForUpdateTask;
import com.jaltanex.asynctask.ExportCSVTask;
import com.jaltanex.asynctask.ImportCSVTask;
import com.jaltanex.database.DatabaseDAO;
import com.jaltanex.parent_and_children.Account;
import com.jaltanex.parent_and_children.Expense;
import com.jaltanex.parent_and_children.Fund;
import com.jaltanex.parent_and_children.Income;
import com.jaltanex.parent_and_children.MoneyHolder;
import com.jaltanex.parent_and_children.Transfer;
import com.jaltanex.utility.Helper;
import com.jaltanex.utility.MyDate;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends ActionBarActivity implements AsyncResponse {
	/**
	 * Set by check_internet_connection on every onStart; only when it is true is the server
	 * consulted.
	 */
	boolean internet = false;
	private String current_version_name = "";
	private String current_ad_unit = "";
	private String preference_version_name = "";
	private String preference_date = "";
	private String server_version_name = "";
	private String server_mandatory_update = "";
	private String server_ad_unit = "";
	/**
	 * Base address of the settings service; check_server appends "package=" and this app's package
	 * name to it.
	 */
	private String uri = "http://app-updates.example/web_services/android_app_version.php?";
	private String uri_filled = "";
	private String app_package = "";
	/**
	 * Whole days that must pass since the stored "date" before the server is asked again.
	 */
	private int number_of_days_to_check = 3;
	
	/**
	 * Public and static, so it can be read outside this activity; it is assigned first thing in
	 * onCreate, before anything reads it.
	 */
	public static SharedPreferences preferences;
	private DatabaseDAO data_source;
	private ListViewAdapter listview_adapter;
	private Button add_new_expense, add_new_income, transactions_button,
			envelops_button, transfer_button;

	private ListView money_holder_listview;

	/**
	 * Either "en" or "ar", chosen by check_localization from the "en" preference.
	 */
	public static String lang_value = "";
	private Locale locale;
	private Configuration config;

	private AdView adView;
	private AdRequest adRequest;
	private LinearLayout layout;
	private ProgressDialog progress_dialog;
	private ArrayList<String> accounts_name_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Preferences, the "en" flag and the locale are set before super.onCreate and
		// setContentView, so the title and the inflated layout already use the chosen language.
		// The flag is written back so that its default of true is stored on first run.
		preferences = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
		boolean defaultValue = true;
		boolean en = preferences.getBoolean("en", defaultValue);
		preferences.edit().putBoolean("en", en).commit();
		check_localization();
		String str = getResources().getString(R.string.app_name);
		
		setTitle(str);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		
		
		// Must run before onStart, which parses the stored "date" as a long; on first run this is
		// where that value is written.
		app_preferences();
		app_package = getApplicationContext().getPackageName();
		
		data_source = new DatabaseDAO(MainActivity.this);

		// Views are looked up first because set_listeners and create_ad_view use them.
		my_find_view_by_id();
		set_listeners();
		create_ad_view();
	}

	@Override
	protected void onStart() {
		super.onStart();
		

		check_internet_connection();
		if (internet){
			check_server_for_app_settings();
		}
		// A unit sent by the server is used only while "unit_changed" is "y", and only if the
		// stored unit is not empty. Otherwise the unit from resources is used.
		if (preferences.getString("unit_changed", "n").equalsIgnoreCase("y")) {
			current_ad_unit = preferences.getString("unit", "");
			if (!current_ad_unit.equalsIgnoreCase("")){
				adView.setAdUnitId(current_ad_unit);
			}
			
		} else {
			current_ad_unit = MainActivity.this.getResources().getString(
					R.string.banner_ad_unit_id);
			adView.setAdUnitId(current_ad_unit);
		}
		
		adView.loadAd(adRequest);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The new banner takes the old one's place, so onStart loads the one that shows.
		layout.removeView(adView);
		adView.destroy();
		create_ad_view();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
		// The list is rebuilt on each resume, so funds and accounts changed in other screens show
		// on return.
		populate_money_holder_list();
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		// An empty Fund or Account travels as the "object" extra only to tell
		// MoneyHolderListActivity which kind to list.
		case R.id.main_menu_manage_money_funds:
			Intent my_intent = new Intent(MainActivity.this,
					MoneyHolderListActivity.class);
			Fund f = new Fund();
			my_intent.putExtra("object", f);
			startActivity(my_intent);
			break;
		case R.id.main_menu_manage_accounts:
			Intent my_intent1 = new Intent(MainActivity.this,
					MoneyHolderListActivity.class);
			Account a = new Account();
			my_intent1.putExtra("object", a);
			startActivity(my_intent1);
			break;
		case R.id.main_menu_export_db:
			export_database();
			break;
		case R.id.main_menu_import_csv:
			import_csv();
			break;
		case R.id.main_menu_settings:
			Intent my_intent2 = new Intent(MainActivity.this,
					AppSettingsActivity.class);
			startActivity(my_intent2);
			// Finishing here means a later start of MainActivity goes through onCreate again,
			// which reapplies the language preference.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void my_find_view_by_id() {
		layout = (LinearLayout) findViewById(R.id.ad_view_linearLayout);
		add_new_expense = (Button) findViewById(R.id.add_new_expense_button);
		add_new_income = (Button) findViewById(R.id.add_new_incom_button);
		transactions_button = (Button) findViewById(R.id.transactions_button);
		envelops_button = (Button) findViewById(R.id.envelops_button);
		transfer_button = (Button) findViewById(R.id.transfer_button);
		money_holder_listview = (ListView) findViewById(R.id.funds_listView);
	}

	private void set_listeners() {
		add_new_expense.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The class of the "object" extra (Expense, Income or Transfer) tells
				// AddEditTransactionActivity which kind of entry it handles.
				Intent my_intent = new Intent(MainActivity.this
						.getApplicationContext(),
						AddEditTransactionActivity.class);
				Expense e = new Expense();
				my_intent.putExtra("object", e);
				startActivity(my_intent);
			}
		});

		add_new_income.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent my_intent = new Intent(MainActivity.this
						.getApplicationContext(),
						AddEditTransactionActivity.class);
				Income i = new Income();
				my_intent.putExtra("object", i);
				startActivity(my_intent);
			}
		});

		transactions_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent my_intent = new Intent(
						MainActivity.this.getApplicationContext(),
						TransactionListActivity.class);
				startActivity(my_intent);
			}
		});

		envelops_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent my_intent = new Intent(MainActivity.this
						.getApplicationContext(), EnvelopeListActivity.class);
				startActivity(my_intent);
			}
		});

		transfer_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent my_intent = new Intent(MainActivity.this
						.getApplicationContext(),
						AddEditTransactionActivity.class);
				Transfer t = new Transfer();
				my_intent.putExtra("object", t);
				startActivity(my_intent);
			}
		});
	}

	private void create_ad_view() {
		// Create an ad.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adRequest = new AdRequest.Builder().build();
		layout.addView(adView);
	}

	private void populate_money_holder_list() {
		Fund fund = new Fund(getApplicationContext());
		fund.populate_list();
		Account account = new Account(getApplicationContext());
		account.populate_list();
		// Funds come first and accounts after them, in one MoneyHolder list. Each item's type is
		// set to a localized label so rows can tell the two kinds apart. With two funds and one
		// account the list holds three items, and the first two are labelled with fund_label.
		MoneyHolder mh = new MoneyHolder();
		mh.list = new ArrayList<>();
		mh.context = getApplicationContext();
		mh.layout = R.layout.single_row_fund_balance;
		String str = getResources().getString(R.string.fund_label);
		for (int i = 0; i < fund.list.size(); i++) {
			fund.list.get(i).type = str;
			mh.list.add(fund.list.get(i));
		}
		str = getResources().getString(R.string.account_label);
		for (int i = 0; i < account.list.size(); i++) {
			account.list.get(i).type = str;
			mh.list.add(account.list.get(i));
		}
		listview_adapter = new ListViewAdapter(mh);
		money_holder_listview.setAdapter(listview_adapter);
	}

	private void export_database() {
		String str = getResources().getString(R.string.preparing_data_for_export);
		// The dialog is kept in a field so that processFinish(String) can dismiss it when a task
		// reports back.
		progress_dialog = ProgressDialog.show(MainActivity.this, "", str, true);
		Account account = new Account(getApplicationContext());
		account.populate_list();
		// One ExportCSVTask is started per account, each given that account's name.
		for (int i = 0; i < account.list.size(); i++) {
			ExportCSVTask task = new ExportCSVTask(MainActivity.this);
			task.delegate = this;
			task.execute(account.list.get(i).name);
		}
		// With no account no task runs, so the dialog is closed here with the export error.
		if (account.list.isEmpty()) processFinish("fail_export");
	}

		
	private void import_csv() {
		String str = getResources().getString(R.string.select_file);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// The chooser result returns to onActivityResult with request code 1.
		intent.setType("file/*");
		startActivityForResult(Intent.createChooser(intent,
				str), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 from import_csv is handled, and a cancelled pick does nothing.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Uri currFileURI = data.getData();
				// The whole uri is passed, so a file the picker hands as content:// is read too.
				String file_path = currFileURI.toString();
				progress_dialog = ProgressDialog.show(MainActivity.this, "",
						"Preparing Data to be imported. Please wait ...", true);
				ImportCSVTask task = new ImportCSVTask(MainActivity.this);
				task.delegate = this;
				task.execute(file_path);
			}
		}
	}

	@Override
	public void processFinish(String out) {
		// Dismisses the dialog opened by export_database or onActivityResult, then picks the
		// message by substring, checking "export" before "import". For example "fail_export"
		// contains "export" but not "success", so the error_export toast shows. A result with
		// neither word only closes the dialog.
		progress_dialog.dismiss();
		if (out.contains("export")) {
			if (out.contains("success")){
				String message = getResources().getString(R.string.success_export);
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			} else {
				String message = getResources().getString(R.string.error_export);
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		} else if (out.contains("import")){
			if (out.contains("success")){
				String message = getResources().getString(R.string.success_import);
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			} else {
				String message = getResources().getString(R.string.error_import);
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void processFinish(Helper out) {
		// Empty fields in the reply skip their comparison. The check date is reset after every
		// reply, so check_server_for_app_settings waits number_of_days_to_check days again.
		server_version_name = out.server_version;
		server_ad_unit = out.server_ad_unit;
		server_mandatory_update = out.server_mandatory_update;
		if (!server_version_name.isEmpty()){
			compare_to_current_app_version();
		} 
		if (!server_ad_unit.isEmpty()){
			compare_to_current_ad_unit();
		}
		String date = String.valueOf(MyDate.get_epoch_time());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("date", date).commit();
	}

	private void app_preferences() {
		// Seeds values on first run. The stored version starts equal to the running one, so no
		// update notice shows. The check date starts at today. The ad unit starts as the one in
		// resources, with "unit_changed" set to "n".
		get_app_version();
		//First run
		if (preferences.getString("latest_app_version", "").isEmpty()) {
			preferences.edit()
					.putString("latest_app_version", current_version_name)
					.commit();
		}
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1; // note that it starts
														// with 0
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String date = String.valueOf(MyDate.get_epoch_time(year, month, day));
		if (preferences.getString("date", "").isEmpty()) {
			//Enter date
			preferences.edit().putString("date", date).commit();
		}
		//First run
		if (preferences.getString("unit", "").isEmpty()){
			current_ad_unit = MainActivity.this.getResources().getString(
					R.string.banner_ad_unit_id);
			preferences.edit().putString("unit", current_ad_unit)
					.commit();
		}
		//First run
		if (preferences.getString("unit_changed", "").isEmpty()) {
			preferences.edit()
					.putString("unit_changed", "n")
					.commit();
		}
	}
		
	private void check_localization() {
		boolean defaultValue = true;
		// A missing "en" preference counts as English.
		if (preferences.getBoolean("en", defaultValue)) {
			lang_value = "en";
			setup_localization();
		} else {
			lang_value = "ar";
			setup_localization();
		}
	}

	private void setup_localization() {
		if (lang_value.equalsIgnoreCase("ar")) {
			locale = new Locale(lang_value);
		} else {
			locale = new Locale("en");
		}
		// Setting the default locale and updating the base context's resources makes later
		// getString calls and inflated layouts use the chosen language.
		Locale.setDefault(locale);
		config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}

	private void check_internet_connection() {
		ConnectivityManager cMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cMgr.getActiveNetworkInfo();
		// A network that is still connecting counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			internet = true;
		} else {
			internet = false;
		}
	}

	private void check_server_for_app_settings() {
		preference_version_name = preferences.getString(
				"latest_app_version", "");
		preference_date = preferences.getString("date", "");
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1; // note that it starts
														// with 0
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		long current_date = MyDate.get_epoch_time(year, month, day);
		// Written by app_preferences or processFinish(Helper) as an epoch value, so it parses as a
		// long.
		long preference_date_long = Long.parseLong(preference_date);
		// The milliseconds between the two values are divided by 86,400,000 and truncated to whole
		// days. A gap of 3.9 days gives 3, which meets the default of 3; a gap of 2.9 days gives
		// 2, so no check is made.
		long difference = (current_date - preference_date_long) / (1000 * 60 * 60 * 24);
		// There are two cases. If the stored version equals the running one, the server is asked
		// only once enough days have passed. If a newer version was reported earlier, the update
		// toast shows on every start and the server is asked again under the same day rule.
		if (preference_version_name.equalsIgnoreCase(current_version_name) && difference >= number_of_days_to_check) {
			// same version and passed the set number of days, check server
			check_server();
		} else if (!preference_version_name.equalsIgnoreCase(current_version_name)) {
			// there is an update.
			String message = getResources().getString(R.string.there_is_an_update);
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			//Check server for any new app versions after the set number of days of using the app 
			if (difference >= number_of_days_to_check) {
				check_server();
			}
		}
	}
	
	private void get_app_version() {
		// Hard-coded version name; compare_to_current_app_version parses it as a double.
		current_version_name = "1.3";
	}
		
	private void check_server() {
		uri_filled = uri + "package=" + app_package;
		CheckForUpdateTask task = new CheckForUpdateTask(MainActivity.this);
		task.delegate = this;
		task.execute(uri_filled);
	}

	private void compare_to_current_app_version() {
		// Versions are compared as decimal numbers. A server "1.4" against the current "1.3"
		// counts as newer and stores "1.4"; a mandatory flag of "y" then opens
		// PleaseUpdateActivity, and otherwise only the check date is reset. When the server is not
		// newer, the stored version is set back to the current one, which stops the update toast
		// in check_server_for_app_settings.
		double current = Double.parseDouble(current_version_name);
		double server = Double.parseDouble(server_version_name);
		// If the version in the server is greater than current
		if (server > current) {
			// update the version preference
			update_preference("latest_app_version", String.valueOf(server));
			// check for mandatory update
			if (server_mandatory_update.equalsIgnoreCase("y")) {
				// if so, go to the updater page
				Intent my_intent = new Intent(getApplicationContext(),
						PleaseUpdateActivity.class);
				startActivity(my_intent);
			} else {
				// if not, update the date preference
				String date = String
						.valueOf(MyDate.get_epoch_time());
				update_preference("date", date);
			}
		} else {
			update_preference("latest_app_version", current_version_name);
		}
	}

	private void compare_to_current_ad_unit() {
		// The server unit is compared with the one in resources, not with the stored unit. A
		// different unit is stored and "unit_changed" is set to "y". A matching one sets it to
		// "n", so onStart goes back to the unit from resources.
		current_ad_unit = MainActivity.this.getResources().getString(
				R.string.banner_ad_unit_id);
		if (!current_ad_unit.equalsIgnoreCase(server_ad_unit)) {
			update_preference("unit", server_ad_unit);
			update_preference("unit_changed", "y");
		}else{
			update_preference("unit_changed", "n");
		}
	}

	private void update_preference(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		// commit writes synchronously, so the value is stored before the next read.
		editor.putString(key, value).commit();
	}
}

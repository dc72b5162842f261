/*
 * Lists the names of every account or every fund, depending on whether the "object" extra is an
 * Account or a Fund, and sets the matching title. get_extras loads the names before the adapter is
 * built over value_list. Tapping a name opens AddEditMoneyHolderActivity with a new object of the
 * same kind that carries only that name. The menu opens the same screen with an empty object to
 * add an entry, and back returns to MainActivity.
 */
package com.jaltanex.personalfinance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltanex.adapters.SingleItemListViewAdapter;
import com.jaltanex.parent_and_children.Account;
import com.jaltanex.parent_and_children.Fund;
import com.jaltanex.parent_and_children.MoneyHolder;
import com.jaltanex.utility.Helper;

import java.util.ArrayList;

public class MoneyHolderListActivity extends ActionBarActivity {
	private SingleItemListViewAdapter value_adapter;
	private ListView listView;
	private MoneyHolder money_holder;
	private ArrayList<Helper> value_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_layout);
		my_find_view_by_id();
		set_listeners();
		value_list = new ArrayList<Helper>();
		// get_extras replaces value_list, so the adapter must be built after it, over the new
		// list.
		get_extras();
		value_adapter = new SingleItemListViewAdapter(value_list,
				getApplicationContext());
		listView.setAdapter(value_adapter);
	}
	
	@Override
	  public void onBackPressed() {
	    super.onBackPressed();
	    Intent my_intent = new Intent(getApplicationContext(),
				MainActivity.class);
	    // CLEAR_TOP removes the activities stacked above an existing MainActivity in the task
	    // rather than adding another copy on top.
	    my_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(my_intent);
		finish();
	  }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.money_holder_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.add_new_money_holder:
			Intent my_intent = new Intent(getApplicationContext(),
					AddEditMoneyHolderActivity.class);
			// Any holder that is not an Account, including none at all, gets a Fund.
			if (money_holder instanceof Account) {
				Account a = new Account();
				my_intent.putExtra("object", a);
			} else {
				Fund f = new Fund();
				my_intent.putExtra("object", f);
			}
			startActivity(my_intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void my_find_view_by_id() {
		listView = (ListView) findViewById(R.id.general_purpose_listView);
	}

	private void set_listeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Helper temp = (Helper) listView.getItemAtPosition(position);
				String name_of_selected_value = temp.value;
				Intent my_intent = new Intent(getApplicationContext(),
						AddEditMoneyHolderActivity.class);
				// Only the name is set on the new object; if no holder was received, no extra is
				// sent.
				if (money_holder instanceof Account) {
					Account a = new Account();
					a.name = name_of_selected_value;
					my_intent.putExtra("object", a);
				} else if (money_holder instanceof Fund) {
					Fund f = new Fund();
					f.name = name_of_selected_value;
					my_intent.putExtra("object", f);
				}
				startActivity(my_intent);
				finish();
			}
		});
	}

	public void get_extras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (getIntent().hasExtra("object")) {
				// The received holder is given the application context before get_all_money_holder
				// fills its list.
				money_holder = (MoneyHolder) extras.getSerializable("object");
				money_holder.context = getApplicationContext();
				String str = "";
				if (money_holder instanceof Account) {
					str = getResources().getString(R.string.title_account_list);
					setTitle(str);
				} else if (money_holder instanceof Fund) {
					str = getResources().getString(R.string.title_fund_list);
					setTitle(str);
				}
				money_holder.get_all_money_holder();
				value_list = new ArrayList<Helper>();
				// Each name is wrapped in a Helper because the adapter takes Helper values.
				for (int i = 0; i < money_holder.list.size(); i++) {
					Helper h = new Helper();
					h.value = money_holder.list.get(i).name;
					value_list.add(h);
				}
			}
		}
	}
}

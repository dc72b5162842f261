/*
 * Lists transactions for one account picked in a spinner, or for one envelope named in the
 * launching intent. onCreate finds the views and attaches the listeners. Each onResume rebuilds
 * the spinner from stored accounts, then reads the intent extras, which choose the mode. Both
 * listeners read the envelope_mode flag: in envelope mode the spinner is hidden and selections are
 * ignored, and tapping a row opens AddEditTransactionActivity for that transaction and finishes
 * this activity.
 */
package com.jaltanex.personalfinance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.jaltanex.adapters.AccountTransactionAdapter;
import com.jaltanex.parent_and_children.Account;
import com.jaltanex.parent_and_children.Envelope;
import com.jaltanex.parent_and_children.MoneyHolder;
import com.jaltanex.utility.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This activity is where a single account's transactions or an 
 * Envelope's transactions are listed. So we can get into this
 * activity by selecting an account or by selecting the envelope label.
 *
 */

public class TransactionListActivity extends ActionBarActivity
{
	/**
	 * Account names in spinner order, rebuilt on each resume; get_index searches it to turn a
	 * passed account name into a spinner position.
	 */
	private ArrayList<String> 		accounts_name_list;
	private Spinner					accounts_spinner;
	private ListView				transactions_listView;
	/**
	 * Backs the rows in account mode; the click listener reads its transactions_list by row
	 * position.
	 */
	private MoneyHolder				money_holder;
	private Envelope				envelope;
	/**
	 * Set only by an envelope extra and never reset in this class; once true, spinner selections
	 * stop reloading account transactions.
	 */
	private boolean					envelope_mode = false;
	private AccountTransactionAdapter	transaction_adapter;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_list_layout);
		
		accounts_spinner		= 	(Spinner)findViewById(R.id.accounts_spinner);
		transactions_listView	=	(ListView)findViewById(R.id.expenses_log_listView);
		
		set_listeners();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.transaction_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The spinner must be filled before get_extras, because get_extras looks up the passed
		// account name in accounts_name_list and selects that position.
		populate_spinner();
		get_extras();
	}

	@Override
	public void onBackPressed()
	{	
		super.onBackPressed();
		
		// After the default back handling, MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP,
		// so an existing MainActivity in the task comes forward and the activities above it are
		// cleared.
		Intent my_intent = new Intent(this, MainActivity.class);
		my_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(my_intent);
		finish();
	}
	//get the data from intent if that Activity has any extras.
	private void get_extras()
	{
		Bundle extras = getIntent().getExtras();
		// Nothing happens unless an "object" extra exists; its runtime type, Envelope or Account,
		// picks the mode.
		if(extras!= null && getIntent().hasExtra("object"))
		{
		    if(extras.getSerializable("object") instanceof Envelope)
			{
		    	
		    	if(getIntent().hasExtra("_id"))
		    	{
		    		// Set before the list is built, so the spinner listener, which may fire after
		    		// populate_spinner sets its adapter, does not replace the envelope's rows with
		    		// an account's.
		    		envelope_mode = true;
		    		accounts_spinner.setVisibility(View.GONE);
		    		envelope = new Envelope(getApplicationContext());
		    		// The id arrives as a String extra, so a non-numeric value throws
		    		// NumberFormatException here.
		    		envelope.id = Integer.parseInt(extras.getString("_id"));
		    		envelope.get_single_envelope();
		    		
		    		String str = getResources().getString(R.string.transactions_label);
		    		String str2= getResources().getString(R.string.envelope_label);	    			    	
			    	setTitle(str+" "+str2);
			    		
			    	envelope.get_transactions();
			    	sort_array_list(envelope.transactions_list);
			    	transaction_adapter = new AccountTransactionAdapter(envelope.transactions_list,this);
					transactions_listView.setAdapter(transaction_adapter);
		    	}
			}
		    else if(extras.getSerializable("object") instanceof Account)
		    {
		    	// This branch loads no transactions itself; it only selects the matching spinner
		    	// item and relies on the spinner's selection listener, which calls
		    	// get_account_transactions.
		    	if ( getIntent().hasExtra("name"))
				{
					money_holder		= (MoneyHolder)extras.getSerializable("object");
					money_holder.context= getApplicationContext();				
					money_holder.name	= extras.getString("name");
					
					accounts_spinner.setSelection(get_index(money_holder.name,accounts_name_list));
					
					String str = getResources().getString(R.string.transactions_label);	    			    	
			    	setTitle(money_holder.name+" "+str);
				}
		    }
		}
	}

	/**
	 * Case-insensitive linear search that keeps the last match, or -1 when none match; for example
	 * "cash" in [Cash, Bank, CASH] gives 2.
	 */
	private int get_index(String value, ArrayList<String> list)
	{
		int pos = -1;
		for(int i=0;i<list.size();i++)
		{
			if(list.get(i).equalsIgnoreCase(value))
			{
				pos = i;
			}
			
		}
		
		return pos;
	}

	//get the transactions of a single account.
	private void get_account_transactions()
	{
		// A fresh Account built from the selected spinner name replaces any money_holder taken
		// from the intent extras.
		money_holder	= new Account(getApplicationContext());
		String str = getResources().getString(R.string.transactions_label);
		setTitle(accounts_spinner.getSelectedItem().toString()+ " "+str);
		
		money_holder.name	= accounts_spinner.getSelectedItem().toString();
		money_holder.get_transactions();
		sort_array_list(money_holder.transactions_list);
		
		transaction_adapter = new AccountTransactionAdapter(money_holder.transactions_list,this);
		transactions_listView.setAdapter(transaction_adapter);
	}
	//populate spinner.
	private void populate_spinner()
	{
		Account account		= new Account(getApplicationContext());
		account.get_all_money_holder();
		accounts_name_list	= new ArrayList<String>();
		

		for(int i=0;i<account.list.size();i++)
		{
			
			accounts_name_list.add(account.list.get(i).name);
		}
		
		ArrayAdapter<String> dataAdapter;
		dataAdapter = new ArrayAdapter<String>(this,
		                android.R.layout.simple_spinner_item, accounts_name_list);
		dataAdapter.setDropDownViewResource
		(android.R.layout.simple_spinner_dropdown_item);
		accounts_spinner.setAdapter(dataAdapter);
	}
    //onItemSelected listener for spinner. onItemClickListener for listview.
	private void set_listeners()
	{
		accounts_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				if(!envelope_mode)
				{
					get_account_transactions();
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		
		transactions_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				int _id;
				
				if(envelope_mode)
				{
					// position indexes the same list that was passed to the adapter and already
					// sorted in place, so rows and ids stay aligned.
					_id = envelope.transactions_list.get(position).id;
				}
				else
				{
					_id = money_holder.transactions_list.get(position).id;
				}
				Intent my_intent = new Intent(getApplicationContext(),
						AddEditTransactionActivity.class);
				my_intent.putExtra("_id", String.valueOf(_id));
				startActivity(my_intent);
				finish();
			}
			
		});
	}
	/**
	 * The data is sorted based on date, from newest to oldest.
	 * @param list array list holding transactions
	 */
	private void sort_array_list(List<Helper> list)
	{
		// Sorts in place, newest first: for dates "200" and "100", compare returns -1, so "200"
		// comes first. Dates that do not parse as long throw NumberFormatException, and equal
		// dates keep their earlier order because Collections.sort is stable.
		Collections.sort(list, new Comparator<Helper>()
		{
			
			@Override
			public int compare(Helper o1, Helper o2)
			{
				long object1 =	Long.parseLong(o1.date);
				long object2 =	Long.parseLong(o2.date);
				
				
				if(object1 > object2)
				{
					return -1;
				}
				else if(object1 < object2)
				{
					return 1;
				}
				else
				{
					return 0;
				}
				
				
			}
		});
	}
}

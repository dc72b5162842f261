/*
 * Shows the saved envelopes in a list and routes each one to other screens. The field e holds the
 * envelope list; get_all_envelops fills it and binds it through an EnvelopAdapter, and the click
 * handlers read rows from the same list by position. A tap opens that envelope's transactions, and
 * a long press offers edit or delete. Delete removes the record, then reloads and rebinds the list
 * after a one-second delay.
 */
package com.jaltanex.personalfinance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jaltanex.adapters.EnvelopAdapter;
import com.jaltanex.parent_and_children.Envelope;
import com.jaltanex.utility.Helper;

import java.util.ArrayList;

public class EnvelopeListActivity extends ActionBarActivity {
	//instance variables
	private ListView envelop_listView;
	private ArrayList<Helper> transactions_list;
	/**
	 * Shared by the adapter and both item listeners, so list positions in clicks match the rows
	 * shown.
	 */
	private Envelope e;
	private Handler my_handler = new Handler(); 
	private EnvelopAdapter envelop_adapter;
	
	//constructors
	public EnvelopeListActivity(){}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.envelop_list_layout);
		my_find_view_by_id();
		set_listeners();
		e = new Envelope(getApplicationContext());
		get_all_envelops();
		
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling finishes this screen; the main screen is then started on its
		// own.
		super.onBackPressed();
		//When the user presses back from here, show the
		//entry window of the Application.
		Intent my_intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(my_intent);
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.envelop_list, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		// Handle action bar item clicks here.
		if(item.getItemId() == R.id.add_new_envelop_action){
			// Opened with no _id extra, unlike the edit path.
			Intent my_intent = new Intent(getApplicationContext(),DefineAndRedfineEnvelopeActivity.class);
			startActivity(my_intent);
			flag = true;
		}
		else{
			flag = super.onOptionsItemSelected(item);
		}

		return flag;
	}
	
	private void my_find_view_by_id(){
		envelop_listView = (ListView) findViewById(R.id.envelop_list);
	}
	
	private void set_listeners(){
		envelop_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position indexes envelope_list directly, so the list must not change between
				// binding and click.
				int _id = e.envelope_list.get(position).id;
				//Start the TransctionListActivity
				Intent my_intent = new Intent(getApplicationContext(),TransactionListActivity.class);
				// This local Envelope is new and separate from the field; the chosen envelope
				// reaches the next screen only through the _id extra, as a string.
				Envelope e = new Envelope();
				my_intent.putExtra("object", e);
				my_intent.putExtra("_id", String.valueOf(_id));
				startActivity(my_intent);
			}
		});
		
		envelop_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				int _id = e.envelope_list.get(position).id;
				AlertDialog.Builder builder = new AlertDialog.Builder(EnvelopeListActivity.this);
				AlertDialog dialog = builder.create();
				String title = getResources().getString(R.string.delete_edit_envelope);
				String message = getResources().getString(R.string.question_delete_edit_envelope);
				String edit_label = getResources().getString(R.string.edit_label);
				String delete_label = getResources().getString(R.string.delete_label);
				dialog.setTitle(title);
				dialog.setMessage(message);				
				// Negative is edit and positive is delete, so the labels and listeners must stay
				// paired this way.
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, edit_label,my_edit_button(_id));
				// Delete takes the row view rather than the id; the id comes from that view's tag.
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, delete_label,my_delete_button(view));
				dialog.setCancelable(true);
				dialog.show();
				return true;
			}
		});
	}
	
	private DialogInterface.OnClickListener my_delete_button(final View v){
		
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Envelope envelope = new Envelope(getApplication());
				// The tag is parsed as an integer, so each row view needs a numeric tag or this
				// throws.
				envelope.id = Integer.parseInt(v.getTag().toString());
				envelope.delete_record();
				dialog.dismiss();
				String success_message = getResources().getString(R.string.success_delete_envelope);
				Toast.makeText(getApplicationContext(), success_message, Toast.LENGTH_SHORT).show();
				
				Handler my_handler = new Handler();
				my_handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Empties the shared list before the reload, so the list holds only the
						// envelopes fetched after the delete.
						EnvelopeListActivity.this.e.envelope_list.clear();
						get_all_envelops();
						EnvelopeListActivity.this.update_listView();
					}
				}, 1 * 1000);
				
				
			}
		};
		return listener;
	}
	
	private DialogInterface.OnClickListener my_edit_button(final int id){
		
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent my_intent = new Intent(getApplicationContext(),DefineAndRedfineEnvelopeActivity.class);
				// The id travels as a string; this screen is then finished, not kept on the back
				// stack.
				my_intent.putExtra("_id",String.valueOf(id));
				startActivity(my_intent);
				finish();
			}
		};
		return listener;
	}
	
	private void get_all_envelops(){
		// Fills e.envelope_list, which the new adapter then wraps.
		e.get_all_envelopes();
		envelop_adapter = new EnvelopAdapter(e);
		envelop_listView.setAdapter(envelop_adapter);
        envelop_listView = (ListView) findViewById(R.id.envelop_list);
	}
	
	private void update_listView(){
		// Sets the existing adapter again and notifies it, so the view redraws from the reloaded
		// list.
		envelop_listView.setAdapter(envelop_adapter);
		envelop_adapter.notifyDataSetChanged();
		envelop_listView.invalidate();
	}

}

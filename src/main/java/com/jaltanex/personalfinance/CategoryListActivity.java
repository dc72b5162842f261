/*
 * Lets the user pick a category and hands it back to the caller through setResult. The caller
 * passes a serialized Transaction as the "object" extra. On each resume the transaction is read
 * back and builds its list inside the layout. Listeners are attached according to its type, and it
 * then fills the list from a query given a type name, a language code and a sort order. Expenses
 * return "category:subcategory", incomes return the tapped value, and other types can also return
 * "category:ALL".
 */
package com.jaltanex.personalfinance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltanex.parent_and_children.Expense;
import com.jaltanex.parent_and_children.Income;
import com.jaltanex.parent_and_children.Transaction;
import com.jaltanex.utility.PreferredLanguage;

public class CategoryListActivity extends ActionBarActivity {

	// VARIABLES 
	private Transaction transaction;
	/**
	 * Container into which the transaction builds its list view; it is found in onCreate, before
	 * onResume needs it.
	 */
	private LinearLayout linear_layout;
	/**
	 * Main category from the last group tap; it stays empty until a group is tapped, so the done
	 * action would then return ":ALL".
	 */
	private String selected_category = "" ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_list_layout);
		
		linear_layout = (LinearLayout)findViewById(R.id.category_linearLayout);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The transaction is reloaded from the intent and its list rebuilt on every resume, not
		// only on creation.
		get_extras();
	}
	
	@Override
	public void onBackPressed() {
		// A caller that checks for RESULT_OK, as the envelope screen does, leaves its current
		// category unchanged.
		setResult(RESULT_CANCELED);
		finish();
		super.onBackPressed();
	}

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (transaction instanceof Income || transaction instanceof Expense) {
			if(transaction instanceof Expense){
				getMenuInflater().inflate(R.menu.edit_and_define_category_list, menu);
			}
		}else{
			getMenuInflater().inflate(R.menu.category_list, menu);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		switch(id){
			case R.id.edit_category_action:
				// Both the edit and define actions open the category editor, pass a fresh Expense
				// only for an expense, add a "related_to" mode flag and close this screen.
				Intent my_intent = new Intent(this , DefineAndRedifineCategoryActivity.class);
				if(transaction instanceof Expense){
					Expense e = new Expense();
					my_intent.putExtra("object", e );
				}
				my_intent.putExtra("related_to", "edit");
				startActivity(my_intent);
				finish();
				break;
			case R.id.define_category_action:
				Intent my_intent_2 = new Intent(this , DefineAndRedifineCategoryActivity.class);
				if(transaction instanceof Expense){
					Expense e = new Expense();
					my_intent_2.putExtra("object", e );
				}
				my_intent_2.putExtra("related_to", "define");
				startActivity(my_intent_2);
				finish();
				break;
			case R.id.done_selecting_subcategory:
				 Intent return_intent = new Intent();
                 // Returns the chosen main category with ALL as its subcategory, e.g. "Food:ALL"
                 // after tapping the Food group.
                 return_intent.putExtra("result", selected_category+":ALL");
                 setResult(RESULT_OK,return_intent);
                 finish();
				break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	private void get_extras(){
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			if(getIntent().hasExtra("object")){
				transaction = (Transaction)extras.getSerializable("object");
				// The context is assigned right after deserialization, before the transaction
				// builds its views and loads its list.
				transaction.context = getApplicationContext();
				transaction.create_list_category(linear_layout);
				String[] arg;
				String order_by;
				// arg holds the category type and the language code: "ar" when the preferred
				// language is Arabic, "en" otherwise.
				if(extras.getSerializable("object") instanceof Expense){
					transaction.expandable_categories_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						
						@Override
						public boolean onChildClick(ExpandableListView parent, View view, int group_position,
								int child_position, long id) {
							String group_header = transaction.list_data_header.get(group_position);
							// The tapped child is found through the header list and the
							// header-to-children map, e.g. group 0 "Food" and its second child
							// "Groceries" give "Food:Groceries".
							String subcategory = transaction.list_data_child.get(group_header).get(child_position);
							 Intent return_intent = new Intent();
			                 return_intent.putExtra("result", group_header+":"+subcategory);
			                 setResult(RESULT_OK,return_intent);
			                 finish();
							return false;
						}
					});
					arg = new String[2];
					arg[0] = "expense";
					if(PreferredLanguage.current_language(getApplicationContext()).equalsIgnoreCase("ar")){
						arg[1] = "ar";
					}else{
						arg[1] = "en";
					}
					order_by = "category ASC, subcategory ASC";
				}else if(transaction instanceof Income){
					arg = new String[2];
					arg[0] = "income";
					if(PreferredLanguage.current_language(getApplicationContext()).equalsIgnoreCase("ar")){
						arg[1] = "ar";
					}else{
						arg[1] = "en";
					}
					order_by = "category ASC";
					// Incomes use a flat list, and a tap returns the tapped entry's value alone,
					// with no colon.
					transaction.income_category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String name_of_selected_value = transaction.list_data_value.get(position).value;
                            Intent return_intent = new Intent();
                           return_intent.putExtra("result", name_of_selected_value);
                           setResult(RESULT_OK,return_intent);
                           finish();
                        }
                    });
				}else{
					// Other types query expense categories but also allow picking a whole group. A
					// group tap records the group and shows a toast, and returning false still
					// lets the group expand.
					transaction.expandable_categories_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
						
						@Override
						public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
								selected_category = transaction.list_data_header.get(groupPosition);
								String str1 = getResources().getString(R.string.you_selected_label);
								String str2 = getResources().getString(R.string.main_category_label);
								Toast.makeText(getApplicationContext(), str1+selected_category+str2, Toast.LENGTH_LONG).show();
						
							return false;
						}
					});
					transaction.expandable_categories_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						
						@Override
						public boolean onChildClick(ExpandableListView parent, View view, int group_position,
								int child_position, long id) {
							String group_header = transaction.list_data_header.get(group_position);
							String subcategory = transaction.list_data_child.get(group_header).get(child_position);
							 Intent return_intent = new Intent();
			                 return_intent.putExtra("result", group_header+":"+subcategory);
			                 setResult(RESULT_OK,return_intent);
			                 finish();
							return false;
						}
					});
					arg = new String[2];
					arg[0] = "expense";
					if(PreferredLanguage.current_language(getApplicationContext()).equalsIgnoreCase("ar")){
						arg[1] = "ar";
					}else{
						arg[1] = "en";
					}
					order_by = "category ASC, subcategory ASC";
				}
				// Runs after the listeners are attached. Results are sorted by category ascending,
				// and for expense queries also by subcategory.
				transaction.populate_category_list(arg, order_by);
			}
		}
	}
}

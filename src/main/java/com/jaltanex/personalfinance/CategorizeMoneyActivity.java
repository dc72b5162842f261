package com.jaltanex.personalfinance;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.jaltanex.parent_and_children.Fund;

public class CategorizeMoneyActivity extends ActionBarActivity {

private Fund fund;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categorize_money_layout);
		get_extras();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.categorize_money, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The "object" extra must be a Fund, or the cast throws. If it is absent, fund stays null.
	 */
	public void get_extras(){
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			if(getIntent().hasExtra("object")){
				fund = (Fund)extras.getSerializable("object");
				// This assumes the extra held a Fund and not a null value.
				Toast.makeText(getApplicationContext(), fund.name, Toast.LENGTH_SHORT).show();
			}
		}
	}
}

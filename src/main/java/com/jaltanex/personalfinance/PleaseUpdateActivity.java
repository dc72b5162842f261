/*
 * Shows a screen asking the user to update. Tapping its text opens this package's store page and
 * closes the screen. Back leaves the screen the default way.
 */
package com.jaltanex.personalfinance;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

public class PleaseUpdateActivity extends ActionBarActivity{
	private TextView to_update;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.please_update_layout);
		to_update = (TextView)findViewById(R.id.to_update_textView);
		
		to_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent my_intent = new Intent(Intent.ACTION_VIEW);
				// The store address is built from the running package name, so it always points at
				// this app.
				my_intent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
				// With no app for store links the screen stays as it is.
				try {
					startActivity(my_intent);
					finish();
				} catch (ActivityNotFoundException e) {
				}
			}
		});
	}
	
	@Override
	  public void onBackPressed() {
	    super.onBackPressed();
	    Intent my_intent = new Intent(getApplicationContext(),
				PleaseUpdateActivity.class);
	    my_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    my_intent.putExtra("EXIT", true);
	    
	    finish();
	  }
}

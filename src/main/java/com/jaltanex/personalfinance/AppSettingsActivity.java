/*
 * Shows the preference screen from R.xml.preferences and watches the checkbox keyed "en". When it
 * is toggled, a toast in the newly chosen language is shown, and a Handler relaunches the app's
 * launch activity two seconds later so the app restarts with that choice.
 */
package com.jaltanex.personalfinance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

@SuppressWarnings("deprecation")
public class AppSettingsActivity extends PreferenceActivity{	
	// SharedPreferences -- key: en
	private Handler my_handler = new Handler();
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	     addPreferencesFromResource(R.xml.preferences);
	     CheckBoxPreference checkboxPref = (CheckBoxPreference) getPreferenceManager().findPreference("en");
	     checkboxPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// The new value is the checkbox state as a Boolean, so "true" means English
					// was checked; any other value takes the Arabic branch.
					if(newValue.toString().equalsIgnoreCase("true")){
						Toast.makeText(getApplicationContext(), "English Language is set!\n" +
								"The App will restart in 2 seconds ..." , Toast.LENGTH_LONG).show();
						
						my_handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								restart_app();
							}
						} , 2000);
					}else{
						Toast.makeText(getApplicationContext(), "تم تفعيل اللغة العربية!\n" +
								"سوف يم إعادة تشغيل التطبيق تلقائيا بعد 2 ثوان ..." , Toast.LENGTH_LONG).show();
						
						my_handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								restart_app();
							}
						} , 2000);
					}
					// Returning true lets the preference save the new value, which is stored
					// before the delayed restart runs.
					return true;
				}
			});
	}

	private void restart_app() {
			
        Intent my_intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        // CLEAR_TOP removes activities above the launch activity if it is already in the task.
        my_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(my_intent);
	}
}

/*
 * Maps the stored boolean preference "en" to a language code: "ar" when it is false, otherwise
 * "en".
 */
package com.jaltanex.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * This class is where we get the currently selected language.
 *
 */
public class PreferredLanguage 
{
	/**
	 * Reassigned on every call, so it holds the default preferences of the last context passed.
	 */
	public static SharedPreferences preferences;
	
	public static String current_language(Context context)
	{
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	
		String language	= "en";
		// Defaults to true, so a key that was never stored yields "en".
		boolean english	= preferences.getBoolean("en", true);
		
		if(!english)
		{
			language = "ar";
		}
		
		else
		{
			language = "en";
		}
		return language;
	}
	

}

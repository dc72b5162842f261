package com.jaltanex.utility;

/**
 * Writes the digits 0-9 of a text as Arabic-Indic digits; Integer.parseInt reads them back.
 */
public class ArabicNumbers
{
	public static String convert(String str)
	{
		StringBuilder result = new StringBuilder(str.length());
		for(int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			if(c >= '0' && c <= '9')
			{
				c = (char) ('\u0660' + (c - '0'));
			}
			result.append(c);
		}
		return result.toString();
	}
}

package com.jaltanex.utility;

import java.text.DecimalFormat;

public class StringManipulation 
{
	//check for apostrophe in a String.When using it in a sql statement they 
	//are already double San's Books would be San''s Books
	public String  check_for_apostrophe(String str)
	{
		str = str.replace("'", "''");
		
		return str;
	}

	//check for a single apostrophe in a string, if there are two apostrophes this function
	//gets rid of one of them. San''s Books = San's Books
	public String  remove_consecutive_single_apostrophe(String str)
	{
		int i;	
		int pairs = 0;	
		int start = 0;// position from which the next apostrophe is searched.
		boolean flag = true;
		
		for(i=0; i<str.length();i++)
		{
			if(str.charAt(i)=='\'')
			{
				pairs++;
			}
		}
		
		// One removal per pair. "San''s Books" has two apostrophes, so pairs is 1 and the loop
		// stops after the first collapse.
		pairs = (pairs / 2);//telling you how many apostrophe there are in pair. two for example.
		
		do
		{
			if(str.indexOf('\'',start) == -1)
			{
				flag = false;//if no apostrophe in string, then return that string.
			}
			else
			{
			    int index = str.indexOf('\'', start);
			    String str2 = str.substring(index+1);// take only the string that has the apostrophe in it.
			    // Only an apostrophe immediately followed by another is collapsed, and lone ones
			    // are kept.
			    if(str2.length()>0 && str2.charAt(0)=='\'')// if str2 is 'str' it is not empty
			    {
			    	str2 = str2.substring(1);
			    	str  = str.substring(0, index+1 ) + str2;
			    
			    	pairs--;
			    	if(pairs==0)// telling you how many apostrophe there are in pair. two for example.
			    	{
			    			flag = false;
			    	}

			    }
			    start = index + 1;
			}
			
		}while(flag);
		
		return str;
	}


	public  String remove_double_quotations(String str)
	{
		
		str = str.replace("\"", "-");
	
		return str;
	}

	/**
	 * Null or empty input gives "". Only ' ' is stripped, not tabs, and an all-space string
	 * becomes "".
	 */
	public static String remove_spaces_in_front(String description)
	{

		boolean flag = true;
		if(description!=null && description.length() > 0)
		{
			do
			{
				if(description.charAt(0) == ' ')//if left most character is a space, then
				{								//remove that space. And keep doing that until
												//the left most character is not space.
					
					description = description.substring(1);
					if(description.length() == 0)
					{
						flag = false;
					}
				}
				else
				{
					flag = false;
					
				}
			}while(flag);
		}
		else
		{
			description = "";
		}
	
		return description;
	}
	
	//formats a double value to include commas and decimal point with to two decimal places.
	public static String format_double_with_commas(String str)
	{
		
		// Groups thousands and keeps at most two decimals, dropping trailing zeros, so
		// "1234567.50" gives "1,234,567.5" in an English locale. Separators follow the default
		// locale, and a non-numeric string throws NumberFormatException.
		DecimalFormat formatter = new DecimalFormat("#,###,###.##");
		
		double myDouble = Double.parseDouble(str);
		return formatter.format(myDouble);
	}

}

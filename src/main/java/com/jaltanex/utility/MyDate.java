package com.jaltanex.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates are stored as epoch milliseconds; the form shows them as "yyyy-M-d".
 */
public class MyDate
{
	/**
	 * Midnight of that local day. month is 1-based and lenient, so month 0 is December of the year
	 * before, month 13 January of the next, and a day past the month's end rolls over.
	 */
	public static Long get_epoch_time(int year, int month, int day)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar.getTimeInMillis();
	}

	public static Long get_epoch_time()
	{
		return System.currentTimeMillis();
	}

	public static String epoch_to_regular(String epoch_millis)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		return sdf.format(new Date(Long.parseLong(epoch_millis)));
	}
}

package com.jaltanex.utility;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathRelated
{
	// rounds half up to the given number of decimal places, e.g. 33.3333 to 2 places gives 33.33
	public static double round(double value, int places)
	{
		return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}

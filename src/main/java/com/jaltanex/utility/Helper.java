/*
 * Mutable record of public fields for one finance item; TransactionListActivity sorts lists of it
 * by date.
 */
package com.jaltanex.utility;

public class Helper 
{
	public double	remaining_balance=0, spent=0,amount=0;
	public int 		id=0;	
	/**
	 * Every String starts as "" and every number as 0, so unset fields are empty rather than null.
	 */
	public String	fund="",account_name="",category="",currency="",date="",description="",
					end_date="",modified_date="",payment_method="",
					payment_method_name="",property="",property2="",start_date="",subcategory="",
					transaction_status="",transaction_status_name="",transaction_type="",value="",
					server_version="",server_ad_unit="",server_mandatory_update="";
}

/*
 * Feeds a ListView with one row per Helper transaction record, reusing a recycled row view when
 * the list passes one in. getView stripes rows with two background selectors by position parity.
 * It colours the amount green for income or "transfer to" entries and red for all other types,
 * then fills the date, amount, category, payment method and status texts. The stored date is an
 * epoch-millisecond string that the private formatter turns into a yyyy-MM-dd label, and each row
 * is tagged with its record's id.
 */
package com.jaltanex.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltanex.personalfinance.R;
import com.jaltanex.utility.Helper;
import com.jaltanex.utility.StringManipulation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AccountTransactionAdapter extends BaseAdapter {
	/**
	 * The constructor keeps the caller's list itself, not a copy, so the caller's later edits show
	 * up once the list view refreshes.
	 */
	private ArrayList<Helper> data;
	private Context context;

	public AccountTransactionAdapter(ArrayList<Helper> result_data, Context c) {
		super();
		this.data = result_data;
		this.context = c;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are bare positions, so they shift if the list is reordered; the record's own id
		// travels in the view tag instead.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row still carries the previous row's background, colour and texts, so every
		// field below is set again on each call, not only after inflation.
		if (convertView == null) {
			LayoutInflater layout_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layout_inflater.inflate(R.layout.single_row_transaction, null);
		}
		// / SET BACKGROUND DRAWABLE FOR ALL OS VERSIONS
		int sdk_level = android.os.Build.VERSION.SDK_INT;
		// Even positions get selector1 and odd positions get selector2, so position 3, for
		// example, gets selector2.
		if (position % 2 == 0) {
			// setBackground exists only from Jelly Bean onward, so older releases take the
			// setBackgroundDrawable path.
			if (sdk_level >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				convertView.setBackground(context.getResources().getDrawable(R.drawable.custom_list_item_selector1));
			} else {
				convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.custom_list_item_selector1));
			}
		} else {
			if (sdk_level >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				convertView.setBackground(context.getResources().getDrawable(R.drawable.custom_list_item_selector2));
			} else {
				convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.custom_list_item_selector2));
			}
		}
		// /////////INITIALIZE VIEWS
		TextView date = (TextView) convertView.findViewById(R.id.transaction_date_textView);
		TextView amount = (TextView) convertView.findViewById(R.id.transaction_amount_textView);

		TextView category = (TextView) convertView.findViewById(R.id.transaction_category_textView);
		TextView payment_method = (TextView) convertView.findViewById(R.id.transaction_payment_method_textView);
		TextView status = (TextView) convertView.findViewById(R.id.transaction_status_textView);

		// get single transaction object from transaction list
		Helper h = data.get(position);

		// The match ignores case, so "Income" also shows green; "expense" and any other type show
		// red.
		if (h.transaction_type.equalsIgnoreCase("income") || h.transaction_type.equalsIgnoreCase("transfer to")) {
			amount.setTextColor(context.getResources().getColor(R.color.green_color));
		} else {
			amount.setTextColor(context.getResources().getColor(R.color.red_color));

		}

		// // ////SET UNIQUE ITEM ID TO ALL ITEMS OF LIST
		convertView.setTag(h.id);

		// /////////SET VALUE OF ALL VIEWS IN A SINGLE ROW
		String regular_date = epoch_time_to_calender_date(h.date);
		date.setText(regular_date);
		String value = StringManipulation.format_double_with_commas(String.valueOf(h.amount));
		amount.setText(value);

		// Only expenses show "category:subcategory", for example "Food:Dinner"; every other type
		// shows the category alone.
		if (h.transaction_type.equalsIgnoreCase("expense")) {
			category.setText(h.category + ":" + h.subcategory);
		} else {
			category.setText(h.category);

		}
		payment_method.setText(h.payment_method);
		status.setText(h.transaction_status);
		return convertView;
	}

	@SuppressLint("SimpleDateFormat")
	private String epoch_time_to_calender_date(String date) {
		// A new formatter is built on each call and uses the device's default time zone; a date
		// string that is not a whole number makes Long.parseLong throw NumberFormatException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(Long.parseLong(date)));
	}
}

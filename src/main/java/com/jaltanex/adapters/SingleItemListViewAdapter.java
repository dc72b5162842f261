/*
 * Lists Helper records as single-text rows showing each record's value field. Rows get the same
 * two alternating background selectors as the transaction list, and a recycled row view is reused
 * when the list passes one in.
 */
package com.jaltanex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltanex.parent_and_children.Transaction;
import com.jaltanex.personalfinance.R;
import com.jaltanex.utility.Helper;

import java.util.ArrayList;

public class SingleItemListViewAdapter extends BaseAdapter {
	private Transaction transaction;
	/**
	 * The constructor keeps the caller's list itself, so the caller's later edits show up after a
	 * refresh.
	 */
	private ArrayList<Helper> data;
	private Context context;

	public SingleItemListViewAdapter(ArrayList<Helper> result_data, Context c) {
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
		// Ids are bare positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layout_inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layout_inflater.inflate(R.layout.single_row_single_textview, null);
		}
		// / SET BACKGROUND DRAWABLE FOR ALL OS VERSIONS
		int sdk_level = android.os.Build.VERSION.SDK_INT;
		// The background is set on every call because a recycled row still carries the previous
		// row's selector; even positions take selector1 and odd positions take selector2.
		if (position % 2 == 0) {
			if (sdk_level >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				// setBackground exists only from Jelly Bean onward, so older releases take the
				// setBackgroundDrawable path.
				convertView.setBackground(this.context.getResources().getDrawable(R.drawable.custom_list_item_selector1));
			} else {
				convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.custom_list_item_selector1));
			}
		} else {
			if (sdk_level >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				convertView.setBackground(this.context.getResources().getDrawable(R.drawable.custom_list_item_selector2));
			} else {
				convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.custom_list_item_selector2));
			}
		}
		// Initialize Views
		TextView text = (TextView) convertView.findViewById(R.id.value_textView);

		// get single item
		String value = data.get(position).value;

		// Set value for all views in a row
		text.setText(value);
		return convertView;
	}
}

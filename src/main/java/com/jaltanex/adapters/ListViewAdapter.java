/*
 * Delegates row building to a MoneyHolder, which supplies the context, the item list, the row
 * layout id and the methods that fill a row. Fund and Account holders fill rows through
 * create_view; every other holder uses create_name_balance_view.
 */
package com.jaltanex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltanex.parent_and_children.Account;
import com.jaltanex.parent_and_children.Fund;
import com.jaltanex.parent_and_children.MoneyHolder;

/**
 * Adapter for different list views used in the app.
 */
public class ListViewAdapter extends BaseAdapter {
	private Context context; // App context

	private int layout_to_inflate;

	private MoneyHolder data;

	public ListViewAdapter(MoneyHolder object) {

		this.context = object.context;
		// The holder is kept whole, not just its list, because both counting and row filling go
		// back through it.
		this.data = object;

	}

	@Override
	public int getCount() {
		return data.list.size();
	}

	@Override
	public Object getItem(int position) {
		return data.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layout_inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout id comes from the holder, so each kind of holder picks its own row
			// design.
			convertView = layout_inflater.inflate(data.layout, null);

		}
		// The instanceof check looks at the holder's runtime type, so subclasses of Fund or
		// Account also take create_view.
		if (data instanceof Fund || data instanceof Account) {
			data.create_view(position, convertView);
		} else {
			data.create_name_balance_view(position, convertView);
		}
		return convertView;
	}
}

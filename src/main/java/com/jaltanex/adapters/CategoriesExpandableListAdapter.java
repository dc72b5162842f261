/*
 * Backs an ExpandableListView of category headers, each with its own list of subcategory names. A
 * group position indexes the header list, and that header string is the key into the child map. So
 * getChild and getChildrenCount both go from header list to map to child list, and every header
 * needs a map entry or those lookups throw NullPointerException. Group rows and child rows each
 * use their own layout and reuse a recycled view when one is given.
 */
package com.jaltanex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jaltanex.personalfinance.R;

import java.util.HashMap;
import java.util.List;

public class CategoriesExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> list_data_header;
	private HashMap<String, List<String>> list_data_child;

	public CategoriesExpandableListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listChildData) {
		this.context = context;
		this.list_data_header = listDataHeader;
		this.list_data_child = listChildData;
	}

	@Override
	public boolean isChildSelectable(int group_position, int child_position) {
		// Every subcategory row can be selected, so child click handling reaches every child.
		return true;
	}

	@Override
	public boolean hasStableIds() {
		// Both group and child ids are bare positions, which do not follow the data when it
		// changes, so the ids are reported as not stable.
		return false;
	}

	@Override
	public View getChildView(int group_position, final int child_position, boolean is_last_child, View convert_view, ViewGroup parent) {
		// The text is read before the view is inflated or reused, so a bad position throws before
		// any view work is done.
		String child = getChild(group_position, child_position).toString();
		if (convert_view == null) {
			LayoutInflater layout_inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convert_view = layout_inflater.inflate(R.layout.single_row_subcategory, null);
		}
		TextView subcategory = (TextView) convert_view.findViewById(R.id.list_subcategory_name_textView);
		subcategory.setText(child);
		return convert_view;
	}

	@Override
	public Object getChild(int group_position, int child_position) {
		String group_header = list_data_header.get(group_position);
		// With headers ["Food", "Transport"] and Food mapped to ["Lunch", "Dinner"], getChild(0,
		// 1) returns "Dinner".
		return list_data_child.get(group_header).get(child_position);
	}

	@Override
	public long getChildId(int group_position, int child_position) {
		return child_position;
	}

	@Override
	public int getChildrenCount(int group_position) {
		// The list widget uses this size to bound the child positions it asks for; with the
		// example above, group 0 reports 2 children.
		return list_data_child.get(list_data_header.get(group_position)).size();
	}

	@Override
	public Object getGroup(int group_position) {
		return list_data_header.get(group_position);
	}

	@Override
	public int getGroupCount() {
		return list_data_header.size();
	}

	@Override
	public long getGroupId(int group_position) {
		return group_position;
	}

	@Override
	public View getGroupView(int group_position, boolean is_expanded, View convert_view, ViewGroup parent) {

		if (convert_view == null) {
			LayoutInflater layout_inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convert_view = layout_inflater.inflate(R.layout.single_row_group_header_category, null);
		}
		TextView category_list_header = (TextView) convert_view.findViewById(R.id.list_group_header_textView);
		// getGroup returns the header string itself, so toString passes its text through
		// unchanged.
		category_list_header.setText(getGroup(group_position).toString());
		return convert_view;
	}
}

/*
 * Contract for filling an implementing object's lists from a database cursor, with a separate
 * method for category rows.
 */
package com.jaltanex.parent_and_children;

import android.database.Cursor;

public interface Abstract {
	
	public void populate_object(Cursor cursor, String[] columns_args, Abstract abstract_obj);
	public void populate_object_for_category(Cursor cursor, String[] columns_args, Abstract abstract_obj);

}

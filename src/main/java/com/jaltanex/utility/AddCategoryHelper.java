/*
 * Groups an id with one row's delete button, text field and layout.
 */
package com.jaltanex.utility;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class AddCategoryHelper 
{
	public int		id;
	public ImageButton	delete_button;
	public EditText	subcategory_editText;
	public LinearLayout layout;
}

/*
 * Base type for funds and other money holders, giving each data and view operation a do-nothing
 * default that subclasses such as Fund override. It holds the shared state: context and DAO, the
 * row's own fields, and list, which query methods fill and view methods read by position.
 * create_name_balance_view is the one method here with real work, showing a holder's name, its
 * type in brackets and its formatted balance.
 */
package com.jaltanex.parent_and_children;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.jaltanex.database.DatabaseDAO;
import com.jaltanex.personalfinance.R;
import com.jaltanex.utility.Helper;
import com.jaltanex.utility.StringManipulation;

import java.io.Serializable;
import java.util.ArrayList;

public class MoneyHolder implements Abstract, Serializable {

    public Context context;
    public DatabaseDAO data_source;
    /**
     * Filled by subclass queries; create_view and create_name_balance_view index into it by
     * position.
     */
    public ArrayList<MoneyHolder> list;
    /**
     * Layout resource id a subclass sets for its list rows; Fund sets single_row_fund_balance.
     */
    public int layout;
    
    public String name;
    public String description;
    public String currency;
    
    /**
     * A primitive, so it is 0.0 when never set.
     */
    public double balance;
    
    public String type;
    
    public ArrayList<Helper> transactions_list;
    
    public int id;
    
    public TextView money_holder_name_textView;
    public TextView money_holder_balance_textView;
    public TextView money_holder_type_textView;
    
    public MoneyHolder () {  }
    
    
    @Override
    public void populate_object (Cursor cur, String[] columns, Abstract obj) {
    }

    @Override
    public void populate_object_for_category (Cursor cur, String[] columns, Abstract obj) { }
    
    public View create_view (int position, View convertView) {
        return convertView;
    }
    
    
    public View create_name_balance_view (int position, View convertView) {
        
        // All three views are looked up in the passed row, which must contain these ids.
        money_holder_type_textView = (TextView) convertView.findViewById(R.id.money_holder_type_textView);
        money_holder_name_textView = (TextView) convertView.findViewById(R.id.money_holder_name_textView);
        money_holder_balance_textView = (TextView) convertView.findViewById(R.id.fund_balance_textView);
        
        money_holder_name_textView.setText(list.get(position).name);
        // The type is shown in brackets, e.g. "fund" becomes "(fund)".
        money_holder_type_textView.setText("(" + list.get(position).type + ")");
        
        String amount = StringManipulation.format_double_with_commas( String.valueOf(list.get(position).balance) );
        money_holder_balance_textView.setText(amount );
        
        return convertView;
    }
    
    public void get_all_money_holder() {  }
    
    public int delete_money_holder() {
        return 0;
    }
    
    public void get_single_money_holder() {  }
    
    public int update_money_holder() {
        return 0;
     }
    
    public int update_money_holder_by_id() {
        return 0;
     }
    
    public int update_all_occurrence (String old_account, String new_account ) {
        return 0;
    }
    
    public void get_transactions() {  }
    
    public int get_money_holder_count() {
        return 0;
    }
    
   public Long add_money_holder_to_db (ContentValues money_holder_cv
        , ContentValues transactions_cv, String fund_balance) {
        
        // The default returns null; Fund's override returns the fund insert's result or -1.
        return null;
    }
    
   /**
    * {@code populate_list} is used to populate the list with all money holders of this kind
    */
   public void populate_list() {
       
   }

 
}

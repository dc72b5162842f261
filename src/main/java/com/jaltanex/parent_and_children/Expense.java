/*
 * Records expenses and builds the expense category picker. prepare_data stores the transaction row
 * through the inherited save_data, then subtracts amount from the stored balances of the named
 * fund and account. Each of those is looked up fresh by name, ignoring case. create_list_category
 * must run before populate_object_for_category, because the latter attaches its adapter to the
 * ExpandableListView the former creates. Category rows come from
 * Transaction.populate_category_list, whose cursor has _id, category and subcategory in columns 0,
 * 1 and 2.
 */
package com.jaltanex.parent_and_children;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.jaltanex.adapters.CategoriesExpandableListAdapter;
import com.jaltanex.database.DatabaseDAO;
import com.jaltanex.personalfinance.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Expense extends Transaction implements Abstract, Serializable{

    /**
     * Adapter built from the grouped headers and children; it is replaced on every
     * populate_object_for_category call.
     */
    public CategoriesExpandableListAdapter list_adapter;
    
    /**
     * Filled by populate_object with one Expense per cursor row and replaced on each call, so
     * earlier results are dropped.
     */
    public ArrayList<Expense> data;

    public Expense(Context con) {
        context = con;
    }
    
    public Expense() { }
    
//    populates drop down
    @Override
    public void populate_object (Cursor cur, String[] columns, Abstract obj) {
        data = new ArrayList<Expense>();
        // The cursor is read to its end and closed below, so callers must not reuse it afterwards.
        cur.moveToFirst();
        
        while (!cur.isAfterLast()) {
            Expense temp = new Expense(context);
            
            for(int i = 0; i < columns.length; i++) {
                
                if(cur.getColumnName(i).equalsIgnoreCase("_id"))
                    temp.account = cur.getString(i);
               
                if(cur.getColumnName(i).equalsIgnoreCase("name"))
                    temp.account = cur.getString(i);
                
            }
            
            data.add(temp);
            cur.moveToNext();
        }    
        cur.close();
        
    }
    
    @Override
    public void populate_object_for_category (Cursor cur, String[] columns, Abstract obj) {
        // Both collections are rebuilt from scratch, so repeated calls don't stack results from
        // earlier loads.
        list_data_header = new ArrayList<String>();
        list_data_child = new HashMap<String, List<String>>();
        
        int index;
        
        cur.moveToFirst();
        while(!cur.isAfterLast()) {
            // Column 1 is the category and column 2 the subcategory, following the column order
            // populate_category_list asks for.
            String category = cur.getString(1);
            
            //category is not already in list
            if (!does_list_contain(list_data_header, category)) {
                //subcategories are kept per category, so the same subcategory
                //can belong to multiple categories
                list_data_header.add(category);   
               
                //list of child categories
                index = my_index_of(list_data_header,category);                
                ArrayList<String> temp_list = new ArrayList<String>();
                temp_list.add(cur.getString(2));
                list_data_child.put(list_data_header.get(index), temp_list); 
            }
            //category is already in list
            else {
                //list of parent categories
                index = my_index_of(list_data_header,category);
                //list of child categories
                ArrayList<String> temp_list = new ArrayList<String>(list_data_child.get(list_data_header.get(index)));
                // The child list is copied, extended and put back under the header's stored
                // spelling; e.g. rows (Food, Lunch) then (food, Dinner) give header [Food] with
                // Food -> [Lunch, Dinner].
                temp_list.add(cur.getString(2));
                list_data_child.put(list_data_header.get(index), temp_list);            
                    
            }
            
            cur.moveToNext();
        }
        
        cur.close();
        
        list_adapter = new CategoriesExpandableListAdapter(context, list_data_header, list_data_child);
        // Needs expandable_categories_list from create_list_category; without that call setAdapter
        // runs on null.
        expandable_categories_list.setAdapter(list_adapter);
    }
    
    
    @Override
    public void create_list_category (LinearLayout linear_layout) {
        expandable_categories_list = new ExpandableListView(context);
        
        //changing the default arrow
        expandable_categories_list.setGroupIndicator(
            context.getResources().getDrawable(R.drawable.custom_expandablelist_selector));
    
        linear_layout.addView(expandable_categories_list);
       
    }
    
    //true if list contains a particular string
    private boolean does_list_contain(List<String> list, String find) {
        for (int i = 0; i < list.size(); i++) {
            // Matching ignores case, so the first spelling seen becomes the group name for all
            // later variants.
            if (list.get(i).equalsIgnoreCase(find))
                return true;
        }

        return false;
    }
    
    //return index of the particular string in the list
    //returns -1 in case of no match
    private int my_index_of (List<String> list, String find) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equalsIgnoreCase(find))
                return i;
        }

        return -1;
    }

    @Override
    public Long prepare_data () {
        // Type is set before save_data so the stored row is tagged as an expense; both balances
        // are adjusted after the insert whatever it returned.
        type = "expense";
        Long result = save_data();
        update_fund_balance();
        update_account_balance();
        
        return result;
    }
    
    /**
     * Reloads all funds, takes the first whose name equals fund ignoring case, and writes its
     * balance minus amount, e.g. 500.0 - 120.0 = 380.0. When no fund matches, nothing is written.
     * Depends on Fund.populate_list leaving obj.list filled.
     */
    public void update_fund_balance() {
        data_source = new DatabaseDAO(context);
        
        Fund obj = new Fund(context);
        obj.populate_list();
        
        ContentValues cv = new ContentValues();
        int i;
        boolean fund_still_exist = false;
        
        for(i = 0; i < obj.list.size(); i++) {
            if(obj.list.get(i).name.equalsIgnoreCase(fund)) {
                Double temp = obj.list.get(i).balance;
                temp = temp - amount;
                cv.put("balance", temp);
                fund_still_exist = true;
                break;
            }
        }
        
        if (fund_still_exist) {
            String where_clause = "name = ?";
            String where_args[] = { fund };
            // The row is matched here by exact name through the where clause, while the lookup
            // above ignored case.
            data_source.update("fund", cv, where_clause, where_args);
        }
    }
    
    /**
     * Works like the fund update but against the account table: first case-insensitive name match,
     * balance minus amount, written only when a match was found.
     */
    public void update_account_balance() {
        data_source = new DatabaseDAO(context);
        
        Account obj = new Account(context);
        obj.populate_list();
        ContentValues cv = new ContentValues();
        int i;
        boolean account_still_exist = false;
        
        for(i = 0; i < obj.list.size(); i++) {
            if(obj.list.get(i).name.equalsIgnoreCase(account)) {
                Double temp = obj.list.get(i).balance;
                temp = temp - amount;
                cv.put("balance", temp);
                account_still_exist = true;
                break;
            }
        }
        
        if (account_still_exist) {
            String where_clause = "name = ?";
            String where_args[] = { account };
            data_source.update("account", cv, where_clause, where_args);
        }
    }
    
    
}

/*
 * Records income and builds a flat income category list. prepare_data stores the row through
 * save_data and then adds amount to the balances of the named fund and account.
 * create_list_category must run before populate_object_for_category, which sets an adapter on the
 * ListView the former creates.
 */
package com.jaltanex.parent_and_children;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltanex.adapters.SingleItemListViewAdapter;
import com.jaltanex.database.DatabaseDAO;
import com.jaltanex.utility.Helper;

import java.io.Serializable;
import java.util.ArrayList;

public class Income extends Transaction implements Abstract, Serializable {
       /**
        * Adapter over list_data_value; it is replaced on each category load.
        */
       public SingleItemListViewAdapter list_adapter;
    
    public Income(Context con) {
        context = con;
    }
    
    public Income() { }
    
    @Override
    public void populate_object_for_category (Cursor cur, String[] columns, Abstract obj) {
        list_data_value = new ArrayList<Helper>();
        
        
        cur.moveToFirst();
        while(!cur.isAfterLast()) {
                       
        Helper h = new Helper();
        // Only column 1, the category, is kept; duplicate categories become separate items.
        h.value = cur.getString(1);
        list_data_value.add(h);
            
         cur.moveToNext();
        }
        
        cur.close();
        
        list_adapter = new SingleItemListViewAdapter(list_data_value, context);
        // Fails on null if create_list_category hasn't run first.
        income_category_list.setAdapter(list_adapter);

    }
    
    @Override
    public void create_list_category (LinearLayout linear_layout) {
         income_category_list = new ListView(context);
    
        linear_layout.addView(income_category_list);
       
    }
    
    @Override
    public Long prepare_data () {
        // Set before save_data so the stored row's type is income; balances change after the
        // insert whatever it returned.
        type = "income";
       
        Long result = save_data();
        update_fund_balance();
        update_account_balance();
        
        return result;
    }
    
     /**
      * Finds the first fund whose name matches ignoring case and writes its balance plus amount,
      * e.g. 300.0 + 50.0 = 350.0; no match means no write.
      */
     public void update_fund_balance () {
         
        data_source = new DatabaseDAO(context);
        
        Fund obj = new Fund(context);
        obj.populate_list();
        ContentValues cv = new ContentValues();
        int i;
        boolean fund_still_exist = false;
        
        for(i = 0; i < obj.list.size(); i++) {
            
            if(obj.list.get(i).name.equalsIgnoreCase(fund)) {
                
                Double temp = obj.list.get(i).balance;
                temp = temp + amount;
                
                cv.put("balance", temp);
                fund_still_exist = true;
                break;
            }
        }

        if (fund_still_exist) {
            String where_clause = "name = ?";
            String where_args[] = { fund };
            data_source.update("fund", cv, where_clause, where_args);
        }
        
    }
     
      /**
       * Works like the fund update but for the account table, adding amount to the first account
       * matched by name.
       */
      public void update_account_balance () {
         
        data_source = new DatabaseDAO(context);
        
        Account obj = new Account(context);
        obj.populate_list();
        ContentValues cv = new ContentValues();
        int i;
        boolean account_still_exist = false;
        
        for(i = 0; i < obj.list.size(); i++) {
            
            if(obj.list.get(i).name.equalsIgnoreCase(account)) {
                
                Double temp = obj.list.get(i).balance;
                temp = temp + amount;
                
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

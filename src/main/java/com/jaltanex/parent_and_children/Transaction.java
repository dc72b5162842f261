/*
 * Holds one money transaction and the shared logic that expenses, incomes and transfers build on.
 * Subclasses set type and call save_data, which inserts the entry's fields into the transactions
 * table. Editing reloads a row with get_single_transaction; edit_update_fund_balance and
 * edit_update_account_balance then reverse the old amount and apply the new one, and
 * edit_update_transaction writes the changed columns. populate_category_list loads category rows
 * and hands them to the subclass's populate_object_for_category. Each database method creates its
 * own DatabaseDAO from context, so context must be set first.
 */
package com.jaltanex.parent_and_children;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltanex.database.DatabaseDAO;
import com.jaltanex.utility.Helper;
import com.jaltanex.utility.MyDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Transaction implements Serializable, Abstract {
    
    public Context context;
    public DatabaseDAO data_source;
    public int id;
    
    public String fund;
    
    public String account;
    
    public double amount;    
    public String category;
    public String subcategory;
    public String type;
    public String payment_method;
    public String description;
    public String status;
    
    public String property; //to fund in case of transfer
    
    public String property2;
    
    public Long date; //entered date
    public String date_regular; //entered date in regular format
    
    /**
     * Used by Expense's grouped category picker.
     */
    public ExpandableListView expandable_categories_list;
    public HashMap<String, List<String>> list_data_child;
    public ArrayList<String> list_data_header;
    
    /**
     * Used by Income's flat category list.
     */
    public ListView income_category_list;
    public ArrayList<Helper> list_data_value;
    
    public String start_date;
    
    /**
     * Destination fund, read by Transfer.prepare_data.
     */
    public String to_fund;
    
    public String to_account;
    
    public Transaction () {  }
    
    @Override
    public void populate_object(Cursor cur, String[] columns, Abstract obj) {}

    @Override
    public void populate_object_for_category(Cursor cur, String[] columns, Abstract obj) {
        
    }
   
    public void create_list_category(LinearLayout linear_layout) {
        
    }

    /**
     * The default returns null; Expense, Income and Transfer return save_data results.
     */
    public Long prepare_data() {
        return null;
    }
    
    public void prepare_view() {  }
    
    /**
     * entered_date is taken from date, the epoch value, not from date_regular; to_fund, to_account
     * and property2 aren't stored.
     */
    public Long save_data () {
        data_source = new DatabaseDAO(context);
        ContentValues cv = new ContentValues();
        cv.put("fund", fund);
        cv.put("account", account);
        cv.put("amount", amount );
        cv.put("category", category );
        cv.put("subcategory", subcategory );
        cv.put("type", type );
        cv.put("payment_method", payment_method );
        cv.put("description", description );
        cv.put("status", status );
        cv.put("property", property );
        
        cv.put("entered_date", date);
        
        // The insert result is returned as is; Transfer and Fund treat -1 as failure.
        return data_source.add_data("transactions", cv);
        
    }
    
    public void populate_category_list(String[] where_args, String order_by) {
        String[] columns = { "_id", "category", "subcategory" };
        // where_args must hold exactly two values in this order: the type, then the language.
        String where_clause = "type = ? AND language = ?";
        
        data_source = new DatabaseDAO(context);
        Cursor cur = data_source.fetch_data("transaction_category", columns, where_clause, where_args, order_by);
        // Calls the subclass override, so an Expense gets grouped headers and an Income a flat
        // list.
        populate_object_for_category(cur, columns, this);
    }
    
    //populates data when transaction is opened for edit
    public void get_single_transaction () {
        data_source = new DatabaseDAO(context);
        String[] columns = { "_id", "fund", "account", "amount", "category", 
        "subcategory", "type", "payment_method", "description", "entered_date", "status", "property" };
        
        String where_clause = "_id = ?";
        String where_args[] = { String.valueOf(id) };
        Cursor cur = data_source.fetch_data("transactions", columns, where_clause, where_args, "");

        // Only the first matching row is read, since the break ends the loop after it.
        cur.moveToFirst();
        
        while (!cur.isAfterLast()) {
            
            fund = cur.getString(1);
            account = cur.getString(2);
            amount = Double.parseDouble( cur.getString(3) );
            category = cur.getString(4);
            subcategory = cur.getString(5);
            type = cur.getString(6);
            payment_method = cur.getString(7);
            // Cursor indexes follow the columns array: 8 is description, 9 entered_date and 10
            // status.
            status = cur.getString(10);
            description = cur.getString(8);
            // The stored epoch is converted for display; date itself is left unchanged.
            date_regular = MyDate.epoch_to_regular(cur.getString(9));
            
            break;
        }
        cur.close();
    }
    
    //updates fund in case of edit of transaction
    public void edit_update_fund_balance(double old_amount, double new_amount, int sign) {
        // The sign picks the direction: the old amount is undone and the new one applied. E.g.
        // sign -1 (an expense), old 100, new 150 gives temp + 100 - 150, lowering the balance by
        // 50; with sign 1 the same edit raises it by 50.
        data_source = new DatabaseDAO(context);
        
        Fund obj = new Fund(context);
        obj.populate_list();
        ContentValues cv = new ContentValues();
        
        for(int i = 0; i < obj.list.size(); i++) {
            if(obj.list.get(i).name.equalsIgnoreCase(fund)) {
                Double temp = obj.list.get(i).balance;
                temp = temp + ( ( sign * -1 * old_amount) + ( sign * new_amount ) ); 
                cv.put("balance", temp);
                break;
            }
        }
        String where_clause = "name = ?";
        String where_args[] = { fund };
        // No values when no fund has this name any more, and then nothing is written.
        if (cv.size() > 0) data_source.update("fund", cv, where_clause, where_args);
    }
    
    //updates account in case of edit of transaction
    public void edit_update_account_balance(double old_amount, double new_amount, int sign) {
        // Applies the same reversal as the fund version to the account matched by name, ignoring
        // case.
        data_source = new DatabaseDAO(context);
        
        Account obj = new Account(context);
        obj.populate_list();
        
        ContentValues cv = new ContentValues();
        
        for (int i = 0; i < obj.list.size(); i++) {
            if(obj.list.get(i).name.equalsIgnoreCase(account)) {
                Double temp = obj.list.get(i).balance;
                temp = temp + ( ( sign * -1 * old_amount) + ( sign * new_amount ) ); 
                cv.put("balance", temp);
                break;
            }
        }
        
        String where_clause = "name = ?";
        String where_args[] = { account };
        // Nothing is written when no account matches, since cv is then empty.
        if (cv.size() > 0) data_source.update("account", cv, where_clause, where_args);
    }
    
    /**
     * Updates only the columns in cv for the row with this id and returns the DAO result.
     */
    public int edit_update_transaction (ContentValues cv) {
        
        data_source = new DatabaseDAO(context);
        String where_clause = "_id = ?";
        String where_args[] = { String.valueOf(id) };

        return data_source.update("transactions", cv, where_clause, where_args);
    }
    
    /**
     * Deletes the row by id only; fund and account balances aren't adjusted here.
     */
    public void delete_record () {
        String where_clause = "_id = ?";
        String where_args[] = { String.valueOf(id) };
        data_source = new DatabaseDAO(context);
        data_source.delete("transactions", where_clause, where_args);
    }
    
  
    
}

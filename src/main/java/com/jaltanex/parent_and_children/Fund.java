/*
 * Stores and reads funds, one kind of money holder, in the fund table and renders them as list
 * rows. Query methods pass this object to DatabaseDAO, and populate_object turns cursor rows into
 * Fund instances in list, which create_view then reads by position. Most writes match the row by
 * name. update_money_holder_by_id matches by _id so that the name itself can change, and
 * update_all_occurrence rewrites the fund name on stored transactions. Other classes read current
 * balances by calling populate_list and then reading list.
 */
package com.jaltanex.parent_and_children;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.jaltanex.database.DatabaseDAO;
import com.jaltanex.personalfinance.R;
import com.jaltanex.utility.StringManipulation;

import java.util.ArrayList;

public class Fund extends MoneyHolder implements Abstract {
    
    
    /**
     * Row views looked up by create_view; they refer only to the last row bound.
     */
    public TextView fund_textView;
    public TextView balance_textView;

    public Fund(Context con) {
        context = con;
        layout = R.layout.single_row_fund_balance;
    }
    
    public Fund() {
        layout = R.layout.single_row_fund_balance;
    }
    
    //populates drop down
    @Override
    public void populate_object (Cursor cur, String[] columns, Abstract obj) {
        // Every call starts a new list, so results of earlier queries are dropped.
        list = new ArrayList<MoneyHolder>();
        cur.moveToFirst();
        
        while (!cur.isAfterLast()) {
            Fund temp = new Fund(context);
            
            // Only the first columns.length cursor columns are inspected, and each is recognised
            // by its name, so their order in the cursor doesn't matter.
            for(int i = 0; i < columns.length; i++) {
                
                if(cur.getColumnName(i).equalsIgnoreCase("_id"))
                    temp.id = Integer.parseInt( cur.getString(i) );
               
                if(cur.getColumnName(i).equalsIgnoreCase("name"))
                    temp.name = cur.getString(i);
                
                if(cur.getColumnName(i).equalsIgnoreCase("description"))
                    temp.description = cur.getString(i);
                
                if(cur.getColumnName(i).equalsIgnoreCase("currency"))
                    temp.currency = cur.getString(i);
                
                if(cur.getColumnName(i).equalsIgnoreCase("balance"))
                    if (cur.getString(i) != null && !(cur.getString(i).isEmpty()))
                        temp.balance = Double.parseDouble(cur.getString(i) );
            }
            
            list.add(temp);
            cur.moveToNext();
        }    
        cur.close();
        
        
    }

    @Override
    public void populate_object_for_category (Cursor cur, String[] columns, Abstract obj) {  }
    
    @Override
    public View create_view (int position, View convertView) {
        
        fund_textView = (TextView) convertView.findViewById(R.id.money_holder_name_textView);
        balance_textView = (TextView) convertView.findViewById(R.id.fund_balance_textView);
        
        fund_textView.setText(list.get(position).name );
        // The double is first turned into its Java string form, e.g. 1234.5 becomes "1234.5", and
        // then formatted with commas.
        String amount = StringManipulation.format_double_with_commas( String.valueOf(list.get(position).balance) ); 
        balance_textView.setText(amount );
        
        return convertView;
    }
    
    
    
    @Override
    public void get_all_money_holder() {
        //populate drop down
        String[] columns = { "_id", "name", "description" };
        data_source = new DatabaseDAO(context);
        data_source.fetch_all("fund", columns, this);
        
    }

    @Override
    public int delete_money_holder() {
        // Deletes every fund row with exactly this name and returns the DAO's result.
        String where_clause = "name = ?";
        String where_args[] = { name };
        data_source = new DatabaseDAO(context);
        return data_source.delete("fund", where_clause, where_args);
        
    }

    /**
     * Results land in list, not in this object's own fields.
     */
    @Override
    public void get_single_money_holder() {
        
        data_source = new DatabaseDAO(context);
        String[] columns = { "_id", "name", "description", "currency", "balance" };
        String where_clause = "name = ?";
        String where_args[] = { name };
        Cursor cur = data_source.fetch_data("fund", columns, where_clause, where_args, "");

        populate_object(cur, columns, this);
        
    }

    @Override
    public int update_money_holder() {
        // Because the row is matched by the current name, this can change description, currency
        // and balance but not the name.
        ContentValues cv = new ContentValues();
        cv.put("name", name );
        cv.put("description", description );
        cv.put("currency", currency );
        cv.put("balance", balance );
        
        String where_clause = "name = ?";
        String where_args[] = { name };
        data_source = new DatabaseDAO(context);
        
        return data_source.update("fund", cv, where_clause, where_args);
     }
    
    @Override
    public int update_money_holder_by_id () {
        ContentValues cv = new ContentValues();
        cv.put("name", name );
        cv.put("description", description );
        cv.put("currency", currency );
        cv.put("balance", balance );
        
        // Matching by id lets name change; pair it with update_all_occurrence so transactions keep
        // pointing at the new name.
        String where_clause = "_id = ?";
        String where_args[] = { String.valueOf(id) };
        data_source = new DatabaseDAO(context);
        
        return data_source.update("fund", cv, where_clause, where_args);
     }
    
    @Override
    public int update_all_occurrence (String old_fund, String new_fund) {
        ContentValues cv = new ContentValues();
        cv.put("fund", new_fund);
        String where_clause = "fund = ?";
        String where_args[] = { old_fund };
        data_source = new DatabaseDAO(context);
        
        return data_source.update("transactions", cv, where_clause, where_args);
    }

    @Override
    public int get_money_holder_count() {
        data_source = new DatabaseDAO(context);
        
        return data_source.get_record_count("fund");
    }
    
    @Override
    public Long add_money_holder_to_db (ContentValues money_holder_cv
        , ContentValues transactions_cv, String fund_balance) {
        
        // The opening balance is written as a string into the fund row before the insert.
        money_holder_cv.put("balance", fund_balance );
        
        data_source = new DatabaseDAO(context);
        // The fund row is inserted first, then the transaction recording the opening balance, both
        // through the same DAO.
        Long add_fund_result = data_source.add_data("fund", money_holder_cv);
        Long add_transaction_of_balance_creation = data_source.add_data("transactions", transactions_cv);

        //if either record creation is not successful return -1.
        if ( add_fund_result == -1 || add_transaction_of_balance_creation == -1) {
            // A -1 from either insert makes the whole call report -1; otherwise the fund insert's
            // result is returned.
            add_fund_result = -1L;
        }
        
        return add_fund_result;
    }

    @Override
    public void populate_list() {
        data_source = new DatabaseDAO(context);
        // Only _id, name and balance are loaded, which is what the balance updates in Expense,
        // Income, Transaction and Transfer read.
        String[] columns = { "_id", "name", "balance" };
        data_source.fetch_all("fund", columns, this);
    }
   
    
}

/*
 * Moves money between two funds by writing two transaction rows and adjusting both balances.
 * prepare_data first records a "transfer from" row on fund and subtracts amount from it. It then
 * switches fund to to_fund, records a "transfer to" row and adds amount there. The order matters
 * because update_money_holder_balance reads the current fund field.
 */
package com.jaltanex.parent_and_children;

import android.content.ContentValues;
import android.content.Context;

import com.jaltanex.database.DatabaseDAO;

import java.io.Serializable;

public class Transfer extends Transaction implements Serializable{
    
    
    public Transfer(Context con) {
        context = con;
    }
    
    public Transfer() { }
    
    @Override
    public void prepare_view() {
        
    }
     
    @Override
    public Long prepare_data() {
        
        //transfer does not operate on account
        account = "";
        Long result1, result2;
  
        // Kept so the second row's property can name the source fund.
        String temp_fund = fund;
        
        //first save expense from first fund
        category = "Money Transfer";
        subcategory = "";
        type = "transfer from";
        property = to_fund;
        
        result1 = save_data();
        // E.g. amount 200 and a source balance of 1000 leave 800; the destination later gains 200.
        update_money_holder_balance(-1);
        
        //saving income to second fund
        fund = to_fund;
        category = "Income";
        subcategory = "Money Transfer";
        property = temp_fund;
        type = "transfer to";
        
        result2 = save_data();
        update_money_holder_balance(1);
        
        //if either record creation is not successful return -1.
        if (result1 == -1 || result2 == -1) {
            // Reports -1 if either insert failed; otherwise the first row's result.
            result1 = -1L;
        }
        
        return result1;
    }
    
    /**
     * value is the sign: -1 subtracts amount and 1 adds it, applied to the first fund whose name
     * matches the current fund ignoring case.
     */
    public void update_money_holder_balance(int value) {
        data_source = new DatabaseDAO(context);
        Fund obj = new Fund(context);
        obj.populate_list();
        
        ContentValues cv = new ContentValues();
        
        for (int i = 0; i < obj.list.size(); i++) {
            if(obj.list.get(i).name.equalsIgnoreCase(fund)) {
                Double temp = obj.list.get(i).balance;
                temp = temp + (amount * value); 
                cv.put("balance", temp);
                break;
            }
        }
        
        String where_clause = "name = ?";
        String where_args[] = { fund };
        data_source.update("fund", cv, where_clause, where_args);
        
    }
    
}

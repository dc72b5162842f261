/*
 * A plain holder of one record's fields; cursor_to_database_accessor fills only account and
 * balance.
 */
package com.jaltanex.database;

public class DatabaseAccessor {
    public int id;
    public String balance;
    public double balance_double;
    public String account;
    public String amount;
    public double amount_double;
    public String sub_category;
    public String category;
    public String description;
    public String fund;
}

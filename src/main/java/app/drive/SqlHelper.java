/*
 * Builds SQL statements as plain strings and runs them on the wrapped SQLiteDatabase, inlining
 * every value through quoteValue instead of passing bound arguments. Filters carry "?" markers
 * that buildWhereClause fills in order, and the delete, update and select methods append its
 * result.
 */
package app.drive;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.regex.Pattern;

public final class SqlHelper {

    public SQLiteDatabase database;

    public SqlHelper(SQLiteDatabase database){
        this.database = database;
    }

    /**
     * Each column string carries its own type; example: ("t", {"a TEXT", "b INTEGER"}, "id") gives
     * "CREATE TABLE IF NOT EXISTS t( id INTEGER PRIMARY KEY  , a TEXT , b INTEGER )".
     */
    public void createTable(String tableName  , String[] columns , String primaryID){
        String query = "CREATE TABLE IF NOT EXISTS "+tableName+"( " + primaryID + " INTEGER PRIMARY KEY ";

        for(String column : columns){
            query+= (" , " + column);
        }
        query += " )";

        database.execSQL(query);
    }

    public void deleteRows( String table , String filter, Object[] filterArguments) {
        String query = "DELETE FROM " + table + " ";
        final String whereClause = buildWhereClause( filter, filterArguments);
        query += whereClause;
        database.execSQL(query);
    }


    /**
     * Returns an empty string when either input is null, so callers act on the whole table.
     * Example: "a = ? AND b = ?" with {5, "x'y"} gives "WHERE a = 5 AND b = 'x''y'".
     */
    public String buildWhereClause( String filter, Object[] filterArguments) {
        if(filter == null || filterArguments == null)
            return "";

        int argumentsIndex = 0;
        int position = 0;
        for (Object argument : filterArguments) {
            if(argumentsIndex <= 0)
                filter = "WHERE " + filter;

            // Each argument fills the next "?" only, after the values already written in.
            int mark = filter.indexOf('?', position);
            String value = quoteValue(argument);
            filter = filter.substring(0, mark) + value + filter.substring(mark + 1);
            position = mark + value.length();
            argumentsIndex++;
        }
        return filter;
    }

    public void insertRow(String table ,ContentValues contentValues) {
        String query = "INSERT INTO " + table ;
        String fields = "(";
        String values = "(";

        int col = 0;
        // Columns and values are appended in the same loop, so they stay paired in whatever order
        // keySet returns; example: {title=Bo, age=30} can give "INSERT INTO t( title, age) VALUES(
        // 'Bo', 30)".
        for(String key : contentValues.keySet()){
            fields = fields + " " + key;
            values = values + " " + quoteValue(contentValues.get(key));
            if(col < contentValues.size() -1){
                fields = fields+
                        ",";
                values = values+
                        ",";
            }
            col++;
        }
        fields = fields+ ")";
        values = values+ ")";
       query = query + fields + " VALUES" + values;
        database.execSQL(query);
    }

    public Cursor queryRows( String table, String filter, Object[] filterArguments){
        String query = "SELECT * FROM " + table + " ";
        query += buildWhereClause(filter, filterArguments);
        // Selection arguments are null because every value is already inlined in the text.
        return database.rawQuery(query,null);
    }

    public Cursor queryOrdered(String table, String filter, Object[] filterArguments,String orderingClause, Object[] orderingArguments) {
        String query = "SELECT * FROM " + table + " ";
        final String whereClause = buildWhereClause( filter, filterArguments);
        query += whereClause;

        // String.replace swaps every "?" at once, each wrapped in backticks; example: "? DESC"
        // with {"created"} gives "`created` DESC".
        for (Object column : orderingArguments) {
            if (orderingClause != null)
                orderingClause = orderingClause.replace("?", "`" + column + "`");
        }
        query+=" ORDER BY "+orderingClause+" ";

        return database.rawQuery(query,null);
    }

    public void updateRows(String table, ContentValues contentValues, String filter, Object[] filterArguments) {
        String query = "UPDATE " + table + " SET ";

        int col = 0;
        for(String column : contentValues.keySet()){
            // Example: {a=1} with filter "id = ?" and {7} gives "UPDATE t SET a=1 WHERE id = 7".
            query = query + column + "=" + quoteValue(contentValues.get(column)) + " " ;
            if(col < contentValues.keySet().size() - 1){
                query = query + " , ";
            }
            col ++;
        }
        query += buildWhereClause(filter,filterArguments);
        database.execSQL(query);
    }

    /**
     * Non-String values whose text matches the number pattern are inlined bare, so Integer 42
     * gives 42; Strings are always quoted, even "42", and Boolean true gives 'true'. Single quotes
     * are doubled, so a'b becomes 'a''b'.
     */
    public String quoteValue(Object value) {
        String strValue = value.toString();

        Pattern pattern = Pattern.compile("-?\\d+(.\\d+)?");
        boolean isNumeric = pattern.matcher(strValue).matches();

        if(!(value instanceof String) && isNumeric)
            return value.toString();

        value = value.toString().replace("'","''");
        return "'" + value.toString() + "'";
    }
}

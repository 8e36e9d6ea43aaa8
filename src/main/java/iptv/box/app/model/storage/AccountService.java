/*
 * Keeps saved logins in one SQLite table, accounts, in the file accounts.db. addAccount inserts a
 * row, accountExists reports whether a matching row is there, and getAccounts reads the username
 * and password of every row for the login list. Each call opens the database through
 * SQLiteOpenHelper, which creates the file and runs onCreate on first use.
 */
package iptv.box.app.model.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.briderix.tvplantationiptvbox.model.callback.FacebookGmailCallBack;

import java.util.ArrayList;
import java.util.List;

/** The logins stored on this device, in SQLite. */
public class AccountService extends SQLiteOpenHelper {

    public AccountService(Context context) {
        // The fixed file name means that every instance, whichever context it gets, opens the same
        // database.
        super(context, "accounts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The AUTOINCREMENT id grows with every insert, which gives getAccounts its oldest-first
        // order.
        db.execSQL("CREATE TABLE accounts (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, username TEXT,"
                + " password TEXT, type TEXT, server_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** True when an account with this username, password and server url is stored. */
    public boolean accountExists(String name, String username, String password, String dns, String type, String serverUrl) {
        // Only username, password and server_url take part in the match. A stored NULL in any of
        // them never matches, since = with NULL is not true in SQL.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT 1 FROM accounts WHERE username = ? AND password = ? AND server_url = ?",
                new String[]{username, password, serverUrl})) {
            // moveToFirst is true when at least one row came back; try-with-resources closes the
            // cursor in either case.
            return cursor.moveToFirst();
        }
    }

    public void addAccount(String name, String username, String password, String type, String url) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("username", username);
        values.put("password", password);
        values.put("type", type);
        values.put("server_url", url);
        // Inserts without any duplicate check, so adding the same login twice stores two rows.
        getWritableDatabase().insert("accounts", null, values);
    }

    public List<FacebookGmailCallBack.Logindetail> getAccounts() {
        List<FacebookGmailCallBack.Logindetail> accounts = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT username, password FROM accounts ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                // Only username and password are read; name, type and server_url stay in the
                // table.
                accounts.add(new FacebookGmailCallBack.Logindetail(cursor.getString(0), cursor.getString(1)));
            }
        }
        return accounts;
    }
}

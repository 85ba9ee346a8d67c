/*
 * Creates and opens the local SQLite database iptv.db at schema version 3, which holds favorite
 * entries, watch history, a per-film channel table and a serials table. SQLiteOpenHelper calls
 * onCreate when the database file does not exist yet, and onUpgrade when the stored version is
 * below 3; both run on the database the framework hands in. The public constants are the table and
 * column names used by both the CREATE statements here and callers' queries, so renaming one
 * changes the schema of newly created databases only.
 */
package com.dorrarix.tools;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 存储收藏和观看记录
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String TAG = "SQLiteHelper";
    /**
     * Primary key column name shared by all four tables; each table declares it as an
     * AUTOINCREMENT integer.
     */
    public static final String ID = "ID";
    public static final String FAVORITE_TAB = "favorite";
    /**
     * The column names from here down to children are used by both the favorite and history
     * tables, so a column added to one CREATE statement must also be added to the other to keep
     * them aligned.
     */
    public static final String FAV_NAME = "Name";
    public static final String FAV_PICURL = "Picurl";
    public static final String FAV_FILMTYPE = "Filmtype";
    public static final String FAV_SERVERINFO = "ServerInfo";
    public static final String FAV_STATE = "State";
    public static final String FAV_COLUMNID = "Columnid";
    public static final String FAV_CHANNELID = "Channelid";
    public static final String FAV_BIGIMG = "bigimg";
    public static final String FAV_ACTOR = "actor";
    public static final String FAV_DIRECTOR = "director";
    public static final String FAV_DESCRIPTION = "description";
    public static final String FAV_SCORE = "score";
    public static final String FAV_YEARS = "years";
    public static final String FAV_GENRE = "genre";
    public static final String FAV_AREA = "area";
    public static final String FAV_P2P = "p2p";
    public static final String FAV_CURRENTSERIAL = "currentSerial";
    public static final String FAV_PRICE = "Price";
    public static final String FAV_ZONGYI = "zongyi";
    public static final String FAV_CHIDREN = "children";

    public static final String HISTORY_TAB = "history";
    /**
     * Only the history table has this column; it sits between Price and bigimg in that table's
     * declaration.
     */
    public static final String HIS_EPISODE = "episode";

    // fchannel Table
    public static final String FCHANNEL_TAB = "fchannel";
    /**
     * Column names for the fchannel table, which also reuses the children column name from the
     * favorite constants.
     */
    public static final String FCH_FILMNAME = "FilmName";
    public static final String FCH_FILMID = "FilmId";
    public static final String FCH_VODID = "VodId";
    public static final String FCH_HISTORYID = "HistoryId";
    public static final String FCH_FAVORITEID = "FavoriteId";
    public static final String FCH_FILMTYPE = "FilmType";
    public static final String FCH_SERVERTYPE = "ServerType";
    public static final String FCH_FORMAT = "Format";
    /**
     * Hand-written schema for the serials table; its columns repeat the leading favorite columns,
     * ID through Channelid, and then add Price and CurrentSerial.
     */
    private static final String CREATE_TABLE_RUNSERIALS ="CREATE TABLE serials(ID integer Primary Key AUTOINCREMENT, Name varchar(100), Picurl varchar(1024), Filmtype Integer, ServerInfo varchar(20), State varchar(2),Columnid varchar(20),Channelid varchar(20),Price varchar(20) ,CurrentSerial varchar(3) )";	
    public SQLiteHelper(Context context) {
        // Passing version 3 makes a device holding an older iptv.db go through onUpgrade on first
        // open, while a fresh install goes through onCreate only.
        this(context, "iptv.db", null, 3);
    }

    public SQLiteHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e(TAG, "SQLitehelper onCreate!");
        try {
            // The four CREATE statements run in order inside one try block, so an SQLException in
            // any of them leaves the later tables uncreated; the exception is logged and not
            // rethrown, and the framework therefore treats creation as having succeeded.
            db.execSQL("Create TABLE  " + FAVORITE_TAB + "( " + ID
                    + " integer Primary Key AUTOINCREMENT, " + FAV_NAME + " varchar(100), "
                    + FAV_PICURL + " varchar(1024), " + FAV_FILMTYPE + " Integer" + ", "
                    + FAV_SERVERINFO + " varchar(20), " + FAV_STATE + " varchar(2),"
                    + FAV_COLUMNID + " varchar(20)," + FAV_CHANNELID + " varchar(20),"
                    + FAV_BIGIMG + " varchar(1024)," + FAV_ACTOR + " varchar(30),"
                    + FAV_DIRECTOR + " varchar(20)," + FAV_DESCRIPTION + " varchar(1024),"
                    + FAV_SCORE + " varchar(10)," + FAV_YEARS + " varchar(10)," 
                    + FAV_GENRE + " varchar(20)," + FAV_AREA + " varchar(20),"
                    + FAV_P2P + " varchar(30)," + FAV_CURRENTSERIAL + " varchar(30),"
                    + FAV_PRICE + " varchar(20)," + FAV_ZONGYI + " varchar(10)," + FAV_CHIDREN + " varchar(20))");

            // history repeats the favorite columns and adds episode after Price, so both tables
            // use the same names for shared fields.
            db.execSQL("Create TABLE  " + HISTORY_TAB + "( " + ID
                    + " integer Primary Key AUTOINCREMENT, " + FAV_NAME + " varchar(100), "
                    + FAV_PICURL + " varchar(1024), " + FAV_FILMTYPE + " Integer" + ", "
                    + FAV_SERVERINFO + " varchar(20), " + FAV_STATE + " varchar(2),"
                    + FAV_COLUMNID + " varchar(20)," + FAV_CHANNELID + " varchar(20),"
                    + FAV_PRICE + " varchar(20)," + HIS_EPISODE + " varchar(20),"
                    + FAV_BIGIMG + " varchar(1024)," + FAV_ACTOR + " varchar(30),"
                    + FAV_DIRECTOR + " varchar(20)," + FAV_DESCRIPTION + " varchar(1024),"
                    + FAV_SCORE + " varchar(10)," + FAV_YEARS + " varchar(10)," + FAV_GENRE + " varchar(20)," 
                    + FAV_AREA + " varchar(20)," + FAV_P2P + " varchar(30),"
                    + FAV_CURRENTSERIAL + " varchar(30), " + FAV_ZONGYI + " varchar(10)," + FAV_CHIDREN + " varchar(20))");

            // Every fchannel column except ID is declared varchar(n), including FilmType, which
            // favorite and history declare as Integer.
            db.execSQL("Create TABLE  " + FCHANNEL_TAB + "( " + ID
                    + " integer Primary Key AUTOINCREMENT, " + FCH_FAVORITEID + " varchar(20), "
                    + FCH_FILMNAME + " varchar(100), " + FCH_FILMID + " varchar(1024), "
                    + FCH_SERVERTYPE + " varchar(10), " + FCH_VODID + " varchar(100), "
                    + FCH_FILMTYPE + " varchar(10), " + FCH_FORMAT + " varchar(10), " + FAV_CHIDREN + " varchar(20))");
            
            db.execSQL(CREATE_TABLE_RUNSERIALS);
            Log.e(TAG, "createDataTable OK!");
        } catch (SQLException se) {
            se.printStackTrace();
            Log.e("SQLException----", "---------------->" + se.getMessage());
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        Log.e(TAG, "SQLiteHelper on Open!");
        // Keeps the base class's open handling after logging.
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLite needs a default value to add a NOT NULL column with ALTER TABLE, so existing rows
        // receive -1 for zongyi. Both statements run whatever oldVersion and newVersion are, and
        // onCreate already declares zongyi, so databases created at version 3 never reach this
        // step.
        db.execSQL("alter table " + FAVORITE_TAB + " add " + FAV_ZONGYI + " varchar(10) NOT NULL Default -1");
        db.execSQL("alter table " + HISTORY_TAB + " add " + FAV_ZONGYI + " varchar(10) NOT NULL Default -1");
            Log.e(TAG, "SQLitehelper onUpgrade!");
    }

}

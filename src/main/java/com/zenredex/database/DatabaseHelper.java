/*
 * Opens the game-data SQLite file and answers read queries on it. A copy can exist in two places:
 * one downloaded into the files directory under Config's database name, and one copied from the
 * language-matched asset into the app's databases directory. createDataBase copies the asset only
 * when neither copy opens. openDataBase prefers the downloaded copy and keeps it in myDataBase,
 * and every query method reads through myDataBase, so openDataBase has to run first. Paths and
 * names are static, so each constructor call rewrites them for all instances.
 */
package com.zenredex.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.zenredex.utility.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SQLiteOpenHelper class
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // The Android's default system path of your application database.
    private static String DB_PATH_ASSET = "/data/data/com.loltw/databases/";
    /**
     * Asset file name, also used as the file name of the copy in the databases directory; set per
     * language in the constructor.
     */
    private static String DB_NAME_ASSET = "data_en.sqlite";

    /**
     * Name of the downloaded file in the files directory, taken from Config by the constructor;
     * openDataBase overwrites it with the asset name when no downloaded file opens, and that value
     * stays until a constructor runs again.
     */
    private static String DB_NAME = "data_en.sqlite";
    /**
     * Handle opened by openDataBase and read by all query methods; null before that call.
     */
    private SQLiteDatabase myDataBase;

    private final Context myContext;

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     * 
     * @param context
     */
    public DatabaseHelper(Context context) {

        // The arguments are evaluated before the assignments below, so SQLiteOpenHelper gets the
        // DB_NAME left by the previous constructor or openDataBase, or the initial data_en.sqlite
        // on first use.
        super(context, DB_NAME, null, 2);
        // Base directory for the asset copy: the data directory from ApplicationInfo on this
        // branch, otherwise one built from the package name; both end in /databases/.
        if (Build.VERSION.SDK_INT >= 4.2) {
            DB_PATH_ASSET = context.getApplicationInfo().dataDir
                    + "/databases/";
        } else {
            DB_PATH_ASSET = "/data/data/" + context.getPackageName()
                    + "/databases/";
        }

        // A stored language of "zh" selects data_zh.sqlite; any other value, null included,
        // selects data_en.sqlite.
        if ("zh".equals(Config.getLanguage(context))) {
            DB_NAME_ASSET = "data_zh.sqlite";
        } else {
            DB_NAME_ASSET = "data_en.sqlite";
        }

        DB_NAME = Config.getDBName(context);
        this.myContext = context;
    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     * */
    public void createDataBase() {

        // Both probes open and close the file, so a file that exists but fails to open counts as
        // missing, and the asset copy is written over it.
        boolean dbExist = checkDataBase();
        boolean dbDownloadExist = checkDataBaseFromDownload();

        if (dbDownloadExist || dbExist) {
            // do nothing - database already exist
        } else {

            // By calling this method and empty database will be created into
            // the default system path
            // of your application so we are gonna be able to overwrite that
            // database with our database.
            this.getReadableDatabase();

            try {

                // Writes to DB_PATH_ASSET + DB_NAME_ASSET; the file getReadableDatabase created
                // above carries the helper's name, so it is the same file only when that name
                // equals DB_NAME_ASSET.
                copyDataBase();

            } catch (IOException e) {
                // A failed copy is removed, with the empty file made above, so the next start
                // copies again.
                SQLiteDatabase.deleteDatabase(new File(DB_PATH_ASSET + DB_NAME_ASSET));
            }
        }

    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     * 
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH_ASSET + DB_NAME_ASSET;
            // Opened without a create flag, so a missing file throws SQLiteException instead of
            // being created; that exception is the not-found signal here.
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READWRITE);

        } catch (SQLiteException e) {

            // database doesn't exist yet.

        }

        if (checkDB != null) {

            checkDB.close();

        }

        return checkDB != null ? true : false;
    }

    /**
     * Same probe as checkDataBase, but for the downloaded file: the files directory plus DB_NAME.
     */
    private boolean checkDataBaseFromDownload() {

        SQLiteDatabase checkDB = null;

        try {
            String myPath = myContext.getFilesDir() + "/" + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READWRITE);

        } catch (SQLiteException e) {

            // database doesn't exist yet.

        }

        if (checkDB != null) {

            checkDB.close();

        }

        return checkDB != null ? true : false;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transfering bytestream.
     * */
    private void copyDataBase() throws IOException {

        // Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME_ASSET);

        // Path to the just created empty db
        String outFileName = DB_PATH_ASSET + DB_NAME_ASSET;

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream, which ends the loop; the 1024-byte buffer only
        // sets the chunk size.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Opens the downloaded copy when it can be opened, otherwise the asset copy; if that fails
     * too, openDatabase throws SQLiteException to the caller and myDataBase keeps its old value.
     */
    public void openDataBase() {

        if (checkDataBaseFromDownload()) {
            String myPath = myContext.getFilesDir() + "/" + DB_NAME;
            myDataBase = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        } else {
            // Switches the shared DB_NAME to the asset name, so later download probes on any
            // instance look for that name in the files directory until a constructor resets it.
            DB_NAME = DB_NAME_ASSET;
            // Open the database
            String myPath = DB_PATH_ASSET + DB_NAME_ASSET;

            myDataBase = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }
    }

    @Override
    public synchronized void close() {

        // Closes the handle from openDataBase first, then any database SQLiteOpenHelper opened
        // itself, such as the one from getReadableDatabase in createDataBase.
        if (myDataBase != null)
            myDataBase.close();

        super.close();

    }

    /**
     * Runs no SQL; the tables queried below come from the copied or downloaded file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /*
     * Query methods
     */

    public int getTotalChampion() {
        // count(*) always yields one row, so moveToFirst succeeds even on an empty table and gives
        // 0.
        Cursor cursor = myDataBase.rawQuery("SELECT count(*) from champion;", null);
        cursor.moveToFirst();
        int total = cursor.getInt(0);
        cursor.close();
        return total;
    }

    /**
     * Returned cursors stay open; the caller owns them and has to close them.
     */
    public Cursor getAllChampion() {
        Cursor cursor = myDataBase.rawQuery("SELECT * from champion;", null);
        return cursor;
    }

    public Cursor getChampionsData(String championId) {
        // The id is bound as a parameter, not spliced into the SQL; String.valueOf turns a null id
        // into the text "null", which matches only a key of that text.
        Cursor cursor = myDataBase.rawQuery("SELECT * FROM champion where key = ?;",
                new String[] { String.valueOf(championId) });
        return cursor;
    }

    public Cursor getChampionsTag(String championId) {
        Cursor cursor = myDataBase.rawQuery("SELECT * FROM tags where key = ?;",
                new String[] { String.valueOf(championId) });
        return cursor;
    }

    public Cursor getChampionSkill(String championId) {
        Cursor cursor = myDataBase.rawQuery("SELECT * from skills where key = ?;",
                new String[] { String.valueOf(championId) });
        return cursor;
    }

    public Cursor getChampionSkillById(String championId) {
        Cursor cursor = myDataBase.rawQuery("SELECT * from skills where id = ?;",
                new String[] { String.valueOf(championId) });
        return cursor;
    }

    public int getChampionSkinDetailCount(String championId) {
        Cursor cursor = myDataBase.rawQuery("SELECT count(*) from skins where key  = ?;",
                new String[] { String.valueOf(championId) });
        // As in getTotalChampion, count(*) returns one row, 0 when the champion has no skins.
        cursor.moveToFirst();
        int total = cursor.getInt(0);
        cursor.close();
        return total;
    }

    public Cursor getChampionSkinDetail(String championId) {
        Cursor cursor = myDataBase.rawQuery("SELECT * from skins where key = ?;",
                new String[] { String.valueOf(championId) });
        return cursor;
    }

    public Cursor getChampionSkinDetailById(String championId) {
        Cursor cursor = myDataBase.rawQuery("SELECT * from skins where id = ?;",
                new String[] { String.valueOf(championId) });
        return cursor;
    }

    public String getChampionKey(String championId) {
        Cursor cursor = myDataBase.rawQuery("SELECT key from champion where id  = ?;",
                new String[] { String.valueOf(championId) });
        // With no champion of that id, moveToFirst returns false and getString throws
        // CursorIndexOutOfBoundsException.
        cursor.moveToFirst();
        String key = cursor.getString(0);
        cursor.close();

        return key;
    }

    public String getChampionId(String championKey) {
        Cursor cursor = myDataBase.rawQuery("SELECT id from champion where key  = ?;",
                new String[] { String.valueOf(championKey) });
        // Unlike getChampionKey, a missing key is handled here: the result is "0".
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String result = cursor.getString(0);
            cursor.close();

            return result;
        }
        if (cursor != null) cursor.close();

        return "0";
    }

    public String getChampionIcon(String championKey) {
        Cursor cursor = myDataBase.rawQuery("SELECT id from champion where key = ?;",
                new String[] { String.valueOf(championKey) });
        cursor.moveToFirst();
        // The icon name is the id lowercased with a prefix, e.g. id "AbcDe" gives
        // "champion_abcde"; a missing key throws as in getChampionKey.
        String icon = "champion_" + cursor.getString(0).toLowerCase();
        cursor.close();

        return icon;
    }

    public Cursor getAllItem() {
        Cursor cursor = myDataBase.rawQuery("SELECT * from items;", null);
        return cursor;
    }

    public Cursor getAllRune() {
        Cursor cursor = myDataBase.rawQuery("SELECT * from runes;", null);
        return cursor;
    }

    public Cursor getAllItemTag(String itemId) {
        Cursor cursor = myDataBase.rawQuery("SELECT * from itemtag where id = ?;",
                new String[] { String.valueOf(itemId) });
        return cursor;
    }

    public Cursor getItemData(String itemId) {
        Cursor cursor = myDataBase.rawQuery("SELECT * FROM items where id = ?;",
                new String[] { String.valueOf(itemId) });
        return cursor;
    }

    public Cursor getItemTag(String itemId) {
        Cursor cursor = myDataBase.rawQuery("SELECT * FROM items where id = ?;",
                new String[] { String.valueOf(itemId) });
        return cursor;
    }

    public Cursor getItemBuildFrom(String itemId) {
        // distinct collapses repeated rows, so a part listed twice for one item comes back once.
        Cursor cursor = myDataBase.rawQuery("SELECT distinct itemfrom FROM itemreceipt where iteminto = ?;",
                new String[] { String.valueOf(itemId) });
        return cursor;
    }

    public Cursor getItemBuildInto(String itemId) {
        // Reverse of getItemBuildFrom: the items that itemId is built into.
        Cursor cursor = myDataBase.rawQuery("SELECT distinct iteminto FROM itemreceipt where itemfrom = ?;",
                new String[] { String.valueOf(itemId) });
        return cursor;
    }

    public Cursor getAllMastery() {
        Cursor cursor = myDataBase.rawQuery("SELECT * from mastery;", null);
        return cursor;
    }

    public Cursor getAllSummoner() {
        Cursor cursor = myDataBase.rawQuery("SELECT * from summoner;", null);
        return cursor;
    }

    public Cursor getSummonerMode(String summonerId) {
        Cursor cursor = myDataBase.rawQuery("SELECT * FROM summonermode where id = ?;",
                new String[] { String.valueOf(summonerId) });
        return cursor;
    }

    public Cursor getRunes(String runeId) {
        Cursor cursor = myDataBase.rawQuery("SELECT * FROM runes where id = ?;",
                new String[] { String.valueOf(runeId) });
        return cursor;
    }

    public String getSummonerIcon(String summonerId) {
        // Looked up by the _id column, not id; with no row the name "random" is returned.
        Cursor cursor = myDataBase.rawQuery("SELECT id from summoner where _id = ?;",
                new String[] { String.valueOf(summonerId) });
        String icon = "random";

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            icon = cursor.getString(0).toLowerCase();
        }
        cursor.close();
        return icon;
    }

    public String getMasteryRank(String masteryId) {
        Cursor cursor = myDataBase.rawQuery("SELECT rank from mastery where id = ?;",
                new String[] { String.valueOf(masteryId) });
        // "0" is returned when no mastery matches.
        String desc = "0";

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            desc = cursor.getString(0);
        }
        cursor.close();

        return desc;
    }

    public String getSkillIcon(String champId, String skill) {
        // Both the id and the hotkey must match; with no row getString throws, and the path is
        // returned lowercased.
        Cursor cursor = myDataBase.rawQuery("SELECT iconpath from skills where id = ? and hotkey = ?;",
                new String[] { String.valueOf(champId), String.valueOf(skill) });
        cursor.moveToFirst();
        String icon = cursor.getString(0).toLowerCase();
        cursor.close();

        return icon;
    }

    public Cursor getCounter(String champKey) {
        Cursor cursor = myDataBase.rawQuery("SELECT * FROM counter where id = ?;",
                new String[] { String.valueOf(champKey) });
        return cursor;
    }

    public Cursor getChampd(String championName) {
        Cursor cursor = myDataBase.rawQuery("SELECT * from champd where name = ?;",
                new String[] { String.valueOf(championName) });
        return cursor;
    }

    public boolean checkRunesSeason8Table() {
        // Checks sqlite_master for a table named runes8; getAllPerk, getPerk and getPerkType query
        // that table, and rawQuery throws SQLiteException when it is absent.
        Cursor c = myDataBase.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'runes8'", null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.close();
                return true;
            } else {
                c.close();
            }
        }
        return false;
    }

    public Cursor getAllPerk() {
        // Ordered by type, then tier, then number, so perks of one type come out grouped and in
        // tier order.
        Cursor cursor = myDataBase.rawQuery("SELECT * from runes8 order by type, tier, number;", null);
        return cursor;
    }

    public Cursor getPerk(String perkType) {
        Cursor cursor = myDataBase.rawQuery("SELECT * from runes8 where type = ? order by type, tier, number;",
                new String[] { String.valueOf(perkType) });
        return cursor;
    }

    public String getPerkType(String perkId) {
        Cursor cursor = myDataBase.rawQuery("SELECT type from runes8 where id = ?;",
                new String[] { String.valueOf(perkId) });

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String result = cursor.getString(0);
            cursor.close();
            return result;
        }
        cursor.close();

        // "-1" is the result when no perk has this id.
        return "-1";
    }
}

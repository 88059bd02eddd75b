/*
 * Keeps the app's settings in one private SharedPreferences file through small typed getters and
 * setters, most of which return a fixed default when their key was never written. It also owns one
 * DatabaseHelper, shared by all callers and opened for the language stored at that time.
 * getDatabaseHelper reopens the helper when the stored language changes. resetDatabase closes it
 * and clears the list managers, so both the helper and their lists are rebuilt on next use. The
 * remaining static helpers check connectivity, convert screen sizes and adjust the prices shown
 * for the region.
 */
package com.zenredex.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import com.zenredex.database.DatabaseHelper;
import com.zenredex.database.manager.ChampionListDatabaseManager;
import com.zenredex.database.manager.ItemCategoryManager;
import com.zenredex.database.manager.ItemListDatabaseManager;
import com.zenredex.database.manager.PerkDatabaseManager;
import com.zenredex.database.manager.SpellDatabaseManager;

import java.util.Locale;
import java.util.UUID;

/**
 * The app's settings, kept in one preferences file, and the shared database helper.
 */
public class Config {

    /** The app's server: the stand-in server on this machine. */
    public static final String SERVER_URL = "http://127.0.0.1:8780/";

    /**
     * Every accessor goes through this file name; reading under another name would find none of
     * the stored values and return the defaults.
     */
    private static final String PREFERENCES = "config";

    /**
     * Guarded by the class lock: getDatabaseHelper is synchronized on Config.class, and
     * resetDatabase takes the same lock to close and clear it.
     */
    private static DatabaseHelper databaseHelper;
    /**
     * The language the current helper was opened for; getDatabaseHelper compares it with the
     * stored language on each call to tell when the helper belongs to the other database file.
     */
    private static String databaseLanguage;

    /**
     * Goes through the application context, so callers passing an activity or the application
     * reach the same preferences file.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The empty-string defaults used below mean "never set"; callers can't tell that apart from a
     * stored empty value.
     */
    private static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    private static void putString(Context context, String key, String value) {
        // apply() updates the in-memory preferences at once, so a following get sees the value,
        // while the write to disk finishes in the background.
        preferences(context).edit().putString(key, value).apply();
    }

    /* Language and region */

    public static String getLanguage(Context context) {
        // Stays "" until setLanguage runs; getDBName then picks the English file, since only "zh"
        // selects the Chinese one.
        return getString(context, "language", "");
    }

    /** Stores the language and applies it to the app's resources. */
    public static void setLanguage(Context context, String language) {
        putString(context, "language", language);
        Resources resources = context.getApplicationContext().getResources();
        // The configuration is copied before setLocale so the object returned by getConfiguration
        // isn't changed in place; updateConfiguration then applies the copy to the application's
        // resources. The open database isn't touched here: the next getDatabaseHelper call sees
        // the new language and reopens it.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(new Locale(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static String getRegion(Context context) {
        // Stays "" until set; changeRpPrice treats "" like any region other than "tw" and maps the
        // prices.
        return getString(context, "region", "");
    }

    public static void setRegion(Context context, String region) {
        putString(context, "region", region);
    }

    public static boolean getPrivacyPolicy(Context context) {
        return preferences(context).getBoolean("privacy_policy", false);
    }

    public static void setPrivacyPolicy(Context context, boolean accepted) {
        preferences(context).edit().putBoolean("privacy_policy", accepted).apply();
    }

    public static boolean getSound(Context context) {
        return preferences(context).getBoolean("sound", true);
    }

    public static void setSound(Context context, boolean sound) {
        preferences(context).edit().putBoolean("sound", sound).apply();
    }

    public static boolean getSkinQuality(Context context) {
        return preferences(context).getBoolean("skin_quality", false);
    }

    public static void setSkinQuality(Context context, boolean highQuality) {
        preferences(context).edit().putBoolean("skin_quality", highQuality).apply();
    }

    /** No purchase is made in this app, so the ad-free state is never set. */
    public static boolean getDonate(Context context) {
        return false;
    }

    /* Identity and push */

    public static String getAdvertisingId(Context context) {
        return getString(context, "advertising_id", "");
    }

    /** Gives the installation an id of its own the first time, kept from then on. */
    public static void setAdvertisingId(Context context) {
        // The value is a random UUID made here; the tests count this installation's entries on the
        // server by it.
        if (getAdvertisingId(context).isEmpty()) {
            putString(context, "advertising_id", UUID.randomUUID().toString());
        }
    }

    public static String getFcmToken(Context context) {
        return getString(context, "fcm_token", "");
    }

    public static void setFcmToken(Context context, String token) {
        putString(context, "fcm_token", token);
    }

    /* Database */

    public static String getDBName(Context context) {
        // For example, "zh" gives "data_zh.sqlite", while "en", "" or any other value gives
        // "data_en.sqlite".
        return "zh".equals(getLanguage(context)) ? "data_zh.sqlite" : "data_en.sqlite";
    }

    public static String getDBDownloadPath(Context context) {
        // With language "en" this is SERVER_URL followed by "lol/api_v2/database/data_en.sqlite".
        return SERVER_URL + "lol/api_v2/database/" + getDBName(context);
    }

    public static int getDBVersion(Context context) {
        // Returns 0 when no version was ever stored.
        return preferences(context).getInt("db_version", 0);
    }

    public static void setDBVersion(Context context, int version) {
        preferences(context).edit().putInt("db_version", version).apply();
    }

    public static String getDBVersionPatch(Context context) {
        return getString(context, "db_version_patch", "");
    }

    public static void setDBVersionPatch(Context context, String patch) {
        putString(context, "db_version_patch", patch);
    }

    public static String getApiVersion(Context context) {
        return getString(context, "api_version", "");
    }

    public static void setApiVersion(Context context, String version) {
        putString(context, "api_version", version);
    }

    /**
     * The shared helper of the current language's database, created, copied from the assets when
     * needed, and opened on first use.
     */
    public static synchronized DatabaseHelper getDatabaseHelper(Context context) {
        // A helper opened under another language is closed first, along with the managers' lists,
        // so the next block opens a helper for the current language.
        if (databaseHelper != null && !getLanguage(context).equals(databaseLanguage)) {
            resetDatabase(context);
        }
        if (databaseHelper == null) {
            // Recorded before opening; if createDataBase or openDataBase throws, the field below
            // stays null and the next call tries again.
            databaseLanguage = getLanguage(context);
            DatabaseHelper helper = new DatabaseHelper(context.getApplicationContext());
            helper.createDataBase();
            helper.openDataBase();
            // Assigned only after both steps return, so the field never holds a helper that failed
            // to open.
            databaseHelper = helper;
        }
        return databaseHelper;
    }

    /**
     * Closes the shared helper and drops the managers' shared lists, so the next use opens and
     * reads the current database file. The lists are dropped outside the lock, which their
     * managers take before this one while they load.
     */
    public static void resetDatabase(Context context) {
        // Only closing the helper and clearing the field hold the class lock.
        synchronized (Config.class) {
            if (databaseHelper != null) {
                databaseHelper.close();
                databaseHelper = null;
            }
        }
        // The managers' lists were read through the old helper; clearing them after the close
        // makes their next load read the current file.
        ChampionListDatabaseManager.getInstance(context).clearInstance();
        ItemListDatabaseManager.getInstance(context).clearInstance();
        ItemCategoryManager.getInstance(context).clearInstance();
        SpellDatabaseManager.getInstance(context).clearInstance();
        PerkDatabaseManager.getInstance(context).clearInstance();
    }

    /* Cached lists */

    public static String getFavouriteChampion(Context context) {
        return getString(context, "favourite_champion", "");
    }

    /**
     * The string's format is up to callers; the champion list stores keys wrapped in commas, such
     * as ",2,".
     */
    public static void setFavouriteChampion(Context context, String favourites) {
        putString(context, "favourite_champion", favourites);
    }

    public static String getFreeChampion(Context context) {
        return getString(context, "free_champion", "");
    }

    public static void setFreeChampion(Context context, String champions) {
        putString(context, "free_champion", champions);
    }

    public static long getLastTimeUpdateFreeChampion(Context context) {
        // Returns 0 when never stored.
        return preferences(context).getLong("free_champion_time", 0);
    }

    public static void setLastTimeUpdateFreeChampion(Context context, long time) {
        preferences(context).edit().putLong("free_champion_time", time).apply();
    }

    public static String getLastTimeUpdateFreeChampionRegion(Context context) {
        return getString(context, "free_champion_region", "");
    }

    public static void setLastTimeUpdateFreeChampionRegion(Context context, String region) {
        putString(context, "free_champion_region", region);
    }

    public static String getCheckingHistory(Context context) {
        return getString(context, "checking_history", "");
    }

    public static void setCheckingHistory(Context context, String history) {
        putString(context, "checking_history", history);
    }

    public static String getStatisticHistory(Context context) {
        return getString(context, "statistic_history", "");
    }

    public static void setStatisticHistory(Context context, String history) {
        putString(context, "statistic_history", history);
    }

    public static long getStatisticHistoryTime(Context context) {
        return preferences(context).getLong("statistic_history_time", 0);
    }

    public static void setStatisticHistoryTime(Context context, long time) {
        preferences(context).edit().putLong("statistic_history_time", time).apply();
    }

    /* Helpers */

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, and getActiveNetworkInfo returns null when no network
        // is active; both cases count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Scales by densityDpi over the 160 dpi baseline: at 320 dpi, 8 dp gives 8 * 320 / 160 =
        // 16 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /** How many columns of columnWidthDp fit across the screen beside spacingDp; at least one. */
    public static int calculateNoOfColumns(Context context, int columnWidthDp, int spacingDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: 1080 px wide at density 3.0 is 360 dp; with spacingDp 16 and columnWidthDp 100,
        // (360 - 16) / 100 = 3.44, which truncates to 3 columns. A result of 0 on a narrow screen
        // is raised to 1.
        float screenWidthDp = metrics.widthPixels / metrics.density;
        return Math.max(1, (int) ((screenWidthDp - spacingDp) / columnWidthDp));
    }

    /** "5 minutes ago" and the like, for an epoch time in milliseconds. */
    public static String getTimeAgo(long time, Context context) {
        // The minimum resolution is one minute, so differences shorter than that are shown in
        // minutes, not seconds.
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * The database holds the Taiwan server's RP prices; the other regions sell at their own price
     * points, so each Taiwan tier maps to the matching one there.
     */
    public static String changeRpPrice(Context context, String rp) {
        // Region "tw" and a null price return the input unchanged. Otherwise only these four exact
        // strings change, each moving up one tier: in region "na", "450" becomes "585", while
        // "975" or any other value passes through.
        if ("tw".equals(getRegion(context)) || rp == null) return rp;
        switch (rp) {
            case "450": return "585";
            case "585": return "790";
            case "790": return "880";
            case "880": return "975";
            default: return rp;
        }
    }

    /** Champions once sold for 7800 IP now cost 6300 like the other newest ones. */
    public static String changeIpPrice(String ip) {
        // Exact string match: "7800" becomes "6300", and anything else, null included, is returned
        // as given.
        return "7800".equals(ip) ? "6300" : ip;
    }
}

/*
 * Robolectric tests for the main menu of MainActivity. The tests cover which page each tile opens,
 * offline handling, the free-champion strip with its per-region cache and refresh button, update
 * offers for the app and its database, push-token registration, and settings. Each test opens the
 * activity through open(), which idles the main looper after setup, and checks the fragment shown
 * in fragmentContainer through top(). Entries removed from or changed in server.data are restored
 * in finally blocks.
 */
package com.zenredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.loltw.R;
import com.zenredex.ui.activity.ChampionDetailActivity;
import com.zenredex.ui.activity.MainActivity;
import com.zenredex.ui.fragment.BanPickFragment;
import com.zenredex.ui.fragment.BuddyListFragment;
import com.zenredex.ui.fragment.ChampionListFragment;
import com.zenredex.ui.fragment.CheckingFragment;
import com.zenredex.ui.fragment.GuideListFragment;
import com.zenredex.ui.fragment.ItemListFragment;
import com.zenredex.ui.fragment.MainFragment;
import com.zenredex.ui.fragment.NewsFragment;
import com.zenredex.ui.fragment.PerkFragment;
import com.zenredex.ui.fragment.SettingsFragment;
import com.zenredex.ui.fragment.SpellFragment;
import com.zenredex.ui.fragment.TimerFragment;
import com.zenredex.utility.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class MainMenuTest extends AppTestBase {

    /**
     * Idling the looper after setup lets work posted during creation run before the test reads the
     * views.
     */
    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private Fragment top(MainActivity activity) {
        // The page on screen is whatever fragment currently sits in fragmentContainer.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void everyTileOpensItsPageAndNetworkPagesNeedAConnection() {
        Config.setDBVersionPatch(app, "Patch 9.1");
        MainActivity activity = open();
        assertEquals("Patch 9.1", ((TextView) activity.findViewById(R.id.versionTextView)).getText().toString());
        // The tiles and pages arrays match index by index, eleven entries each: tile i should open
        // pages[i].
        int[] tiles = {R.id.timer, R.id.champion, R.id.spell, R.id.setting, R.id.item, R.id.checkingTextView,
                R.id.comradeTextView, R.id.runes, R.id.guideLayout, R.id.banpick, R.id.news};
        Class<?>[] pages = {TimerFragment.class, ChampionListFragment.class, SpellFragment.class, SettingsFragment.class,
                ItemListFragment.class, CheckingFragment.class, BuddyListFragment.class, PerkFragment.class,
                GuideListFragment.class, BanPickFragment.class, NewsFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(pages[i], top(activity).getClass());
            // Popping the back stack returns to the main menu, so the next tile can be clicked.
            activity.getSupportFragmentManager().popBackStackImmediate();
        }

        // A null active network means there is no connection.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // These five tiles need the network; each one shows the no-connection toast and stays on
        // the main menu.
        for (int tile : new int[]{R.id.checkingTextView, R.id.comradeTextView, R.id.guideLayout, R.id.banpick, R.id.news}) {
            activity.findViewById(tile).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
            // The main fragment is matched by its simple class name.
            assertTrue(top(activity).getClass().getSimpleName().equals("MainFragment"));
        }
    }

    @Test
    public void newsIsHiddenForKorea() {
        Config.setRegion(app, "kr");
        // With region "kr" the news tile is hidden.
        assertEquals(View.GONE, open().findViewById(R.id.news).getVisibility());
    }

    @Test
    public void freeChampionsAreFetchedForTheRegionCachedAndOpenTheirDetail() {
        MainActivity activity = open();
        RecyclerView strip = activity.findViewById(R.id.freeChampionRecyclerView);
        waitUntil(() -> strip.getAdapter() != null);
        assertEquals(2, strip.getAdapter().getItemCount());
        // The fetched ids are cached as "1,3" together with the region they belong to, "na".
        assertEquals("1,3", Config.getFreeChampion(app));
        assertEquals("na", Config.getLastTimeUpdateFreeChampionRegion(app));
        // The label beside the Refresh button shows.
        View refresh = activity.findViewById(R.id.refreshFreeChampionButton);
        layout(activity.findViewById(R.id.fragmentContainer));
        // After layout, both the refresh button and the first child of its parent have a width
        // greater than zero.
        assertTrue(((ViewGroup) refresh.getParent()).getChildAt(0).getWidth() > 0 && refresh.getWidth() > 0);

        // Passing a raw 1000 as a MeasureSpec gives mode UNSPECIFIED with size 1000, and the
        // layout that follows creates the strip's child views.
        strip.measure(1000, 1000);
        strip.layout(0, 0, 1000, 1000);
        strip.getChildAt(0).findViewById(R.id.image).performClick();
        assertEquals("1", next(activity, ChampionDetailActivity.class).getIntent().getStringExtra("KEY"));

        // Within three hours the cached list is shown without asking the server.
        server.data.getAsJsonObject("free_champion").add("default", new JsonArray());
        try {
            MainActivity again = open();
            RecyclerView cached = again.findViewById(R.id.freeChampionRecyclerView);
            waitUntil(() -> cached.getAdapter() != null);
            assertEquals(2, cached.getAdapter().getItemCount());
        } finally {
            JsonArray free = new JsonArray();
            free.add("1");
            free.add("3");
            // Restores the server's default list as "1" and "3".
            server.data.getAsJsonObject("free_champion").add("default", free);
        }

        // Another region's list is fetched afresh.
        Config.setRegion(app, "euw");
        RecyclerView euw = open().findViewById(R.id.freeChampionRecyclerView);
        waitUntil(() -> euw.getAdapter() != null);
        // The "euw" region has a different list, with three champions, so a region change bypasses
        // the cached "na" list.
        assertEquals(3, euw.getAdapter().getItemCount());
    }

    @Test
    public void aFailedFreeChampionRequestOffersRefresh() {
        // Removing the whole "free_champion" entry makes the request fail, and the refresh button
        // appears.
        JsonElement free = server.data.remove("free_champion");
        MainActivity activity = open();
        View refresh = activity.findViewById(R.id.refreshFreeChampionButton);
        try {
            waitUntil(() -> refresh.getVisibility() == View.VISIBLE);
        } finally {
            // The data is restored before the refresh button is clicked, so the retry can succeed
            // and load two champions.
            server.data.add("free_champion", free);
        }
        refresh.performClick();
        RecyclerView strip = activity.findViewById(R.id.freeChampionRecyclerView);
        waitUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 2);
    }

    @Test
    public void indonesiaShowsThatFreeChampionsAreNotSupported() {
        Config.setRegion(app, "id");
        // Region "id" shows the not-supported label.
        assertEquals(View.VISIBLE, open().findViewById(R.id.tv_free_champion_not_support).getVisibility());
    }

    @Test
    public void newerAppAndDatabaseAreOfferedOnTheMainMenu() {
        // Database version 0 makes the server's version 1 count as newer.
        Config.setDBVersion(app, 0);
        // The bundled database stands for an older one, which the lists have read.
        Config.getDatabaseHelper(app);
        // Renames the first champion inside the bundled database file, so a list read from the
        // older file shows "Old Aurel".
        SQLiteDatabase older = SQLiteDatabase.openDatabase(app.getDatabasePath("data_en.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        older.execSQL("UPDATE champion SET name = ? WHERE key = ?", new Object[]{"Old Aurel", "1"});
        older.close();
        assertEquals("Old Aurel", names(championList(open())).get(0));
        // An app_version of 2 makes the app count as outdated, which brings up the new-version
        // dialog and the update button.
        server.data.getAsJsonObject("data_file_version").add("app_version", new JsonPrimitive(2));
        try {
            MainActivity activity = open();
            View update = activity.findViewById(R.id.updateButton);
            waitUntil(() -> update.getVisibility() == View.VISIBLE);
            AlertDialog appDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(app.getString(R.string.new_version_msg), Shadows.shadowOf(appDialog).getMessage().toString());

            update.performClick();
            AlertDialog updateDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // The update dialog shows the patch name, a blank line, and the change notes.
            assertEquals("Patch 9.1\n\nNew champions and item changes.", Shadows.shadowOf(updateDialog).getMessage().toString());
            updateDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The download completes once the stored database version becomes 1.
            waitUntil(() -> Config.getDBVersion(app) == 1);
            assertEquals("Patch 9.1", Config.getDBVersionPatch(app));
            // The lists read the downloaded database, not the one they were loaded from.
            assertEquals("Aurel", names(championList(open())).get(0));
        } finally {
            // Resets app_version to 1 even if an assertion fails.
            server.data.getAsJsonObject("data_file_version").add("app_version", new JsonPrimitive(1));
        }
    }

    @Test
    public void receivedPushTokenIsSentToTheServer() {
        // The token arrives before the activity opens, and the registration is only checked after
        // open(), along with the language, region and advertising id it is sent with.
        Robolectric.buildService(AppsMessagingService.class).create().get().onNewToken("token-1");
        open();
        waitUntil(() -> server.pushRegistrations.stream().anyMatch(r -> "token-1".equals(r.get("token"))));
        Map<String, String> registration = server.pushRegistrations.stream().filter(r -> "token-1".equals(r.get("token"))).findFirst().get();
        assertEquals("en", registration.get("language"));
        assertEquals("na", registration.get("server"));
        assertEquals(Config.getAdvertisingId(app), registration.get("adv_id"));
    }

    @Test
    public void settingsChangeLanguageRegionAndSound() {
        MainActivity activity = open();
        activity.findViewById(R.id.setting).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.soundSwitch).performClick();
        // One tap turns sound off, so it starts out on.
        assertEquals(false, Config.getSound(app));
        activity.findViewById(R.id.regionButton).performClick();
        // Item 1 of the region list is "euw" and item 17 of the language list is "zh".
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("euw", Config.getRegion(app));
        activity.findViewById(R.id.languageButton).performClick();
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(17);
        assertEquals("zh", Config.getLanguage(app));

        // The main screen starts afresh on Settings, reads the new language's database, and
        // Back leaves one main menu.
        assertTrue(activity.isFinishing());
        MainActivity chinese = next(activity, MainActivity.class);
        assertEquals(SettingsFragment.class, top(chinese).getClass());
        chinese.onBackPressed();
        ShadowLooper.idleMainLooper();
        // After Back exactly one MainFragment exists, so the restart does not stack a second main
        // menu.
        assertEquals(1, chinese.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MainFragment).count());
        // The champion names come from the Chinese database.
        assertEquals(List.of("奧瑞爾", "布拉卡", "辛妲", "黃昏", "艾洛雯"), names(championList(chinese)));
    }
}

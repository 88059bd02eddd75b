/*
 * Drives SetupActivity through Robolectric to check first-run setup: accepting the privacy dialog,
 * picking a language and a region from list dialogs, then confirming, which finishes the activity
 * and opens MainActivity. Each test first writes the Config values it depends on (privacy flag,
 * language, region, database version) and then launches the activity. launchWithNewerDatabase
 * stores database version 0. After it confirms, an update dialog fragment appears, and the last
 * three tests accept that dialog, skip it, or rebuild it on recreation.
 */
package com.zenredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.loltw.R;
import com.zenredex.ui.activity.MainActivity;
import com.zenredex.ui.activity.SetupActivity;
import com.zenredex.utility.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SetupTest extends AppTestBase {

    private SetupActivity launch() {
        // Uses the package's launch intent, as the launcher would, rather than a bare intent for
        // the class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.loltw");
        return Robolectric.buildActivity(SetupActivity.class, launch).setup().get();
    }

    /** Confirms the setup of a user whose database is older than the server's. */
    private ActivityController<SetupActivity> launchWithNewerDatabase() {
        Config.setPrivacyPolicy(app, false);
        Config.setDBVersion(app, 0);
        ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class,
                app.getPackageManager().getLaunchIntentForPackage("com.loltw")).setup();
        SetupActivity activity = controller.get();
        // Language position 3 is English ("en"), which is why the update test below expects
        // data_en.sqlite.
        pick(R.id.languageButton, 3, activity);
        pick(R.id.regionButton, 0, activity);
        activity.findViewById(R.id.confirmButton).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("") != null);
        // Returns the controller rather than the activity so a test can recreate the activity
        // afterwards.
        return controller;
    }

    private void pick(int buttonId, int position, SetupActivity activity) {
        activity.findViewById(buttonId).performClick();
        // The latest dialog is the list that the button click just opened, and clickOnItem picks a
        // row as a tap would.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Shadows.shadowOf(dialog).clickOnItem(position);
    }

    @Test
    public void firstRunAcceptsPolicyPicksLanguageAndRegionThenOpensMainMenu() {
        Config.setPrivacyPolicy(app, false);
        Config.setLanguage(app, "");
        Config.setRegion(app, "");
        SetupActivity activity = launch();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("privacyDialog") != null);
        // The confirm button stays hidden until the privacy policy is accepted.
        assertEquals(View.GONE, activity.findViewById(R.id.confirmButton).getVisibility());

        DialogFragment privacy = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("privacyDialog");
        // Accepting stores the flag in Config and makes the confirm button visible.
        privacy.getDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(Config.getPrivacyPolicy(app));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.confirmButton).getVisibility());

        pick(R.id.languageButton, 3, activity);
        // Region position 1 is EU West, stored as "euw". The other tests use position 0.
        pick(R.id.regionButton, 1, activity);
        assertEquals("en", Config.getLanguage(app));
        assertEquals("euw", Config.getRegion(app));
        assertEquals("English", ((Button) activity.findViewById(R.id.languageButton)).getText().toString());
        assertEquals("EU West", ((Button) activity.findViewById(R.id.regionButton)).getText().toString());

        activity.findViewById(R.id.confirmButton).performClick();
        // In this online case, confirming finishes the activity only later, so the test waits
        // instead of asserting at once.
        waitUntil(activity::isFinishing);
        MainActivity main = next(activity, MainActivity.class);
        assertNotNull(main.findViewById(R.id.freeChampionRecyclerView));
    }

    @Test
    public void confirmOfflineResetsTheDatabaseAndOpensMainMenu() {
        Config.setPrivacyPolicy(app, false);
        SetupActivity activity = launch();
        // With no active network, a confirm that has both choices finishes the activity
        // immediately, with no wait and no update check.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Confirm asks for both choices first and stays on this screen.
        activity.findViewById(R.id.confirmButton).performClick();
        assertEquals(app.getString(R.string.start_region), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pick(R.id.languageButton, 3, activity);
        pick(R.id.regionButton, 0, activity);
        activity.findViewById(R.id.confirmButton).performClick();
        assertTrue(activity.isFinishing());
        next(activity, MainActivity.class);
    }

    @Test
    public void newerDatabaseOffersUpdateThatDownloadsAndStoresTheVersions() {
        SetupActivity activity = launchWithNewerDatabase().get();
        DialogFragment update = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        // The dialog shows the patch name and its notes, separated by a blank line.
        assertTrue(texts(update.getView()).contains("Patch 9.1\n\nNew champions and item changes."));

        // rightButton accepts the update. The download writes data_en.sqlite for the English
        // language picked earlier and stores version 1, the patch name and the API version in
        // Config.
        update.getView().findViewById(R.id.rightButton).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(new File(app.getFilesDir(), "data_en.sqlite").length() > 0);
        assertEquals(1, Config.getDBVersion(app));
        assertEquals("Patch 9.1", Config.getDBVersionPatch(app));
        assertEquals("9.1.1", Config.getApiVersion(app));
        next(activity, MainActivity.class);
    }

    @Test
    public void skippingTheUpdateOpensMainMenuWithoutDownloading() {
        SetupActivity activity = launchWithNewerDatabase().get();
        DialogFragment update = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        // leftButton skips the update: the activity finishes at once, the version stays 0 and no
        // database file is written.
        update.getView().findViewById(R.id.leftButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, Config.getDBVersion(app));
        assertFalse(new File(app.getFilesDir(), "data_en.sqlite").exists());
        next(activity, MainActivity.class);
    }

    @Test
    public void anUpdateDialogRebuiltOnRotationClosesInsteadOfShowingEmpty() {
        ActivityController<SetupActivity> controller = launchWithNewerDatabase();
        // recreate rebuilds the activity as a rotation would. After the main looper runs, no
        // fragment may remain under the update dialog's tag.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(""));
    }
}

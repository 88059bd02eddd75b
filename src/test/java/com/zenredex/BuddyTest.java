/*
 * Robolectric tests for the buddy cards, run against the server data that the base class starts
 * before each test. The list test checks order, tier icons, a refresh and a tier filter. The
 * paging test adds cards to the server's "comrade" array and drags the list to its end. The
 * creation test fills in the form, sends it and then edits the sent card, counting this
 * installation's cards on the server by its advertising id. The last test checks the champion
 * picker's three-pick rule. Tests that change the shared array remove their additions afterwards.
 */
package com.zenredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.loltw.R;
import com.zenredex.ui.activity.BuddyCreateActivity;
import com.zenredex.ui.activity.ChampionListActivity;
import com.zenredex.ui.activity.MainActivity;
import com.zenredex.utility.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class BuddyTest extends AppTestBase {

    /**
     * Counts the server's "comrade" entries whose "adv_id" equals advId, reading the server data
     * directly so the test sees what the app sent rather than what its list shows.
     */
    private int cardsOf(String advId) {
        int count = 0;
        for (JsonElement card : server.data.getAsJsonArray("comrade")) {
            if (card.getAsJsonObject().get("adv_id").getAsString().equals(advId)) count++;
        }
        return count;
    }

    @Test
    public void listShowsTheRegionsCardsByTierAndOpensOnesOwnCard() {
        // The comrade tile opens the buddy list; its cards arrive asynchronously, hence the wait
        // for the adapter count.
        MainActivity activity = page(R.id.comradeTextView);
        RecyclerView list = activity.findViewById(R.id.buddyRecyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("TideCaller", "StoneWall"), names(list));
        // Row 1 is StoneWall, as asserted above; its top lane icon shows and its mid icon is
        // hidden.
        View stoneWall = list.getChildAt(1);
        assertEquals(View.VISIBLE, stoneWall.findViewById(R.id.topImageView).getVisibility());
        assertEquals(View.GONE, stoneWall.findViewById(R.id.midImageView).getVisibility());

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is read from SwipeRefreshLayout's private "mListener" field and
        // called directly, doing what a pull-down would do without a touch gesture; a library
        // version that renames the field breaks this line.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // The layout stops refreshing once the reload ends; seeing the same two names afterwards
        // shows the reload neither duplicated nor dropped cards.
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals(List.of("TideCaller", "StoneWall"), names(list));

        activity.findViewById(R.id.tierButton).performClick();
        // Picks the fifth entry of the tier dialog; after the reload only StoneWall matches it.
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(4);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("StoneWall"), names(list));

        activity.findViewById(R.id.commentButton).performClick();
        // Only the started intent is checked; the create activity isn't built here.
        assertEquals(BuddyCreateActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        JsonArray cards = server.data.getAsJsonArray("comrade");
        // Each copy of the first card gets a new id from 100 upward and a name from Page0 to
        // Page54.
        for (int i = 0; i < 55; i++) {
            JsonObject card = cards.get(0).getAsJsonObject().deepCopy();
            card.addProperty("id", String.valueOf(100 + i));
            card.addProperty("name", "Page" + i);
            cards.add(card);
        }
        // The finally block trims the array back to its first three entries, removing the copies
        // even when a wait times out.
        try {
            MainActivity activity = page(R.id.comradeTextView);
            RecyclerView list = activity.findViewById(R.id.buddyRecyclerView);
            // The first page holds 50 rows out of 57 listable cards, so more remain to load.
            waitUntil(() -> list.getAdapter().getItemCount() == 50);
            dragToEnd(list);
            // The count of 57 is the two cards the list showed before plus the 55 copies.
            waitUntil(() -> list.getAdapter().getItemCount() == 57);
        } finally {
            while (cards.size() > 3) cards.remove(3);
        }
    }

    @Test
    public void ownCardIsCheckedSentAndThenUpdated() throws Exception {
        BuddyCreateActivity activity = Robolectric.buildActivity(BuddyCreateActivity.class).setup().get();
        // Runs the work the activity posted during setup before any field is typed into.
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.tv_name)).setText("NewFriend");
        ((EditText) activity.findViewById(R.id.tv_comment)).setText("Any lane");

        // Each lane row opens a DialogFragment tagged "lanePickerDialog", and clicking its top
        // icon sets that lane. Both lanes get top here, so the first submit must be refused.
        activity.findViewById(R.id.layout_lane_1).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("lanePickerDialog")).getView().findViewById(R.id.iv_top).performClick();
        activity.findViewById(R.id.layout_lane_2).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("lanePickerDialog")).getView().findViewById(R.id.iv_top).performClick();
        activity.findViewById(R.id.layout_tier).performClick();
        // Chooses the fifth tier entry, as in the list test's filter.
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(4);

        activity.findViewById(R.id.layout_champion).performClick();
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivity();
        // The champion button starts the picker with the "buddy" flag, which puts it in the
        // three-pick mode tested last.
        assertTrue(picker.getBooleanExtra("buddy", false));
        // Hands back the comma-joined names the picker would return, without running the picker.
        Shadows.shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("champion", "Aurel,Cinda,Dusk"));
        // Advances the main looper's clock by a second and runs whatever comes due, so delayed
        // work after the result finishes before the grid is counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.championGridView)).getChildCount());

        // Two equal lanes are refused.
        activity.findViewById(R.id.submitButton).performClick();
        ShadowLooper.idleMainLooper();
        // With both lanes on top, nothing reaches the server under this installation's id.
        assertEquals(0, cardsOf(Config.getAdvertisingId(app)));

        // Lane 2 is switched to mid, so the two lanes differ.
        activity.findViewById(R.id.layout_lane_2).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("lanePickerDialog")).getView().findViewById(R.id.iv_mid).performClick();
        // Submit takes one tap per half second.
        Thread.sleep(600);
        activity.findViewById(R.id.submitButton).performClick();
        // The send completes off the main thread, so waitUntil keeps idling the looper until the
        // activity finishes itself.
        waitUntil(activity::isFinishing);
        assertEquals(app.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // There is now exactly one card on the server under this installation's advertising id.
        assertEquals(1, cardsOf(Config.getAdvertisingId(app)));

        BuddyCreateActivity again = Robolectric.buildActivity(BuddyCreateActivity.class).setup().get();
        EditText comment = again.findViewById(R.id.tv_comment);
        // A new create activity fills its form from the card already sent; the comment appears
        // only after that load completes.
        waitUntil(() -> comment.getText().toString().equals("Any lane"));
        comment.setText("Top or mid");
        again.findViewById(R.id.submitButton).performClick();
        waitUntil(again::isFinishing);
        // Still one card: sending again replaces the existing card instead of adding a second.
        assertEquals(1, cardsOf(Config.getAdvertisingId(app)));
        // Removes the card added at index 3 behind the three original entries, returning the array
        // to its first state.
        server.data.getAsJsonArray("comrade").remove(3);
    }

    @Test
    public void championPickerInBuddyModeNeedsExactlyThree() {
        // The "buddy" extra starts the list in picking mode, where the confirm and clear buttons
        // act on the picks.
        Intent intent = new Intent(app, ChampionListActivity.class).putExtra("buddy", true);
        ChampionListActivity activity = Robolectric.buildActivity(ChampionListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = activity.findViewById(R.id.championRecyclerView);
        waitUntil(() -> grid.getAdapter() != null);
        layout(grid);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        activity.findViewById(R.id.guideConfirmButton).performClick();
        // Two picks are refused with the error toast, and the activity stays open.
        assertEquals(app.getString(R.string.buddy_cm_pick_champion_error), ShadowToast.getTextOfLatestToast());
        // Clear drops the earlier picks, so the next three are counted alone.
        activity.findViewById(R.id.guideClearButton).performClick();
        grid.getChildAt(2).performClick();
        grid.getChildAt(3).performClick();
        grid.getChildAt(4).performClick();
        activity.findViewById(R.id.guideConfirmButton).performClick();
        assertTrue(activity.isFinishing());
        // Rows 2 to 4 in the alphabetical list are Cinda, Dusk and Elowen, returned in that order
        // joined by commas.
        assertEquals("Cinda,Dusk,Elowen", Shadows.shadowOf(activity).getResultIntent().getStringExtra("champion"));
    }
}

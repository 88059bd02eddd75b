/*
 * Checks summoner lookup from MainActivity's checking page: the search dialog, the history kept in
 * Config, the profile and match tabs of CheckingDetailActivity, refused names, and
 * CheckingMatchDetailActivity. search types a name into the dialog and presses OK. The tests then
 * wait for the activity that was started, or for a dialog, and build the next screen from the
 * captured intent. The results depend on which name is searched (Stone Wall, Tide Caller, Nobody).
 */
package com.zenredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.loltw.R;
import androidx.fragment.app.Fragment;

import com.zenredex.ui.activity.CheckingDetailActivity;
import com.zenredex.ui.activity.CheckingDetailFragment1;
import com.zenredex.ui.activity.CheckingDetailFragment2;
import com.zenredex.ui.activity.CheckingMatchDetailActivity;
import com.zenredex.ui.activity.MainActivity;
import com.zenredex.utility.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class SummonerTest extends AppTestBase {

    /** Searches the region that the spinner shows first, North America. */
    private void search(MainActivity activity, String name) {
        activity.findViewById(R.id.searchButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Laying out the spinner and idling the main looper lets it settle on its first entry
        // before the name is typed.
        layout(dialog.findViewById(R.id.region_spinner));
        ShadowLooper.idleMainLooper();
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        dialog.findViewById(R.id.ok_button).performClick();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The view of the detail's tab of the given class, once the activity has built it. */
    private static View tab(CheckingDetailActivity detail, Class<?> type) {
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        // Failing with the class name shows which tab was never built.
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void lookupOpensTheSummonerAndKeepsItInTheHistory() {
        MainActivity activity = page(R.id.checkingTextView);
        search(activity, "Stone Wall");
        waitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        // The summoner is kept in the history as JSON, matched here by its id.
        assertTrue(Config.getCheckingHistory(app).contains("\"id\":\"sw-na-1\""));
        CheckingDetailActivity detail = next(activity, CheckingDetailActivity.class);
        View profile = tab(detail, CheckingDetailFragment1.class);
        // The profile's content becomes visible only once its data has arrived, so the fields are
        // read after that.
        waitUntil(() -> profile.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        assertEquals("Stone Wall", text(profile, R.id.name));
        assertEquals("137", text(profile, R.id.level));
        // Solo rank shows the tier and division apart from the LP, and the 5v5 rank is checked by
        // its tier only.
        assertEquals("Gold II", text(profile, R.id.rank_solo_rank));
        assertEquals("45 LP", text(profile, R.id.rank_solo_lp));
        assertEquals("Silver I", text(profile, R.id.rank_5v5_rank));

        ListView matches = tab(detail, CheckingDetailFragment2.class).findViewById(R.id.list_view);
        assertEquals(2, matches.getAdapter().getCount());
        layout(matches);
        // Each match row names its queue in its first text, with solo/duo first and flex second.
        assertEquals("Solo/Duo", texts(matches.getChildAt(0)).get(0));
        assertEquals("Flex 5v5", texts(matches.getChildAt(1)).get(0));
        matches.performItemClick(matches.getChildAt(0), 0, 0);
        Intent match = Shadows.shadowOf(detail).getNextStartedActivity();
        // Clicking a match passes its gameId and the summoner's region as extras to the match
        // detail.
        assertEquals(1001L, match.getLongExtra("gameId", 0));
        assertEquals("na", match.getStringExtra("summonerRegion"));

        // Back on the page the history lists the summoner once, however often it is looked up.
        search(activity, "stonewall");
        waitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Shadows.shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity again = page(R.id.checkingTextView);
        ListView history = again.findViewById(R.id.listView);
        assertEquals(1, history.getAdapter().getCount());
        // A plain click on the history entry reopens the summoner with the stored region.
        history.performItemClick(null, 0, 0);
        assertEquals("na", Shadows.shadowOf(again).getNextStartedActivity().getStringExtra("summonerRegion"));
        layout(history);
        // A long press asks to remove the entry and opens nothing.
        long now = SystemClock.uptimeMillis();
        // The touch is held for one second of main-looper time before release, at x 500 and y 10,
        // inside the first row, so it counts as a long press.
        history.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        history.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 500, 10, 0));
        ShadowLooper.idleMainLooper();
        // The long press must start no activity.
        assertNull(Shadows.shadowOf(again).getNextStartedActivity());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[]", Config.getCheckingHistory(app));
    }

    @Test
    public void aSummonerWithoutMatchesSaysNoRecord() {
        MainActivity activity = page(R.id.checkingTextView);
        search(activity, "Tide Caller");
        waitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        CheckingDetailActivity detail = next(activity, CheckingDetailActivity.class);
        View matches = tab(detail, CheckingDetailFragment2.class);
        // A summoner with no matches shows the no-record view in the match tab.
        waitUntil(() -> matches.findViewById(R.id.no_record).getVisibility() == View.VISIBLE);
    }

    @Test
    public void namesTheRegionRefusesAndUnknownNamesAreRefused() {
        MainActivity activity = page(R.id.checkingTextView);
        search(activity, "Stone*Wall");
        // A name containing * is refused with a toast, before any request is made.
        assertEquals(app.getString(R.string.status_error_msg2), ShadowToast.getTextOfLatestToast());

        search(activity, "Nobody");
        // The loading dialog shows first; the error dialog follows the reply.
        waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
        // The 404 reply shows its English message with err:404, the same format that
        // RequestErrorTest checks.
        assertEquals("Summoner not found (err:404)", Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void matchDetailShowsTeamsBansAndThePlayersBuild() {
        // The match detail is built straight from an intent that carries the three extras that the
        // match list passes: game id, summoner id and region.
        Intent intent = new Intent(app, CheckingMatchDetailActivity.class)
                .putExtra("gameId", 1001L).putExtra("mSummonerId", "sw-na-1").putExtra("summonerRegion", "na");
        CheckingMatchDetailActivity activity = Robolectric.buildActivity(CheckingMatchDetailActivity.class, intent).setup().get();
        waitUntil(() -> activity.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        assertEquals("MATCHED_GAME", text(activity, R.id.mode));
        assertEquals("30 min", text(activity, R.id.duration));
        assertEquals("Blue team (Win)", text(activity, R.id.blue_team));
        // In this game the blue team grid has two players and the purple ban grid has one ban.
        assertEquals(2, ((GridView) activity.findViewById(R.id.blueGridView)).getAdapter().getCount());
        assertEquals(1, ((GridView) activity.findViewById(R.id.purpleBanGridView)).getAdapter().getCount());
        // The kills first shown are those of the summoner named in the intent.
        assertEquals("4", text(activity, R.id.championsKilled));
        GridView purchases = activity.findViewById(R.id.purchaseGridView);
        assertEquals(7, purchases.getAdapter().getCount());
        layout(purchases);
        // The fifth purchase cell shows its cross mark.
        assertEquals(View.VISIBLE, purchases.getChildAt(4).findViewById(R.id.cross).getVisibility());

        // The statistics button switches the panels: the statistics become visible and the player
        // build is hidden.
        activity.findViewById(R.id.statistics).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.statistics_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.player_build_layout).getVisibility());

        ((GridView) activity.findViewById(R.id.purpleGridView)).performItemClick(null, 1, 1);
        assertEquals("7", text(activity, R.id.championsKilled));
    }
}

/*
 * Robolectric tests for the guide screens, run against the JSON in server.data that backs the
 * app's requests. The main menu's guide list is checked for order, champion filtering, refresh and
 * paging, and a row opens the detail screen, where a test also covers item taps, rune dialogs and
 * voting. The spell and item pickers return their picks as comma-separated strings. The editor
 * test feeds every picker result through receiveResult, posts, and then finds the new guide both
 * in server.data and in a freshly opened list. Tests that add or remove entries in server.data put
 * them back afterwards.
 */
package com.zenredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.loltw.R;
import com.zenredex.ui.activity.GuideCreateActivity;
import com.zenredex.ui.activity.GuideDetailActivity;
import com.zenredex.ui.activity.ItemDetail;
import com.zenredex.ui.activity.ItemListActivity;
import com.zenredex.ui.activity.MainActivity;
import com.zenredex.ui.activity.SpellActivity;
import com.zenredex.utility.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class GuideTest extends AppTestBase {

    /**
     * Opens the guide page from its main-menu tile. The looper is idled so the click's fragment
     * change runs before the RecyclerView is looked up, since the view does not exist until then.
     */
    private RecyclerView guideList(MainActivity activity) {
        activity.findViewById(R.id.guideLayout).performClick();
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.guideRecyclerView);
    }

    /**
     * Lays the list out first, because a RecyclerView has no child views before layout. Only rows
     * that get laid out are read, so the result can be shorter than the adapter's count.
     */
    private static List<String> titles(RecyclerView list) {
        layout(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        return titles;
    }

    /**
     * Clicks the bottom row, which in the three-guide data is the oldest guide, "Aurel top, first
     * blood every game", the one the detail test checks. The condition uses >= 3 so that extra
     * guides would not stop it.
     */
    private Intent openFirstGuide() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = guideList(activity);
        waitUntil(() -> list.getAdapter().getItemCount() >= 3);
        layout(list);
        list.getChildAt(list.getChildCount() - 1).performClick();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listShowsNewestFirstFiltersByChampionAndOpensAGuide() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = guideList(activity);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Newest first: the order here is the order the list is expected to sort the three guides
        // into.
        assertEquals(List.of("Aurel jungle route", "Cinda burst mid", "Aurel top, first blood every game"), titles(list));
        // Child 2 is the bottom row, the oldest guide.
        View first = list.getChildAt(2);
        assertEquals("StoneWall", ((TextView) first.findViewById(R.id.author)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.lv).getVisibility());

        activity.findViewById(R.id.searchButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.search)).setText("cin");
        ListView champions = dialog.findViewById(R.id.championListView);
        assertEquals(1, champions.getAdapter().getCount());
        // Picking the champion reloads the list with only that champion's guides, one here.
        champions.performItemClick(null, 0, 0);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Cinda burst mid"), titles(list));

        activity.findViewById(R.id.searchButton).performClick();
        // Reopening the dialog shows all five champions again, so the search text from the first
        // dialog is not carried over.
        assertEquals(5, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.championListView)).getAdapter().getCount());
        ShadowDialog.getLatestDialog().findViewById(R.id.all).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout has no public getter for its listener, so the private field is read
        // to run the same refresh a pull would start.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
        // After the refresh the count is still 3, not 6, so the reload replaces the rows rather
        // than appending to them.
        assertEquals(3, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void scrollingToTheEndLoadsTwentyMore() {
        // Adds 55 copies of the second guide, each with a distinct id from "100" to "154", for 58
        // guides in all.
        JsonArray guides = server.data.getAsJsonArray("guide");
        for (int i = 0; i < 55; i++) {
            JsonObject guide = guides.get(1).getAsJsonObject().deepCopy();
            guide.addProperty("id", String.valueOf(100 + i));
            guides.add(guide);
        }
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = guideList(activity);
            // The first load stops at 50 of the 58 guides.
            waitUntil(() -> list.getAdapter().getItemCount() == 50);
            dragToEnd(list);
            // The drag to the end fetches the remaining 8, for 58.
            waitUntil(() -> list.getAdapter().getItemCount() == 58);
        } finally {
            while (guides.size() > 3) guides.remove(3);
        }
    }

    @Test
    public void detailShowsTheGuideAndCountsOneVote() {
        GuideDetailActivity activity = Robolectric.buildActivity(GuideDetailActivity.class, openFirstGuide()).setup().get();
        assertEquals("Aurel top, first blood every game", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("StoneWall", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.solo_guide).getVisibility());
        assertEquals(19, ((TableRow) activity.findViewById(R.id.row_q)).getChildCount());
        assertEquals(2, ((GridView) activity.findViewById(R.id.spellGridView)).getAdapter().getCount());
        assertEquals(6, ((GridView) activity.findViewById(R.id.itemFinalGridView)).getAdapter().getCount());
        ((GridView) activity.findViewById(R.id.itemCoreGridView)).performItemClick(null, 0, 0);
        Intent item = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetail.class.getName(), item.getComponent().getClassName());
        assertEquals("3044", item.getStringExtra("id"));

        TableRow keystones = activity.findViewById(R.id.row_10);
        // Tapping the first image in the keystone row shows a dialog titled with that perk's name.
        keystones.getChildAt(0).findViewById(R.id.image).performClick();
        assertEquals("Precision Edge", Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());

        // The count is captured before voting so the change can be compared, and it must parse as
        // an int for the check below.
        String likes = ((TextView) activity.findViewById(R.id.likeCount)).getText().toString();
        activity.findViewById(R.id.vote).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the looper so the work posted by the dialog button runs before the condition is
        // checked.
        ShadowLooper.idleMainLooper();
        waitUntil(() -> !((TextView) activity.findViewById(R.id.likeCount)).getText().toString().equals(likes));
        // One vote raises the shown count by exactly one, from n to n + 1.
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), ((TextView) activity.findViewById(R.id.likeCount)).getText().toString());

        activity.findViewById(R.id.vote).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        waitUntil(() -> ShadowAlertDialog.getLatestDialog().isShowing()
                && Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString().contains("err:409"));
    }

    @Test
    public void spellAndItemPickersFillTheirSlots() {
        // The "mode_create_guide" extra opens the spell list as a picker that returns its choice
        // to the editor.
        SpellActivity spells = Robolectric.buildActivity(SpellActivity.class,
                new Intent(app, SpellActivity.class).putExtra("mode_create_guide", true)).setup().get();
        ListView spellList = spells.findViewById(R.id.spellListView);
        waitUntil(() -> spellList.getAdapter() != null);
        spellList.performItemClick(null, 0, 0);
        // The same row is picked twice, and the confirm below is refused with the spell error
        // toast, so those picks do not make a valid pair.
        spellList.performItemClick(null, 0, 0);
        spells.findViewById(R.id.guideConfirmButton).performClick();
        assertEquals(app.getString(R.string.guide_create_error_spell), ShadowToast.getTextOfLatestToast());
        spellList.performItemClick(null, 1, 1);
        // Tapping the first slot's image before the next pick makes that pick go into that slot.
        spells.findViewById(R.id.guideSpell1ImageView).performClick();
        spellList.performItemClick(null, 6, 6);
        spells.findViewById(R.id.guideConfirmButton).performClick();
        // The result is the two spell ids joined by a comma.
        assertEquals("14,10", Shadows.shadowOf(spells).getResultIntent().getStringExtra("spell"));

        ItemListActivity items = Robolectric.buildActivity(ItemListActivity.class, new Intent(app, ItemListActivity.class)
                .putExtra("mode_create_guide", true).putExtra("lv", GuideCreateActivity.Companion.getRESULT_ITEM_CORE())).setup().get();
        GridView grid = items.findViewById(R.id.itemGridView);
        waitUntil(() -> grid.getAdapter().getCount() == 10);
        // The fourth slot is hidden for core items, which leaves three slots; the result below has
        // three comma-separated values, with 0 for each empty slot.
        assertEquals(View.GONE, items.findViewById(R.id.guideItem4ImageView).getVisibility());
        grid.performItemClick(null, 9, 9);
        grid.performItemClick(null, 8, 8);
        items.findViewById(R.id.guideItem1ImageView).performClick();
        items.findViewById(R.id.guideConfirmButton).performClick();
        assertEquals("3044,0,0", Shadows.shadowOf(items).getResultIntent().getStringExtra("item_core"));
    }

    @Test
    public void editorPostsAGuideThatTheListThenShows() throws Exception {
        GuideCreateActivity activity = Robolectric.buildActivity(GuideCreateActivity.class).setup().get();
        waitUntil(() -> ((Spinner) activity.findViewById(R.id.record)).getAdapter() != null);
        // With no guide posted yet, the record spinner holds a single entry.
        assertEquals(1, ((Spinner) activity.findViewById(R.id.record)).getAdapter().getCount());

        activity.findViewById(R.id.skill_create).performClick();
        // Choosing skills before a champion is refused with a toast, so the champion has to be set
        // first.
        assertEquals(app.getString(R.string.guide_create_no_choose_champion), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.champion).performClick();
        // Feeds the champion picker's result back to the activity as if the started picker had
        // returned RESULT_OK.
        Shadows.shadowOf(activity).receiveResult(Shadows.shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("champion", "Dusk"));

        activity.findViewById(R.id.skill_create).performClick();
        Dialog skills = ShadowDialog.getLatestDialog();
        // Eighteen clicks, with R when i % 4 == 3 (i = 3, 7, 11, 15) and Q otherwise, give the
        // "QQQRQQQRQQQRQQQRQQ" asserted on the posted guide.
        for (int i = 0; i < 18; i++) skills.findViewById(i % 4 == 3 ? R.id.skill_r : R.id.skill_q).performClick();
        skills.findViewById(R.id.confirm_button).performClick();

        activity.findViewById(R.id.runes_create).performClick();
        Dialog runes = ShadowDialog.getLatestDialog();
        runes.findViewById(R.id.clearButton).performClick();
        runes.findViewById(R.id.iv_domination1).performClick();
        ((TableRow) runes.findViewById(R.id.row_10)).getChildAt(0).findViewById(R.id.image).performClick();
        ((TableRow) runes.findViewById(R.id.row_11)).getChildAt(1).findViewById(R.id.image).performClick();
        runes.findViewById(R.id.confirm_button).performClick();

        activity.findViewById(R.id.lane_create).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mid).performClick();
        activity.findViewById(R.id.title_create).performClick();
        AlertDialog title = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(title).getView()).setText("Dusk from range");
        title.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        activity.findViewById(R.id.author_create).performClick();
        AlertDialog author = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(author).getView()).setText("Tester");
        author.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.post).performClick();
        // Without spells and items the post is refused with the submit-error toast.
        assertEquals(app.getString(R.string.guide_create_submit_error), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.spell_create).performClick();
        Shadows.shadowOf(activity).receiveResult(Shadows.shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("spell", "4,14"));
        // Each pair is an extra name and its value, in the same order as the buttons below: two
        // starting items, three core, three substitutes and six final items.
        String[][] items = {{"item_start", "1036,2003"}, {"item_core", "3044,3006,0"}, {"item_substitute", "1001,0,0"}, {"item_final", "3044,3006,3089,1028,1036,1052"}};
        int[] buttons = {R.id.item_start_create, R.id.item_core_create, R.id.item_sub_create, R.id.item_final_create};
        for (int i = 0; i < 4; i++) {
            activity.findViewById(buttons[i]).performClick();
            Shadows.shadowOf(activity).receiveResult(Shadows.shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(items[i][0], items[i][1]));
        }
        // All six final items show in the editor's grid.
        assertEquals(6, ((GridView) activity.findViewById(R.id.itemFinalGridView)).getAdapter().getCount());

        // A post that fails keeps what was entered.
        JsonElement guides = server.data.remove("guide");
        Spinner record = activity.findViewById(R.id.record);
        Object records = record.getAdapter();
        Thread.sleep(600);
        activity.findViewById(R.id.post).performClick();
        // The spinner counts as rebuilt once its adapter is a different object, compared by
        // reference.
        waitUntil(() -> record.getAdapter() != records);
        // Restores the guides so that the second post can succeed.
        server.data.add("guide", guides);

        Thread.sleep(600);
        activity.findViewById(R.id.post).performClick();
        // A successful post finishes the editor.
        waitUntil(activity::isFinishing);
        JsonObject posted = null;
        for (JsonElement guide : server.data.getAsJsonArray("guide")) {
            // The posted guide is found by the advertising id sent with it. If none matches,
            // posted stays null and the next assertion throws.
            if (guide.getAsJsonObject().get("adv_id").getAsString().equals(Config.getAdvertisingId(app))) posted = guide.getAsJsonObject();
        }
        assertEquals("Dusk", posted.get("champion_id").getAsString());
        assertEquals("QQQRQQQRQQQRQQQRQQ", posted.get("skill").getAsString());
        assertTrue(posted.get("runes").getAsString().endsWith("8100_m1,8111_m1"));
        assertEquals("MID", posted.get("lane").getAsString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = guideList(main);
        // The fourth guide is the one just posted, and it shows at the top of the list.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Dusk from range", titles(list).get(0));
        list.getChildAt(0).performClick();
        assertEquals("Dusk from range", ((TextView) next(main, GuideDetailActivity.class).findViewById(R.id.title)).getText().toString());

        // The editor now offers the posted guide beside a new one.
        GuideCreateActivity again = Robolectric.buildActivity(GuideCreateActivity.class).setup().get();
        waitUntil(() -> ((Spinner) again.findViewById(R.id.record)).getAdapter() != null);
        // The record spinner now holds two entries: the posted guide and a new one.
        assertEquals(2, ((Spinner) again.findViewById(R.id.record)).getAdapter().getCount());
        again.onBackPressed();
        // Back asks for confirmation instead of leaving the editor straight away.
        assertEquals(app.getString(R.string.guide_create_back), Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        // Removes the posted guide so the data holds its three original guides again.
        server.data.getAsJsonArray("guide").remove(posted);
    }
}

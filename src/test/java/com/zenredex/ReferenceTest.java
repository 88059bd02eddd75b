/*
 * Robolectric tests that open reference pages from main-menu tiles through page() and then check
 * the views and dialogs those pages build from the bundled data. Item tests cover the grid's name
 * and category filters and the ItemDetail screen, including an id that does not exist. Other tests
 * check the spell list's texts, the rune tree rows and perk dialog, and timers driven by advancing
 * the main looper's clock and reading the shadow Vibrator.
 */
package com.zenredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loltw.R;
import com.zenredex.model.local.Item;
import com.zenredex.ui.activity.ItemDetail;
import com.zenredex.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/** Items, summoner spells, runes and timers, each opened from its main-menu tile. */
public class ReferenceTest extends AppTestBase {

    /**
     * Reads names from the adapter rather than from views, so every filtered entry is counted,
     * laid out or not.
     */
    private static List<String> itemNames(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) names.add(((Item) grid.getAdapter().getItem(i)).getName());
        return names;
    }

    @Test
    public void itemGridFiltersByNameAndCategoryAndOpensDetail() {
        MainActivity activity = page(R.id.item);
        GridView grid = activity.findViewById(R.id.itemGridView);
        waitUntil(() -> grid.getAdapter().getCount() == 10);
        assertEquals("Watch Totem", itemNames(grid).get(0));
        assertEquals("Arcane Crown", itemNames(grid).get(9));

        ((EditText) activity.findViewById(R.id.searchEditText)).setText("boot");
        assertEquals(List.of("Swift Boots"), itemNames(grid));
        ((EditText) activity.findViewById(R.id.searchEditText)).setText("");
        // Clearing the search text brings back all ten items.
        assertEquals(10, itemNames(grid).size());

        ListView categories = activity.findViewById(R.id.itemCategoriesListView);
        // Layout is needed so that getChildAt returns the category rows that the clicks pass in.
        layout(categories);
        categories.performItemClick(categories.getChildAt(23), 23, 23);
        assertEquals(List.of("Swift Boots", "Striker Greaves"), itemNames(grid));
        categories.performItemClick(categories.getChildAt(9), 9, 9);
        categories.performItemClick(categories.getChildAt(14), 14, 14);
        // After categories 9 and 14 are picked in turn, one item remains.
        assertEquals(List.of("Warden Axe"), itemNames(grid));

        grid.performItemClick(null, 0, 0);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("3044", opened.getStringExtra("id"));
        ItemDetail detail = Robolectric.buildActivity(ItemDetail.class, opened).setup().get();
        assertEquals("Warden Axe", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertEquals("1100", ((TextView) detail.findViewById(R.id.price)).getText().toString());
        // The expected sell price, 770, is seventy percent of the 1100 price.
        assertEquals("770", ((TextView) detail.findViewById(R.id.sellprice)).getText().toString());
        GridView from = detail.findViewById(R.id.buildFormGridView);
        assertEquals(2, from.getAdapter().getCount());
        // The item builds from two others and into none, so the build-into grid is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.buildIntoGridView).getVisibility());
        from.performItemClick(null, 0, 0);
        assertEquals(ItemDetail.class.getName(), Shadows.shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownItemSaysSoAndCloses() {
        ItemDetail detail = Robolectric.buildActivity(ItemDetail.class, new Intent(app, ItemDetail.class).putExtra("id", "9999")).setup().get();
        // An id absent from the data, "9999", brings up a toast and finishes the activity.
        assertEquals(app.getString(R.string.item_not_find), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void spellListShowsEverySpellWithItsModes() {
        MainActivity activity = page(R.id.spell);
        ListView list = activity.findViewById(R.id.spellListView);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(7, list.getAdapter().getCount());
        layout(list);
        // The first row's texts in order: name, description, level, cooldown, range and modes.
        assertEquals(List.of("Blink", "Teleports a short distance.", "Level 7", "Cooldown: 300 s", "Range: 425", "Modes: Classic, ARAM"),
                texts(list.getChildAt(0)));
        // The fifth row's range reads "Range: 0".
        assertEquals("Range: 0", texts(list.getChildAt(4)).get(4));
    }

    @Test
    public void runesShowEachTreeInFourTiersAndAPerkDialog() {
        MainActivity activity = page(R.id.runes);
        // The precision tree is shown before any tree button is pressed.
        assertEquals(app.getString(R.string.runes_precision), ((TextView) activity.findViewById(R.id.selectTypeNameTextView)).getText().toString());
        int[] rows = {R.id.row0LinearLayout, R.id.row1LinearLayout, R.id.row2LinearLayout, R.id.row3LinearLayout};
        for (int row : rows) assertEquals(2, ((LinearLayout) activity.findViewById(row)).getChildCount());

        activity.findViewById(R.id.sorceryButton).performClick();
        assertEquals(app.getString(R.string.runes_sorcery_desc), ((TextView) activity.findViewById(R.id.selectTypeDescTextView)).getText().toString());
        assertEquals(app.getColor(R.color.sorcery), ((TextView) activity.findViewById(R.id.selectTypeNameTextView)).getCurrentTextColor());
        // Switching to sorcery keeps the shape of four tiers with two perks each.
        for (int row : rows) assertEquals(2, ((LinearLayout) activity.findViewById(row)).getChildCount());

        ((LinearLayout) activity.findViewById(R.id.row3LinearLayout)).getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Sorcery Flow", Shadows.shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void timerCountsDownStopsAndVibratesAtZero() {
        MainActivity activity = page(R.id.timer);
        TextView baron = activity.findViewById(R.id.Button11);
        // Both columns share the screen's width.
        layout(activity.findViewById(R.id.fragmentContainer));
        // The second column's right edge is at 1000, the full width the layout gives the
        // container.
        assertEquals(1000, activity.findViewById(R.id.Button2).getRight());
        assertEquals(app.getString(R.string.timer_baron), baron.getText().toString());
        baron.performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Ten seconds after the click the baron timer reads "350".
        assertEquals("350", baron.getText().toString().trim());
        baron.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A second click stops the countdown, and the label goes back to the timer's name.
        assertEquals(app.getString(R.string.timer_baron), baron.getText().toString());

        TextView wolves = activity.findViewById(R.id.Button7);
        wolves.performClick();
        // A quick stop and restart leaves one countdown, which runs its full time from the restart.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        wolves.performClick();
        wolves.performClick();
        // No vibration at 149.8 s after the restart, then 1000 ms of vibration within the next
        // second, so the countdown ends in that window and fires once.
        ShadowLooper.idleMainLooper(149800, TimeUnit.MILLISECONDS);
        assertEquals(0, Shadows.shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.timer_wolf), wolves.getText().toString());
        assertEquals(1000, Shadows.shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}

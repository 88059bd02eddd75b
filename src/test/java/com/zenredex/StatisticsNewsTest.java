/*
 * Checks two MainActivity pages opened through page: the ban-pick statistics list and the news
 * list. The ban-pick test reads each row's win rate, then clicks the sort buttons and a role in
 * the role dialog, and checks the row order, colours and header arrows. The news test clicks a row
 * and builds WebViewActivity from the intent that was started, to check the URL it loads.
 */
package com.zenredex;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.loltw.R;
import com.zenredex.ui.activity.MainActivity;
import com.zenredex.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class StatisticsNewsTest extends AppTestBase {

    /** The win rates of the rows, top to bottom. */
    private static List<String> wins(ListView list) {
        // Only child views are read, so the list is laid out first and rows that were not laid out
        // are not included.
        layout(list);
        List<String> wins = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) wins.add(((TextView) list.getChildAt(i).findViewById(R.id.winTextView)).getText().toString());
        return wins;
    }

    @Test
    public void banPickRowsSortByTheChosenRateAndFilterByRole() {
        MainActivity activity = page(R.id.banpick);
        ListView list = activity.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter().getCount() == 6);
        // By default the rows are ordered by win rate, highest first.
        assertEquals(List.of("52.8%", "51.2%", "50.0%", "49.1%", "48.5%", "47.3%"), wins(list));
        TextView top = list.getChildAt(0).findViewById(R.id.winTextView);
        // The highest and the lowest win rate get two different text colours, and the order column
        // numbers the rows from 1.
        assertEquals(Color.parseColor("#298A08"), top.getCurrentTextColor());
        assertEquals(Color.parseColor("#FA5858"), ((TextView) list.getChildAt(5).findViewById(R.id.winTextView)).getCurrentTextColor());
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.orderTextView)).getText().toString());

        activity.findViewById(R.id.banButton).performClick();
        // The first Ban click sorts by ban rate and marks Ban with ▲, while Win loses its arrow.
        // The win rates then follow the ban order.
        assertEquals("Ban ▲", ((TextView) activity.findViewById(R.id.banButton)).getText().toString());
        assertEquals("Win", ((TextView) activity.findViewById(R.id.winButton)).getText().toString());
        assertEquals(List.of("50.0%", "49.1%", "48.5%", "51.2%", "47.3%", "52.8%"), wins(list));
        activity.findViewById(R.id.banButton).performClick();
        // A second click on the same button flips the direction to ▼, which brings the 52.8% row
        // back to the top.
        assertEquals("Ban ▼", ((TextView) activity.findViewById(R.id.banButton)).getText().toString());
        assertEquals("52.8%", wins(list).get(0));
        activity.findViewById(R.id.playButton).performClick();
        // Sorting by play rate is checked only through the third row.
        assertEquals("50.0%", wins(list).get(2));

        activity.findViewById(R.id.roleButton).performClick();
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(5);
        // Role item 5 leaves two rows. Item 0 brings back all six, so it applies no filter.
        assertEquals(List.of("50.0%", "49.1%"), wins(list));
        activity.findViewById(R.id.roleButton).performClick();
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void newsOfTheRegionOpensItsLink() {
        MainActivity activity = page(R.id.news);
        ListView list = activity.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        layout(list);
        assertEquals(List.of("Patch 9.1 notes", "Item changes and a new champion."), texts(list.getChildAt(0)));
        // Clicking row 1 starts WebViewActivity with that item's link. Building the activity from
        // the captured intent shows which URL its WebView loads.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:8780/news/spring-event", Shadows.shadowOf(webView).getLastLoadedUrl());
    }
}

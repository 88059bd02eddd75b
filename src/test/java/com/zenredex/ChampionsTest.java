/*
 * Robolectric tests of the champion list and the champion detail pages, run against the server
 * data and database set up by the base class. The list test sets free champions, then checks
 * search, the tag filter, favourites, the three sort buttons and the intent that opens a detail
 * page. The detail tests build ChampionDetailActivity directly from a KEY and ID pair and walk its
 * pager pages: overview, tips, guides, lore and skins. Helpers find a grid row by its name, pick a
 * pager page by its position, and check that a skin picture lands inside its row.
 */
package com.zenredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.loltw.R;
import com.zenredex.ui.activity.ChampionDetailActivity;
import com.zenredex.ui.activity.GuideDetailActivity;
import com.zenredex.ui.activity.MainActivity;
import com.zenredex.ui.activity.SkillVideoActivity;
import com.zenredex.ui.activity.YoutubePlayer;
import com.zenredex.utility.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ChampionsTest extends AppTestBase {

    /**
     * Lays the grid out through names, then returns the row whose name text matches. Only rows
     * created within the 1000 by 4000 layout are searched, and a missing name fails with that name
     * as the message.
     */
    private static View cell(RecyclerView grid, String name) {
        names(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.nameTextView)).getText().toString().equals(name)) return grid.getChildAt(i);
        }
        throw new AssertionError(name);
    }

    /**
     * KEY carries the champion's numeric key as a string and ID its name, the same pair the list
     * and the counter links send.
     */
    private ChampionDetailActivity detail(String key, String id) {
        Intent intent = new Intent(app, ChampionDetailActivity.class).putExtra("KEY", key).putExtra("ID", id);
        return Robolectric.buildActivity(ChampionDetailActivity.class, intent).setup().get();
    }

    /**
     * Overloads the base page(int). Selecting the page first makes the pager create it. Pages sit
     * side by side, each one pager width wide, so page n is the child whose left edge is n times
     * that width; for example, page 2 starts at 2000 for a 1000 px pager.
     */
    private static View page(ChampionDetailActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(position);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        layout(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == position * pager.getWidth()) return child;
        }
        throw new AssertionError("page " + position);
    }

    /** Part of the first skin's picture lies within the list's width. */
    private static void assertPictureShows(ListView skinList) {
        layout(skinList);
        ImageView picture = skinList.getChildAt(0).findViewById(R.id.image);
        // The drawable's bounds, mapped through the image matrix, give where the picture is drawn
        // in the view's own coordinates. The check passes when that rectangle overlaps the visible
        // part of the row, from the view's left edge to the list's right edge; if not, the message
        // shows the rectangle.
        RectF drawn = new RectF(picture.getDrawable().getBounds());
        picture.getImageMatrix().mapRect(drawn);
        assertTrue(drawn.toString(), RectF.intersects(drawn, new RectF(0, 0, skinList.getWidth() - picture.getLeft(), picture.getHeight())));
    }

    @Test
    public void championListShowsFiltersSortsAndKeepsFavourites() {
        // Keys 1 and 3 are free, so Aurel shows the free mark and Brakka doesn't.
        Config.setFreeChampion(app, "1,3");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = championList(activity);
        assertEquals(List.of("Aurel", "Brakka", "Cinda", "Dusk", "Elowen"), names(grid));
        assertEquals(View.VISIBLE, cell(grid, "Aurel").findViewById(R.id.freeImageView).getVisibility());
        assertEquals(View.GONE, cell(grid, "Brakka").findViewById(R.id.freeImageView).getVisibility());
        // The price goes through Config.changeRpPrice, which adjusts it because the base class
        // sets region "na", not "tw".
        assertEquals("975", ((TextView) cell(grid, "Aurel").findViewById(R.id.rpTextView)).getText().toString());

        ((EditText) activity.findViewById(R.id.searchEditText)).setText("CIN");
        // The upper-case query still finds Cinda, so the search ignores case.
        assertEquals(List.of("Cinda"), names(grid));
        ((EditText) activity.findViewById(R.id.searchEditText)).setText("");

        activity.findViewById(R.id.tagsButton).performClick();
        // The sixth tag entry leaves only Brakka; entry 0 below brings back all five.
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(5);
        assertEquals(List.of("Brakka"), names(grid));
        cell(grid, "Brakka").performLongClick();
        assertEquals(app.getString(R.string.champ_add_favourite), ShadowToast.getTextOfLatestToast());
        // A long click stores the champion's key wrapped in commas, and the star then shows on the
        // row.
        assertEquals(",2,", Config.getFavouriteChampion(app));
        assertEquals(View.VISIBLE, cell(grid, "Brakka").findViewById(R.id.starImageView).getVisibility());

        activity.findViewById(R.id.tagsButton).performClick();
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        activity.findViewById(R.id.alphabetButton).performClick();
        // The alphabet button sorts A to Z on the first click and reverses the order on the
        // second.
        assertEquals(List.of("Aurel", "Brakka", "Cinda", "Dusk", "Elowen"), names(grid));
        activity.findViewById(R.id.alphabetButton).performClick();
        assertEquals(List.of("Elowen", "Dusk", "Cinda", "Brakka", "Aurel"), names(grid));
        activity.findViewById(R.id.dateButton).performClick();
        // Date order puts Aurel first, and a second click reverses it to put Dusk first.
        assertEquals("Aurel", names(grid).get(0));
        activity.findViewById(R.id.dateButton).performClick();
        assertEquals("Dusk", names(grid).get(0));
        activity.findViewById(R.id.ipButton).performClick();
        // The order after the IP button follows the test data.
        assertEquals(List.of("Elowen", "Brakka", "Aurel", "Cinda", "Dusk"), names(grid));

        cell(grid, "Cinda").performClick();
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ChampionDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The opened detail page gets Cinda's key, 3.
        assertEquals("3", opened.getStringExtra("KEY"));
    }

    @Test
    public void overviewShowsTheChampionAndItsFavouriteIsTheListOne() {
        ChampionDetailActivity activity = detail("1", "Aurel");
        View overview = page(activity, 0);
        assertEquals("Aurel", ((TextView) overview.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("the Dawn Blade", ((TextView) overview.findViewById(R.id.subNameTextView)).getText().toString());
        // Each tag is followed by a space, including the last one.
        assertEquals("Fighter Assassin ", ((TextView) overview.findViewById(R.id.tagsTextView)).getText().toString());
        // Shows the base value followed by the bracketed increment.
        assertEquals("550.5 (+88)", ((TextView) overview.findViewById(R.id.healthBaseTextView)).getText().toString());
        // Attack 8 of 10: the coloured bar fills 80 % of its row.
        View attackBar = overview.findViewById(R.id.statbar11);
        assertTrue(attackBar.getBackground() instanceof ColorDrawable);
        // Allows one percent for pixel rounding in the layout.
        assertEquals(0.8, attackBar.getWidth() / (double) ((View) attackBar.getParent()).getWidth(), 0.01);
        RecyclerView skills = overview.findViewById(R.id.skillRecyclerView);
        assertEquals(5, skills.getAdapter().getItemCount());
        layout(skills);
        // Row 1's video link starts the video page with the id "Aurel_Q".
        skills.getChildAt(1).findViewById(R.id.tv_video).performClick();
        Intent video = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SkillVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("Aurel_Q", video.getStringExtra("videoId"));

        overview.findViewById(R.id.favouriteImageView).performClick();
        // The detail page's favourite star stores the same ",1," form that the list uses.
        assertEquals(",1,", Config.getFavouriteChampion(app));

        assertEquals(View.VISIBLE, overview.findViewById(R.id.spotlightLayout).getVisibility());
        overview.findViewById(R.id.youtubeImageView).performClick();
        // next builds the started player from its intent; the assertion that it isn't finishing
        // shows it accepted the "id" extra.
        YoutubePlayer player = next(activity, YoutubePlayer.class);
        assertEquals("vid01aurel", player.getIntent().getStringExtra("id"));
        assertTrue(!player.isFinishing());
    }

    @Test
    public void tipsCountersGuidesLoreAndSkins() {
        ChampionDetailActivity activity = detail("1", "Aurel");
        View tips = page(activity, 1);
        assertEquals("Playing as Aurel", ((TextView) tips.findViewById(R.id.tip1_title)).getText().toString());
        // The first counter picture opens Brakka's detail page with key 2.
        tips.findViewById(R.id.imageView1).performClick();
        Intent counter = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("Brakka", counter.getStringExtra("ID"));
        assertEquals("2", counter.getStringExtra("KEY"));

        View guides = page(activity, 2);
        RecyclerView guideList = guides.findViewById(R.id.guideRecyclerView);
        // Guides arrive from the server, so the test waits for both rows.
        waitUntil(() -> guideList.getAdapter().getItemCount() == 2);
        layout(guideList);
        guideList.getChildAt(0).performClick();
        assertEquals(GuideDetailActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View lore = page(activity, 3);
        assertTrue(((TextView) lore.findViewById(R.id.loreTextView)).getText().toString().startsWith("Aurel, the Dawn Blade"));

        View skins = page(activity, 4);
        ListView skinList = skins.findViewById(R.id.skinListView);
        // Aurel has two skins.
        assertEquals(2, skinList.getAdapter().getCount());
        // The quality buttons store their choice in Config, and the picture must show with either
        // choice.
        skins.findViewById(R.id.highQualityButton).performClick();
        assertTrue(Config.getSkinQuality(app));
        assertPictureShows(skinList);
        skins.findViewById(R.id.lowQualityButton).performClick();
        assertPictureShows(skinList);
        skins.findViewById(R.id.highQualityButton).performClick();
        // The permission is granted first so the download proceeds without asking.
        Shadows.shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clicks the row at position 1, the second skin, then confirms the dialog.
        skinList.performItemClick(null, 1, 1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ShadowDownloadManager downloads = Shadows.shadowOf((DownloadManager) app.getSystemService(DownloadManager.class));
        ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(downloads.getRequest(0));
        // The file name joins the champion id and the skin's index: Aurel and 1 give Aurel_1.jpg,
        // both in the URL and in the destination under Pictures/LOL_Strategy.
        assertEquals("http://ddragon.leagueoflegends.com/cdn/img/champion/splash/Aurel_1.jpg", request.getUri().toString());
        assertTrue(request.getDestination().toString().endsWith("/Pictures/LOL_Strategy/Aurel_1.jpg"));
    }

    @Test
    public void aChampionWithoutGuidesSaysSoAndItsAttackSpeedKeepsTheOffsetsFraction() {
        // Brakka, key 2, has no guides on the server. 0.625 / 1.05 is 0.5952..., so the text
        // starts with 0.595; rounding to two places would have shown 0.60.
        ChampionDetailActivity activity = detail("2", "Brakka");
        // An offset of -0.05 gives 0.625 / 1.05.
        assertTrue(((TextView) page(activity, 0).findViewById(R.id.attackSpeedTextView)).getText().toString().startsWith("0.595"));
        View guides = page(activity, 2);
        // The no-guide text appears only once the empty guide list has loaded, hence the wait.
        waitUntil(() -> guides.findViewById(R.id.noGuideTextView).getVisibility() == View.VISIBLE);
    }
}

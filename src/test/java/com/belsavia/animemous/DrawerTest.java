/*
 * Drives MainActivity's navigation drawer and checks where each item leads. A series' Anime or
 * Manga sub-item opens CategoryActivity for that series, and Cara Download opens the steps screen.
 * Rate opens the store app, or the store's web page when no store app can take the link.
 * Robolectric records started activities without launching them, so each test reads the next
 * started intent and builds the target with it.
 */
package com.belsavia.animemous;

import static com.belsavia.animemous.Screens.clickDrawerItem;
import static com.belsavia.animemous.Screens.startMain;
import static com.belsavia.animemous.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belsavia.animemous.tools.Chapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class DrawerTest {

    /** Opens the series item's sub-item in the drawer and returns the CategoryActivity it starts, filled. */
    private static CategoryActivity openSeries(String series, String subItem, int rows) throws Exception {
        final MainActivity main = startMain();
        assertTrue(clickDrawerItem(main, series));
        // The sub-item click is retried until it succeeds, because the sub-items may not be in the
        // drawer right after the series item is clicked.
        waitFor(() -> clickDrawerItem(main, subItem));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so onCreate's onRefresh sends
        // the first page request.
        final CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        // Waits for the exact row count with no load out, so no later reply can add rows after the
        // checks.
        waitFor(() -> category.chapterList.size() == rows && !category.isLoading);
        assertEquals(series, ((Toolbar) category.findViewById(R.id.toolbar)).getTitle().toString());
        return category;
    }

    private static void assertAllOf(CategoryActivity activity, String category, String serial) {
        // Every row must carry the category and serial asked for; openSeries has already required
        // the list to hold rows.
        for (Chapter chapter : activity.chapterList) {
            assertEquals(category, chapter.getCategory());
            assertEquals(serial, chapter.getSerial());
        }
    }

    @Test
    public void anAnimeItemOpensThatSeriesEpisodes() throws Exception {
        // 6 rows is under the 10 that CategoryActivity needs before it pages, so the count stays
        // put.
        assertAllOf(openSeries("One Piece", "Anime", 6), "1", "1");
    }

    @Test
    public void aMangaItemOpensThatSeriesChapters() throws Exception {
        assertAllOf(openSeries("Boruto: Naruto Next Generations", "Manga", 3), "2", "2");
    }

    @Test
    public void caraDownloadOpensTheSteps() throws Exception {
        MainActivity main = startMain();
        assertTrue(clickDrawerItem(main, "Cara Download"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadStepActivity.class.getName(), intent.getComponent().getClassName());
        DownloadStepActivity steps = Robolectric.buildActivity(DownloadStepActivity.class, intent).setup().get();
        ScrollView scroll = (ScrollView) ((ViewGroup) steps.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().contains("Tekan tombol Unduh"));
    }

    @Test
    public void rateOpensTheStoreOrElseThePlayStorePage() throws Exception {
        MainActivity main = startMain();
        assertTrue(clickDrawerItem(main, "Rate"));
        assertEquals("market://details?id=com.belsavia.animemous", shadowOf(main).getNextStartedActivity().getDataString());

        // Without a store app only a browser takes the link.
        String page = "https://play.google.com/store/apps/details?id=com.belsavia.animemous";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the web page intent only, so the market link has no handler.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // With activity checking on, starting an intent that nothing resolves throws, and the Rate
        // item must then fall back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(clickDrawerItem(main, "Rate"));
        assertEquals(page, shadowOf(main).getNextStartedActivity().getDataString());
    }
}

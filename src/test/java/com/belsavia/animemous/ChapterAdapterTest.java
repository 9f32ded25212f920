/*
 * Checks the rows that MainActivity shows through ChapterAdapter, against data served for the
 * tests. It covers their text and resized thumbnail, the download button hidden on manga rows, and
 * the share and report items of the overflow menu. Report results are read back from the server
 * that records them, so these tests pass only while that server is reachable.
 */
package com.belsavia.animemous;

import static com.belsavia.animemous.Screens.choosePopupItem;
import static com.belsavia.animemous.Screens.row;
import static com.belsavia.animemous.Screens.startMain;
import static com.belsavia.animemous.Screens.toastText;
import static com.belsavia.animemous.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavia.animemous.tools.ChapterAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ChapterAdapterTest {

    /**
     * Reads a row's text view as a plain string for equality checks.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Reports the row through its overflow menu and returns the report the server recorded. */
    private static JSONObject report(View row, int menuItem, String title) throws Exception {
        // Opens the overflow menu, picks the report item, then picks the reason in the submenu
        // that follows.
        row.findViewById(R.id.iv_dots).performClick();
        choosePopupItem(R.id.menu_report);
        choosePopupItem(menuItem);
        assertEquals("Terima kasih telah melaporkan ini.", toastText());
        // Waiting on ChapterAdapter.isSuccess keeps the read below from running before the report
        // is stored.
        waitFor(() -> ChapterAdapter.isSuccess);
        try (InputStream in = new URL("http://reports.example:8080/dashboard/an/am/email/index.php").openStream()) {
            // The \\A delimiter makes Scanner return the whole reply as one token, parsed as an
            // array of recorded reports.
            JSONArray reports = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // Walks from the newest end: with three reports it tries indexes 2, 1 and 0, so an
            // older report naming the same title doesn't match first.
            for (int i = reports.length() - 1; i >= 0; i--) {
                if (reports.getJSONObject(i).getString("body").contains(title)) return reports.getJSONObject(i);
            }
        }
        throw new AssertionError("no report of " + title);
    }

    @Test
    public void rowsShowAnimeAndMangaWithAResizedThumbnail() throws Exception {
        MainActivity activity = startMain();
        final ViewGroup anime = row(activity.list, 0);
        assertEquals("Anime", text(anime, R.id.category_judul));
        assertEquals("One Piece Episode 1093 Subtitle Indonesia", text(anime, R.id.news_judul));
        assertEquals("2026-12-17", text(anime, R.id.news_timestamp));
        assertEquals("Luffy melawan Kaido di puncak Onigashima.", text(anime, R.id.news_isi));
        waitFor(() -> ((ImageView) anime.findViewById(R.id.news_gambar)).getDrawable() instanceof BitmapDrawable);
        BitmapDrawable thumbnail = (BitmapDrawable) ((ImageView) anime.findViewById(R.id.news_gambar)).getDrawable();
        // The decoded bitmap must be exactly 350 by 175.
        assertEquals(350, thumbnail.getBitmap().getWidth());
        assertEquals(175, thumbnail.getBitmap().getHeight());

        ViewGroup manga = row(activity.list, 1);
        assertEquals("Manga", text(manga, R.id.category_judul));
        assertEquals("One Piece Chapter 1101 Subtitle Indonesia", text(manga, R.id.news_judul));
        // A manga row must not offer the download button at all: GONE, not just invisible.
        assertEquals(View.GONE, manga.findViewById(R.id.btn_downloadFile).getVisibility());
    }

    @Test
    public void shareSendsTheRowsText() throws Exception {
        MainActivity activity = startMain();
        row(activity.list, 0).findViewById(R.id.iv_dots).performClick();
        choosePopupItem(R.id.menu_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must open with the row's title and a blank line; the rest is not
        // checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("One Piece Episode 1093 Subtitle Indonesia\n\n"));
    }

    @Test
    public void reportsArePostedToTheReportAddress() throws Exception {
        MainActivity activity = startMain();
        // Each report must land under the reason chosen: a stream error for the episode row and an
        // image error for the manga row.
        JSONObject video = report(row(activity.list, 0), R.id.menu_error_stream, "One Piece Episode 1093");
        assertEquals("Video tidak bisa diputar", video.getString("subject"));

        JSONObject manga = report(row(activity.list, 1), R.id.menu_error_image, "One Piece Chapter 1101");
        assertEquals("Gambar tidak muncul", manga.getString("subject"));
    }
}

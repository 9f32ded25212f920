/*
 * Checks where each row button in MainActivity's list leads and what the started screen does with
 * the row. Watch on an episode row plays its stream, and download hands its file to the download
 * manager. Watch on a manga row opens the reader instead of the player.
 */
package com.belsavia.animemous;

import static com.belsavia.animemous.Screens.row;
import static com.belsavia.animemous.Screens.startMain;
import static com.belsavia.animemous.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class RowDestinationsTest {

    /** Clicks a button of the row and returns the intent it starts, for the activity it names. */
    private static Intent press(int position, int button, Class<?> screen) throws Exception {
        MainActivity main = startMain();
        // Robolectric records the started intent instead of launching it, so the next line reads
        // it back.
        row(main.list, position).findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void watchPlaysTheRowsStream() throws Exception {
        Intent intent = press(0, R.id.btn_watchFile, VideoPlayerActivity.class);
        // setup runs onCreate, which sets the URI on the video view that the test reads through
        // its shadow.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertEquals("http://server.example:8080/video/op-1093.mp4", shadowOf(player.videoView).getVideoURIString());
    }

    @Test
    public void downloadHandsTheFileToTheDownloadManager() throws Exception {
        Intent intent = press(0, R.id.btn_downloadFile, DownloadVideoActivity.class);
        DownloadVideoActivity download = Robolectric.buildActivity(DownloadVideoActivity.class, intent).setup().get();
        ShadowDownloadManager manager = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request must be enqueued, with the row's download link and full title.
        assertEquals(1, manager.getRequestCount());
        DownloadManager.Request request = manager.getRequest(0);
        assertEquals("http://server.example:8080/download/op-1093.mp4", shadowOf(request).getUri().toString());
        assertEquals("One Piece Episode 1093 Subtitle Indonesia", shadowOf(request).getTitle().toString());
        // The activity must finish on its own right after enqueueing.
        assertTrue(download.isFinishing());
    }

    @Test
    public void readShowsTheChaptersPages() throws Exception {
        // Position 1 is the manga row, where the same watch button leads to ReadMangaActivity.
        Intent intent = press(1, R.id.btn_watchFile, ReadMangaActivity.class);
        final ReadMangaActivity reader = Robolectric.buildActivity(ReadMangaActivity.class, intent).setup().get();
        // Waits until the reply has added 3 page images.
        waitFor(() -> reader.pages.getChildCount() == 3);
    }
}

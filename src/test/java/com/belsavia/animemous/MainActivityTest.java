/*
 * Exercises MainActivity's newest-release list against the test server. It covers the first page,
 * loading more pages by scrolling, recovering from a failed page, stopping at the end-of-data row,
 * search, refresh and the press-back-twice exit. The waits poll the activity's own fields until
 * the async replies have been applied: chapterList, isLoading, isLast and cariText.
 */
package com.belsavia.animemous;

import static com.belsavia.animemous.Screens.scrollToBottom;
import static com.belsavia.animemous.Screens.startMain;
import static com.belsavia.animemous.Screens.toastText;
import static com.belsavia.animemous.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import com.belsavia.animemous.tools.Chapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void assertAllFrom(MainActivity activity, String serialName) {
        for (Chapter chapter : activity.chapterList) {
            assertEquals(serialName, chapter.getSerialName());
        }
    }

    @Test
    public void startShowsTheNewestReleases() throws Exception {
        MainActivity activity = startMain();
        assertEquals("Rilis Baru", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("1093", activity.chapterList.get(0).getChapter());
        // An adapter count of exactly 10 also shows that no footer is left attached after the
        // first load.
        assertEquals(10, activity.list.getAdapter().getCount());
    }

    @Test
    public void scrollingToTheBottomAppendsTheNextPageBelowAFooter() throws Exception {
        final MainActivity activity = startMain();
        scrollToBottom(activity.list);
        // The footer is checked right after scrolling, before any reply, so it must be attached in
        // the same call that starts the load.
        assertEquals(1, activity.list.getFooterViewsCount());
        waitFor(() -> activity.chapterList.size() == 20);
        assertEquals(0, activity.list.getFooterViewsCount());
        assertEquals("1089", activity.chapterList.get(18).getChapter());
    }

    @Test
    public void aScrollPageThatFailedIsAskedForAgain() throws Exception {
        final MainActivity activity = startMain();
        final int closedPort;
        // Binding to port 0 takes a free port, and closing it at once leaves a port that nothing
        // listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ProxySelector direct = ProxySelector.getDefault();
        // a brief network error: every connection goes to a port that nothing listens on
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(InetAddress.getLoopbackAddress(), closedPort)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            scrollToBottom(activity.list);
            waitFor(() -> "Gagal memuat data. Periksa koneksi anda.".equals(toastText()));
        } finally {
            // Restored in finally so that the retry below, and later tests, connect directly
            // again.
            ProxySelector.setDefault(direct);
        }
        scrollToBottom(activity.list);
        // Waiting for more than 10 and then asserting exactly 20 catches both a retry that never
        // came and one that loaded twice. Row 18 being "1089" shows the retry asked for page 2
        // again, not page 3.
        waitFor(() -> !activity.isLoading && activity.chapterList.size() > 10);
        assertEquals(20, activity.chapterList.size());
        assertEquals("1089", activity.chapterList.get(18).getChapter());
    }

    @Test
    public void theEndOfDataRowStopsPaging() throws Exception {
        final MainActivity activity = startMain();
        // Each pass scrolls and waits for the count: page 2 gives 20, the next load brings 4 more
        // for 24, and the third pass must hold at 24.
        for (final int rows : new int[] {20, 24, 24}) {
            scrollToBottom(activity.list);
            waitFor(() -> !activity.isLoading && activity.chapterList.size() == rows);
        }
        assertTrue(activity.isLast);
        // Once isLast is set, a scroll must not start a load at all, so isLoading is still false
        // straight after it.
        scrollToBottom(activity.list);
        assertFalse(activity.isLoading);
    }

    @Test
    public void searchShowsOnlyMatchingRows() throws Exception {
        final MainActivity activity = startMain();
        activity.searchView.setQuery("tsubasa", true);
        waitFor(() -> activity.chapterList.size() == 5);
        assertAllFrom(activity, "Captain Tsubasa");
    }

    @Test
    public void laterPagesKeepTheSearchFilter() throws Exception {
        final MainActivity activity = startMain();
        // Passing true submits the query at once, as pressing search would.
        activity.searchView.setQuery("one piece", true);
        waitFor(() -> activity.chapterList.size() == 10 && !activity.isLoading);
        scrollToBottom(activity.list);
        // The filtered second page has a single row, so a count of 11 shows the query was kept for
        // the page request.
        waitFor(() -> !activity.isLoading && activity.chapterList.size() == 11);
        assertAllFrom(activity, "One Piece");
    }

    @Test
    public void refreshClearsTheSearchAndReloadsTheFirstPage() throws Exception {
        final MainActivity activity = startMain();
        activity.searchView.setQuery("boruto", true);
        waitFor(() -> activity.chapterList.size() == 8);
        activity.onRefresh();
        // onRefresh clears the search text synchronously, before the reload's reply.
        assertEquals("", activity.cariText);
        waitFor(() -> activity.chapterList.size() == 10);
        assertEquals("One Piece", activity.chapterList.get(0).getSerialName());
    }

    @Test
    public void aFailedLoadShowsTheErrorToast() throws Exception {
        final MainActivity activity = startMain();
        // The test expects this query to end in the error path, leaving the list empty.
        activity.searchView.setQuery("one piece!", true);
        waitFor(() -> "Gagal memuat data. Periksa koneksi anda.".equals(toastText()));
        assertTrue(activity.chapterList.isEmpty());
    }

    @Test
    public void theFirstBackPressWarnsAndIsForgottenAfterTwoSeconds() throws Exception {
        MainActivity activity = startMain();
        activity.onBackPressed();
        assertEquals("tekan tombol kembali sekali lagi untuk keluar", toastText());
        assertTrue(activity.doubleBackToExitPressedOnce);
        assertFalse(activity.isFinishing());
        // Idling the main looper for 2000 ms runs what was posted for that span; the flag must
        // then be clear, so a later press warns again instead of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(activity.doubleBackToExitPressedOnce);
    }
}

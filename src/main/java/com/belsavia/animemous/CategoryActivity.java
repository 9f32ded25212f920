/*
 * Lists one series' entries from the server a page at a time, in a pull-to-refresh list. onRefresh
 * empties the list and asks for page 1, and the scroll listener asks for page + 1 once the last
 * row is on screen. loadPage sends the request, and its listeners append rows, move page, set
 * isLast and call loaded to end the load. isLoading stays true from loadPage until loaded runs, so
 * only one request is out at a time, and the footer shown during a scroll load comes off there
 * too.
 */
package com.belsavia.animemous;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.belsavia.animemous.app.AppController;
import com.belsavia.animemous.tools.Chapter;
import com.belsavia.animemous.tools.ChapterAdapter;
import com.belsavia.animemous.util.Server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One series' anime episodes or manga chapters, opened from the drawer with the string extras
 * category, serial, serialName and identifier.
 */
public class CategoryActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = CategoryActivity.class.getSimpleName();
    List<Chapter> chapterList = new ArrayList<Chapter>();
    ListView list;
    SwipeRefreshLayout swipe;
    ChapterAdapter adapter;
    /**
     * Footer row that is attached only while a scroll-triggered load is out.
     */
    View ftView;
    String category;
    String serial;
    // the last page that had rows; isLast is set once the end-of-data row came back
    private int page = 1;
    /**
     * True from loadPage until loaded runs, whether the request succeeds or fails; the scroll
     * listener starts nothing while it is set.
     */
    boolean isLoading = false;
    boolean isLast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        category = getIntent().getStringExtra("category");
        serial = getIntent().getStringExtra("serial");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("serialName"));
        toolbar.setBackground(getResources().getDrawable(R.color.colorAccent));
        setSupportActionBar(toolbar);

        ftView = getLayoutInflater().inflate(R.layout.footer_transaction, null);
        swipe = findViewById(R.id.swipe_refresh_layout);
        list = findViewById(R.id.list_news);
        adapter = new ChapterAdapter(this, chapterList);
        list.setAdapter(adapter);
        swipe.setOnRefreshListener(this);

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last item is visible. The count check keeps a first page of fewer
                // than 10 rows from paging, so a series with 6 episodes never asks for page 2.
                // isLoading keeps repeated scroll events from sending the same page twice, and
                // isLast stops paging after the end row.
                if (view.getLastVisiblePosition() == totalItemCount - 1 && list.getCount() >= 10 && !isLoading && !isLast) {
                    // The footer goes on before the request so the load shows; loaded removes it
                    // on both success and error.
                    list.addFooterView(ftView);
                    loadPage(page + 1);
                }
            }
        });
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying first empties the screen at once instead of showing stale rows
        // until the reply; isLast is reset so a list that had reached its end can page again.
        chapterList.clear();
        adapter.notifyDataSetChanged();
        isLast = false;
        loadPage(1);
    }

    private void loadPage(final int next) {
        isLoading = true;
        swipe.setRefreshing(true);
        // search is always sent empty here; category and serial come straight from the intent
        // extras.
        JsonArrayRequest req = new JsonArrayRequest(Server.URL + "selectTes.php?page=" + next + "&category=" + category + "&serial=" + serial + "&search=",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A row that fails to parse is logged and skipped, and the rows after it
                        // are still read.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                // a row whose "no" is empty marks the end of the data
                                if (TextUtils.isEmpty(obj.getString("no"))) {
                                    isLast = true;
                                    continue;
                                }
                                Chapter news = new Chapter();
                                news.setChapter(obj.getString("chapter"));
                                news.setCategory(obj.getString("category"));
                                news.setSerial(obj.getString("serial"));
                                news.setSerialName(obj.getString("serialName"));
                                news.setImageName(obj.getString("imageName"));
                                news.setTitle(obj.getString("title"));
                                news.setUrlAddress(obj.getString("urlAddress"));
                                news.setDownloadLink(obj.getString("downloadLink"));
                                news.setDate(obj.getString("date"));
                                chapterList.add(news);
                                // page moves to next only when a real row arrives, so a failed or
                                // empty page leaves it where it was: with page at 2, a failed
                                // request for 3 leaves page at 2, and the next scroll asks for 3
                                // again.
                                page = next;
                            } catch (JSONException e) {
                                Log.e(TAG, "JSON Parsing error: " + e.getMessage());
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Runs after the loop so the spinner and footer go away only once every
                        // row is in.
                        loaded();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Ended before the toast so that a failed load doesn't leave isLoading set and
                // block paging.
                loaded();
                View layout = getLayoutInflater().inflate(R.layout.notification_message, null);
                ((TextView) layout.findViewById(R.id.tv_messageToast)).setText("Gagal memuat data. Periksa koneksi anda.");
                Toast toast = new Toast(getApplicationContext());
                toast.setView(layout);
                toast.show();
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Ends any load, started by refresh or by scroll, and lets the scroll listener start the next
     * page.
     */
    private void loaded() {
        swipe.setRefreshing(false);
        list.removeFooterView(ftView);
        isLoading = false;
    }
}

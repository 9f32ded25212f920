/*
 * Fetches a chapter's page list in one request, keyed by the category, serial and chapter extras.
 * It adds one network image per element to a vertical list inside a scroll view. Images load
 * through the shared image loader, so pages seen before may come from its memory cache. On error
 * only a toast is shown and the list stays empty.
 */
package com.belsavia.animemous;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.belsavia.animemous.app.AppController;
import com.belsavia.animemous.util.Server;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows a manga chapter's pages top to bottom, for the extras category, serial and chapter.
 */
public class ReadMangaActivity extends AppCompatActivity {
    private static final String TAG = ReadMangaActivity.class.getSimpleName();
    /**
     * Vertical container for the page images, filled top to bottom in reply order.
     */
    LinearLayout pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(pages);
        setContentView(scroll);

        JsonArrayRequest req = new JsonArrayRequest(Server.URL + "selectManga.php?category=" + getIntent().getStringExtra("category")
                + "&serial=" + getIntent().getStringExtra("serial") + "&chapter=" + getIntent().getStringExtra("chapter"),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                NetworkImageView page = new NetworkImageView(ReadMangaActivity.this);
                                // With the width matching the parent and the height wrapping,
                                // adjusting bounds lets each page take the height its image's
                                // aspect ratio calls for.
                                page.setAdjustViewBounds(true);
                                // imageName is used as the full image address for the loader.
                                page.setImageUrl(response.getJSONObject(i).getString("imageName"), AppController.getInstance().getImageLoader());
                                pages.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            } catch (JSONException e) {
                                // A bad element is skipped and the pages after it are still added,
                                // so only that page is missing.
                                Log.e(TAG, "JSON Parsing error: " + e.getMessage());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                View layout = getLayoutInflater().inflate(R.layout.notification_message, null);
                ((TextView) layout.findViewById(R.id.tv_messageToast)).setText("Gagal memuat data. Periksa koneksi anda.");
                Toast toast = new Toast(getApplicationContext());
                toast.setView(layout);
                toast.show();
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }
}

/*
 * Binds each chapter in a list to a row view, drawing category "1" chapters as episode rows with
 * download, watch and menu buttons, and category "2" chapters as chapter rows with a read button
 * and menu. getView reuses a recycled row when one is given, fills in its text, and attaches click
 * listeners that each capture that row's Chapter. Clicks start another activity, open a share
 * chooser, or open a nested report menu whose items call sendEmailReport. Each bind also starts a
 * DownloadImageTask that fetches and scales the thumbnail off the main thread. The static
 * isSuccess flag is shared by all adapters and is written both by the report handlers and by the
 * request's response callback.
 */
package com.belsavia.animemous.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.belsavia.animemous.DownloadVideoActivity;
import com.belsavia.animemous.R;
import com.belsavia.animemous.ReadMangaActivity;
import com.belsavia.animemous.VideoPlayerActivity;
import com.belsavia.animemous.app.AppController;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a list the caller owns and keeps; count, items and rows are read straight from that
 * list on each call, so the caller must change it and then tell the adapter.
 */
public class ChapterAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Chapter> chapterItems;
    ProgressDialog mProgressDialog;
    ImageLoader imageLoader;
    /**
     * Static, so one value is shared by every adapter instance; report handlers reset it to false
     * and the report response sets it from the reply.
     */
    public static boolean isSuccess;

    public ChapterAdapter(Activity activity, List<Chapter> chapterItems) {
        this.activity = activity;
        this.chapterItems = chapterItems;
    }

    @Override
    public int getCount() {
        return chapterItems.size();
    }

    @Override
    public Object getItem(int location) {
        return chapterItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id names a slot, not a chapter, and changes when
        // the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater and, below, the image loader are fetched once, on the first bind, and kept
        // in fields for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A non-null convertView is a recycled row, so any view not reset below keeps the last
        // chapter's text, visibility and listeners.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row_chapter, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        ImageView thumbNail = convertView
                .findViewById(R.id.news_gambar);

        TextView category = convertView.findViewById(R.id.category_judul);
        TextView title = convertView.findViewById(R.id.news_judul);
        TextView timeStamp = convertView.findViewById(R.id.news_timestamp);
        TextView description = convertView.findViewById(R.id.news_isi);
        ImageView download = convertView.findViewById(R.id.btn_downloadFile);
        ImageView watch = convertView.findViewById(R.id.btn_watchFile);
        ImageView dots = convertView.findViewById(R.id.iv_dots);
        // getting chapter data for the row
        final Chapter chapter = chapterItems.get(position);

        //Setting timestamp
        timeStamp.setText(chapter.getDate());

        // Category is compared as a string; a null category throws NullPointerException here, and
        // a category other than "1" or "2" leaves the label, title, buttons and listeners of a
        // recycled row unchanged.
        if (chapter.getCategory().equals("1")) {
            category.setText("Anime");
            // The title is built by plain concatenation: serial name "Foo" and chapter "12" give
            // "Foo Episode 12 Subtitle Indonesia".
            title.setText(chapter.getSerialName()+" Episode "+chapter.getChapter()+" Subtitle Indonesia");

            // Set visible again here because a recycled category "2" row may have hidden it with
            // GONE.
            download.setVisibility(View.VISIBLE);
            // setOnClickListener replaces the listener left from a recycled row, so each click
            // uses this row's chapter.
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(download.getContext(), DownloadVideoActivity.class);
                    // The download link is passed under the key "url", and the same built title
                    // goes under "title".
                    i.putExtra("url", chapter.getDownloadLink());
                    i.putExtra("title", chapter.getSerialName()+" Episode "+chapter.getChapter()+" Subtitle Indonesia");
                    download.getContext().startActivity(i);
                }
            });

            watch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(watch.getContext(), VideoPlayerActivity.class);
                    // The watch button passes the chapter's address, not its download link, under
                    // the same "url" key.
                    i.putExtra("url", chapter.getUrlAddress());
                    download.getContext().startActivity(i);
                }
            });

            // The dots button opens a first menu for share and report; the report item opens a
            // second menu anchored at the same view.
            dots.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Creating the instance of PopupMenu
                    final PopupMenu popup = new PopupMenu(dots.getContext(), view);
                    //Inflating the Popup using xml file
                    popup.inflate(R.menu.popup_filters);
                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            // Returns true for items handled here and false for any other id, so
                            // the menu system may handle those.
                            switch (item.getItemId())
                            {
                                case R.id.menu_share:
                                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    sharingIntent.setType("text/plain");
                                    // The shared text is the row title, then a blank line, a fixed
                                    // message, a blank line and a fixed link.
                                    String shareText = chapter.getSerialName()+" Episode "+chapter.getChapter()+" Subtitle Indonesia\n\n"
                                            + "Saya mau membagikan ini bersama Kamu. Disini Kamu dapat mengunduh Aplikasi ini dari PlayStore\n\n"
                                            + "https://play.google.com/store/apps/details?id=com.belsavia.animemous";
                                    String shareSubject = "Subject here";

                                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
                                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);

                                    // Wrapped in a chooser so the user picks the app that receives
                                    // the text.
                                    dots.getContext().startActivity(Intent.createChooser(sharingIntent, "Sharing Option"));

                                    return true;

                                case R.id.menu_report:
                                    Log.e("Menu:", "Report!");
                                    //Creating the instance of PopupMenu
                                    final PopupMenu popup = new PopupMenu(dots.getContext(), view);
                                    //Inflating the Popup using xml file
                                    popup.inflate(R.menu.report_menu_video);

                                    //registering popup with OnMenuItemClickListener
                                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                        public boolean onMenuItemClick(MenuItem item) {
                                            // The toast is built on every click in this menu,
                                            // before the item is known, so an unknown item builds
                                            // it and then returns false without showing it.
                                            LayoutInflater inflater = activity.getLayoutInflater();
                                            View layout = inflater.inflate(R.layout.notification_message,
                                                    activity.findViewById(R.id.llCustom));
                                            TextView tv_messageToast = layout.findViewById(R.id.tv_messageToast);
                                            tv_messageToast.setText("Terima kasih telah melaporkan ini.");
                                            tv_messageToast.setTextSize(13);
                                            Toast customToast = new Toast(activity.getApplicationContext());
                                            customToast.setDuration(Toast.LENGTH_SHORT);
                                            customToast.setView(layout);

                                            switch (item.getItemId()) {
                                                case R.id.menu_error_download:
                                                    Log.e("Report:", "Download!");
                                                    // Reset before each report so the flag starts from
                                                    // false for this report.
                                                    isSuccess = false;
                                                    // The report's subject is the clicked item's title,
                                                    // and its body names the chapter and repeats that
                                                    // title.
                                                    sendEmailReport(String.valueOf(item.getTitle()),"Hai, ada report error ni bos. Tolong di cek "+chapter.getSerialName()+" Episode "+chapter.getChapter()+" Subtitle Indonesia "+ item.getTitle() +".");
                                                    if (isSuccess)
                                                        customToast.show();
                                                    else
                                                        customToast.show();

                                                    return true;
                                                case R.id.menu_error_stream:
                                                    Log.e("Report:", "Video!");
                                                    isSuccess = false;
                                                    // Builds the same subject and body as the download
                                                    // report; only the log line differs.
                                                    sendEmailReport(String.valueOf(item.getTitle()),"Hai, ada report error ni bos. Tolong di cek "+chapter.getSerialName()+" Episode "+chapter.getChapter()+" Subtitle Indonesia "+ item.getTitle() +".");
                                                    if (isSuccess)
                                                        customToast.show();
                                                    else
                                                        customToast.show();

                                                    return true;
                                                default:
                                                    return false;
                                            }

                                        }
                                    });
                                    popup.show();//Showing the popup menu

                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });

                    popup.show();//Showing the popup menu
                }
            });

            watch.setImageResource(R.drawable.play);
        } else if (chapter.getCategory().equals("2")) {
            // Manga rows build the title with "Chapter" where anime rows use "Episode".
            category.setText("Manga");
            title.setText(chapter.getSerialName()+" Chapter "+chapter.getChapter()+" Subtitle Indonesia");

            // GONE takes the download button out of the row's layout, and the watch button gets
            // the read icon.
            download.setVisibility(View.GONE);
            watch.setImageResource(R.drawable.read);

            watch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reader gets category, serial and chapter number as extras, not a URL.
                    Intent i = new Intent(watch.getContext(), ReadMangaActivity.class);
                    i.putExtra("category", chapter.getCategory());
                    i.putExtra("serial", chapter.getSerial());
                    i.putExtra("chapter", chapter.getChapter());
                    download.getContext().startActivity(i);
                }
            });

            // Same two-level menu as the anime rows, but the report menu is report_menu_manga, and
            // the toast is built only after the item is matched.
            dots.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Creating the instance of PopupMenu
                    final PopupMenu popup = new PopupMenu(dots.getContext(), view);
                    //Inflating the Popup using xml file
                    popup.inflate(R.menu.popup_filters);
                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {
                                case R.id.menu_share:
                                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    sharingIntent.setType("text/plain");
                                    String shareText = chapter.getSerialName()+" Chapter "+chapter.getChapter()+" Subtitle Indonesia\n\n"
                                            + "Saya mau membagikan ini bersama Kamu. Disini Kamu dapat mengunduh Aplikasi ini dari PlayStore\n\n"
                                            + "https://play.google.com/store/apps/details?id=com.belsavia.animemous";
                                    String shareSubject = "Subject here";

                                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
                                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);

                                    dots.getContext().startActivity(Intent.createChooser(sharingIntent, "Sharing Option"));

                                    return true;

                                case R.id.menu_report:
                                    Log.e("Menu:", "Report!");
                                    // Shadows the outer popup, as in the anime branch.
                                    final PopupMenu popup = new PopupMenu(dots.getContext(), view);
                                    //Inflating the Popup using xml file
                                    popup.inflate(R.menu.report_menu_manga);
                                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                        public boolean onMenuItemClick(MenuItem item) {
                                            switch (item.getItemId()) {
                                                case R.id.menu_error_image:
                                                    Log.e("Report:", "Image!");
                                                    isSuccess = false;

                                                    // The body names the chapter with "Chapter" instead
                                                    // of "Episode".
                                                    sendEmailReport(String.valueOf(item.getTitle()),"Hai, ada report error ni bos. Tolong di cek "+chapter.getSerialName()+" Chapter "+chapter.getChapter()+" Subtitle Indonesia "+ item.getTitle() +".");

                                                    LayoutInflater inflater = activity.getLayoutInflater();
                                                    View layout = inflater.inflate(R.layout.notification_message,
                                                            activity.findViewById(R.id.llCustom));
                                                    TextView tv_messageToast = layout.findViewById(R.id.tv_messageToast);
                                                    tv_messageToast.setText("Terima kasih telah melaporkan ini.");
                                                    tv_messageToast.setTextSize(13);
                                                    Toast customToast = new Toast(activity.getApplicationContext());
                                                    customToast.setDuration(Toast.LENGTH_SHORT);
                                                    customToast.setView(layout);
                                                    if (isSuccess)
                                                        customToast.show();
                                                    else
                                                        customToast.show();

                                                    return true;
                                                default:
                                                    return false;
                                            }
                                        }
                                    });
                                    popup.show();//Showing the popup menu

                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });

                    popup.show();//Showing the popup menu
                }
            });
        }
        // A new task starts on every bind, including recycled rows; its constructor tags the
        // ImageView, which is what stops an older task for the same view from setting its image.
        new DownloadImageTask(thumbNail).execute(chapter.getImageName());
        //Getting the data in HTML format
        description.setText(Html.fromHtml(chapter.getTitle()));

        return convertView;

    }

    /**
     * Queues a form POST with the given subject and body and returns at once. The reply is handled
     * later: a JSON reply with "success" equal to 1 sets isSuccess true, and any other number sets
     * it false. A reply that is not JSON or lacks "success" only prints the stack trace and leaves
     * the flag unchanged. A network error is only logged.
     */
    private void sendEmailReport(final String title, final String body) {
        String tag_string_req = "json_obj_req";

        // The request is queued under the tag "json_obj_req", which lets requests be grouped or
        // cancelled by that tag in the queue.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "http://reports.example:8080/dashboard/an/am/email/index.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response: ", response.toString());

                try {


                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");

                    if (success == 1) {
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", "Login Error: " + error.getMessage());
            }
        }) {

            // Volley calls this when it builds the request body, and sends the map as form fields.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to report url
                Map<String, String> params = new HashMap<String, String>();
                params.put("subject", title);
                params.put("body", body);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Loads one thumbnail for one row view: the URL is read on a background thread, and the bitmap
     * is scaled and set on the main thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * The view this task fills; its tag points to the newest task started for it.
         */
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
            // the row's newest task; an older one still running for a recycled row sets nothing
            bmImage.setTag(this);
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap thumbnail = null;
            // Try-with-resources closes the stream. Any exception, such as a malformed or null URL
            // or a failed connection, leaves thumbnail null. decodeStream also returns null for
            // data it can't decode.
            try (InputStream in = new URL(urldisplay).openStream()) {
                thumbnail = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return thumbnail;
        }

        protected void onPostExecute(Bitmap result) {
            // Both checks matter: a null means the load failed, and a tag that is no longer this
            // task means the row was bound again, so this result belongs to an older chapter.
            if (result != null && bmImage.getTag() == this) {
                // The longer side of the thumbnail is scaled to 350 pixels.
                int dimension = 350;

                bmImage.setImageBitmap(getResizedBitmap(result, dimension));
            }
        }

        /**
         * Scales so the longer side becomes newSize and keeps the aspect ratio, truncating the
         * other side. For 700x400 the ratio is 1.75, so the width becomes 350 and the height
         * (int)(350/1.75) = 200. For 400x800 the ratio is 0.5, so the height becomes 350 and the
         * width 175.
         */
        public Bitmap getResizedBitmap(Bitmap bm, int newSize) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float aspectRatio = width / (float) height;

            // A square image has a ratio of exactly 1, so it takes the else branch and becomes
            // 350x350. Small images are scaled up as well: 100x50 becomes 350x175.
            if (aspectRatio > 1)
            {
                width = newSize;
                height = (int) (width / aspectRatio);

            }
            else
            {
                height = newSize;
                width = (int) (height * aspectRatio);
            }
            // The last argument turns on filtering, which smooths the scaled pixels.
            return Bitmap.createScaledBitmap(bm, width, height, true);
        }
    }

}

/*
 * Shows a paged, searchable list of chapters that it loads as JSON arrays from a server, inside an
 * activity that also has a navigation drawer, a banner ad and an interstitial ad. onCreate builds
 * the UI and posts the first load. callNews and cariNews queue Volley requests, and their
 * responses turn each row into a Chapter that is appended to chapterList for the ChapterAdapter.
 * Paging state is held in currentPage and isLoading, which the scroll listeners, both loaders and
 * their callbacks read and change. Refresh and search each empty the list, start again from page 1
 * and attach a new scroll listener, because a response with the end-of-data marker removes the old
 * one.
 */
package com.belsavia.animemous;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.belsavia.animemous.app.AppController;
import com.belsavia.animemous.tools.Chapter;
import com.belsavia.animemous.tools.ChapterAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {
    public static final String TAG_NO="no";
    public static final String TAG_ID="ID";
    ProgressDialog pDialog;
    int no;
    /**
     * Rows shown in the list. It is passed to ChapterAdapter in onCreate; each load appends to it
     * and then calls notifyDataSetChanged, and refresh and search clear it before loading.
     */
    List<Chapter> chapterList = new ArrayList<Chapter>();
    ListView list;
    SwipeRefreshLayout swipe;
    ChapterAdapter adapter;
    /**
     * Footer view shown under the list while a scroll page is loading.
     */
    public View ftView;
    /**
     * Loaded once in onCreate, then shown and loaded again on each pull-to-refresh in onRefresh.
     */
    private InterstitialAd interstitialAd;


    /**
     * Assigned in onCreateOptionsMenu, so it stays null until the options menu has been created;
     * onQueryTextSubmit calls it.
     */
    SearchView searchView;


    /**
     * Base address that ends in the page parameter; both loaders append the page number, category,
     * serial and an encoded search query to it.
     */
    private static String url_list = "http://server.example:8080/dashboard/an/am/selectTes.php?page=";
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * True for two seconds after a first back press; a second press inside that window leaves the
     * app.
     */
    boolean doubleBackToExitPressedOnce=false;

    Handler handler;
    Runnable runnable ;

    private int offSet=0;
    /**
     * Page of the most recent scroll request. A scroll load raises it before sending and lowers it
     * again on the end marker or on failure; a refresh or a search sets it to 1.
     */
    private int currentPage=1;
    /**
     * Stops the scroll listeners from sending a second page request while one is in flight. The
     * listener sets it before calling callNews, and every success and error callback of both
     * loaders clears it.
     */
    public boolean isLoading=false;
    /**
     * Set when a scroll response carries the end marker and cleared again by onRefresh.
     */
    boolean isLast=false;
    private static final int PROFILE_SETTING = 100000;

    private AdView mAdview;

    //drawer
    private AccountHeader headerResult = null;
    /**
     * Identifier of the Home drawer item, which onCreate selects once the drawer has been built.
     */
    public static final int selected= 200001;

    //cari
    String cariText="";



    /**
     * Builds the layout, ads, toolbar and drawer and connects the list to its adapter. It then
     * posts the first load so that it runs once the layout is attached, and adds the scroll
     * listener that loads later pages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LinearLayout bar = findViewById(R.id.ll_toolbar);
        // The Mobile Ads SDK is initialised before the banner and interstitial below are created
        // and loaded.
        MobileAds.initialize(this,getString(R.string.banner_app_id));
        mAdview = findViewById(R.id.adView);

        // The interstitial is requested here so that it may already be loaded by the first
        // pull-to-refresh, where onRefresh shows it.
        interstitialAd = new InterstitialAd(MainActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.banner_interstitialad));

        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialAdRequest);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated with no parent. Both response paths remove it from the list after
        // every request.
        // callNews adds it for each scroll page.
        ftView=inflater.inflate(R.layout.footer_transaction, null);


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.rilisbaru);
        toolbar.setBackground(getResources().getDrawable(R.color.colorAccent));

        //drawer
        IProfile profile = new ProfileDrawerItem().withEmail(R.string.slogan).withIcon(R.drawable.logo).withIdentifier(100);


        // Create the AccountHeader
        headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(true)
                .addProfiles(
                        profile
                )
                .withHeaderBackground(R.drawable.kronologi)
                .withSelectionListEnabledForSingleProfile(false)
                .withSavedInstance(savedInstanceState)
                .build();

        // The toolbar becomes the action bar, so onCreateOptionsMenu inflates the search action
        // into it; the drawer below is attached to this same toolbar.
        setSupportActionBar(toolbar);

        // Create the drawer
        Drawer result = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withAccountHeader(headerResult) //set the AccountHeader we created earlier for the header
                .addDrawerItems(
                        new PrimaryDrawerItem().withName("Home").withIcon(GoogleMaterial.Icon.gmd_home).withIdentifier(selected).withSelectable(false),
                        new ExpandableDrawerItem().withName("One Piece").withIdentifier(2).withSelectable(false).withIcon(R.drawable.onepiecelogo).withSubItems(
                                new SecondaryDrawerItem().withName("Anime").withLevel(2).withIdentifier(2001),
                                new SecondaryDrawerItem().withName("Manga").withLevel(2).withIdentifier(2002)
                        ),
                        new ExpandableDrawerItem().withName("Boruto: Naruto Next Generations").withIdentifier(3).withSelectable(false).withIcon(R.drawable.borutologo).withSubItems(
                                new SecondaryDrawerItem().withName("Anime").withLevel(2).withIdentifier(2003),
                                new SecondaryDrawerItem().withName("Manga").withLevel(2).withIdentifier(2004)
                        ),
                        new ExpandableDrawerItem().withName("Captain Tsubasa").withIdentifier(4).withSelectable(false).withIcon(R.drawable.captaintsubasalogo).withSubItems(
                                new SecondaryDrawerItem().withName("Anime").withLevel(2).withIdentifier(2005)
                        ),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName("Cara Download").withIcon(GoogleMaterial.Icon.gmd_note).withIdentifier(200002),
                        new SecondaryDrawerItem().withName("Rate").withIcon(GoogleMaterial.Icon.gmd_star).withIdentifier(200003)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    // Maps the clicked item's identifier to a destination. Sub-items 2001 to 2005
                    // open CategoryActivity with category, serial, display name and identifier
                    // extras, 200002 opens DownloadStepActivity and 200003 opens the store page.
                    // Home and the expandable group headers have other identifiers, so clicking
                    // them starts nothing.
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        if(drawerItem != null)
                        {

                            Intent startIntent = null ;
                            // Across these five branches, category "1" goes with the Anime
                            // sub-items and "2" with Manga, while serial "1", "2" and "3" pick the
                            // first, second and third expandable group.
                            if(drawerItem.getIdentifier()==2001)
                            {
                                startIntent = new Intent(MainActivity.this, CategoryActivity.class);
                                startIntent.putExtra("category","1");
                                startIntent.putExtra("serial","1");
                                startIntent.putExtra("serialName","One Piece");
                                startIntent.putExtra("identifier","2001");
                            }
                            if(drawerItem.getIdentifier()==2002)
                            {
                                startIntent = new Intent(MainActivity.this, CategoryActivity.class);
                                startIntent.putExtra("category","2");
                                startIntent.putExtra("serial","1");
                                startIntent.putExtra("serialName","One Piece");
                                startIntent.putExtra("identifier","2002");
                            }
                            if(drawerItem.getIdentifier()==2003)
                            {
                                startIntent = new Intent(MainActivity.this, CategoryActivity.class);
                                startIntent.putExtra("category","1");
                                startIntent.putExtra("serial","2");
                                startIntent.putExtra("serialName","Boruto: Naruto Next Generations");
                                startIntent.putExtra("identifier","2003");
                            }
                            if(drawerItem.getIdentifier()==2004)
                            {
                                startIntent = new Intent(MainActivity.this, CategoryActivity.class);
                                startIntent.putExtra("category","2");
                                startIntent.putExtra("serial","2");
                                startIntent.putExtra("serialName","Boruto: Naruto Next Generations");
                                startIntent.putExtra("identifier","2004");
                            }
                            if(drawerItem.getIdentifier()==2005)
                            {
                                startIntent = new Intent(MainActivity.this, CategoryActivity.class);
                                startIntent.putExtra("category","1");
                                startIntent.putExtra("serial","3");
                                startIntent.putExtra("serialName","Captain Tsubasa");
                                startIntent.putExtra("identifier","2005");
                            }
                            if(drawerItem.getIdentifier()==200002)
                            {
                                startIntent = new Intent(MainActivity.this, DownloadStepActivity.class);

                            }
                            if(drawerItem.getIdentifier()==200003)
                            {
                                // The store app link is tried first. If no activity can handle it,
                                // ActivityNotFoundException leads to the web page for the same
                                // package id instead.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id="+ getResources().getString(R.string.id_playstore))));
                                } catch (ActivityNotFoundException ex) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id="+getResources().getString(R.string.id_playstore))));
                                }

                            }
                            // Each branch checks a different identifier, so at most one intent is
                            // built. The rating branch starts its own activity and leaves
                            // startIntent null.
                            if(startIntent !=null)
                            {
                                startActivity(startIntent);
                            }

                        }

                        // Returning false leaves the drawer library's own handling of the click in
                        // place.
                        return false;
                    }
                })
                .build();
        result.setSelection(selected);



        swipe = findViewById(R.id.swipe_refresh_layout);
        list = findViewById(R.id.list_news);


        // The adapter starts on an empty list; rows only arrive from the load posted below.
        chapterList.clear();
        adapter = new ChapterAdapter(this, chapterList);
        list.setAdapter(adapter);

        // A pull-down gesture on the list calls onRefresh on this activity.
        swipe.setOnRefreshListener(this);

        /**
         * Showing Swipe Refresh animation on activity create
         */
        swipe.post(new Runnable() {
                       // Posting the runnable means it runs after the layout is attached, so
                       // setRefreshing can show the spinner for the first load. The banner ad is
                       // loaded here too.
                       @Override
                       public void run() {
                           swipe.setRefreshing(true);
                           chapterList.clear();
                           adapter.notifyDataSetChanged();
                           // A "refresh" load resets currentPage to 1, so the first page comes back
                           // whatever number is passed here.
                           callNews(1,0,0,"refresh");
                           AdRequest iklanbawah = new AdRequest.Builder()
                                   .build();
                           mAdview.loadAd(iklanbawah);
                       }
                   }
        );

        // Requests the next page when the last position is on screen, the list holds at least ten
        // entries and no request is in flight. For example, with ten rows and the last one
        // visible, getLastVisiblePosition() and totalItemCount - 1 are both 9, so a scroll load
        // starts. A first page with fewer than ten rows never starts one.
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int firstVisibleItem) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // Check if the last visible item is the last one
                if (view.getLastVisiblePosition() == totalItemCount - 1 && list.getCount() >= 10 && !isLoading) {
                    // Load the next page of items
                    isLoading = true;
                    // callNews's success and error callbacks both turn this spinner off and clear
                    // isLoading again.
                    swipe.setRefreshing(true);
                    callNews(currentPage,0,0,"scroll");

                }
            }
        });

    }
    /**
     * The first press shows a custom toast and opens a two-second window. A second press inside
     * that window brings the home screen to the front, finishes the activity and ends the process.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            // The home intent brings the launcher to the front before the activity finishes.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
            this.finish();
            System.exit(0);
            return;
        }

        // The flag is set before the toast is shown, and the delayed task below clears it again.
        this.doubleBackToExitPressedOnce = true;

        LayoutInflater inflater = getLayoutInflater();
        // The message uses the custom notification layout, which is attached to a Toast built by
        // hand instead of the default toast view.
        View layout = inflater.inflate(R.layout.notification_message, findViewById(R.id.llCustom));
        TextView tv_messageToast = layout.findViewById(R.id.tv_messageToast);
        tv_messageToast.setText("tekan tombol kembali sekali lagi untuk keluar");
        tv_messageToast.setTextSize(13);
        Toast toast=new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();


        // After 2000 ms the flag is cleared, so a press three seconds after the first one counts
        // as a new first press.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }
    /**
     * Handles pull-to-refresh. It drops the search text, shows the interstitial and requests the
     * next one, empties the list and reloads page 1 without a filter. A new scroll listener is
     * attached because an earlier end-marker response may have removed the old one.
     */
    @Override
    public void onRefresh() {
        cariText="";
        // A new interstitial is requested right after showing one, so a later refresh has an ad to
        // show.
        interstitialAd.show();
        AdRequest nextinterstitialAdRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(nextinterstitialAdRequest);
        chapterList.clear();
        adapter.notifyDataSetChanged();
        isLast=false;
        // cariText was emptied above, so this reload has no search filter.
        callNews(1,0,0,"refresh");
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int firstVisibleItem) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // Check if the last visible item is the last one
                if (view.getLastVisiblePosition() == totalItemCount - 1 && list.getCount() >= 10 && !isLoading) {
                    // Load the next page of items
                    isLoading = true;
                    swipe.setRefreshing(true);
                    callNews(currentPage,0,0,"scroll");

                }
            }
        });
    }


    /**
     * Sends one request for a page of chapters and appends the rows it parses to chapterList.
     * category and serial go into the URL as given; each call in this activity passes 0 for both,
     * and the search filter comes from cariText, so scroll pages after a search stay filtered.
     */
    private void callNews(int page,int category,int serial,String type) {


        // type is compared by identity, not with equals, so it matches only when callers pass the
        // literal "scroll" directly; any other string, including a built "scroll", resets to page
        // 1. A scroll load moves currentPage forward before the request is built, so the first scroll
        // after a refresh asks for page 2.
        if(type=="scroll")
        {
            this.currentPage++;
            list.addFooterView(ftView);
        }
        else{
            // A refresh starts again at page 1 but does not empty the list itself; both refresh
            // callers clear chapterList first.
            this.currentPage=1;
        }

        // The page in the URL is always currentPage after the step above, never the page argument.
        // Spaces in the search text become hyphens. For example, currentPage 3 with the search "one
        // piece" gives "...page=3&category=0&serial=0&search=one-piece".
        JsonArrayRequest req = new JsonArrayRequest(url_list+this.currentPage+"&category="+category+"&serial="+serial+"&search="+Uri.encode(cariText.replace(" ","-")),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(TAG, response.toString());

                        // An empty array adds nothing and goes straight to stopping the spinner.
                        // Only a row whose "no" is empty changes the paging state.
                        if (response.length() > 0) {

                            // Parsing json
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    // Each key is read with getString, which throws JSONException
                                    // if the key is missing. The catch below then skips only this
                                    // row, and the loop goes on with the next one.
                                    JSONObject obj = response.getJSONObject(i);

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


                                    // A row whose "no" is empty marks the end of the data and is
                                    // never added to the list. On a scroll load it steps currentPage
                                    // back to the last page that had rows. It also removes the
                                    // scroll listener, so no further pages are requested until a
                                    // refresh or search attaches a new one.
                                    if(TextUtils.isEmpty(obj.getString("no")))
                                    {

                                        if(type=="scroll"  && currentPage>1)
                                        {

                                            // For example, if pages 1 to 3 had rows, the scroll
                                            // for page 4 raises currentPage to 4 and the marker
                                            // brings it back to 3.
                                            currentPage--;
                                            isLast=true;
                                            list.setOnScrollListener(null);

                                        }
                                    }
                                    else
                                    {
                                        chapterList.add(news);
                                    }
                                } catch (JSONException e) {
                                    Log.e(TAG, "JSON Parsing error: " + e.getMessage());
                                }
                                // The adapter is notified once per row, inside the loop, including
                                // rows that failed to parse.
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // stopping swipe refresh
                        swipe.setRefreshing(false);
                        // The footer is removed after every response, including refresh loads that
                        // never added it.
                        list.removeFooterView(ftView);
                        isLoading=false;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                swipe.setRefreshing(false);
                list.removeFooterView(ftView);
                // A failed scroll load steps currentPage back, so the next scroll to the bottom asks
                // for the same page again; isLoading is cleared so it can send that request.
                if(type=="scroll")
                {
                    currentPage--;
                }
                isLoading=false;
                // The failure message uses the same custom toast layout as onBackPressed.
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.notification_message, findViewById(R.id.llCustom));
                TextView tv_messageToast = layout.findViewById(R.id.tv_messageToast);
                tv_messageToast.setText("Gagal memuat data. Periksa koneksi anda.");
                tv_messageToast.setTextSize(14);
                Toast toast=new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }


        });

        // AppController provides the shared Volley request queue. Volley sends the request off the
        // main thread and runs the callbacks above on the main thread.
        AppController.getInstance().addToRequestQueue(req);
    }


    /**
     * Sends the first page of a search, always with category and serial 0, and appends the
     * matching rows to chapterList. It takes the query as an argument, never adds the footer and
     * leaves currentPage as it is on failure. Later pages of the same search come from callNews,
     * which reads the query from cariText.
     */
    private void cariNews(String cari) {

        // a search always starts again from the first page
        this.currentPage=1;

        // The query is made ready for the URL as in callNews: spaces become hyphens, and
        // Uri.encode then escapes the characters that are not allowed in a URL.
        JsonArrayRequest req = new JsonArrayRequest(url_list+1+"&category="+0+"&serial="+0+"&search="+Uri.encode(cari.replace(" ","-")),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(TAG, response.toString());

                        if (response.length() > 0) {

                            // Parsing json
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject obj = response.getJSONObject(i);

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


                                    if(TextUtils.isEmpty(obj.getString("no")))
                                    {

                                        // currentPage was reset to 1 above. This step back only
                                        // happens if a scroll load ran before this response
                                        // arrived.
                                        if(currentPage>1)
                                        {

                                            currentPage--;
                                            isLast=true;
                                            list.setOnScrollListener(null);

                                        }
                                    }
                                    else
                                    {
                                        // Rows with a non-empty "no" are appended after any rows
                                        // already in the list, which onQueryTextSubmit empties
                                        // before calling this method.
                                        chapterList.add(news);
                                    }
                                } catch (JSONException e) {
                                    Log.e(TAG, "JSON Parsing error: " + e.getMessage());
                                }
                                // As in callNews, the adapter is notified once per row.
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // stopping swipe refresh
                        swipe.setRefreshing(false);
                        list.removeFooterView(ftView);
                        isLoading=false;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                swipe.setRefreshing(false);
                list.removeFooterView(ftView);
                // Nothing is stepped back here; a failed first search page leaves currentPage at
                // 1, and the next scroll load then asks for page 2.
                isLoading=false;
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.notification_message, findViewById(R.id.llCustom));
                TextView tv_messageToast = layout.findViewById(R.id.tv_messageToast);
                tv_messageToast.setText("Gagal memuat data. Periksa koneksi anda.");
                tv_messageToast.setTextSize(14);
                Toast toast=new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }


        });

        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Stores the query so later scroll pages stay filtered, empties the list and loads the first
     * search page. It then attaches a new scroll listener, because the end marker may have removed
     * the old one. Returning false leaves the SearchView's default submit handling in place.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        cariText=query;
        // Taking focus off the search field hides the soft keyboard before the results load.
        searchView.clearFocus();
        chapterList.clear();
        adapter.notifyDataSetChanged();
        cariNews(query);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int firstVisibleItem) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // Check if the last visible item is the last one
                if (view.getLastVisiblePosition() == totalItemCount - 1 && list.getCount() >= 10 && !isLoading) {
                    // Load the next page of items
                    isLoading = true;
                    swipe.setRefreshing(true);
                    callNews(currentPage,0,0,"scroll");

                }
            }
        });

        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        return false;
    }

    /**
     * Inflates the menu that holds the search action and registers this activity for its query
     * callbacks. searchView is only set here, and onQueryTextSubmit uses it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);

        // The search action's view is cast to the AppCompat SearchView that this activity's query
        // listener is written for.
        searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setQueryHint(getString(R.string.type_name));
        searchView.setIconified(true);
        searchView.setOnQueryTextListener(this);
        return true;
    }






}

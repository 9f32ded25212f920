/*
 * Starts a system download of the url extra and closes at once, so the screen shows nothing of its
 * own. The title extra names both the download notification and the saved file.
 */
package com.belsavia.animemous;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hands the file in the extra url to Android's download manager under the extra title, then
 * closes.
 */
public class DownloadVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(getIntent().getStringExtra("url")));
        request.setTitle(title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved in the public Downloads folder as the title plus .mp4, e.g. a title "Episode 5"
        // gives "Episode 5.mp4".
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title + ".mp4");
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);

        View layout = getLayoutInflater().inflate(R.layout.notification_message, null);
        ((TextView) layout.findViewById(R.id.tv_messageToast)).setText("Mengunduh " + title);
        Toast toast = new Toast(getApplicationContext());
        toast.setView(layout);
        toast.show();
        // Finishing right after enqueueing leaves the download to the system download service,
        // which goes on after this activity is gone.
        finish();
    }
}

package com.belsavia.animemous;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The "Cara Download" screen: the steps to download an episode with this app.
 */
public class DownloadStepActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView steps = new TextView(this);
        steps.setPadding(32, 32, 32, 32);
        steps.setText(R.string.langkah_download);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(steps);
        setContentView(scroll);
    }
}

/*
 * Hosts the media details screen; onCreate only inflates the activity_detail layout, and
 * everything shown comes from that layout.
 */
package com.zenvatro.launcher.detail;

import android.app.Activity;
import android.os.Bundle;

import com.zenvatro.launcher.R;

public class MediaDetailsActivity extends Activity {

    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
    }
}

/*
 * Routes a launch: if HomepageActivity.FROM_SHARE is set, clears it and closes without showing
 * anything; otherwise starts the homepage in a fresh task.
 */
package com.alriza.linkjoinmarks;

import android.app.Activity;
import android.os.Bundle;

public class InvisibleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(HomepageActivity.FROM_SHARE){
            HomepageActivity.FROM_SHARE = false;
            finish();
        } else {
            CustomActivity.callHomePageActivity(this);
        }
    }

}

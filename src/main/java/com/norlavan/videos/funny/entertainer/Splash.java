/*
 * Shows the splash layout for 2000 ms, then starts MainActivity. It calls finish so that Back from
 * the list does not return to the splash screen.
 */
package com.norlavan.videos.funny.entertainer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        new Handler().postDelayed(() -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }, 2000);
    }
}

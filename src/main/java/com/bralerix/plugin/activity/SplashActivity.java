package com.bralerix.plugin.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bralerix.plugin.fragment.SplashFragment;

/**
 * The launcher entry: hosts SplashFragment, which waits for the opening ad and then opens
 * MainActivity with the push extras this screen was started with.
 */
public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, SplashFragment.newInstance())
                    .commit();
        }
    }
}

/*
 * Builds the settings screen in onCreate; the toolbar is configured before it becomes the action
 * bar, and its back arrow ends the activity rather than navigating up.
 */
package com.torlato.emoji.keyboard.sticker.store.module.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torlato.emoji.keyboard.sticker.store.R;

/**
 * Settings screen: a toolbar with a back arrow above {@link SettingsFragment}.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is the activity's label from the manifest.
        toolbar.setTitle(getTitle());
        toolbar.setNavigationIcon(R.drawable.ic_back_black);
        setSupportActionBar(toolbar);
        // Set after setSupportActionBar, which installs its own navigation listener on the
        // toolbar; set earlier, this one would be replaced.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // After a recreation the framework restores the fragment itself, so it is added only once.
        if (savedInstanceState == null) {
            // replace rather than add, so anything already in the container is swapped out.
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new SettingsFragment())
                    .commit();
        }
    }
}

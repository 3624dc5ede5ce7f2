package com.torlato.emoji.keyboard.sticker.store.module.fragment;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the store's screens (the main screen and both sticker detail screens).
 */
public class BaseActivity extends AppCompatActivity {
}

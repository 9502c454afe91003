/*
 * Entry activity that, after the superclass onCreate runs, hands itself to the application's
 * startAppFromLauncher and sets no layout of its own.
 */
package com.elberex.screens.android.app.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elberex.screens.android.app.BaseApplication;

public class LauncherActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseApplication) getApplication()).startAppFromLauncher(this);
    }

}

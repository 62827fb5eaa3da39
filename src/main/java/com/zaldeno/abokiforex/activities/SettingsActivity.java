package com.zaldeno.abokiforex.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.rates.NotificationSettingsFragment;

/**
 * The settings screen: the news time and the notification switches.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new NotificationSettingsFragment())
                    .commit();
        }
    }
}

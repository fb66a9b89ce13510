/*
 * Launcher screen. onCreate inflates activity_home and finds the two buttons. It gives each button
 * a listener that starts Translation or Voice with an explicit intent, so Home_Activity stays on
 * the back stack beneath the screen it opens.
 */
package com.jalvivik.translator.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvivik.translator.R;

/**
 * The launcher. Opens the Translation and Voice screens; Translation's back press returns here.
 */
public class Home_Activity extends AppCompatActivity {

    Button translation_button, voice_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById. Otherwise both lookups return null and
        // setOnClickListener throws.
        setContentView(R.layout.activity_home);
        translation_button = findViewById(R.id.translation_button);
        voice_button = findViewById(R.id.voice_button);
        translation_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home_Activity.this, Translation.class));
            }
        });
        voice_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home_Activity.this, Voice.class));
            }
        });
    }
}

/*
 * Hosts a translation screen where text comes from speech recognition, from a "copiedLink" extra
 * or from typing. That text is sent with the two spinner-chosen language codes to TranslateAPI,
 * and the result is shown and can be read aloud, copied, or saved as history or favourite rows
 * through DatabaseHelper. The spinner listeners keep language names, codes and positions in fields
 * that the translate call, the swap button and the database inserts read later. Shared preferences
 * hold the clipboard-monitor switch state, and a first-launch flag turns that monitor on once.
 * Back navigation goes through an interstitial ad that finishes the activity, while a banner ad
 * loads at start.
 */
package com.jalvivik.translator.Activities;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.mannan.translateapi.TranslateAPI;
import com.jalvivik.translator.Database.DatabaseHelper;
import com.jalvivik.translator.R;
import com.jalvivik.translator.utils.ClipboardMonitorService;

import java.util.ArrayList;
import java.util.Locale;

public class Voice extends AppCompatActivity implements TextToSpeech.OnInitListener {

    ImageView copy_from_text;
    /**
     * Names (lan_*) come from the Languages array and codes (selectedLanguage*) from the code
     * array at the same spinner position; the codes go to TranslateAPI and the names prefix each
     * saved database row.
     */
    String selectedLanguageTo, selectedLanguageFrom, lan_to, lan_from;
    /**
     * Last selected spinner positions, read by the swap button to exchange the two selections.
     */
    int positon_to_index, positon_from_index;
    ImageView fav;
    ProgressBar progressBar;
    /**
     * Created once per activity and used for both history and favourite rows.
     */
    DatabaseHelper myDb;
    ImageView clear;
    TextView text_input;
    ImageView translate;
    TextView text_translated;
    ImageView image_swap;
    ImageView image_speak_input;
    Switch onOffSwitch;
    /**
     * Created in onCreate with this activity as its init listener, configured in onInit and shut
     * down in onDestroy.
     */
    TextToSpeech textToSpeech;
    ImageView image_listen;
    Spinner spinner_language_to, spinner_language_from;//spinner_language_to: Spinner with the language to translate into, spinner_language_from: Spinner with the language of the input text
    /**
     * pref (file "city_name") stores the clipboard switch under "value"; pref_firsttime (file
     * "first_time") stores the first-launch flag "value_first".
     */
    SharedPreferences pref, pref_firsttime;
    public SharedPreferences.Editor editor, editor_firsttime;
    /**
     * Set only while a loaded interstitial is waiting to be shown; cleared once shown or when
     * loading or showing fails, so showInterstitial falls back to finish.
     */
    InterstitialAd mInterstitialAd;
    private UnifiedNativeAd nativeAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_voice);
        createBannerAd();
        loadAd();
        TextView empty_view_not_connected = findViewById(R.id.empty_view_not_connected);
        // Connectivity is checked once here; the notice keeps this state even if the network
        // changes while the screen is open.
        if (!isOnline()) {
            empty_view_not_connected.setVisibility(View.VISIBLE);
        } else {
            empty_view_not_connected.setVisibility(View.GONE);
        }
        copy_from_text = findViewById(R.id.copy);
        fav = findViewById(R.id.fav1);
        progressBar = findViewById(R.id.pb);
        myDb = new DatabaseHelper(this);

        clear = findViewById(R.id.clear_text1);
        text_input = findViewById(R.id.text_input);
        translate = findViewById(R.id.translate);
        text_translated = findViewById(R.id.text_translated);
        image_swap = findViewById(R.id.image_swap);
        image_speak_input = findViewById(R.id.image_speak1);
        textToSpeech = new TextToSpeech(this, this);
        image_listen = findViewById(R.id.image_listen);
        onOffSwitch = findViewById(R.id.switch_);

        // Fades image_listen from fully opaque to invisible over 2000 ms, then back because of
        // REVERSE, so one full blink takes 4 seconds and repeats forever.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(2000); //You can manage the blinking time with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        image_listen.startAnimation(anim);


        pref = getSharedPreferences("city_name", MODE_PRIVATE);
        editor = pref.edit();
        pref_firsttime = getSharedPreferences("first_time", MODE_PRIVATE);
        editor_firsttime = pref_firsttime.edit();


        // Runs only on first launch, when "value_first" is absent and defaults to true: the flag
        // is cleared, the switch preference is turned on and the clipboard monitor starts. On
        // later launches the stored switch value alone decides.
        if (getSharedPreferences("first_time", MODE_PRIVATE).getBoolean("value_first", true)) {
            editor_firsttime.putBoolean("value_first", false);
            editor_firsttime.commit();
            editor.putBoolean("value", true);
            editor.commit();
            startService(new Intent(getApplicationContext(), ClipboardMonitorService.class));

        }

        // The switch is set before its listener is attached below, so restoring the state here
        // neither starts nor stops the service.
        if (getSharedPreferences("city_name", MODE_PRIVATE).getBoolean("value", false)) {

            onOffSwitch.setChecked(true);

        } else {
            onOffSwitch.setChecked(false);
        }

        image_swap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Exchanges the two selections; the spinners' item-selected listeners then refresh
                // codes, names and positions from the new positions.
                spinner_language_to.setSelection(positon_from_index);
                spinner_language_from.setSelection(positon_to_index);

            }
        });
        copy_from_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                copytext(text_translated.getText().toString());
            }
        });

        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast shows before the insert and does not depend on its result; empty
                // fields are saved as well.
                Toast.makeText(getApplicationContext(), "Saved in Favourite", Toast.LENGTH_LONG).show();

                insertFavourite(text_input.getText().toString(), text_translated.getText().toString());
            }
        });
        image_speak_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextToSpeechFunction(text_input.getText().toString());
            }
        });


        onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked writes the preference and then starts the monitor; unchecked stops it
                // and then writes false, so the choice survives restarts through "value".
                if (b) {
                    editor.putBoolean("value", true);
                    editor.commit();

                    startService(new Intent(getApplicationContext(), ClipboardMonitorService.class));

                } else {
                    stopService(new Intent(getApplicationContext(), ClipboardMonitorService.class));
                    editor.putBoolean("value", false);
                    editor.commit();
                }

            }
        });

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The value is cast to String, so a value of another type under this key would throw
            // ClassCastException; a missing key yields null, which setText shows as empty.
            String copiedLink = (String) b.get("copiedLink");

            text_input.setText(copiedLink);
        }


        //speech to text
        image_listen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches the system recognizer with the free-form model, and the result returns
                // through onActivityResult. Devices without a recognizer throw
                // ActivityNotFoundException, which becomes a toast.
                try {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    startActivityForResult(intent, 1);

                } catch (ActivityNotFoundException a) {
                    Toast.makeText(getApplicationContext(),
                            "Oops! Your device doesn't support Speech to Text",
                            Toast.LENGTH_SHORT).show();

                }
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_input.setText("");
                text_translated.setText("");
            }
        });

        //text translation
        translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request uses whatever codes the spinners last stored; either listener
                // callback in translate hides the progress bar again.
                translate(text_input.getText().toString());
                progressBar.setVisibility(View.VISIBLE);
            }
        });


        //Spinners
        spinner_language_to = findViewById(R.id.spinner_language_to);//Spineer Via Layout
        spinner_language_from = findViewById(R.id.spinner_language_from);//Spineer Via Layout
        // One adapter serves both spinners, so a position means the same language in each, which
        // the swap button relies on.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.Languages));//Actually real spinner adapater or selector that will provide all the languages with droop down selector
        spinner_language_to.setAdapter(arrayAdapter);//Same as that of from language spinner
        spinner_language_from.setAdapter(arrayAdapter);//Set on the spinner
        spinner_language_to.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                lan_to = parent.getItemAtPosition(position).toString();//Get the name Language in which you want to translate save it to "lan_to"
                // R.array.code must line up index for index with R.array.Languages: position 5
                // selects the name at index 5 and the code at index 5, and a shorter code array
                // would throw here.
                String[] languageCodes = getResources().getStringArray(R.array.code);
                positon_to_index = position;
                selectedLanguageTo = languageCodes[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spinner_language_from.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                lan_from = parent.getItemAtPosition(position).toString();//Get the name of the language of the text you want to translate
                String[] languageCodes = getResources().getStringArray(R.array.code);


                positon_from_index = position;
                // The source code stored here is read at translation time, not at selection time.
                selectedLanguageFrom = languageCodes[position];


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the speech recognizer launched from image_listen.
        if ((requestCode == 1) && (resultCode == RESULT_OK) && data != null) {
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent
                    .EXTRA_RESULTS);
            // The recognizer orders candidates by decreasing confidence, so only the first and
            // most likely one is used.
            String s = thingsYouSaid.get(0);

            text_input.setText(s);
        }
    }


    /**
     * True only when an active network exists and reports itself both available and connected; any
     * exception while querying counts as offline.
     */
    public boolean isOnline() {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) (getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            return (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected());
        } catch (Exception e) {
            return false;
        }
    }

    //Text to Speech Function
    public void TextToSpeechFunction(String text) {

        try {

            // QUEUE_FLUSH drops anything still queued or speaking, so each tap replaces the
            // earlier speech; any exception is swallowed and the call then fails silently.
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);

        } catch (Exception ignored) {
        }

    }

    /**
     * Called by the engine after construction. On success it selects UK English for every spoken
     * text, whatever the source spinner shows; otherwise a toast reports that voice is
     * unavailable.
     */
    @Override
    public void onInit(int status) {
        try {


            if (status == TextToSpeech.SUCCESS) {

                textToSpeech.setLanguage(Locale.UK);
            } else
                Toast.makeText(getApplicationContext(), "Voice Not avalible", Toast.LENGTH_LONG).show();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine's service connection that onCreate opened.
        textToSpeech.shutdown();
        super.onDestroy();
    }

    /**
     * Builds a TranslateAPI request from the stored source and target codes and the text, then
     * attaches the listener that receives the result. Both callbacks hide the progress bar:
     * success shows the translation and records it in history, and failure shows the message
     * string in the output view instead. Exceptions while building are swallowed, and no callback
     * then hides the bar.
     */
    public void translate(String text) {
        try {
            TranslateAPI translateAPI = new TranslateAPI(
                    selectedLanguageFrom, // Source Language code i.e ENGLISH ->'en'
                    selectedLanguageTo, // Target Language code i.e ARABIC->'ar'
                    text); // Query text to translate
            translateAPI.setTranslateListener(new TranslateAPI.TranslateListener() {
                @Override
                public void onSuccess(final String s) {


                    try {
                        progressBar.setVisibility(View.GONE);
                        text_translated.setText(s);
                        // History is built from the views after setText, so it stores exactly what
                        // the user sees, prefixed with the current language names.
                        insertHistory(text_input.getText().toString(), text_translated.getText().toString());
                    } catch (Exception ignored) {
                    }
                }
                @Override
                public void onFailure(String s) {
                    progressBar.setVisibility(View.GONE);
                    // Failure text is shown but never saved to history.
                    text_translated.setText(s);
                }
            });
        } catch (Exception ignored) {
        }
    }

    void insertHistory(String input, String translation) {
        // Row format is "<name> :<text>". For example, with lan_from "English" and input "hello",
        // the first column becomes "English :hello".
        myDb.insertHistory(this.lan_from + " :" + input, this.lan_to + " :" + translation, "");

    }

    void insertFavourite(String input, String translation) {
        // Same row format as insertHistory, but stored among the favourites.
        myDb.insertFavourite(this.lan_from + " :" + input, this.lan_to + " :" + translation, "");

    }


    void copytext(String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Replaces the primary clip with the text under the label "Language Translator"; on
            // any failure nothing is reported and no toast appears.
            ClipData clip = ClipData.newPlainText("Language Translator", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), " Copy Text to Clip Board", Toast.LENGTH_LONG).show();
        } catch (Exception exception) {
        }

    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads one interstitial at activity start with the ad unit id from resources. It is never
        // reloaded, so at most one ad is shown per activity instance.
        InterstitialAd.load(this, getString(R.string.Interstitial_back), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Closing the ad completes the back press that showed it.
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("TAG", "The ad failed to show.");
                                // A show failure still finishes the activity, so back is never
                                // left without effect.
                                mInterstitialAd = null;
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared once shown, so later calls to showInterstitial finish
                                // the activity instead of reusing this ad object.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // With no ad loaded, showInterstitial finishes the activity directly.
                        mInterstitialAd = null;
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly. It finishes either after the interstitial is
        // dismissed or fails to show, or at once when no ad is loaded.
        showInterstitial();
    }

    private void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            finish();
        }
    }


    /**
     * Requests a banner for the adView in the layout; no listener handles its load result.
     */
    void createBannerAd() {
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);


    }

}

/*
 * Runs a translation screen: the user picks source and target languages in two spinners, enters
 * text by typing, a "scan_data" extra or speech input, and gets a translation through TranslateAPI
 * listener callbacks that fill the output view and save a history row. onCreate wires every view,
 * restores the clipboard-monitor switch from SharedPreferences, then posts two delayed tasks: the
 * spinners get their adapter and starting positions after 100 ms, and the initial text is
 * translated after 1500 ms. Selecting a spinner item stores the display name, the language code
 * and the position in fields that translate, swap, insertHistory and insertFavourite read later.
 * Copy, share, favourite and text-to-speech buttons act on the current text. Back shows a loaded
 * interstitial before going to Home_Activity.
 */
package com.jalvivik.translator.Activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.method.ScrollingMovementMethod;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.mannan.translateapi.TranslateAPI;
import com.jalvivik.translator.Database.DatabaseHelper;
import com.jalvivik.translator.R;
import com.jalvivik.translator.utils.ClipboardMonitorService;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity passes itself as the init listener when it creates textToSpeech in onCreate, so
 * onInit receives that engine's status.
 */
public class Translation extends AppCompatActivity implements TextToSpeech.OnInitListener {


    TextView text_input, text_translated;
    ImageView translateButton, clear_text, copy_from_text, share_from_text, image_listen, fav, image_speak,
            image_speak_input, image_swap;
    Spinner spinner_language_from, spinner_language_to;
    /**
     * Language codes from R.array.code at the selected spinner position; they stay null until each
     * spinner reports a selection, which can only happen after the 100 ms task sets the adapters.
     */
    String selectedLanguageFrom, selectedLanguageTo;
    ArrayAdapter<String> adapter;
    DatabaseHelper myDb;
    ProgressBar progressBar;
    RelativeLayout from_text_layout;
    /**
     * Display names of the selected languages, used as prefixes in saved history and favourite
     * rows.
     */
    String selectedItem_from_text, selectedItem_to_text;
    Switch onOffSwitch;
    /**
     * pref is the "city_name" file holding the switch state under "value"; pref_firsttime is the
     * "first_time" file holding the "value_first" flag.
     */
    SharedPreferences pref, pref_firsttime;
    public SharedPreferences.Editor editor, editor_firsttime;
    /**
     * Last selected positions, kept so the swap button can exchange the two spinners' selections.
     */
    int positon_from_index, positon_to_index;
    TextToSpeech textToSpeech;

    @SuppressLint({"NewApi", "MissingInflatedId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the framework rejects
        // window features once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_translation);
        // Any exception during setup is caught by the empty handler at the end, so views assigned
        // after the failing step stay null.
        try {

            loadAd();
            onOffSwitch = findViewById(R.id.switch_);
            // Both spinners share this adapter; the selection listeners use the same position to
            // index R.array.code, so that array must list codes in the same order as
            // R.array.Languages and be at least as long.
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.Languages));
            translateButton = findViewById(R.id.translate);
            image_swap = findViewById(R.id.image_swap1);
            image_listen = findViewById(R.id.image_listen);
            progressBar = findViewById(R.id.pb);
            text_input = findViewById(R.id.text_input1);
            fav = findViewById(R.id.fav_);
            text_translated = findViewById(R.id.text_translated);
            text_translated.setMovementMethod(new ScrollingMovementMethod());
            clear_text = findViewById(R.id.clear_text1);
            myDb = new DatabaseHelper(Translation.this);
            image_speak = findViewById(R.id.image_speak);
            image_speak_input = findViewById(R.id.image_speak2);
            from_text_layout = findViewById(R.id.from_text_layout);
            spinner_language_to = findViewById(R.id.spinner_language_to1);
            spinner_language_from = findViewById(R.id.spinner_language_from1);
            copy_from_text = findViewById(R.id.copy_from_text);
            share_from_text = findViewById(R.id.share_from_text);
            text_input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(1000);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            // If extras exist but hold no "scan_data", scanData is null and the concatenation puts
            // the text "null" in the field.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                String scanData = b.getString("scan_data");
                text_input.setText("" + scanData);

            }
            // The editors are kept as fields because the switch listener writes through editor
            // long after onCreate returns.
            pref = getSharedPreferences("city_name", MODE_PRIVATE);
            editor = pref.edit();
            pref_firsttime = getSharedPreferences("first_time", MODE_PRIVATE);
            editor_firsttime = pref_firsttime.edit();
            SharedPreferences prefs_firsttime = getSharedPreferences("first_time", MODE_PRIVATE);
            // Defaults to true, so on the very first launch the block below runs.
            boolean value_first = prefs_firsttime.getBoolean("value_first", true);

            // Runs once per install: it clears the flag, turns the monitor preference on and
            // starts ClipboardMonitorService, so monitoring is on by default until the user turns
            // it off.
            if (value_first) {
                editor_firsttime.putBoolean("value_first", false);
                editor_firsttime.commit();
                editor.putBoolean("value", true);
                editor.commit();
                startService(new Intent(getApplicationContext(), ClipboardMonitorService.class));
            }
            SharedPreferences prefs = getSharedPreferences("city_name", MODE_PRIVATE);
            // Defaults to false, so without a stored value the switch starts off.
            boolean value = prefs.getBoolean("value", false);
            if (value) {
                onOffSwitch.setChecked(true);

            } else {
                onOffSwitch.setChecked(false);
            }

            // The listener is registered only after setChecked has restored the state, so
            // restoring it does not start or stop the service again.
            onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning the switch on saves true and starts the service; turning it off
                    // stops the service and saves false, so the stored value matches the switch
                    // for the next launch.
                    if (isChecked) {
                        editor.putBoolean("value", true);
                        editor.commit();
                        startService(new Intent(getApplicationContext(), ClipboardMonitorService.class));
                        Toast.makeText(getApplicationContext(), "copy text from any where ..!", Toast.LENGTH_LONG).show();
                    } else {
                        stopService(new Intent(getApplicationContext(), ClipboardMonitorService.class));
                        editor.putBoolean("value", false);
                        editor.commit();
                    }
                }
            });
            image_listen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Free-form recognition; the spoken text comes back in onActivityResult
                        // under request code 1.
                        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException a) {
                        Toast.makeText(getApplicationContext(), "Oops! Your device doesn't support Speech to Text", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            // After 100 ms the adapters are set and the positions from InputActivity's static
            // fields are applied; those selections fire the item listeners that fill
            // selectedLanguageFrom and selectedLanguageTo.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    spinner_language_to.setAdapter(adapter);
                    spinner_language_from.setAdapter(adapter);
                    spinner_language_to.setSelection(InputActivity.selectedLanguage_to);
                    spinner_language_from.setSelection(InputActivity.selectedLanguage_from);
                }
            }, 100);
            // Translates the starting text after 1500 ms, counting on the 100 ms task and its
            // selection callbacks to have set the language codes first; if either code is still
            // null, that null is what reaches TranslateAPI.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    translate(text_input.getText().toString());
                }
            }, 1500);

            TextView empty_view_not_connected = findViewById(R.id.empty_view_not_connected);
            // Being offline only shows a notice; the translate calls still run, and their failure
            // callback reports the error.
            if (!isOnline()) {
                empty_view_not_connected.setVisibility(View.VISIBLE);
            }


            spinner_language_to.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    selectedItem_to_text = parent.getItemAtPosition(position).toString();
                    // Position 2 in the list, for example, takes arrCode[2] as the target code,
                    // and its index is kept for swapping.
                    String[] arrCode = getResources().getStringArray(R.array.code);
                    selectedLanguageTo = arrCode[position];
                    positon_to_index = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            spinner_language_from.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> parent, View v,
                                           int position, long id) {
                    selectedItem_from_text = parent.getItemAtPosition(position).toString();
                    String[] arrCode = getResources().getStringArray(R.array.code);
                    selectedLanguageFrom = arrCode[position];
                    positon_from_index = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Speech calls made before onInit reports success fall into TextToSpeechFunction's
            // empty catch or get no output.
            textToSpeech = new TextToSpeech(this, this);
            clear_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    text_input.setText("");
                    text_translated.setText("");

                }
            });
            translateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress bar is hidden again in translate's onSuccess and onFailure
                    // callbacks.
                    progressBar.setVisibility(View.VISIBLE);

                    translate(text_input.getText().toString());
                }
            });


            image_swap.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Each spinner is set to the other's last recorded position; the resulting
                    // selection events then update the codes, names and stored positions.
                    spinner_language_to.setSelection(positon_from_index);
                    spinner_language_from.setSelection(positon_to_index);


                }
            });

            copy_from_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Copies the translated text, not the input.
                    copytext(text_translated.getText().toString());

                }
            });
            fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), "Saved in Favourite", Toast.LENGTH_LONG).show();

                    // The toast is shown before the insert and does not depend on how the insert
                    // turns out.
                    insertFavourite(text_input.getText().toString(), text_translated.getText().toString()
                    );

                }
            });
            share_from_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    sharetext(text_translated.getText().toString());
                }
            });
            image_speak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TextToSpeechFunction(text_translated.getText().toString());
                }
            });
            image_speak_input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TextToSpeechFunction(text_input.getText().toString());
                }
            });
        } catch (Exception e) {

        }

    }

    @SuppressLint("NewApi")
    public void TextToSpeechFunction(String text) {
        try {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> res = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // The recognizer returns its candidates best first, so element 0 is taken as the
                // spoken text.
                String in = res.get(0);
                text_input.setText(in);
            }
        }

    }


    /**
     * Sends text with the current source and target codes; the outcome arrives in the listener
     * below, which updates the views on either outcome and saves history only on success.
     */
    public void translate(String text) {
        try {
            TranslateAPI translateAPI = new TranslateAPI(
                    selectedLanguageFrom,   //Source Language
                    selectedLanguageTo,     //Target Language
                    text);             //Query Text

            translateAPI.setTranslateListener(new TranslateAPI.TranslateListener() {
                @Override
                public void onSuccess(String translatedText) {
                    try {
                        Log.d(TAG, "onSuccess: " + translatedText);

                        progressBar.setVisibility(View.GONE);
                        fav.setVisibility(View.VISIBLE);
                        text_translated.setText(translatedText);
                        // Reads back both views after setText, so the history entry holds the
                        // input and exactly the text just shown.
                        insertHistory(text_input.getText().toString(), text_translated.getText().toString()
                        );
                    } catch (Exception e) {

                    }

                }

                @Override
                public void onFailure(String errorText) {

                    Log.d(TAG, "onFailure: " + errorText);
                    // On failure the error text replaces the output, and the favourite icon and
                    // history are left unchanged.
                    text_translated.setText(errorText);
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {

        }


    }

    @Override
    public void onInit(int status) {
        try {
            if (status == TextToSpeech.SUCCESS) {
                // Speech always uses UK English, whatever language is selected, and the result of
                // setLanguage is not checked.
                textToSpeech.setLanguage(Locale.UK);
            } else {

                Toast.makeText(getApplicationContext(), "Voice Not avalible", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine; onCreate may have failed before creating it.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Each side is prefixed with its language name and " :", so with "English" and "hello" the
     * first argument is "English :hello"; the third argument is always an empty string.
     */
    void insertHistory(String input, String translation) {
        myDb.insertHistory(
                selectedItem_from_text + " :" + input,

                selectedItem_to_text + " :" + translation,

                ""
        );


    }

    /**
     * Saves with the same "name :text" format as insertHistory, but through insertFavourite.
     */
    void insertFavourite(String input, String translation) {
        myDb.insertFavourite(
                selectedItem_from_text + " :" + input,

                selectedItem_to_text + " :" + translation,

                ""
        );


    }


    /**
     * The chooser has an empty title, and the subject extra is a fixed placeholder string.
     */
    void sharetext(String text) {
        try {
            String sub = "Subject Here";
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setType("text/plain");
            myIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
            myIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(myIntent, ""));
        } catch (Exception e) {
        }

    }


    /**
     * The clip carries the fixed label "Language Translator"; the toast runs only if setting the
     * clip did not throw.
     */
    void copytext(String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Language Translator", text);
            clipboard.setPrimaryClip(clipData);

            Toast.makeText(getApplicationContext(), " Copy Text to Clip Board", Toast.LENGTH_LONG).show();
        } catch (Exception e) {

        }
    }


    /**
     * Reports true only when an active network exists and is both available and connected; no
     * active network or any exception gives false.
     */
    public boolean isOnline() {
        boolean connected = false;
        try {

            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            connected = activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();

        } catch (Exception e) {
        }
        return connected;
    }

    /**
     * Null until an ad has loaded, and set back to null once it is shown or fails to show, so
     * showInterstitial can show each loaded ad at most once.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Log tag used by the translate callbacks.
     */
    private static final String TAG = "History";


    /**
     * Called at the start of onCreate; the ad is shown only later, from onBackPressed, and its
     * callbacks below decide where the user goes next.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.Interstitial_back), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // Both the dismiss and the failure callbacks open Home_Activity and finish
                        // this activity, so Back ends the screen either way.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Intent a = new Intent(getApplicationContext(), Home_Activity.class);
                                startActivity(a);
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                Log.d("TAG", "The ad failed to show.");
                                mInterstitialAd = null;
                                Intent a = new Intent(getApplicationContext(), Home_Activity.class);
                                startActivity(a);
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Back never returns to the previous screen. It goes to Home_Activity, either directly or
     * after the interstitial is dismissed or fails to show.
     */
    @Override
    public void onBackPressed() {
        showInterstitial();
    }


    /**
     * Without a loaded ad, Back goes straight to Home_Activity and finishes this activity; with
     * one, navigation waits for the ad callbacks.
     */
    private void showInterstitial() {

        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);

        } else {
            Intent a = new Intent(getApplicationContext(), Home_Activity.class);
            startActivity(a);
            finish();


        }

    }
}

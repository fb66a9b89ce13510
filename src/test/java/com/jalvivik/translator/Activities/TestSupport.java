/*
 * Static helpers shared by TranslationTest and VoiceTest. waitFor pumps the main looper while
 * polling a condition, and rows reads a table back through DatabaseHelper. The check methods click
 * a screen's copy, listen and clipboard-switch views and assert what follows. adThatFailsToShow
 * builds a fake interstitial for InterstitialAd.testAd. Views are passed in, so one body serves
 * both activities.
 */
package com.jalvivik.translator.Activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.jalvivik.translator.Database.DatabaseHelper;
import com.jalvivik.translator.utils.ClipboardMonitorService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: waiting for Apertium's answer, reading rows back, an ad that fails
 * to show, and the checks of the jobs that both screens have.
 */
class TestSupport {

    /**
     * Runs the main looper until the condition holds; TranslateAPI answers from another thread.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 600 rounds with a 50 ms sleep each give up after about 30 seconds of real time and end
        // in fail.
        for (int i = 0; i < 600; i++) {
            // Robolectric's paused main looper runs posted work only when idled, so the answer
            // posted back to the main thread lands here before the condition is read.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Real sleep, since the worker thread runs on wall-clock time, not on Robolectric's
            // virtual clock.
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /**
     * The rows of a table as "first column|second column".
     */
    static List<String> rows(String table) {
        List<String> rows = new ArrayList<>();
        // A new helper on the test application opens the same translator.db the activity wrote to.
        // try-with-resources closes the cursor even if reading fails.
        try (Cursor cursor = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT " + DatabaseHelper.COL_SOURCE + ", " + DatabaseHelper.COL_TRANSLATION + " FROM " + table, null)) {
            while (cursor.moveToNext()) {
                // Joining with | lets a test compare a whole row in one string, e.g. "English
                // :Hello world|Spanish :Hola Mundo".
                rows.add(cursor.getString(0) + "|" + cursor.getString(1));
            }
        }
        return rows;
    }

    /**
     * Copy puts the translation on the clipboard and says so.
     */
    static void checkCopy(Activity activity, View copy, TextView translated) {
        // The text is set directly, so this check doesn't depend on a translation having run.
        translated.setText("Buenos días");
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Buenos días", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Compared character for character, leading space included.
        assertEquals(" Copy Text to Clip Board", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Listen asks a recogniser (request 1) and its first result fills the input; without a
     * recogniser a toast says so.
     */
    static void checkSpeechInput(Activity activity, View listen, TextView input) {
        listen.performClick();
        // Takes the startActivityForResult call the click made; request.intent is reused below so
        // receiveResult matches that pending request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        assertEquals(1, request.requestCode);
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(List.of("good night", "good knight")));
        // receiveResult delivers RESULT_OK to the activity's result callback as a recogniser
        // would. Of the two results, only the first, good night, must reach the input.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals("good night", input.getText().toString());

        // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents no
        // activity resolves, so the next click takes the no-recogniser path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        listen.performClick();
        assertEquals("Oops! Your device doesn't support Speech to Text", ShadowToast.getTextOfLatestToast());
    }

    /**
     * First launch turns clipboard monitoring on; the switch saves "value" and starts or stops
     * ClipboardMonitorService.
     */
    static void checkClipboardSwitch(Activity activity, Switch onOffSwitch) {
        // Both screens keep the switch state in the private preferences file city_name, under the
        // key value.
        SharedPreferences prefs = activity.getSharedPreferences("city_name", 0);
        String service = ClipboardMonitorService.class.getName();
        // Relies on empty preferences. With nothing saved, the switch starts on, and setup has
        // already started the service.
        assertTrue(onOffSwitch.isChecked());
        assertEquals(service, shadowOf(activity).getNextStartedService().getComponent().getClassName());

        onOffSwitch.setChecked(false);
        // The default is the opposite of the expected value, so a missing write fails the
        // assertion. The same holds in the check after re-enabling.
        assertFalse(prefs.getBoolean("value", true));
        // getNextStoppedService removes the stopService call made by unchecking.
        assertEquals(service, shadowOf(activity).getNextStoppedService().getComponent().getClassName());

        onOffSwitch.setChecked(true);
        assertTrue(prefs.getBoolean("value", false));
        assertEquals(service, shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    /**
     * An interstitial that loads but then fails to show.
     */
    static InterstitialAd adThatFailsToShow() {
        // Anonymous subclass of the abstract InterstitialAd. It keeps the callback given to
        // setFullScreenContentCallback so that show can report failure through it.
        return new InterstitialAd() {
            private FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                // Calls back synchronously inside show. Calling show before
                // setFullScreenContentCallback would throw NullPointerException on the null
                // callback.
                callback.onAdFailedToShowFullScreenContent(new AdError());
            }
        };
    }
}

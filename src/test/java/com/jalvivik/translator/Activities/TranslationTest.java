/*
 * Robolectric tests of the Translation screen, each reached as a user would through
 * Home_Activity's translation button. Translation answers arrive from another thread and are
 * awaited with waitFor; expected strings such as Hola Mundo are the en to es results. Robolectric
 * gives each test fresh preferences and a fresh database, so one history row means one write.
 * Tests cover the layout, translating, scanned input, errors, swap, clear, copy, share, favourite,
 * speech both ways, the clipboard switch, and back with and without an ad.
 */
package com.jalvivik.translator.Activities;

import static android.os.Looper.getMainLooper;
import static com.jalvivik.translator.Activities.TestSupport.adThatFailsToShow;
import static com.jalvivik.translator.Activities.TestSupport.checkClipboardSwitch;
import static com.jalvivik.translator.Activities.TestSupport.checkCopy;
import static com.jalvivik.translator.Activities.TestSupport.checkSpeechInput;
import static com.jalvivik.translator.Activities.TestSupport.rows;
import static com.jalvivik.translator.Activities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.jalvivik.translator.Database.DatabaseHelper;
import com.jalvivik.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest {

    /**
     * Opens Translation as Home_Activity does, and lets the delayed spinner set-up run.
     */
    private Translation open(Intent extras) {
        // Going through the launcher uses the same intent the app builds, so a change to
        // Home_Activity's intent is exercised here too.
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.translation_button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Extras are merged into the launcher's intent, which is how a caller hands in a value
        // such as scan_data.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup() runs create, start and resume and makes the window visible, so onCreate's work
        // is done before the idle below.
        Translation activity = Robolectric.buildActivity(Translation.class, intent).setup().get();
        // idleFor advances Robolectric's virtual clock by 200 ms without real waiting. Selections
        // and language codes are therefore set when open returns.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    @Test
    public void opensFullScreenWithLanguagePairAndNetworkNotice() {
        Translation online = open(null);
        assertTrue((online.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Three languages. Other tests use index 0 as English, 1 as Spanish and 2 as French.
        assertEquals(3, online.spinner_language_from.getCount());
        assertEquals("English", online.spinner_language_from.getSelectedItem());
        assertEquals("Spanish", online.spinner_language_to.getSelectedItem());
        // The codes follow the spinner names: English gives en and Spanish gives es.
        assertEquals("en", online.selectedLanguageFrom);
        assertEquals("es", online.selectedLanguageTo);
        assertEquals(View.GONE, online.findViewById(R.id.empty_view_not_connected).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next open shows the not-connected view. The first instance
        // is not checked again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.VISIBLE, open(null).findViewById(R.id.empty_view_not_connected).getVisibility());
    }

    @Test
    public void translateShowsResultAndWritesHistory() throws Exception {
        Translation activity = open(null);
        activity.text_input.setText("Hello world");
        activity.translateButton.performClick();
        // Asserted before any looper idle, so the click handler itself must show the progress bar.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());

        // Waits for a non-empty result rather than a fixed delay.
        waitFor(() -> activity.text_translated.length() > 0);
        assertEquals("Hola Mundo", activity.text_translated.getText().toString());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.fav.getVisibility());
        // Each stored field is the language name, a space and a colon, then the text, e.g.
        // "English :" + "Hello world".
        assertEquals(Collections.singletonList("English :Hello world|Spanish :Hola Mundo"), rows(DatabaseHelper.TABLE_HISTORY));
    }

    @Test
    public void scanDataIsTranslatedAfterOpening() throws Exception {
        // scan_data is the extra through which Translation receives text to fill in and translate
        // on its own.
        Intent extras = new Intent().putExtra("scan_data", "Hello world");
        Translation activity = open(extras);
        // The input is already filled when open returns, before any translation has run.
        assertEquals("Hello world", activity.text_input.getText().toString());

        // 1400 ms more of virtual time, on top of open's 200, lets the delayed automatic
        // translation start. waitFor then covers its answer.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1400));
        waitFor(() -> activity.text_translated.length() > 0);
        assertEquals("Hola Mundo", activity.text_translated.getText().toString());
    }

    @Test
    public void failedTranslationShowsTheError() throws Exception {
        Translation activity = open(null);
        // Index 2 is French. For en to fr, the error text comes back and is shown in place of a
        // translation.
        activity.spinner_language_to.setSelection(2);
        // The selection listener runs only when the looper idles, so selectedLanguageTo becomes fr
        // before the click.
        shadowOf(getMainLooper()).idle();
        activity.text_input.setText("Hello world");
        activity.translateButton.performClick();

        waitFor(() -> activity.text_translated.length() > 0);
        assertEquals("No translation from en to fr", activity.text_translated.getText().toString());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // An error is neither offered as a favourite nor written to history.
        assertEquals(View.GONE, activity.fav.getVisibility());
        assertTrue(rows(DatabaseHelper.TABLE_HISTORY).isEmpty());
    }

    @Test
    public void swapExchangesTheLanguages() {
        Translation activity = open(null);
        activity.image_swap.performClick();
        // Swapping sets the spinner selections, and their listeners update the codes only once the
        // looper idles.
        shadowOf(getMainLooper()).idle();
        assertEquals("Spanish", activity.spinner_language_from.getSelectedItem());
        assertEquals("English", activity.spinner_language_to.getSelectedItem());
        assertEquals("es", activity.selectedLanguageFrom);
        assertEquals("en", activity.selectedLanguageTo);
    }

    @Test
    public void clearEmptiesBothFields() {
        Translation activity = open(null);
        activity.text_input.setText("Hello world");
        activity.text_translated.setText("Hola Mundo");
        // Clear empties the input and the result together.
        activity.clear_text.performClick();
        assertEquals("", activity.text_input.getText().toString());
        assertEquals("", activity.text_translated.getText().toString());
    }

    @Test
    public void copyPutsTheTranslationOnTheClipboard() {
        Translation activity = open(null);
        checkCopy(activity, activity.copy_from_text, activity.text_translated);
    }

    @Test
    public void shareSendsTheTranslationThroughAChooser() {
        Translation activity = open(null);
        activity.text_translated.setText("Hola Mundo");
        activity.share_from_text.performClick();
        // Share starts a chooser that wraps an ACTION_SEND intent, so the send intent is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Hola Mundo", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favouriteWritesAFavouritesRow() {
        Translation activity = open(null);
        activity.text_input.setText("Hello world");
        activity.text_translated.setText("Hola Mundo");
        // No translation runs first. The favourite row takes whatever the two fields hold, each
        // prefixed by the selected language name.
        activity.fav.performClick();
        assertEquals("Saved in Favourite", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("English :Hello world|Spanish :Hola Mundo"), rows(DatabaseHelper.TABLE_FAVOURITES));
    }

    @Test
    public void speakReadsTranslationAndInputAloud() {
        Translation activity = open(null);
        activity.text_input.setText("Hello world");
        activity.text_translated.setText("Hola Mundo");
        activity.image_speak.performClick();
        // The shadow of the activity's textToSpeech records the last text passed to speak instead
        // of producing sound.
        assertEquals("Hola Mundo", shadowOf(activity.textToSpeech).getLastSpokenText());
        activity.image_speak_input.performClick();
        assertEquals("Hello world", shadowOf(activity.textToSpeech).getLastSpokenText());
    }

    @Test
    public void speechInputFillsTheInputOrTellsThereIsNoRecogniser() {
        Translation activity = open(null);
        checkSpeechInput(activity, activity.image_listen, activity.text_input);
    }

    @Test
    public void clipboardSwitchSavesItsStateAndRunsTheService() {
        Translation activity = open(null);
        checkClipboardSwitch(activity, activity.onOffSwitch);
        // The last step of checkClipboardSwitch turned monitoring on, and that is what raised this
        // toast.
        assertEquals("copy text from any where ..!", ShadowToast.getTextOfLatestToast());

        // A later launch restores the saved state and starts nothing.
        activity.onOffSwitch.setChecked(false);
        // Preferences persist within a test, so this second instance reads the off state saved
        // just above.
        Translation again = open(null);
        assertFalse(again.onOffSwitch.isChecked());
        // Nothing is started, so restoring a saved off state does not start the service.
        assertNull(shadowOf(again).getNextStartedService());
    }

    @Test
    public void backGoesHomeAlsoWhenTheAdFailsToShow() {
        Translation activity = open(null);
        // testAd is null, so no interstitial loads; back starts Home_Activity and finishes
        // straight away.
        activity.onBackPressed();
        assertEquals(Home_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // testAd is static and seen by every test in the process, so the finally block resets it
        // even when an assertion fails.
        InterstitialAd.testAd = adThatFailsToShow();
        try {
            // Opened after testAd is set, because the ad is requested during open and its posted
            // load answer runs in open's idle.
            Translation withAd = open(null);
            // show reports failure at once, and that path must still start Home_Activity and
            // finish.
            withAd.onBackPressed();
            assertEquals(Home_Activity.class.getName(), shadowOf(withAd).getNextStartedActivity().getComponent().getClassName());
            assertTrue(withAd.isFinishing());
        } finally {
            InterstitialAd.testAd = null;
        }
    }
}

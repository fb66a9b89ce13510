/*
 * Robolectric tests of the Voice screen, opened through Home_Activity's voice button, optionally
 * with the copiedLink extra that ClipboardMonitorService adds. They reuse TestSupport's shared
 * checks. Voice starts with English on both sides, has an AdView banner, and reads only the input
 * aloud. Its back press finishes without starting any activity. Robolectric gives each test fresh
 * preferences and an empty database.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.jalvivik.translator.Database.DatabaseHelper;
import com.jalvivik.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    /**
     * Opens Voice as Home_Activity does, with the extras the clipboard monitor would add.
     */
    private Voice open(String copiedLink) {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.voice_button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Added to the launcher's intent the same way the clipboard service sets it on its own
        // launch.
        if (copiedLink != null) {
            intent.putExtra("copiedLink", copiedLink);
        }
        Voice activity = Robolectric.buildActivity(Voice.class, intent).setup().get();
        // idle() runs work that is already due, including the posted answer to the interstitial
        // load.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opensFullScreenWithBannerLanguagesAndNetworkNotice() {
        Voice online = open(null);
        assertTrue((online.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The layout's adView must inflate as an AdView banner.
        assertTrue(online.findViewById(R.id.adView) instanceof AdView);
        assertEquals(3, online.spinner_language_to.getCount());
        // Both codes start as en, unlike Translation's en to es pair.
        assertEquals("en", online.selectedLanguageFrom);
        assertEquals("en", online.selectedLanguageTo);
        assertEquals(View.GONE, online.findViewById(R.id.empty_view_not_connected).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A null active network makes a newly opened Voice show the not-connected view.
        assertEquals(View.VISIBLE, open(null).findViewById(R.id.empty_view_not_connected).getVisibility());
    }

    @Test
    public void copiedTextIsTranslatedAndWrittenToHistory() throws Exception {
        // copiedLink fills the input during open, before any click.
        Voice activity = open("Good morning");
        assertEquals("Good morning", activity.text_input.getText().toString());
        // Index 1 is Spanish. Idling runs the selection listener, so the target code is es before
        // translating.
        activity.spinner_language_to.setSelection(1);
        shadowOf(getMainLooper()).idle();
        activity.translate.performClick();
        // Asserted before any idle, so the click handler itself shows the progress bar.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());

        waitFor(() -> activity.text_translated.length() > 0);
        assertEquals("Buenos días", activity.text_translated.getText().toString());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // Same row format as Translation: the language name and " :" before each text.
        assertEquals(Collections.singletonList("English :Good morning|Spanish :Buenos días"), rows(DatabaseHelper.TABLE_HISTORY));
    }

    @Test
    public void failedTranslationShowsTheError() throws Exception {
        Voice activity = open("Good morning");
        // Index 2 is French; en to fr comes back as an error message.
        activity.spinner_language_to.setSelection(2);
        shadowOf(getMainLooper()).idle();
        activity.translate.performClick();

        waitFor(() -> activity.text_translated.length() > 0);
        assertEquals("No translation from en to fr", activity.text_translated.getText().toString());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // As in Translation, an error writes no history row.
        assertTrue(rows(DatabaseHelper.TABLE_HISTORY).isEmpty());
    }

    @Test
    public void swapExchangesTheLanguages() {
        Voice activity = open(null);
        activity.spinner_language_to.setSelection(2);
        shadowOf(getMainLooper()).idle();
        activity.image_swap.performClick();
        shadowOf(getMainLooper()).idle();
        // After picking French, the swap exchanges the codes to fr and en. lan_from, the source
        // language's name, follows.
        assertEquals("fr", activity.selectedLanguageFrom);
        assertEquals("en", activity.selectedLanguageTo);
        assertEquals("French", activity.lan_from);
    }

    @Test
    public void clearEmptiesBothFields() {
        Voice activity = open("Good morning");
        activity.text_translated.setText("Buenos días");
        // Clear empties both the copied input and the result.
        activity.clear.performClick();
        assertEquals("", activity.text_input.getText().toString());
        assertEquals("", activity.text_translated.getText().toString());
    }

    @Test
    public void copyPutsTheTranslationOnTheClipboard() {
        Voice activity = open(null);
        checkCopy(activity, activity.copy_from_text, activity.text_translated);
    }

    @Test
    public void favouriteWritesAFavouritesRow() {
        Voice activity = open("Good morning");
        // Spanish is selected first because the row's language labels come from the spinners. The
        // translation itself is set by hand.
        activity.spinner_language_to.setSelection(1);
        shadowOf(getMainLooper()).idle();
        activity.text_translated.setText("Buenos días");
        activity.fav.performClick();
        assertEquals("Saved in Favourite", ShadowToast.getTextOfLatestToast());
        // One favourites row; the history table is left untouched.
        assertEquals(Collections.singletonList("English :Good morning|Spanish :Buenos días"), rows(DatabaseHelper.TABLE_FAVOURITES));
    }

    @Test
    public void speakReadsTheInputAloud() {
        Voice activity = open("Good morning");
        // Voice reads its input aloud. Unlike Translation, no spoken-result check is made here.
        activity.image_speak_input.performClick();
        assertEquals("Good morning", shadowOf(activity.textToSpeech).getLastSpokenText());
    }

    @Test
    public void speechInputFillsTheInputOrTellsThereIsNoRecogniser() {
        Voice activity = open(null);
        checkSpeechInput(activity, activity.image_listen, activity.text_input);
    }

    @Test
    public void clipboardSwitchSavesItsStateAndRunsTheService() {
        Voice activity = open(null);
        // Only the shared checks are made here; unlike TranslationTest, no toast text is asserted
        // afterwards.
        checkClipboardSwitch(activity, activity.onOffSwitch);
    }

    @Test
    public void backFinishesAlsoWhenTheAdFailsToShow() {
        Voice activity = open(null);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Nothing is started on back, so the user returns to whatever screen lies beneath Voice.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Static and shared by all tests, so it is reset in finally even if an assertion fails.
        InterstitialAd.testAd = adThatFailsToShow();
        try {
            Voice withAd = open(null);
            // The ad loaded during open fails in show, and back must still finish the screen.
            withAd.onBackPressed();
            assertTrue(withAd.isFinishing());
        } finally {
            InterstitialAd.testAd = null;
        }
    }
}

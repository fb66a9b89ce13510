/*
 * Robolectric check that each launcher button starts the right screen. It builds Home_Activity
 * through setup(), clicks a button, takes the next started intent from the activity's shadow and
 * compares its component class name.
 */
package com.jalvivik.translator.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.jalvivik.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * S1, and the app's start: the launcher opens the two screens.
 */
@RunWith(RobolectricTestRunner.class)
public class Home_ActivityTest {

    @Test
    public void buttonsOpenTranslationAndVoice() {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();

        home.findViewById(R.id.translation_button).performClick();
        assertEquals(Translation.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns, so this assertion sees only the
        // Voice launch, not the earlier Translation one.
        home.findViewById(R.id.voice_button).performClick();
        assertEquals(Voice.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

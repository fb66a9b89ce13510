/*
 * Drives ClipboardMonitorService through Robolectric's ServiceController and the application's
 * ClipboardManager. A plain copy must start Voice carrying the text, a clip labelled as the app's
 * own must not, and after destroy no copy starts anything. Launches are read from the
 * application's shadow, because the service starts Voice from its application context.
 */
package com.jalvivik.translator.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.jalvivik.translator.Activities.Voice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ClipboardMonitorServiceTest {

    @Test
    public void copiedTextOpensVoiceUntilTheServiceStops() {
        Application app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // create() runs onCreate, which registers the listener. startCommand(0, 1) delivers a
        // start with flags 0 and start id 1.
        ServiceController<ClipboardMonitorService> service = Robolectric.buildService(ClipboardMonitorService.class,
                new Intent(app, ClipboardMonitorService.class)).create().startCommand(0, 1);

        // Robolectric's clipboard calls listeners inside setPrimaryClip, so the launch can be read
        // on the next line.
        clipboard.setPrimaryClip(ClipData.newPlainText("browser", "Good morning"));
        Intent voice = shadowOf(app).getNextStartedActivity();
        assertEquals(Voice.class.getName(), voice.getComponent().getClassName());
        assertEquals("Good morning", voice.getStringExtra("copiedLink"));

        // The screens' own copy buttons don't reopen Voice.
        clipboard.setPrimaryClip(ClipData.newPlainText("Language Translator", "Buenos días"));
        // The earlier launch was already taken, so null means this clip started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // destroy() runs onDestroy, which removes the listener. The copy after it must start
        // nothing.
        service.destroy();
        clipboard.setPrimaryClip(ClipData.newPlainText("browser", "Good night"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

/*
 * Unbound service that listens for primary-clip changes between onCreate and onDestroy. On each
 * change it launches Voice with the first clip item's text as the copiedLink extra. Clips labelled
 * Language Translator, empty clips and items without text start nothing. The listener is
 * registered in onCreate and removed in onDestroy, so copies made after the service stops start
 * nothing.
 */
package com.jalvivik.translator.utils;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.jalvivik.translator.Activities.Voice;

/**
 * While it runs, text copied anywhere opens Voice with that text as "copiedLink".
 */
public class ClipboardMonitorService extends Service {

    ClipboardManager clipboard;
    /**
     * Built with the field initialisers, before onCreate. It reads clipboard only when called
     * back, which happens only after onCreate has set clipboard and registered it.
     */
    ClipboardManager.OnPrimaryClipChangedListener listener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = clipboard.getPrimaryClip();
            // The screens' own copy buttons label their clips "Language Translator"; those don't
            // reopen Voice.
            if (clip == null || clip.getItemCount() == 0
                    || TextUtils.equals(clip.getDescription().getLabel(), "Language Translator")) {
                return;
            }
            // Only the first item is read. getText is null for items that carry only a URI or an
            // intent.
            CharSequence text = clip.getItemAt(0).getText();
            if (text != null) {
                Intent intent = new Intent(getApplicationContext(), Voice.class);
                // A service has no task of its own to start into, so without this flag
                // startActivity from the application context throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("copiedLink", text.toString());
                startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(listener);
    }

    @Override
    public void onDestroy() {
        clipboard.removePrimaryClipChangedListener(listener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound; returning null refuses every bind request.
        return null;
    }
}

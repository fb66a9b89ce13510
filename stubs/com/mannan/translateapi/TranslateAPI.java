/*
 * Replacement for the online translation library com.mannan.translateapi, which no registry
 * serves here and whose server can't be reached. It hands the text to Debian's Apertium
 * (`apertium -u MODE`) on a background thread and posts the answer to the main thread.
 */
package com.mannan.translateapi;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class TranslateAPI {

    public interface TranslateListener {
        void onSuccess(String translatedText);

        void onFailure(String errorText);
    }

    private final String langFrom, langTo, text;

    public TranslateAPI(String langFrom, String langTo, String text) {
        this.langFrom = langFrom;
        this.langTo = langTo;
        this.text = text;
    }

    /**
     * Setting the listener starts the request: the callers call nothing else.
     */
    public void setTranslateListener(final TranslateListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String translated = null;
                String error = "No translation from " + langFrom + " to " + langTo;
                try {
                    if (langFrom != null && langTo != null) {
                        // Apertium names some modes by two-letter codes (fr-es), others by
                        // three-letter ones (eng-spa).
                        translated = apertium(langFrom + "-" + langTo);
                        if (translated == null) {
                            translated = apertium(new Locale(langFrom).getISO3Language() + "-"
                                    + new Locale(langTo).getISO3Language());
                        }
                    }
                } catch (Exception e) {
                    error = "Translation failed: " + e.getMessage();
                }
                final String result = translated, failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFailure(failure);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns Apertium's trimmed output, or null when it has no such mode.
     */
    private String apertium(String mode) throws Exception {
        Process process = new ProcessBuilder("apertium", "-u", mode).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write(text.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream stdout = process.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = stdout.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return process.waitFor() == 0 ? out.toString("UTF-8").trim() : null;
    }
}

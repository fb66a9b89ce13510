/*
 * Two static, mutable positions that every caller shares for the life of the process.
 */
package com.jalvivik.translator.Activities;

/**
 * Holds the language pair that Translation starts with, as positions in R.array.Languages.
 */
public class InputActivity {

    public static int selectedLanguage_from = 0; // English
    public static int selectedLanguage_to = 1; // Spanish
}

/*
 * Turns one visit's start and end times into a log entry and appends it to the preference list
 * that the type constant selects.
 */
package com.cmcc.childweightmanagement.util;

import android.content.Context;

/**
 * Records how long a page was visible into the AppPreferences usage log of its type. Each entry is
 * "startMillis_seconds", for example "1718000000000_42"; MainActivity.syncParentInfo uploads the logs.
 */
public class UsageTracker {

    /**
     * The switch below matches only these five values, and a type outside them records nothing.
     */
    public static final String ARTICLE = "article";
    public static final String QUESTIONNAIRE = "questionnaire";
    public static final String WEIGHT = "weight";
    public static final String EVALUATION = "evaluation";
    public static final String HOMEWORK = "homework";

    public static void record(Context context, String type, long startTime, long endTime) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        // Long division truncates the duration to whole seconds: a start of 1718000000000 and an
        // end of 1718000042900 give 42900 / 1000 = 42, so the entry is "1718000000000_42".
        String entry = startTime + "_" + (endTime - startTime) / 1000;
        switch (type) {
            case ARTICLE:
                preferences.addLogArticle(entry);
                break;
            case QUESTIONNAIRE:
                preferences.addLogQuestionnaire(entry);
                break;
            case WEIGHT:
                preferences.addLogWeight(entry);
                break;
            case EVALUATION:
                preferences.addLogEvaluation(entry);
                break;
            case HOMEWORK:
                preferences.addLogHomework(entry);
                break;
        }
    }
}

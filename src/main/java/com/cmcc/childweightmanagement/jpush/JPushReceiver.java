/*
 * Receives JPush broadcasts, logs each one with a readable dump of its extras, and branches on the
 * intent action. Only a user opening a notification leads to navigation: the EXTRA JSON is copied
 * into a Bundle, and its category field selects a questionnaire, physical exam feedback or article
 * screen. Each of those screens runs inside IOCFragmentActivity, named by the fragment_name extra,
 * on top of MainActivity, and the two form a new back stack. The other actions are only logged.
 */
package com.cmcc.childweightmanagement.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.activity.MainActivity;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.StringUtils;
import com.cmcc.childweightmanagement.fragment.ArticleFragment;
import com.cmcc.childweightmanagement.fragment.parent.EvaluationFeedbackFragment;
import com.cmcc.childweightmanagement.fragment.parent.ParentQuestionnaireFragment;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    /**
     * Builds a multi-line debug string with one line per extra. The notification id is read as an
     * int and the connection flag as a boolean. EXTRA is expanded from JSON into one line per
     * inner key, so an object with keys category=article and URL=u yields two lines, such as
     * key:cn.jpush.android.EXTRA, value: [category - article]. An empty EXTRA, or one that fails
     * to parse, adds no line and is only logged. Any other key is written with its generic value.
     */
    private static String bundleToString(Bundle bundle) {
        StringBuilder builder = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                builder.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                builder.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.info("JIGUANG-Example", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        builder.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.error("JIGUANG-Example", "Get message extra JSON error!");
                }

            } else {
                builder.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return builder.toString();
    }

    private void handleMessageExtras(Context context, Bundle bundles) {
    }

    /**
     * Every JSON key is stored as a string through optString, so numeric ids arrive as text. A
     * null or empty string, or JSON that fails to parse, leaves the bundle empty. In that case
     * category becomes empty and no screen opens.
     */
    private void handleNotificationOpened(Context context, String json) {

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject extras = new JSONObject(json);
                Iterator<String> it = extras.keys();

                while (it.hasNext()) {
                    String key = it.next();
                    bundle.putString(key, extras.optString(key));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String category = bundle.getString("category", "");
        // The category match is exact and case sensitive, and an unknown value opens nothing. The
        // id and url are read under the upper-case keys ID and URL, and default to empty strings
        // when absent.
        if (!StringUtils.isEmpty(category)) {
            if (category.equals("questionnaire")) {
                openQuestionnaire(context, bundle.getString("ID", ""));
            } else if (category.equals("physicalexam")) {
                openPhysicalExam(context, bundle.getString("ID", ""));
            } else if (category.equals("article")) {
                openArticle(context, bundle.getString("URL", ""));
            }
        }
    }

    private void openQuestionnaire(Context context, String questionnaireId) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent questionnaireIntent = new Intent(context, IOCFragmentActivity.class);
        questionnaireIntent.putExtra("fragment_name", ParentQuestionnaireFragment.class.getName());
        questionnaireIntent.putExtra("questionnaireId", questionnaireId);
        // startActivities builds the stack in array order, so Back from the questionnaire returns
        // to MainActivity. The new-task flag on the first intent is needed because a receiver's
        // context is not an activity.
        context.startActivities(new Intent[]{mainIntent, questionnaireIntent});
    }

    private void openPhysicalExam(Context context, String physicalExamId) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent evaluationFeedBackFragmentIntent = new Intent(context, IOCFragmentActivity.class);
        evaluationFeedBackFragmentIntent.putExtra("fragment_name", EvaluationFeedbackFragment.class.getName());
        evaluationFeedBackFragmentIntent.putExtra("physicalExamId", physicalExamId);
        context.startActivities(new Intent[]{mainIntent, evaluationFeedBackFragmentIntent});
    }

    private void openArticle(Context context, String url) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent articleFragmentIntent = new Intent(context, IOCFragmentActivity.class);
        articleFragmentIntent.putExtra("fragment_name", ArticleFragment.class.getName());
        articleFragmentIntent.putExtra("url", url);
        context.startActivities(new Intent[]{mainIntent, articleFragmentIntent});
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // Any exception from here to the end of the branches is caught by the enclosing
            // handler, so a malformed broadcast does not escape onReceive.
            Logger.warn("JIGUANG-Example:[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                handleMessageExtras(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");
                Logger.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知");
                // The raw EXTRA string is passed on as is; parsing and routing happen in
                // handleNotificationOpened.
                handleNotificationOpened(context, bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The connection state is read from the intent, with false as the default when the
                // extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.warn("JIGUANG-Example", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.debug("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }
    }
}

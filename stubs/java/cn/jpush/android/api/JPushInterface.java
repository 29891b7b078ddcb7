// Stand-in for the JPush Android client (cn.jpush.android): only the members this app calls, written from its callers.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * The push client. There is no push service here: init and setDebugMode only record their flags,
 * setAlias/deleteAlias record the alias per sequence and report the result to the app's
 * JPushMessageReceiver by broadcast. A push is delivered by sending the app's receiver the intent
 * below (an ACTION_* action with EXTRA_* extras), as the real service would.
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPush";
    private static final Map<Integer, String> sAliases = new HashMap<Integer, String>();
    private static boolean sDebugMode;
    private static boolean sInited;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void init(Context context) {
        sInited = true;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        synchronized (sAliases) {
            sAliases.put(sequence, alias);
        }
        reportAlias(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        String alias;
        synchronized (sAliases) {
            alias = sAliases.remove(sequence);
        }
        reportAlias(context, sequence, alias);
    }

    /** The alias last set with this sequence, or null when none is set (stand-in only, for tests). */
    public static String getAlias(int sequence) {
        synchronized (sAliases) {
            return sAliases.get(sequence);
        }
    }

    private static void reportAlias(Context context, int sequence, String alias) {
        if (sDebugMode) {
            Log.d(TAG, "alias [" + sequence + "] = " + alias + (sInited ? "" : " (init not called)"));
        }
        JPushMessage message = new JPushMessage();
        message.sequence = sequence;
        message.alias = alias;
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_OPERATION, JPushMessageReceiver.OPERATION_ALIAS);
        intent.putExtra(JPushMessageReceiver.EXTRA_JPUSH_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}

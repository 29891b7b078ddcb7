/*
 * A lazily created singleton whose handlers each write one info line with the "JPush" prefix. Each
 * line carries the operation's sequence, its error code and that operation's own result: the
 * alias, the checked tag with its bound state, the mobile number, or the tag set. No handler reads
 * its Context argument.
 */
package com.cmcc.childweightmanagement.jpush;

import android.content.Context;

import com.cmcc.childweightmanagement.util.Logger;

import cn.jpush.android.api.JPushMessage;

/**
 * Logs the results of the JPush alias, tag and mobile-number operations.
 */
public class TagAliasOperationHandler {

    private static TagAliasOperationHandler instance;

    private TagAliasOperationHandler() {
    }

    /**
     * The method is synchronized, so two threads that arrive first at the same time still end up
     * with one shared instance.
     */
    public static synchronized TagAliasOperationHandler getInstance() {
        if (instance == null) {
            instance = new TagAliasOperationHandler();
        }
        return instance;
    }

    /**
     * Nothing is stored or retried here, so the error code is only written to the log and never
     * acted on.
     */
    public void handleAliasResult(Context context, JPushMessage message) {
        Logger.info("JPush", "alias sequence=" + message.getSequence() + " errorCode=" + message.getErrorCode()
                + " alias=" + message.getAlias());
    }

    public void handleCheckTagResult(Context context, JPushMessage message) {
        Logger.info("JPush", "check tag sequence=" + message.getSequence() + " errorCode=" + message.getErrorCode()
                + " tag=" + message.getCheckTag() + " bound=" + message.getTagCheckStateResult());
    }

    public void handleMobileNumberResult(Context context, JPushMessage message) {
        Logger.info("JPush", "mobile number sequence=" + message.getSequence() + " errorCode=" + message.getErrorCode()
                + " mobile=" + message.getMobileNumber());
    }

    public void handleTagResult(Context context, JPushMessage message) {
        Logger.info("JPush", "tags sequence=" + message.getSequence() + " errorCode=" + message.getErrorCode()
                + " tags=" + message.getTags());
    }
}

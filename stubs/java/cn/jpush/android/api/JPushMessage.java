// Stand-in for the JPush Android client (cn.jpush.android): only the members this app calls, written from its callers.
package cn.jpush.android.api;

import java.io.Serializable;
import java.util.Set;

/** Result of a tag, alias or mobile-number operation, as passed to JPushMessageReceiver. */
public class JPushMessage implements Serializable {

    int sequence;
    int errorCode;
    String alias;
    Set<String> tags;
    String checkTag;
    boolean tagCheckStateResult;
    String mobileNumber;

    /** The sequence number the app passed with the operation. */
    public int getSequence() {
        return sequence;
    }

    /** 0 on success. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getCheckTag() {
        return checkTag;
    }

    public boolean getTagCheckStateResult() {
        return tagCheckStateResult;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }
}

/*
 * Turns each app action into a form post handed to the object that HttpCallback.getInstance
 * returns. Results reach the caller only through the ResultCallback it passes in; no method here
 * returns data. buildCommonParams is the one step shared by all request methods: it fills the user
 * fields, stamps the current time and signs them before each method adds its own fields. The class
 * keeps no per-request state, only static settings (the mock switch, the salt and the msgtype
 * constants), and nothing in it writes them. Some calls pass an empty user id or an empty phone,
 * which changes both the sent fields and the signed string.
 */
package com.cmcc.childweightmanagement.net;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.childweightmanagement.bean.Student;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.SignUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for every server call, all built the same way. When offline the callback gets
 * onNetworkError and nothing is built or sent. Otherwise the signed common fields come first, then
 * apptype and msgtype, then the call-specific fields as one JSON string under "param". The request
 * is posted to the mock server or the live route depending on useMockServer. Every live call
 * shares one URL, so msgtype is the field that tells the calls apart. Mock and live posts pass
 * different integer arguments (0 and 2), and the upload calls use the post overload without one.
 */
public class ApiRequest {
    //若需将调用的接口数据切换为Mock数据，请置为true
    private static boolean useMockServer = false;
    /**
     * Only ever appended to the string that is signed and never put into params, so it changes src
     * but does not appear in the request itself.
     */
    private static String signSalt = "YOUR_SIGN_SALT";
    /**
     * Each request method uses its own one of these constants, both as the msgtype value and as
     * the suffix of the mock URL. Editing a value therefore changes which call the live server
     * sees and which mock path is hit. The strings go out exactly as written.
     */
    private static String msgTypeSendTempCodeLogin = "SENDTEMPCODE_LOGIN";
    private static String msgTypeUserLoginByMsg = "USERLOGIN_BYMSG";
    private static String msgTypeOrgTree = "ORG_TREE";
    private static String msgTypeIsStudent = "ISSTUDENT";
    private static String msgTypeLinkStudent = "LINKSTUDENT";
    private static String msgTypeLinkStudentHasLogin = "LINKSTUDENT_HASLOGIN";
    private static String msgTypeLinkDel = "LINK_DEL";
    private static String msgTypeUsersInfoChange = "USERSINFO_CHANGE";
    private static String msgTypeCustomServiceList = "CUSTOMSERVICE_LIST";
    private static String msgTypeCustomServiceAdd = "CUSTOMSERVICE_ADD";
    private static String msgTypeNoticeList = "NOTICE_LIST";
    private static String msgTypeNoticeAdd = "NOTICE_ADD";

    private static String msgTypeQuestionnaireAppList = "QUESTIONNAIRE_APPLIST";
    private static String msgTypeQuestionnaireDetail = "QUESTIONNAIRE_DETAIL";
    private static String msgTypeQuestionnaireAdd = "QUESTIONNAIRE_ADD";

    private static String msgTypeHomeworkList = "HOMEWORK_LIST";
    private static String msgTypeHomeworkListAnswer = "HOMEWORK_LISTANSWER";
    private static String msgTypeHomeworkThumbsUp = "HOMEWORK_THUMBSUP";
    private static String msgTypeHomeworkAddAnswer = "HOMEWORK_ADDANSWER";
    private static String msgTypeHomeworkAdd = "HOMEWORK_ADD";

    private static String msgTypeArticleList = "ARTICLE_LIST";
    private static String msgTypeParentFirstPage = "PARENT_FIRSTPAGE";

    private static String msgTypeScoreOrders = "SCORE_ORDERS";

    private static String msgTypePhysicalExamChart = "PHYSICALEXAM_CHART";
    private static String msgTypePhysicalExamAnalysis = "PHYSICALEXAM_ANALYSIS";
    private static String msgTypePhysicalExamList = "PHYSICALEXAM_LIST";

    private static String msgTypeVideoGroupList = "VEDIO_GROUP_LIST";
    private static String msgTypeVideoResourceList = "VEDIO_RESOURCE_LIST";
    private static String msgTypeVideoGroupCollect = "VIDEO_GROUP_COLLECT";
    private static String msgTypeVideoLogInsert = "VIDEO_LOG_INSERT";
    private static String msgTypeVideoLogInsertAi = "VIDEO_LOG_INSERT_AI";
    private static String msgTypeLogAdd = "LOG_ADD";
    private static String msgTypeAppVersionLimit = "APP_VERSION_LIMIT";
    private static String msgTypeVideoLogResultAi = "VIDEO_LOG_RESULT_AI";

    // Adds the encrypted user fields, a timestamp and the request signature ("src")
    public static HashMap<String, String> buildCommonParams(HashMap<String, String> params, String userId, String userPhone) {
        // Collects the signed string in a fixed order: plain phone, plain user id, timestamp,
        // salt. For example, phone "555", id "42" and timestamp 1000 give "555421000" followed by
        // the salt. There are no separators, so reordering the appends changes src for the same
        // inputs.
        StringBuilder sb = new StringBuilder();
        // TextUtils.isEmpty is true for null as well as "", so a missing phone is sent as an empty
        // userphone field and adds nothing to the signed string.
        if (!TextUtils.isEmpty(userPhone)) {
            try {
                // encrypt runs before put. If it throws, the userphone key is not added at all
                // (not even as an empty string), the phone is left out of the signature, and the
                // request still goes on.
                params.put("userphone", EncryptUtil.encrypt(userPhone));
                // The plain phone is signed while the encrypted form is what travels in userphone.
                sb.append(userPhone);
                Logger.debug(EncryptUtil.encrypt(userPhone));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            params.put("userphone", "");
        }
        // Same rules as the phone block. An empty or null id gives an empty userid field, and a
        // failing encrypt leaves the key out. The id is appended after the phone, so with an empty
        // phone the signed string starts with the id.
        if (!TextUtils.isEmpty(userId)) {
            try {
                params.put("userid", EncryptUtil.encrypt(userId));
                sb.append(userId);
                Logger.debug(EncryptUtil.encrypt(userId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            params.put("userid", "");
        }
        // One clock read serves as both the "random" field and the signed timestamp, so the two
        // always match within a request. Two calls in the same millisecond get the same value.
        long timeStamp = System.currentTimeMillis();
        params.put("random", timeStamp + "");
        sb.append(timeStamp);
        sb.append(signSalt);
        // Signs the full concatenation. With an empty id and phone, the signed string is only
        // timestamp plus salt, e.g. "1000" plus the salt.
        params.put("src", SignUtil.sign(sb.toString()));
        Logger.debug(SignUtil.sign(sb.toString()));
        // Returns the same map it was given after adding userphone, userid, random and src to it.
        // Callers that reassign the result still hold one object, and a null map would fail at the
        // first put.
        return params;
    }

    /**
     * Links a student to the phone's owner, sending no user id. student is dereferenced outside
     * the JSONException catch, so a null student throws to the caller after the network check has
     * passed. weight and height are sent as the strings given, with no parsing.
     */
    public static void linkStudent(Context context, String userPhone, Student student, String relation, String name, String weight,
                           String height, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // An empty id means the signed string is phone plus timestamp plus salt. For phone "555"
        // at time 1000, that is "5551000" and then the salt.
        params = buildCommonParams(params, "", userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeLinkStudent);

        JSONObject jsonObject = new JSONObject();
        try {
            // The JSON fields are named for the server (parentname, parentweight, parentheight),
            // not for the Java parameters. Renaming a parameter does not rename a key.
            jsonObject.put("studentmark", student.getStudentmark());
            jsonObject.put("relation", relation);
            jsonObject.put("parentname", name);
            jsonObject.put("parentweight", weight);
            jsonObject.put("parentheight", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole JSON object becomes one string value, so its fields are not separate form
        // fields. Calls differ only in this string and in msgtype.
        params.put("param", jsonObject.toString());
        // The mock URL ends in the msgtype constant, while the live branch below posts to one
        // fixed address for every call.
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeLinkStudent,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Asks for a temporary code for the phone, with no user id. The phone travels twice: encrypted
     * in the common userphone field and in plain text inside param.
     */
    public static void sendTempCodeLogin(Context context, String userPhone, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, "", userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeSendTempCodeLogin);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userphone", userPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeSendTempCodeLogin,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Pages through articles. page and limit are turned into strings before going into JSON, so
     * page 2 and limit 10 are sent as "2" and "10", not as numbers. Both ids are used as given,
     * and either may be empty.
     */
    public static void getArticleList(Context context, String userId, String userPhone, int page, int limit,
                                      HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeArticleList);
        JSONObject jsonObject = new JSONObject();
        try {
            // The + "" conversion is what makes these JSON strings. Putting the ints directly
            // would send JSON numbers instead.
            jsonObject.put("page", page + "");
            jsonObject.put("limit", limit + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        // Logs only the JSON text, not the signed common fields.
        Logger.debug("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeArticleList,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Logs in with the phone and the code the user received, sent under shortmsg. No user id is
     * signed, since the id is passed as "".
     */
    public static void userLoginByMsg(Context context, String userPhone, String tempCode, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, "", userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeUserLoginByMsg);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userphone", userPhone);
            jsonObject.put("shortmsg", tempCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());

        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeUserLoginByMsg,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Removes a parent–student link. The parent id travels inside param, while the common userid
     * field stays empty because "" is passed for the user id.
     */
    public static void deleteLink(Context context, String userPhone, String parentID, String studentMark, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, "", userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeLinkDel);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("parentid", parentID);
            jsonObject.put("studentmark", studentMark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeLinkDel,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Fetches one questionnaire for one student. The questionnaire id goes under the generic key
     * "id", next to studentmark.
     */
    public static void getQuestionnaireDetail(Context context, String userId, String userPhone,
                                              String questionnaireId, String studentMark,
                                              HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeQuestionnaireDetail);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", questionnaireId);
            jsonObject.put("studentmark", studentMark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeQuestionnaireDetail,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Checks whether a student matches a name, class, birthday and sex, signing only the phone.
     * The JSON shape (name, birthday, sex, classmark) is the same one linkStudentHasLogin sends.
     */
    public static void checkIsStudent(Context context, String userPhone, String name, String classMark, String birthday,
                                      String sex, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, "", userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeIsStudent);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("birthday", birthday);
            jsonObject.put("sex", sex);
            jsonObject.put("classmark", classMark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        // Logs the whole map, including the encrypted user fields, src and the JSON param.
        Logger.debug("params: " + params.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeIsStudent,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Uploads homework with files. It posts a map that holds File values beside strings, using the
     * post overload that has no integer argument.
     */
    public static void addHomework(Context context, String userId, String userPhone, File[] images, File video,
                                   String content, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        // The common fields are first built in a String-valued map, because buildCommonParams only
        // accepts HashMap<String, String>.
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams = buildCommonParams(urlParams, userId, userPhone);
        // A second map with Object values is needed so that File[] and File can sit next to the
        // string fields. putAll copies the entries, so both maps hold the same values.
        HashMap<String, Object> params = new HashMap<>();
        params.putAll(urlParams);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeHomeworkAdd);
        // Whatever is passed goes into the map unchanged. HashMap accepts a null array or a null
        // video, so nothing here rejects missing files.
        params.put("images", images);
        params.put("video", video);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The text fields still travel as one JSON string under param, even in this file upload.
        params.put("param", jsonObject.toString());
        Logger.debug("params:" + params.toString());
        // Unlike the plain calls, neither branch passes 0 or 2. Both use the overload that takes
        // the Object map directly.
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeHomeworkAdd,
                    params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    params, callback);
        }
    }

    /**
     * Submits or updates a homework answer. It sends new image files as the images form value, and
     * answerPictures as a JSON array nested inside param under oldimage.
     */
    public static void addHomeworkAnswer(Context context, String userId, String userPhone, File[] images, String answerId,
                                         String homeworkId, String studentMark, String name, String describe,
                                         JSONArray answerPictures, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams = buildCommonParams(urlParams, userId, userPhone);
        // Same two-map step as addHomework, so the File[] can ride alongside the signed string
        // fields.
        HashMap<String, Object> params = new HashMap<>();
        params.putAll(urlParams);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeHomeworkAddAnswer);
        params.put("images", images);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", answerId);
            jsonObject.put("homeworkid", homeworkId);
            jsonObject.put("studentmark", studentMark);
            jsonObject.put("studentname", name);
            jsonObject.put("answer", describe);
            // Put as a JSONArray, so param holds a real nested array rather than a string. With
            // Android's org.json, a null array removes the key, so oldimage is then absent instead
            // of null.
            jsonObject.put("oldimage", answerPictures);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        // Appends the array's own text after the map, since the map's dump does not show it
        // separately.
        Logger.debug("params:" + params.toString() + " oldImage" + answerPictures);
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeHomeworkAddAnswer,
                    params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    params, callback);
        }
    }

    /**
     * Sends only the phone, both encrypted in the common fields and plain inside param. No other
     * user data is included.
     */
    public static void changeUsersInfo(Context context, String userPhone, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, "", userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeUsersInfoChange);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userphone", userPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeUsersInfoChange,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Requests the organisation tree for one org number, sent under orgmark. No user id is signed.
     */
    public static void getOrgTree(Context context, String userPhone, String orgNumber, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, "", userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeOrgTree);
        JSONObject jsonObject = new JSONObject();
        try {
            // isover goes in as the integer 0, so it is a JSON number, unlike the string values
            // most calls send.
            jsonObject.put("isover", 0);
            jsonObject.put("orgmark", orgNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeOrgTree,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Lists notices limited to one organisation, sent under orgmarklimit. The type is fixed to the
     * string "1", the same value addNotice writes.
     */
    public static void getNoticeList(Context context, String userId, String userPhone, String orgMark, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeNoticeList);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orgmarklimit", orgMark);
            jsonObject.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeNoticeList,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }

    }

    /**
     * Saves one questionnaire answer. userId is sent twice: encrypted in the common userid field
     * and in plain text as answerfrom inside param. option is sent under the key answer.
     */
    public static void addQuestionnaire(Context context, String userId, String userPhone, String id, String option, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeQuestionnaireAdd);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("answer", option);
            jsonObject.put("answerfrom", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        Logger.debug("params: " + params.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeQuestionnaireAdd,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Links a student for a user known by id only. The phone is passed as "", so the signed string
     * is id plus timestamp plus salt. For id "42" at time 1000, that is "421000" and then the
     * salt.
     */
    public static void linkStudentHasLogin(Context context, String userId, String name, String classMark, String birthday,
                                           String sex, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Argument order matters here: userId is the second argument and the empty string is the
        // phone, the reverse of the login-time calls.
        params = buildCommonParams(params, userId, "");
        params.put("apptype", "android");
        params.put("msgtype", msgTypeLinkStudentHasLogin);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("birthday", birthday);
            jsonObject.put("sex", sex);
            jsonObject.put("classmark", classMark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeLinkStudentHasLogin,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Fetches chart data for one student. The only call-specific field is studentmark.
     */
    public static void getPhysicalExamChart(Context context, String userId, String userPhone, String studentMark, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypePhysicalExamChart);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("studentmark", studentMark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypePhysicalExamChart,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }

    }

    /**
     * Logs progress on a video group, attaching image files under groupresource_snap. It uses the
     * upload overload without the integer argument.
     */
    public static void insertVideoLog(Context context, String userId, String userPhone, String studentMark, String groupId,
                                      String id, String completionRatio, File[] images, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams = buildCommonParams(urlParams, userId, userPhone);
        // Object-valued copy of the signed fields, so the File[] can be added beside them.
        HashMap<String, Object> params = new HashMap<>();
        params.putAll(urlParams);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeVideoLogInsert);
        params.put("groupresource_snap", images);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("studentmark", studentMark);
            jsonObject.put("groupid", groupId);
            jsonObject.put("id", id);
            // completionRatio is sent as the string the caller gives. Nothing here checks its
            // range or format.
            jsonObject.put("completion_ratio", completionRatio);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        Logger.debug("params:" + params.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeVideoLogInsert,
                    params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    params, callback);
        }
    }

    /**
     * Fetches score orders for a student within an organisation, using the studentmark and orgmark
     * keys.
     */
    public static void getScoreOrders(Context context, String userId, String userPhone, String studentMark,
                                      String orgMark, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeScoreOrders);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("studentmark", studentMark);
            jsonObject.put("orgmark", orgMark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeScoreOrders,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }

    }

    /**
     * Lists homework for a student and organisation. It has the same two keys as getScoreOrders
     * and differs only in msgtype.
     */
    public static void getHomeworkList(Context context, String userId, String userPhone,
                                       String studentMark, String orgMark, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeHomeworkList);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("studentmark", studentMark);
            jsonObject.put("orgmark", orgMark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        Logger.debug("params:" + params.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeHomeworkList,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Files a customer-service entry. The phone is repeated in plain text inside param next to the
     * caller's type, title and content, which are passed through unchanged.
     */
    public static void addCustomService(Context context, String userId, String userPhone, String type, String title,
                                        String content, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeCustomServiceAdd);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userphone", userPhone);
            jsonObject.put("type", type);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeCustomServiceAdd,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }

    }

    /**
     * Posts a notice to one organisation. type is fixed to "1", matching what getNoticeList asks
     * for, and the name and describe arguments become title and content.
     */
    public static void addNotice(Context context, String userId, String userPhone, String orgMark, String name,
                                 String describe, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeNoticeAdd);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orgmarklimit", orgMark);
            jsonObject.put("type", "1");
            jsonObject.put("title", name);
            jsonObject.put("content", describe);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        Logger.debug("params: " + params.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeNoticeAdd,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }

    }

    /**
     * Fetches the analysis of one physical exam. The exam id goes under "id", next to studentmark.
     */
    public static void getPhysicalExamAnalysis(Context context, String userId, String userPhone, String studentMark,
                                               String id, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypePhysicalExamAnalysis);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("studentmark", studentMark);
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypePhysicalExamAnalysis,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Lists answers to one homework for one student, keyed by homeworkid and studentmark.
     */
    public static void getHomeworkAnswerList(Context context, String userId, String userPhone, String homeworkId,
                                             String studentMark, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeHomeworkListAnswer);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("homeworkid", homeworkId);
            jsonObject.put("studentmark", studentMark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeHomeworkListAnswer,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Sets the collect state of a video group. collectStatus is sent as the given string under
     * flag, so the caller chooses its values.
     */
    public static void collectVideoGroup(Context context, String userId, String userPhone, String studentMark, String groupId,
                                         String collectStatus, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeVideoGroupCollect);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupid", groupId);
            jsonObject.put("studentmark", studentMark);
            jsonObject.put("flag", collectStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeVideoGroupCollect,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Sends a thumbs-up count for one homework answer. thumbsUpCount is a string passed straight
     * into the thumbsup field, so any counting happens before this call.
     */
    public static void thumbsUpHomeworkAnswer(Context context, String userId, String userPhone,
                                              String homeworkAnswerId, String thumbsUpCount,
                                              HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeHomeworkThumbsUp);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("homeworkanswerid", homeworkAnswerId);
            jsonObject.put("thumbsup", thumbsUpCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeHomeworkThumbsUp,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Adds a log entry for a student with its questionnaire, article, weight, homework and evaluation logs.
     */
    public static void addLog(Context context, String userId, String userPhone, String studentMark, String studentName,
                              String questionnaireLog, String articleLog, String weightLog, String homeworkLog, String evaluationLog,
                              HttpCallback.ResultCallback<String> callback) {
        // The log payloads below are plain strings. Each goes into param as one string value, not
        // as nested JSON.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeLogAdd);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("studentmark", studentMark);
            jsonObject.put("studentname", studentName);
            jsonObject.put("questionnaire", questionnaireLog);
            jsonObject.put("article", articleLog);
            jsonObject.put("weight", weightLog);
            jsonObject.put("homework", homeworkLog);
            // evaluationLog is stored under physicalexam. The key, not the parameter name, is what
            // the request carries.
            jsonObject.put("physicalexam", evaluationLog);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeLogAdd,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Lists physical exams for one student. The only call-specific field is studentmark.
     */
    public static void getPhysicalExamList(Context context, String userId, String userPhone, String studentMark,
                                           HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypePhysicalExamList);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("studentmark", studentMark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypePhysicalExamList,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }

    }

    /**
     * Lists resources in one video group. The key is video_group_id here, while collectVideoGroup
     * and insertVideoLog send a group id under groupid, so keys must be matched per call.
     */
    public static void getVideoResourceList(Context context, String userId, String userPhone, String videoGroupId,
                                            HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeVideoResourceList);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("video_group_id", videoGroupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeVideoResourceList,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Fetches the parent home page data for one student. The only call-specific field is
     * studentmark.
     */
    public static void getParentFirstPage(Context context, String userId, String userPhone, String studentMark,
                                          HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeParentFirstPage);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("studentmark", studentMark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeParentFirstPage,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }

    }

    /**
     * Lists questionnaires for one student, using the msgtype that names the app list.
     */
    public static void getQuestionnaireList(Context context, String userId, String userPhone, String studentMark,
                                            HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeQuestionnaireAppList);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("studentmark", studentMark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        Logger.debug("params: " + params.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeQuestionnaireAppList,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Lists customer-service entries for the phone. type is fixed to "2", and the phone appears
     * plain in param as well as encrypted.
     */
    public static void getCustomServiceList(Context context, String userId, String userPhone,
                                            HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeCustomServiceList);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userphone", userPhone);
            jsonObject.put("type", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeCustomServiceList,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Lists video groups for a student. top is sent as the given string under datalimit, and
     * nothing here bounds it.
     */
    public static void getVideoGroupList(Context context, String userId, String userPhone, String studentMark,
                                         String top, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeVideoGroupList);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("studentmark", studentMark);
            jsonObject.put("datalimit", top);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeVideoGroupList,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Checks the allowed app version using only the signed common fields plus apptype and msgtype.
     */
    public static void checkAppVersion(Context context, String userId, String userPhone,
                                       HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeAppVersionLimit);
        // No param field is added in either branch, so this is the one call whose map has no JSON
        // part.
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeAppVersionLimit,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }

    /**
     * Same request shape as insertVideoLog: the same JSON keys and files under groupresource_snap,
     * posted with the overload without the integer. Only the msgtype constant differs.
     */
    public static void insertVideoLogAi(Context context, String userId, String userPhone, String studentMark, String groupId,
                                        String id, String completionRatio, File[] images, HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams = buildCommonParams(urlParams, userId, userPhone);
        // Object-valued copy so the File[] can be posted beside the signed fields.
        HashMap<String, Object> params = new HashMap<>();
        params.putAll(urlParams);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeVideoLogInsertAi);
        params.put("groupresource_snap", images);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("studentmark", studentMark);
            jsonObject.put("groupid", groupId);
            jsonObject.put("id", id);
            jsonObject.put("completion_ratio", completionRatio);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        Logger.debug("params:" + params.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeVideoLogInsertAi,
                    params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    params, callback);
        }
    }

    /**
     * Asks for a result by id only. The id goes under the same key, "id", that insertVideoLogAi
     * uses for its id field.
     */
    public static void getVideoLogResultAi(Context context, String userId, String userPhone, String id,
                                           HttpCallback.ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onNetworkError();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params = buildCommonParams(params, userId, userPhone);
        params.put("apptype", "android");
        params.put("msgtype", msgTypeVideoLogResultAi);
        // Only the id is sent. The student and group are not repeated here.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", jsonObject.toString());
        if (useMockServer) {
            HttpCallback.getInstance(context).post("http://rap2api.taobao.org/app/mock/9138/" + msgTypeVideoLogResultAi,
                    0, params, callback);
        } else {
            HttpCallback.getInstance(context).post("https://weightassist.example/weightAssist/routeMethod.do",
                    2, params, callback);
        }
    }
}

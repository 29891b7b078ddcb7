/*
 * Turns server response strings into the app's bean objects. Each method parses the whole string
 * with org.json and reads the integer "result" field, defaulting to 0. Only when that field equals
 * 1 does it go on to read the "data" payload. Each item is converted by passing its JSON text to
 * JsonUtils.fromJson with the target bean class. Most methods return a HashMap that always carries
 * "resultCode" and, on success, parsed objects under fixed string keys that callers read back by
 * name. In most methods a JSONException gives null, but getResultCode and parseMessage return a
 * default instead.
 */
package com.cmcc.childweightmanagement.util;

import com.cmcc.childweightmanagement.bean.Article;
import com.cmcc.childweightmanagement.bean.ChartInfo;
import com.cmcc.childweightmanagement.bean.ExamInfo;
import com.cmcc.childweightmanagement.bean.Homework;
import com.cmcc.childweightmanagement.bean.HomeworkReply;
import com.cmcc.childweightmanagement.bean.Notice;
import com.cmcc.childweightmanagement.bean.Organization;
import com.cmcc.childweightmanagement.bean.Questionnaire;
import com.cmcc.childweightmanagement.bean.QuestionnaireDetail;
import com.cmcc.childweightmanagement.bean.ScoreOrderItem;
import com.cmcc.childweightmanagement.bean.ServiceSentence;
import com.cmcc.childweightmanagement.bean.Student;
import com.cmcc.childweightmanagement.bean.StudentScore;
import com.cmcc.childweightmanagement.bean.TeacherNotice;
import com.cmcc.childweightmanagement.bean.TrainingPlan;
import com.cmcc.childweightmanagement.bean.TrainingSegment;
import com.cmcc.childweightmanagement.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no state, so methods can be called from any thread
 * without setup.
 */
public class ResponseParser {

    /**
     * 根据自定义的 result代码来判断返回是否成功
     */
    public static int getResultCode(String response) {
        // Stays 0 both when the string is not a JSON object and when "result" is absent, so
        // callers see the same 0 in either case; optInt also coerces numeric text, so
        // {"result":"1"} yields 1.
        int resultCode = 0;
        try {
            JSONObject jsonResult = new JSONObject(response);
            resultCode = jsonResult.optInt("result", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    /**
     * 解析机构信息
     */
    public static ArrayList<Organization> parseOrganizations(String response,String userType) {
        // Returns null when result is not 1 as well as when parsing fails, so a null here does not
        // say which of the two happened.
        try {
                JSONObject jsonObject = new JSONObject(response);
                int resultCode = jsonObject.optInt("result", 0);
                if (resultCode == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    Logger.debug(jsonArray.toString());
                    ArrayList<Organization> organizations;
                    // With an empty userType, data is treated as a single-root tree and only the
                    // first element's children are returned, without the root itself; for data
                    // [{"children":[A,B]}] the list is [A,B].
                    if(StringUtils.isEmpty(userType)){
                        // An empty data array makes getJSONObject(0) throw, so this case returns
                        // null instead of an empty list.
                        JSONArray allOrg =  jsonArray.getJSONObject(0).getJSONArray("children");
                        organizations = new ArrayList<Organization>();
                        for (int i = 0; i < allOrg.length(); i++)
                            organizations.add(JsonUtils.fromJson(allOrg.get(i).toString(), Organization.class));
                    }else{
                        organizations = new ArrayList<Organization>();
                        // With a non-empty userType, each top-level element of data becomes one
                        // Organization, in server order.
                        for (int i = 0; i < jsonArray.length(); i++)
                            organizations.add(JsonUtils.fromJson(jsonArray.get(i).toString(), Organization.class));
                    }
                    return organizations;
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析用户信息
     */
    public static Map<String, Object> parseUserList(String response) {
        // Callers read "resultCode", "userInfoList" and "parentInfo" from this map; it is returned
        // only when result is 1, and null otherwise.
        Map<String, Object> result = new HashMap<String, Object>();
        List<UserInfo> userInfoList = new ArrayList<UserInfo>();
        UserInfo parentInfo = null;
        try {
            JSONObject jsonResult = new JSONObject(response);
            int resultCode = jsonResult.optInt("result", 0);
            result.put("resultCode", resultCode);
            if (resultCode == 1) {
                JSONArray userList = jsonResult.optJSONObject("data").optJSONArray("users");
                for (int i = 0; i < userList.length(); i++) {
                    UserInfo userInfo = JsonUtils.fromJson(userList.get(i).toString(), UserInfo.class);
                    // A parent-type user is expanded into one list entry per student in
                    // data.students, each entry holding the parent's fields plus that student. For
                    // one parent and two students, userInfoList gets two entries and the parent
                    // itself goes only to parentInfo.
                    if (userInfo.getType().equals("parent")) {
                        JSONArray studentList = jsonResult.optJSONObject("data").optJSONArray("students");
                        for (int j = 0; studentList != null && j < studentList.length(); j++) {
                            Student student = JsonUtils.fromJson(studentList.get(j).toString(), Student.class);
                            // The parent JSON is parsed again for every student, so each entry is
                            // a separate object and setStudent on one does not change the others
                            // or parentInfo.
                            UserInfo childUserInfo = JsonUtils.fromJson(userList.get(i).toString(), UserInfo.class);
                            childUserInfo.setStudent(student);
                            userInfoList.add(childUserInfo);
                        }
                        // When several parent-type users are present, the last one processed
                        // becomes parentInfo.
                        parentInfo = userInfo;
                    } else if (!userInfo.getType().equals("admin")) {
                        userInfoList.add(userInfo);
                    }
                }
                result.put("userInfoList", userInfoList);
                // parentInfo is stored as null when no parent-type user was found.
                result.put("parentInfo", parentInfo);
            } else
                return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 解析简易信息
     */
    public static Map<String, Object> parseMessage(String response) {
        Map<String, Object> result = new HashMap<String, Object>();
        String message = "";
        try {
            JSONObject jsonResult = new JSONObject(response);
            int resultCode = jsonResult.optInt("result", 0);
            // The message defaults to an empty string when the server sends none.
            message = jsonResult.optString("message", "");
            result.put("resultCode", resultCode);
            result.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a JSONException this map is returned empty, without even a resultCode key, unlike the
        // sibling methods that return null.
        return result;
    }

    /**
     * 解析 孩子信息
     */
    public static Map<String, Object> parseStudentInfo(String response) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonResult = new JSONObject(response);
            int resultCode = jsonResult.optInt("result", 0);
            result.put("resultCode", resultCode);
            JSONObject student = jsonResult.optJSONObject("data");
            // The studentInfo key is present only when result is 1; otherwise the map holds just
            // resultCode.
            if (resultCode == 1) {
                Student studentInfo = JsonUtils.fromJson(student.toString(), Student.class);
                result.put("studentInfo", studentInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    /**
     * 解析 获取用户信息
     */
    public static Map<String, Object> parseUserInfo(String response) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonResult = new JSONObject(response);
            int resultCode = jsonResult.optInt("result", 0);
            result.put("resultCode", resultCode);
            if (resultCode == 1) {
                // The data object is converted to a UserInfo as a whole, with no field picked out
                // here.
                UserInfo userInfo = JsonUtils.fromJson(jsonResult.optJSONObject("data").toString(), UserInfo.class);
                result.put("userInfo", userInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 获取家长服务语句
     */
    public static Map<String, Object> parseServiceSentences(String response) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonResult = new JSONObject(response);
            int resultCode = jsonResult.optInt("result", 0);
            result.put("resultCode", resultCode);
            if (resultCode == 1) {
                // getJSONArray throws when data is absent or not an array, so such a response
                // makes the method return null instead of an empty sentenceList.
                JSONArray jSentences = jsonResult.getJSONArray("data");
                List<ServiceSentence> sentenceList = new ArrayList<ServiceSentence>();
                if (jSentences != null) {
                    for (int i = 0; i < jSentences.length(); i++) {
                        ServiceSentence sentence = JsonUtils.fromJson(jSentences.get(i).toString(), ServiceSentence.class);
                        sentenceList.add(sentence);
                    }
                }
                result.put("sentenceList", sentenceList);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 获取老师的通知信息列表
     */
    public static Map<String, Object> parseTeacherNotices(String response) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonResult = new JSONObject(response);
            int resultCode =jsonResult.optInt("result", 0);
            result.put("resultCode", resultCode);
            if ((resultCode) == 1) {
                // Each element of the data array becomes one TeacherNotice, kept in server order
                // under noticeList.
                JSONArray jNotices = jsonResult.getJSONArray("data");
                List<TeacherNotice> noticeList = new ArrayList<TeacherNotice>();
                if(jNotices != null ){
                    for (int i = 0 ; i < jNotices.length() ; i++){
                        TeacherNotice notice = JsonUtils.fromJson(jNotices.get(i).toString(),TeacherNotice.class);
                        noticeList.add(notice);
                    }
                }

                result.put("noticeList", noticeList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 获取问卷调查列表信息
     */
    public static Map<String, Object> parseQuestionnaires(String response) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonResult = new JSONObject(response);
            int resultCode = jsonResult.optInt("result", 0);
            result.put("resultCode", resultCode);
            if (resultCode == 1) {
                JSONObject jsonData = jsonResult.getJSONObject("data");
                // isNull is true both for a missing key and for an explicit JSON null, so in
                // either case the current key is simply left out of the map. For
                // {"new":null,"old":[q1]}, current is absent and previous is [q1].
                JSONObject jCurrent = jsonData.isNull("new") ? null : jsonData.getJSONObject("new");
                if (jCurrent != null) {
                    Questionnaire questionnaire = JsonUtils.fromJson(jCurrent.toString(), Questionnaire.class);
                    result.put("current", questionnaire);
                }
                JSONArray jPrevious = jsonData.isNull("old") ? null : jsonData.getJSONArray("old");
                List<Questionnaire> questionnaireList = new ArrayList<Questionnaire>();
                if (jPrevious != null) {
                    for (int i = 0; i < jPrevious.length(); i++) {
                        Questionnaire everyQuestionnaire = JsonUtils.fromJson(jPrevious.get(i).toString(), Questionnaire.class);
                        questionnaireList.add(everyQuestionnaire);
                    }
                }
                // previous is always stored when result is 1, as an empty list if old is missing
                // or null.
                result.put("previous", questionnaireList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 获取问卷调查详细信息
     */
    public static Map<String, Object> parseQuestionnaireDetail(String response) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonResult = new JSONObject(response);
            int resultCode = jsonResult.optInt("result", 0);
            result.put("resultCode", resultCode);
            if (resultCode == 1) {
                // The whole data object becomes one QuestionnaireDetail stored under detail.
                QuestionnaireDetail detail = JsonUtils.fromJson(jsonResult.getJSONObject("data").toString(), QuestionnaireDetail.class);
                result.put("detail", detail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 获取作业详细信息
     */
    public static Map<String, Object> parseHomeworks(String response) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonResult = new JSONObject(response);
            int resultCode = jsonResult.optInt("result", 0);
            result.put("resultCode", resultCode);
            if (resultCode == 1) {
                // Each element of data becomes one Homework under homeworkList; a non-array data
                // makes the whole method return null.
                JSONArray jHomeworks = jsonResult.getJSONArray("data");
                List<Homework> homeworkList = new ArrayList<Homework>();
                if (jHomeworks != null) {
                    for (int i = 0; i < jHomeworks.length(); i++) {
                        Homework everyHomework = JsonUtils.fromJson(jHomeworks.get(i).toString(), Homework.class);
                        homeworkList.add(everyHomework);
                    }
                }
                result.put("homeworkList", homeworkList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 获取作业回复信息
     */
    public static Map<String, Object> parseHomeworkReplies(String response) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonResult = new JSONObject(response);
            int resultCode = jsonResult.optInt("result", 0);
            result.put("resultCode", resultCode);
            if (resultCode == 1) {
                // The replies sit one level down, at data.answerList; if either level is missing,
                // getJSONObject or getJSONArray throws and the method returns null.
                JSONArray jAnswers = jsonResult.getJSONObject("data").getJSONArray("answerList");
                List<HomeworkReply> homeworkReplyList = new ArrayList<HomeworkReply>();
                if(jAnswers != null){
                    for(int i = 0 ; i < jAnswers.length();i++){
                        HomeworkReply everyHomeworkReply = JsonUtils.fromJson(jAnswers.get(i).toString(),HomeworkReply.class);
                        homeworkReplyList.add(everyHomeworkReply);
                    }
                }
                result.put("homeworkReplyList", homeworkReplyList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 获取文章列表信息
     */
    public static Map<String, Object> parseArticles(String response) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonResult = new JSONObject(response);
            int resultCode = jsonResult.optInt("result", 0);
            result.put("resultCode", resultCode);
            if (resultCode == 1) {
                JSONObject jsonArticle = jsonResult.getJSONObject("data");
                if (jsonArticle != null) {
                    // Articles are read from data.list, not from data itself, and stored under
                    // articleList.
                    JSONArray jArticleList = jsonArticle.getJSONArray("list");
                    List<Article> articleList = new ArrayList<Article>();
                    if (jArticleList != null) {
                        for (int i = 0; i < jArticleList.length(); i++) {
                            Article everyArticle = JsonUtils.fromJson(jArticleList.get(i).toString(), Article.class);
                            articleList.add(everyArticle);
                        }
                    }
                    result.put("articleList", articleList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 获取家长通信信息
     */
    public static Map<String, Object> parseStudentNotice(String response) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonResult = new JSONObject(response);
            int resultCode = jsonResult.optInt("result", 0);
            result.put("resultCode", resultCode);

            if (resultCode == 1) {
                JSONObject jsonData = jsonResult.getJSONObject("data");
                if (jsonData != null) {
                    // student, notice and articles are all required here; if any one is missing,
                    // the method throws and returns null, even when the other two are valid.
                    Student student = JsonUtils.fromJson(jsonData.getJSONObject("student").toString(), Student.class);
                    Notice notice = JsonUtils.fromJson(jsonData.getJSONObject("notice").toString(), Notice.class);
                    JSONArray jArticles = jsonData.getJSONArray("articles");
                    List<Article> articleList = new ArrayList<Article>();
                    if (jArticles != null) {
                        for (int i = 0; i < jArticles.length(); i++) {
                            Article everyArticle = JsonUtils.fromJson(jArticles.get(i).toString(), Article.class);
                            articleList.add(everyArticle);
                        }
                    }
                    // The three values are stored together, so on success callers can rely on all
                    // three keys being present.
                    result.put("student", student);
                    result.put("notice", notice);
                    result.put("articleList", articleList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 获取学生成绩信息
     */
    public static Map<String, Object> parseStudentScore(String response) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonResult = new JSONObject(response);
            int resultCode = jsonResult.optInt("result", 0);
            result.put("resultCode", resultCode);
            if (resultCode == 1) {
                JSONObject jData = jsonResult.getJSONObject("data");
                if (jData != null) {
                    // student and scoreorders are optional independently; a missing or null one
                    // just leaves out its key, so on success the map may hold studentScore,
                    // scoreOrderItemList, both or neither.
                    if(!jData.isNull("student")){
                        StudentScore studentScore = JsonUtils.fromJson(jData.getJSONObject("student").toString(),StudentScore.class);
                        result.put("studentScore", studentScore);
                    }
                    if(!jData.isNull("scoreorders")){
                        JSONArray jScoreOrders = jData.getJSONArray("scoreorders");
                        List<ScoreOrderItem> scoreOrderItemList = new ArrayList<ScoreOrderItem>();
                        if (jScoreOrders != null) {
                            for (int j = 0; j < jScoreOrders.length(); j++) {
                                ScoreOrderItem everyOrderItem = JsonUtils.fromJson(jScoreOrders.get(j).toString(), ScoreOrderItem.class);
                                scoreOrderItemList.add(everyOrderItem);
                            }
                        }
                        result.put("scoreOrderItemList", scoreOrderItemList);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 解析最新考试信息和图表信息
     */
    public static Map<String, Object> parseExamAndChart(String response) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonResult = new JSONObject(response);
            int resultCode = jsonResult.optInt("result", 0);
            result.put("resultCode", resultCode);
            if (resultCode == 1) {
                JSONObject jsonExamSub = jsonResult.getJSONObject("data");
                if(jsonExamSub != null){
                    // lastexam and chartinfo are optional independently; each key is added only
                    // when its object is present and not JSON null.
                    if(!jsonExamSub.isNull("lastexam")){
                        ExamInfo examInfo = JsonUtils.fromJson(jsonExamSub.getJSONObject("lastexam").toString(), ExamInfo.class);
                        result.put("examInfo",examInfo);
                    }
                    if(!jsonExamSub.isNull("chartinfo")){
                        ChartInfo chartInfo = JsonUtils.fromJson(jsonExamSub.getJSONObject("chartinfo").toString(),ChartInfo.class);
                        result.put("chartInfo",chartInfo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 获取体检数据
     */
    public static Map<String, Object> parsePhysicalExams(String response) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonResult = new JSONObject(response);
            int resultCode = jsonResult.optInt("result", 0);
            result.put("resultCode", resultCode);
            if (resultCode == 1) {
                // Each element of data becomes one ExamInfo under physicalExamList; a missing or
                // non-array data makes the method return null.
                JSONArray jPhysicalExams = jsonResult.getJSONArray("data");
                if (jPhysicalExams != null) {
                    List<ExamInfo> physicalExamList = new ArrayList<ExamInfo>();
                    for (int i = 0; i < jPhysicalExams.length(); i++) {
                        ExamInfo everyPhysicalExam = JsonUtils.fromJson(jPhysicalExams.get(i).toString(), ExamInfo.class);
                        physicalExamList.add(everyPhysicalExam);
                    }
                    result.put("physicalExamList", physicalExamList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 获取问卷调查成绩信息
     */
    public static Map<String, Object> parseQuestionnaireInfo(String response) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonResult = new JSONObject(response);
            int resultCode = jsonResult.optInt("result", 0);
            result.put("resultCode", resultCode);
            if (resultCode == 1) {
                JSONObject jsonData = jsonResult.getJSONObject("data");
                if (jsonData != null) {
                    // examinfo, questionnaire and chartinfo are each optional; a missing or null
                    // block just omits its map keys.
                    if(!jsonData.isNull("examinfo")){
                        ExamInfo examInfo = JsonUtils.fromJson(jsonData.getJSONObject("examinfo").toString(), ExamInfo.class);
                        result.put("examInfo", examInfo);
                    }
                    if(!jsonData.isNull("questionnaire")){
                        JSONObject jsonQuestionnaire = jsonData.getJSONObject("questionnaire");

                        // Within questionnaire, both thismonth and lastmonth must be arrays, or
                        // the whole method returns null.
                        JSONArray jThisMonth = jsonQuestionnaire.getJSONArray("thismonth");
                        List<Double> thisMonth = new ArrayList<Double>();
                        for (int i = 0; i < jThisMonth.length(); i++) {
                            // getDouble also accepts numeric text, so [3,"4.5"] becomes [3.0,
                            // 4.5]; a non-numeric element throws and makes the method return null.
                            thisMonth.add(jThisMonth.getDouble(i));
                        }
                        JSONArray jLastMonth = jsonQuestionnaire.getJSONArray("lastmonth");
                        List<Double> lastMonth = new ArrayList<Double>();
                        for (int i = 0; i < jLastMonth.length(); i++) {
                            lastMonth.add(jLastMonth.getDouble(i));
                        }
                        // thisMonth and lastMonth are stored as a pair, in the same order the
                        // server sent them.
                        result.put("thisMonth", thisMonth);
                        result.put("lastMonth", lastMonth);
                    }
                    if(!jsonData.isNull("chartinfo")){
                        ChartInfo chartInfo = JsonUtils.fromJson(jsonData.getJSONObject("chartinfo").toString(), ChartInfo.class);
                        result.put("chartInfo", chartInfo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 训练管理解析
     */
    public static Map<String, Object> parseTrainingPlans(String response) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonResult = new JSONObject(response);
            int resultCode = jsonResult.optInt("result", 0);
            result.put("resultCode", resultCode);
            if (resultCode == 1) {
                // data must be an array, or getJSONArray throws and the method returns null; an
                // empty array gives an empty trainingPlanList.
                JSONArray jTrainingPlans = jsonResult.getJSONArray("data");
                List<TrainingPlan> trainingPlanList = new ArrayList<TrainingPlan>();
                for (int i = 0; i < jTrainingPlans.length(); i++) {
                    TrainingPlan everyTrainingPlan = JsonUtils.fromJson(jTrainingPlans.get(i).toString(), TrainingPlan.class);
                    trainingPlanList.add(everyTrainingPlan);
                }
                result.put("trainingPlanList", trainingPlanList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 训练段 解析
     */
    public static Map<String, Object> parseTrainingSegments(String response) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonResult = new JSONObject(response);
            int resultCode = jsonResult.optInt("result", 0);
            result.put("resultCode", resultCode);
            if (resultCode == 1) {
                // Segments are read the same way as plans, one TrainingSegment per element of the
                // data array.
                JSONArray jTrainingSegments = jsonResult.getJSONArray("data");
                List<TrainingSegment> trainingSegmentList = new ArrayList<TrainingSegment>();
                for (int i = 0; i < jTrainingSegments.length(); i++) {
                    TrainingSegment everyTrainingSegment = JsonUtils.fromJson(jTrainingSegments.get(i).toString(), TrainingSegment.class);
                    trainingSegmentList.add(everyTrainingSegment);
                }
                result.put("trainingSegmentList", trainingSegmentList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 功能权限解析
     */
    public static Map<String, Object> parseVersionLimit(String response) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonResult = new JSONObject(response);
            int resultCode = jsonResult.optInt("result", 0);
            result.put("resultCode", resultCode);
            if (resultCode == 1) {
                JSONObject jData = jsonResult.getJSONObject("data");
                // An absent or JSON-null versionlimit is reported as 0.
                if (jData.isNull("versionlimit")) {
                    result.put("versionLimit", 0);
                } else {
                    // optString turns a numeric value into text, so 2 and "2" both give 2; text
                    // that is not an integer, such as "2.5", makes Integer.parseInt throw
                    // NumberFormatException, which the JSONException handler does not catch.
                    result.put("versionLimit", Integer.parseInt(jData.optString("versionlimit", "0")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

}

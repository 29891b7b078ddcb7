/*
 * Persists the signed-in user's profile, the selected student's profile and five comma-separated
 * ID logs in one private SharedPreferences file. Access goes through a process-wide instance that
 * getInstance creates on its first call. The save, clear and add methods stage values on a single
 * shared Editor and commit them synchronously, returning whether the write succeeded, while the
 * getters read straight from the SharedPreferences. Putting null removes a key, so after clearUser
 * or clearStudent the getters fall back to their defaults. Each addLog method reads the current
 * list, appends one ID and commits, and clearLogs resets all five lists to empty strings.
 */
package com.cmcc.childweightmanagement.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcc.childweightmanagement.bean.Student;
import com.cmcc.childweightmanagement.bean.UserInfo;

public class AppPreferences {

	/**
	 * Created once by getInstance; later calls return this object whatever Context they pass.
	 */
	private static AppPreferences instance;

	private Context mContext;
	private SharedPreferences mSettings;
	private static String PREF_FILENAME = "child_weight_management";

	private static String USER_ID_KEY = "user_id";
	private static String USER_PHONE_KEY = "user_phone";
	private static String USER_TYPE_KEY = "user_type";
	private static String USER_NAME_KEY = "user_name";
	private static String USER_ORG_MARK_KEY = "user_org_mark";
	private static String USER_ORG_NAME_KEY = "user_org_name";
	
	private static String STUDENT_MARK_KEY = "student_mark";
	private static String STUDENT_ORG_MARK_KEY = "student_organization_mark";
	private static String STUDENT_ORG_NAME_KEY = "student_organization_name";
	private static String STUDENT_NAME_KEY = "student_name";
	private static String STUDENT_SEX_KEY = "student_sex";
	private static String STUDENT_BIRTHDATE_KEY = "student_birth_date";
	private static String STUDENT_RELATION_KEY = "student_relation";
	
	private static String LOG_ARTICLE_KEY = "log_article";
	private static String LOG_HOMEWORK_KEY = "log_homework";
	private static String LOG_QUETIONNAIRE_KEY = "log_questionnaire";
	private static String LOG_WEIGHT_KEY = "log_weight";
	private static String LOG_EVALUATION_KEY = "log_evaluation";
	
	/**
	 * One Editor is shared by every write method, so anything staged on it is written by the next
	 * commit from any of them.
	 */
	private SharedPreferences.Editor mEditor;

	private AppPreferences(Context context) {
		mContext = context;
		mSettings = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
		mEditor = mSettings.edit();
	}

	/**
	 * Only the Context from the first call is kept, and it opens the preference file in private
	 * mode.
	 */
	public static AppPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AppPreferences(context);
		}
		return instance;
	}
	
	/**
	 * User ID and phone default to the empty string when absent, while every other profile getter
	 * below defaults to null.
	 */
	public String getUserId(){
		return mSettings.getString(USER_ID_KEY, "");
	}
	
	public String getUserPhone(){
		return mSettings.getString(USER_PHONE_KEY, "");
	}
	
	public String getUserType(){
		return mSettings.getString(USER_TYPE_KEY, null);
	}
	
	public String getUserName(){
		return mSettings.getString(USER_NAME_KEY, null);
	}
	
	public String getUserOrgMark(){
		return mSettings.getString(USER_ORG_MARK_KEY, null);
	}
	
	public String getUserOrgName(){
		return mSettings.getString(USER_ORG_NAME_KEY, null);
	}
	
	public String getStudentMark(){
		return mSettings.getString(STUDENT_MARK_KEY, null);
	}
	
	public String getStudentOrgMark(){
		return mSettings.getString(STUDENT_ORG_MARK_KEY, null);
	}
	
	public String getStudentOrgName(){
		return mSettings.getString(STUDENT_ORG_NAME_KEY, null);
	}
	
	public String getStudentName(){
		return mSettings.getString(STUDENT_NAME_KEY, null);
	}
	
	public String getStudentSex(){
		return mSettings.getString(STUDENT_SEX_KEY, null);
	}
	
	public String getStudentBirthDate(){
		return mSettings.getString(STUDENT_BIRTHDATE_KEY, null);
	}
	
	public String getStudentRelation(){
		return mSettings.getString(STUDENT_RELATION_KEY, null);
	}

	/**
	 * Clears both the user and the student keys but leaves the log lists; putString with null
	 * removes each key, so afterwards getUserId returns "" and getUserName returns null.
	 */
	public boolean clearUser() {
		mEditor.putString(USER_ID_KEY, null);
		mEditor.putString(USER_PHONE_KEY, null);
		mEditor.putString(USER_NAME_KEY, null);
		mEditor.putString(USER_TYPE_KEY, null);
		mEditor.putString(USER_ORG_MARK_KEY, null);
		mEditor.putString(USER_ORG_NAME_KEY, null);
		
		mEditor.putString(STUDENT_MARK_KEY, null);
		mEditor.putString(STUDENT_ORG_MARK_KEY, null);
		mEditor.putString(STUDENT_ORG_NAME_KEY, null);
		mEditor.putString(STUDENT_NAME_KEY, null);
		mEditor.putString(STUDENT_SEX_KEY, null);
		mEditor.putString(STUDENT_BIRTHDATE_KEY, null);
		mEditor.putString(STUDENT_RELATION_KEY, null);
		return mEditor.commit();
	}

	/**
	 * Each field of userInfo is written as it is; a null field removes its key instead of storing
	 * a value.
	 */
	public boolean saveUserInfo(UserInfo userInfo){
		mEditor.putString(USER_ID_KEY, userInfo.getId());
		mEditor.putString(USER_PHONE_KEY, userInfo.getPhone());
		mEditor.putString(USER_TYPE_KEY, userInfo.getType());
		mEditor.putString(USER_NAME_KEY, userInfo.getName());
		mEditor.putString(USER_ORG_MARK_KEY, userInfo.getOrgmark());
		mEditor.putString(USER_ORG_NAME_KEY, userInfo.getOrgname());
		return mEditor.commit();
	}
	
	public boolean saveStudent(Student student){
		mEditor.putString(STUDENT_MARK_KEY, student.getStudentmark());
		mEditor.putString(STUDENT_ORG_MARK_KEY, student.getOrgmark());
		mEditor.putString(STUDENT_ORG_NAME_KEY, student.getOrgname());
		mEditor.putString(STUDENT_NAME_KEY, student.getName());
		mEditor.putString(STUDENT_SEX_KEY, student.getSex());
		mEditor.putString(STUDENT_BIRTHDATE_KEY, student.getBirthday());
		mEditor.putString(STUDENT_RELATION_KEY, student.getRelation());
		return mEditor.commit();
	}
	
	/**
	 * Removes only the student keys and keeps the user's login data.
	 */
	public boolean clearStudent() {
		mEditor.putString(STUDENT_MARK_KEY, null);
		mEditor.putString(STUDENT_ORG_MARK_KEY, null);
		mEditor.putString(STUDENT_ORG_NAME_KEY, null);
		mEditor.putString(STUDENT_NAME_KEY, null);
		mEditor.putString(STUDENT_SEX_KEY, null);
		mEditor.putString(STUDENT_BIRTHDATE_KEY, null);
		mEditor.putString(STUDENT_RELATION_KEY, null);
		return mEditor.commit();
	}
	
	public String getLogArticle(){
		return mSettings.getString(LOG_ARTICLE_KEY, "");
	}
	
	/**
	 * Appends id to a comma-separated list with no duplicate check: starting from an empty list,
	 * adding "12" stores "12", adding "7" then stores "12,7", and adding "12" again gives
	 * "12,7,12".
	 */
	public boolean addLogArticle(String id){
		String value = mSettings.getString(LOG_ARTICLE_KEY, "");
		if(StringUtils.isEmpty(value)){
			mEditor.putString(LOG_ARTICLE_KEY, id);
		}else{
			mEditor.putString(LOG_ARTICLE_KEY, value+ "," + id);
		}
		return mEditor.commit();
	}
	
	public String getLogHomework(){
		return mSettings.getString(LOG_HOMEWORK_KEY, "");
	}
	
	/**
	 * Same append scheme as addLogArticle, under the homework key.
	 */
	public boolean addLogHomework(String id){
		String value = mSettings.getString(LOG_HOMEWORK_KEY, "");
		if(StringUtils.isEmpty(value)){
			mEditor.putString(LOG_HOMEWORK_KEY, id);
		}else{
			mEditor.putString(LOG_HOMEWORK_KEY, value+ "," + id);
		}
		return mEditor.commit();
	}
	
	public String getLogQuestionnaire(){
		return mSettings.getString(LOG_QUETIONNAIRE_KEY, "");
	}
	
	/**
	 * Same append scheme, under the questionnaire key.
	 */
	public boolean addLogQuestionnaire(String id){
		String value = mSettings.getString(LOG_QUETIONNAIRE_KEY, "");
		if(StringUtils.isEmpty(value)){
			mEditor.putString(LOG_QUETIONNAIRE_KEY, id);
		}else{
			mEditor.putString(LOG_QUETIONNAIRE_KEY, value+ "," + id);
		}
		return mEditor.commit();
	}
	
	public String getLogWeight(){
		return mSettings.getString(LOG_WEIGHT_KEY, "");
	}
	
	public boolean addLogWeight(String id){
		String value = mSettings.getString(LOG_WEIGHT_KEY, "");
		if(StringUtils.isEmpty(value)){
			mEditor.putString(LOG_WEIGHT_KEY, id);
		}else{
			mEditor.putString(LOG_WEIGHT_KEY, value+ "," + id);
		}
		return mEditor.commit();
	}
	
	public String getLogEvaluation(){
		return mSettings.getString(LOG_EVALUATION_KEY, "");
	}
	
	public boolean addLogEvaluation(String id){
		String value = mSettings.getString(LOG_EVALUATION_KEY, "");
		if(StringUtils.isEmpty(value)){
			mEditor.putString(LOG_EVALUATION_KEY, id);
		}else{
			mEditor.putString(LOG_EVALUATION_KEY, value+ "," + id);
		}
		return mEditor.commit();
	}
	
	/**
	 * Stores empty strings instead of removing the keys; the log getters return "" either way.
	 */
	public boolean clearLogs() {
		mEditor.putString(LOG_ARTICLE_KEY, "");
		mEditor.putString(LOG_HOMEWORK_KEY, "");
		mEditor.putString(LOG_QUETIONNAIRE_KEY, "");
		mEditor.putString(LOG_EVALUATION_KEY, "");
		mEditor.putString(LOG_WEIGHT_KEY, "");
		return mEditor.commit();
	}
}

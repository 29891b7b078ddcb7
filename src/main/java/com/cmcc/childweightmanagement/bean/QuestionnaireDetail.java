/*
 * Carries one answered questionnaire and turns stored answer codes back into readable option text.
 * Scalar details are Strings, and answers, answer scores and feedback are String lists. The class
 * is Parcelable: it writes nine strings and then the three lists in a fixed order, and CREATOR
 * reads them back in that same order. getOptionContent chooses an option array from the question
 * number and uses getOptionIndex to turn a letter code into a position in it.
 */
package com.cmcc.childweightmanagement.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cmcc.childweightmanagement.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireDetail implements Parcelable {
	private String id;
	private String name;
	private String number;
	private String studentmark;
	private String createtime;
	private String answertime;
	private String answerfrom;
	private String totalscore;
	private String hasanswer;

	/**
	 * Initialised to empty lists so the getters return a list until a setter replaces it, and so
	 * readDetail has existing lists for readStringList to fill in place.
	 */
	private List<String> answer = new ArrayList<String>();
	private List<String> answer_score = new ArrayList<String>();
	private List<String> feedback = new ArrayList<String>();
	
	/**
	 * Turns a stored answer into option text. Numbers 0 to 5 use options_1, 6 uses options_2, 7 uses
	 * options_3, 8 uses options_4 and 9 uses options_5, as the form does. Any other number returns an
	 * empty string.
	 */
	public static String getOptionContent(Context context,int questionNumber,String content){
		String optionContent = "";
		
		if(questionNumber<=5){		// 第0，1，2，3，4，5题
			String arr[] = context.getResources().getStringArray(R.array.options_1);
			// Content here is a single letter code such as "B", which selects index 1 of the
			// array.
			optionContent = arr[getOptionIndex(content)];
		}else if(questionNumber==6){		// 第6题
			String arr[] = context.getResources().getStringArray(R.array.options_2);
			optionContent = arr[getOptionIndex(content)];
		}else if(questionNumber==7){		// 第7题
			String arr[] = context.getResources().getStringArray(R.array.options_3);
			optionContent = arr[getOptionIndex(content)];
		}else if(questionNumber==8){		// 第8题
			// For questions 8 and 9, extra input may follow a semicolon: "C;abc" gives the third
			// options_4 entry joined to "abc" by a hyphen, while "C" alone gives only the entry.
			String c[] = content.split(";");
			
			int index = getOptionIndex(c[0]);
			if(c.length>1){
				optionContent = context.getResources().getStringArray(R.array.options_4)[index]+"-"+c[1];
			}else{
				optionContent = context.getResources().getStringArray(R.array.options_4)[index];
			}
		}else if(questionNumber==9){		// 第9题
			String c[] = content.split(";");
			
			int index = getOptionIndex(c[0]);
			if(c.length>1){
				optionContent = context.getResources().getStringArray(R.array.options_5)[index]+"-"+c[1];
			}else{
				optionContent = context.getResources().getStringArray(R.array.options_5)[index];
			}
		}
		
		return optionContent;
	}
	
	/**
	 * Maps A to F to positions 0 to 5. Any other text, including lowercase letters, falls back to
	 * 0, the same as A, and a null option throws NullPointerException.
	 */
	private static int getOptionIndex(String option){
		int index = 0;
		if(option.equals("A")){
			index = 0;
		}else if(option.equals("B")){
			index = 1;
		}else if(option.equals("C")){
			index =2;
		}else if(option.equals("D")){
			index = 3;
		}else if(option.equals("E")){
			index = 4;
		}else if(option.equals("F")){
			index = 5;
		}
		return index;
	}
	
	/**
	 * Raw Creator, so createFromParcel and newArray are declared with Object and hand off to the
	 * typed helpers. readDetail must read fields in exactly the order writeToParcel writes them,
	 * because a parcel holds values by position, not by name.
	 */
	public static final Creator<QuestionnaireDetail> CREATOR = new Creator() {

		public QuestionnaireDetail readDetail(Parcel source) {
			QuestionnaireDetail p = new QuestionnaireDetail();
			p.setId(source.readString());
			p.setName(source.readString());
			p.setNumber(source.readString());
			p.setStudentmark(source.readString());
			p.setCreatetime(source.readString());
			p.setAnswertime(source.readString());
			p.setAnswerfrom(source.readString());
			p.setTotalscore(source.readString());
			p.setHasanswer(source.readString());
			source.readStringList(p.answer);
			source.readStringList(p.answer_score);
			source.readStringList(p.feedback);
			return p;
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return readDetail(source);
		}

		@Override
		public Object[] newArray(int size) {
			return createDetailArray(size);
		}

		public QuestionnaireDetail[] createDetailArray(int size) {
			return new QuestionnaireDetail[size];
		}

	};

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written to the parcel.
		return 0;
	}

	public List<String> getAnswer() {
		return answer;
	}

	public List<String> getAnswer_score() {
		return answer_score;
	}

	public String getAnswerfrom() {
		return answerfrom;
	}

	public String getAnswertime() {
		return answertime;
	}

	public String getCreatetime() {
		return createtime;
	}

	public List<String> getFeedback() {
		return feedback;
	}

	public String getHasanswer() {
		return hasanswer;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getStudentmark() {
		return studentmark;
	}

	public String getTotalscore() {
		return totalscore;
	}

	public void setAnswer(List<String> answer) {
		this.answer = answer;
	}

	public void setAnswer_score(List<String> answer_score) {
		this.answer_score = answer_score;
	}

	public void setAnswerfrom(String answerfrom) {
		this.answerfrom = answerfrom;
	}

	public void setAnswertime(String answertime) {
		this.answertime = answertime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setFeedback(List<String> feedback) {
		this.feedback = feedback;
	}

	public void setHasanswer(String hasanswer) {
		this.hasanswer = hasanswer;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setStudentmark(String studentmark) {
		this.studentmark = studentmark;
	}

	public void setTotalscore(String totalscore) {
		this.totalscore = totalscore;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nine strings come first, then the answer, answer_score and feedback lists. A new field
		// must be added here and in readDetail at the same position; otherwise every later value
		// lands in the wrong field.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(number);
		dest.writeString(studentmark);
		dest.writeString(createtime);
		dest.writeString(answertime);
		dest.writeString(answerfrom);
		dest.writeString(totalscore);
		dest.writeString(hasanswer);
		dest.writeStringList(answer);
		dest.writeStringList(answer_score);
		dest.writeStringList(feedback);
	}
}

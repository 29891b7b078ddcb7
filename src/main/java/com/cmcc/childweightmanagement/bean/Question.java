/*
 * Builds the questionnaire's question list from Android string-array resources and gives each
 * question a five-entry score list. getQuestionList reads the title array, chooses an option array
 * by each title's position and attaches scores, so the order of titles in the resource decides
 * every question's options and scoring. Callers then turn a chosen option position into points
 * with getScore.
 */
package com.cmcc.childweightmanagement.bean;

import android.content.Context;

import com.cmcc.childweightmanagement.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Question {
	private String title;
	
	private List<String> optionList;
	
	private List<Integer> optionScoreList;

	/**
	 * Position i picks its options: 0 to 4 use options_1, 5 to 8 use options_2 to options_5 in
	 * turn, and any position from 9 on keeps an empty list. Positions up to 6 score options
	 * 5,4,3,2,1; later positions score 5,5,5,3,1.
	 */
	public static List<Question> getQuestionList(Context context){
		List<Question> questionList = new ArrayList<Question>();

		List<String> titleList = Arrays.asList(context.getResources().getStringArray(R.array.questions));
		for(int i=0;i<titleList.size();i++){
			Question q = new Question();
			q.setTitle(titleList.get(i));

			List<String> optionList = new ArrayList<String>();
			if(i<=4){
				// Arrays.asList gives a fixed-size list backed by the resource array, so adding to
				// or removing from a question's option list throws UnsupportedOperationException.
				optionList = Arrays.asList(context.getResources().getStringArray(R.array.options_1));
			}else if(i==5){
				optionList = Arrays.asList(context.getResources().getStringArray(R.array.options_2));
			}else if(i==6){
				optionList = Arrays.asList(context.getResources().getStringArray(R.array.options_3));
			}else if(i==7){
				optionList = Arrays.asList(context.getResources().getStringArray(R.array.options_4));
			}else if(i==8){
				optionList = Arrays.asList(context.getResources().getStringArray(R.array.options_5));
			}
			q.setOptionList(optionList);
			
			if(i<=6){
				List<Integer> optionScoreList = new ArrayList<Integer>();
				optionScoreList.add(5);
				optionScoreList.add(4);
				optionScoreList.add(3);
				optionScoreList.add(2);
				optionScoreList.add(1);
				q.setOptionScoreList(optionScoreList);
			}else{
				List<Integer> optionScoreList = new ArrayList<Integer>();
				optionScoreList.add(5);
				optionScoreList.add(5);
				optionScoreList.add(5);
				optionScoreList.add(3);
				optionScoreList.add(1);
				q.setOptionScoreList(optionScoreList);
			}
			
			questionList.add(q);
		}
		
		return questionList;
	}

	public List<String> getOptionList() {
		return optionList;
	}
	
	public List<Integer> getOptionScoreList() {
		return optionScoreList;
	}

	/**
	 * Returns the points for an option position: question 3 with index 2 gives 3, question 7 with
	 * index 2 gives 5. An index outside 0 to 4 throws IndexOutOfBoundsException, since every score
	 * list holds five entries.
	 */
	public int getScore(int index){
		return optionScoreList.get(index);
	}
	
	public String getTitle() {
		return title;
	}

	public void setOptionList(List<String> optionList) {
		this.optionList = optionList;
	}

	public void setOptionScoreList(List<Integer> optionScoreList) {
		this.optionScoreList = optionScoreList;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
}

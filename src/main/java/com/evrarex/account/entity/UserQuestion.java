/*
 * Serializable bean for one security question and its answer, tied to a user by uid and sent
 * through AccountUtils.saveUserQuestion or saveUserQuestions.
 */
package com.evrarex.account.entity;

import java.io.Serializable;

public class UserQuestion implements Serializable{
	private static final long serialVersionUID = 1L;
	private String uid;
	private String question;
	private String answer;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
}

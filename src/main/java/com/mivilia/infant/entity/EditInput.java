/*
 * Holds the text of one input box, which stays null until setInputStr is called.
 */
package com.mivilia.infant.entity;

/**
 * 输入框内容
 */
public class EditInput {
	private String inputStr;

	public String getInputStr() {
		return inputStr;
	}

	public void setInputStr(String inputStr) {
		this.inputStr = inputStr;
	}
}

/*
 * Status part of a response, holding an int result code that defaults to 0 and a description.
 */
package com.mivilia.infant.entity;

/**
 * 通信结果头（JSON resultStatus）
 */
public class ResultHeader {
	private int resultCode;
	private String resultDescription;

	public int getResultCode() {
		return resultCode;
	}

	public String getResultDescription() {
		return resultDescription;
	}
}

/*
 * A page of Task entries with its Page details.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 作业列表
 */
public class ResultContentTask {
	private List<Task> taskList;
	private Page page;

	public List<Task> getTaskList() {
		return taskList;
	}

	public Page getPage() {
		return page;
	}
}

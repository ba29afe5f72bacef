/*
 * A relative's numeric id and name, with getters only.
 */
package com.mivilia.infant.entity;

/**
 * 亲属
 */
public class Kinsfolk {
	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

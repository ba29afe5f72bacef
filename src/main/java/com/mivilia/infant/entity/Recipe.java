/*
 * Holds a week's menu as 21 strings, three meals for each day from Monday to Sunday. Only getters
 * exist, so each value stays null unless it was filled another way. The field and getter names use
 * the spelling Breakfeast, so anything that matches these names must use that exact spelling.
 */
package com.mivilia.infant.entity;

/**
 * 一周食谱
 */
public class Recipe {
	/**
	 * The fields run day by day, each day in the order breakfast, lunch, dinner; for example,
	 * Tuesday's three meals follow Monday's dinner.
	 */
	private String monBreakfeast;
	private String monLunch;
	private String monDinner;
	private String tueBreakfeast;
	private String tueLunch;
	private String tueDinner;
	private String wedBreakfeast;
	private String wedLunch;
	private String wedDinner;
	private String thuBreakfeast;
	private String thuLunch;
	private String thuDinner;
	private String friBreakfeast;
	private String friLunch;
	private String friDinner;
	private String satBreakfeast;
	private String satLunch;
	private String satDinner;
	private String sunBreakfeast;
	private String sunLunch;
	private String sunDinner;

	/**
	 * The getters keep the same day-then-meal order as the fields, one getter for each of the 21
	 * fields.
	 */
	public String getMonBreakfeast() {
		return monBreakfeast;
	}

	public String getMonLunch() {
		return monLunch;
	}

	public String getMonDinner() {
		return monDinner;
	}

	public String getTueBreakfeast() {
		return tueBreakfeast;
	}

	public String getTueLunch() {
		return tueLunch;
	}

	public String getTueDinner() {
		return tueDinner;
	}

	public String getWedBreakfeast() {
		return wedBreakfeast;
	}

	public String getWedLunch() {
		return wedLunch;
	}

	public String getWedDinner() {
		return wedDinner;
	}

	public String getThuBreakfeast() {
		return thuBreakfeast;
	}

	public String getThuLunch() {
		return thuLunch;
	}

	public String getThuDinner() {
		return thuDinner;
	}

	public String getFriBreakfeast() {
		return friBreakfeast;
	}

	public String getFriLunch() {
		return friLunch;
	}

	public String getFriDinner() {
		return friDinner;
	}

	public String getSatBreakfeast() {
		return satBreakfeast;
	}

	public String getSatLunch() {
		return satLunch;
	}

	public String getSatDinner() {
		return satDinner;
	}

	public String getSunBreakfeast() {
		return sunBreakfeast;
	}

	public String getSunLunch() {
		return sunLunch;
	}

	public String getSunDinner() {
		return sunDinner;
	}
}

package com.mivilia.infant.entity;

/**
 * 一周食谱
 */
public class Recipe {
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

	public String getMonBreakfeast() {
		return monBreakfeast;
	}

	public void setMonBreakfeast(String monBreakfeast) {
		this.monBreakfeast = monBreakfeast;
	}

	public String getMonLunch() {
		return monLunch;
	}

	public void setMonLunch(String monLunch) {
		this.monLunch = monLunch;
	}

	public String getMonDinner() {
		return monDinner;
	}

	public void setMonDinner(String monDinner) {
		this.monDinner = monDinner;
	}

	public String getTueBreakfeast() {
		return tueBreakfeast;
	}

	public void setTueBreakfeast(String tueBreakfeast) {
		this.tueBreakfeast = tueBreakfeast;
	}

	public String getTueLunch() {
		return tueLunch;
	}

	public void setTueLunch(String tueLunch) {
		this.tueLunch = tueLunch;
	}

	public String getTueDinner() {
		return tueDinner;
	}

	public void setTueDinner(String tueDinner) {
		this.tueDinner = tueDinner;
	}

	public String getWedBreakfeast() {
		return wedBreakfeast;
	}

	public void setWedBreakfeast(String wedBreakfeast) {
		this.wedBreakfeast = wedBreakfeast;
	}

	public String getWedLunch() {
		return wedLunch;
	}

	public void setWedLunch(String wedLunch) {
		this.wedLunch = wedLunch;
	}

	public String getWedDinner() {
		return wedDinner;
	}

	public void setWedDinner(String wedDinner) {
		this.wedDinner = wedDinner;
	}

	public String getThuBreakfeast() {
		return thuBreakfeast;
	}

	public void setThuBreakfeast(String thuBreakfeast) {
		this.thuBreakfeast = thuBreakfeast;
	}

	public String getThuLunch() {
		return thuLunch;
	}

	public void setThuLunch(String thuLunch) {
		this.thuLunch = thuLunch;
	}

	public String getThuDinner() {
		return thuDinner;
	}

	public void setThuDinner(String thuDinner) {
		this.thuDinner = thuDinner;
	}

	public String getFriBreakfeast() {
		return friBreakfeast;
	}

	public void setFriBreakfeast(String friBreakfeast) {
		this.friBreakfeast = friBreakfeast;
	}

	public String getFriLunch() {
		return friLunch;
	}

	public void setFriLunch(String friLunch) {
		this.friLunch = friLunch;
	}

	public String getFriDinner() {
		return friDinner;
	}

	public void setFriDinner(String friDinner) {
		this.friDinner = friDinner;
	}

	public String getSatBreakfeast() {
		return satBreakfeast;
	}

	public void setSatBreakfeast(String satBreakfeast) {
		this.satBreakfeast = satBreakfeast;
	}

	public String getSatLunch() {
		return satLunch;
	}

	public void setSatLunch(String satLunch) {
		this.satLunch = satLunch;
	}

	public String getSatDinner() {
		return satDinner;
	}

	public void setSatDinner(String satDinner) {
		this.satDinner = satDinner;
	}

	public String getSunBreakfeast() {
		return sunBreakfeast;
	}

	public void setSunBreakfeast(String sunBreakfeast) {
		this.sunBreakfeast = sunBreakfeast;
	}

	public String getSunLunch() {
		return sunLunch;
	}

	public void setSunLunch(String sunLunch) {
		this.sunLunch = sunLunch;
	}

	public String getSunDinner() {
		return sunDinner;
	}

	public void setSunDinner(String sunDinner) {
		this.sunDinner = sunDinner;
	}
}

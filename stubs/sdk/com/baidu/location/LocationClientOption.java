// Stand-in for the Baidu location SDK (not available here): the settings of a LocationClient.
package com.baidu.location;

public class LocationClientOption {

	int scanSpan;

	/** The stand-in's fixes come from a setting, not from GPS. */
	public void setOpenGps(boolean openGps) {
	}

	/** The stand-in hands out the coordinates as given. */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes; below 1000 only one fix is given per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}

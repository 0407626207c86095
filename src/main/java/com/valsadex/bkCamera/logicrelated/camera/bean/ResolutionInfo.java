/*
 * Holds a width and a height as public ints, and prints both in toString.
 */
package com.valsadex.bkCamera.logicrelated.camera.bean;

public class ResolutionInfo {
	public int wWidth;
	public int wHeight;
	@Override
	public String toString() {
		return "ResolutionInfo{" +
				"wWidth=" + wWidth +
				", wHeight=" + wHeight +
				'}';
	}
}

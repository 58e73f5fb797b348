/*
 * Holds one integer guide state with a plain getter and setter.
 */
package com.soldedex.startv.bean;

public class GuideState {

	int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	
}

/*
 * Holds one narrative string, read and replaced through its getter and setter.
 */
package com.pb.mobile.verifier.generic.data.hargrave;

public class HargraveDataObject {
	private String narrative;

	public String getNarrative() {
		return narrative;
	}

	public void setNarrative(String narrative) {
		this.narrative = narrative;
	}
}

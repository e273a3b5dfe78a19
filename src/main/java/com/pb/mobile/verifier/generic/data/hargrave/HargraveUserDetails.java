/*
 * An IUserDetails holding a list of HargraveDataObject entries; the list reference is stored and
 * returned as given, and is null until set.
 */
package com.pb.mobile.verifier.generic.data.hargrave;

import com.lorvolor.sep.data.IUserDetails;

import java.util.ArrayList;

public class HargraveUserDetails implements IUserDetails {
	private ArrayList<HargraveDataObject> hargraveDataObjects;

	public ArrayList<HargraveDataObject> getHargraveDataObjects() {
		return hargraveDataObjects;
	}

	public void setHargraveDataObjects(ArrayList<HargraveDataObject> hargraveDataObjects) {
		this.hargraveDataObjects = hargraveDataObjects;
	}
}

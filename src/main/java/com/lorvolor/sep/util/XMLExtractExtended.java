package com.lorvolor.sep.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Maps a server answer in JSON, whose keys are the SerializedName values of the response classes,
 * onto an instance of the named class.
 */
public class XMLExtractExtended {

	/**
	 * className must be fully qualified. An unknown name throws ClassNotFoundException, and
	 * malformed JSON throws JsonSyntaxException.
	 */
	public Object getExtractedResult(String json, String className)
			throws JsonSyntaxException, ClassNotFoundException {
		return new Gson().fromJson(json, Class.forName(className));
	}
}

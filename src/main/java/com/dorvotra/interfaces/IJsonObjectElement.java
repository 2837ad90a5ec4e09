package com.dorvotra.interfaces;

import org.json.JSONObject;

/**
 * Contract for elements loaded from a JSONObject or a string and written back as JSON text.
 */
public interface IJsonObjectElement {
	
	public void LoadElement(JSONObject obj);
	
	public void LoadElement(String obj);

	public String ToJsonString();
	
}

/*
 * Serializable pair of a base URL and an optional parameter map; GetURL returns the base URL as is
 * when the map is null or empty, and otherwise hands both, with a Context, to LeDuUtil.GetJumpUrl.
 */
package com.dorvotra.entity;

import android.content.Context;

import com.dorvotra.utility.LeDuUtil;

import java.io.Serializable;
import java.util.HashMap;

public class RootUrlInfo  implements Serializable{
	
	private static final long serialVersionUID = 4007076136545259776L;
	private String rootBasicUrl="";
	/**
	 * Null by default, which GetURL treats the same as an empty map.
	 */
	private HashMap<String, String> opMap=null;
	
	public RootUrlInfo(){
		
	}
	
	public RootUrlInfo(String basicUrl,HashMap<String, String> map){
		rootBasicUrl=basicUrl;
		opMap=map;
	}
	
	/**
	 * Any exception from building the URL, including from GetJumpUrl, is turned into an empty
	 * string, so callers receive "" rather than an error.
	 */
	public String GetURL(Context context) {
		String resURL = "";
			try {
				if (opMap == null) {
					resURL = rootBasicUrl;
				} else if (opMap.size() == 0) {
					resURL = rootBasicUrl;
				} else {
					resURL= LeDuUtil.GetJumpUrl(context, rootBasicUrl, opMap);
				}
			} catch (Exception e) {
				resURL = "";
			}
		return resURL;
	}

	public HashMap<String, String> getOpMap() {
		return opMap;
	}

	public String getRootBasicUrl() {
		return rootBasicUrl;
	}

	public void setOpMap(HashMap<String, String> opMap) {
		this.opMap = opMap;
	}

	public void setRootBasicUrl(String rootBasicUrl) {
		this.rootBasicUrl = rootBasicUrl;
	}

}

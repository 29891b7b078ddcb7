/*
 * Deserializes a JSON string into the given class with a fresh Gson on each call.
 */
package com.cmcc.childweightmanagement.util;

import com.google.gson.Gson;

/**
 * 
 * JsonUtils.java
 * <p>
 * Description:JSON处理
 * 
 */
public class JsonUtils {

	public static <T> T fromJson(String jsonStr, Class<T> cls) {
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, cls);
	}

}

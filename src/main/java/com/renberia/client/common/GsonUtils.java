package com.renberia.client.common;

import com.frame.foreign.Logs;
import com.google.gson.Gson;

public class GsonUtils {
	private static Gson gson = null;
	
	static {
		gson = new Gson();
	}
	
	/**
	 * Returns null instead of throwing when the JSON cannot be converted. The result has the type
	 * of the class asked for.
	 */
	public static <T> T fromJson(String json, Class<T> c) {
		T o = null;
		// Gson 转换Bean对象
		//自动转换出错时不影响业务流程
		try {
			o = gson.fromJson(json, c);
		} catch (Exception e) {
			Logs.logD("GsonUtils","数据转换异常");
		}
		
		return o;
	}
}

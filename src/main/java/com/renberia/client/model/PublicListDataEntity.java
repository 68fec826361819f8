/*
 * Gson-mapped response whose data is a list of PublicDataEntity on top of PublicEntity's fields;
 * getInstance parses a JSON string into it through GsonUtils.
 */
package com.renberia.client.model;

import com.renberia.client.common.GsonUtils;

import java.io.Serializable;
import java.util.List;

public class PublicListDataEntity extends PublicEntity implements Serializable {

	private List<PublicDataEntity> data;
	

	public List<PublicDataEntity> getData() {
		return data;
	}

	public void setData(List<PublicDataEntity> data) {
		this.data = data;
	}
	/**
	 * 字符串转对象
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static PublicListDataEntity getInstance(String jsonStr) {
		PublicListDataEntity mEntity = GsonUtils.fromJson(jsonStr, PublicListDataEntity.class);
		return mEntity;
	}
	
}

/*
 * Gson-mapped response with the same shape as CityEntity: a list of ProvinceCityDataEntity in data
 * on top of PublicEntity's fields, parsed from a JSON string by getInstance through GsonUtils.
 */
package com.renberia.client.model;

import com.renberia.client.common.GsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceCityEntity extends PublicEntity implements Serializable {

    private ArrayList<ProvinceCityDataEntity> data;

    public ArrayList<ProvinceCityDataEntity> getData() {
        return data;
    }

    public void setData(ArrayList<ProvinceCityDataEntity> data) {
        this.data = data;
    }
    
    /**
	 * 字符串转对象
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static ProvinceCityEntity getInstance(String jsonStr) {
		ProvinceCityEntity mEntity = GsonUtils.fromJson(jsonStr, ProvinceCityEntity.class);
		return mEntity;
	}
}

/*
 * Gson-mapped response that carries a list of ProvinceCityDataEntity in data, alongside the fields
 * PublicEntity adds; getInstance parses a JSON string into it through GsonUtils.
 */
package com.renberia.client.model;

import com.renberia.client.common.GsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CityEntity extends PublicEntity implements Serializable {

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
	public static CityEntity getInstance(String jsonStr) {
		CityEntity mEntity = GsonUtils.fromJson(jsonStr, CityEntity.class);
		return mEntity;
	}
}

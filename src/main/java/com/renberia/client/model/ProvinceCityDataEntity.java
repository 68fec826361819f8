/*
 * Holds one province or plate-prefix entry as an id and a name; the name doubles as the picker
 * label through getPickerViewText.
 */
package com.renberia.client.model;

import java.io.Serializable;

/**
 * 省份或车牌前缀。城市按 id 分组，同一省份的前缀 id 相同。
 */
public class ProvinceCityDataEntity implements Serializable {

	private String id;
	private String name; //名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	//选择器显示的文字
	public String getPickerViewText() {
		return name;
	}
}

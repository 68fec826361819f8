/*
 * Holds a code and its display name for list choices such as vehicle types; the picker shows the
 * name, while the code stays with the entry for callers.
 */
package com.renberia.client.model;

import java.io.Serializable;

/**
 * 代码和名称，如车辆类型。
 */
public class PublicDataEntity implements Serializable {

	private String code; //代码
	private String name; //名称

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

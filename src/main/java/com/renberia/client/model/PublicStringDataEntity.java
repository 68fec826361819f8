/*
 * Adds a plain string data field to the shared code and msg, for replies whose payload is one
 * value.
 */
package com.renberia.client.model;

import java.io.Serializable;

/**
 * data 为字符串的返回，如上传图片后的编号。
 */
public class PublicStringDataEntity extends PublicEntity implements Serializable {

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}

/*
 * Carries the reply code and message shared by every API reply; subclasses add a data field of
 * their own type next to them.
 */
package com.renberia.client.model;

import java.io.Serializable;

/**
 * 接口返回的公共部分：code 和 msg 与 data 并列，data 由各子类定义。
 */
public class PublicEntity implements Serializable {

	private int code; //返回码
	private String msg; //返回信息

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}

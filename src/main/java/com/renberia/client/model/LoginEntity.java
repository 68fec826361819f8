/*
 * Login result holding the token inside a nested Data object, which is null until it is set.
 */
package com.renberia.client.model;

import java.io.Serializable;

/**
 * 登录的返回，data 里是 token。
 */
public class LoginEntity extends PublicEntity implements Serializable {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		private String token;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}
	}
}

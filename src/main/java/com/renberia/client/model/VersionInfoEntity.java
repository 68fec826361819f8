/*
 * Describes a version-check reply: besides code and msg, data holds the package url, the update
 * notes and an update flag.
 */
package com.renberia.client.model;

import java.io.Serializable;

/**
 * 版本信息
 */
public class VersionInfoEntity extends PublicEntity implements Serializable {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		private String url; //安装包地址
		private String mark; //更新说明，以空格分行
		/**
		 * Kept as text rather than a boolean, so checks compare against the string "true" and must
		 * cope with null.
		 */
		private String needUpdate; //"true" 时需要更新

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getMark() {
			return mark;
		}

		public void setMark(String mark) {
			this.mark = mark;
		}

		public String getNeedUpdate() {
			return needUpdate;
		}

		public void setNeedUpdate(String needUpdate) {
			this.needUpdate = needUpdate;
		}
	}
}

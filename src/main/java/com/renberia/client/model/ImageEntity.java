/*
 * Local and remote state of one evidence photo: the local file path, the big and small image URLs,
 * the upload status and the ID given by the server. The int fields start at 0, so a new entity
 * reads as uploaded, with server ID 0, until setLoadStatus is called.
 */
package com.renberia.client.model;

import java.io.Serializable;

/**
 * 证据图片。path 是本地文件，bigPath/smallPath 是网络大图和小图。
 * loadStatus: 1 上传中, 0 已上传, -1 上传失败, 5 相机占位。serviceId 是上传后服务端给的编号。
 */
public class ImageEntity implements Serializable {

	private String path; //本地路径
	private String bigPath; //大图地址
	private String smallPath; //小图地址
	/**
	 * The values used are 1, 0, -1 and 5, as listed in the class comment.
	 */
	private int loadStatus; //上传状态
	private int serviceId; //服务端编号

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getBigPath() {
		return bigPath;
	}

	public void setBigPath(String bigPath) {
		this.bigPath = bigPath;
	}

	public String getSmallPath() {
		return smallPath;
	}

	public void setSmallPath(String smallPath) {
		this.smallPath = smallPath;
	}

	public int getLoadStatus() {
		return loadStatus;
	}

	public void setLoadStatus(int loadStatus) {
		this.loadStatus = loadStatus;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}
}

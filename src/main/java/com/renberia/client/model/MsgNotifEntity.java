/*
 * Message notification list. Each entry holds a title, case date, case number and progress text, a
 * flag for whether liability has been decided, and the image of the decision document. All fields
 * are plain values with getters and setters.
 */
package com.renberia.client.model;

import java.io.Serializable;
import java.util.List;

/**
 * 消息通知列表
 */
public class MsgNotifEntity extends PublicEntity implements Serializable {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		private String title; //标题
		private String caseDate; //案件时间
		private String caseNo; //案件号
		private String flowDesc; //进度
		/**
		 * Defaults to false; true means the decision document can be opened.
		 */
		private boolean done; //已定责，可查看认定书
		private String originalImage; //认定书图片

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getCaseDate() {
			return caseDate;
		}

		public void setCaseDate(String caseDate) {
			this.caseDate = caseDate;
		}

		public String getCaseNo() {
			return caseNo;
		}

		public void setCaseNo(String caseNo) {
			this.caseNo = caseNo;
		}

		public String getFlowDesc() {
			return flowDesc;
		}

		public void setFlowDesc(String flowDesc) {
			this.flowDesc = flowDesc;
		}

		/**
		 * The getter takes the is prefix because done is a boolean.
		 */
		public boolean isDone() {
			return done;
		}

		public void setDone(boolean done) {
			this.done = done;
		}

		public String getOriginalImage() {
			return originalImage;
		}

		public void setOriginalImage(String originalImage) {
			this.originalImage = originalImage;
		}
	}
}

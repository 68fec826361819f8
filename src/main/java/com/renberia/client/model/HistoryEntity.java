/*
 * Model for the historical order list response: data holds one DataEntity per case, and each
 * DataEntity carries the case's identifiers, time, location, status and document fields. Every
 * field is a private property with a plain getter and setter, and the names must match the JSON
 * keys for mapping to fill them.
 */
package com.renberia.client.model;

import java.io.Serializable;
import java.util.List;

/**
 * 历史订单列表
 * 
 */
public class HistoryEntity  extends PublicEntity implements Serializable{

	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so each DataEntity holds a reference to its enclosing HistoryEntity,
	 * which Java serialization writes along with it.
	 */
	public class DataEntity implements Serializable {

		private String address; //事发定责路段
		private String caseTime;//案发时间
		/**
		 * The only numeric field; when the key is absent it stays 0 rather than null.
		 */
		private int caseType; //案件类型
		private String flowStage; //流程阶段
		private String status; //状态
		/**
		 * Status is kept both as display text in status and as a separate code here, both as
		 * strings.
		 */
		private String statusId; //状态码
		/**
		 * Plural name, but held as a single string; the code does not split it.
		 */
		private String carNos; //车牌号
		private String accidentType; //事故类型
		private String id;  //案件ID
		private String caseNo; //案件号
		private String dutyBookSmall; //定责申请表
		private String dutyBookOriginal; //定责申请表
		private String isReviewed; //复勘状态
		public String getDutyBookOriginal() {
			return dutyBookOriginal;
		}
		public void setDutyBookOriginal(String dutyBookOriginal) {
			this.dutyBookOriginal = dutyBookOriginal;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getCaseTime() {
			return caseTime;
		}
		public void setCaseTime(String caseTime) {
			this.caseTime = caseTime;
		}
		public String getDutyBookSmall() {
			return dutyBookSmall;
		}
		public void setDutyBookSmall(String dutyBookSmall) {
			this.dutyBookSmall = dutyBookSmall;
		}
		public String getIsReviewed() {
			return isReviewed;
		}
		public void setIsReviewed(String isReviewed) {
			this.isReviewed = isReviewed;
		}
		public int getCaseType() {
			return caseType;
		}
		public void setCaseType(int caseType) {
			this.caseType = caseType;
		}
		public String getStatusId() {
			return statusId;
		}
		public void setStatusId(String statusId) {
			this.statusId = statusId;
		}
		public String getFlowStage() {
			return flowStage;
		}
		public void setFlowStage(String flowStage) {
			this.flowStage = flowStage;
		}
		public String getCarNos() {
			return carNos;
		}
		public void setCarNos(String carNos) {
			this.carNos = carNos;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getCaseNo() {
			return caseNo;
		}
		public void setCaseNo(String caseNo) {
			this.caseNo = caseNo;
		}
		public String getAccidentType() {
			return accidentType;
		}
		public void setAccidentType(String accidentType) {
			this.accidentType = accidentType;
		}
		
		
	}
}

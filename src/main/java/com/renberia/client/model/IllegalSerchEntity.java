/*
 * Response model for a looked-up plate: data holds the plate number, violation count, point and
 * fine totals, and a list of individual violations. The totals are strings as received and are not
 * computed from the list.
 */
package com.renberia.client.model;

import java.io.Serializable;
import java.util.List;

/**
 * 已查车牌
 * 
 */
public class IllegalSerchEntity  extends PublicEntity implements Serializable{

	private DataEntity data; //数据

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	/**
	 * Inner class, so it holds a reference to the enclosing response, and the same is true of
	 * IllegalInfoEntity inside it.
	 */
	public class DataEntity implements Serializable {
		private String carNo; //车牌号
		/**
		 * Held as a string; nothing here checks it against the size of list.
		 */
		private String violationCount;//违法数量
		private String totalDeduct;//累计扣分
		private String totalFine; //累计罚款 
		/**
		 * One IllegalInfoEntity per violation; null when the key is absent.
		 */
		private List<IllegalInfoEntity> list; //违法行为信息
		
		public String getCarNo() {
			return carNo;
		}

		public void setCarNo(String carNo) {
			this.carNo = carNo;
		}

		public String getViolationCount() {
			return violationCount;
		}

		public void setViolationCount(String violationCount) {
			this.violationCount = violationCount;
		}

		public String getTotalDeduct() {
			return totalDeduct;
		}

		public void setTotalDeduct(String totalDeduct) {
			this.totalDeduct = totalDeduct;
		}

		public String getTotalFine() {
			return totalFine;
		}

		public void setTotalFine(String totalFine) {
			this.totalFine = totalFine;
		}

		public List<IllegalInfoEntity> getList() {
			return list;
		}

		public void setList(List<IllegalInfoEntity> list) {
			this.list = list;
		}

		/**
		 * One violation record: behavior, fine, location, points and time, all stored as strings.
		 */
		public class IllegalInfoEntity implements Serializable{

			private String behavior; //违法行为
			private String fine; //罚款
			private String address; //指定地点
			private String deduct; //记分
			private String violationTime; //违法时间
			public String getBehavior() {
				return behavior;
			}
			public void setBehavior(String behavior) {
				this.behavior = behavior;
			}
			public String getFine() {
				return fine;
			}
			public void setFine(String fine) {
				this.fine = fine;
			}
			public String getViolationTime() {
				return violationTime;
			}
			public void setViolationTime(String violationTime) {
				this.violationTime = violationTime;
			}
			public String getAddress() {
				return address;
			}
			public void setAddress(String address) {
				this.address = address;
			}
			public String getDeduct() {
				return deduct;
			}
			public void setDeduct(String deduct) {
				this.deduct = deduct;
			}

		

		}
	}
}

/*
 * Result of creating a case, holding the new case ID in a nested Data object, which is null until
 * it is set.
 */
package com.renberia.client.model;

import java.io.Serializable;

/**
 * 创建案件的返回，data 里是案件编号。
 */
public class CreateCaseEntity extends PublicEntity implements Serializable {

	/**
	 * Serializable, as is Data, so the whole result can be passed as one object.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		private String accidentId; //案件ID

		public String getAccidentId() {
			return accidentId;
		}

		public void setAccidentId(String accidentId) {
			this.accidentId = accidentId;
		}
	}
}

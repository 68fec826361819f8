/*
 * Evidence history: a list of records, each with a time string and a list of images given as
 * full-size and small URLs. All fields are plain getters and setters with no checks or defaults.
 * The nested classes are Serializable too, since serializing the outer object writes its list
 * elements.
 */
package com.renberia.client.model;

import java.io.Serializable;
import java.util.List;

/**
 * 历史证据：每条记录有事故时间和它的图片。
 */
public class AccidentHistoryEntity extends PublicEntity implements Serializable {

	/**
	 * Stays null until it is set.
	 */
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	/**
	 * One record: a time text and its images.
	 */
	public static class Data implements Serializable {

		private String accidentTime; //事故时间
		private List<Images> images; //图片

		public String getAccidentTime() {
			return accidentTime;
		}

		public void setAccidentTime(String accidentTime) {
			this.accidentTime = accidentTime;
		}

		public List<Images> getImages() {
			return images;
		}

		public void setImages(List<Images> images) {
			this.images = images;
		}

		/**
		 * One picture, as a URL for the full-size image and one for the small image.
		 */
		public static class Images implements Serializable {

			private String originalImageURL; //原图
			private String smallImageURL; //缩略图

			public String getOriginalImageURL() {
				return originalImageURL;
			}

			public void setOriginalImageURL(String originalImageURL) {
				this.originalImageURL = originalImageURL;
			}

			public String getSmallImageURL() {
				return smallImageURL;
			}

			public void setSmallImageURL(String smallImageURL) {
				this.smallImageURL = smallImageURL;
			}
		}
	}
}

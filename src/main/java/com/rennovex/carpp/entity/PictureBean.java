package com.rennovex.carpp.entity;

/**
 * Answer of the picture queries, read with fastjson: code 200 for success and the picture in
 * result.
 */
public class PictureBean {
	private int code;
	private ResultBean result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public ResultBean getResult() {
		return result;
	}

	public void setResult(ResultBean result) {
		this.result = result;
	}

	/**
	 * The picture's URL, and updatePicture as a numeric string (the image type).
	 */
	public static class ResultBean {
		private String pictureUrl;
		private String updatePicture;

		public String getPictureUrl() {
			return pictureUrl;
		}

		public void setPictureUrl(String pictureUrl) {
			this.pictureUrl = pictureUrl;
		}

		public String getUpdatePicture() {
			return updatePicture;
		}

		public void setUpdatePicture(String updatePicture) {
			this.updatePicture = updatePicture;
		}
	}
}

/*
 * Read-only release details: version string, path, an int force value, a remark and the upload
 * time as text.
 */
package com.rennovex.carpp.entity;

public class NewVersionInfo {
	private String appVersion;
	private String path;
	private int force;
	private String remark;
	private String uploadtime;

	public String getAppVersion() {
		return appVersion;
	}

	public String getPath() {
		return path;
	}

	public int getForce() {
		return force;
	}

	public String getRemark() {
		return remark;
	}

	public String getUploadtime() {
		return uploadtime;
	}
}

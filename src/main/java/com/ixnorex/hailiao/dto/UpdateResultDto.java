/*
 * Data holder extending Entity that describes an update: creation time, size, detail text,
 * download URL and version, plus offset and packageSize ints that default to 0.
 */
package com.ixnorex.hailiao.dto;

public class UpdateResultDto extends Entity {
	private String createdTime;
	private String size;
	private String detail;

	private String downloadUrl;
	private String version;

	private int offset;
	private int packageSize;

	public UpdateResultDto() {

	}
	
	/**
	 * Here and below, accessor names differ from the fields: versionSize is stored in size,
	 * versionDetail in detail and versionCode in version, and the version code is a String.
	 */
	public String getVersionSize() {
		return size;
	}

	public void setVersionSize(String versionSize) {
		size = versionSize;
	}

	public String getVersionDetail() {
		return detail;
	}

	public void setVersionDetail(String versionDetail) {
		detail = versionDetail;
	}



	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getVersionCode() {
		return version;
	}

	public void setVersionCode(String versionCode) {
		version = versionCode;
	}
	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getPackageSize() {
		return packageSize;
	}

	public void setPackageSize(int packageSize) {
		this.packageSize = packageSize;
	}
	
}

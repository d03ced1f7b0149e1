package com.welladex.glitchphotoeditor.model;

import java.io.Serializable;

public class MediaItem implements Serializable, Comparable
{
	private String bucketName;
	private String path;
	private int id;
	private String sortKey;

	public String getBucketName()
	{
		return this.bucketName;
	}

	public void setId(int id) {
			this.id = id;
	}

	public void setBucketName(String bucket_name)
	{
		this.bucketName = bucket_name;
	}

	public String getPath() {
		return this.path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	/**
	 * Sorts by sortKey in descending order, so larger keys come first. If either key is null, the
	 * two items count as equal.
	 */
	@Override
	public int compareTo(Object mediaItem) {
		MediaItem comapreItem = (MediaItem)mediaItem;

		if ((comapreItem.sortKey != null) && (this.sortKey != null)) {
			return comapreItem.sortKey.compareTo(this.sortKey);
		}

		return 0;
	}
}

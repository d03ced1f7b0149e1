/*
 * Serializable record of one image's bucket name, file path and numeric id, with an optional sort
 * key used for ordering.
 */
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

	public void setBucketName(String bucketName)
	{
		this.bucketName = bucketName;
	}

	public String getPath() {
		return this.path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	@Override
	public int compareTo(Object mediaItem) {
		// Any argument that is not a MediaItem throws ClassCastException.
		MediaItem otherItem = (MediaItem)mediaItem;

		if ((otherItem.sortKey != null) && (this.sortKey != null)) {
			return otherItem.sortKey.compareTo(this.sortKey);
		}

		return 0;
	}
}

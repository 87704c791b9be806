package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * A picture chosen for a feed or a chat: id and imageId of the media store row (-1 for a photo
 * just taken), its thumbnail and file path, whether it is ticked (selectd) and whether it is
 * shown, and the file size in bytes.
 */
public class ReleaseImageItem implements Serializable {
	private int id;
	private int imageId;
	private String thumbnailPath;
	private String path;
	private boolean selectd;
	private boolean show;
	private long size;

	public ReleaseImageItem(int id, int imageId, String thumbnailPath, String path, boolean selectd, boolean show) {
		this.id = id;
		this.imageId = imageId;
		this.thumbnailPath = thumbnailPath;
		this.path = path;
		this.selectd = selectd;
		this.show = show;
	}

	public String getPath() {
		return path;
	}

	public boolean isSelectd() {
		return selectd;
	}

	public void setSelectd(boolean selectd) {
		this.selectd = selectd;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public void setSize(long size) {
		this.size = size;
	}
}

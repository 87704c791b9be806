/*
 * Plain holder of an img string, integer width and height, and suffix.
 */
package com.selvolia.mishu.model;

public class UploadImgDto {
	public String img;
	public int width;
	public int height;
	public String suffix;
}

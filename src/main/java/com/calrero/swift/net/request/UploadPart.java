package com.calrero.swift.net.request;

/** One image of an upload: the local file and the form field it goes under. */
public class UploadPart {
	public final String path;
	public final String name;

	public UploadPart(String path, String name) {
		this.path = path;
		this.name = name;
	}
}

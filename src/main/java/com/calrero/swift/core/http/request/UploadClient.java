package com.calrero.swift.core.http.request;

import com.calrero.swift.net.request.http.ImageUploader;

/** ImageUploader under the name the topic screen uses. */
public class UploadClient extends ImageUploader {
}

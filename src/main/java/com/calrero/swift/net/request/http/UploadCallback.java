package com.calrero.swift.net.request.http;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.UploadPart;

/**
 * Reply to an image upload. direction is the EXIF rotation, in degrees, of the first image; the
 * parts are the images sent.
 */
public interface UploadCallback<T> {
	void onResponse(T response, int direction, UploadPart... parts);

	void onErrorResponse(RequestError error, UploadPart... parts);
}

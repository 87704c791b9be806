package com.selvolia.mishu.net;

import com.selvolia.mishu.model.BaseJsonResult;

/** Gets the parsed reply of an ApiClient call. */
public interface SuccessListener {
	void onResponse(BaseJsonResult result);
}

package com.selvolia.mishu.net;

import com.selvolia.mishu.model.UserLoginModel;

/**
 * A UserLoginModel listener in load terms: onLoadSucess with the reply, or onLoadFailed, then
 * onLoadCompleted either way.
 */
public abstract class HttpBaseListener<T> implements UserLoginModel.ResListener {

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Object obj) {
		onLoadSucess((T) obj);
		onLoadCompleted();
	}

	@Override
	public void onFailed() {
		onLoadFailed();
		onLoadCompleted();
	}

	public abstract void onLoadSucess(T result);

	public abstract void onLoadFailed();

	public void onLoadCompleted() {
	}
}

package com.selvolia.mishu.net;

import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.network.api.result.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvolia.mishu.model.UserLoginModel;
import com.selvolia.mishu.net.result.UserLoginResult;

import java.lang.reflect.Type;

/**
 * A UserLoginModel listener in load terms: onLoadSucess with the reply, or onLoadFailed, then
 * onLoadCompleted either way. The reply comes as the T the caller names: the model's reply itself
 * when it is one, else a new T (VerifyCodeModel, CommonSingleModel, UserLoginModel) with the
 * reply's code (its status, 0 for a good reply), msg and data (as text; a login's data gives its
 * token).
 */
public abstract class HttpBaseListener<T> implements UserLoginModel.ResListener, UserLoginModel.UserLoginListener {

	private static final Gson GSON = new Gson();

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Object obj) {
		onLoadSucess((T) as(obj));
		onLoadCompleted();
	}

	@Override
	public void onSuccess(UserLoginResult obj) {
		onSuccess((Object) obj);
	}

	@Override
	public void onFailed() {
		onLoadFailed();
		onLoadCompleted();
	}

	public abstract void onLoadSucess(T result);

	public void onLoadFailed() {
	}

	public void onLoadCompleted() {
	}

	private Object as(Object reply) {
		Type type = RequestBuilder.typeArgument(this, Object.class);
		if (!(type instanceof Class) || ((Class<?>) type).isInstance(reply) || !(reply instanceof ApiResponse)) {
			return reply;
		}
		ApiResponse response = (ApiResponse) reply;
		try {
			Class<?> c = (Class<?>) type;
			Object result = c.newInstance();
			c.getField("code").setInt(result, response.status);
			c.getField("msg").set(result, response.msg);
			c.getField("data").set(result, dataText(response));
			return result;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String dataText(ApiResponse response) {
		JsonElement data = GSON.toJsonTree(response).getAsJsonObject().get("data");
		if (data == null || data.isJsonNull()) {
			return null;
		}
		if (!data.isJsonObject()) {
			return data.getAsString();
		}
		JsonObject object = data.getAsJsonObject();
		for (String token : new String[] {"lt_auth", "user_token"}) {
			if (object.has(token) && !object.get(token).isJsonNull()) {
				return object.get(token).getAsString();
			}
		}
		return object.toString();
	}
}

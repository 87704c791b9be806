package com.calrero.swift.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 进程内事件总线。register 的对象里名为 onEvent / onEventMainThread、只有一个参数的 public 方法是订阅方法；
 * post 的事件交给参数类型能接收它的每个订阅方法：onEvent 在 post 的线程上，onEventMainThread 在主线程上。
 */
public class EventBus {

	private static final EventBus DEFAULT = new EventBus();

	private final Map<Object, List<Method>> subscribers = new ConcurrentHashMap<Object, List<Method>>();
	private final List<Object> order = new CopyOnWriteArrayList<Object>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public void register(Object subscriber) {
		if (subscriber == null || subscribers.containsKey(subscriber)) {
			return;
		}
		List<Method> methods = new ArrayList<Method>();
		for (Method m : subscriber.getClass().getMethods()) {
			if ((m.getName().equals("onEvent") || m.getName().equals("onEventMainThread"))
					&& m.getParameterTypes().length == 1) {
				methods.add(m);
			}
		}
		subscribers.put(subscriber, methods);
		order.add(subscriber);
	}

	public void unregister(Object subscriber) {
		if (subscriber != null) {
			subscribers.remove(subscriber);
			order.remove(subscriber);
		}
	}

	public boolean isRegistered(Object subscriber) {
		return subscriber != null && subscribers.containsKey(subscriber);
	}

	public void post(final Object event) {
		if (event == null) {
			return;
		}
		for (final Object subscriber : order) {
			List<Method> methods = subscribers.get(subscriber);
			if (methods == null) {
				continue;
			}
			for (final Method m : methods) {
				if (!m.getParameterTypes()[0].isInstance(event)) {
					continue;
				}
				if (m.getName().equals("onEventMainThread") && Looper.myLooper() != Looper.getMainLooper()) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (subscribers.containsKey(subscriber)) {
								invoke(subscriber, m, event);
							}
						}
					});
				} else {
					invoke(subscriber, m, event);
				}
			}
		}
	}

	private static void invoke(Object subscriber, Method m, Object event) {
		try {
			m.invoke(subscriber, event);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		}
	}
}

/*
 * Keeps a single app-wide stack of activities. Callers push an activity when it starts, and the
 * pop methods remove an activity and finish it if it is not already finishing. The bulk pops match
 * classes exactly, so subclasses of cls are not affected.
 */
package com.rennovex.carpp.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class ActivityUtil {
	private static final ActivityUtil instance = new ActivityUtil();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityUtil() {
	}

	public static ActivityUtil getInstance() {
		return instance;
	}

	/** 入栈 */
	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 出栈, 未结束的 Activity 同时 finish */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 结束栈中该类的所有 Activity */
	public void popActivityClass(Class<?> cls) {
		// Iterates over a copy, because popActivity removes from the stack and that would break
		// iteration over the stack itself.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				popActivity(activity);
			}
		}
	}

	/** 结束栈中属于这些类的所有 Activity */
	public void popActivityClassList(List<Class<?>> classes) {
		for (Class<?> cls : classes) {
			popActivityClass(cls);
		}
	}

	/** 结束除 cls 类以外的所有 Activity; cls 为 null 时全部结束 */
	public void popAllActivityExceptOne(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (cls == null || !activity.getClass().equals(cls)) {
				popActivity(activity);
			}
		}
	}
}

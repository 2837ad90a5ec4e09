package com.dalreren.logic;

import android.content.Context;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;

import java.io.Serializable;
import java.util.Map;

/**
 * 页面操作的基类：参数 param 中 KEY_OBSERVER 对应的对象接收结果与日志
 */
public abstract class DZReadAbstract {
	public static final String KEY_OBSERVER = "observer";

	protected Context context;
	protected Map<String, Object> param;
	protected Action action;
	protected String logTag;
	private Observer observer;

	public DZReadAbstract(Context context, Map param, Action action) {
		this.context = context;
		this.param = param;
		this.action = action;
		this.logTag = getClass().getSimpleName();
		// Only a Serializable value under KEY_OBSERVER is used. Any other value, or a null param,
		// leaves observer null, so results are dropped and logs go only to ErrorLog.
		Object target = param == null ? null : param.get(KEY_OBSERVER);
		if (target instanceof Serializable) {
			observer = new Observer((Serializable) target);
		}
	}

	public abstract void execute();

	protected void addLog(String step, String page, String url) {
		ErrorLog.addLog(logTag, step, page, url);
		if (observer != null) {
			observer.addLog(step, page, url);
		}
	}

	protected void nodifyObservers(MsgResult result) {
		if (observer != null) {
			observer.update(result);
		}
	}
}

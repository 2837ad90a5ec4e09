/*
 * Wraps a Serializable object and calls its addLog, getActionOrdinal and update methods through
 * reflection. Each call searches the instance's own class when the name check matches, and
 * otherwise searches only its direct superclass. Any reflection failure is printed and swallowed,
 * and getAction then falls back to Action.NONE.
 */
package com.dalreren.logic;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Map;

public class Observer {
	private Serializable instance;

	public Observer(Serializable instance) {
		this.instance = instance;
	}

	public void addLog(String step, String page, String url) {
		try {
			Class clazz = instance.getClass();
			if (!"Observer".equals(clazz.getSimpleName())) {
				clazz = clazz.getSuperclass();
			}
			// getDeclaredMethod sees only methods declared on that exact class, not inherited
			// ones, and the parameter types must match exactly.
			clazz.getDeclaredMethod("addLog",
					new Class[] { String.class, String.class, String.class })
					.invoke(instance, step, page, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Action getAction() {
		Action action = Action.NONE;
		try {
			Class clazz = instance.getClass();
			// Compares the fully qualified name, unlike addLog and update, which compare only the
			// simple name.
			if (!"com.tormedex.pay.Observer".equals(clazz.getName())) {
				clazz = clazz.getSuperclass();
			}
			Method method = clazz.getDeclaredMethod("getActionOrdinal");
			Object object = method.invoke(instance);
			// The result is parsed through its string form, so any returned object whose text is
			// an integer works.
			action = Action.getByOrdinal(Integer.parseInt(object.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return action;
	}

	public Serializable getInstance() {
		return instance;
	}

	public void update(MsgResult msgResult) {

		try {
			// An exact class-name match rejects null and also any subclass of MsgResult.
			if (msgResult == null
					|| !msgResult.getClass().getName()
							.equals(MsgResult.class.getName())) {
				return;
			}

			Class clazz = instance.getClass();
			if (!"Observer".equals(clazz.getSimpleName())) {
				clazz = clazz.getSuperclass();
			}
			// A null errType throws here, and the catch below swallows it, so the instance is
			// never updated.
			clazz.getDeclaredMethod("update",
					new Class[] { boolean.class, int.class, Exception.class,
							String.class, String.class, Map.class }).invoke(
					instance,
					new Object[] { msgResult.relult, msgResult.what,
							msgResult.exception, msgResult.errType.getErrCode(),
							msgResult.errType.getErrDes(), msgResult.map });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

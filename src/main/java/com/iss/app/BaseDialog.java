package com.iss.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 对话框基类：创建时依次调用 initView、initData、setListener
 */
public abstract class BaseDialog extends Dialog {
	/**
	 * setProperty 的取值：按内容大小
	 */
	private static final int WRAP = 1;
	/**
	 * setProperty 的取值：占满屏幕
	 */
	private static final int FILL = 2;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are built first so that initData and setListener can use them.
		super.onCreate(savedInstanceState);
		initView();
		initData();
		setListener();
	}

	/**
	 * 设置窗口的宽、高方式（WRAP 或 FILL）
	 */
	public void setProperty(int width, int height) {
		Window window = getWindow();
		if (window != null) {
			// Any value other than FILL (2) gives WRAP_CONTENT, so WRAP is never checked. Does
			// nothing when the dialog has no window.
			window.setLayout(width == FILL ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
					height == FILL ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();
}

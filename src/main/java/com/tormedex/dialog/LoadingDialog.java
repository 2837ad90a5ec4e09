/*
 * Loading dialog whose dark or light background is picked at show time.
 */
package com.tormedex.dialog;

import android.content.Context;

import com.iss.app.BaseDialog;
import com.melroro.R;

/**
 * 加载 等待提示对话框
 * <pre>
 *     可以设置不同背景，有较浅色和较深色
 * </pre>
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_normal);
        setContentView(R.layout.dialog_load);
        setProperty(1, 1);
    }

    @Override
    protected void initData() {
        // The back key can cancel it, which triggers any cancel listener, such as the one
        // AbsLoadActivity sets; touches outside the dialog do not cancel it.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initView() {}

    @Override
    protected void setListener() {}

    @Override
    public void show() {
        // The background is set on every show, so alternating show and showLightBackground
        // switches it each time.
        findViewById(R.id.layout).setBackgroundResource(R.drawable.com_progress_bg);
        super.show();
    }

    public void showLightBackground() {
        findViewById(R.id.layout).setBackgroundResource(R.drawable.com_progress_bg_light);
        super.show();
    }


}

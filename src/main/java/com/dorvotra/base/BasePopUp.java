/*
 * Base for popup windows that track a current instance through the GetInstance and ClearInstance
 * hooks subclasses supply. InitUI, InitData and InitListener forward to the subclass's InitPopup
 * hooks. InitListener also installs a dismiss listener that clears the instance when the window
 * closes. Every show variant ends in the four-argument ShowPopup, which hides the current popup
 * before calling showAtLocation. All of them do nothing while notshowtohide is true.
 */
package com.dorvotra.base;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.dorvotra.interfaces.IActivityInterface;

/**
 * 基础抽象弹出框
 */
public abstract class BasePopUp extends PopupWindow implements IActivityInterface {

    //region 变量/属性
    protected Context ctx;
    protected LayoutInflater inflater;
    protected View popupview;
    protected CustumApplication application = null;
    /**
     * When true, every ShowPopup variant returns without showing anything; it starts as false.
     */
    protected Boolean notshowtohide=false;
    //endregion

    //region 构造函数
    public BasePopUp(Context context) {
        super(context);
        // The cast requires the app's Application class to be CustumApplication, or it throws
        // ClassCastException; ctx, inflater and popupview are not assigned here.
        application = (CustumApplication) (context).getApplicationContext();
    }
    //endregion

    //region 抽象方法
    /**
     * 获取当前弹窗的实例
     */
    public abstract BasePopUp GetInstance();

    /**
     * 清除当前弹窗的实例
     */
    public abstract void ClearInstance();

    /**
     * 关闭当前的弹窗
     */
    public abstract void HideCurrentPopup();

    /**
     * 初始化弹窗的界面
     */
    public abstract void InitPopupUI();

    /**
     * 初始化弹窗的对象
     */
    public abstract void InitPopupData();

    /**
     * 为弹窗初始化事件
     */
    public abstract void InitPopupListener();
    //endregion

    //region 重写抽象方法
    @Override
    public void InitUI() {
        InitPopupUI();
    }

    @Override
    public void InitData() {
        InitPopupData();
    }

    @Override
    public void InitListener() {
        InitPopupListener();
        // This is registered after InitPopupListener runs. PopupWindow keeps only one dismiss
        // listener, so a listener a subclass sets in InitPopupListener would be replaced by this
        // one.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // ClearInstance runs only when an instance is present, so dismissing twice does
                // not clear twice.
                if (BasePopUp.this.GetInstance() != null) {
                    BasePopUp.this.ClearInstance();
                }
            }
        });
    }
    //endregion

    //region 公共方法
    /**
     * 初始化弹窗
     */
    public void Init() {
        // Closes any popup already tracked before a new one is set up; exceptions are swallowed so
        // Init never throws.
        try {
            if (GetInstance() != null) {
                HideCurrentPopup();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示弹窗,默认在屏幕居中显示
     */
    public void ShowPopup(View parent) {
        if(!notshowtohide) {
            ShowPopup(parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 显示弹窗,默认在指定的坐标上显示
     * @param x
     * @param y
     */
    public void ShowPopup(View parent, Integer x, Integer y) {
        if(!notshowtohide) {
            // x and y are offsets applied with Gravity.FILL.
            ShowPopup(parent, Gravity.FILL, x, y);
        }
    }

    /**
     * 显示弹窗
     * @param gravity
     * @param x
     * @param y
     */
    public void ShowPopup(View parent, Integer gravity, Integer x, Integer y) {
        if(!notshowtohide) {
            // The current popup is closed first, then this window is placed at the given gravity
            // and x, y offsets within the parent's window.
            HideCurrentPopup();
            this.showAtLocation(parent, gravity, x, y);
        }
    }

    /**
     * 从底部显示弹窗
     */
    public void ShowPopupFormButtom(View parent) {
        if(!notshowtohide) {
            // BOTTOM | RIGHT with zero offsets anchors the popup at the bottom-right of the
            // parent's window.
            ShowPopup(parent, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        }
    }

    /**
     * 从底部显示弹框
     * @param context
     */
    public void ShowPopupFromButton(Context context) {
        try {
            if(!notshowtohide) {
                // Shows the tracked instance, not necessarily this object, and only when it exists
                // and is not already showing. The context must be an Activity, whose decor view
                // becomes the parent; any other context throws ClassCastException, which is caught
                // and ignored.
                if (this.GetInstance() != null && !this.GetInstance().isShowing()) {
                    this.GetInstance().ShowPopupFormButtom(((Activity) context).getWindow().getDecorView());
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 从中间显示弹框
     * @param context
     */
    public void ShowPopupFromCenter(Context context) {
        try {
            if(!notshowtohide) {
                if (this.GetInstance() != null && !this.GetInstance().isShowing()) {
                    // Same checks as ShowPopupFromButton, but goes through the one-argument
                    // ShowPopup, so the popup is centred.
                    this.GetInstance().ShowPopup(((Activity) context).getWindow().getDecorView());
                }
            }
        } catch (Exception ex) {

        }
    }
    //endregion
}

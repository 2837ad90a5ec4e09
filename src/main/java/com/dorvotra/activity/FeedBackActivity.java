/*
 * Collects a phone number, a QQ number and feedback text, checks them when submit is pressed, and
 * sends them through UserDataService on a background task. At least one contact field and a
 * non-empty feedback text are required; a failing field gets an error icon and a toast. On success
 * a notice popup appears whose submit action finishes the activity, while a null or unsuccessful
 * result shows an error toast. InitData is empty because there is nothing to preload.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melroro.R;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.interfaces.IAlertDialogListener;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.webservice.UserDataService;
import com.umeng.analytics.MobclickAgent;

public class FeedBackActivity extends Activity implements IActivityInterface {

    private EditText et_tel;
    private EditText et_qq;
    private EditText et_feedback;
    private ImageView tel_result;
    private ImageView qq_result;
    private ImageView text_result;
    private Button btn;
    private Context ctx;
    private RelativeLayout header;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        ctx = this;
        CustumApplication app = (CustumApplication) getApplication();
        app.addActivity(this);
        InitUI();
        InitListener();
    }

    /**
     * @Title: InitData
     * @Description: 初始化数据填充
     */
    public void InitData() {
    }

    /**
     * @Title: InitListener
     * @Description: 初始化监听
     */
    public void InitListener() {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read once and made final so the background task captures the values that were
                // submitted.
                final String qq = et_qq.getText().toString();
                final String tel = et_tel.getText().toString();
                final String text = et_feedback.getText().toString();
                // Resource 0 clears the error icons from any earlier attempt before checking
                // again.
                qq_result.setBackgroundResource(0);
                tel_result.setBackgroundResource(0);
                text_result.setBackgroundResource(0);
                // The contact check comes first. For example, qq "" with tel "123" and text ""
                // reaches the text branch, while both contacts empty marks only the contact icons.
                // Only exactly empty strings fail, so whitespace passes.
                if (qq.equalsIgnoreCase("") && tel.equalsIgnoreCase("")) {
                    qq_result.setBackgroundResource(R.drawable.tip_icon_error);
                    tel_result.setBackgroundResource(R.drawable.tip_icon_error);
                    CustomToAst.ShowToast(ctx, "\u624b\u673a\u6216QQ\u5fc5\u987b\u81f3\u5c11\u586b\u5199\u4e00\u4e2a\uff0c\u65b9\u4fbf\u6211\u4eec\u8054\u7cfb\u60a8");
                } else if (text.equalsIgnoreCase("")) {
                    text_result.setBackgroundResource(R.drawable.tip_icon_error);
                    CustomToAst.ShowToast(ctx, "\u9700\u8981\u586b\u5199\u6709\u6548\u7684\u53cd\u9988\u4fe1\u606f");
                } else {
                    AsyncTask task = new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            return UserDataService.UserFeedback(ctx, qq, tel, text);
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            super.onPostExecute(o);
                            // A null result and an unsuccessful result show the same toast.
                            if (o == null) {
                                CustomToAst.ShowToast(ctx, "\u53d1\u9001\u53cd\u9988\u4fe1\u606f\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                            } else {
                                ActionResult result = (ActionResult) o;
                                if (!result.isSuccess()) {
                                    CustomToAst.ShowToast(ctx, "\u53d1\u9001\u53cd\u9988\u4fe1\u606f\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                                } else if (!isFinishing()) {
                                    AlertDialogInfo info = AlertDialogInfo.BuildNoticeAlertDialog("\u63d0\u793a", "\u60a8\u7684\u53cd\u9988\u4fe1\u606f\u5df2\u7ecf\u63d0\u4ea4\uff0c\u975e\u5e38\u611f\u8c22\u60a8\u7684\u53c2\u4e0e\uff0c\u6211\u4eec\u4f1a\u5728\u7b2c\u4e00\u65f6\u95f4\u8fdb\u884c\u5904\u7406\u3002");
                                    info.setDialogListener(new IAlertDialogListener() {
                                        @Override
                                        public void onAlertDialogCancel() {

                                        }

                                        @Override
                                        public void onAlertDialogSubmit() {
                                            finish();
                                        }
                                    });
                                    // Any popup already showing is hidden first. The static
                                    // instance is read right after construction, so the
                                    // constructor must leave it set.
                                    AlertDialogPopUp.HidePopup();
                                    new AlertDialogPopUp(ctx, info);
                                    AlertDialogPopUp.instance.ShowPopupFormButtom(getWindow().getDecorView());
                                }
                            }

                        }
                    };
                    task.execute();
                }
            }
        });
        // Tapping the header closes the screen without submitting.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * @Title: InitUI
     * @Description: 初始化界面引用对象
     */
    public void InitUI() {
        header = (RelativeLayout) findViewById(R.id.header);
        et_tel = (EditText) findViewById(R.id.feedback_tel);
        et_qq = (EditText) findViewById(R.id.feedback_qq);
        et_feedback = (EditText) findViewById(R.id.feedback_text);
        tel_result = (ImageView) findViewById(R.id.feedback_tel_result);
        qq_result = (ImageView) findViewById(R.id.feedback_qq_result);
        text_result = (ImageView) findViewById(R.id.feedback_text_result);
        btn = (Button) findViewById(R.id.submit);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume for analytics session tracking.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}

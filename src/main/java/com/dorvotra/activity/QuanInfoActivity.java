/*
 * Shows the details of one voucher whose id arrives as the "quanid" string extra. onCreate parses
 * the id; if it is missing or not positive, the activity shows a toast and finishes, and otherwise
 * it binds views and listeners. On first window focus, InitData inflates the detail layout into
 * the scroll view, binds the views again and loads the record on a worker thread. That thread
 * stores the record in dataitem and posts 20000001, so HandlePageData fills the views on the main
 * thread. The pay button passes the record's action to CommandHelper, and the change button runs
 * activation in an AsyncTask and shows the outcome in a dialog.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.entity.QuanInfo;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.popup.LoadingPopUp;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.webservice.UserDataService;
import com.dorvotra.widget.progress.ArcProgress;
import com.dorvotra.widget.pullrefresh.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

public class QuanInfoActivity extends Activity implements IActivityInterface {

	private Context ctx;
	// 组件
	private RelativeLayout header;
	private ImageView flag;
	private ImageView top;

	public TextView quantype;
	public TextView quanmoney;
	public TextView quanunit;
	public TextView quaninfoleft;
	public TextView quantime;
	public TextView quanintro;
	public TextView quancondition;

	private TextView btn_pay;
	private TextView btn_change;

	// 展示进度的部分
	private LinearLayout progresslayout;
	private ArcProgress progress;
	private TextView progress_text;

	// 其余
	private Boolean isload = true;
	private LayoutInflater inflater = null;
	private CustumApplication application = null;
	private CommandHelper helper = null;

	private Boolean ispulldownrefresh = false;
	private PullToRefreshScrollView scrollview = null;

	/**
	 * Written by the loader thread in InitData and read on the main thread once message 20000001
	 * arrives; it stays null before that or when the service returns nothing.
	 */
	private QuanInfo dataitem = null;

	// 书币券ID
	private Integer quanid = 0;

	/**
	 * Created while the activity is being constructed, so it runs on the main thread; both the
	 * loader thread and the CommandHelper built in onCreate are given this handler.
	 */
	private Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 数据加载完成
			case 20000001:
				if (ispulldownrefresh) {
					scrollview.onPullDownRefreshComplete();
				}
				// HandlePageData depends on the fields that InitData bound again after inflating
				// the detail layout.
				HandlePageData();
				scrollview.setLastUpdateTime();
				LoadingPopUp.HidePopup();
				break;
			case 10000206:
				// The 10000206 message carries its text in obj, and only non-empty text is shown
				// as a toast.
				String describle = msg.obj.toString();
				if (describle != null && !describle.equalsIgnoreCase("")) {
					CustomToAst.ShowToast(ctx, describle);
				}
				break;
			default:
				break;
			}
		}
	};

	private void HandlePageData() {
		// A null record means the fetch produced nothing, so the page closes with a network
		// message instead of showing empty views.
		if (dataitem == null) {
			CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
			finish();
		} else {
			// 填充数据源
			if (dataitem.getQuanAction() == null) {
				btn_pay.setVisibility(View.GONE);
			} else {
				btn_pay.setText(dataitem.getQuanAction().getRecomText());
			}
			// The same color string tints the top band and the type, money and unit texts.
			top.setBackgroundColor(Color.parseColor(dataitem.getQuanColor()));

			// 设定书币券的一些内容信息
			quantype.setText(dataitem.getQuanType());
			quantype.setTextColor(Color.parseColor(dataitem.getQuanColor()));

			quanmoney.setText(String.valueOf(dataitem.getQuanMoney()));
			quanmoney.setTextColor(Color.parseColor(dataitem.getQuanColor()));

			quanunit.setText(dataitem.getQuanUnit());
			quanunit.setTextColor(Color.parseColor(dataitem.getQuanColor()));

			quaninfoleft.setText("");

			quantime.setText(dataitem.getQuanTime());

			quanintro.setText(dataitem.getQuanIntro());
			quancondition.setText(dataitem.getQuanCondition());

			// The flag is hidden first, so a status other than 1, 99 or 100 shows no badge; for
			// example, status 99 shows quan_outdate and status 1 shows quan_used.
			flag.setVisibility(View.GONE);
			switch (dataitem.getQuanStatus()) {
			case 1:
				flag.setBackgroundResource(R.drawable.quan_used);
				flag.setVisibility(View.VISIBLE);
				break;
			case 99:
				flag.setBackgroundResource(R.drawable.quan_outdate);
				flag.setVisibility(View.VISIBLE);
				break;
			case 100:
				flag.setBackgroundResource(R.drawable.quan_neardate);
				flag.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

			// 使用说明
			TextView announce_title = (TextView) findViewById(R.id.announce_title);
			TextView announce_text = (TextView) findViewById(R.id.announce_text);
			announce_title.setText("书币券使用说明");

			// The announcement text is replaced only when the description is non-empty, and it is
			// rendered as HTML.
			if (!dataitem.getQuanDescription().equalsIgnoreCase("")) {
				announce_text.setText(Html.fromHtml(dataitem.getQuanDescription()));
			}

			// The progress block stays hidden unless the record asks for it.
			progresslayout.setVisibility(View.GONE);
			if (dataitem.isShowProgress()) {
				progresslayout.setVisibility(View.VISIBLE);
				progress.setProgress(dataitem.getProgress());
				progress_text.setText(dataitem.getProgressText());
			}
		}
	}

	@Override
	public void InitData() {
		// 启动载入
		new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
		// The freshly inflated detail layout replaces whatever the scroll view held before.
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.part_quan_quaninfo, null);
		scrollview.getRefreshableView().removeAllViews();
		scrollview.getRefreshableView().addView(layout);
		// Only pull-down applies here, since the page shows a single record.
		scrollview.setPullLoadEnabled(false);

		// Binds again now that the detail layout is in the hierarchy, so the view fields refer to
		// the instances being shown.
		InitUI();

		new Thread(new Runnable() {
			public void run() {
				QuanInfo tag = UserDataService.GetUserShuBiQuanInfo(ctx, quanid);
				dataitem = tag;
				// The completion message is posted whether or not a record came back;
				// HandlePageData handles the null case.
				callback.sendEmptyMessage(20000001);
			}
		}).start();

	}

	@Override
	public void InitListener() {
		// 返回的监听
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until a record has loaded and that record carries an action.
				if (dataitem != null && dataitem.getQuanAction() != null) {
					helper.HandleOp(dataitem.getQuanAction());
				}
			}
		});

		btn_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks activation until a record with a positive id has loaded.
				if (dataitem == null || dataitem.getQuanID() <= 0) {
					CustomToAst.ShowToast(ctx, "书币券信息尚未获取或者错误，请稍后再试");
				} else {
					new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);

					new AsyncTask<Object, Object, ActionResult>() {
						@Override
						protected ActionResult doInBackground(Object... params) {
							// The activation request runs off the main thread and uses the id from
							// the loaded record, not the intent extra.
							ActionResult ret = UserDataService.GetUserShuBiQuanActiveResult(ctx, dataitem.getQuanID());
							return ret;
						}

						@Override
						protected void onPostExecute(ActionResult ret) {
							super.onPostExecute(ret);
							LoadingPopUp.HidePopup();
							// The dialog icon defaults to Error and becomes Success only for a
							// non-null result that reports success.
							AlertDialogInfo.AlertDialogPicTypeEnum picenum = AlertDialogInfo.AlertDialogPicTypeEnum.Error;
							if (ret != null && ret.isSuccess()) {
								picenum = AlertDialogInfo.AlertDialogPicTypeEnum.Success;
							}

							// A null result is swapped for one with a generic message, so the
							// dialog always has text.
							if (ret == null) {
								ret = new ActionResult();
								ret.setErrorMsg("出现错误，请稍后再试。");
							}

							AlertDialogPopUp alert = new AlertDialogPopUp(ctx, AlertDialogInfo.BuildNoticeAlertDialog(picenum, "书币券激活结果", ret.getErrorMsg()));
							alert.ShowPopupFromButton(ctx);

						}

					}.execute();
				}
			}
		});
	}

	@Override
	public void InitUI() {

		header = (RelativeLayout) findViewById(R.id.header);
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);

		btn_pay = (TextView) findViewById(R.id.quaninfo_btn_pay);
		btn_change = (TextView) findViewById(R.id.quaninfo_btn_change);

		flag = (ImageView) findViewById(R.id.quanitem_flag);
		top = (ImageView) findViewById(R.id.quanitem_top);

		quantype = (TextView) findViewById(R.id.quanitem_quan_name);
		quanmoney = (TextView) findViewById(R.id.quanitem_quan_num);
		quanunit = (TextView) findViewById(R.id.quanitem_quan_unit);
		quaninfoleft = (TextView) findViewById(R.id.quanitem_info_left);

		quantime = (TextView) findViewById(R.id.quanitem_info_right);
		quanintro = (TextView) findViewById(R.id.quanitem_main_mid_text1);
		quancondition = (TextView) findViewById(R.id.quanitem_main_mid_text2);

		progresslayout = (LinearLayout) findViewById(R.id.quaninfo_progress);
		progress = (ArcProgress) findViewById(R.id.quaninfo_progress_num);
		progress_text = (TextView) findViewById(R.id.quaninfo_progress_text);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quaninfo);

		ctx = this;

		// 获取quan参数
		if (getIntent() != null && getIntent().hasExtra("quanid")) {
			// The id is passed as a string and parsed here, so a non-numeric extra makes parseInt
			// throw.
			quanid = Integer.parseInt(getIntent().getStringExtra("quanid"));
		}

		// The default of 0 also covers a missing extra, so both cases take the finish path.
		if (quanid <= 0) {
			CustomToAst.ShowToast(ctx, "书币券参数缺失，无法打开,请稍后再试");
			finish();
		} else {
			helper = new CommandHelper(ctx, null, callback);
			inflater = this.getLayoutInflater();

			InitUI();
			InitListener();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Each resume logs the page with the voucher id.
		LeDuUtil.ReportActivityLog(ctx, "quaninfo", quanid.toString());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// isload makes the load happen once, on the first focus, and not each time focus comes
			// back after a popup or dialog.
			if (isload) {
				isload = false;
				InitData();
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}
}

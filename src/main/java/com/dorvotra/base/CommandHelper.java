/*
 * Turns app-level requests such as opening books, downloads, payment, dialogs, web pages and tab
 * switches into Android activity starts, popups, broadcasts and service bindings. Every call works
 * through the same Context, popup anchor view and Handler given to the constructor, plus the
 * shared CustumApplication state. Many entry points first run a login check, which opens the login
 * screen and returns false when no usable user is present. HandleOp is the central dispatcher: it
 * maps an operation string and its "&"-joined parameters to one of the other methods.
 * AlertNoticeDialog and the "topopup" operation build dialogs whose submit action feeds back into
 * the Handler or into HandleOp.
 */
package com.dorvotra.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;

import com.melroro.R;
import com.dorvotra.activity.AboutUsActivity;
import com.dorvotra.activity.AppSettingActivity;
import com.dorvotra.activity.AwardActivity;
import com.dorvotra.activity.BookDownloadBuyActivity;
import com.dorvotra.activity.BookPageActivity;
import com.dorvotra.activity.BookTabListActivity;
import com.dorvotra.activity.ChapterListBookMarkActivity;
import com.dorvotra.activity.CommonPageActivity;
import com.dorvotra.activity.DiscoverWebActivity;
import com.dorvotra.activity.DownGiftActivity;
import com.dorvotra.activity.DownManageActivity;
import com.dorvotra.activity.ExitActivity;
import com.dorvotra.activity.FeedBackActivity;
import com.dorvotra.activity.FreeMoneyActivity;
import com.dorvotra.activity.LuckActivity;
import com.dorvotra.activity.QuanActivity;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.entity.AppNotification;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.entity.Chapter;
import com.dorvotra.entity.DownInfo;
import com.dorvotra.entity.WebUrlPara;
import com.dorvotra.interfaces.IAlertDialogListener;
import com.dorvotra.pay.PayActivity;
import com.dorvotra.pay.PayUtility;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.popup.BookBuyPopUp;
import com.dorvotra.popup.BookCommentPopUp;
import com.dorvotra.popup.ChapterBuyPopUp;
import com.dorvotra.popup.PushCPPopUp;
import com.dorvotra.popup.SBBInPopUp;
import com.dorvotra.popup.SBBOutPopUp;
import com.dorvotra.read.ReadActivity;
import com.dorvotra.service.BookDataCacheService;
import com.dorvotra.service.DownService;
import com.dorvotra.user.UserLoginActivity;
import com.dorvotra.user.UserSMSActivity;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.NetStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state of its own beyond the wake lock, so an instance is a thin adapter over the
 * Context, Handler and application object it was built with.
 */
public class CommandHelper {

	/**
	 * Set and acquired only in UserDownloadBook; the PowerManager is looked up through ctx cast to
	 * Activity.
	 */
	private PowerManager pManager;
	/**
	 * Screen-bright wake lock tagged "LeDuReader", created anew on each UserDownloadBook call,
	 * replacing the previous reference.
	 */
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Used as a plain Context for most calls, but UserDownloadBook and the "openscchapterlist"
	 * operation cast it to Activity, so those paths need an Activity here.
	 */
	private Context ctx;
	private Handler handler;

	/**
	 * Taken from getApplicationContext and cast in the constructor; it holds the user info, the
	 * pending post-login action, the bookshelf refresh flag and the book to open.
	 */
	private CustumApplication application = null;

	/**
	 * Anchor view for the chapter and book purchase popups shown in ShowBuyPop.
	 */
	private View poprootview;

	public CommandHelper(Context ctx, View poprootview, Handler handler) {
		this.ctx = ctx;
		this.poprootview = poprootview;
		this.handler = handler;
		application = (CustumApplication) this.ctx.getApplicationContext();
	}

	/**
	 * Treats a missing user or a user ID of "0" (case-insensitive) as logged out, opens the login
	 * screen and returns false; unlike CheckLoginToDo it records no pending action and accepts an
	 * empty ID.
	 */
	private Boolean CheckLogin() {
		Boolean ret = true;
		if (application.GetUserInfo(ctx) == null
				|| application.GetUserInfo(ctx).getUserID()
						.equalsIgnoreCase("0")) {
			ret = false;
			Intent intent = new Intent(ctx, UserLoginActivity.class);
			ctx.startActivity(intent);
		}

		return ret;
	}

	/**
	 * 检查当前用户是否登陆
	 */
	private Boolean CheckLoginToDo(String todo, Context context) {
		Boolean ret = true;
		if (application.GetUserInfo(ctx) == null) {
			application.setLogintodo(todo);
			application.setLogintodoctx(context);
			ret = false;
			Intent intent = new Intent(ctx, UserLoginActivity.class);
			ctx.startActivity(intent);
		} else if (application.GetUserInfo(ctx).getUserID()
				.equalsIgnoreCase("0")
				|| application.GetUserInfo(ctx).getUserID()
						.equalsIgnoreCase("")) {
			application.setLogintodo(todo);
			application.setLogintodoctx(context);
			ret = false;
			Intent intent = new Intent(ctx, UserLoginActivity.class);
			ctx.startActivity(intent);
		} else {
			application.setLogintodo("");
			application.setLogintodoctx(null);
		}

		return ret;
	}

	/**
	 * Shared end of the book download flows: warns when offline, holds the screen bright, makes
	 * sure the book is stored locally and opens the chapter purchase page; the offline toast does
	 * not end the method.
	 */
	private void UserDownloadBook(BookInfo bookInfo, Boolean hideopenbook) {
		if (!NetStatus.isNetworkAvailable(ctx)) {
			CustomToAst.ShowToast(ctx, "当前网络未连接，无法下载，请稍后再试");
		}

		try {
			// The cast to Activity and the wake lock calls sit in one try block, so a non-Activity
			// context only prints a stack trace and the download page still opens.
			pManager = (PowerManager) ((Activity) ctx)
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					"LeDuReader");
			mWakeLock.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}

		BookInfo book = BookInfo.GetBookInfoByBookID(ctx, bookInfo.getBookID());

		// Only a book unknown to local storage is written here, through UpdateElement on the
		// passed object.
		if (book == null)
			bookInfo.UpdateElement(ctx);

		// 进入购买章节页面
		Intent downintent = new Intent(ctx, BookDownloadBuyActivity.class);
		downintent.putExtra("BookID", bookInfo.getBookID());
		downintent.putExtra("HideOpenBook", hideopenbook);
		ctx.startActivity(downintent);
	}

	/**
	 * Expects a map with keys type, title, content, action, actionpara and btntext; the size check
	 * is a quick reject and the key checks demand all six, so a five-key map without btntext
	 * passes the first test and returns at the second.
	 */
	public void AlertNoticeDialog(Map<String, String> inputparas) {
		// 检查参数
		if (inputparas == null || inputparas.size() < 5)
			return;

		if (!inputparas.containsKey("type") || !inputparas.containsKey("title")
				|| !inputparas.containsKey("content")
				|| !inputparas.containsKey("action")
				|| !inputparas.containsKey("actionpara")
				|| !inputparas.containsKey("btntext"))
			return;

		String title = inputparas.get("title");
		String content = inputparas.get("content");
		String type = inputparas.get("type");
		String btntext = inputparas.get("btntext");
		final String action = inputparas.get("action");
		final String actionpara = inputparas.get("actionpara");

		// Error is the default, so an unrecognized type such as "warn" keeps the error picture;
		// "confirm" shares the question picture and also picks the confirm builder below.
		AlertDialogInfo.AlertDialogPicTypeEnum piclevel = AlertDialogInfo.AlertDialogPicTypeEnum.Error;

		if (type.equalsIgnoreCase("notice"))
			piclevel = AlertDialogInfo.AlertDialogPicTypeEnum.Notice;
		else if (type.equalsIgnoreCase("question")
				|| type.equalsIgnoreCase("confirm"))
			piclevel = AlertDialogInfo.AlertDialogPicTypeEnum.Question;
		else if (type.equalsIgnoreCase("success"))
			piclevel = AlertDialogInfo.AlertDialogPicTypeEnum.Success;
		else if (type.equalsIgnoreCase("error"))
			piclevel = AlertDialogInfo.AlertDialogPicTypeEnum.Error;

		String[] btntexts = null;
		// btntext is a comma list: "Go,Later" yields two labels; an empty value falls back to the
		// built-in acknowledge and cancel pair.
		if (!btntext.equalsIgnoreCase("")) {
			btntexts = btntext.split(",");
		} else {
			btntexts = new String[] { "好，我知道了", "取消" };
		}

		// An empty action shows a plain notice with no listener, so the buttons carry no
		// follow-up.
		if (action.equalsIgnoreCase("")) {
			new AlertDialogPopUp(ctx, AlertDialogInfo.BuildNoticeAlertDialog(
					piclevel, title, content).setBTNText(btntexts))
					.ShowPopupFromButton(ctx);
		} else {
			AlertDialogInfo alertdialog = null;

			if (type.equalsIgnoreCase("confirm"))
				alertdialog = AlertDialogInfo.BuildConfirmAlertDialog(title,
						content);
			else
				alertdialog = AlertDialogInfo.BuildNoticeAlertDialog(piclevel,
						title, content);

			if (alertdialog != null) {
				new AlertDialogPopUp(ctx, alertdialog.setBTNText(btntexts)
						.setDialogListener(new IAlertDialogListener() {
							@Override
							public void onAlertDialogSubmit() {
								// 如果是刷新行为
								if (action.equalsIgnoreCase("refresh")) {
									handler.sendEmptyMessage(10000613);
								} else if (action.equalsIgnoreCase("close")) {
									handler.sendEmptyMessage(10000616);
								} else { //调用对应的方法
									Message msg = new Message();
									msg.what = 10000622;
									BookShelfTopRecom content = new BookShelfTopRecom();
									content.setRecomOp(action);
									content.setOpPara(actionpara);
									msg.obj = content;
									handler.sendMessage(msg);
								}
							}

							@Override
							public void onAlertDialogCancel() {
							}
						})).ShowPopupFromButton(ctx);
			}
		}
	}

	/**
	 * 唤起书籍点评
	 */
	public void BookComment(String bookid, String bookname) {
		// Same as the three-argument form with an empty commentto.
		BookComment(bookid, bookname, "");
	}

	public void BookComment(String bookid, String bookname, String commentto) {

		// The popup gets the Handler so its results can reach the owner of this helper.
		if (CheckLogin()) {
			new BookCommentPopUp(ctx, bookid, bookname, commentto, handler)
					.ShowPopupFromButton(ctx);
		}

	}

	/**
	 * 调用书籍点评
	 */
	public void BookComment(HashMap<String, String> para) {

		// bookid and bookname must be present and non-empty; commentto is optional and defaults to
		// "".
		if (para == null || para.size() < 2)
			return;

		if (!para.containsKey("bookid") || !para.containsKey("bookname"))
			return;

		String bookid = para.get("bookid");
		String bookname = para.get("bookname");

		if (bookid.equalsIgnoreCase("") || bookname.equalsIgnoreCase(""))
			return;

		BookComment(bookid, bookname,
				para.containsKey("commentto") ? para.get("commentto") : "");

	}

	/**
	 * Finds or creates the local record before downloading; a new record is saved, then read back
	 * so later steps use the stored copy, and a failed read-back shows an error toast and stops.
	 */
	public void BookDownload(String bookid, String bookname, String bookpic) {
		if (CheckLogin()) {
			BookInfo bi = BookInfo.GetBookInfoByBookID(ctx, bookid);

			if (bi == null) {
				bi = new BookInfo();
				bi.setBookID(bookid);
				bi.setBookImg(bookpic);
				bi.setBookTitle(bookname);
				// Type 2 is the value ShowBookDownload treats as downloadable, while 3 and 4 there
				// mean downloading and downloaded.
				bi.setBookType(2);
				bi.SaveToDB(ctx);

				bi = BookInfo.GetBookInfoByBookID(ctx, bookid);
				if (bi == null) {
					CustomToAst.ShowToast(ctx, "保存书籍数据出错，无法继续操作，请稍后重试");
					return;
				}
			}

			// Marks the bookshelf for refresh because a record may have been added.
			application.setBookshelfneedrefresh(true);

			UserDownloadBook(bi, false);
		}

	}

	public void BookDownload(HashMap<String, String> para) {
		// All three keys must exist, but only bookid and bookname are checked for emptiness, so
		// bookimg may be "".
		if (para == null || para.size() < 3)
			return;
		if (!para.containsKey("bookid") || !para.containsKey("bookname")
				|| !para.containsKey("bookimg")) {
			return;
		}

		String bookid = para.get("bookid");
		String bookname = para.get("bookname");
		String bookpic = para.get("bookimg");

		if (bookid.equalsIgnoreCase("") || bookname.equalsIgnoreCase(""))
			return;

		BookDownload(bookid, bookname, bookpic);
	}

	/**
	 * Stores the item, then binds to DownService through the application context; the task reaches
	 * the service only later in downloadConnection.onServiceConnected, so the download manager
	 * page may open before the task is queued.
	 */
	public void Download(DownInfo downInfo, Boolean showdownmanage) {
		// 加入到下载队列中
		downInfo.UpdateElement(ctx);

		Intent downloadintent = new Intent(ctx, DownService.class);
		ctx.getApplicationContext().bindService(downloadintent,
				new downloadConnection(downInfo), Context.BIND_AUTO_CREATE);

		// 跳转到下载管理页面
		if (showdownmanage)
			ShowDownload();
	}

	/**
	 * Opens the award screen with the award number when the user has award credit, then clears the
	 * award info whenever a user exists, so each award info object leads to at most one award
	 * screen.
	 */
	public void HandleAward() {
		if (application.GetUserInfo(ctx) != null) {
			if (application.GetUserInfo(ctx).getUserAwardInfo() != null
					&& application.GetUserInfo(ctx).getUserAwardInfo().getHasAwardCredit()) {
				Intent intent = new Intent(ctx, AwardActivity.class);
				intent.putExtra("Award", application.GetUserInfo(ctx).getUserAwardInfo()
						.getAwardNumber());
				ctx.startActivity(intent);
			}

			application.GetUserInfo(ctx).setUserAwardInfo(null);
		}
	}

	/**
	 * Returns on null content and ignores unknown operations; operation names are matched
	 * case-insensitively.
	 */
	public void HandleOp(BookShelfTopRecom content) {
		if (content == null)
			return;

		// para starts empty and is filled only for a non-empty OpPara, so branches reading it get
		// their defaults when no parameters came.
		HashMap<String, String> para = new HashMap<String, String>();
		if (content.getOpPara() != null
				&& !content.getOpPara().equalsIgnoreCase("")) {
			para = LeDuUtil.GetPara(content.getOpPara(), "&");
		}

		// The raw OpPara string is passed through unparsed as the payment parameters.
		if (content.getRecomOp().equalsIgnoreCase("topay")) {

			ShowUserPay("", content.getOpPara());

		} else if (content.getRecomOp().equalsIgnoreCase("openbookstore")) {
			// Tabs are selected by broadcast: store 1, shelf 2, discover 3, user center 4.
			SetTabIndex(1);
		} else if (content.getRecomOp().equalsIgnoreCase("openbookshelf")) {

			SetTabIndex(2);
		} else if (content.getRecomOp().equalsIgnoreCase("opendiscover")) {
			SetTabIndex(3);

		} else if (content.getRecomOp().equalsIgnoreCase("openusercenter")) {
			SetTabIndex(4);

		} else if (content.getRecomOp().equalsIgnoreCase("toluck")) {

			// lucktype defaults to 3; "lucktype=0" also ends as 3, because ShowLuck replaces
			// values of zero or less.
			int luckindex = LeDuUtil.GetParaValue(para, "lucktype", 3);
			ShowLuck(luckindex);

		} else if (content.getRecomOp().equalsIgnoreCase("openweb")) {
			// Both "openweb" and "toapp" treat the whole OpPara as the URL.
			OpenBlankWeb(content.getOpPara());
		} else if (content.getRecomOp().equalsIgnoreCase("toapp")) {
			OpenBlankWeb(content.getOpPara());
		} else if (content.getRecomOp().equalsIgnoreCase("toshubibao")) {
			OpenShuBiBao();
		} else if (content.getRecomOp().equalsIgnoreCase("totequan")) {
			OpenTeQuan();
		} else if (content.getRecomOp().equalsIgnoreCase("openbook")) {
			Intent intent = new Intent(ctx, BookPageActivity.class);
			// Here OpPara is a bare book ID: "123" becomes "booktype=2&bookid=123".
			intent.putExtra("oppara", "booktype=2&bookid=" + content.getOpPara());
			ctx.startActivity(intent);
		} else if (content.getRecomOp().equalsIgnoreCase("openuserweb")) {
			// Requires login, then builds the user URL with op set to OpPara through GetJumpUrl
			// and opens it in the web page.
			if (CheckLogin()) {
				HashMap<String, String> ps = new HashMap<>();
				ps.put("op", content.getOpPara());
				OpenBlankWeb(LeDuUtil.GetJumpUrl(ctx, application.GetUserUrl(),
						ps));
			}
		} else if (content.getRecomOp().equalsIgnoreCase("commonpage")) {

			Intent intent = new Intent(ctx, CommonPageActivity.class);
			intent.putExtra("oppara", content.getOpPara());
			ctx.startActivity(intent);

		} else if (content.getRecomOp().equalsIgnoreCase("bookpage")) {

			Intent intent = new Intent(ctx, BookPageActivity.class);
			intent.putExtra("oppara", content.getOpPara());
			ctx.startActivity(intent);

		} else if (content.getRecomOp().equalsIgnoreCase("booktablist")) {

			Intent intent = new Intent(ctx, BookTabListActivity.class);
			intent.putExtra("oppara", content.getOpPara());
			ctx.startActivity(intent);

		} else if (content.getRecomOp().equalsIgnoreCase("openscchapterlist")) {
			// 书城-打开目录
			HashMap<String, String> openpara = LeDuUtil.GetPara(
					content.getOpPara(), "&");
			// A missing or empty bookid only shows a toast; otherwise the chapter list opens for a
			// result with request code 10000072, which needs ctx to be an Activity.
			String bookid = LeDuUtil.GetParaValue(openpara, "bookid", "");

			if (bookid.equalsIgnoreCase("")) {
				CustomToAst.ShowToast(ctx, "打开目录参数错误，请稍后再试");
			} else {
				Intent intent = new Intent(ctx, ChapterListBookMarkActivity.class);
				intent.putExtra("BookID", bookid);
				((Activity) ctx).startActivityForResult(intent,
						10000072);
			}
		} else if (content.getRecomOp().equalsIgnoreCase("feedback")) {

			ShowFeedBack();
		} else if (content.getRecomOp().equalsIgnoreCase("appabout")) {

			ShowAppAbout();
		} else if (content.getRecomOp().equalsIgnoreCase("bindphone")) {

			ShowBindPhone();

		} else if (content.getRecomOp().equalsIgnoreCase("directpay")) {
			// 直接支付
			ShowDirectPay(content.getOpPara());

		} else if (content.getRecomOp().equalsIgnoreCase("downgift")) {
			ShowDownGift();
		} else if (content.getRecomOp().equalsIgnoreCase("pushcp")) {
			ShowPushCP();
		} else if (content.getRecomOp().equalsIgnoreCase("togamecenter")) {
			ShowGameCenter();

		} else if (content.getRecomOp().equalsIgnoreCase("tousercommonpay")) {

			ShowUserCommonPay("");
		} else if (content.getRecomOp().equalsIgnoreCase("toshubiquan")) {
			Intent intent = new Intent(ctx, QuanActivity.class);
			ctx.startActivity(intent);
		} else if (content.getRecomOp().equalsIgnoreCase("notify")) {
			// 如果是通知事件
			if (content.getOpPara() != null
					&& !content.getOpPara().equalsIgnoreCase("")) {
				// The non-empty OpPara is handed unchanged to AppNotification.
				AppNotification.HandleNotification(ctx, content.getOpPara());
			}
		} else if (content.getRecomOp().equalsIgnoreCase("topushapp")) {
			// 如果是CP推荐应用下载
			if (content.getOpPara() != null
					&& !content.getOpPara().equalsIgnoreCase("")) {
				// Only url is required; name and pushid default to "", downtype to "0", and the
				// download starts without opening the download manager.
				String Name = LeDuUtil.GetParaValue(para, "name", "");
				String url = LeDuUtil.GetParaValue(para, "url", "");
				String pushid = LeDuUtil.GetParaValue(para, "pushid", "");
				String downType = LeDuUtil.GetParaValue(para, "downtype", "0");

				if (!url.equalsIgnoreCase("")) {
					PushCPDown(Name, pushid, url, downType);
				}

			}
		} else if (content.getRecomOp().equalsIgnoreCase("topopup")) {
			// 如果是消息弹框
			try {
				// Needs an image or an info text plus a non-empty recom string; recom is parsed
				// into its own BookShelfTopRecom that runs when the dialog is submitted.
				if (content.getOpPara() != null
						&& !content.getOpPara().equalsIgnoreCase("")) {
					// 获取参数
					String image = LeDuUtil.GetParaValue(para, "image", "");
					String info = LeDuUtil.GetParaValue(para, "info", "");
					String title = LeDuUtil.GetParaValue(para, "title", "新消息");
					String recomstring = LeDuUtil
							.GetParaValue(para, "recom", "");

					if ((image.equalsIgnoreCase("") && info
							.equalsIgnoreCase(""))
							|| recomstring.equalsIgnoreCase(""))
						return;

					final BookShelfTopRecom recom = new BookShelfTopRecom();
					recom.LoadElement(recomstring);

					AlertDialogInfo alertdialog = null;

					// An image wins over info; an info dialog labels its first button with the
					// nested operation's text.
					if (!image.equalsIgnoreCase("")) {
						alertdialog = AlertDialogInfo.BuildImageAlertDialog(
								title, image);
					} else if (!info.equalsIgnoreCase("")) {
						alertdialog = AlertDialogInfo.BuildConfirmAlertDialog(
								title, info).setBTNText(
								new String[] { recom.getRecomText(), "取消" });
					}

					if (alertdialog != null) {
						alertdialog.setDialogListener(
								new IAlertDialogListener() {
									@Override
									public void onAlertDialogSubmit() {
										// Re-enters HandleOp with the nested operation, so a popup
										// may lead to any other operation, including another
										// popup.
										HandleOp(recom);
									}

									@Override
									public void onAlertDialogCancel() {
									}

								});
						// Any exception while building or showing the popup is swallowed, so a bad
						// parameter string just shows nothing.
						new AlertDialogPopUp(ctx, alertdialog).ShowPopupFromButton(ctx);
					}
				}
			} catch (Exception ex) {
			}
		}

	}

	/**
	 * Opens the login screen unconditionally, without a login check or pending action.
	 */
	public void Login() {
		Intent intent = new Intent(ctx, UserLoginActivity.class);
		ctx.startActivity(intent);
	}

	/**
	 * 打开包月
	 */
	public void OpenBaoYue() {
		// Login-gated; asks for the user URL with op=baoyue, the same pattern as OpenShuBiBao and
		// OpenTeQuan.
		if (CheckLogin()) {
			HashMap<String, String> para = new HashMap<>();
			para.put("op", "baoyue");
			OpenBlankWeb(LeDuUtil
					.GetJumpUrl(ctx, application.GetUserUrl(), para));
		}
	}

	/**
	 * 打开页面
	 */
	public void OpenBlankWeb(String url) {
		// The URL travels inside a WebUrlPara extra named "para" rather than as a plain string.
		Intent intent = new Intent(ctx, DiscoverWebActivity.class);

		WebUrlPara para = new WebUrlPara();
		para.setUrl(url);
		intent.putExtra("para", para);
		ctx.startActivity(intent);
	}

	/**
	 * 打开书籍
	 */
	public void OpenBook(BookInfo book) {
		// Save errors are ignored, and the book is handed to the reader through the application
		// object rather than as an intent extra.
		try {
			book.SaveToDB(ctx);
		} catch (Exception e) {

		}

		application.setBookshelfneedrefresh(true);

		Intent intent = new Intent(ctx, ReadActivity.class);
		application.setToopenbookinfo(book);
		ctx.startActivity(intent);
	}

	/**
	 * 打开书籍
	 */
	public void OpenBook(String bookType, String bookid, String name,
			String img, String lastchapterid) {
		// An empty bookType becomes "2"; a non-numeric type throws NumberFormatException from
		// parseInt when a new record is created.
		if (CheckLogin()) {

			if (bookType.equalsIgnoreCase(""))
				bookType = "2";

			BookInfo bi = BookInfo.GetBookInfoByBookID(ctx, bookid);

			if (bi == null) {
				bi = new BookInfo();
				bi.setBookID(bookid);
				bi.setBookImg(img);
				bi.setBookTitle(name);
				// A new record skips an empty chapter ID, while an existing record below is
				// updated for any value other than "0", including "".
				if (!lastchapterid.equalsIgnoreCase("")) {
					bi.setLastReadChapterID(lastchapterid);
				}

				bi.setBookType(Integer.parseInt(bookType));

				bi.SaveToDB(ctx);

				bi = BookInfo.GetBookInfoByBookID(ctx, bookid);
				if (bi == null) {
					CustomToAst.ShowToast(ctx, "保存书籍数据出错，无法继续操作，请稍后重试");
					return;
				}
			} else {
				// 更新最后阅读章节
				if (!lastchapterid.equalsIgnoreCase("0")) {
					bi.setLastReadChapterID(lastchapterid);
					bi.UpdateElement(ctx);
				}
			}

			application.setBookshelfneedrefresh(true);

			Intent intent = new Intent(ctx, ReadActivity.class);
			application.setToopenbookinfo(bi);
			ctx.startActivity(intent);
		}

	}

	/**
	 * 调用打开书籍
	 */
	public void OpenBook(HashMap<String, String> para) {
		// chapterid is required as a key; booktype is optional, and a present but empty booktype
		// still becomes "2" in the overload it calls.
		if (para == null || para.size() < 4)
			return;

		if (!para.containsKey("bookid") || !para.containsKey("bookname")
				|| !para.containsKey("bookimg")
				|| !para.containsKey("chapterid"))
			return;

		String bookid = para.get("bookid");
		String bookname = para.get("bookname");
		String bookimg = para.get("bookimg");
		String chapterid = para.get("chapterid");

		if (bookid.equalsIgnoreCase("") || bookname.equalsIgnoreCase(""))
			return;

		String booktype = "2";

		if (para.containsKey("booktype"))
			booktype = para.get("booktype");

		OpenBook(booktype, bookid, bookname, bookimg, chapterid);

	}

	/**
	 * 打开书币宝
	 */
	public void OpenShuBiBao() {
		if (CheckLogin()) {
			HashMap<String, String> para = new HashMap<>();
			para.put("op", "shubibao");
			OpenBlankWeb(LeDuUtil
					.GetJumpUrl(ctx, application.GetUserUrl(), para));
		}
	}

	/**
	 * 打开特权
	 */
	public void OpenTeQuan() {
		if (CheckLogin()) {
			HashMap<String, String> para = new HashMap<>();
			para.put("op", "tequan");
			OpenBlankWeb(LeDuUtil
					.GetJumpUrl(ctx, application.GetUserUrl(), para));
		}
	}

	/**
	 * Wraps the pushed app in a DownInfo and queues it without opening the download manager.
	 */
	public void PushCPDown(String Name, String pushid, String downurl,
			String downType) {
		// 创建下载项
		DownInfo dinfo = new DownInfo();
		dinfo.setPushid(pushid);
		dinfo.setName(Name);
		dinfo.setFileurl(downurl);
		dinfo.setDownType(downType);
		Download(dinfo, false);
	}

	/**
	 * Both balance popups require login and report through the Handler.
	 */
	public void SBBIn() {
		if (CheckLogin()) {
			new SBBInPopUp(ctx, handler).ShowPopupFromButton(ctx);
		}
	}

	public void SBBOut() {
		if (CheckLogin()) {
			new SBBOutPopUp(ctx, handler).ShowPopupFromButton(ctx);
		}
	}

	/**
	 * 切换TAB
	 */
	public void SetTabIndex(int index) {
		// Broadcasts the index under a custom action for whatever receiver switches tabs; send
		// failures are swallowed.
		try {
			Intent newintent = new Intent("android.intent.action.tab_settabindex");
			newintent.putExtra("index", index);
			ctx.sendBroadcast(newintent);
		} catch (Exception ex) {

		}
	}

	public void ShowAppAbout() {
		Intent intent = new Intent(ctx, AboutUsActivity.class);
		ctx.startActivity(intent);
	}

	public void ShowAppSetting() {
		Intent intent = new Intent(ctx, AppSettingActivity.class);
		ctx.startActivity(intent);
	}

	/**
	 * 显示绑定手机
	 */
	public void ShowBindPhone() {

		Intent intent = new Intent(ctx, UserSMSActivity.class);
		ctx.startActivity(intent);
	}

	public void ShowBookDownload(BookInfo bookInfo, Boolean hideopenbook) {
		// Login failure records "showbookdownload" as the pending action; book type 3 or 4 only
		// shows a notice, 2 proceeds, and any other type does nothing.
		if (CheckLoginToDo("showbookdownload", ctx)) {
			// 正在下载或已下载时只做提示
			if (bookInfo.getBookType() == 3) {
				CustomToAst.ShowToast(ctx, "本书正在下载过程中，请耐心等待。");
			} else if (bookInfo.getBookType() == 4) {
				CustomToAst.ShowToast(ctx, "本书已经下载到本地，无需重新下载。");
			} else if (bookInfo.getBookType() == 2) {
				UserDownloadBook(bookInfo, hideopenbook);
			}
		}
	}

	public void ShowBuyPop(Chapter chapter) {
		if (chapter == null) {
			CustomToAst.ShowToast(ctx, "要订阅的章节信息出错啦，稍后再试哦。");
		} else if (CheckLoginToDo("showbuypop", ctx)) {
			// Price type 1 offers the single chapter, 2 the whole book unless its price is 0; any
			// previous popup of that kind is hidden first, then the static instance is shown at
			// poprootview; other price types do nothing.
			switch (chapter.getPriceType()) {
			case 1:
				ChapterBuyPopUp.HidePopup();
				new ChapterBuyPopUp(ctx, handler, chapter);
				ChapterBuyPopUp.instance.ShowPopupFormButtom(poprootview);
				break;
			case 2:
				if (chapter.getBookPrice() == 0) {
					CustomToAst.ShowToast(ctx, "本书是免费书籍或者正在限免，无需订阅。");
				} else {
					BookBuyPopUp.HidePopup();
					new BookBuyPopUp(ctx, handler, chapter.getBookid());
					BookBuyPopUp.instance.ShowPopupFormButtom(poprootview);
				}
				break;
			}
		}
	}

	/**
	 * 直接支付
	 */
	public void ShowDirectPay(String paypara) {
		// Missing keys read as 0: "paytype=1&paymoney=10" calls UserPay(1, 10, 0, "").
		if (paypara == null || paypara.equalsIgnoreCase(""))
			return;

		HashMap<String, String> para = LeDuUtil.GetPara(paypara, "&");

		int paytype = LeDuUtil.GetParaValue(para, "paytype", 0);
		int paymoney = LeDuUtil.GetParaValue(para, "paymoney", 0);

		int specialpaytype = LeDuUtil.GetParaValue(para, "specialpaytype", 0);

		PayUtility payUtility = new PayUtility();
		payUtility.InitUtility(ctx, handler);

		payUtility.UserPay(paytype, paymoney, specialpaytype, "");
	}

	/**
	 * 显示下载赠书币页面
	 */
	public void ShowDownGift() {
		Intent intent = new Intent(ctx, DownGiftActivity.class);
		ctx.startActivity(intent);
	}

	/**
	 * 进入下载管理页面
	 */
	public void ShowDownload() {
		Intent downloadintent = new Intent(ctx,
				DownManageActivity.class);
		ctx.startActivity(downloadintent);
	}

	public void ShowExit() {
		Intent exitintent = new Intent(ctx, ExitActivity.class);
		ctx.startActivity(exitintent);
	}

	public void ShowFeedBack() {
		Intent intent = new Intent(ctx, FeedBackActivity.class);
		ctx.startActivity(intent);
	}

	public void ShowFreeMoney() {
		Intent intent = new Intent(ctx, FreeMoneyActivity.class);
		ctx.startActivity(intent);
	}

	public void ShowGameCenter() {
		Intent intent = new Intent(ctx, CommonPageActivity.class);
		intent.putExtra("oppara", "listtype=gamecenter");
		ctx.startActivity(intent);
	}

	/**
	 * 登录后显示默认抽奖活动
	 */
	public void ShowLuck() {
		// Login-gated and always uses luck type 3, unlike the Integer overload, which has no login
		// check.
		if (CheckLogin()) {
			Intent intent = new Intent(ctx, LuckActivity.class);
			intent.putExtra("lucktype", 3);
			ctx.startActivity(intent);
		}
	}

	/**
	 * 显示抽奖活动
	 */
	public void ShowLuck(Integer luckindex) {
		Intent intent = new Intent(ctx, LuckActivity.class);
		if (luckindex > 0) {
			intent.putExtra("lucktype", luckindex);
		} else {
			intent.putExtra("lucktype", 3);
		}
		ctx.startActivity(intent);
	}

	/**
	 * CP推荐弹框
	 */
	public void ShowPushCP() {
		// Only constructs the popup; no show call is made here.
		new PushCPPopUp(ctx, handler, null);
	}

	/**
	 * 唤起分享
	 */
	public void ShowShare(String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享一个看书的好东西");

		// An empty URL is replaced with the default share link before being appended to the
		// message.
		if (url.equalsIgnoreCase("")) {
			url = "http://share.example/app/d.html";
		}

		intent.putExtra(
				Intent.EXTRA_TEXT,
				"我在" + ctx.getString(R.string.app_name)
						+ "里面找到了好多好看的书，每天还有阅读币送，看得太爽了，想看的点这个链接下载吧，现在安装还送2~10元红包，赶快来吧!传送门："
						+ url);

		// FLAG_ACTIVITY_NEW_TASK lets the chooser start even when ctx is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(Intent.createChooser(intent, "分享给朋友"));
	}

	public void ShowShare(String sub, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, sub);
		intent.putExtra(Intent.EXTRA_TEXT, text);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(Intent.createChooser(intent, "分享给朋友"));
	}

	/**
	 * 显示用户支付
	 */
	public void ShowUserCommonPay(String reason) {
		// Not login-gated; always hides quick pay and gifts through the fixed paypara.
		Intent intent = new Intent(ctx, PayActivity.class);
		intent.putExtra("reason", reason);
		intent.putExtra("paypara", "hidequickpay=true&gifttype=none");
		ctx.startActivity(intent);
	}

	public void ShowUserPay(String reason) {
		// Login failure records "showuserpay"; the two-argument form below adds paypara only when
		// it is non-null.
		if (CheckLoginToDo("showuserpay", ctx)) {
			Intent intent = new Intent(ctx, PayActivity.class);
			intent.putExtra("reason", reason);
			ctx.startActivity(intent);
		}
	}

	public void ShowUserPay(String reason, String paypara) {
		if (CheckLoginToDo("showuserpay", ctx)) {
			Intent intent = new Intent(ctx, PayActivity.class);
			intent.putExtra("reason", reason);
			if (paypara != null)
				intent.putExtra("paypara", paypara);
			ctx.startActivity(intent);
		}
	}

	/**
	 * Carries one cache item until the service connects, then passes it through the binder;
	 * disconnection is ignored.
	 */
	private class bookdataConnection implements ServiceConnection {
		private BookDataCacheService.BookDataCacheItem item = null;

		public bookdataConnection(BookDataCacheService.BookDataCacheItem item) {
			this.item = item;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			((BookDataCacheService.DownBinder) service).BookDataCache(item);
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	}

	/**
	 * 缓存章节数据
	 */
	public void StartCacheBook(BookDataCacheService.BookDataCacheItem item) {
		// 启动后台服务
		Intent bookdataintent = new Intent(ctx, BookDataCacheService.class);

		// Binding through the application context ties the connection to the app rather than to
		// the current screen; the item reaches the service only once bookdataConnection is
		// connected.
		ctx.getApplicationContext().bindService(bookdataintent,
				new bookdataConnection(item), Context.BIND_AUTO_CREATE);

	}

	/**
	 * Carries one download task until DownService connects, then adds it through the binder;
	 * disconnection is ignored.
	 */
	private class downloadConnection implements ServiceConnection {
		private DownInfo downInfo;

		public downloadConnection(DownInfo downInfo) {
			this.downInfo = downInfo;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			((DownService.DownBinder) service).AddDownTask(downInfo);
		}

		public void onServiceDisconnected(ComponentName name) {

		}
	}

}

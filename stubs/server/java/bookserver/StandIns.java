/*
 * Part of the book-server stand-in (test side, stubs/server): the plain stand-ins for the sign-in,
 * billing, ad/push and report methods (listed in BookServer's header). Accounts live in memory.
 * Every account starts with no money and nothing bought, so every buy or pay answers "not paid" /
 * "balance too low"; only the test calls BookServer.GiveMoney / GivePurchase change that, and no
 * pay method ever adds money. Ads and pushes are one in-house banner and one sample app from
 * server.properties; reports are acknowledged and nothing is sent anywhere.
 */
package bookserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bookserver.BookServer.Account;
import bookserver.BookServer.Fault;
import bookserver.Catalogue.Book;
import bookserver.Catalogue.Chap;

final class StandIns {
	private final BookServer server;
	private final Content content;
	private final Catalogue cat;
	private int luckDraws = 0;
	private final List<String[]> luckHistory = new ArrayList<String[]>();

	StandIns(BookServer server, Content content) {
		this.server = server;
		this.content = content;
		this.cat = server.cat;
	}

	boolean Call(String m, Map<String, String> p, El r) throws Fault {
		switch (m) {
		// sign-in
		case "UserLogin": Login(p, r); break;
		case "UserRegister": Register(p, r); break;
		case "UserAutoLogin": AutoLogin(p, r); break;
		case "UserUpdate": Update(p, r); break;
		case "UserBindPhone": BindPhone(p, r); break;
		// billing
		case "GetBookDownloadInfo": DownloadInfo(p, r); break;
		case "GetUserBuyBookDownload": BuyDownload(p, r); break;
		case "GetBookBuyPriceInfo": BookPrice(p, r); break;
		case "GetChapterBuyPriceInfo": ChapterPrice(p, r); break;
		case "UserBuyBook": BuyBook(p, r); break;
		case "GetChapterBatchBuyResult": BatchBuy(p, r); break;
		case "GetUserLuckInfo": LuckInfo(p, r); break;
		case "GetUserLuckResult": LuckResult(p, r); break;
		case "GetSMSPayInfo":
			r.Put("OrderNO", "0").Put("PayType", p.get("paytype")).Put("Message", "短信支付暂未开通")
					.Put("PayMoney", Content.Int(p.get("paymoney"), 0)).Put("IsDirectSend", false);
			break;
		case "GetUserSMSYanZhengInfo":
			r.Put("IsSuccess", false).Put("Message", "短信验证支付暂未开通").Put("IsToCode", false);
			break;
		case "GetUserSMSYanZhengResult": Action(r, false, "验证码错误，支付未完成", "notpay"); break;
		case "GetUserDefaultPayInfo2":
			r.Put("PayType", 1022).Put("PayMoney", 8).Put("SMSPayType", 1022).Put("SMSPayMoney", 8)
					.Put("SMSCMCCPayType", 1022).Put("SMSCMCCPayMoney", 8);
			break;
		case "GetUserPayGiftInfoV2":
		case "GetUserRepeatPayInfo":
			r.Put("GiftType", "none").Put("GiftMessage", "暂无充值礼包").Put("DirectPayType", 0).Put("NeedTwoSubmitToPay", false)
					.Put("PayMoney", 0).Put("SpecialPayType", 0);
			break;
		// the order is taken (nothing paid); its confirmation, UserPayUpdateWithPrePayOn, answers not paid
		case "UserPayPayTypePara": Action(r, true, "订单已提交", p.get("tradeno")); break;
		case "UserPayUpdateWithPrePayOn": {
			Account u = server.Auth(p);
			r.Put("IsSuccess", false).Put("RechargeMessage", "支付未完成").Put("MoneyUnit", Content.MONEYUNIT)
					.Put("RechargeMoney", 0).Put("TotalMoney", u == null ? 0 : u.money);
			break;
		}
		case "GetTianyiPay3":
		case "GetTianyiPay4":
		case "GetTradeInfo3":
			throw new Fault("该支付方式暂未开通");
		case "GetUserMoney": {
			Account u = server.Auth(p);
			r.text = String.valueOf(u == null ? 0 : u.money);
			break;
		}
		case "UserGetSBBMoney": {
			Account u = server.Auth(p);
			if (u == null)
				Action(r, false, "请先登录", null);
			else
				Action(r, true, String.valueOf(u.sbb), null);
			break;
		}
		case "UserSBBIn": SBB(p, r, true); break;
		case "UserSBBOut": SBB(p, r, false); break;
		case "GetUserGetShuBiQuan": Action(r, false, "暂无可以领取的书币券", null); break;
		case "GetUserShuBiQuanList": r.Add(new El("QuanList")); break;
		case "GetUserShuBiQuanInfo": throw new Fault("书币券不存在：" + p.get("quanid"));
		case "GetUserShuBiQuanActiveResult": Action(r, false, "书币券不存在或已失效", null); break;
		case "UserActiveShuBiQuanCode": Action(r, false, "兑换码无效", null); break;
		case "UserGetChangDuSelectBook": Action(r, false, "您尚未开通畅读包", null); break;
		// ad/push
		case "GetBannerList":
		case "GetBannerDefaultList":
			r.Add(Banner());
			break;
		case "GetUserPushCPItemInfo": r.kids.addAll(CPItem().kids); break;
		case "GetUserDownGiftInfo":
			r.Put("TopAlarmInfo", "下载并安装推荐应用即可获得抽奖券").Put("ChangDuDayCount", "0").Put("HuaFeiSum", "0").Put("TicketNum", "0");
			r.Add(new El("AppList")).Add(CPItem());
			break;
		case "GetUserDownGiftLuckInfo": {
			Account u = server.User(p);
			r.Put("HuaFei", "0").Put("HuaFeiSum", "0").Put("TicketCount", "0");
			if (u != null && !u.phone.isEmpty())
				r.Put("UserPhone", u.phone);
			El prizes = r.Add(new El("LuckResult"));
			for (String s : new String[] { "1元话费", "2元话费", "5元话费", "谢谢参与" })
				prizes.Put("string", s);
			break;
		}
		case "GetUserSubmitDownGiftTiQu": Action(r, false, "话费余额不足，无法提取", null); break;
		case "GetUserInstallApp": Action(r, true, "已记录", null); break;
		case "GetAppNotification":
			r.Put("NO", p.get("notifyno")).Put("NotifyType", p.get("notifytype")).Put("Title", cat.Setting("notify.title"))
					.Put("Message", cat.Setting("notify.message"));
			r.Add(Content.Recom("Recom", cat.Setting("notify.recomtext"), cat.Setting("notify.recomop"), cat.Setting("notify.oppara"), "false"));
			r.Put("Sound", false).Put("Shake", false);
			break;
		case "GetUserExitNotification": break;
		case "UserPushAccountBind": Action(r, true, "绑定成功", null); break;
		// reports
		case "ReportBookChapterRead2":
		case "ReportUserReadTime":
		case "ReportActivityLog":
		case "ReportNotificationClick":
		case "ReportNotificationDisplay":
		case "ReportPushCPInstall":
		case "ReportPushCPClick":
		case "ReportPushCPDisplay":
		case "ReportPushCPDown":
		case "UserUploadPhoneInfo":
		case "UserUpdateProInfo":
			Action(r, true, "已记录", null);
			break;
		case "UserFeedBack":
			if (Content.NullToEmpty(p.get("feedback")).trim().isEmpty())
				Action(r, false, "反馈内容不能为空", null);
			else
				Action(r, true, "感谢您的反馈", null);
			break;
		default: return false;
		}
		return true;
	}

	/** ActionResult: the success flag first and the message second (read by position), then Result. */
	static void Action(El r, boolean ok, String message, String result) {
		r.Put("IsSuccess", ok).Put("ErrorMsg", message).Put("Result", result);
	}

	// ---- sign-in

	private El UserInfo(String name, Account a) {
		return new El(name).Put("UserID", a.userId).Put("Email", a.email).Put("NickName", a.nickName).Put("Sex", a.sex)
				.Put("IsVIP", false).Put("LastLoginTime", a.lastLogin).Put("UserMoney", a.money).Put("MoneyUnit", Content.MONEYUNIT)
				.Put("UserPass", a.pwd).Put("IsOnlyIMEIInfo", false).Put("LastPayType", 0).Put("HasBaoYue", false)
				.Put("HasBindPhone", !a.phone.isEmpty()).Put("IsDoBindPhone", false);
	}

	private Account Find(String nameOrEmail) {
		for (Account a : server.accounts.values())
			if (a.nickName.equalsIgnoreCase(nameOrEmail) || (!a.email.isEmpty() && a.email.equalsIgnoreCase(nameOrEmail)))
				return a;
		return null;
	}

	private void Login(Map<String, String> p, El r) {
		String name = Content.NullToEmpty(p.get("email")).trim();
		Account a = name.isEmpty() ? null : Find(name);
		if (a == null || !a.pwd.equalsIgnoreCase(Content.NullToEmpty(p.get("password")))) {
			r.Put("LoginResult", "loginfail").Put("LoginMessage", "账户或密码错误");
			return;
		}
		a.lastLogin = BookServer.Now();
		r.Put("LoginResult", "loginsuccess").Add(UserInfo("LoginUserInfo", a));
	}

	private void Register(Map<String, String> p, El r) {
		String nick = Content.NullToEmpty(p.get("nickname")).trim(), email = Content.NullToEmpty(p.get("email")).trim();
		if (nick.isEmpty()) {
			r.Put("RegisterResult", "NickNameEmpty").Put("RegMessage", "昵称不能为空");
		} else if (Find(nick) != null) {
			r.Put("RegisterResult", "NickNameExist").Put("RegMessage", "该昵称已被注册，请换一个");
		} else if (!email.isEmpty() && Find(email) != null) {
			r.Put("RegisterResult", "EmailExist").Put("RegMessage", "该邮箱已被注册");
		} else {
			Account a = new Account();
			a.userId = String.valueOf(server.nextUserId++);
			a.nickName = nick;
			a.email = email;
			a.pwd = Content.NullToEmpty(p.get("password"));
			a.sex = p.get("sex") == null ? "男" : p.get("sex");
			a.imei = Content.NullToEmpty(p.get("deviceid"));
			a.lastLogin = BookServer.Now();
			server.accounts.put(a.userId, a);
			r.Put("RegisterResult", "RegSuccess").Add(UserInfo("RegUserInfo", a));
		}
	}

	private void AutoLogin(Map<String, String> p, El r) {
		Account a = server.Auth(p);
		if (a == null) {
			r.Put("LoginResult", server.User(p) == null ? "nouser" : "loginfail").Put("LoginMessage", "自动登录失败，请重新登录");
			return;
		}
		a.lastLogin = BookServer.Now();
		r.Put("LoginResult", "loginsuccess").Add(UserInfo("LoginUserInfo", a));
	}

	private void Update(Map<String, String> p, El r) {
		Account a = server.User(p);
		String nick = Content.NullToEmpty(p.get("nickname")).trim(), email = Content.NullToEmpty(p.get("email")).trim();
		String newpwd = Content.NullToEmpty(p.get("newpwd"));
		Account other;
		if (a == null) {
			r.Put("LoginResult", "loginfail").Put("LoginMessage", "请先登录");
		} else if (!a.pwd.equalsIgnoreCase(Content.NullToEmpty(p.get("pwd")))) {
			r.Put("LoginResult", "pwderror").Put("LoginMessage", "原密码错误");
		} else if (!nick.isEmpty() && (other = Find(nick)) != null && other != a) {
			r.Put("LoginResult", "nicknameexist").Put("LoginMessage", "昵称已经被使用");
		} else if (!email.isEmpty() && (other = Find(email)) != null && other != a) {
			r.Put("LoginResult", "emailexist").Put("LoginMessage", "邮箱已经被使用");
		} else {
			if (!nick.isEmpty())
				a.nickName = nick;
			a.email = email;
			if (!newpwd.isEmpty())
				a.pwd = newpwd;
			r.Put("LoginResult", "loginsuccess").Put("LoginMessage", "资料更新成功").Add(UserInfo("LoginUserInfo", a));
		}
	}

	private void BindPhone(Map<String, String> p, El r) {
		Account a = server.User(p);
		String phone = Content.NullToEmpty(p.get("phone")).trim();
		if (a == null)
			Action(r, false, "请先登录", null);
		else if (phone.isEmpty())
			Action(r, false, "手机号码不能为空", null);
		else {
			a.phone = phone;
			Action(r, true, "绑定成功", null);
		}
	}

	// ---- billing

	private static boolean BookBought(Account u, Book b) {
		return b.bookPrice == 0 || (u != null && u.HasBought(b.id, "0"));
	}

	private void DownloadInfo(Map<String, String> p, El r) throws Fault {
		Book b = content.Book(p.get("bookid"));
		Account u = server.User(p);
		String type, message;
		if (BookBought(u, b)) {
			type = "todown";
			message = "可以下载本书";
		} else if (u == null) {
			type = "toalert";
			message = "请先登录后再下载";
		} else if (u.money >= b.bookPrice) {
			type = "topay10";
			message = "下载全本需要" + b.bookPrice + Content.MONEYUNIT;
		} else {
			type = "topay";
			message = "您的" + Content.MONEYUNIT + "余额不足，不能下载书籍";
		}
		r.Put("BuyType", type).Put("DownTicket", 0).Put("UserMoney", u == null ? 0 : u.money).Put("DownMoney", b.bookPrice)
				.Put("BookMoney", b.bookPrice).Put("DownPara", "bookid=" + b.id).Put("DownMessage", message);
		r.Add(content.BookInfo("DownBookInfo", b));
	}

	private void BuyDownload(Map<String, String> p, El r) throws Fault {
		Book b = content.Book(p.get("bookid"));
		Account u = server.User(p);
		if (BookBought(u, b))
			Action(r, true, "可以下载本书", "success");
		else if (u == null)
			Action(r, false, "请先登录", "other");
		else if ("1".equals(p.get("buytype")))
			Action(r, false, "您没有可用的下载包", "other");
		else if (u.money < b.bookPrice)
			Action(r, false, "您的" + Content.MONEYUNIT + "余额不足，请充值", "topay");
		else {
			u.money -= b.bookPrice;
			u.Buy(b.id, "0");
			Action(r, true, "订阅成功", "success");
		}
	}

	private void BookPrice(Map<String, String> p, El r) throws Fault {
		Book b = content.Book(p.get("bookid"));
		Account u = server.User(p);
		boolean need = !BookBought(u, b);
		int money = u == null ? 0 : u.money;
		r.Put("NeedBuy", need).Put("IsBaoYue", false).Put("BookMoney", b.bookPrice)
				.Put("BuyMessage", need ? "订阅全本需要" + b.bookPrice + Content.MONEYUNIT : b.bookPrice == 0 ? "本书免费，无需订阅" : "您已订阅本书")
				.Put("IsToPay", need && money < b.bookPrice).Put("UserMoney", money);
	}

	private Chap Chapter(Book b, String cid) throws Fault {
		Chap c = b.Chapter(Content.NullToEmpty(cid).trim());
		if (c == null)
			throw new Fault("章节不存在：" + cid);
		return c;
	}

	private void ChapterPrice(Map<String, String> p, El r) throws Fault {
		Book b = content.Book(p.get("bookid"));
		Chap c = Chapter(b, p.get("chapterid"));
		Account u = server.User(p);
		boolean need = c.vip && (u == null || !u.HasBought(b.id, c.id));
		int money = u == null ? 0 : u.money;
		r.Put("IsBaoYue", false).Put("NeedBuy", need)
				.Put("BuyMessage", need ? "本章需要" + b.chapterPrice + Content.MONEYUNIT : c.vip ? "您已订阅本章" : "本章免费，无需订阅");
		El list = r.Add(new El("DiscountList"));
		list.Add(new El("DiscountInfo")).Put("Name", "订阅本章").Put("Discount", 100).Put("DiscountType", 1);
		list.Add(new El("DiscountInfo")).Put("Name", "订阅后10章").Put("Discount", 95).Put("DiscountType", 2);
		list.Add(new El("DiscountInfo")).Put("Name", "订阅剩余全部章节").Put("Discount", 90).Put("DiscountType", 3);
		r.Put("IsToPay", need && money < b.chapterPrice).Put("UserMoney", money);
	}

	private void BatchBuy(Map<String, String> p, El r) throws Fault {
		Book b = content.Book(p.get("bookid"));
		Chap c = Chapter(b, p.get("chapterid"));
		Account u = server.Auth(p);
		if (u == null) {
			r.Put("Result", "nologin").Put("BuyMessage", "请先登录").Put("UserMoney", 0);
			return;
		}
		if (Content.Int(p.get("autobuy"), 0) == 1)
			u.autoBuy.add(b.id);
		else
			u.autoBuy.remove(b.id);
		int type = Content.Int(p.get("batchbuytype"), 1);
		int from = b.chapters.indexOf(c);
		int to = type == 1 ? from + 1 : type == 2 ? Math.min(b.chapters.size(), from + 10) : b.chapters.size();
		int discount = type == 1 ? 100 : type == 2 ? 95 : 90;
		List<Chap> buy = new ArrayList<Chap>();
		for (Chap x : b.chapters.subList(from, to))
			if (x.vip && !u.HasBought(b.id, x.id))
				buy.add(x);
		int cost = (buy.size() * b.chapterPrice * discount + 99) / 100;
		if (buy.isEmpty())
			r.Put("Result", c.vip ? "alreadybuy" : "notneedbuy").Put("BuyMessage", c.vip ? "您已订阅这些章节" : "本章免费，无需订阅");
		else if (u.money < cost)
			r.Put("Result", "needmoney").Put("BuyMessage", "您的" + Content.MONEYUNIT + "余额不足，请充值");
		else {
			u.money -= cost;
			for (Chap x : buy)
				u.Buy(b.id, x.id);
			r.Put("Result", "success").Put("BuyMessage", "订阅成功，共" + buy.size() + "章，花费" + cost + Content.MONEYUNIT);
		}
		r.Put("UserMoney", u.money);
	}

	private void BuyBook(Map<String, String> p, El r) throws Fault {
		Book b = content.Book(p.get("bookid"));
		Account u = server.Auth(p);
		String result, message;
		if (u == null) {
			result = "nologin";
			message = "请先登录";
		} else if (b.bookPrice == 0) {
			result = "notneedbuy";
			message = "本书免费，无需订阅";
		} else if (u.HasBought(b.id, "0")) {
			result = "alreadybuy";
			message = "您已订阅本书";
		} else if (u.money < b.bookPrice) {
			result = "needmoney";
			message = "您的" + Content.MONEYUNIT + "余额不足，请充值";
		} else {
			u.money -= b.bookPrice;
			u.Buy(b.id, "0");
			result = "success";
			message = "订阅成功";
		}
		r.Put("BookBuyResult", result).Put("UserMoney", u == null ? 0 : u.money).Put("BuyMessage", message)
				.Put("OrderNO", result.equals("success") ? u.userId + "-" + b.id : "0");
	}

	private void LuckInfo(Map<String, String> p, El r) {
		r.Put("UserCount", luckDraws).Put("UserLuckTicket", 0);
		El history = r.Add(new El("LuckHistory"));
		for (String[] h : luckHistory)
			history.Add(new El("LuckHistoryItem")).Put("NickName", h[0]).Put("LuckResult", h[1]);
	}

	/** A draw costs 99 (luck type 1) or 520 coins; a paid draw wins nothing. */
	private void LuckResult(Map<String, String> p, El r) {
		Account u = server.User(p);
		int cost = Content.Int(p.get("lucktype"), 3) == 1 ? 99 : 520;
		String type, message;
		if (u == null) {
			type = "nologin";
			message = "请先登录后再来抽奖";
		} else if (u.money < cost) {
			type = "topay";
			message = "您的" + Content.MONEYUNIT + "不足，请充值后再来抽奖";
		} else {
			u.money -= cost;
			luckDraws++;
			luckHistory.add(new String[] { u.nickName, "谢谢参与" });
			type = "success";
			message = "很遗憾，没有抽中";
		}
		r.Put("UserLuckTicket", 0).Put("ResultType", type).Put("ResultMessage", message).Put("LuckItemIndex", 8)
				.Put("LuckItemName", "谢谢参与").Put("LuckItemIntro", "再接再厉");
	}

	private void SBB(Map<String, String> p, El r, boolean in) {
		Account u = server.Auth(p);
		int m = Content.Int(p.get("money"), 0);
		if (u == null)
			Action(r, false, "请先登录", null);
		else if (m <= 0)
			Action(r, false, "请输入正确的金额", null);
		else if (in && u.money < m)
			Action(r, false, "您的" + Content.MONEYUNIT + "余额不足", "topay");
		else if (!in && u.sbb < m)
			Action(r, false, "书币宝余额不足", null);
		else {
			u.money += in ? -m : m;
			u.sbb += in ? m : -m;
			Action(r, true, in ? "转入成功" : "转出成功", "success");
		}
	}

	// ---- ad/push

	private El Banner() {
		El e = new El("AppItemInfo").Put("AppID", "1").Put("AppName", cat.Setting("banner.title"))
				.Put("AppIntro", cat.Setting("banner.intro")).Put("AppPushImg", cat.Setting("banner.img"))
				.Put("AppDownMode", "999").Put("PushType", 5);
		e.Add(Content.Recom("AppRecom", cat.Setting("banner.title"), cat.Setting("banner.op"), cat.Setting("banner.oppara"), "false"));
		return e;
	}

	/** The sample app offered by push CP and the download gift. */
	private El CPItem() {
		El e = new El("AppItemInfo");
		e.Put("AppID", "2").Put("AppName", cat.Setting("cp.name")).Put("AppIntro", cat.Setting("cp.intro"))
				.Put("AppInfo", cat.Setting("cp.info")).Put("AppIcon", cat.Setting("cp.icon")).Put("AppPushImg", cat.Setting("cp.img"))
				.Put("AppPackageName", cat.Setting("cp.package")).Put("AppURL", cat.Setting("cp.url")).Put("AppDownMode", "1")
				.Put("AppCPShowDownPanel", true).Put("AppCPTitle", cat.Setting("cp.title")).Put("AppDownText", "立即下载")
				.Put("PushType", 2);
		e.Add(Content.Recom("AppRecom", cat.Setting("cp.name"), "topushapp",
				"name=" + Content.Enc(cat.Setting("cp.name")) + "&url=" + Content.Enc(cat.Setting("cp.url")) + "&pushid=2&downtype=1", "false"));
		return e;
	}
}

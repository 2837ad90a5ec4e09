/*
 * Shows a list of downloadable reading fonts, downloads a chosen one as a zip and unpacks it, lets
 * the user pick which font is in use, and saves that choice to the reader settings when the screen
 * closes. The list comes from the local database when it has entries, or otherwise from a
 * background web call. Either way it reaches the callback handler, which builds the rows through
 * DisplayUI. Row clicks come back through the same handler and go to FontButtonClick, which either
 * switches the in-use font or starts one download, tracked by isbusydownload and
 * currentdownloadpos. onDestroy reads the in-use flags from the adapter's list and broadcasts a
 * settings update.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melroro.R;
import com.dorvotra.adapter.FontAdapter;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.FontItem;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.utility.download.thin.DownloadRequest;
import com.dorvotra.utility.download.thin.DownloadStatusListener;
import com.dorvotra.utility.download.thin.ThinDownloadManager;
import com.dorvotra.utility.file.ZipUtils;
import com.dorvotra.webservice.BookDataService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class FontManageActivity extends Activity implements IActivityInterface {
	private Context ctx = null;
	private RelativeLayout header = null;
	/**
	 * Stays true until DisplayUI first runs, so window focus changes only trigger loading before
	 * the list has been shown.
	 */
	private Boolean isload = true;
	private FontAdapter fontadatper = null;
	private ListView lv_fontlist = null;
	/**
	 * Allows only one download at a time; currentdownloadpos is the adapter row that every
	 * download callback updates.
	 */
	private Boolean isbusydownload = false;
	private Integer currentdownloadpos = 0;
	private CustumApplication application = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fontmanage);
		ctx = this;
		application = (CustumApplication) ctx.getApplicationContext();
		// 保存所有activity
		CustumApplication app = (CustumApplication) getApplication();
		app.addActivity(this);
		// 初始化UI 初始化事件监听
		InitUI();
		InitListener();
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
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 初始化数据
		if (hasFocus && isload == true) {
			InitData();
		}
	}

	@Override
	public void InitUI() {
		header = (RelativeLayout) findViewById(R.id.header);
		lv_fontlist = (ListView) findViewById(R.id.list);
	}

	@Override
	public void InitData() {
		// The cached list is used when it has at least one entry; a null or empty result falls
		// through to the network fetch.
		List<FontItem> fontlist = LocalData.getInstance(ctx).GetFontItemList(ctx);
		if (fontlist != null && fontlist.size() > 0) {
			Message UItask = new Message();
			// 10000019 is the code the handler treats as "font list ready", whichever source
			// produced the list.
			UItask.what = 10000019;
			UItask.obj = fontlist;
			callback.sendMessage(UItask);
		} else {
			new AsyncTask<Object, Object, List<FontItem>>() {
				@Override
				protected List<FontItem> doInBackground(Object... params) {
					// Runs off the main thread; a null result is turned into an empty list later
					// by DisplayUI.
					List<FontItem> result = BookDataService.GetFontList(ctx);
					return result;
				}

				@Override
				protected void onPostExecute(List<FontItem> fontlist) {
					super.onPostExecute(fontlist);
					Message UItask = new Message();
					UItask.what = 10000019;
					UItask.obj = fontlist;
					callback.sendMessage(UItask);
				}
			}.execute();
		}

	}

	/**
	 * Built on the UI thread, so handleMessage runs there and may touch views; 10000501 carries an
	 * Integer row position.
	 */
	public Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000019:
				List<FontItem> fontlist = (List<FontItem>) msg.obj;
				DisplayUI(fontlist);
				break;
			case 10000501:
				int pos = (Integer) msg.obj;
				FontButtonClick(pos);
				break;
			}
		}
	};

	private void DisplayUI(List<FontItem> fontlist) {
		// Cleared first so later focus gains do not reload the list.
		this.isload = false;
		if (fontlist == null) {
			fontlist = new ArrayList<FontItem>();
		}
		// 注入最新数据到数据库
		LocalData.getInstance(ctx).SetFontItemList(ctx, fontlist);
		FontItem defaultFont = new FontItem();
		defaultFont.setFontDisplayName("系统默认");
		defaultFont.setHasDown(true);
		// An empty setting or "default" means the system font is in use.
		if (application.getReadsetting().getDisplayFontPathString().equalsIgnoreCase("") || application.getReadsetting().getDisplayFontPathString().equalsIgnoreCase("default")) {
			defaultFont.setIsInUse(true);
		}
		for (FontItem f : fontlist) {
			// The expected local file is the name getURLFileName2 takes from the URL, with ".zip"
			// swapped for ".ttf", placed in the app's font folder; if it exists, the font counts
			// as downloaded.
			String fontlocalfile = LeDuUtil.GetAppFold(ctx) + "font/" + LeDuUtil.getURLFileName2(f.getFontUrl()).replace(".zip", ".ttf");
			File f1 = new File(fontlocalfile);
			if (f1.exists()) {
				f.setHasDown(true);
			}
			// 标记使用中
			if (LeDuUtil.getURLFileName2(f.getFontUrl()).replace(".zip", ".ttf").equalsIgnoreCase(LeDuUtil.getURLFileName2(application.getReadsetting().getDisplayFontPathString()))) {
				f.setIsInUse(true);
			}

		}
		// The default entry at index 0 shifts every downloaded font down by one row; onDestroy
		// relies on index 0 being this entry.
		fontlist.add(0, defaultFont);
		// The first display creates the adapter and passes it this handler; later calls only swap
		// the data and refresh.
		if (fontadatper == null) {
			fontadatper = new FontAdapter(ctx, lv_fontlist, callback);
			fontadatper.SetDataList(fontlist);
			lv_fontlist.setAdapter(fontadatper);
		} else {
			fontadatper.SetDataList(fontlist);
			fontadatper.notifyDataSetChanged();
		}
	}

	/**
	 * 字体点击事件处理
	 * 
	 * @param pos
	 */
	private void FontButtonClick(int pos) {
		if (fontadatper == null) {
			CustomToAst.ShowToast(ctx, "尚未设置数据，请稍后");
		} else {
			FontItem fontitem = (FontItem) fontadatper.getItem(pos);
			if (fontitem == null) {
				CustomToAst.ShowToast(ctx, "数据出错，请稍后再试");
			} else {
				// Tapping the font already in use does nothing.
				if (fontitem.getIsInUse()) {

				} else {
					if (fontitem.getHasDown()) {
						// 使用字体，是否使用，是否下载完成
						// 重置所有字体为未使用
						List<FontItem> datalist = fontadatper.GetDataList();
						// Clears every old in-use flag and resets those rows' buttons before
						// marking the tapped row, so that only one row shows as in use.
						for (int i = 0; i < datalist.size(); i++) {
							if (datalist.get(i).getIsInUse()) {
								datalist.get(i).setIsInUse(false);
								FontAdapter.ViewHolder holder = fontadatper.getItemViewHolder(i);
								holder.fontactionbtn.setText("已经下载");
								holder.fontactionbtn.setBackgroundResource(R.drawable.clickbtn_style1_selector);
							}
						}
						fontitem.setIsInUse(true);
						FontAdapter.ViewHolder holder = fontadatper.getItemViewHolder(pos);
						holder.fontactionbtn.setText("正在使用");
						holder.fontactionbtn.setBackgroundResource(R.drawable.clickbtn_style4_selector);
					} else {
						// A second download is refused while one is running, because the callbacks
						// update a single shared position.
						if (isbusydownload) {
							CustomToAst.ShowToast(ctx, "正在下载中，请稍后再操作");
							return;
						}
						// 网络可用则下载，不可用则提示
						if (NetStatus.isNetworkAvailable(ctx) == false) {
							CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
						} else {
							// 下载字体
							isbusydownload = true;
							currentdownloadpos = pos;
							// 使用下载框架下载
							Uri downloadUri = Uri.parse(fontitem.getFontUrl());
							// The zip is saved in the font folder under the name taken from the
							// URL.
							final Uri destinationUri = Uri.parse(LeDuUtil.GetAppFold(ctx) + "font/" + LeDuUtil.getURLFileName2(fontitem.getFontUrl()));

							// A failed request is tried up to 2 more times, 5 seconds (5000 ms)
							// apart.
							DownloadRequest downloadRequest = new DownloadRequest(downloadUri).setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH).setRetryAttempts(2).setRetryWaitInterval(TimeUnit.SECONDS.toMillis(5)).setDownloadListener(new DownloadStatusListener() {
								@Override
								public void onDownloadComplete(int id, String filepath, String filename) {
									try {
										File f = new File(destinationUri.getPath());
										String fontfold = LeDuUtil.GetAppFold(ctx) + "font/";
										// The zip is unpacked only if every entry stays inside the
										// font folder; otherwise it is deleted unpacked, and the
										// missing ".ttf" below reports failure.
										if (zipEntriesInsideFolder(f, fontfold)) {
											ZipUtils.upZipFile(f, fontfold);
										}
										f.delete();
									} catch (ZipException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
									// Success is judged by whether the expected ".ttf" now exists,
									// not by the download result alone.
									String fontlocalfile = destinationUri.getPath().replace(".zip", ".ttf");
									File f1 = new File(fontlocalfile);
									if (f1.exists()) {
										// State 10000404 marks the row downloaded, 10000403 resets
										// it to failed, and 10000401 shows progress.
										UpdateDownloadProgress(FontManageActivity.this.currentdownloadpos, 10000404, 0);
										FontManageActivity.this.isbusydownload = false;
										CustomToAst.ShowToast(ctx, "下载字体完成，可以设置字体");
									} else {
										UpdateDownloadProgress(FontManageActivity.this.currentdownloadpos, 10000403, 0);
										FontManageActivity.this.isbusydownload = false;
										CustomToAst.ShowToast(ctx, "下载字体失败了，请稍后再试");
									}
								}

								@Override
								public void onDownloadFailed(int id, String filepath, int errorCode, String errorMessage) {
									UpdateDownloadProgress(FontManageActivity.this.currentdownloadpos, 10000403, 0);
									FontManageActivity.this.isbusydownload = false;
									CustomToAst.ShowToast(ctx, "下载字体失败了，请稍后再试");
								}

								@Override
								public void onProgress(int id, String filepath, long bytesWritten, long totalBytes, int progress) {
									// 更新下载进度
									UpdateDownloadProgress(FontManageActivity.this.currentdownloadpos, 10000401, progress);
								}
							});
							ThinDownloadManager downloadManager = new ThinDownloadManager();
							downloadManager.cancelAll();
							int downloadId = downloadManager.add(downloadRequest);
							// A positive id means the request was queued; otherwise the busy flag
							// is cleared so the user can try again.
							if (downloadId > 0) {
								CustomToAst.ShowToast(ctx, "开始下载字体，请稍后");
							} else {
								CustomToAst.ShowToast(ctx, "无法开始下载字体，请等待");
								isbusydownload = false;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true only when every entry's canonical path equals the folder or starts with the
	 * folder plus a separator; an entry such as "../x.ttf" resolves outside it and returns false.
	 * The separator stops a sibling such as "font2" from passing the "font" prefix test. A zip
	 * with no entries returns true.
	 */
	private static boolean zipEntriesInsideFolder(File zip, String folder) throws IOException {
		String baseCanon = new File(folder).getCanonicalPath();
		String base = baseCanon + File.separator;
		ZipFile zf = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				String p = new File(folder, entries.nextElement().getName()).getCanonicalPath();
				if (!p.equals(baseCanon) && !p.startsWith(base)) {
					return false;
				}
			}
		} finally {
			// Closes the zip on every path, including the early false return and any exception.
			zf.close();
		}
		return true;
	}

	/**
	 * 更新下载进度
	 * 
	 * @param pos
	 * @param state
	 * @param progress
	 */
	private void UpdateDownloadProgress(int pos, int state, int progress) {
		if (fontadatper == null) {
			CustomToAst.ShowToast(ctx, "尚未设置数据，请稍后");
		} else {
			FontItem fontitem = (FontItem) fontadatper.getItem(pos);
			if (fontitem == null) {
				CustomToAst.ShowToast(ctx, "数据出错，请稍后再试");
			} else {
				FontAdapter.ViewHolder holder = fontadatper.getItemViewHolder(pos);
				holder.fontactionbtn.setBackgroundResource(R.drawable.clickbtn_style1_selector);
				switch (state) {
				case 10000401:
					// 下载中
					fontitem.setHasDown(false);
					holder.fontactionbtn.setText("正在下载 " + String.valueOf(progress) + "%");
					break;
				case 10000404:
					// 设置已经下载完成
					fontitem.setHasDown(true);
					holder.fontactionbtn.setText("点击使用");
					break;
				case 10000403:
					fontitem.setHasDown(false);
					holder.fontactionbtn.setText("开始下载");
					break;
				}
			}
		}
	}

	@Override
	public void InitListener() {
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FontManageActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		//修改阅读器正在使用的设置
		if (fontadatper != null) {
			List<FontItem> datalist = fontadatper.GetDataList();
			for (int i = 0; i < datalist.size(); i++) {
				if (datalist.get(i).getIsInUse()) {
					String fontname = "default";
					if(i>0){
						// Index 0 is the default entry and keeps "default"; any other row stores
						// its ".ttf" path in the font folder.
						fontname = LeDuUtil.GetAppFold(ctx)+"/font/"+LeDuUtil.getURLFileName2(datalist.get(i).getFontUrl().replace(".zip", ".ttf"));
					}
					application.getReadsetting().setDisplayFontPathString(fontname);
					// 通知阅读器更新设置
					Intent intent = new Intent("android.intent.action.read_updatereadsetting");
					sendBroadcast(intent);
					// Only the first in-use entry is saved.
					break;
				}
			}
		}
		super.onDestroy();
	}
}

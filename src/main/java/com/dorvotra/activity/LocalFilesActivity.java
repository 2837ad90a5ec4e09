package com.dorvotra.activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.adapter.LocalFilesAdapter;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.FileItem;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName LocalFilesActivity
 * @Description 本地导入：浏览存储卡的文件夹，点选TXT文件加入书架(本地书籍booktype=1)
 */
public class LocalFilesActivity extends Activity implements IActivityInterface {

	private Context ctx = null;
	private CustumApplication application = null;
	private ListView fileList;
	private TextView currentpath;
	private View upfold;
	private LocalFilesAdapter adapter;
	private File currentFold;

	/**
	 * Messages come from LocalFilesAdapter, and obj must be a FileItem for both codes. 10000008
	 * opens the item as a folder; 10000007 adds it to the shelf.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			FileItem item = (FileItem) msg.obj;
			switch (msg.what) {
			case 10000008:
				ShowFold(new File(item.getFilePath()));
				break;
			case 10000007:
				AddToBookShelf(item);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_localfiles);
		ctx = this;
		application = (CustumApplication) getApplication();
		InitUI();
		InitListener();
		// ShowFold here sets currentFold, which the up button reads. The first view is external
		// storage's root.
		InitData();
	}

	@Override
	public void InitUI() {
		fileList = (ListView) findViewById(R.id.fileList);
		currentpath = (TextView) findViewById(R.id.localfiles_currentpath);
		upfold = findViewById(R.id.localfiles_upfold);
		adapter = new LocalFilesAdapter(ctx, handler);
	}

	@Override
	public void InitListener() {
		upfold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At the top, with no parent or an unreadable parent, the view stays where it is.
				File parent = currentFold.getParentFile();
				if (parent != null && parent.canRead())
					ShowFold(parent);
			}
		});
	}

	@Override
	public void InitData() {
		ShowFold(Environment.getExternalStorageDirectory());
	}

	/**
	 * 列出文件夹中的子文件夹和TXT文件，文件夹在前
	 */
	private void ShowFold(File fold) {
		currentFold = fold;
		currentpath.setText(fold.getPath());
		List<FileItem> items = new ArrayList<FileItem>();
		// listFiles returns null for unreadable folders or missing storage. The list is then shown
		// empty.
		File[] files = fold.listFiles();
		if (files != null) {
			for (File f : files) {
				// Hidden entries and non-.txt files are skipped. The extension check ignores case,
				// so "A.TXT" is listed.
				if (f.isHidden() || !(f.isDirectory() || f.getName().toLowerCase().endsWith(".txt")))
					continue;
				FileItem item = new FileItem();
				item.setFileName(f.getName());
				item.setFilePath(f.getPath());
				item.setModelDate(f.lastModified());
				item.setFileData(LeDuUtil.getDateString(new Date(f.lastModified())));
				item.setFolder(f.isDirectory());
				if (f.isDirectory()) {
					String[] sub = f.list();
					// Folder size is the number of entries, hidden ones included. It is 0 when the
					// folder can't be listed.
					item.setFolderSize(sub == null ? 0 : sub.length);
				} else {
					// The size is stored as text in bytes, and AddToBookShelf parses it back.
					item.setFileSize(String.valueOf(f.length()));
				}
				items.add(item);
			}
		}
		// The folders-first order comes from FileItem's natural ordering.
		Collections.sort(items);
		adapter.SetFileList(items);
		fileList.setAdapter(adapter);
	}

	private void AddToBookShelf(FileItem item) {
		// Drops the last four characters, the ".txt" that ShowFold requires of listed files. For
		// example, "Book.txt" gives "Book".
		String title = item.getFileName().substring(0, item.getFileName().length() - 4);
		// Duplicates are checked by path. The same file is not added twice, but a copy at another
		// path is.
		if (BookInfo.GetBookInfoByBookPath(ctx, item.getFilePath()) != null) {
			CustomToAst.ShowToast(ctx, "《" + title + "》已在书架中");
			return;
		}
		BookInfo book = new BookInfo();
		book.setBookType(1);
		book.setBookTitle(title);
		book.setBookPath(item.getFilePath());
		book.setTotalsize(Integer.parseInt(item.getFileSize()));
		book.SaveToDB(ctx);
		// Marks the shelf as needing a refresh, since a new book was saved.
		application.setBookshelfneedrefresh(true);
		CustomToAst.ShowToast(ctx, "《" + title + "》已加入书架");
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
}

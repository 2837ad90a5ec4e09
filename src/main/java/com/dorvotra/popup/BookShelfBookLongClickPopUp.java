/*
 * Shows a long-press menu for a book on the shelf: an image, a title, a line of text, and delete
 * and cancel actions. The content depends on the book type. Type 1 gets a drawable resource and
 * the last-read date formatted by LeDuUtil.getDateString, while any other type loads its cover
 * with an ImageLoader and shows its intro. Delete sends the BookInfo to the caller's Handler as
 * message 10000018 without closing the menu, and cancel closes it through the static HidePopup.
 * The chapter-list and info items are hidden at layout time.
 */
package com.dorvotra.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.BasePopUp;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.imageloader.ImageLoader;

public class BookShelfBookLongClickPopUp extends BasePopUp {
	    
	    public static BookShelfBookLongClickPopUp instance = null;
	    private Handler handler ;
	    /**
	     * May be null. In that case InitPopupData leaves the views as inflated, and delete still
	     * sends null as msg.obj.
	     */
	    private BookInfo bookInfo ;
		public BookShelfBookLongClickPopUp(Context ctx, Handler handler,BookInfo bookInfo) {
			super(ctx);
			super.Init();
			this.ctx = ctx;
			inflater      =  LayoutInflater.from(this.ctx);
			this.handler = handler;
			this.bookInfo = bookInfo;
			popupview =  inflater.inflate(R.layout.popup_bookshelf_booklongclick,null);
		    this.setContentView(popupview);
		    // Registers this menu as the one the static HidePopup closes, replacing any earlier
		    // one.
		    instance = this;
		    this.setWidth(LayoutParams.FILL_PARENT);
		    this.setHeight(LayoutParams.WRAP_CONTENT);
		    this.setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.transparent_background));
		    this.setOutsideTouchable(true);
		    this.setTouchable(true);
	        this.setFocusable(true);
	        this.setAnimationStyle(R.style.popup_anim);
		    InitUI();
		    InitData();
		    InitListener();
		}
		/**
		 * Dismisses and clears the registered menu only if it is showing; exceptions from dismiss
		 * are swallowed.
		 */
		public static  void HidePopup(){
			  try{
				  if(BookShelfBookLongClickPopUp.instance!=null&&BookShelfBookLongClickPopUp.instance.isShowing()){
					  BookShelfBookLongClickPopUp.instance.dismiss();
					  BookShelfBookLongClickPopUp.instance = null;
				  }
			  }catch(Exception ex){
				  
			  }
		}
		@Override
		public void ClearInstance() {
			BookShelfBookLongClickPopUp.instance = null;
		}
		@Override
		public BasePopUp GetInstance() {
			return BookShelfBookLongClickPopUp.instance;
		}
		@Override
		public void HideCurrentPopup() {
			 BookShelfBookLongClickPopUp.HidePopup();
		}

		//===================================UI===========================================================
		  private LinearLayout chapterlist;
		  private LinearLayout info;
		  private LinearLayout delete;
		  private LinearLayout cancel;
		  private ImageView img;
		  private TextView title;
		  private TextView intro;
		//===================================UI===========================================================
		@Override
		public void InitPopupUI() {
			chapterlist = (LinearLayout)popupview.findViewById(R.id.bookinfo_chapterlist);
			info = (LinearLayout)popupview.findViewById(R.id.bookinfo_info);
			delete = (LinearLayout)popupview.findViewById(R.id.bookinfo_delete);
			cancel = (LinearLayout)popupview.findViewById(R.id.bookinfo_cancel);
			img = (ImageView) popupview.findViewById(R.id.bookinfo_img);
			title = (TextView) popupview.findViewById(R.id.bookinfo_title);
			intro = (TextView) popupview.findViewById(R.id.bookinfo_intro);
			// Both items start hidden and have no click listeners, so only delete and cancel can
			// be used.
			info.setVisibility(View.GONE);
			chapterlist.setVisibility(View.GONE);
		}

		//====================================Data============================================================
	 @Override
	public void InitPopupData() {
		if(bookInfo!=null){
			   title.setText(bookInfo.getBookTitle());
				// The book type chooses the content. Type 1 uses a bundled drawable and the
				// last-read date, and any other value uses the remote cover and the intro.
				switch(bookInfo.getBookType()){
				case 1 :
				  // For type 1 no image is loaded; the view's background is set from a drawable
				  // resource.
				  img.setBackgroundResource(R.drawable.bookshelf_localtxt);
				  chapterlist.setVisibility(View.GONE);
				  info.setVisibility(View.GONE);
				  
				  intro.setText("最后阅读时间："+LeDuUtil.getDateString(bookInfo.getLastReadDate()));
				 break;
			default:
				  // A new ImageLoader is made per menu, with the true flag passed to its
				  // constructor as is. loadImage fills img from getBookImg.
				  ImageLoader loader = new ImageLoader(ctx,true);
		  		  loader.loadImage(bookInfo.getBookImg(), img);
		  		  intro.setText(bookInfo.getBookIntro());
				break;
				}
		}
	}

	//=====================================Action============================================================
	 @Override
	public void InitPopupListener() {
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Uses the static HidePopup, so it closes whichever instance is registered, which
				// is this menu unless another was built since.
				BookShelfBookLongClickPopUp.HidePopup();
			}
		});
		delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The whole BookInfo goes in msg.obj so the receiver can tell which book to
				// delete; the menu stays open after sending.
				Message msg = new Message();
				msg.what =  10000018;// 删除书籍
				msg.obj = bookInfo;
				handler.sendMessage(msg);
			}
		});
	}

}

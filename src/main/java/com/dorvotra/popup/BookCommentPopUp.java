/*
 * Shows a comment editor for one book, optionally prefilled with text passed by the caller. Setup
 * writes a prompt that includes the book name. The submit button checks the text length, then
 * posts the comment in the background through BookDataService.AddBookComment. A successful post is
 * routed through the private callback Handler, which closes the editor and opens a success dialog,
 * while failures show a toast. Both constructors register the newest popup in the static instance
 * so the static HidePopup can close it.
 */
package com.dorvotra.popup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.BasePopUp;
import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.interfaces.IAlertDialogListener;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.webservice.BookDataService;

public class BookCommentPopUp extends BasePopUp {

	    /**
	     * Defaults that InitPopUp overwrites for bookid and bookname. commentto stays empty unless
	     * the constructor taking a commentto argument sets it, and an empty value means no
	     * prefill.
	     */
	    private String bookid ="0";
	    private String bookname ="";
	    private String commentto = "";
	    public static BookCommentPopUp instance = null;
	    private Handler handler ;
		public BookCommentPopUp(Context ctx,String bookid,String bookname,String commentto,Handler handler) {
			super(ctx);
			super.Init();
			// Assigned before InitPopUp runs the setup steps, because InitPopupData reads
			// commentto to prefill the editor. Field initializers have already run after
			// super(ctx), so the "" default cannot overwrite it.
			this.commentto = commentto;
			InitPopUp(ctx, bookid, bookname, handler);
		}
		public BookCommentPopUp(Context ctx,String bookid,String bookname,Handler handler) {
			super(ctx);
			super.Init();
			InitPopUp(ctx, bookid, bookname, handler);
		}
        /**
         * Shared by both constructors. It stores the context and handler, inflates the layout,
         * registers this popup as instance and configures the window, and only then runs the base
         * class setup steps.
         */
        private void InitPopUp(Context ctx,String bookid, String bookname, Handler handler){
        	this.ctx = ctx;
			inflater      =  LayoutInflater.from(this.ctx);
			this.handler = handler;
			popupview =  inflater.inflate(R.layout.popup_bookcomment,null);
		    this.setContentView(popupview);
		    instance = this;
		    this.bookid = bookid;
		    this.bookname = bookname;
		    this.setWidth(LayoutParams.FILL_PARENT);
		    this.setHeight(LayoutParams.WRAP_CONTENT);
		    this.setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.transparent_background));
		    this.setOutsideTouchable(true);
		    this.setTouchable(true);
	        this.setFocusable(true);
	        // Lets the popup work with the soft keyboard for the EditText. The window resizes when
	        // the keyboard appears, so the input stays visible.
	        this.setInputMethodMode(INPUT_METHOD_NEEDED);
	        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        	this.setAnimationStyle(R.style.popup_anim);
		    InitUI();
		    InitData();
		    InitListener();
		}
		/**
		 * Closes and forgets the registered editor only if it is showing; exceptions from dismiss
		 * are swallowed.
		 */
		public static  void HidePopup(){
			  try{
				  if(BookCommentPopUp.instance!=null&&BookCommentPopUp.instance.isShowing()){
					  BookCommentPopUp.instance.dismiss();
					  BookCommentPopUp.instance = null;
				  }
			  }catch(Exception ex){}
		}
		@Override
		public void ClearInstance() {
			BookCommentPopUp.instance = null;
		}
		@Override
		public BasePopUp GetInstance() {
			return BookCommentPopUp.instance;
		}
		@Override
		public void HideCurrentPopup() {
			 BookCommentPopUp.HidePopup();
		}

		//===================================UI===========================================================
  
		  private RelativeLayout header;
		  private Button btn_submit;
		  private Button btn_cancel;
		  private EditText comment;
		  private TextView commentinfo;
          
		  
		//===================================UI===========================================================
		
		@Override
		public void InitPopupUI() {
			 header = (RelativeLayout)popupview.findViewById(R.id.header);
			 btn_submit = (Button)popupview.findViewById(R.id.btn_submit);
			 btn_cancel = (Button)popupview.findViewById(R.id.btn_cancel);
			 comment = (EditText)popupview.findViewById(R.id.comment_text);
			 commentinfo = (TextView)popupview.findViewById(R.id.bookcommentinfo);
		}

		//====================================Data============================================================
	 @Override
	public void InitPopupData() {
		 commentinfo.setText("　　《"+bookname+"》这本书好看么？有什么感想？有啥想对作者说的？对后面的情节有啥期待的，都告诉我们吧！");
		 // Only a non-empty commentto is copied into the editor, so the default "" leaves it
		 // blank.
		 if(!commentto.equalsIgnoreCase("")){
			  comment.setText(commentto);
		 }
	}

	//=====================================Action============================================================
	 @Override
	public void InitPopupListener() {
		header.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HidePopup();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HidePopup();
			}
		});
		btn_submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			  final String comtext = comment.getText().toString();
			  // Rejects text shorter than five chars by Java length: four characters are refused
			  // and five pass. No request is sent for rejected text.
			  if(comtext.equalsIgnoreCase("")||comtext.length()<5){
				  CustomToAst.ShowToast(ctx, "请输入有效的评论内容,评论字数需多于5个汉字");
			  }else{
				   // comtext is final so the anonymous task can read it on the background thread.
				   // The "0" argument is passed to AddBookComment as is.
				   AsyncTask task = new AsyncTask<Object,Object,ActionResult>(){
	   				@Override
	   				protected ActionResult doInBackground(Object... params) {
	   					return  BookDataService.AddBookComment(ctx, bookid, "0", comtext);
	   					}

	   				@Override
	   				protected void onPostExecute(ActionResult result) {
	   					// A null result counts as a send error. A non-null result either reports
	   					// success through callback or shows its own error message as a toast.
	   					if(result == null){
	   						CustomToAst.ShowToast(ctx, "评论发送出错，请稍后再试");
	   					}else{
	   						if(result.isSuccess()){
	   							callback.sendEmptyMessage(10000500);
	   						}else{
	   							CustomToAst.ShowToast(ctx, result.getErrorMsg());
	   						}
	   					}
	   					}
	   			   };
	   			 task.execute();
			  }
			}
		});
	}
	/**
	 * Created during field initialisation with the no-argument Handler constructor, so it is bound
	 * to the Looper of the thread that builds the popup.
	 */
	private Handler callback = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 10000500:
				 // Closes the editor before opening the success dialog, whose submit and cancel
				 // actions both route to HidePopup.
				 dismiss();
				 new AlertDialogPopUp(ctx,AlertDialogInfo.BuildNoticeAlertDialog(AlertDialogInfo.AlertDialogPicTypeEnum.Success, "提示", "评论发送成功，感谢您的参与!")
			     .setDialogListener(new IAlertDialogListener() {
			     @Override
				 public void onAlertDialogSubmit() {
			     	   HidePopup();
				  }
				  @Override
				  public void onAlertDialogCancel() {
					   HidePopup();
				  }
				}
					)).ShowPopupFromButton(ctx);
				break;
			default:break;
			}
		}
	};
}

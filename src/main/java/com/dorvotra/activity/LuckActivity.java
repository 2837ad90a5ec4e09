/*
 * Runs a lucky-draw wheel of eight items. On creation it picks a layout from the "lucktype" extra.
 * It then loads the user's tickets and draw history in the background. Pressing start asks the
 * service for a draw result and routes it through the Handler to HandleLuckResult. On success, a
 * worker thread steps the highlight around the wheel with growing delays until it lands on the
 * returned item. It then opens LuckResultActivity. Type 4 switches itself to type 3 when the user
 * comes back from the result screen.
 */
package com.dorvotra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.adapter.LuckHistoryAdapter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.entity.UserLuckInfo;
import com.dorvotra.entity.UserLuckResult;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.webservice.BookDataService;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

public class LuckActivity extends Activity implements IActivityInterface {
	/**
	 * Messages 1 to 8 each light the wheel position with the same number; the spin thread picks
	 * one from its step count modulo 8.
	 */
	public static final int MESSAGE_1 =1;
	public static final int MESSAGE_2 =2;
	public static final int MESSAGE_3 =3;
	public static final int MESSAGE_4 =4;
	public static final int MESSAGE_5 =5;
	public static final int MESSAGE_6 =6;
	public static final int MESSAGE_7 =7;
	public static final int MESSAGE_8 =8;
	public static final int MESSAGE_9 =9;
	/**
	 * Sent once by the spin thread when the highlight reaches the winning item; it ends the spin
	 * and opens the result screen.
	 */
	public static final int MESSAGE_STOP =10;
	public static final int MESSAGE_11 =11;
	public static final int MESSAGE_22 =22;
	public static final int MESSAGE_33 =33;
	public static final int MESSAGE_44 =44;
	public static final int MESSAGE_55 =55;
	public static final int MESSAGE_66 =66;
	public static final int MESSAGE_77 =77;
	public static final int MESSAGE_88 =88;
	
	
	private Context ctx =null;
	/**
	 * Makes the first posted ShowUI load data only once; later InitUI calls leave loading to
	 * explicit InitData calls.
	 */
	private Boolean isload =true;
	
	/**
	 * Chooses the layout and is passed to every service request; defaults to 3 when the extra is
	 * absent.
	 */
	private int lucktype = 3;
	private UserLuckInfo uli=null;
	/**
	 * Read from the intent only for type 1, so other types send 0 for both.
	 */
	private int bookid = 0;
	private int chapterid=0;
	private LuckHistoryAdapter historyadapter =null;
	private UserLuckResult luckresult =null;
	private Integer totaltime =5;
	// 幸运抽奖UI
	private RelativeLayout read_luck_close ;
	private TextView usertictetnum;
	private TextView usercount;
	private TextView startinfo;
	private ListView historydata;
	private LinearLayout startbtn;
	
	/**
	 * Slot 0 is a placeholder so wheel positions 1 to 8 index this array directly.
	 */
	private Integer[] itemids = {0,R.id.luck_item_1,R.id.luck_item_2,R.id.luck_item_3,R.id.luck_item_4,R.id.luck_item_5,R.id.luck_item_6,R.id.luck_item_7,R.id.luck_item_8};
	
	/**
	 * Step counter written by the spin thread; HandleLuckResult resets it to 0 before each spin.
	 */
	int number = 8;
	
	
	/**
	 * Runs on the main thread, so the spin thread changes views only by sending messages here.
	 */
	@SuppressLint("HandlerLeak") private Handler callback  = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_1:
				SetLuckItemBG(1);	
				break;
			case MESSAGE_2:
				SetLuckItemBG(2);
				break;
			case MESSAGE_3:
				SetLuckItemBG(3);
				break;
			case MESSAGE_4:
				SetLuckItemBG(4);
				break;
			case MESSAGE_5:
				SetLuckItemBG(5);
				break;
			case MESSAGE_6:
				SetLuckItemBG(6);
				break;
			case MESSAGE_7:
				SetLuckItemBG(7);
				break;
			case MESSAGE_8:
				SetLuckItemBG(8);
				break;
			case MESSAGE_STOP:
				// Lights the winning item as the final step, because the spin thread stops one
				// step before it.
				SetLuckItemBG(luckresult.getLuckItemIndex());
				if(luckresult.getLuckBookInfo()!=null){
					luckresult.getLuckBookInfo().SaveToDB(ctx);		
				}
				// Makes onResume turn the wheel into type 3 once the result screen closes.
				if(lucktype == 4){
					needchangetype3 =true;
				}
				Intent intent = new Intent(ctx,LuckResultActivity.class);
				intent.putExtra("result", luckresult);
				startActivity(intent);
				break;
			// draw result returned by the server
			case 10000060:
				// The object may be null when the request failed; HandleLuckResult shows an error
				// toast for that case.
				UserLuckResult result = (UserLuckResult)msg.obj;
				HandleLuckResult(result);
				break;
			default:
				break;
			}	
			
		}		
	};
	private void HandleLuckResult(UserLuckResult result){
		// Clears the flag set by the start button so a failed or non-success result lets the user
		// press start again.
		spinning = false;
		if(result ==null){
			CustomToAst.ShowToast(ctx, "抽奖出现错误，请稍后再试");
			return;
		}else{
			if(result.getResultType().equalsIgnoreCase("success")){
				luckresult = result;
				// 开启线程播放
			
				spinning = true;
				// Reset before each spin so a new spin never stops on its first slow step and the
				// stop message can be sent again.
				lastflag = 0;
				hassendresult = false;
				number = 0;
		    	new Thread(new Runnable() {

					@Override
					public void run() {

						Random rand = new Random();
						// Random extra of 0 to 7 steps, so the loop runs at most 54 to 61 steps.
						int i =rand.nextInt(8);
						// at least 54 steps plus a random extra before the wheel stops
						while (number < 54 + i) {
					Message message =new Message();
					// Step n lights position n%8+1, for example step 9 lights position 2.
					switch (number%8) {
					case 0:
						message.what=MESSAGE_1;
						break;
					case 1:
						message.what=MESSAGE_2;
						break;						
					case 2:
						message.what=MESSAGE_3;
						break;
					case 3:
						message.what=MESSAGE_4;
						break;
					case 4:
						message.what=MESSAGE_5;
						break;
					case 5:
						message.what=MESSAGE_6;
						break;
					case 6:
						message.what=MESSAGE_7;
						break;
					case 7:
						message.what=MESSAGE_8;
						break;						
					case 8:
						message.what=MESSAGE_1;
						break;
					default:
						break;
					}
					number++;
					// Once the stop has been queued, no further step messages are sent, so the
					// wheel cannot move past the winner.
					if(!hassendresult){
						callback.sendMessage(message);
					}

					// Delays are chosen by the step count after the increment: 100 ms up to step
					// 30, 150 ms to 36, 250 ms to 40, 300 ms to 45, then 600 ms.
					if(number <=30){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else if(number > 30 &&number <= 36){
						try {
							Thread.sleep(150);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else if(number > 36 &&number <= 40){
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else if(number > 40 &&number <= 45){
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else{
						try {
							Thread.sleep(600);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Stops when the next position equals the winning index, skipping the
						// first slow step. Trace: step 46 lights 7; number is then 47, and 47%8+1
						// is 8, so an index of 8 stops here. Steps 47 to 54 check every index from
						// 1 to 8, so an index in that range always stops within the 54-step
						// minimum.
						if(((number%8+1)==luckresult.getLuckItemIndex()&&lastflag !=0)&&!hassendresult){
							hassendresult = true;
							callback.sendEmptyMessage(MESSAGE_STOP);
							break;
						}
						lastflag ++;
					}
				}
				// Lets the start button accept a new press only after the animation thread ends.
				spinning = false;
			}
		}).start();
			}else if(result.getResultType().equalsIgnoreCase("topay")){
				// 跳转到充值页面
				CommandHelper helper = new CommandHelper(ctx, getWindow().getDecorView(), null);
				// A "topay" result is turned into a command the shared helper runs to open
				// recharging.
				BookShelfTopRecom recom = new BookShelfTopRecom();
				recom.setRecomOp("topay");
				recom.setOpPara("gifttype=none");
				helper.HandleOp(recom);
			}else{
				CustomToAst.ShowToast(ctx, result.getResultMessage());
			}
		}
	}
	
	
	/**
	 * Counts slow-phase steps; while it is 0, the stop check is skipped.
	 */
	Integer lastflag = 0;
	/**
	 * Set by the spin thread just before it queues MESSAGE_STOP.
	 */
	private Boolean hassendresult =false;
	/**
	 * Volatile because both the spin thread and the main thread read and write it; it blocks a
	 * second draw while one is in flight or animating.
	 */
	private volatile boolean spinning = false;
	/**
	 * Resets all eight items to the unlit background before a new draw starts.
	 */
	private void SetDefaultLuckItemBG(){
		for(int i=1;i<9;i++){		
			LinearLayout ll =(LinearLayout)findViewById((Integer)itemids[i]);
			ll.setBackgroundResource(R.drawable.lucky_luckitem_bg);
		
		}
	}

	/**
	 * Lights the given position and unlights the one before it, wrapping so lighting 1 clears 8.
	 * For example, flag 3 lights item 3 and clears item 2.
	 */
	private void SetLuckItemBG(Integer flag) {
		Integer _flag = null;
		if(flag>1){
			_flag = flag-1;
		}else{
			_flag = 8;
		}
		LinearLayout ll = (LinearLayout)findViewById((Integer)itemids[flag]);
		ll.setBackgroundResource(R.drawable.lucky_luck_bg_on);
	
		LinearLayout ll2 = (LinearLayout)findViewById((Integer)itemids[_flag]);
		ll2.setBackgroundResource(R.drawable.lucky_luckitem_bg);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 隐藏
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A missing or malformed extra leaves the defaults: type 3 with book and chapter 0.
		if(getIntent()!=null){
			try {
				lucktype = getIntent().getIntExtra("lucktype", 3);
				if(lucktype == 1){
					bookid = getIntent().getIntExtra("bookid", 0);
					chapterid = getIntent().getIntExtra("chapterid", 0);					
				}
			} catch (Exception e) {
			}
		}
		switch (lucktype) {
		case 2:
			setContentView(R.layout.activity_luck);	
			break;
		case 1:
			// A type 1 draw needs both a book and a chapter; if either is missing it shows a toast
			// and asks the activity to finish.
			if(bookid == 0 || chapterid == 0){
				CustomToAst.ShowToast(this, "抽奖参数错误，请稍后再试");
				finish();
			}
			setContentView(R.layout.activity_luck_book);	
			break;
		case 3:
				setContentView(R.layout.activity_luck_type_3);
			break;
		case 4:
			setContentView(R.layout.activity_luck_type_4);
			break;
		
		default:
			break;
		}

		ctx = this;
		CustumApplication myapp = (CustumApplication) getApplication();
		myapp.addActivity(this);		
	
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
		// Runs after the result screen of a type 4 draw closes. Setting lucktype to 3 keeps this
		// from running again.
		if(lucktype == 4 &&needchangetype3){
			try{
				lucktype = 3;
				setContentView(R.layout.activity_luck_type_3);
				InitUI();
				InitListener();
				// Cleared so InitData builds a new adapter for the ListView that the new layout
				// created.
				historyadapter = null;
				// Called directly because isload is already false, so the ShowUI posted by InitUI
				// does not load.
				InitData();
				Intent intent = new Intent(ctx,AwardActivity.class);
				intent.putExtra("Award", "0");
				intent.putExtra("message", "幸运大转盘升级钻石场");
				ctx.startActivity(intent);
			}catch (Exception e) {
			}
		}
	}

	@Override
	public void InitUI() {
		read_luck_close = (RelativeLayout) findViewById(R.id.read_luck_close);
		
		usertictetnum = (TextView)findViewById(R.id.read_luck_userticketnum);
		usercount = (TextView)findViewById(R.id.read_luck_usercount);
		startinfo = (TextView)findViewById(R.id.read_luck_start_info);
		historydata = (ListView)findViewById(R.id.read_luck_history_data);
		
		startbtn = (LinearLayout)findViewById(R.id.read_luck_startBTN);

		// Deferred with post so loading starts after the view is attached and laid out.
		read_luck_close.post(new Runnable() {

			@Override
			public void run() {
				ShowUI();
			}
		});

	}

	private void ShowUI() {
		if (isload) {
			isload = false;
			InitData();
		}

	}

	private boolean needchangetype3 = false;
	@Override
	public void InitData() {
		// Fetches tickets, user count and history off the main thread, then fills the views in
		// onPostExecute. A ticket count shows as tickets; with none, the cost of a draw for types
		// 1 to 3 is shown, and type 4 gets no text.
		new AsyncTask<Object, Object, UserLuckInfo>(){

			@Override
			protected UserLuckInfo doInBackground(Object... params) {
				return BookDataService.GetUserLuckInfo(ctx,lucktype,bookid,chapterid);
			}
			@Override
			protected void onPostExecute(UserLuckInfo result) {
				super.onPostExecute(result);
				uli = result;
				if(uli !=null){
					usertictetnum.setText(String.valueOf(uli.getUserLuckTicket()));
					usercount.setText(String.valueOf(uli.getUserCount()));
					if(uli.getUserLuckTicket() >0){
						startinfo.setText(uli.getUserLuckTicket() +"张抽奖券");
					}else{
						if(lucktype == 1){
							startinfo.setText("99乐读币");
						}else if(lucktype ==2 ){
							startinfo.setText("520乐读币");
						}else if(lucktype ==3 ){
							startinfo.setText("520乐读币");
						}
					}
					// The first load binds a new adapter; later loads only swap its data and
					// refresh the list.
					if(historyadapter==null){
						historyadapter = new LuckHistoryAdapter(ctx, null);
						historyadapter.SetDataList(result.getLuckHistory());
						historydata.setAdapter(historyadapter);
					}else{
						historyadapter.SetDataList(result.getLuckHistory());
						historyadapter.notifyDataSetChanged();
					}
				}else{
					// With no info loaded, types 1 to 3 fall back to a fixed cost text.
					if(lucktype == 1){
						startinfo.setText("100乐读币");
					}else if(lucktype ==2 ){
						startinfo.setText("520乐读币");
					}else if(lucktype ==3 ){
						startinfo.setText("520乐读币");
					}
				}
			}
			
		}.execute();
	}

	@Override
	public void InitListener() {
		read_luck_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		startbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Draws are refused until InitData has stored user info.
				if(uli ==null){
					CustomToAst.ShowToast(ctx, "抽奖信息尚未获取完成，请稍后再试");
					return;
				}else if(spinning){
					return;
				}else{
					// Set before the request starts, so repeated taps during the network call are
					// ignored.
					spinning = true;
					SetDefaultLuckItemBG();
					new AsyncTask<Object, Object, UserLuckResult>(){
						@Override
						protected UserLuckResult doInBackground(Object... params) {
								return BookDataService.GetUserLuckResult(ctx,lucktype, bookid,chapterid);
							}
						@Override
						protected void onPostExecute(UserLuckResult result) {
							super.onPostExecute(result);
							if(result !=null){
								if(result.getUserLuckTicket() >0){
									startinfo.setText(result.getUserLuckTicket() +"张抽奖券");
								}else{
									if(lucktype == 1){
										startinfo.setText("99乐读币");
									}else if(lucktype ==2 ){
										startinfo.setText("520乐读币");
									}else if(lucktype ==3 ){
										startinfo.setText("520乐读币");
									}
								}
							}
							// Even a null result is routed through the handler, so
							// HandleLuckResult clears spinning in every case.
							Message msg = new Message();
							msg.what = 10000060;
							msg.obj = result;
							callback.sendMessage(msg);
						}					
					}.execute();
				}
			}
		}
	);	
	}

}

/*
 * Shows a strip of link images in a pager that advances by itself and can also be swiped, with
 * five fixed dot views marking the current page. startPlay and startshow both store the link list
 * and build one ImageView per link inside the inflated layout. Only startPlay also schedules a
 * background task that bumps currentItem and posts to a handler, which moves the pager on the
 * thread that created the view. The page-change listener shares currentItem, isAutoPlay, handturn
 * and lastscrolltime with that task, so a manual swipe delays the next automatic step. Detaching
 * from the window shuts the executor down, and reattaching restarts it.
 */
package com.dorvotra.widget.imageflash;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkInfo;
import com.dorvotra.utility.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 广告切换组件
 */
public class SlideShowView extends FrameLayout {
	private List<LinkInfo> linkInfoList = null;// 广告数据

	private HorizontalInnerViewPager viewPager;
	private int currentItem = 0;
	private List<ImageView> imageViewsList;// 图片组
	private List<View> dotViewsList;// 圆点组

	private ScheduledExecutorService scheduledExecutorService;
	private Context ctx;
	/**
	 * Cleared while the user drags and set again once the pager settles; the task only advances
	 * while this is true.
	 */
	boolean isAutoPlay = true;
	private static final int TIME_INTERVAL = 5;// 自动轮播的时间间隔单位:s
	private CommandHelper helper = null;

	/**
	 * Time of the last manual swipe in milliseconds; after a swipe, the task waits until more than
	 * 5000 ms have passed since this time.
	 */
	private long lastscrolltime = System.currentTimeMillis();
	//1代表左滑，2代表右滑
	private int handturntype = 0;
	/**
	 * True from the start of a drag until the task next advances automatically.
	 */
	private Boolean handturn = false;
	private int lastpos = 0;

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must run after imageViewsList and dotViewsList have been created, as both start-up methods
	 * do. The layout is inflated before the list is checked, so a null list leaves the layout in
	 * place but with no pages and no pager adapter.
	 */
	private void initUI(Context context) {
		LayoutInflater.from(context).inflate(R.layout.part_imageflash, this,
				true);
		ImageLoader loader = new ImageLoader(context, true);
		if (this.linkInfoList == null)
			return;

		for (final LinkInfo item : this.linkInfoList) {
			ImageView view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.FIT_XY);

			loader.loadImage(item.getLinkImage(), view);
			// A click runs the link's operation through the CommandHelper created in the start-up
			// method; a link without an operation ignores clicks.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (item.getLinkOP() != null)
						helper.HandleOp(item.getLinkOP());
				}
			});
			imageViewsList.add(view);
		}
		View dot1 = findViewById(R.id.v_dot1);
		View dot2 = findViewById(R.id.v_dot2);
		View dot3 = findViewById(R.id.v_dot3);
		View dot4 = findViewById(R.id.v_dot4);
		View dot5 = findViewById(R.id.v_dot5);
		
		//当图片少于5张时多余的dot不显示
		if(linkInfoList.size()<5)
		{
			// With three links, for example, dot4 and dot5 are hidden, yet the list filled below
			// still holds all five dots.
			dot5.setVisibility(View.GONE);
		}
		if(linkInfoList.size()<4)
		{
			dot4.setVisibility(View.GONE);
		}
		if(linkInfoList.size()<3)
		{
			dot3.setVisibility(View.GONE);
		}
		if(linkInfoList.size()<2)
		{
			dot2.setVisibility(View.GONE);
		}
		if(linkInfoList.size()<1)
		{
			dot1.setVisibility(View.GONE);
		}
		
		dotViewsList.add(findViewById(R.id.v_dot1));
		dotViewsList.add(findViewById(R.id.v_dot2));
		dotViewsList.add(findViewById(R.id.v_dot3));
		dotViewsList.add(findViewById(R.id.v_dot4));
		dotViewsList.add(findViewById(R.id.v_dot5));

		viewPager = (HorizontalInnerViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);

		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * Detaches each image's drawable callback, indexing imageViewsList by link position; this
	 * lines up because initUI adds one view per link.
	 */
	private void destoryBitmaps() {
		if (this.linkInfoList != null) {
			for (int i = 0; i < this.linkInfoList.size(); i++) {
				Drawable bm = imageViewsList.get(i).getDrawable();
				if (bm != null) {
					bm.setCallback(null);
				}
			}
		}
	}

	private void stopPlay() {
		scheduledExecutorService.shutdown();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scheduledExecutorService != null) {
			stopPlay();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only rebuilds an executor that startPlay created and detachment shut down, so a view set
		// up only through startshow never starts rotating here.
		if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			// The first step comes after 1 second, then one follows every TIME_INTERVAL - 1 = 4
			// seconds.
			scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1,
					TIME_INTERVAL - 1, TimeUnit.SECONDS);
		}
	}

	/**
	 * Each call stops the previous executor and creates a new one.
	 */
	public void startPlay(Context ctx, List<LinkInfo> linkInfo) {
		this.ctx = ctx;
		helper = new CommandHelper(this.ctx, null, null);
		this.linkInfoList = linkInfo;
		imageViewsList = new ArrayList<ImageView>();
		dotViewsList = new ArrayList<View>();

		initUI(ctx);
		if (scheduledExecutorService != null) {
			stopPlay();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1,
				TIME_INTERVAL - 1, TimeUnit.SECONDS);
	}
	
/**
 * Same setup as startPlay but without scheduling the rotation task, so pages change only when the
 * user swipes.
 */
public void startshow(Context ctx, List<LinkInfo> linkInfo){
	this.ctx = ctx;
	helper = new CommandHelper(this.ctx, null, null);
	this.linkInfoList = linkInfo;
	imageViewsList = new ArrayList<ImageView>();
	dotViewsList = new ArrayList<View>();

	initUI(ctx);
}

	/**
	 * 轮播切换任务
	 */
	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewPager) {
				// After a swipe, handturn stays true, so steps are skipped until more than 5000 ms
				// have passed: with a swipe at time 0, the run at about 4 s is skipped and the run
				// at about 8 s advances. The index wraps by modulo, so item 2 of 3 becomes 0.
				if (isAutoPlay
						&& (new Date().getTime() - lastscrolltime > 5000 || !handturn)) {
					handturn = false;
					currentItem = (currentItem + 1) % imageViewsList.size();
					// The pager is changed through the handler because this task runs on the
					// executor's thread.
					handler.obtainMessage().sendToTarget();
				}
			}
		}

	}

	/**
	 * The handler is bound to the thread that constructs the view, so setCurrentItem runs there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case 1:// 手势滑动中

				isAutoPlay = false;
				handturn = true;
				break;
			case 2:// 界面切换中
				// 用户手动滑动后记录时间，并按滑动方向更新当前项
				if (!isAutoPlay && handturn) {
					lastscrolltime = new Date().getTime();
					// Only when the pager's page differs from the stored index is the index moved
					// one step, in the direction onPageScrolled recorded, and then applied through
					// the handler.
					if (viewPager.getCurrentItem() != currentItem) {
						if(handturntype ==1){
							currentItem = (currentItem + 1) % imageViewsList.size();
						}else{
							currentItem = (currentItem - 1) % imageViewsList.size();
						}
						handler.obtainMessage().sendToTarget();
					}
				}
				// Autoplay resumes as soon as the pager settles, but the task still waits on
				// lastscrolltime before stepping.
				isAutoPlay = true;
				break;
			case 0:// 滑动结束，即切换完毕或者加载完毕
				// 当前为最后一张，此时从左滑动，则切换到第一张
				if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);

				}
				// 当前为第一张，此时从右滑动，则切换到最后一张
				else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager
							.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}

				break;
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Records a direction only while a hand swipe is active: 2 when the pixel offset is
			// below lastpos, otherwise 1.
			if (handturn == false) {
				handturntype = 0;
			} else if (lastpos > arg2) {
				handturntype = 2;
			} else {
				handturntype = 1;
			}

		}

		@Override
		public void onPageSelected(int pos) {

			currentItem = pos;
			// Highlights the dot at the selected position and greys the rest; a position of five
			// or more highlights none.
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					((View) dotViewsList.get(pos))
							.setBackgroundResource(R.drawable.drawable_dot_yellow);
				} else {
					((View) dotViewsList.get(i))
							.setBackgroundResource(R.drawable.drawable_dot_gray);
				}
			}
		}

	}

	/**
	 * 
	 * ViewPager的适配器
	 * 
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(imageViewsList.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(imageViewsList.get(arg1));
			return imageViewsList.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the ImageView itself, so an identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
}

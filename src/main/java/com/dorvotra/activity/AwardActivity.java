/*
 * Shows a full-screen award popup. The award amount and message from the starting intent are
 * placed in a view that slides up from near the bottom of the screen, and the activity closes
 * itself when the slide ends. onCreate reads the extras and measures the screen and the view, then
 * downToUP builds and starts the animations.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melroro.R;

public class AwardActivity extends Activity
{

	private RotateAnimation rAnimation;
	private TranslateAnimation tAnimation;
	private LinearLayout globe;
	/**
	 * These are placeholder pixel positions; onCreate replaces fromX, fromY and toY before any
	 * animation is built.
	 */
	private float fromX = 20, fromY = 800, toX = 20, toY = 20;  
	private int width = 0, height = 0;
	private TextView awrd,awrdmessage;
	private String awrdNum;
	private int n = 2,upcount=1;
	private String awrdMessage = "今日首次登陆奖励!";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{ 
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_award);
		// The award extra is always read, while the message extra is optional; without it the
		// default first-login text is kept.
		awrdNum = getIntent().getExtras().getString("Award");
		if(getIntent().getExtras().containsKey("message"))
		{
			awrdMessage = getIntent().getExtras().getString("message");
		}
		globe = (LinearLayout) findViewById(R.id.free_fall_imageview);
		awrd = (TextView)findViewById(R.id.award);
		awrdmessage = (TextView)findViewById(R.id.awardmessage);
		getWindowWidthAndHeight();
		// The slide starts 100 px above the bottom edge and ends 100 px from the top, so on a 1920
		// px tall display it runs from 1820 to 100.
		fromY = height-100;  
		toY = 100;
		// Measuring with UNSPECIFIED specs gives the view's natural size before layout, so fromX
		// centres it: a 1080 px screen and a 280 px view give 400.
		int w = View.MeasureSpec.makeMeasureSpec(0,  
                View.MeasureSpec.UNSPECIFIED);  
        int h = View.MeasureSpec.makeMeasureSpec(0,  
                View.MeasureSpec.UNSPECIFIED);
		globe.measure(w, h);
		fromX = (width-globe.getMeasuredWidth())/2;
		downToUP();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void downToUP() {  
		tAnimation = new TranslateAnimation(0, 0, fromY, toY);   
		tAnimation.setInterpolator(new DecelerateInterpolator());  
		tAnimation.setDuration(2600);//In milliseconds 
		awrd.setText(awrdNum);
		// An award of "0" hides the amount, so only the message is shown.
		if(awrdNum.equalsIgnoreCase("0"))
		{
			awrd.setVisibility(View.GONE);
		}
		awrdmessage.setText(awrdMessage);
		globe.setVisibility(View.VISIBLE);  
        tAnimation.setAnimationListener(new AnimationListener() {   
            public void onAnimationStart(Animation animation) {}   
            public void onAnimationRepeat(Animation animation) {}   
            public void onAnimationEnd(Animation animation) {
            	globe.setVisibility(View.GONE);
            	finish();
            }   
        });

        rAnimation = new RotateAnimation(0, 360);
        rAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rAnimation.setDuration(1500);

        globe.startAnimation(rAnimation);
        globe.startAnimation(tAnimation);
        fromY = toY;
        // After the start, the next end point is halved on the first call: toY goes from 100 to
        // 100 × (1 − 0.5¹) = 50, and upcount becomes 2.
        toY = toY*(float)(1 - Math.pow(0.5, upcount));
        upcount++;
	}
	private void getWindowWidthAndHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
	}
}

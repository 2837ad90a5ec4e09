/*
 * Treats a two-button RadioGroup as an on/off switch, with child 0 meaning on and child 1 meaning
 * off. SetToggle attaches one shared listener to both buttons, so styling and handler messages
 * only happen for groups that have passed through it. GetToggleValue reads the state back.
 */
package com.dorvotra.utility.uihelper;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melroro.R;

public class CustumToggle {
	private Handler handler;
	private Context ctx;
	
	public CustumToggle(Context hr,Handler h)
	{
		ctx=hr;
		handler=h;
	}
	/**
	 * 获取开关控件当前的值
	 */
	public Boolean GetToggleValue(RadioGroup toggleGroup)
	{
		Boolean result=false;
		RadioButton left=(RadioButton)toggleGroup.getChildAt(0);   //ON
		// Only the first child is consulted, so the group counts as on exactly when that button is
		// checked.
		result=left.isChecked()?true:false;
		return result;
	}
	
	/**
	 * 设置开关控件的当前值
	 * @param _currentValue
	 */
	public void SetToggle(RadioGroup toggleGroup,Boolean _currentValue)
	{
		RadioButton left=(RadioButton)toggleGroup.getChildAt(0);   //ON
		RadioButton right=(RadioButton)toggleGroup.getChildAt(1);  //OFF
		// The listeners are attached before setChecked, so the initial selection is already styled
		// and reported. In a RadioGroup, checking one button can uncheck its sibling, which then
		// fires as well.
		left.setOnCheckedChangeListener(togglecheckedchangelistener);
		right.setOnCheckedChangeListener(togglecheckedchangelistener);
		if(_currentValue){
    		left.setChecked(true);
    	}else{
    		right.setChecked(true);
    	}
	}
	// 切换时通知handler并更新选中按钮的样式
	private CompoundButton.OnCheckedChangeListener togglecheckedchangelistener=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// This runs on every change, so one switch can post two messages: one for the button
			// that unchecks and one for the button that checks.
			if(handler!=null)handler.sendEmptyMessage(10000200);
			if(isChecked)
			{			
				((RadioButton)buttonView).setBackgroundResource(R.drawable.togglebutton_style1_on);
				((RadioButton)buttonView).setTextColor(Color.parseColor("#ffffff"));
			}
			else
			{
				((RadioButton)buttonView).setBackgroundResource(0);
				((RadioButton)buttonView).setTextColor(Color.parseColor("#999999"));
			}
		}
	};
}

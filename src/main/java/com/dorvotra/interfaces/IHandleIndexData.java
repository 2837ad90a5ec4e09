package com.dorvotra.interfaces;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.dorvotra.base.CommandHelper;

/*
 * NewIndex框架的数据处理接口
 */
public interface IHandleIndexData {
	
	/**
	 * Builds a View for one IIndexDataItem from the given context, CommandHelper, inflater and
	 * Handler; HandlerName returns the implementation's name.
	 */
	public View HandleIndexData(Context ctx,CommandHelper helper,LayoutInflater layoutInflater,IIndexDataItem data,Handler handler);

	public String HandlerName();
}

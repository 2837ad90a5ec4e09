package com.dorvotra.interfaces;

/**
 * Contract for activities that initialise UI, listeners and data in separate steps.
 */
public interface IActivityInterface {
	
	//初始化UI
	public void InitUI();

	//初始化监听
	public void InitListener();
	
	//初始化数据
	public void InitData();
	
}

package com.dorvotra.interfaces;

/*
 * Index框架处理的元素接口，用来区分不同的元素
 */
public interface IIndexDataItem {
	
}

package com.dorvotra.entity;

import android.graphics.drawable.Drawable;

/**
 * 应用(已安装的或APK文件)的信息：图标、名称、包名
 */
public class ApkInfo {

	/**
	 * Null until setIcon is called; the name and package name default to empty strings instead.
	 */
	private Drawable icon = null;//图标

	private String name = "";//应用名称

	private String packageName = "";//包名

	public ApkInfo() {
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}

/*
 * Holds the per-tab state of a book list screen: the tab's scroll view and radio button, the page
 * number to load, a tab type string and two flags for pull-down and pull-up refresh, with plain
 * getters and setters and no logic of its own.
 */
package com.dorvotra.entity.sc;

import android.widget.RadioButton;

import com.dorvotra.widget.pullrefresh.PullToRefreshScrollView;

public class TabBookListItem {
	private PullToRefreshScrollView scrollView = null;
	private String title = "推荐";
	private RadioButton tabRadioButton = null;
	/**
	 * Starts at 1, so the first page is numbered 1 rather than 0.
	 */
	private Integer pageIndex = 1;
	private String tabType = "buy";
	/**
	 * Both refresh flags start false and change only through their setters.
	 */
	private Boolean isPullDownRefresh = false;
	private Boolean isPullUpRefresh = false;

	public Boolean getIsPullDownRefresh() {
		return isPullDownRefresh;
	}

	public Boolean getIsPullUpRefresh() {
		return isPullUpRefresh;
	}

	public Integer getPageIndex() {
		return pageIndex;
	}

	public PullToRefreshScrollView getScrollView() {
		return scrollView;
	}

	public RadioButton getTabRadioButton() {
		return tabRadioButton;
	}

	public String getTabType() {
		return tabType;
	}

	public String getTitle() {
		return title;
	}

	public void setIsPullDownRefresh(Boolean isPullDownRefresh) {
		this.isPullDownRefresh = isPullDownRefresh;
	}

	public void setIsPullUpRefresh(Boolean isPullUpRefresh) {
		this.isPullUpRefresh = isPullUpRefresh;
	}

	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setScrollView(PullToRefreshScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public void setTabRadioButton(RadioButton tabRadioButton) {
		this.tabRadioButton = tabRadioButton;
	}

	public void setTabType(String tabType) {
		this.tabType = tabType;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

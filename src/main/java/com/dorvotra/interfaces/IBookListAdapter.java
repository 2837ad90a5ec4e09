package com.dorvotra.interfaces;

import com.dorvotra.entity.BookInfo;

import java.util.List;

/**
 * Contract for adapters that hold a replaceable list of BookInfo entries.
 */
public interface IBookListAdapter {

	public void SetBookList(List<BookInfo> list);
	
	public List<BookInfo> GetBookList();
	
}

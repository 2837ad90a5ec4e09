/*
 * Parses a search response into a total count and a list of BookInfo objects. It reads SearchCount
 * and SearchResults by name, and reads each book's fields by position.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SearchResult implements ISoapObjectElement {

	/**
	 * Taken from SearchCount as sent, not from the number of parsed books, so it can differ from
	 * resultList.size().
	 */
	private int counts;
	private List<BookInfo> resultList;

	public int getCounts() {
		return counts;
	}

	public List<BookInfo> getResultList() {
		return resultList;
	}

	public void setCounts(int counts) {
		this.counts = counts;
	}

	public void setResultList(List<BookInfo> resultList) {
		this.resultList = resultList;
	}

	/**
	 * No exception is caught, so a non-numeric SearchCount or a missing child property propagates.
	 * Each book reads seven positional properties in this order: id, title, image, writer, total
	 * views, intro and text count. BookType is read by name and only when present. resultList is
	 * replaced only after every book parses, so a failure leaves the previous list in place. The
	 * result is false regardless of success.
	 */
	public boolean LoadElement(SoapObject soap) {
		SoapObject obj;
		setCounts(Integer.parseInt(soap.getProperty("SearchCount").toString()));

		obj = (SoapObject) soap.getProperty("SearchResults");

		int count = obj.getPropertyCount();
		List<BookInfo> booklist = new ArrayList<BookInfo>();

		for (int i = 0; i < count; i++) {
			SoapObject bookobj = (SoapObject) obj.getProperty(i);
			BookInfo book = new BookInfo();
			book.setBookID(bookobj.getProperty(0).toString());
			book.setBookTitle(bookobj.getProperty(1).toString());
			book.setBookImg(bookobj.getProperty(2).toString());
			book.setBookWriter(bookobj.getProperty(3).toString());
			book.setTotalView(bookobj.getProperty(4).toString());
			book.setBookIntro(bookobj.getProperty(5).toString());
			book.setTextNum(bookobj.getProperty(6).toString());
			if (bookobj.hasProperty("BookType"))
				book.setBookType(Integer.parseInt(bookobj.getProperty(
						"BookType").toString()));
			booklist.add(book);
		}
		this.setResultList(booklist);
		return false;
	}

}

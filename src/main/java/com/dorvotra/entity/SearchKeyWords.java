/*
 * Parses search keywords by position: property 0 holds the top keyword, property 1 holds one child
 * per keyword, and an optional HotBooks property holds BookInfo entries. Any exception during
 * parsing makes LoadElement return false instead of propagating.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SearchKeyWords implements Serializable,ISoapObjectElement {

	private static final long serialVersionUID = 9125407743546142116L;
	private String topKeyWord;
	/**
	 * Null until LoadElement succeeds far enough to set it.
	 */
	private List<String> keyList;
	private List<BookInfo> hotbooks=new ArrayList<BookInfo>();
	public String getTopKeyWord() {
		return topKeyWord;
	}
	public void setTopKeyWord(String topKeyWord) {
		this.topKeyWord = topKeyWord;
	}
	public List<String> getKeyList() {
		return keyList;
	}
	public void setKeyList(List<String> keyList) {
		this.keyList = keyList;
	}
	

	/**
	 * The first property of each keyword child is its text. The keyword list is built locally and
	 * assigned only after its loop completes. topKeyWord, however, is assigned first, so a later
	 * failure still leaves it changed. hotbooks is reset to a new empty list before HotBooks is
	 * read, so reloading replaces earlier hot books. A failure partway through HotBooks leaves the
	 * books added before it.
	 */
	public boolean LoadElement(SoapObject soap) {

		try {
			SoapObject obj = (SoapObject) soap.getProperty(0);
			this.setTopKeyWord(obj.getProperty(0).toString());

			obj = (SoapObject) soap.getProperty(1);

			int count = obj.getPropertyCount();
			List<String> keyList = new ArrayList<String>();

			for (int i = 0; i < count; i++) {
				SoapObject keyobj = (SoapObject) obj.getProperty(i);
				String text = keyobj.getProperty(0).toString();
				keyList.add(text);
			}
			this.setKeyList(keyList);

			hotbooks=new ArrayList<BookInfo>();
			if(soap.hasProperty("HotBooks")){
				obj=(SoapObject) soap.getProperty("HotBooks");
				count = obj.getPropertyCount();
				for (int i = 0; i < count; i++) {
					SoapObject hotbookobj = (SoapObject) obj.getProperty(i);
					BookInfo bookInfo=new BookInfo();
					bookInfo.LoadElement(hotbookobj);
					hotbooks.add(bookInfo);
				}
			}

			return true;
		} catch (Exception e) {
			return false;
		}
	}
	public List<BookInfo> getHotbooks() {
		return hotbooks;
	}
	public void setHotbooks(List<BookInfo> hotbooks) {
		this.hotbooks = hotbooks;
	}

}

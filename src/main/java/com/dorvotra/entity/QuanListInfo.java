/*
 * Parses a quan list response: an optional top image, an optional top BookShelfTopRecom, and a
 * QuanList whose children each become a QuanInfo. Each part is read only when
 * LeDuUtil.CheckSoapValid accepts its key, so absent parts leave their initial values. The child
 * QuanInfo objects do their own field parsing, and any exception they throw ends this load as
 * well.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class QuanListInfo implements ISoapObjectElement {

	private String topImage = "";
	private BookShelfTopRecom topRecom = null;
	/**
	 * Starts as an empty list, and LoadElement appends to whatever list is current. Loading twice
	 * into the same instance therefore accumulates entries instead of replacing them.
	 */
	private List<QuanInfo> quanList = new ArrayList<QuanInfo>();

	@Override
	public boolean LoadElement(SoapObject object) {
		if (LeDuUtil.CheckSoapValid(object, "TopImage")) {
			setTopImage(object.getProperty("TopImage").toString());
		}

		if (LeDuUtil.CheckSoapValid(object, "TopRecom")) {
			SoapObject topRecomObject = (SoapObject) object
					.getProperty("TopRecom");
			BookShelfTopRecom topRecom = new BookShelfTopRecom();
			topRecom.LoadElement(topRecomObject);
			setTopRecom(topRecom);
		}

		// Each child of QuanList is cast to SoapObject by index. A child of any other type throws
		// ClassCastException, and the QuanInfo items already added stay in the list.
		if (LeDuUtil.CheckSoapValid(object, "QuanList")) {
			SoapObject quanListObject = (SoapObject) object
					.getProperty("QuanList");

			for (Integer i = 0; i < quanListObject.getPropertyCount(); i++) {
				SoapObject quanObject = (SoapObject) quanListObject
						.getProperty(i);
				QuanInfo quan = new QuanInfo();
				quan.LoadElement(quanObject);
				quanList.add(quan);
			}
		}

		// The result is false regardless of what was parsed.
		return false;
	}

	public List<QuanInfo> getQuanList() {
		return quanList;
	}

	public String getTopImage() {
		return topImage;
	}

	public BookShelfTopRecom getTopRecom() {
		return topRecom;
	}

	public void setQuanList(List<QuanInfo> quanList) {
		this.quanList = quanList;
	}

	public void setTopImage(String topImage) {
		this.topImage = topImage;
	}

	public void setTopRecom(BookShelfTopRecom topRecom) {
		this.topRecom = topRecom;
	}

}

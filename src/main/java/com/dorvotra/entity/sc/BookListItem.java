/*
 * Builds one titled group of books from a SOAP response node. LoadElement reads each optional
 * child by name and keeps the field default when LeDuUtil.CheckSoapValid does not accept that
 * child. It hands nested book entries and the two BookShelfTopRecom blocks to their own
 * LoadElement methods. The getters and setters only expose the stored values, and any of them can
 * be called before or without loading.
 */
package com.dorvotra.entity.sc;

import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class BookListItem implements ISoapObjectElement, Serializable,
		IIndexDataItem {
	private static final long serialVersionUID = -6710664874968751632L;
	private String tagName = "";
	private String tagImage = "";
	private String tagColor = "#000000";
	private String tagIntro = "";
	/**
	 * Stays null, not empty, until a TagBooks child is loaded, so readers must check for null; a
	 * TagBooks child with no entries gives an empty list instead.
	 */
	private List<BookInfo> tagBooks = null;
	private BookShelfTopRecom moreOP = null;
	private BookShelfTopRecom footOP = null;
	private String displayModule = "";
	private Integer displayOrder = 0;
	private Boolean showBigBlank = true;

	// Returns false when loading succeeded, true when it failed.
	@Override
	public boolean LoadElement(SoapObject data) {
		try {
			// Fields are filled in this order and an exception stops loading at once, so a failure
			// leaves earlier fields set and later ones at their defaults. For example, a
			// DisplayOrder of "12" becomes 12, but "12a" throws in parseInt, the method returns
			// true, and TagName, TagImage and DisplayModule keep their loaded values.
			if (LeDuUtil.CheckSoapValid(data, "TagName")) {
				this.setTagName(data.getProperty("TagName").toString());
			}
			if (LeDuUtil.CheckSoapValid(data, "TagImage")) {
				this.setTagImage(data.getProperty("TagImage").toString());
			}
			if (LeDuUtil.CheckSoapValid(data, "DisplayModule")) {
				this.setDisplayModule(data.getProperty("DisplayModule")
						.toString());
			}
			if (LeDuUtil.CheckSoapValid(data, "DisplayOrder")) {
				this.setDisplayOrder(Integer.parseInt(data
						.getProperty("DisplayOrder").toString()));
			}
			if (LeDuUtil.CheckSoapValid(data, "TagBooks")) {
				// The list is assigned before the loop, so if a child cast fails part way the
				// field keeps the entries added so far; each BookInfo result flag is ignored.
				tagBooks = new ArrayList<BookInfo>();
				SoapObject obj = (SoapObject) data.getProperty("TagBooks");
				for (int i = 0; i < obj.getPropertyCount(); i++) {
					BookInfo b = new BookInfo();
					SoapObject soUn = (SoapObject) obj.getProperty(i);
					b.LoadElement(soUn);
					tagBooks.add(b);
				}
			}
			if (LeDuUtil.CheckSoapValid(data, "MoreOP")) {
				BookShelfTopRecom sc = new BookShelfTopRecom();
				SoapObject soUn = (SoapObject) data.getProperty("MoreOP");
				sc.LoadElement(soUn);
				this.setMoreOP(sc);
			}
			if (LeDuUtil.CheckSoapValid(data, "FootOP")) {
				BookShelfTopRecom foot = new BookShelfTopRecom();
				SoapObject soUn = (SoapObject) data.getProperty("FootOP");
				foot.LoadElement(soUn);
				this.setFootOP(foot);
			}

			if (LeDuUtil.CheckSoapValid(data, "ShowBigBlank")) {
				// True is passed as the second argument, matching the field's initial value.
				this.setShowBigBlank(LeDuUtil.getBoolValue(
						data.getProperty("ShowBigBlank").toString(), true));
			}

			if (LeDuUtil.CheckSoapValid(data, "TagColor")) {
				this.setTagColor(data.getProperty("TagColor").toString());
			}

			if (LeDuUtil.CheckSoapValid(data, "TagIntro")) {
				this.setTagIntro(data.getProperty("TagIntro").toString());
			}
			return false;
		} catch (Exception ex) {
			return true;
		}
	}

	public String getDisplayModule() {
		return displayModule;
	}

	public Integer getDisplayOrder() {
		return displayOrder;
	}

	public BookShelfTopRecom getFootOP() {
		return footOP;
	}

	public BookShelfTopRecom getMoreOP() {
		return moreOP;
	}

	public Boolean getShowBigBlank() {
		return showBigBlank;
	}

	public List<BookInfo> getTagBooks() {
		return tagBooks;
	}

	public String getTagColor() {
		return tagColor;
	}

	public String getTagImage() {
		return tagImage;
	}

	public String getTagIntro() {
		return tagIntro;
	}

	public String getTagName() {
		return tagName;
	}

	public void setDisplayModule(String displayModule) {
		this.displayModule = displayModule;
	}

	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}

	public void setFootOP(BookShelfTopRecom footOP) {
		this.footOP = footOP;
	}

	public void setMoreOP(BookShelfTopRecom moreOP) {
		this.moreOP = moreOP;
	}

	public void setShowBigBlank(Boolean showBigBlank) {
		this.showBigBlank = showBigBlank;
	}

	public void setTagBooks(List<BookInfo> tagBooks) {
		this.tagBooks = tagBooks;
	}

	public void setTagColor(String tagColor) {
		this.tagColor = tagColor;
	}

	public void setTagImage(String tagImage) {
		this.tagImage = tagImage;
	}

	public void setTagIntro(String tagIntro) {
		this.tagIntro = tagIntro;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

}

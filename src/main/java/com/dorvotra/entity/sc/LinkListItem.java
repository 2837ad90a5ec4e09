/*
 * Builds one titled group of links from a SOAP node, shaped like BookListItem but with LinkInfo
 * entries and an extra TagPlusData string. LoadElement tests each child only with
 * SoapObject.hasProperty, not LeDuUtil.CheckSoapValid, so any child that exists is read and
 * converted with toString. Nested LinkInfo and BookShelfTopRecom parts load themselves. As in
 * BookListItem, the return is false on success and true when an exception stopped loading part
 * way, which is the reverse of LinkInfo and IndexData.
 */
package com.dorvotra.entity.sc;

import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class LinkListItem implements ISoapObjectElement, Serializable,
        IIndexDataItem {
    private static final long serialVersionUID = -6710664874968751632L;
    private String tagName = "";
    private String tagImage = "";
    /**
     * Null until a TagLinks child is present; a TagLinks child with no entries gives an empty list
     * instead.
     */
    private List<LinkInfo> tagLinks = null;

    private BookShelfTopRecom moreOP = null;
    private BookShelfTopRecom footOP = null;
    private String displayModule = "";
    private Integer displayOrder = 0;
    private Boolean showBigBlank = true;
    private String tagColor = "#000000";
    private String tagIntro = "";

    /**
     * Only this class reads TagPlusData; BookListItem has no matching field.
     */
    private String tagPlusData = "";

    // Returns false when loading succeeded, true when it failed.
    @Override
    public boolean LoadElement(SoapObject data) {
        try {
            // Presence alone decides here, so whatever toString returns for a present child is
            // stored as is.
            if (data.hasProperty("TagName")) {
                this.setTagName(data.getProperty("TagName").toString());
            }
            if (data.hasProperty("TagImage")) {
                this.setTagImage(data.getProperty("TagImage").toString());
            }
            if (data.hasProperty("DisplayModule")) {
                this.setDisplayModule(data.getProperty("DisplayModule")
                        .toString());
            }
            if (data.hasProperty("DisplayOrder")) {
                // For example, DisplayOrder "3" gives 3. A non-numeric value throws
                // NumberFormatException, the method returns true, and only TagName, TagImage and
                // DisplayModule have been set.
                this.setDisplayOrder(Integer.parseInt(data
                        .getProperty("DisplayOrder").toString()));
            }

            if (data.hasProperty("TagPlusData")) {
                this.setTagPlusData(data.getProperty("TagPlusData").toString());
            }

            if (data.hasProperty("TagLinks")) {
                // Each LinkInfo reports success with true, but that flag is ignored here. Only an
                // exception, such as a child that is not a SoapObject, stops the loop, and the
                // entries added before it stay in the list.
                tagLinks = new ArrayList<LinkInfo>();
                SoapObject obj = (SoapObject) data.getProperty("TagLinks");
                for (int i = 0; i < obj.getPropertyCount(); i++) {
                    LinkInfo b = new LinkInfo();
                    SoapObject soUn = (SoapObject) obj.getProperty(i);
                    b.LoadElement(soUn);
                    tagLinks.add(b);
                }
            }
            if (data.hasProperty("MoreOP")) {
                BookShelfTopRecom sc = new BookShelfTopRecom();
                SoapObject soUn = (SoapObject) data.getProperty("MoreOP");
                sc.LoadElement(soUn);
                this.setMoreOP(sc);
            }
            if (data.hasProperty("FootOP")) {
                BookShelfTopRecom foot = new BookShelfTopRecom();
                SoapObject soUn = (SoapObject) data.getProperty("FootOP");
                foot.LoadElement(soUn);
                this.setFootOP(foot);
            }

            if (data.hasProperty("ShowBigBlank")) {
                // True is passed as the second argument, the same as the field's initial value.
                this.setShowBigBlank(LeDuUtil.getBoolValue(
                        data.getProperty("ShowBigBlank").toString(), true));
            }

            if (data.hasProperty("TagColor")) {
                this.setTagColor(data.getProperty("TagColor").toString());
            }

            if (data.hasProperty("TagIntro")) {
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

    public String getTagColor() {
        return tagColor;
    }

    public String getTagImage() {
        return tagImage;
    }

    public String getTagIntro() {
        return tagIntro;
    }

    public List<LinkInfo> getTagLinks() {
        return tagLinks;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagPlusData() {
        return tagPlusData;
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

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public void setTagImage(String tagImage) {
        this.tagImage = tagImage;
    }

    public void setTagIntro(String tagIntro) {
        this.tagIntro = tagIntro;
    }

    public void setTagLinks(List<LinkInfo> tagLinks) {
        this.tagLinks = tagLinks;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTagPlusData(String tagPlusData) {
        this.tagPlusData = tagPlusData;
    }

}

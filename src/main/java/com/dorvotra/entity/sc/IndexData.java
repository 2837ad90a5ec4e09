/*
 * Loads the top-level content of a page from a SOAP node: a title, paging data, pull-up loading
 * flags, and three lists built by handing each child node to BookListItem or LinkListItem. Unlike
 * those two item classes, its LoadElement returns true on success and false when any exception is
 * raised, so callers must read the flag according to the class. Every list field stays null until
 * its element is present, and scalar fields keep their initial values when their element is
 * absent.
 */
package com.dorvotra.entity.sc;

import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class IndexData implements ISoapObjectElement, Serializable {
    private static final long serialVersionUID = -3441905914066277809L;

    private String title = "详细信息";
    private List<BookListItem> books = null;
    private List<LinkListItem> links = null;
    private List<LinkListItem> floatlinks = null;
    /**
     * LoadElement only ever sets this true when a LoadMoreType child is also present.
     */
    private Boolean canPullUpLoad = false;
    /**
     * Keeps this value whenever CanPullUpLoad is absent, because LoadMoreType is read only inside
     * that branch.
     */
    private String loadMoreType = "none";
    private String PagePlusData = "";
    private Boolean loadCP = true;

    @Override
    public boolean LoadElement(SoapObject data) {
        try {

            if (LeDuUtil.CheckSoapValid(data, "Title")) {
                this.setTitle(data.getProperty("Title").toString());
            }

            if (LeDuUtil.CheckSoapValid(data, "PagePlusData")) {
                this.setPagePlusData(data.getProperty("PagePlusData")
                        .toString());
            }

            if (LeDuUtil.CheckSoapValid(data, "CanPullUpLoad")) {

                // LoadMoreType is checked with hasProperty rather than CheckSoapValid. For
                // example, CanPullUpLoad "true" with no LoadMoreType child first sets the flag
                // true, then the else branch resets it to false.
                this.setCanPullUpLoad(LeDuUtil.getBoolValue(
                        data.getProperty("CanPullUpLoad").toString(), false));
                // Pull-up loading needs a load type; without one it is disabled.
                if (data.hasProperty("LoadMoreType")) {
                    this.setLoadMoreType(data.getProperty("LoadMoreType")
                            .toString());
                } else {
                    this.setCanPullUpLoad(false);
                }
            }
            if (LeDuUtil.CheckSoapValid(data, "LoadCP")) {
                // False is passed as the second argument here, while the field's own initial value
                // is true.
                this.setLoadCP(LeDuUtil.getBoolValue(
                        data.getProperty("LoadCP").toString(), false));
            }

            if (LeDuUtil.CheckSoapValid(data, "Books")) {
                SoapObject books_obj = (SoapObject) data.getProperty("Books");
                // Each child is cast to SoapObject, and a child that is not one throws
                // ClassCastException. That ends the whole load with false and leaves books holding
                // the items added so far. The result flag of each BookListItem is not checked.
                books = new ArrayList<BookListItem>();
                for (int i = 0; i < books_obj.getPropertyCount(); i++) {
                    BookListItem book = new BookListItem();
                    SoapObject book_obj = (SoapObject) books_obj.getProperty(i);
                    book.LoadElement(book_obj);
                    books.add(book);
                }
            }
            if (LeDuUtil.CheckSoapValid(data, "Links")) {
                SoapObject links_obj = (SoapObject) data.getProperty("Links");
                links = new ArrayList<LinkListItem>();
                for (int i = 0; i < links_obj.getPropertyCount(); i++) {
                    LinkListItem link = new LinkListItem();
                    SoapObject link_obj = (SoapObject) links_obj.getProperty(i);
                    link.LoadElement(link_obj);
                    links.add(link);
                }
            }
            // FloatLinks is parsed exactly like Links, but into a separate list.
            if (LeDuUtil.CheckSoapValid(data, "FloatLinks")) {
                SoapObject links_obj = (SoapObject) data
                        .getProperty("FloatLinks");
                floatlinks = new ArrayList<LinkListItem>();
                for (int i = 0; i < links_obj.getPropertyCount(); i++) {
                    LinkListItem link = new LinkListItem();
                    SoapObject link_obj = (SoapObject) links_obj.getProperty(i);
                    link.LoadElement(link_obj);
                    floatlinks.add(link);
                }
            }
            // Reached only if no cast or parse in this method threw; the nested item classes catch
            // their own exceptions, so their failures alone do not change this result.
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public List<BookListItem> getBooks() {
        return books;
    }

    public Boolean getCanPullUpLoad() {
        return canPullUpLoad;
    }

    public List<LinkListItem> getFloatlinks() {
        return floatlinks;
    }

    public List<LinkListItem> getLinks() {
        return links;
    }

    public Boolean getLoadCP() {
        return loadCP;
    }

    public String getLoadMoreType() {
        return loadMoreType;
    }

    public String getPagePlusData() {
        return PagePlusData;
    }

    public String getTitle() {
        return title;
    }

    public void setBooks(List<BookListItem> books) {
        this.books = books;
    }

    public void setCanPullUpLoad(Boolean canPullUpLoad) {
        this.canPullUpLoad = canPullUpLoad;
    }

    public void setFloatlinks(List<LinkListItem> floatlinks) {
        this.floatlinks = floatlinks;
    }

    public void setLinks(List<LinkListItem> links) {
        this.links = links;
    }

    public void setLoadCP(Boolean loadCP) {
        this.loadCP = loadCP;
    }

    public void setLoadMoreType(String loadMoreType) {
        this.loadMoreType = loadMoreType;
    }

    public void setPagePlusData(String pagePlusData) {
        PagePlusData = pagePlusData;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

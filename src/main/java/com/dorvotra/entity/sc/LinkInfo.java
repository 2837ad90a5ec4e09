/*
 * Holds one link entry read from a SOAP node. LoadElement copies each optional string child into
 * its field and, when a LinkOP child is present, builds a nested BookShelfTopRecom from it. It
 * returns true when every step ran without an exception and false otherwise, and fields already
 * read stay in place.
 */
package com.dorvotra.entity.sc;

import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class LinkInfo implements ISoapObjectElement, Serializable {
    private static final long serialVersionUID = 6037148397615430707L;

    private String linkImage = "";
    private String linkText = "";
    /**
     * This colour stays in effect when no LinkColor child is accepted.
     */
    private String linkColor = "#000000";
    private String linkIntro = "";
    private String linkPlusData = "";
    /**
     * Null until a LinkOP child is loaded.
     */
    private BookShelfTopRecom linkOP = null;

    @Override
    public boolean LoadElement(SoapObject data) {
        try {
            if (LeDuUtil.CheckSoapValid(data, "LinkImage")) {
                this.setLinkImage(data.getProperty("LinkImage").toString());
            }

            // The value comes from the LinkTitle child but is stored as linkText, so the element
            // name and the getter name differ.
            if (LeDuUtil.CheckSoapValid(data, "LinkTitle")) {
                this.setLinkText((data.getProperty("LinkTitle").toString()));
            }
            if (LeDuUtil.CheckSoapValid(data, "LinkColor")) {
                this.setLinkColor(data.getProperty("LinkColor").toString());
            }
            if (LeDuUtil.CheckSoapValid(data, "LinkIntro")) {
                this.setLinkIntro(data.getProperty("LinkIntro").toString());
            }
            if (LeDuUtil.CheckSoapValid(data, "LinkPlusData")) {
                this.setLinkPlusData(data.getProperty("LinkPlusData")
                        .toString());
            }
            // The nested object's own LoadElement result is ignored; only an exception, such as a
            // failed cast of LinkOP to SoapObject, makes this method return false.
            if (LeDuUtil.CheckSoapValid(data, "LinkOP")) {
                SoapObject linkOP_obj = (SoapObject) data.getProperty("LinkOP");
                BookShelfTopRecom linkOP = new BookShelfTopRecom();
                linkOP.LoadElement(linkOP_obj);
                this.setLinkOP(linkOP);
            }
            // Reaching here means every accepted child was read; absent children keep their
            // defaults.
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public String getLinkColor() {
        return linkColor;
    }

    public String getLinkImage() {
        return linkImage;
    }

    public String getLinkIntro() {
        return linkIntro;
    }

    public BookShelfTopRecom getLinkOP() {
        return linkOP;
    }

    public String getLinkPlusData() {
        return linkPlusData;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkColor(String linkColor) {
        this.linkColor = linkColor;
    }

    public void setLinkImage(String linkImage) {
        this.linkImage = linkImage;
    }

    public void setLinkIntro(String linkIntro) {
        this.linkIntro = linkIntro;
    }

    public void setLinkOP(BookShelfTopRecom linkOP) {
        this.linkOP = linkOP;
    }

    public void setLinkPlusData(String linkPlusData) {
        this.linkPlusData = linkPlusData;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

}

/*
 * Turns a LinkListItem into a vertical stack of news rows, one per link, each inflated directly
 * into a root LinearLayout rather than through an adapter. For each link, optional settings are
 * read from its "&"-separated plus-data string, and these decide which of three row layouts is
 * used and which extra icons, text and images are shown. A "bookpicmode" flag switches images to a
 * fixed 3:4 portrait size and fixes the row height. Tapping a row runs the link's operation
 * through a new CommandHelper built from the same context and Handler. The context must be an
 * Activity, because window metrics are read from it.
 */
package com.dorvotra.sc.handleindexdata.handler.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkInfo;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.imageloader.ImageLoader;

import java.util.HashMap;

public class NewsListStyle2Handler implements IHandleIndexData {
    @Override
    public View HandleIndexData(final Context ctx, final CommandHelper helper, LayoutInflater inflater,
                                IIndexDataItem item,final  Handler callback) {
        // Non-LinkListItem input returns null, the same rule the style-1 handler uses.
        if (!(item instanceof LinkListItem))
            return null;

        final LinearLayout layoutroot = (LinearLayout) inflater.inflate(R.layout.part_sc_part_rootview, null);
        LinkListItem tempitem = (LinkListItem) item;
        // A null or empty link list gives back the empty root layout, not null.
        if (tempitem.getTagLinks() == null || tempitem.getTagLinks().size() <= 0)
            return layoutroot;
        for (final LinkInfo iteminfo : tempitem.getTagLinks()) {
            LinearLayout layoutitem;
            // A single null entry makes the whole call return null, discarding the rows built for
            // earlier links.
            if (iteminfo == null)
                return null;

            // Defaults apply when a link has no plus data: no icon, no right-side text, the
            // "list2" style, no extra images and normal image sizes.
            String newsicon = "";
            String newsrightinfo = "";
            String listitemstyletype = "list2";
            String newsimage2 = "";
            String newsimage3 = "";
            boolean bookpicmode = false;

            // Plus data is parsed as key=value pairs split on "&"; each key that is missing keeps
            // the default passed to GetParaValue, and "bookpicmode" goes through getBoolValue with
            // false as its fallback.
            if (!iteminfo.getLinkPlusData().equalsIgnoreCase("")) {
                HashMap<String, String> temppara = LeDuUtil.GetPara(iteminfo.getLinkPlusData(), "&");
                newsicon = LeDuUtil.GetParaValue(temppara, "icon", "");
                newsrightinfo = LeDuUtil.GetParaValue(temppara, "rightinfo", "");
                listitemstyletype = LeDuUtil.GetParaValue(temppara, "styletype", "list2");
                newsimage2 = LeDuUtil.GetParaValue(temppara, "newsimage2", "");
                newsimage3 = LeDuUtil.GetParaValue(temppara, "newsimage3", "");

                String tempstr = "false";
                tempstr = LeDuUtil.GetParaValue(temppara, "bookpicmode", "false");
                bookpicmode = LeDuUtil.getBoolValue(tempstr, false);
            }

            // Local holder that groups the row's views; fields stay null when the chosen layout
            // does not supply them, which the null checks further down depend on.
            class ViewHolder {
                ImageView newsicon;
                ImageView newsimage;
                ImageView newsimage2;
                ImageView newsimage3;
                TextView newstitle;
                TextView newsinfo;
                TextView newsrightinfo;
            }
            ViewHolder holder = new ViewHolder();

            // Both casts throw ClassCastException unless the context is an Activity.
            int screen_width = ((Activity) ctx).getWindowManager().getDefaultDisplay().getWidth();

            Rect frame = new Rect();
            ((Activity) ctx).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

            // The visible frame width, which excludes system decorations, is the width used to
            // space the bookpicmode images.
            int conentViewWidth = frame.width();

            // Style names are compared without regard to case; "list1" and "list3" get their own
            // layouts, and any other value, including "list2" or an unknown name, falls through to
            // the style-2 layout.
            if (listitemstyletype.equalsIgnoreCase("list1")) {
                layoutitem = (LinearLayout) inflater.inflate(R.layout.listitem_news_itemstyle1, null);
                holder.newsimage = (ImageView) layoutitem.findViewById(R.id.news_image);
                holder.newstitle = (TextView) layoutitem.findViewById(R.id.news_title);
                holder.newsinfo = (TextView) layoutitem.findViewById(R.id.news_leftinfo);
                holder.newsrightinfo = (TextView) layoutitem.findViewById(R.id.news_rightinfo);
                holder.newsicon = (ImageView) layoutitem.findViewById(R.id.news_icon);
            } else if (listitemstyletype.equalsIgnoreCase("list3")) {
                layoutitem = (LinearLayout) inflater.inflate(R.layout.listitem_news_itemstyle3, null);
                holder.newsicon = (ImageView) layoutitem.findViewById(R.id.news_icon);
                holder.newsimage = (ImageView) layoutitem.findViewById(R.id.news_image);
                holder.newsimage2 = (ImageView) layoutitem.findViewById(R.id.news_image2);
                holder.newsimage3 = (ImageView) layoutitem.findViewById(R.id.news_image3);
                holder.newstitle = (TextView) layoutitem.findViewById(R.id.news_title);
                holder.newsinfo = (TextView) layoutitem.findViewById(R.id.news_info);

                // In bookpicmode all three list3 images become 130dp high and three quarters as
                // wide, so each is a 3:4 portrait.
                if (bookpicmode) {
                    LinearLayout.LayoutParams newsimgParams = (LinearLayout.LayoutParams) holder.newsimage
                            .getLayoutParams();
                    newsimgParams.height = LeDuUtil.Dp2Px(ctx, 130);
                    newsimgParams.width = (int) (newsimgParams.height * 0.75);
                    holder.newsimage.setLayoutParams(newsimgParams);

                    newsimgParams = (LinearLayout.LayoutParams) holder.newsimage2.getLayoutParams();
                    newsimgParams.height = LeDuUtil.Dp2Px(ctx, 130);
                    newsimgParams.width = (int) (newsimgParams.height * 0.75);
                    // The leftover width is split into two equal gaps before the second and third
                    // images. For example, if Dp2Px gives 390 for 130dp and 60 for 20dp, each
                    // width is 292, and on a 1080px frame the margin is (1080 - 60 - 876) / 2 =
                    // 72.
                    newsimgParams.leftMargin = (conentViewWidth - LeDuUtil.Dp2Px(ctx, 20)
                            - newsimgParams.width * 3) / 2;
                    holder.newsimage2.setLayoutParams(newsimgParams);

                    newsimgParams = (LinearLayout.LayoutParams) holder.newsimage3.getLayoutParams();
                    newsimgParams.height = LeDuUtil.Dp2Px(ctx, 130);
                    newsimgParams.width = (int) (newsimgParams.height * 0.75);

                    newsimgParams.leftMargin = (conentViewWidth - LeDuUtil.Dp2Px(ctx, 20)
                            - newsimgParams.width * 3) / 2;
                    holder.newsimage3.setLayoutParams(newsimgParams);

                    // The row height is fixed at 195dp so the taller portrait images are not
                    // clipped by a wrap-content height.
                    LinearLayout.LayoutParams itemLayoutParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    itemLayoutParam.height = LeDuUtil.Dp2Px(ctx, 195);
                    layoutitem.setLayoutParams(itemLayoutParam);
                }

            } else {
                layoutitem = (LinearLayout) inflater.inflate(R.layout.listitem_news_itemstyle2, null);
                holder.newsimage = (ImageView) layoutitem.findViewById(R.id.news_image);
                holder.newstitle = (TextView) layoutitem.findViewById(R.id.news_title);
                holder.newsinfo = (TextView) layoutitem.findViewById(R.id.news_info);

                // The default style works the same way: a 108dp-high 3:4 image and a row fixed at
                // 125dp.
                if (bookpicmode) {
                    LinearLayout.LayoutParams newsimgParams = (LinearLayout.LayoutParams) holder.newsimage
                            .getLayoutParams();
                    newsimgParams.height = LeDuUtil.Dp2Px(ctx, 108);
                    newsimgParams.width = (int) (newsimgParams.height * 0.75);
                    holder.newsimage.setLayoutParams(newsimgParams);

                    LinearLayout.LayoutParams itemLayoutParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    itemLayoutParam.height = LeDuUtil.Dp2Px(ctx, 125);
                    layoutitem.setLayoutParams(itemLayoutParam);
                }
            }

            ImageLoader imageLoader = new ImageLoader(ctx, true);

            // The main image loads only when a URL is set; otherwise the image view keeps whatever
            // its layout provides.
            if (!iteminfo.getLinkImage().equalsIgnoreCase("")) {
                imageLoader.loadImage(iteminfo.getLinkImage(), holder.newsimage);
            }
            holder.newstitle.setText(iteminfo.getLinkText());
            holder.newsinfo.setText(iteminfo.getLinkIntro());

            // The icon and right-side text start hidden; they are shown again only when the checks
            // below find both a value and a matching style.
            if (holder.newsicon != null) {
                holder.newsicon.setVisibility(View.GONE);
            }
            if (holder.newsrightinfo != null) {
                holder.newsrightinfo.setVisibility(View.GONE);
            }

            // The icon is shown only for list1 and list3, the two layouts that have an icon view.
            if (!newsicon.equalsIgnoreCase("") && holder.newsicon != null
                    && (listitemstyletype.equalsIgnoreCase("list1") || listitemstyletype.equalsIgnoreCase("list3"))) {
                holder.newsicon.setVisibility(View.VISIBLE);
                imageLoader.loadImage(newsicon, holder.newsicon);
            }

            // Right-side text exists only in the list1 layout.
            if (!newsrightinfo.equalsIgnoreCase("") && holder.newsrightinfo != null
                    && listitemstyletype.equalsIgnoreCase("list1")) {
                holder.newsrightinfo.setVisibility(View.VISIBLE);
                holder.newsrightinfo.setText(newsrightinfo);
            }

            // The second and third images apply only to list3, and each is loaded only when its
            // URL is present.
            if (listitemstyletype.equalsIgnoreCase("list3") && holder.newsimage2 != null
                    && !newsimage2.equalsIgnoreCase("")) {
                imageLoader.loadImage(newsimage2, holder.newsimage2);
            }

            if (listitemstyletype.equalsIgnoreCase("list3") && holder.newsimage3 != null
                    && !newsimage3.equalsIgnoreCase("")) {
                imageLoader.loadImage(newsimage3, holder.newsimage3);
            }


            // The listener reads the link's operation when it is tapped, so a link without an
            // operation is simply ignored.
            layoutitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iteminfo.getLinkOP() != null) {
                        // A fresh CommandHelper with a null second argument is built here instead
                        // of using the helper parameter.
                        CommandHelper commandHelper = new CommandHelper(ctx, null, callback);
                        commandHelper.HandleOp(iteminfo.getLinkOP());
                    }
                }
            });
            // Rows are added in the same order as the links in the list.
            layoutroot.addView(layoutitem);
        }
        return layoutroot;
    }

    @Override
    public String HandlerName() {
        return "newsliststyle2";
    }
}

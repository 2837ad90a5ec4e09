/*
 * Builds the header-plus-list block for a news index item: it inflates a shared list layout, fills
 * a top bar from the item's tag name, image and optional "more" operation, and hands the item's
 * links to a NewsItemStyle1Adapter that draws the rows. Only LinkListItem input is handled; the
 * header pieces are hidden when their data is empty or absent, and tapping "more" routes the
 * operation through the caller's CommandHelper.
 */
package com.dorvotra.sc.handleindexdata.handler.news;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.adapter.news.NewsItemStyle1Adapter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;
import com.dorvotra.widget.noscroll.NoScrollListView;

public class NewsListStyle1Handler implements IHandleIndexData {

    @Override
    public View HandleIndexData(Context con, final CommandHelper helper, LayoutInflater inflater, IIndexDataItem item, Handler callback) {
        // Any item that is not a LinkListItem yields null instead of a view.
        if (!(item instanceof LinkListItem))
            return null;

        // Start time for measuring how long the layout inflation takes; the elapsed milliseconds
        // are logged under the "watch6" tag together with the handler name.
        long starttick = System.currentTimeMillis();

        final LinkListItem tempitem = (LinkListItem) item;
        View view = inflater.inflate(R.layout.part_sc_part_commonlistview, null);

        long inflatecost = System.currentTimeMillis() - starttick;
        MyLog.e("watch6", HandlerName() + ":"  + String.valueOf(inflatecost));

        // A new ImageLoader is created on every call, so loaders are never shared between blocks.
        ImageLoader imageLoader = new ImageLoader(con, true);

        //设置顶部信息
        LinearLayout topText = (LinearLayout) view.findViewById(R.id.sc_top);
        ImageView imgTopImg = (ImageView) view.findViewById(R.id.sc_topimg);
        TextView txtTopText = (TextView) view.findViewById(R.id.sc_toptext);
        TextView txtTopMore = (TextView) view.findViewById(R.id.sc_topmore);

        // An empty tag name hides the whole top bar, including the image and "more" text inside
        // it, even if a tag image is set below.
        if (!tempitem.getTagName().equalsIgnoreCase("")) {
            txtTopText.setText(tempitem.getTagName());
        } else {
            topText.setVisibility(View.GONE);
        }

        if (!tempitem.getTagImage().equalsIgnoreCase("")) {
            imageLoader.loadImage(tempitem.getTagImage(), imgTopImg);
        }

        // The "more" text and its click action come from the same operation object; when it is
        // null the text is hidden, so a tap never calls HandleOp with null.
        if (tempitem.getMoreOP() != null) {
            txtTopMore.setText(tempitem.getMoreOP().getRecomText());
            txtTopMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    helper.HandleOp(tempitem.getMoreOP());

                }
            });
        } else {
            txtTopMore.setVisibility(View.GONE);
        }

        NoScrollListView contentListView = (NoScrollListView) view.findViewById(R.id.listview);

        // The adapter receives the Handler so rows can report back to the caller, and the row data
        // comes straight from the item's link list.
        NewsItemStyle1Adapter myAdapter = new NewsItemStyle1Adapter(con, callback);
        myAdapter.SetLinkList(tempitem.getTagLinks());

        contentListView.setAdapter(myAdapter);

        return view;
    }

    @Override
    public String HandlerName() {
        return "newsliststyle1";
    }

}

/*
 * Binds a list of LinkInfo entries to rows of a list view and sends row taps to a shared
 * CommandHelper. Each row shows an icon, a title and an intro, plus one right-hand marker: an
 * arrow, a tip image or a number badge. The marker is chosen from the entry's extra data. The list
 * comes in through SetLinkList, and getCount, getItem, getView and the click listeners all read
 * that one field, so SetLinkList must be called before the list view asks for rows.
 */
package com.dorvotra.adapter.sc;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkInfo;
import com.dorvotra.interfaces.ILinkListAdapter;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 基础用户操作项列表适配器
 */
public class UserActionListAdapter extends BaseAdapter implements ILinkListAdapter {

    //region 变量/属性
    private List<LinkInfo> linkinfos = null;
    private LayoutInflater inflater;
    private Context ctx;
    private Handler handler;
    private CommandHelper helper = null;
    //endregion

    //region 构造函数
    public UserActionListAdapter(Context context,Handler hdl) {
        ctx = context;
        handler=hdl;
        // A single CommandHelper is built from the context and handler passed in here, and every
        // row's click listener shares it.
        helper = new CommandHelper(ctx, null, handler);
        // Used only by getView, to inflate new rows when the list view has none to recycle.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    //endregion

    //region 私有类
    private class ViewHolder {
        ImageView actionicon;
        ImageView flag_arrow;
        ImageView flag_tip;
        TextView flag_tipnum;
        TextView actionname;
        TextView actionintro;
    }
    //endregion

    //region 基本方法重写
    @Override
    public List<LinkInfo> GetLinkList() {
        // Hands back a new empty list when none has been set, so callers never receive null;
        // adding to that returned list does not reach the adapter.
        if (linkinfos == null) {
            return new ArrayList<LinkInfo>();
        }
        return linkinfos;
    }

    @Override
    public void SetLinkList(List<LinkInfo> list) {
        // A null argument becomes an empty list, so getCount then returns 0 instead of failing on
        // a null field.
        if (list == null) {
            linkinfos = new ArrayList<LinkInfo>();
        } else {
            // The caller's list object itself is kept, not a copy, so later changes to it show up
            // the next time the list view rebinds its rows.
            linkinfos = list;
        }
    }

    @Override
    public int getCount() {
        return linkinfos.size();
    }

    @Override
    public Object getItem(int position) {
        return linkinfos.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the row position, so ids follow positions and change when entries are
        // reordered.
        return i;
    }
    //endregion

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        //获取或初始化View
        ViewHolder holder = null;
        // Child views are looked up only when a row is first inflated; a recycled row carries its
        // ViewHolder in its tag, which skips the findViewById calls.
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_useractionlist, null);
            holder = new ViewHolder();
            holder.actionicon = (ImageView) view.findViewById(R.id.action_icon);
            holder.flag_arrow = (ImageView) view.findViewById(R.id.action_flag_arrow);
            holder.flag_tip = (ImageView) view.findViewById(R.id.action_flag_tip);
            holder.flag_tipnum = (TextView) view.findViewById(R.id.action_flag_tipnum);
            holder.actionname = (TextView) view.findViewById(R.id.action_name);
            holder.actionintro = (TextView) view.findViewById(R.id.action_intro);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //给View初始化内容
        LinkInfo linfo = (LinkInfo) linkinfos.get(position);
        //加载图标
        if (!linfo.getLinkImage().equalsIgnoreCase("")) {
            new ImageLoader(ctx, true).loadImage(linfo.getLinkImage(), holder.actionicon);
        }
        //加载标题
        holder.actionname.setText(linfo.getLinkText());
        //加载介绍
        holder.actionintro.setText(linfo.getLinkIntro());
        // All three markers are reset to the default (arrow visible) on every bind, because a
        // recycled row may still show the markers of the entry it held before.
        holder.flag_arrow.setVisibility(View.VISIBLE);
        holder.flag_tip.setVisibility(View.INVISIBLE);
        holder.flag_tipnum.setVisibility(View.INVISIBLE);
        // The extra data is split by LeDuUtil.GetPara using "&" into a map. If the map gives
        // tiptype "tip", only the tip image shows. If it gives "tipnum" with a tipnum of 3, the
        // badge shows "3" and the arrow is hidden.
        if(!linfo.getLinkPlusData().equalsIgnoreCase("")){
            HashMap<String,String> plusdata= LeDuUtil.GetPara(linfo.getLinkPlusData(),"&");
            String tiptype= LeDuUtil.GetParaValue(plusdata,"tiptype","");
            if(!tiptype.equalsIgnoreCase("")){
                // 0 is the default passed for a missing tipnum; the value is read before the type
                // is checked but used only in the "tipnum" branch.
                Integer num=LeDuUtil.GetParaValue(plusdata,"tipnum",0);
                if(tiptype.equalsIgnoreCase("tip")){
                    holder.flag_arrow.setVisibility(View.INVISIBLE);
                    holder.flag_tip.setVisibility(View.VISIBLE);
                    holder.flag_tipnum.setVisibility(View.INVISIBLE);
                }else if(tiptype.equalsIgnoreCase("tipnum")){
                    // A count of 0 or below leaves the default arrow in place, so no badge shows
                    // "0".
                    if(num>0){
                        holder.flag_arrow.setVisibility(View.INVISIBLE);
                        holder.flag_tip.setVisibility(View.INVISIBLE);
                        holder.flag_tipnum.setVisibility(View.VISIBLE);
                        holder.flag_tipnum.setText(String.valueOf(num));
                    }
                }
            }
        }
        //为View加载事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.HandleOp(linkinfos.get(position).getLinkOP());
            }
        });
        //返回加载好数据的View
        return view;
    }

}

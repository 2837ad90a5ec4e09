/*
 * Builds a page's views from IndexData one module at a time. The constructor registers every
 * display handler by the name it reports, in one map for inline modules and another for floating
 * ones. HandleView merges the book and link items into one map keyed by display order, sorts the
 * keys, and builds only the first item. It then posts two messages to the caller's Handler. Each
 * later LoadNextView call adds the next unbuilt item in order; once all are handled, one more call
 * adds the floating views and resets the progress list. HandleView must run first, since it sets
 * the context, inflater, command helper and Handler used afterwards.
 */
package com.dorvotra.sc.handleindexdata;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.BookListItem;
import com.dorvotra.entity.sc.IndexData;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IHandleIndexFloatData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.sc.handleindexdata.handler.AnnounceHandler;
import com.dorvotra.sc.handleindexdata.handler.BlankHandler;
import com.dorvotra.sc.handleindexdata.handler.BookInfoHandler;
import com.dorvotra.sc.handleindexdata.handler.BookListStyle1Handler;
import com.dorvotra.sc.handleindexdata.handler.BookListStyle2Handler;
import com.dorvotra.sc.handleindexdata.handler.BookListStyle3Handler;
import com.dorvotra.sc.handleindexdata.handler.ChapterUpdateInfoHandler;
import com.dorvotra.sc.handleindexdata.handler.ColorTextLinkHandler;
import com.dorvotra.sc.handleindexdata.handler.CommentHandler;
import com.dorvotra.sc.handleindexdata.handler.FourPicNav;
import com.dorvotra.sc.handleindexdata.handler.GridPicNavHandler;
import com.dorvotra.sc.handleindexdata.handler.GridTextLinkHandler;
import com.dorvotra.sc.handleindexdata.handler.HengFu2Handler;
import com.dorvotra.sc.handleindexdata.handler.HengFu3Handler;
import com.dorvotra.sc.handleindexdata.handler.HengFuHandler;
import com.dorvotra.sc.handleindexdata.handler.ImageBookHandler;
import com.dorvotra.sc.handleindexdata.handler.ImageButtonBookHandler;
import com.dorvotra.sc.handleindexdata.handler.LinkImageIntroHandler;
import com.dorvotra.sc.handleindexdata.handler.PPZQHandler;
import com.dorvotra.sc.handleindexdata.handler.PageBottomPayHandler;
import com.dorvotra.sc.handleindexdata.handler.PageFloatHandler;
import com.dorvotra.sc.handleindexdata.handler.PicPreviewHandler;
import com.dorvotra.sc.handleindexdata.handler.TitleAndTextHandler;
import com.dorvotra.sc.handleindexdata.handler.TopImageHandler;
import com.dorvotra.sc.handleindexdata.handler.gamecenter.GameCenterGameInstallOpenHandler;
import com.dorvotra.sc.handleindexdata.handler.gamecenter.GameCenterListStyle1Handler;
import com.dorvotra.sc.handleindexdata.handler.gamecenter.GameCenterListStyle2Handler;
import com.dorvotra.sc.handleindexdata.handler.gamecenter.GameCenterListStyle3Handler;
import com.dorvotra.sc.handleindexdata.handler.gamecenter.GameCenterRecentPlayHandler;
import com.dorvotra.sc.handleindexdata.handler.news.NewsListStyle1Handler;
import com.dorvotra.sc.handleindexdata.handler.news.NewsListStyle2Handler;
import com.dorvotra.sc.handleindexdata.handler.pay.CommonPayHandler;
import com.dorvotra.sc.handleindexdata.handler.pay.PagePayHandler;
import com.dorvotra.sc.handleindexdata.handler.usercenter.UserActionListHandler;
import com.dorvotra.sc.handleindexdata.handler.usercenter.UserTopInfoHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class IndexDataHandleHelper  { 

	/**
	 * Rebuilt in every HandleView call with the current context and Handler, and passed to each
	 * display handler.
	 */
	private CommandHelper helper= null;// 命令分发
	
	// 数据显示模块类型
	private HashMap<String, IHandleIndexData> handlers=null; 
	
	// 浮动数据显示模块类型
	private HashMap<String, IHandleIndexData> floathandlers=null; 
	
	// 数据列表key:展示排序;value:各种类型数据
	private HashMap<Integer, IIndexDataItem> itemlist=null;
	
	// 保存展示顺序
	private List<Integer> itemorder=null;
	
	// 已生成view的展示顺序
	private List<Integer> handleditem=null;

	/**
	 * Set by HandleView and also used by LoadNextView and HandleFloatView; it must be an Activity,
	 * because both cast it to one.
	 */
	private Context context=null;
	
	
	private LayoutInflater inflater = null;
	
	/**
	 * This is the caller's android Handler that receives the progress messages, not one of the
	 * local variables that hold an IHandleIndexData.
	 */
	private Handler handler = null;
	
	private IndexData indexData=null;
	
	/**
	 * Only the handler maps and the empty progress list are set up here; nothing is drawn until
	 * HandleView runs.
	 */
	public IndexDataHandleHelper()
	{
		handleditem = new ArrayList<Integer>();
		
		handlers = new HashMap<String, IHandleIndexData>();
		floathandlers = new HashMap<String, IHandleIndexData>();
		
		List<IHandleIndexData> list = new ArrayList<IHandleIndexData>();
		
		list.add(new AnnounceHandler());
		list.add(new BookListStyle1Handler());
		list.add(new ColorTextLinkHandler());
		list.add(new FourPicNav());
		list.add(new GridPicNavHandler());
		list.add(new GridTextLinkHandler());
		list.add(new ImageBookHandler());
		list.add(new PPZQHandler());
		list.add(new TopImageHandler());
		list.add(new TitleAndTextHandler());
		list.add(new BookListStyle2Handler());
		list.add(new BookInfoHandler());
		list.add(new HengFuHandler());
		list.add(new ChapterUpdateInfoHandler());
		
		list.add(new CommentHandler());
		list.add(new LinkImageIntroHandler());
		list.add(new  BookListStyle3Handler());
		list.add(new UserTopInfoHandler()); // 用户中心
		list.add(new UserActionListHandler()); // 用户中心
		list.add(new HengFu2Handler());
		list.add(new HengFu3Handler());
		list.add(new ImageButtonBookHandler());
		list.add(new GameCenterListStyle1Handler()); // 游戏中心
		list.add(new GameCenterListStyle2Handler()); // 游戏中心的推荐游戏
		
		list.add(new GameCenterRecentPlayHandler()); // 游戏中心最近一次打开的游戏
		
		list.add(new PicPreviewHandler());
		list.add(new GameCenterGameInstallOpenHandler());
		
		list.add(new BlankHandler());
		list.add(new CommonPayHandler());
		list.add(new GameCenterListStyle3Handler());
		
		
		list.add(new NewsListStyle1Handler());
		list.add(new NewsListStyle2Handler());
		list.add(new PagePayHandler());
		
		List<IHandleIndexData> fllist = new ArrayList<IHandleIndexData>();
		
		fllist.add(new PageFloatHandler());
		fllist.add(new PageBottomPayHandler());
		
		
		
		for(IHandleIndexData item:list)
		{
			// Handlers are keyed by the name each one reports, so if two report the same name only
			// the one added later stays in the map.
			handlers.put(item.HandlerName(), item);
		}
		for(IHandleIndexData item:fllist)
		{
			floathandlers.put(item.HandlerName(), item);
		}
		
	}
	
	// 浮动显示
	private void HandleFloatView(ViewGroup ll)
	{
		// 浮动显示、悬浮窗
		if(	
				(indexData!=null)
					&&(floathandlers!=null)
					&&(floathandlers.size()!=0)
					&&(indexData.getFloatlinks()!=null)
					&&(indexData.getFloatlinks().size()!=0)
		)
		{
			// Floating views go into the window's pageroot view, not into ll, and only when
			// pageroot is a RelativeLayout, since their layout params are cast to
			// RelativeLayout.LayoutParams below.
			View pageroot = ((Activity)context).getWindow().getDecorView().findViewById(R.id.pageroot);
			if(pageroot==null)
				return;
			
			if(!(pageroot instanceof RelativeLayout))
				return;
			
			RelativeLayout rl = (RelativeLayout)pageroot;
			
			for(LinkListItem lli:indexData.getFloatlinks())
			{
				// A float link whose display module names no registered float handler is skipped.
				IHandleIndexData handler = floathandlers.get(lli.getDisplayModule());
				View view = null;
				if(handler!=null)
					view = handler.HandleIndexData(context, helper, inflater, lli, this.handler);
				
				if(view!=null)
				{
					// Adding at the current child count puts each floating view last, so it is
					// drawn above the page content.
					rl.addView(view,rl.getChildCount());
					if(handler instanceof IHandleIndexFloatData)
					{
						// The handler edits the params the view received when added, and they are
						// set back so the change is applied.
						RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();
						((IHandleIndexFloatData)handler).setFloatLayoutParams(context, p);
						view.setLayoutParams(p);
					}
				}
				
			}
		}
	}
	
	/**
	 * 把返回的数据显示到界面上
	 * @param ll 根layout
	 * @param indexData 返回的数据
	 */
	public void HandleView(Context context,ViewGroup ll,IndexData indexData, Handler handler)
	{
		// A null result changes no state, adds no views and sends no messages.
		if(indexData==null)
			return;
		
		this.indexData=indexData;
		
		this.context = context;
		
		this.handler = handler;
		
		// 分发器
		helper = new CommandHelper(this.context, null, handler);
		
		// View生成
		inflater = ((Activity)context).getLayoutInflater();
		
		// When ll contains a child with id rootview, modules go into that child instead; the first
		// one is appended after its existing children.
		ViewGroup rootll = (ViewGroup)ll.findViewById(R.id.rootview);
		if(rootll!=null)
		{
			ll=rootll;
		}
		
		
		
		// 寻找插入索引
		Integer inserinto = ll.getChildCount();
		
		// 合并处理以及数据按展示顺序排列
		HashMap<Integer, IIndexDataItem> list = new HashMap<Integer, IIndexDataItem>();
		// Books and links share one map keyed by display order, so a duplicate order keeps the
		// item put last, and links override books. Example: books at orders 1 and 3 plus links at
		// 2 and 3 give keys 1, 2, 3, with the link at 3.
		if((indexData.getBooks()!=null)&&(indexData.getBooks().size()>0))
		{
			for(BookListItem albi:indexData.getBooks())
			{
				list.put(albi.getDisplayOrder(), albi);
			}
		}
		
		if((indexData.getLinks()!=null)&&(indexData.getLinks().size()>0))
		{
			for(LinkListItem llti:indexData.getLinks())
			{
				list.put(llti.getDisplayOrder(), llti);
			}
		}
		
		// With no items nothing is built here, but the two messages below are still sent.
		if(list.size()>0)
		{
			Set<Integer> keys = list.keySet();
			List<Integer> itemorder1 = new ArrayList<Integer>(keys);
			Collections.sort(itemorder1);
			
			// These lists are replaced only when this page has items; with none, LoadNextView
			// keeps the lists from the previous call.
			itemlist=list;
			itemorder=itemorder1;
			IIndexDataItem first = list.get(itemorder.get(0));
			
			{
				
					String key="";
					// A book item with an empty module name falls back to the imagebook handler,
					// while a link item's name is used as it is.
					if(first instanceof BookListItem)
					{
						key = ((BookListItem)first).getDisplayModule();
						if(key.equalsIgnoreCase(""))
							key="imagebook";
					}
					else if(first instanceof LinkListItem)
					{
						key = ((LinkListItem)first).getDisplayModule();
					}
					
					
					// 看看是否有对应的handler
					IHandleIndexData handler1 = this.handlers.get(key);
					
					View view = null;
					if(handler1!=null)
						view = handler1.HandleIndexData(context, helper, inflater, first, handler);
					
					// The first order is marked handled only when its view was built. Otherwise
					// LoadNextView picks that order first, then marks it handled whether or not it
					// builds a view.
					if(view!=null)
					{
						ll.addView(view,inserinto);
						handleditem.add(itemorder.get(0));
					}
			}
		}
		
		// Both messages are sent after each non-null call, whether or not a view was built.
		handler.sendEmptyMessage(20000001);
		handler.sendEmptyMessage(20000005);
		
	}
	
	public void LoadNextView(ViewGroup ll)
	{
		// Nothing happens until HandleView has stored a non-empty order list.
		if( (itemorder==null) || (itemorder.size()<=0) || (handleditem==null) )
			return ;
		
		// Once every order is handled, this call adds the floating views, empties the progress
		// list and returns without adding a module; a further call would start again from the
		// first order.
		if( (handleditem.size()==itemorder.size()) &&(handleditem!=null) )
		{
			handleditem = new ArrayList<Integer>();
			
			HandleFloatView(ll);
			
			return;
		}
		
		Integer nextindex=-1;
		// Because itemorder is sorted, the first order not yet in handleditem is the lowest
		// unhandled one.
		for(int i=0;i<itemorder.size();i++)
		{
			if(!handleditem.contains(itemorder.get(i)))
			{
				nextindex=itemorder.get(i);
				break;
			}
		}
		
		// Only positive display orders are built here; nextindex stays -1 when every order has
		// been handled.
		if(nextindex>0)
		{
			IIndexDataItem nextitem = itemlist.get(nextindex);
			String key="";
			if(nextitem instanceof BookListItem)
			{
				key = ((BookListItem)nextitem).getDisplayModule();
				if(key.equalsIgnoreCase(""))
					key="imagebook";
			}
			else if(nextitem instanceof LinkListItem)
			{
				key = ((LinkListItem)nextitem).getDisplayModule();
			}
			
			
			// 看看是否有对应的handler
			IHandleIndexData handler = this.handlers.get(key);
			
			View view = null;
			if(handler!=null)
				view = handler.HandleIndexData(context, helper, inflater, nextitem, this.handler);
			
			if(view!=null)
			{
				// Later modules are appended to the end of the ll passed here; the rootview lookup
				// done in HandleView is not repeated.
				ll.addView(view);
			}
			
			// The order is marked handled even when no view was built, so an item with no matching
			// handler is passed over instead of being retried.
			handleditem.add(nextindex);
			
			// This message is sent once for each item processed, whether or not it produced a
			// view.
			this.handler.sendEmptyMessage(20000005);
		}
	}

}

/*
 * Models one book chapter, filled either from a SOAP response through LoadElement or read back
 * from an IndexDataCache named "book", and offers static lookups that serve chapter lists and
 * chapter text from local storage. The static helpers share one pattern: use the chapter list
 * already held on the BookInfo when its id matches, else load the "chapterlist" entry cached under
 * the book id and attach it to that BookInfo. Chapter text is cached under its chapter id and
 * always passes through LeDuUtil.GetFormatTXTContent before it is handed out. Exceptions in the
 * lookups are swallowed, so callers see null instead.
 */
package com.dorvotra.entity;

import android.content.Context;

import com.dorvotra.cache.IndexDataCache;
import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.AES;
import com.dorvotra.utility.LeDuUtil;

import java.io.Serializable;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class Chapter implements ISoapObjectElement,Serializable {
	private static final long serialVersionUID = -1559056146648377174L;
	private String chapterID;
	private String chapterTitle;
	private String chapterContent;
	private boolean isVip;
	/**
	 * hasBuy is forced to true whenever a chapter with text is served from the local cache by the
	 * static lookups below.
	 */
	private boolean hasBuy;
	private String chapterTime;
	private String chapterMoney;
	private boolean autoBuyChapter;
	private String moneyUnit;    
	/**
	 * Of the defaulted fields here, LoadElement sets only priceType and bookPrice, so the others
	 * keep these values unless a setter is called.
	 */
	private Integer objectID=0; 
	private String bookid="";    
	private String bookinfoID=""; 
	private int priceType=1; 
	private int bookPrice=0;    
	private int chaptersort=0; 
 
	/**
	 * eData must be non-null. An empty input returns an empty string at once, while an exception
	 * or a null result from AES.decrypt is replaced by a fixed message, so the caller always
	 * receives a non-null string to display.
	 */
	public static String DecodeDownloadChapter(Context context,String eData,String bid){
		String data="";
		if(eData.equalsIgnoreCase("")) return data;
		// key is derived from the book id and the device IMEI
		String aeskey=LeDuUtil.getMD5Str(LeDuUtil.getMD5Str(bid)+LeDuUtil.getMD5Str(LeDuUtil.GetIMEI(context)));
		try {
			data=AES.decrypt(eData, aeskey);
		} catch (Exception e) {
			data="下载数据解密失败，请在设置中删除下载数据缓存后重新下载。";
			e.printStackTrace();
		}
		if(data==null) data="下载数据解密失败，请在设置中删除下载数据缓存后重新下载。";
		return data;
	}
	/**
	 * When the book already matches bookid and holds a list, that list is returned without
	 * touching the cache. Otherwise the cached list is read, attached to a matching book, and
	 * returned. An empty or missing cached list, or any exception, gives null.
	 */
	public static List<Chapter> GetAssetChapters(Context context,BookInfo book,String bookid){
		try{
			if(book!=null&&book.getBookID().equalsIgnoreCase(bookid)&&book.getChapterList()!=null)
				return book.getChapterList();
			IndexDataCache<Chapter> chapterCache = new IndexDataCache<Chapter>(context,"book");
			List<Chapter> chapters=(List<Chapter>)chapterCache.GetCacheData(bookid ,"chapterlist",LeDuUtil.CacheGetTypeEnum.NoCare);
			if(chapters!=null && chapters.size()>0){
				if(book!=null &&book.getBookID().equalsIgnoreCase(bookid)&&((book.getChapterList()==null)||(book.getChapterList().size()<chapters.size()))){
					book.setChapterList(chapters);
				}
				return chapters;
			}
		}catch (Exception e) {}
		return null;
	}
	/**
	 * Resolves the chapter id, reads the cached chapter, and marks it bought and formats its text
	 * only when that text is non-empty. If the text is empty or reading throws, the chapter found
	 * so far (possibly null) is returned unmarked, with its text formatted when present.
	 */
	public static Chapter GetAssetContentChapter(Context context,BookInfo book,String bookid,String chapterid,String userid){
		Chapter contentchapter=null;
		try{
				List<Chapter> chapterlist=null;
				// The id "0" stands for the first chapter and is replaced by the id of the list's
				// first entry. If no list is found, "0" itself is used as the cache key.
				if(chapterid.equalsIgnoreCase("0")){
					if(book!=null&&book.getBookID().equalsIgnoreCase(bookid)&&book.getChapterList()!=null)chapterlist=book.getChapterList();
					if(chapterlist==null){
						IndexDataCache<Chapter> chapterCache = new IndexDataCache<Chapter>(context,"book");
						chapterlist=(List<Chapter>)chapterCache.GetCacheData(bookid ,"chapterlist",LeDuUtil.CacheGetTypeEnum.NoCare);
						if(chapterlist!=null && book!=null &&book.getBookID().equalsIgnoreCase(bookid)){
							// The cached list is attached only when the book has none, so a list
							// already set on the book is kept.
							if(book.getChapterList()==null)book.setChapterList(chapterlist);
						}
					}
					if(chapterlist!=null && chapterlist.size()>0){
						Chapter schapter=chapterlist.get(0);
						if(schapter!=null)chapterid=schapter.getChapterID();
					}
				}
				IndexDataCache<Chapter> contentCache = new IndexDataCache<Chapter>(context,"book");
				contentchapter=(Chapter)contentCache.GetCacheData(bookid ,chapterid,LeDuUtil.CacheGetTypeEnum.NoCare);
			if(contentchapter!=null&&(!contentchapter.getChapterContent().equalsIgnoreCase(""))){
				contentchapter.setHasBuy(true);
				contentchapter.setChapterContent(LeDuUtil.GetFormatTXTContent(contentchapter.getChapterContent()));
				return contentchapter;
			}
		}catch (Exception e) {}
		try{
			if(contentchapter!=null && contentchapter.getChapterContent()!=null)
				contentchapter.setChapterContent(LeDuUtil.GetFormatTXTContent(contentchapter.getChapterContent()));
		}catch (Exception e) {}
		return contentchapter;
	}
	/**
	 * Finds the neighbour of cid in the chapter list and loads its cached text. For example, with
	 * the list [a, b, c], cid b with isnext gives c, while cid c with isnext or cid a backwards
	 * gives null. A cid of "0" means before the first chapter, so it moves forward to the first
	 * chapter and backwards to null. A null cid throws on the first check and returns null.
	 */
	public static Chapter getAssetContentPreNextChapter(Context context,BookInfo book,String bid,String  cid,boolean isnext,String userid)
	{
		Chapter chapter=null;
		boolean isfirst;
		try{
			isfirst=cid.equalsIgnoreCase("0");
		}catch (Exception e) {
			e.printStackTrace();
			return chapter;
		}
		try{
			if(isfirst&&isnext){
				chapter = GetAssetContentChapter(context,book,bid,"0",userid);
			}else if(isfirst&&!isnext){
				return null;
			}else{
				List<Chapter> chapterlist=null;
				if(book!=null&&book.getBookID().equalsIgnoreCase(bid)&&book.getChapterList()!=null)chapterlist=book.getChapterList();
				if(chapterlist==null){
					IndexDataCache<Chapter> chapterCache = new IndexDataCache<Chapter>(context,"book");
					chapterlist=(List<Chapter>)chapterCache.GetCacheData(bid ,"chapterlist",LeDuUtil.CacheGetTypeEnum.NoCare);
					if(chapterlist!=null && book!=null &&book.getBookID().equalsIgnoreCase(bid)){
						// Here the cached list replaces the book's list only when the book's list
						// is missing or shorter. For example, 12 cached chapters replace 10 held
						// ones, but 8 would not.
						if((book.getChapterList()==null)||(book.getChapterList().size()<chapterlist.size()))
							book.setChapterList(chapterlist);
					}
				}
				if(chapterlist!=null && chapterlist.size()>0){
					int index = 0;
					String chapterid="";
					for(index = 0; index < chapterlist.size(); index++){
						Chapter fchapter=chapterlist.get(index);
						if(fchapter.getChapterID().equalsIgnoreCase(cid)){
							if(isnext){
								if(index+1 < chapterlist.size()){
									Chapter foundChapter = chapterlist.get(index+1);
									chapterid=foundChapter.getChapterID();
								}else
									return chapter;
							}else{
								if(index > 0){
									Chapter foundChapter = chapterlist.get(index-1);
									chapterid=foundChapter.getChapterID();
								}else
									return chapter;
							}
							break;
						}
					}
					// chapterid stays empty when cid is not in the list, so the method then
					// returns null without a cache read.
					if(!chapterid.equalsIgnoreCase("")){
						IndexDataCache<Chapter> contentCache = new IndexDataCache<Chapter>(context,"book");
						chapter=(Chapter)contentCache.GetCacheData(bid ,chapterid,LeDuUtil.CacheGetTypeEnum.NoCare);
						// Unlike GetAssetContentChapter, any non-null text counts here, including
						// an empty one, before the chapter is marked bought.
						if(chapter!=null && chapter.getChapterContent()!=null) {
							chapter.setHasBuy(true);
							chapter.setChapterContent(LeDuUtil.GetFormatTXTContent(chapter.getChapterContent()));
							return chapter;
						}
					}
				}
			}
		}catch (Exception e) {}
		// This point is reached only if loading threw after the chapter was assigned, or the cache
		// gave a chapter with null text, so formatting is retried on whatever was loaded.
		try{
			if(chapter!=null && chapter.getChapterContent()!=null)
				chapter.setChapterContent(LeDuUtil.GetFormatTXTContent(chapter.getChapterContent()));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return chapter;
	}
	public String getChapterID()
	{
		return chapterID;
	}
	public void setChapterID(String chapterID)
	{
		this.chapterID=chapterID;
	}
	public String getChapterTitle()
	{
		return chapterTitle;
	}
	public void setChapterTitle(String chapterTitle){
		this.chapterTitle=chapterTitle;
	}
	public String getChapterContent(){
		return chapterContent;
	}
	public void setChapterContent(String chapterContent){
		this.chapterContent=chapterContent;
	}
	public boolean isVip(){
		return isVip;
	}
	public void setVip(boolean isVip){
		this.isVip=isVip;
	}
	public boolean isHasBuy(){
		return hasBuy;
	}
	public void setHasBuy(boolean hasBuy){
		this.hasBuy=hasBuy;
	}
	public String getChapterTime(){
		return chapterTime;
	}
	public void setChapterTime(String chapterTime){
		this.chapterTime=chapterTime;
	}
	public String getChapterMoney(){
		return chapterMoney;
	}
	public void setChapterMoney(String chapterMoney){
		this.chapterMoney=chapterMoney;
	}
	public boolean isAutoBuyChapter(){
		return autoBuyChapter;
	}
	public void setAutoBuyChapter(boolean autoBuyChapter){
		this.autoBuyChapter=autoBuyChapter;
	}
	public String getMoneyUnit(){
		return moneyUnit;
	}
	public void setMoneyUnit(String moneyUnit){
		this.moneyUnit=moneyUnit;
	}


	public Integer getObjectID(){
		return objectID;
	}
	public void setObjectID(Integer objectID){
		this.objectID=objectID;
	}
	public String getBookid()
	{
		return bookid;
	}
	public void setBookid(String bookid)
	{
		this.bookid=bookid;
	}
	public String getBookinfoID()
	{
		return bookinfoID;
	}
	public void setBookinfoID(String bookinfoID)
	{
		this.bookinfoID=bookinfoID;
	}
	public int getPriceType()
	{
		return priceType;
	}
	public void setPriceType(int priceType)
	{
		this.priceType=priceType;
	}
	public int getBookPrice()
	{
		return bookPrice;
	}
	public void setBookPrice(int bookPrice)
	{
		this.bookPrice=bookPrice;
	}
	public int getChaptersort()
	{
		return chaptersort;
	}
	public void setChaptersort(int chaptersort)
	{
		this.chaptersort=chaptersort;
	}
	/**
	 * Reads each property by name. The booleans are true only for the exact lowercase text "true",
	 * with AutoBuyChapter trimmed first. A non-numeric PriceType or BookPrice makes
	 * Integer.parseInt throw NumberFormatException out of this method, so reaching the end always
	 * returns true. Chapter content is formatted here at load time, as it is in the cache lookups.
	 */
	@Override
	public boolean LoadElement(SoapObject bookSource) {
		this.setChapterID(bookSource.getProperty("ChapterID").toString());
		this.setChapterTitle(bookSource.getProperty("ChapterTitle").toString());
		this.setChapterContent(LeDuUtil.GetFormatTXTContent(bookSource.getProperty("ChapterContent").toString()));
		this.setVip(bookSource.getProperty("IsVIP").toString().equals("true"));
		this.setHasBuy(bookSource.getProperty("HasBuy").toString().equals("true"));
		this.setChapterTime(bookSource.getProperty("ChapterTime").toString());
		this.setMoneyUnit(bookSource.getProperty("MoneyUnit").toString());
		this.setChapterMoney(bookSource.getProperty("ChapterMoney").toString());
		this.setAutoBuyChapter(bookSource.getProperty("AutoBuyChapter").toString().trim().equals("true"));
		this.setPriceType(Integer.parseInt(bookSource.getProperty("PriceType").toString()));
		this.setBookPrice(Integer.parseInt(bookSource.getProperty("BookPrice").toString()));
		return true;
	}
}

/*
 * Wraps each book-related operation of a remote SOAP service in a static method that turns the
 * reply into one of the app's entity objects. Every method takes the same path: named parameters
 * go into a map, Token.BuildRequest turns them into a request for the named operation, the request
 * is wrapped in a SOAP 1.1 envelope, and a transport from HttpUtil sends it to the address in the
 * BookAPI string resource. The reply is then handed to the entity's LoadElement. No state is
 * shared between calls, since each call builds its own map, envelope and transport. Most failures
 * are caught inside the method and come back as null, an empty or partial list, a blank string or
 * a blank result, so callers must check what they receive.
 */
package com.dorvotra.webservice;

import android.content.Context;

import com.melroro.R;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.BookBuyPriceInfo;
import com.dorvotra.entity.BookBuyResult;
import com.dorvotra.entity.BookDownloadInfo;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.entity.Chapter;
import com.dorvotra.entity.ChapterBatchBuyResult;
import com.dorvotra.entity.ChapterBuyPriceInfo;
import com.dorvotra.entity.FontItem;
import com.dorvotra.entity.SearchKeyWords;
import com.dorvotra.entity.SearchResult;
import com.dorvotra.entity.UserLuckInfo;
import com.dorvotra.entity.UserLuckResult;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.utility.SettingValue;
import com.dorvotra.utility.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Has only static methods and no fields, so nothing needs to be created or set up before any
 * method is called.
 */
public class BookDataService
{
    /**
     * 添加书评
     *
     * @param content
     * @param BookID
     * @param ParentCommentID
     * @return
     */
    public static ActionResult AddBookComment(Context ctx, String BookID, String ParentCommentID, String content)
    {
        // Returns null when offline or when building, sending or casting the reply throws. Once a
        // reply is cast, the result is non-null even if parsing it fails.
        try
        {
            if (!NetStatus.isNetworkAvailable(ctx))
            {
                return null;
            }

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("bookid", BookID);
            map.put("parentcommentid", ParentCommentID);
            map.put("commentcontent", content);
            // Passes true as the third argument, like getChapterBatchBuyResult and userBuyBook.
            // Every other method here passes false.
            SoapObject request = Token.BuildRequest(ctx, "AddBookComment", true, map);

            // Setting dotNet makes ksoap2 encode the parameters the way .NET services expect.
            // bodyOut and setOutputSoapObject both point the envelope at the same request.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(ctx, ctx.getString(R.string.BookAPI));

            // The SOAPAction is the namespace string followed by the operation name, which must
            // match the name given to BuildRequest or the server will not route the call.
            ht.call(ctx.getString(R.string.namespace) + "AddBookComment", envelope);
            // getResponse yields the first child of the reply body. A fault, or a reply that is
            // not a SoapObject, throws here and the outer catch returns null.
            SoapObject ret = (SoapObject) envelope.getResponse();

            ActionResult res = new ActionResult();
            // The inner try keeps a parse failure from discarding the result, so the caller gets
            // whatever LoadElement filled in before it stopped.
            try
            {
                res.LoadElement(ret);

            } catch (Exception e)
            {

            }
            return res;
        } catch (Exception ex)
        {

        }


        return null;
    }

    /**
     * 获取电子书下载信息
     *
     * @param BookID
     * @return
     */
    public static BookDownloadInfo GetBookDownloadInfo(Context ctx, String BookID)
    {
        // There is no network check here. The object is created first and replaced by null on any
        // exception, so the caller gets either a loaded object or null.
        BookDownloadInfo bdi = new BookDownloadInfo();

        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("bookid", BookID);
            SoapObject request = Token.BuildRequest(ctx, "GetBookDownloadInfo", false, map);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(ctx, ctx.getString(R.string.BookAPI));

            ht.call(ctx.getString(R.string.namespace) + "GetBookDownloadInfo", envelope);
            // Takes property 0 of bodyIn by hand instead of calling getResponse. A fault body or
            // an empty body throws here and ends in the catch.
            SoapObject result = ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0));

            bdi.LoadElement(result);
        } catch (Exception ex)
        {
            bdi = null;
        }


        return bdi;
    }

    /**
     * 书架初始化信息
     *
     * @param ctx
     * @return
     */
    public static List<BookInfo> GetBookShelfInitBook(Context ctx)
    {
        // Never returns null. Offline or failing calls return an empty list, and a failure partway
        // through the loop keeps the books already added: if the third of five entries fails to
        // load, two are returned.
        List<BookInfo> list = new ArrayList<BookInfo>();

        try
        {
            if (!NetStatus.isNetworkAvailable(ctx))
            {
                return list;
            }

            Map<String, Object> map = new HashMap<String, Object>();

            // Client type and client parameter come from static SettingValue fields, so they are
            // the same for every call.
            map.put("clienttype", SettingValue.clienttype);
            map.put("clientpara", SettingValue.clientpara);

            // The operation is named with a V2 suffix here and in the SOAPAction below, and the
            // two strings must be kept in step.
            SoapObject request = Token.BuildRequest(ctx, "GetBookShelfInitBookV2", false, map);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(ctx, ctx.getString(R.string.BookAPI));

            ht.call(ctx.getString(R.string.namespace) + "GetBookShelfInitBookV2", envelope);
            SoapObject result = (SoapObject) envelope.getResponse();

            // Each child property of the reply is one book, loaded and appended in order.
            int count = result.getPropertyCount();

            for (int i = 0; i < count; i++)
            {
                SoapObject value = ((SoapObject) result.getProperty(i));

                BookInfo bi = new BookInfo();
                bi.LoadElement(value);
                list.add(bi);
            }

        } catch (Exception ex)
        {

        }

        return list;
    }

    /**
     * 获取书架顶部推荐广告项
     *
     * @param ctx
     * @return
     */
    public static List<BookShelfTopRecom> GetBookShelfTopRecomList(Context ctx)
    {
        // Follows the same rule as GetBookShelfInitBook: it returns an empty or partial list and
        // never null, and failures are only printed.
        List<BookShelfTopRecom> result = new ArrayList<BookShelfTopRecom>();
        try
        {
            if (!NetStatus.isNetworkAvailable(ctx))
            { return result; }

            // Passes an empty map, whereas getHotSearch passes null for an operation without
            // parameters.
            HashMap<String, Object> map = new HashMap<String, Object>();
            SoapObject request = Token.BuildRequest(ctx, "GetBookShelfTopRecom", false, map);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(ctx, ctx.getString(R.string.BookAPI));

            ht.call(ctx.getString(R.string.namespace) + "GetBookShelfTopRecom", envelope);
            SoapObject ret = (SoapObject) envelope.getResponse();


            int count = ret.getPropertyCount();

            for (int i=0 ;i<count ;i++)
            {
                SoapObject value = (SoapObject) ret.getProperty(i);
                BookShelfTopRecom recom = new BookShelfTopRecom();
                recom.LoadElement(value);
                result.add(recom);
            }

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 获取字体列表信息
     *
     * @param ctx
     * @return
     */
    public static List<FontItem> GetFontList(Context ctx)
    {
        // Unlike the shelf lists, this result stays null when offline, or when the call or cast
        // fails before the list is created.
        List<FontItem> result = null;

        try
        {
            if (!NetStatus.isNetworkAvailable(ctx))
            {
                return result;
            }

            HashMap<String, Object> map = new HashMap<String, Object>();

            SoapObject request = Token.BuildRequest(ctx, "GetFontList", false, map);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(ctx, ctx.getString(R.string.BookAPI));

            ht.call(ctx.getString(R.string.namespace) + "GetFontList", envelope);
            SoapObject ret = (SoapObject) envelope.getResponse();

            int count = ret.getPropertyCount();

            // The list is created only after a reply with a readable property count. A null result
            // therefore means no usable reply, while an empty list means the reply held no fonts.
            result = new ArrayList<FontItem>();


            for (int i = 0; i < count; i++)
            {
                // A failure on one entry leaves the fonts already added in the returned list.
                SoapObject value = (SoapObject) ret.getProperty(i);
                FontItem item = new FontItem();
                item.LoadElement(value);
                result.add(item);
            }

        } catch (Exception ex)
        {

        }
        return result;
    }

    /**
     * 获取电子书是否已经购买，并返回购买信息
     *
     * @param mContext
     * @param bookId
     * @return
     */
    public static ActionResult GetUserBuyBookDownload(Context mContext, String bookId, String buyType)
    {
        // Never returns null and does not check the network first. Any failure returns a blank or
        // partly loaded ActionResult, so callers must judge success from its fields.
        ActionResult result = new ActionResult();
        try
        {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("bookid", bookId);
            // buyType is passed through as the caller's string, without conversion.
            paramsMap.put("buytype", buyType);

            SoapObject request = Token.BuildRequest(mContext, "GetUserBuyBookDownload", false, paramsMap);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(mContext, mContext.getString(R.string.BookAPI));

            ht.call(mContext.getString(R.string.namespace) + "GetUserBuyBookDownload", envelope);
            // Reads the first child of bodyIn directly, as GetBookDownloadInfo does.
            SoapObject ret = ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0));
            result.LoadElement(ret);

        } catch (Exception ex)
        {
        }

        return result;
    }

    /**
     * 获取用户幸运信息
     *
     * @param ctx
     * @return
     */
    public static UserLuckInfo GetUserLuckInfo(Context ctx, Integer luckType, Integer bookid, Integer chapterid)
    {
        // Returns null when offline or on any failure, and otherwise returns the loaded
        // UserLuckInfo.
        try
        {
            if (!NetStatus.isNetworkAvailable(ctx))
            {
                return null;
            }

            Map<String, Object> map = new HashMap<String, Object>();
            // The three boxed Integer values go into the map as given.
            map.put("lucktype", luckType);
            map.put("bookid", bookid);
            map.put("chapterid", chapterid);

            SoapObject request = Token.BuildRequest(ctx, "GetUserLuckInfo", false, map);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(ctx, ctx.getString(R.string.BookAPI));

            ht.call(ctx.getString(R.string.namespace) + "GetUserLuckInfo", envelope);
            SoapObject result = (SoapObject) envelope.getResponse();

            UserLuckInfo info = new UserLuckInfo();
            info.LoadElement(result);

            return info;
        } catch (Exception ex)
        {
        }

        return null;
    }

    /**
     * 获取用户幸运结果（抽奖）
     *
     * @param ctx
     * @param luckTypes
     * @return
     */
    public static UserLuckResult GetUserLuckResult(Context ctx, Integer luckTypes, Integer bookid, Integer chapterid)
    {
        // Sends the same three parameters as GetUserLuckInfo under the same keys, but to a
        // different operation. It returns null when offline or on failure.
        try
        {
            if (!NetStatus.isNetworkAvailable(ctx))
            {
                return null;
            }

            Map<String, Object> map = new HashMap<String, Object>();
            // The luckTypes argument is sent under the singular key "lucktype".
            map.put("lucktype", luckTypes);
            map.put("bookid", bookid);
            map.put("chapterid", chapterid);

            SoapObject request = Token.BuildRequest(ctx, "GetUserLuckResult", false, map);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(ctx, ctx.getString(R.string.BookAPI));

            ht.call(ctx.getString(R.string.namespace) + "GetUserLuckResult", envelope);
            SoapObject result = (SoapObject) envelope.getResponse();

            UserLuckResult luckResult = new UserLuckResult();
            luckResult.LoadElement(result);

            return luckResult;
        } catch (Exception ex)
        {
        }

        return null;
    }

    /**
     * 书籍上报阅读记录
     *
     * @param mContext
     * @param bookType
     * @param bookId
     * @param chapterCount
     * @return
     */
    public static ActionResult ReportBookChapterRead(Context mContext, int bookType, String bookId, String chapterCount)
    {
        // Always returns an ActionResult and never null. It is blank if the call fails before the
        // reply is loaded.
        ActionResult result = new ActionResult();
        try
        {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("booktype", bookType);
            paramsMap.put("bookid", bookId);
            // The chapterCount argument is sent under the key "chapterid".
            paramsMap.put("chapterid", chapterCount);

            // The operation name carries a trailing 2, and the SOAPAction below must use the same
            // name.
            SoapObject request = Token.BuildRequest(mContext, "ReportBookChapterRead2", false, paramsMap);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(mContext, mContext.getString(R.string.BookAPI));
            ht.call(mContext.getString(R.string.namespace) + "ReportBookChapterRead2", envelope);

            // The reply is read from bodyIn's first child, like GetUserBuyBookDownload.
            SoapObject ret = ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0));
            result.LoadElement(ret);
        }
        catch (Exception ex)     {      }
        return result;
    }

    /**
     * Sends one read-time figure for a book to the operation ReportUserReadTime, whose name
     * differs from this method's. It returns null when offline or on any failure.
     */
    public static ActionResult UserReportReadTime(Context mContext, String bookId, int readtime)
    {
        try
        {
            if (!NetStatus.isNetworkAvailable(mContext))
            {
                return null;
            }

            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("bookid", bookId);
            paramsMap.put("readtime", readtime);

            SoapObject request = Token.BuildRequest(mContext, "ReportUserReadTime", false, paramsMap);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(mContext, mContext.getString(R.string.BookAPI));

            ht.call(mContext.getString(R.string.namespace) + "ReportUserReadTime", envelope);

            // getResponse is used here, so a fault reply throws and the method returns null.
            SoapObject ret = (SoapObject) envelope.getResponse();
            ActionResult result = new ActionResult();
            result.LoadElement(ret);
            return result;
        } catch (Exception ex)
        {
        }

        return null;
    }

    /**
     * Lists chapter titles through the operation GetUserTodayBuyBookChapterTitleList, whose reply
     * is JSON text rather than a SOAP tree. It returns null when offline. The request is built
     * outside the try, so exceptions from BuildRequest or the transport factory reach the caller.
     */
    public static List<Chapter> getBookBuyChapterTitleList(Context mContext, String bookId)
    {
        List<Chapter> list = null;

        if (!NetStatus.isNetworkAvailable(mContext))
        {
            return list;
        }

        Map<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("bookid", bookId);

        SoapObject request = Token.BuildRequest(mContext, "GetUserTodayBuyBookChapterTitleList", false, paramsMap);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(mContext, mContext.getString(R.string.BookAPI));
        try
        {
            ht.call(mContext.getString(R.string.namespace) + "GetUserTodayBuyBookChapterTitleList", envelope);
            // The reply's string form is parsed as JSON. For example,
            // {"chapters":[{"cid":"12","chaptertitle":"A","isvip":"1"}]} yields one VIP chapter
            // with id 12.
            String str = envelope.getResponse().toString();

            // Chapters are collected in a separate list that is assigned only after the whole loop
            // succeeds. A bad entry therefore makes the method return null rather than a partial
            // list.
            List<Chapter> chapters = new ArrayList<>();

            JSONObject obj = new JSONObject(str);
            JSONArray jsonArray = obj.getJSONArray("chapters");

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject object = jsonArray.getJSONObject(i);
                Chapter chapter = new Chapter();
                chapter.setChapterID(object.getString("cid"));
                chapter.setChapterTitle(object.getString("chaptertitle"));
                Boolean isVip = false;
                // Only the string "1" (case ignored) marks a VIP chapter, while "0", "true" or any
                // other value does not. A missing key makes getString throw and aborts the whole
                // parse.
                if (object.getString("isvip").equalsIgnoreCase("1"))            {                    isVip = true;               }
                chapter.setVip(isVip);
                chapters.add(chapter);
            }
            list = chapters;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * 获取书籍章节内容
     *
     * @param mconContext
     * @param bookId
     * @param chapterId
     * @param getContent
     * @return
     */
    public static Chapter getBookChapterInfo(Context mconContext, String bookId, String chapterId, int getContent)
    {
        // Returns null when offline. The request setup below sits outside the try, so its
        // exceptions reach the caller.
        Chapter chapter = null;

        if (!NetStatus.isNetworkAvailable(mconContext))
        { return chapter; }

        Map<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("bookid", bookId);
        paramsMap.put("chapterid", chapterId);
        // The getContent integer is sent as "mode" without change.
        paramsMap.put("mode", getContent);

        SoapObject request = Token.BuildRequest(mconContext, "GetBookChapterInfo", false, paramsMap);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(mconContext, mconContext.getString(R.string.BookAPI));
        try
        {
            ht.call(mconContext.getString(R.string.namespace) + "GetBookChapterInfo", envelope);
            SoapObject o = (SoapObject) envelope.getResponse();
            // If the reply is null this call throws NullPointerException, which the catch turns
            // into a null chapter before any Chapter is created.
            o.getPropertyCount();
            chapter = new Chapter();
            chapter.LoadElement(o);
            // The book id is set from the argument after loading, so the returned chapter carries
            // the requested id whatever the reply held.
            chapter.setBookid(bookId);
        }
        catch (Exception ex)     {ex.printStackTrace(); chapter = null;        }
        return chapter;
    }

    /**
     * 获取书籍目录
     *
     * @param mContext
     * @param bookId
     * @return
     */
    public static List<Chapter> getBookChapterTitleList(Context mContext, String bookId)
    {
        // Returns null when offline, when the call fails, or when any entry fails to parse.
        // Request building sits outside the try, so its exceptions reach the caller.
        List<Chapter> list = null;

        if (!NetStatus.isNetworkAvailable(mContext))
        {
            return list;
        }

        Map<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("bookid", bookId);

        SoapObject request = Token.BuildRequest(mContext, "GetBookChapterTitleList", false, paramsMap);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(mContext, mContext.getString(R.string.BookAPI));
        try
        {
            ht.call(mContext.getString(R.string.namespace) + "GetBookChapterTitleList", envelope);
            // Reads the same JSON shape as getBookBuyChapterTitleList: a "chapters" array whose
            // entries have cid, chaptertitle and isvip.
            String str = envelope.getResponse().toString();

            List<Chapter> chapters = new ArrayList<>();

            JSONObject obj = new JSONObject(str);
            JSONArray jsonArray = obj.getJSONArray("chapters");

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject object = jsonArray.getJSONObject(i);
                Chapter chapter = new Chapter();
                chapter.setChapterID(object.getString("cid"));
                chapter.setChapterTitle(object.getString("chaptertitle"));
                Boolean isVip = false;
                // Only the string "1" (case ignored) marks a VIP chapter.
                if (object.getString("isvip").equalsIgnoreCase("1"))
                {
                    isVip = true;
                }
                chapter.setVip(isVip);
                chapters.add(chapter);
            }
            // Assigned only after every entry has parsed, so the method never returns part of the
            // list.
            list = chapters;

        }
        catch (Exception ex)            {ex.printStackTrace();  }

        return list;
    }

    //获取书籍章节是否更新
    public static String getBookChapterUpdateInfo(Context mContext)
    {
        // Returns an empty string when there are no books or when the call fails. Otherwise it
        // returns the raw reply text without parsing it.
        String result = "";
        String books = "";
        try
        {
            // Collects the books given by BookInfo.GetBookInfoList with argument 2. An exception
            // there leaves the ids gathered so far, or none.
            List<BookInfo> znkupload = BookInfo.GetBookInfoList(mContext, 2);
            for (int i = 0; i < znkupload.size(); i++)
            {
                BookInfo temp = znkupload.get(i);
                // Each id is followed by a semicolon, so ids 10 and 25 give "10;25;".
                books = books + temp.getBookID() + ";";
            }
        }
        catch (Exception ex)            {      }

        // With no ids, no request is sent at all.
        if (books.equalsIgnoreCase(""))
        {
            return result;
        }

        // Building the request and the transport happens outside the try, so exceptions here reach
        // the caller.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("booksinfo", books);
        SoapObject request = Token.BuildRequest(mContext, "GetBookChapterUpdate", false, map);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(mContext, mContext.getString(R.string.BookAPI));
        try
        {
            ht.call(mContext.getString(R.string.namespace) + "GetBookChapterUpdate", envelope);
            // The reply's string form is returned as-is, and its format is left to the caller.
            String soap = envelope.getResponse().toString();

            result = soap;
        }
        catch (Exception ex)            {}

        return result;
    }

    /**
     * Returns null on any failure and does not check the network first. buyType is sent as text (3
     * becomes "3"), while autoBuy goes in as a boxed int.
     */
    public static ChapterBatchBuyResult getChapterBatchBuyResult(Context mContext, String bookId, String chapterId, int buyType, int autoBuy)
    {
        ChapterBatchBuyResult result = null;

        try
        {
            Map<String, Object> paramsMap = new HashMap<String, Object>();

            paramsMap.put("bookid", bookId);
            paramsMap.put("chapterid", chapterId);
            paramsMap.put("batchbuytype", String.valueOf(buyType));
            paramsMap.put("autobuy", autoBuy);

            // Passes true to BuildRequest, as AddBookComment and userBuyBook do.
            SoapObject request = Token.BuildRequest(mContext, "GetChapterBatchBuyResult", true, paramsMap);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(mContext, mContext.getString(R.string.BookAPI));

            ht.call(mContext.getString(R.string.namespace) + "GetChapterBatchBuyResult", envelope);
            SoapObject o = (SoapObject) envelope.getResponse();

            result = new ChapterBatchBuyResult();
            // If LoadElement throws, the result was already assigned, so the caller gets a partly
            // loaded object instead of null.
            result.LoadElement(o);
        } catch (Exception ex)
        {
        }

        return result;
    }

    /**
     * 下载单个章节的内容
     *
     * @param mContext
     * @param bookId
     * @param chapterId
     * @param orderNo
     * @return
     */
    public static Chapter getDownloadBookChapterInfo(Context mContext, String bookId, String chapterId, String orderNo)
    {
        // Builds the request before the try, so exceptions from BuildRequest or the transport
        // factory reach the caller. It does not check the network first.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("bookid", bookId);
        paramsMap.put("chapterid", chapterId);
        paramsMap.put("orderno", orderNo);
        SoapObject request = Token.BuildRequest(mContext, "GetDownloadChapterInfo", false, paramsMap);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(mContext, mContext.getString(R.string.BookAPI));

        Chapter chapter = null;
        try
        {
            ht.call(mContext.getString(R.string.namespace) + "GetDownloadChapterInfo", envelope);
            SoapObject o = (SoapObject) envelope.getResponse();
            // A null reply throws here and is turned into a null chapter. Unlike
            // getBookChapterInfo, the book id is not set afterwards.
            o.getPropertyCount();
            chapter = new Chapter();
            chapter.LoadElement(o);

        } catch (Exception ex)
        {
            ex.printStackTrace();
            chapter = null;
        }
        return chapter;
    }

    /**
     * 获取热门搜索的书籍列表
     *
     * @return
     */
    public static SearchKeyWords getHotSearch(Context ctx)
    {
        SearchKeyWords result = null;
        try
        {
            // Passes null as the parameter map because the operation takes no parameters.
            SoapObject request = Token.BuildRequest(ctx, "GetHotSearch", false, null);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(ctx, ctx.getString(R.string.BookAPI));

            // Takes the namespace from the application object rather than from the namespace
            // string resource. If the application context is not a CustumApplication, the cast
            // throws and null is returned.
            ht.call(((CustumApplication) ctx.getApplicationContext()).GetNameSpace() + "GetHotSearch", envelope);

            SoapObject ret = (SoapObject) envelope.getResponse();
            result = new SearchKeyWords();
            result.LoadElement(ret);
        } catch (Exception e)
        {

            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 根据关键字搜索书籍
     *
     * @param keywords
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static SearchResult getSearch(Context ctx, String keywords, int pageIndex, int pageSize)
    {
        SearchResult books = null;
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // keywords is trimmed before the try, so a null keywords argument throws
        // NullPointerException to the caller. For example, "  foo " is sent as "foo".
        paramsMap.put("keyword", keywords.trim());
        paramsMap.put("pageindex", pageIndex);
        paramsMap.put("pagesize", pageSize);
        // Paging values are sent unchanged, and any check on their range is left to the server.
        SoapObject request = Token.BuildRequest(ctx, "GetBookSearch", false, paramsMap);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(ctx, ctx.getString(R.string.BookAPI));
        try
        {
            ht.call(ctx.getString(R.string.namespace) + "GetBookSearch", envelope);
            SoapObject ret = (SoapObject) envelope.getResponse();
            books = new SearchResult();
            // If LoadElement throws, the result is reset to null in the catch, so the caller never
            // sees a partial SearchResult.
            books.LoadElement(ret);
        } catch (Exception ex)
        {
            ex.printStackTrace();
            books = null;
        }
        return books;
    }

    /**
     * 获取当前用户对某书的购买价格信息
     *
     * @param mContext
     * @param bookId
     * @return
     */
    public static BookBuyPriceInfo getUserBookBuyPriceInfo(Context mContext, String bookId)
    {
        // Returns null if the call fails. If LoadElement fails instead, the partly loaded object
        // is still returned.
        BookBuyPriceInfo result = null;

        try
        {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("bookid", bookId);
            SoapObject request = Token.BuildRequest(mContext, "GetBookBuyPriceInfo", false, paramsMap);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(mContext, mContext.getString(R.string.BookAPI));

            ht.call(mContext.getString(R.string.namespace) + "GetBookBuyPriceInfo", envelope);
            SoapObject o = (SoapObject) envelope.getResponse();

            result = new BookBuyPriceInfo();
            result.LoadElement(o);

        } catch (Exception ex)
        {
        }

        return result;
    }

    /**
     * Asks for the price information of one chapter and behaves like getUserBookBuyPriceInfo. It
     * returns null if the call fails, and otherwise a possibly partly loaded ChapterBuyPriceInfo.
     */
    public static ChapterBuyPriceInfo getUserChapterBuyInfo(Context mContext, String bookId, String chapterId)
    {
        ChapterBuyPriceInfo result = null;

        try
        {
            Map<String, Object> paramsMap = new HashMap<String, Object>();

            paramsMap.put("bookid", bookId);
            paramsMap.put("chapterid", chapterId);

            SoapObject request = Token.BuildRequest(mContext, "GetChapterBuyPriceInfo", false, paramsMap);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(mContext, mContext.getString(R.string.BookAPI));

            ht.call(mContext.getString(R.string.namespace) + "GetChapterBuyPriceInfo", envelope);
            SoapObject o = (SoapObject) envelope.getResponse();

            result = new ChapterBuyPriceInfo();
            result.LoadElement(o);

        } catch (Exception ex)
        {
        }

        return result;
    }

    /**
     * 获取书籍推介列表
     *
     * @param context
     * @param countString
     * @return
     */
    public static List<BookInfo> getUserRecommendBookList(Context context, String countString)
    {

        try
        {
            // The list is created and returned inside the try, so the caller gets either every
            // book or null, never a partial list.
            List<BookInfo> recommendList = new ArrayList<BookInfo>();
            Map<String, Object> map = new HashMap<String, Object>();
            // The count is sent as the caller's string under the key "cnt".
            map.put("cnt", countString);
            SoapObject request = Token.BuildRequest(context, "GetUserRecommendBook", false, map);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(context, context.getString(R.string.BookAPI));

            // Uses the application-supplied namespace, like getHotSearch, and needs the same
            // CustumApplication cast.
            ht.call(((CustumApplication) context.getApplicationContext()).GetNameSpace() + "GetUserRecommendBook", envelope);
            SoapObject ret = (SoapObject) envelope.getResponse();

            int count = ret.getPropertyCount();

            for (int i = 0; i < count; i++)
            {
                SoapObject value = (SoapObject) ret.getProperty(i);

                BookInfo bi = new BookInfo();
                bi.LoadElement(value);
                recommendList.add(bi);
            }
            return recommendList;
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the request before the try, so exceptions there reach the caller. It sends true to
     * BuildRequest, like the other two calls that pass true. Call failures return null.
     */
    public static BookBuyResult userBuyBook(Context context, String bookid)
    {
        BookBuyResult result = null;

        Map<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("bookid", bookid);


        SoapObject request = Token.BuildRequest(context, "UserBuyBook", true, paramsMap);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(context, context.getString(R.string.BookAPI));

        try
        {
            ht.call(context.getString(R.string.namespace) + "UserBuyBook", envelope);
            // Takes the first child of bodyIn. A fault or empty body throws and becomes a null
            // result.
            SoapObject ret = (SoapObject) envelope.bodyIn;
            SoapObject br = (SoapObject) ret.getProperty(0);
            result = new BookBuyResult();
            result.LoadElement(br);
        }catch (Exception er)
        {
            er.printStackTrace();
            result = null;
        }
        return  result;
    }
}

/*
 * Single entry point for server calls. Each method has ServerDataClient fetch a raw JSON string
 * and ResponseParser turn it into a result bean, and RequestException or JSONException reach the
 * caller unchanged. One instance is shared process-wide, and UserIdUploadThread reaches its
 * builder and parser from the same package. getChannelList skips the round trip and only parses
 * JSON the caller already has, while syncUserId runs its request on a separate thread.
 */
package com.tormedex.api;

import android.content.Context;

import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.ChannelTypeResBeanInfo;
import com.tormedex.bean.PayUploadResBean;
import com.tormedex.bean.PreLoadResBean;
import com.tormedex.bean.RegisterBean;
import com.tormedex.bean.RegisterParameter;
import com.tormedex.bean.ShelfBookUpdateBean;
import com.tormedex.model.ApiResponse;
import com.tormedex.util.Logger;
import com.iss.net.http.RequestException;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 请求处理
 */
public class RequestManager {
    private static RequestManager instance;
    private Context context;
    /**
     * Package-private so that UserIdUploadThread can use the same client and parser.
     */
    ServerDataClient requestBuilder;
    ResponseParser responseParser;

    private RequestManager(Context context) {
        requestBuilder = new ServerDataClient(context);
        responseParser = new ResponseParser(context);
        this.context = context;
    }

    /**
     * 获取一个实例
     * @param context 上下文
     * @return RequestManager
     */
    public static synchronized RequestManager getInstance(Context context) {
        // Synchronized lazy creation: the first context passed builds the client and parser, and
        // contexts passed later are ignored.
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    /**
     * 获取章节信息
     * @return ChapterInfoResBeanInfo
     */
    public BookInfoResBeanInfo.ChapterInfoResBeanInfo getChapterInfo(String bookId, String bookOid, String chapterId, String sourceId, int purchase) throws RequestException, JSONException {
        String s = requestBuilder.getChapterInfo(bookId, bookOid, chapterId, sourceId, purchase);
        return responseParser.parseChapterInfo(s);
    }

    /**
     * 获取书籍的信息
     * @return BookInfoResBeanInfo
     */
    public BookInfoResBeanInfo getBookInfo(String bookId, int fromId) throws RequestException, JSONException {
        String jsonstr = requestBuilder.getBookInfo(bookId, fromId);
        return responseParser.parseBookInfo(jsonstr);
    }

    /**
     * 上传支付信息
     * @return PayUploadResBean
     */
    public PayUploadResBean uploadPayInfo(JSONArray batchdata) throws RequestException, JSONException {
        String jsonStr = requestBuilder.uploadPayInfo(batchdata);
        return responseParser.parsePayUpload(jsonStr);
    }


    /**
     * 获取预加载数据
     * @return PreLoadResBean
     */
    public PreLoadResBean getPreLoadInfo(String currentcatelogids, String lastcatelogids,
                                         String nextcatelogids, String bookid, String lastContentId)
            throws RequestException, JSONException {
        String jsonstr = requestBuilder.getPreLoadInfo(currentcatelogids, lastcatelogids, nextcatelogids, bookid, lastContentId);
        return responseParser.parsePreLoad(jsonstr);
    }

    /**
     * 注册用户
     * @return RegisterBean
     */
    public RegisterBean register(RegisterParameter registerParameter) throws RequestException, JSONException {
        // The id is generated before the request and handed to the parser, which builds the
        // RegisterBean around it together with the server's reply.
        String registerId = RequestId.generate();
        String jsonstr = requestBuilder.register(registerParameter);
        Logger.d("服务器返回", jsonstr);
        return responseParser.parseRegisterBean(jsonstr, registerId);
    }

    /**
     * 书架更新
     * @return ShelfBookUpdateBean
     */
    public ShelfBookUpdateBean getShelfBookUpdate(String batchdata) throws RequestException, JSONException {
        String jsonStr = requestBuilder.getShelfBookUpdate(batchdata);
        Logger.d("服务器返回ShelfBookUpdate", jsonStr);
        return responseParser.parseShelfBookUpdate(jsonStr);
    }

    /**
     * 获取书城数据
     * @return ApiResponse
     */
    public ApiResponse getBookStoreInfo(String pid, String apkpublictag) throws RequestException, JSONException {
        String infoJson = requestBuilder.getBookStoreInfo(pid, apkpublictag);
        return responseParser.parseBookStoreInfo(infoJson);
    }

    /**
     * 在后台线程中同步用户id
     */
    public void syncUserId(final Context context, final Map map) {
        // Returns at once, because the thread requests and stores the user id itself. The caller
        // gets no result and no exception from it.
        new UserIdUploadThread(this, map, context).start();
    }


    /**
     * 发送通用数据接口
     */
    public void submitParams(Map map) throws RequestException {
        // Any reply is discarded; only a RequestException can reach the caller.
        requestBuilder.submitParams(map);
    }

    /**
     * 获取私有域名
     * @return String
     */
    public String getPrivateHost(String apkpublictag) throws RequestException, JSONException {
        String privatehost = requestBuilder.getPrivateHost(apkpublictag);
        // parseHost reduces the reply to host or host:port. It yields null or an empty string when
        // no usable address is present.
        return responseParser.parseHost(privatehost);
    }

    /**
     * 解析频道列表
     * @return ChannelTypeResBeanInfo
     */
    public ChannelTypeResBeanInfo getChannelList(String channelJson) throws JSONException {
        // No network call here: the JSON, for example text read from an asset file, is only
        // parsed.
        return responseParser.parseChannelList(channelJson);
    }

}

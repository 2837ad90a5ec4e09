/*
 * Wraps the app's JSON-over-form POST protocol with its server. Each public method builds a root
 * map with a "pub" part and a "pri" part, then passes it with a numeric call code to requestText,
 * requestGzipText or requestRaw. The pub part holds shared device and app fields from
 * buildCommonParams, and the pri part holds fields specific to that call. The request helpers send
 * the map as a "json" form field plus a "call" field, and return null without a connection or
 * while the network is paused in preferences. When sendCookie is true they also record the server
 * clock offset and the first Set-Cookie value, and both the cookie and the common-parameter map
 * are instance state reused by every call.
 */
package com.tormedex.api;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tormedex.bean.RegisterParameter;
import com.tormedex.util.DeviceInfo;
import com.tormedex.util.HashUtil;
import com.tormedex.util.JsonUtils;
import com.tormedex.util.Logger;
import com.tormedex.util.NetworkUtils;
import com.tormedex.util.PreferenceManager2;
import com.tormedex.util.SvnInfo;
import com.tormedex.util.TimeOffset;
import com.iss.net.HttpClient;
import com.iss.net.http.FormParam;
import com.iss.net.http.HeaderParam;
import com.iss.net.http.HttpException;
import com.iss.net.http.HttpResponse;
import com.iss.net.http.RequestParams;
import com.iss.util.AppInfo;
import com.dalreren.parse.AkVisenHelper;
import com.dorvotra.utility.LeDuUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;

/**
 * 服务端对接层
 */
public class ServerDataClient {
    /**
     * Created once and reused: every buildCommonParams call refills and returns this same
     * instance. Changes a caller makes to the returned map, such as those in checkUserStatus,
     * therefore stay in it for later requests unless overwritten.
     */
    private HashMap commonParams;
    protected Context context;
    protected HttpClient httpClient;
    /**
     * Holds the first Set-Cookie value from the latest response handled with sendCookie true; it
     * is null until then.
     */
    private String cookie = null;

    public ServerDataClient(Context context) {
        // Keeps the application context rather than the caller's context, so this client does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
        httpClient = new HttpClient();
    }

    // 请求始终发往当前的门户地址，url 参数不参与请求
    private String requestText(String url, String call, HashMap params, boolean sendCookie, boolean gzipRequest)
            throws HttpException {
        long stamp = System.currentTimeMillis();
        byte data[] = requestBytes(
                AppConfig.getPortalUrl(), call, params, sendCookie, gzipRequest);
        String result = "";
        try {
            // A null body, from no network or a paused network, makes new String throw; the catch
            // keeps result as the empty string.
            result = new String(data);
        } catch (Exception e) {
            Logger.printTrace(e);
        }

        int len = data == null ? 0 : data.length;
        // For example, call 101 taking 250 ms with a 4096-byte body logs
        // "c101,t=250ms,res=(4096)". The time covers the whole request.
        logRequest("c" + call + ",t="
                + (System.currentTimeMillis() - stamp) + "ms,res="
                + "(" + len + ")");

        return result;
    }

    /**
     * Variant that does not ask for gzip encoding.
     */
    private String requestText(String call, HashMap params, boolean sendCookie) throws HttpException {
        return requestText(AppConfig.getPortalUrl(), call, params, sendCookie, false);
    }

    private String requestText(String call, HashMap params, boolean sendCookie, boolean gzipRequest) throws HttpException {
        return requestText(AppConfig.getPortalUrl(), call, params, sendCookie, gzipRequest);
    }

    /**
     * Follows the same flow as requestBytes, with three differences. The destination URL is used
     * as given, the full json parameter goes to the debug log, and no Accept-Encoding header is
     * sent.
     */
    private byte[] requestRaw(String destURL, String call, HashMap params, boolean sendCookie) throws HttpException {
        if (NetworkUtils.isNetworkConnected(context) && !PreferenceManager2.getInstance(context).isGxbNetPaused()) {

            RequestParams destParams = httpClient.newParams();
            destParams.add(new FormParam("json", JsonUtils.toJsonString(params)));
            destParams.add(new FormParam("call", call));
            Logger.d("MelroroRequest",
                    destURL + "?" +
                            "json=" + JsonUtils.toJsonString(params) + "&" +
                            "call=" + call);

            if (cookie != null && !sendCookie)
                destParams.add(new HeaderParam("Cookie", cookie));

            HttpResponse response = httpClient
                    .post(destURL, destParams);
            // The stamp is taken after the response arrives, so the offset below is the server
            // Date minus the local receive time.
            long stamp = System.currentTimeMillis();


            byte[] result = null;

            if (response != null) {
                result = response.getBody();
                if (sendCookie) {
                    Map headers = response.getHeaders();
                    if (headers != null) {

                        try {
                            // The header key may be lowercase or capitalised. If "Date" is absent
                            // too, get returns null; that, an empty list or an unparsable date
                            // throws, and the offset resets to 0.
                            if (headers.containsKey("date")) {
                                String date = (String) ((List) headers
                                        .get("date")).get(0);
                                // For example, a server Date that parses to 5000 ms above stamp
                                // stores an offset of 5000.
                                TimeOffset.setOffset(Date
                                        .parse(date)
                                        - stamp);
                            } else {
                                String date = (String) ((List) headers
                                        .get("Date")).get(0);
                                TimeOffset.setOffset(Date
                                        .parse(date)
                                        - stamp);
                            }

                        } catch (Exception e) {
                            TimeOffset.setOffset(0);
                        }
                        // Only the first Set-Cookie entry is kept, and it replaces any cookie
                        // stored earlier.
                        List c_list = (List) headers.get("Set-Cookie");
                        if (c_list != null && c_list.size() > 0) {
                            cookie = (String) c_list.get(0);
                        }

                    }
                }

            }
            return result;
        } else
            return null;

    }

    /**
     * Handles calls whose reply body is a gzip stream: it decompresses after reading and returns
     * the empty string if decoding fails.
     */
    private String requestGzipText(String call, HashMap params, boolean sendCookie) throws HttpException {

        long stamp = System.currentTimeMillis();
        byte data[] = requestBytes(
                AppConfig.getPortalUrl(), call, params, sendCookie, false);
        String result = "";
        try {
            // ISO-8859-1 maps each byte 0–255 to exactly one char and back, so the gzip bytes pass
            // through the String into gunzip without change.
            result = new String(data, "ISO-8859-1");
            result = gunzip(result);
        } catch (Exception e) {
            Logger.printTrace(e);
        }

        int len = data == null ? 0 : data.length;
        logRequest("c" + call + ",t="
                + (System.currentTimeMillis() - stamp) + "ms,zres="
                + "(" + len + ")");

        return result;
    }

    /**
     * Appends one line to reqlog.txt in a hidden folder on external storage; Logger.writeToFile
     * does the writing.
     */
    public static void logRequest(String log) {
        String f = Environment.getExternalStorageDirectory() + "/.melroro/.log/reqlog.txt";
        Logger.writeToFile(f, log);
    }

    /**
     * Central request path used by requestText and requestGzipText. Unlike requestRaw, it leaves
     * the json parameter out of the debug log.
     */
    private byte[] requestBytes(String destURL, String call, HashMap params, boolean sendCookie, boolean gzipRequest)
            throws HttpException {
        if (NetworkUtils.isNetworkConnected(context) && !PreferenceManager2.getInstance(context).isGxbNetPaused()) {

            RequestParams destParams = httpClient.newParams();
            destParams.add(new FormParam("json", JsonUtils.toJsonString(params)));
            destParams.add(new FormParam("call", call));
            // 参数中可能含有密码等敏感信息，日志中不输出
            Logger.d("MelroroRequest",
                    destURL + "?" +
                            "call=" + call);

            if (cookie != null && !sendCookie)
                destParams.add(new HeaderParam("Cookie", cookie));

            // gzipRequest only adds the Accept-Encoding header, and nothing in this method
            // decompresses the result.
            if (gzipRequest) {
                destParams.add(new HeaderParam("Accept-Encoding", "gzip"));
            }

            HttpResponse response = httpClient
                    .post(destURL, destParams);
            long stamp = System.currentTimeMillis();


            byte[] result = null;

            // A null response leaves result null, which the text helpers turn into an empty
            // string.
            if (response != null) {
                result = response.getBody();
                if (sendCookie) {
                    Map headers = response.getHeaders();
                    if (headers != null) {

                        try {
                            if (headers.containsKey("date")) {
                                String date = (String) ((List) headers
                                        .get("date")).get(0);
                                TimeOffset.setOffset(Date
                                        .parse(date)
                                        - stamp);
                            } else {
                                String date = (String) ((List) headers
                                        .get("Date")).get(0);
                                TimeOffset.setOffset(Date
                                        .parse(date)
                                        - stamp);
                            }

                        } catch (Exception e) {
                            TimeOffset.setOffset(0);
                        }
                        List c_list = (List) headers.get("Set-Cookie");
                        if (c_list != null && c_list.size() > 0) {
                            cookie = (String) c_list.get(0);
                        }

                    }
                }

            }
            return result;
        } else
            return null;

    }

    /**
     * Passes null or empty input through unchanged and returns an empty string on any decoding
     * failure. The decompressed bytes are decoded as UTF-8.
     */
    private static String gunzip(String compressed) {
        String result = "";
        try {
            if (compressed != null && compressed.length() > 0) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ByteArrayInputStream bais = new ByteArrayInputStream(compressed.getBytes("ISO-8859-1"));
                GZIPInputStream ungzip = new GZIPInputStream(bais);
                byte[] buffer = new byte[20480];
                int n;
                // Copies decompressed bytes in 20480-byte chunks until read signals the end of the
                // stream.
                while ((n = ungzip.read(buffer)) >= 0) {
                    baos.write(buffer, 0, n);
                }
                //toString()使用平台默认编码，也可以显式的指定如toString("GBK")
                result = baos.toString("utf-8");
            } else {
                result = compressed;
            }
        } catch (Throwable t) {
        }

        return result;
    }

    /**
     * Call 101. Sends device details along with the last-modified mark from AkVisenHelper, and
     * hands the reply to AkVisenHelper before returning it.
     */
    public String register(RegisterParameter parameter) throws HttpException {
        Map pub = buildCommonParams("");
        HashMap root = new HashMap();
        HashMap pri = new HashMap();

        pri.put("rCode", String.valueOf(AppInfo.getRCode(context)));
        pri.put("brand", parameter.brand);
        pri.put("model", parameter.model);
        pri.put("screenWidth", parameter.screenWidth);
        pri.put("screenHeight", parameter.screenHeight);
        pri.put("osVersion", parameter.osVersion);
        // A missing imsi is sent as an empty string rather than null.
        if (TextUtils.isEmpty(parameter.imsi)) {
            pri.put("imsi", "");
        } else {
            pri.put("imsi", parameter.imsi);
        }
        pri.put("channelCode", DeviceInfo.getChannelCode(context));
        pri.put("imei", parameter.imei);
        pri.put("macAddr", parameter.macAddr);
        pri.put("deviceId", parameter.deviceId);

        AkVisenHelper avh = new AkVisenHelper();
        String lastmodify = "1970-01-01 00:00:00";
        // If the lookup throws, the epoch string set above is sent instead.
        try {
            lastmodify = AkVisenHelper.confGetLastModify(context);
        } catch (Exception e) {

        }
        pri.put("lastModify", lastmodify);
        pri.put("czip", "0");
        pri.put("vtv", "9");
        root.put("pub", pub);
        root.put("pri", pri);

        // sendCookie is true, so this reply updates the stored cookie and the clock offset.
        String ret = requestText("101", root, true, true);
        avh.markconfSetInfo(ret);

        return ret;
    }

    /**
     * Call 157. The defbook entry is added after pri is placed in root, which still reaches the
     * request because root holds the same map.
     */
    public String getBookDefault(String strbookId, int iDefault) throws HttpException {
        Map pub = buildCommonParams("");
        HashMap root = new HashMap();
        Map pri = new HashMap();
        pri.put("bookId", strbookId);
        pri.put("vtv", "9");
        root.put("pub", pub);
        root.put("pri", pri);
        pri.put("defbook", String.valueOf(iDefault));
        return requestText("157", root, true, true);
    }

    // 意见反馈
    public String submitIntroduction(String contact, String content) throws HttpException {
        Map pub = buildCommonParams("");
        Map pri = new HashMap();

        HashMap root = new HashMap();

        pri.put("type", contact);
        pri.put("introduction", content);
        pri.put("imei", DeviceInfo.getImei(context));

        root.put("pub", pub);
        root.put("pri", pri);

        return requestText("148", root, true, true);
    }

    /**
     * 章节状态上报接口
     */
    public String reportChapterStatus(String bookId, String marketId, String chapters, String isOffline, int iDefault) throws HttpException {
        Map pub = buildCommonParams("");
        Map pri = new HashMap();
        pri.put("bookId", bookId);
        pri.put("marketId", marketId);
        pri.put("chapterId", chapters);
        pri.put("chapterStatus", isOffline);
        pri.put("defbook", String.valueOf(iDefault));
        pri.put("vtv", "9");

        HashMap root = new HashMap();
        root.put("pub", pub);
        root.put("pri", pri);

        return requestGzipText("110", root, true);
    }

    /**
     * 下载章节
     *
     * @param bookId     图书id
     * @param indexs     章节id
     * @param marketId   聚合平台Id
     * @param iDefault   defbook 参数
     * @param isOffline  章节状态
     * @return 服务端返回内容
     * @throws HttpException 异常
     */
    public String downloadChapters(String bookId, String indexs, String marketId, String iDefault, String isOffline) throws HttpException {
        Map pub = buildCommonParams("");
        HashMap root = new HashMap();
        Map pri = new HashMap();
        pri.put("bookId", bookId);
        pri.put("chapterIds", indexs);
        // marketId must not be null because trim is called on it; blank values are left out of
        // pri.
        if (!TextUtils.isEmpty(marketId.trim())) {
            pri.put("marketId", marketId);
        }
        pri.put("defbook", iDefault);
        pri.put("chapterStatus", isOffline);
        pri.put("vtv", "9");
        AkVisenHelper avh = new AkVisenHelper();
        String lastmodify = "1970-01-01 00:00:00";
        try {
            lastmodify = AkVisenHelper.confGetLastModify(context);
        } catch (Exception e) {

        }
        pri.put("lastModify", lastmodify);
        pri.put("czip", "0");

        root.put("pub", pub);
        root.put("pri", pri);

        // Call 113, with the same lastModify fallback and AkVisenHelper reply handling as
        // register, followed by checkElseDown.
        String ret = requestText("113", root, true, true);

        avh.markconfSetInfo(ret);
        avh.checkElseDown(context, 10L);

        return ret;
    }


    /**
     * 用户信息上报
     *
     * @throws HttpException 网络请求异常
     */
    public String requestUserInfo(Map params) throws HttpException {
        // Call 143. The caller's map is placed directly as pri.
        HashMap root = new HashMap();
        root.put("pub", buildCommonParams(""));
        root.put("pri", params);
        return requestText("143", root, true, true);
    }

    /**
     * 提交阅读记录
     */
    public String submitRecords(JSONArray subs) throws HttpException {
        // Call 121. Here pri is the JSONArray itself rather than a map.
        Map pub = buildCommonParams("");
        HashMap root = new HashMap();
        root.put("pub", pub);
        root.put("pri", subs);
        return requestText("121", root, true, true);
    }


    // 拼接公共参数
    public HashMap buildCommonParams(String userId) {
        // clientHash is the MD5 of apiVersion followed by a fixed suffix, then passed through
        // HashUtil.encode. For example, apiVersion 12 hashes the string "12123456".
        String apiVersion = AppInfo.getApiVersion(context);
        String clientHash = "123456";

        userId = PreferenceManager2.getInstance(context).getUserId();

        if (commonParams == null) {
            commonParams = new HashMap();
        }

        clientHash = apiVersion + clientHash;
        clientHash = LeDuUtil.getMD5Str(clientHash);

        commonParams.put("apiVersion", apiVersion);
        commonParams.put("clientHash", HashUtil.encode(clientHash));
        commonParams.put("userId", userId);
        commonParams.put("channelCode", DeviceInfo.getChannelCode(context));
        commonParams.put("appCode", DeviceInfo.getAppCode());
        commonParams.put("model", DeviceInfo.getModel());
        commonParams.put("imsi", DeviceInfo.getImsi(context));
        commonParams.put("imei", DeviceInfo.getImei(context));
        commonParams.put("screen", DeviceInfo.getScreenWidth(context) + "x" + DeviceInfo.getScreenHeight(context));
        commonParams.put("os", DeviceInfo.getOs());
        commonParams.put("pname", DeviceInfo.getPackageName(context));
        commonParams.put("apn", NetworkUtils.getNetworkType(context));
        SvnInfo svnInfo = SvnInfo.getInstance(context);
        // clientAgent is written only when a revision is known; otherwise any value left in the
        // shared map from before stays.
        if (svnInfo != null && !TextUtils.isEmpty(svnInfo.getRevision())) {
            commonParams.put("clientAgent", "svnVer_" + svnInfo.getRevision());
        }
        return commonParams;
    }

    /**
     * 用户登录
     *
     * @param loginParams 参数
     * @return String
     * @throws HttpException e
     */
    public String login(Map loginParams) throws HttpException {
        // 组合参数
        Map pub = buildCommonParams("");
        // Call 128 uses the three-argument requestText, so no gzip header is sent. The cookies and
        // password values are copied from loginParams into pri, and the local cookie variable
        // shadows the field.
        Map pri = new HashMap();
        HashMap root = new HashMap();
        String cookie = (String) loginParams.get("cookies");
        String pwd = (String) loginParams.get("password");
        pri.put("cookies", cookie);
        pri.put("password", pwd);

        // IMSI and IMEI here come from LeDuUtil, not from DeviceInfo as in the common fields.
        String imsi = LeDuUtil.GetIMSI(context);
        String imei = LeDuUtil.GetIMEI(context);
        pri.put("simCardNum", imsi);
        pri.put("imei", imei);

        root.put("pub", pub);
        root.put("pri", pri);
        return requestText("128", root, true);
    }

    // 查询用户状态
    public String checkUserStatus(String userId) throws HttpException {
        Map pub = buildCommonParams("");
        HashMap pri = new HashMap();
        HashMap root = new HashMap();

        // These puts change the shared commonParams map. The next build refills apiVersion,
        // clientHash and userId, but status stays, and clientAgent stays unless a revision is
        // present.
        pub.put("apiVersion", "10011");
        pub.put("clientHash", "10011");
        pub.put("clientAgent", "10011");
        pub.put("userId", userId);
        pub.put("status", "0");

        root.put("pub", pub);
        root.put("pri", pri);
        return requestText("127", root, true, true);
    }

    // 查询图书信息列表
    public String queryBooks(String idsArray) throws HttpException {
        // Call 114.
        Map pub = buildCommonParams("");
        Map pri = new HashMap();
        pri.put("idStrs", idsArray);
        pri.put("v", "9");
        HashMap root = new HashMap();
        root.put("pub", pub);
        root.put("pri", pri);
        return requestText("114", root, true, true);
    }

    // 查询策略Ip信息
    public String fetchHost(String action) throws HttpException {
        // Call 137. It is sent through requestRaw to the given action URL instead of the portal,
        // with the current portal URL as sourceIp. Null data leaves an empty string.
        Map pub = buildCommonParams("");
        Map pri = new HashMap();
        pri.put("sourceIp", AppConfig.getPortalUrl());
        HashMap root = new HashMap();
        root.put("pub", pub);
        root.put("pri", pri);
        long stamp = System.currentTimeMillis();
        byte data[] = requestRaw(action, "137", root, true);
        String result = "";
        try {
            result = new String(data);
        } catch (Exception e) {
            Logger.printTrace(e);
        }

        int len = data == null ? 0 : data.length;
        logRequest("c137,t=" + (System.currentTimeMillis() - stamp) + "ms,res=" + "(" + len + ")");

        return result;
    }

    /**
     * 详情页
     *
     * @param bookId 图书bookId
     * @return 解析数据
     * @throws HttpException e
     */
    public String getBookInfo(String bookId) throws HttpException {
        // Call 156, the same as the overload below but without fromId.
        Map pub = buildCommonParams("");
        Map pri = new HashMap();
        HashMap root = new HashMap();
        pri.put("bookId", bookId);
        root.put("pub", pub);
        root.put("pri", pri);
        return requestText("156", root, true, true);
    }

    /**
     * 详情页（带来源）
     */
    public String getBookInfo(String bookId, int fromId) throws HttpException {
        HashMap pri = new HashMap();
        pri.put("bookId", bookId);
        pri.put("fromId", String.valueOf(fromId));
        // buildRoot pairs this pri with freshly refilled common params.
        return requestText("156", buildRoot(pri), true, true);
    }

    /**
     * 章节内容
     */
    public String getChapterInfo(String bookId, String bookOid, String chapterId, String sourceId, int purchase) throws HttpException {
        HashMap pri = new HashMap();
        pri.put("bookId", bookId);
        pri.put("bookOid", bookOid);
        pri.put("chapterId", chapterId);
        pri.put("sourceId", sourceId);
        pri.put("purchase", String.valueOf(purchase));
        // Call 115. purchase is sent as a decimal string.
        return requestText("115", buildRoot(pri), true, true);
    }

    /**
     * 书架更新
     */
    public String getShelfBookUpdate(String batchdata) throws HttpException {
        HashMap pri = new HashMap();
        pri.put("idStrs", batchdata);
        // Call 116.
        return requestText("116", buildRoot(pri), true, true);
    }

    /**
     * 预加载章节
     */
    public String getPreLoadInfo(String currentcatelogids, String lastcatelogids, String nextcatelogids, String bookid, String lastContentId) throws HttpException {
        HashMap pri = new HashMap();
        pri.put("bookId", bookid);
        pri.put("currentIds", currentcatelogids);
        pri.put("lastIds", lastcatelogids);
        pri.put("nextIds", nextcatelogids);
        pri.put("lastContentId", lastContentId);
        // Call 118.
        return requestText("118", buildRoot(pri), true, true);
    }

    /**
     * 上传支付记录
     */
    public String uploadPayInfo(JSONArray batchdata) throws HttpException {
        HashMap root = new HashMap();
        root.put("pub", buildCommonParams(""));
        root.put("pri", batchdata);
        // Call 130, with the JSONArray as pri.
        return requestText("130", root, true, true);
    }

    /**
     * 书城页面数据
     */
    public String getBookStoreInfo(String pid, String apkpublictag) throws HttpException {
        HashMap pri = new HashMap();
        pri.put("pid", pid);
        pri.put("apkpublictag", apkpublictag);
        // Call 160.
        return requestText("160", buildRoot(pri), true, true);
    }

    /**
     * 私有域名
     */
    public String getPrivateHost(String apkpublictag) throws HttpException {
        HashMap pri = new HashMap();
        pri.put("sourceIp", AppConfig.getPortalUrl());
        pri.put("apkpublictag", apkpublictag);
        // Also call 137, as in fetchHost, but sent to the portal through the gzip-accepting path
        // and with apkpublictag added.
        return requestText("137", buildRoot(pri), true, true);
    }

    /**
     * 上报用户信息，返回中带用户 id
     */
    public String requestUserId(Map params) throws HttpException {
        // Sends the same request as requestUserInfo, call 143.
        return requestUserInfo(params);
    }

    /**
     * 通用数据上报
     */
    public void submitParams(Map params) throws HttpException {
        // Call 150. params is copied into a new HashMap, so the caller's own map is not the one
        // placed in the root, and the reply is discarded.
        requestText("150", buildRoot(new HashMap(params)), true, true);
    }

    /**
     * pub is the shared map from buildCommonParams, and pri is the given map unchanged.
     */
    private HashMap buildRoot(HashMap pri) {
        HashMap root = new HashMap();
        root.put("pub", buildCommonParams(""));
        root.put("pri", pri);
        return root;
    }

}

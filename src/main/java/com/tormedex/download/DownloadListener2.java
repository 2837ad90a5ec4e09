package com.tormedex.download;

import java.io.File;

/**
 * 下载监听接口
 */
public interface DownloadListener2 {

    /**
     * 下载进度变化
     * @param url       下载地址
     * @param status    下载状态
     * @param percent   下载进度
     * @param complated 已完成大小
     * @param total     总大小
     */
    void onProgressDl(String url, int status, int percent, long complated, long total);

    /**
     * 下载失败回调
     * @param url      下载地址
     * @param complate 已经下载大小
     * @param total    总大小
     * @param errorNo  错误码
     * @param errorMsg 错误信息
     */
    void onFaileDl(String url, long complate, long total, int errorNo, String errorMsg);


    /**
     * 下载完成回调
     * @param f        下载文件
     * @param complate 已经下载完成大小
     * @param total    文件总大小
     */
    void onFinish(File f, long complate, long total);

    /**
     * 服务器没有返回文件大小时，回调已下载大小
     * @param currentSize 当前大小
     * @param total       总大小
     */
    void downLoadSizeNoServerSize(long currentSize, long total);

    /**
     * 开始下载
     */
    void onStart();
}

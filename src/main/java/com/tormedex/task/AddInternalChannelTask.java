/*
 * Seeds the channel list from the bundled asset bookStoreChannel.txt when the database has none
 * yet. The thread polls the database every 20 ms and only retries while reading it throws
 * NullPointerException, giving up after about two seconds. If channels already exist, it leaves
 * them alone. Otherwise it parses the asset through RequestManager, sets each channel's status
 * from its must and default flags, and saves the list.
 */
package com.tormedex.task;

import android.content.Context;
import android.text.TextUtils;

import com.tormedex.api.RequestManager;
import com.tormedex.bean.ChannelTypeResBeanInfo;
import com.tormedex.util.BookUtil;
import com.tormedex.util.FileUtils2;
import com.tormedex.util.Logger;

import java.util.List;

import org.json.JSONException;

/**
 * 写入本地精选频道数据
 * <pre>
 *     自动写入，等待数据库准备完成
 * </pre>
 */
public class AddInternalChannelTask extends Thread {
    final String tag = "AddInternalChannelTask";
    Context context = null;

    public AddInternalChannelTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        long initTime = System.currentTimeMillis();
        // 如果数据库没准备好 稍等
        while (true) {
            try {
                try {
                    // An interrupt is only logged, and the check below still runs.
                    sleep(20);
                } catch (InterruptedException e) {
                    Logger.info(tag, "精选内置-等待数据库");
                    Logger.printTrace(e);
                }
                List<ChannelTypeResBeanInfo.Channel> list = BookUtil.getChannelList(context);
                // Null or empty means no channels are saved yet, so control falls through to the
                // asset import.
                if (list == null || list.size() <= 0) {
                } else {
                    Logger.info(tag, "精选内置-已有数据");
                    return;
                }
            } catch (NullPointerException e) {
                Logger.printTrace(e);
                if (System.currentTimeMillis() - initTime > 2000) {
                    Logger.info(tag, "精选内置-数据库没准备好，不等了");
                    return;
                }
                continue;
            }
            try {
                String json = FileUtils2.readAssetText(context, "bookStoreChannel.txt");
                if (TextUtils.isEmpty(json)) {
                    Logger.info(tag, "精选内置-assets/bookStoreChannel.txt 不存在");
                } else {
                    Logger.info(tag, "精选内置-读取assets数据");
                    RequestManager requestManager = RequestManager.getInstance(context);
                    ChannelTypeResBeanInfo infoData = requestManager.getChannelList(json);
                    // Only a parsed result whose public bean has a non-empty status is saved;
                    // otherwise nothing is written.
                    if (infoData != null && infoData.getPublicBean() != null && !TextUtils.isEmpty(infoData.getPublicBean().getStatus())) {
                        List<ChannelTypeResBeanInfo.Channel> entity = infoData.getChannelList();
                        for (ChannelTypeResBeanInfo.Channel channel : entity) {
                            // Required channels and default channels get status 0, and all others
                            // get 1. A channel with an empty must value keeps whatever status it
                            // was parsed with.
                            if (!TextUtils.isEmpty(channel.getMust())) {
                                if ("true".equals(channel.getMust())) {
                                    channel.setStatus("0");
                                } else {
                                    if ("true".equals(channel.getDefaul())) {
                                        channel.setStatus("0");
                                    } else {
                                        channel.setStatus("1");
                                    }
                                }
                            }
                        }
                        Logger.info(tag, "精选内置-开始");
                        BookUtil.saveChannelList(context, entity);
                        Logger.info(tag, "精选内置-完成");
                        break;
                    }
                }
            } catch (JSONException e) {
                Logger.printTrace(e);
            }
            // The loop ends after one asset attempt, whether or not the import succeeded.
            break;
        }
    }

}

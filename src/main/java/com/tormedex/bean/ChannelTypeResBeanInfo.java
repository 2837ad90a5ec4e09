package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书城频道列表
 */
public class ChannelTypeResBeanInfo {
    /**
     * Null when the response has no "pub".
     */
    private PublicBean publicBean;
    /**
     * Channels are appended in response order.
     */
    private List<Channel> channelList = new ArrayList<Channel>();

    public ChannelTypeResBeanInfo parseJSON(JSONObject obj) {
        JSONObject pub = obj.optJSONObject("pub");
        if (pub != null) {
            publicBean = new PublicBean().parseJSON(pub);
        }
        JSONArray pri = obj.optJSONArray("pri");
        if (pri != null) {
            for (int i = 0; i < pri.length(); i++) {
                JSONObject c = pri.optJSONObject(i);
                // Entries that are not objects are skipped.
                if (c != null) {
                    Channel channel = new Channel();
                    channel.id = c.optString("id");
                    channel.name = c.optString("name");
                    channel.must = c.optString("must");
                    // The "default" key is stored in defaul.
                    channel.defaul = c.optString("default");
                    channel.status = c.optString("status");
                    channelList.add(channel);
                }
            }
        }
        return this;
    }

    public PublicBean getPublicBean() {
        return publicBean;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    /**
     * 频道；status "0" 为显示，"1" 为不显示
     */
    public static class Channel {
        public String id;
        public String name;
        /**
         * Filled only by parseJSON. BookUtil does not store must or defaul, so channels read from
         * the database have them null.
         */
        String must;
        String defaul;
        public String status;

        public String getMust() {
            return must;
        }

        public String getDefaul() {
            return defaul;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}

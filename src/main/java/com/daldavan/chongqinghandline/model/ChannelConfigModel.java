/*
 * Config response whose body carries a session key, channel settings and filter data. initChannel
 * turns the channel settings into the locally stored channel list and records which channels load
 * through the getList interface.
 */
package com.daldavan.chongqinghandline.model;

import com.daldavan.chongqinghandline.Contants;
import com.daldavan.chongqinghandline.utils.widget.gridview.Channel;
import com.daldavan.chongqinghandline.utils.widget.gridview.bean.ChannelManage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelConfigModel implements Serializable {

    private BaseResponseHead head;
    private ChannelConfig body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public ChannelConfig getBody() {
        return body;
    }

    public void setBody(ChannelConfig body) {
        this.body = body;
    }


    public class ChannelConfig implements Serializable {
        public String sessionK;
        public List<ChnConfig> config;
        public List<String> tags;
        public List<String> filterDom;
        public String filterTag;
        public ChnConfig must;

        /**
         * Requires config, and each entry's iFace and channelId, to be non-null. Example: an entry
         * with channelId "6" and iFace "GETLIST" is added to Contants.USE_GET_LIST and starts
         * selected, while channelId "3" with another iFace is stored unselected.
         */
        public void initChannel(){

                    List<Channel> otherChannelList = new ArrayList<Channel>();
                  for(ChnConfig config:this.config){
                      if(config.iFace.equalsIgnoreCase("getList")) {
                          Contants.USE_GET_LIST.add(config.channelId);
                      }
                      Channel mChannel = new Channel();
                      mChannel.setType(config.attr);
                      mChannel.setName(config.channelName);
                      mChannel.setChannel_id(config.channelId);
                      if (config.channelId.equals("0") || config.channelId.equals("1") ||  config.channelId.equals("2") ||  config.channelId.equals("6")) {
                          mChannel.setSelected(1);
                      }
                      otherChannelList.add(mChannel);
                  }
                    // Channel 2 is always put in the getList set, even when no config entry names
                    // it.
                    if(!Contants.USE_GET_LIST.contains("2")){
                        Contants.USE_GET_LIST.add("2");
                    }
                    // Stored channels are deleted before saving, so the new list replaces earlier
                    // channels instead of merging with them.
                    ChannelManage.getManage().deleteAllChannel();
                    ChannelManage.getManage().saveChannel(otherChannelList);

        }

        public class ChnConfig implements Serializable {
            public String channelId;
            public String iFace;
            public String attr;
            public String channelName;
        }
    }
}

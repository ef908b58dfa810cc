/*
 * Maps a live list response: a head plus a list of LiveBean entries. Each entry has a status, ids,
 * nickname, head picture, title, push time and watch count. Every entry field is a string with a
 * getter only.
 */
package com.daldavan.chongqinghandline.model;

import java.util.List;

public class LiveModel {

    private BaseResponseHead head;
    private List<LiveBean> body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public List<LiveBean> getBody() {
        return body;
    }

    public void setBody(List<LiveBean> body) {
        this.body = body;
    }

    public static class LiveBean {
        private String status;      //1 直播中 2 回放
        private String listId;
        private String liveId;
        private String headpic;
        private String nickname;
        private String pushTime;
        private String title;
        /**
         * Held as a string like the other fields, so any arithmetic on the count needs parsing
         * first.
         */
        private String watches;

        public String getStatus() {
            return status;
        }

        public String getListId() {
            return listId;
        }

        public String getLiveId() {
            return liveId;
        }

        public String getHeadpic() {
            return headpic;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPushTime() {
            return pushTime;
        }

        public String getTitle() {
            return title;
        }

        public String getWatches() {
            return watches;
        }
    }
}

/*
 * News list response: the shared head, a body with a total count, top ids, read time, ad flag and
 * news entries, plus a public list of VideoModel kept outside the body. SearchNewsModel reuses
 * BaseNews for its results.
 */
package com.daldavan.chongqinghandline.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsModel implements Serializable {

    private BaseResponseHead head;
    private NewsBody body;
    /**
     * Sits beside head and body rather than inside either, and is public with no accessors.
     */
    public List<VideoModel> data;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public NewsBody getBody() {
        return body;
    }

    public void setBody(NewsBody body) {
        this.body = body;
    }

    public class NewsBody implements Serializable {
        public int total;
        public ArrayList<String> topIds;
        public String readTime;
        public String adShow;

        public List<BaseNews> news;

        public class BaseNews implements Serializable {
            public String newsId;
            public String isVideo;
            /**
             * playcnt is the only int count here; comment, setlike, share, visit and collect are
             * strings.
             */
            public int playcnt;
            public String openClass;
            public String newsTitle;
            public String publisher;
            public String newsCTime;
            public ArrayList<String> newsPic;
            /**
             * bigpic and bigPic differ only in case and are separate fields, so code reading the
             * big picture must check both.
             */
            public String bigpic;
            public String bigPic;
            public String leaflet;
            public String detailLink;
            public String comment;
            public String setlike;
            public String share;
            public String visit;//浏览量
            public String content;
            public String desc;
            public String readTime;
            public String mood;
            public String html5PlayUrl;
            public String finalTitle;
            public String finalContent;
            public String noSub;
            public String picUrl;
            public String activePic;
            public String activeCloseTime;
            public String collect;
        }
    }
}

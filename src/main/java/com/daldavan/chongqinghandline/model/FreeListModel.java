/*
 * Response for free activities: the shared head plus a list of activities with organizer, times,
 * title, picture, address, link, counts and content.
 */
package com.daldavan.chongqinghandline.model;

import java.io.Serializable;
import java.util.List;

public class FreeListModel implements Serializable {

    private BaseResponseHead head;
    private FreeListBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public FreeListBody getBody() {
        return body;
    }

    public void setBody(FreeListBody body) {
        this.body = body;
    }

    public class FreeListBody implements Serializable {
        public List<FreeActive> actives;

        public class FreeActive implements Serializable {
            public String activeId;
            public String activeUser;
            public String activeOrganizer;
            public String activeBeginTime;
            public String activeEndTime;
            /**
             * Three activity times are kept, all as strings: begin, end and close.
             */
            public String activeCloseTime;
            public String activeTitle;
            public String activePic;
            public String activeJoin;
            public String activeAddr;
            public String detailLink;
            /**
             * visit, setlike and collect are ints, while share, noSub and comment are strings, so
             * callers must parse the string counts before doing arithmetic.
             */
            public int visit;
            public int setlike;
            public String share;
            public String noSub;
            public String comment;
            public int collect;
            public String content;
        }
    }
}

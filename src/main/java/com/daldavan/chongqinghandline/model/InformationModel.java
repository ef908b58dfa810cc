/*
 * Response for information items: the shared head plus two lists, info and news, of the same entry
 * type, so either JSON key maps to InformationInfo.
 */
package com.daldavan.chongqinghandline.model;

import java.util.ArrayList;
import java.util.List;

public class InformationModel {

    private BaseResponseHead head;
    private InformationBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public InformationBody getBody() {
        return body;
    }

    public void setBody(InformationBody body) {
        this.body = body;
    }

    public class InformationBody {
        public List<InformationInfo> info;
        public List<InformationInfo> news;

        public class InformationInfo {
            /**
             * attention, visit, setlike, collect and setCol are ints, while share and comment are
             * strings.
             */
            public int attention;
            public String userid;
            public String headpic;
            public String nickname;
            public String id;
            public String title;
            public String cTime;
            public ArrayList<String> picurls;
            public String content;
            public String link;
            public String columnId;
            public String subcolumn;
            public int visit;
            public int setlike;
            public String share;
            public String comment;
            public int collect;
            public int setCol;
        }
    }
}

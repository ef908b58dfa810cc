/*
 * Response for a list of followed users: the shared head plus a body whose lists hold each user's
 * id, avatar, name, verification, intro, creation time and chat state.
 */
package com.daldavan.chongqinghandline.model;

import java.util.List;

public class AttentionModel {

    private BaseResponseHead head;
    private AttentionBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public AttentionBody getBody() {
        return body;
    }

    public void setBody(AttentionBody body) {
        this.body = body;
    }

    public class AttentionBody {
        public List<AttentionUser> lists;

        public class AttentionUser {
            public String userId;
            public String headPic;
            public String userName;
            public String identify;//认证

            public String info;//简介
            public String cTime;
            /**
             * The unread message count and last message time are kept as numbers, not strings.
             */
            public int unReadMsgCnt;
            public long lastMsgTime;
        }
    }
}

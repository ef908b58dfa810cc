/*
 * Response for comments: the shared head plus a list of entries giving commenter name, avatar,
 * content and time.
 */
package com.daldavan.chongqinghandline.model;

import java.io.Serializable;
import java.util.List;

public class CommentModel implements Serializable {

    private BaseResponseHead head;
    private CommentBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public CommentBody getBody() {
        return body;
    }

    public void setBody(CommentBody body) {
        this.body = body;
    }

    public class CommentBody implements Serializable {
        /**
         * The list key is com, so the JSON field must use exactly that name.
         */
        public List<Comm> com;

        public class Comm implements Serializable {
            public String id;
            public String userName;
            public String headPic;
            public String content;
            public String comment;
            public String cTime;
        }
    }
}

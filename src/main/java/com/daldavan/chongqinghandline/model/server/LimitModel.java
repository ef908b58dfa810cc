/*
 * Holds a server reply as a shared response head plus a body of public fields: begin and end time
 * strings, a list of info strings, a week string and the int bood.
 */
package com.daldavan.chongqinghandline.model.server;

import com.daldavan.chongqinghandline.model.BaseResponseHead;

import java.util.List;

public class LimitModel {

    private BaseResponseHead head;
    private LimitBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public LimitBody getBody() {
        return body;
    }

    public void setBody(LimitBody body) {
        this.body = body;
    }

    public class LimitBody {
        public String beginTime;
        public String endTime;
        public List<String> info;
        public String week;
        public int bood;
    }
}

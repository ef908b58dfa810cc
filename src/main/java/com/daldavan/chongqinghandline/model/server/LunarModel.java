/*
 * Holds a server reply as a shared response head plus a body with the strings taday and calendar
 * and two string lists, should and avoid, reached through getBody and setBody.
 */
package com.daldavan.chongqinghandline.model.server;

import com.daldavan.chongqinghandline.model.BaseResponseHead;

import java.util.List;

public class LunarModel {

    private BaseResponseHead head;
    private LunarBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public LunarBody getBody() {
        return body;
    }

    public void setBody(LunarBody body) {
        this.body = body;
    }

    public class LunarBody {
        public String taday;
        public String calendar;
        public List<String> should;
        public List<String> avoid;
    }
}

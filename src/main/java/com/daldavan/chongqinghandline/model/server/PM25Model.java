/*
 * Holds a server reply as a shared response head plus a body of three public strings, pm25, step
 * and info, read and replaced through the getter and setter pairs.
 */
package com.daldavan.chongqinghandline.model.server;

import com.daldavan.chongqinghandline.model.BaseResponseHead;

public class PM25Model {

    private BaseResponseHead head;
    private PM25Body body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public PM25Body getBody() {
        return body;
    }

    public void setBody(PM25Body body) {
        this.body = body;
    }

    public class PM25Body {
        public String pm25;
        public String step;
        public String info;
    }
}

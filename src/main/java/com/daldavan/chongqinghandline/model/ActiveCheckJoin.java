/*
 * Response holding the shared head plus a body with join contact details (email, mobile and
 * address); JoinBody is a non-static inner class.
 */
package com.daldavan.chongqinghandline.model;

public class ActiveCheckJoin {
    private BaseResponseHead head;
    private JoinBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public JoinBody getBody() {
        return body;
    }

    public void setBody(JoinBody body) {
        this.body = body;
    }




    public class JoinBody{
        public String email;
    public String mobile;
    public String addr;
    }



}

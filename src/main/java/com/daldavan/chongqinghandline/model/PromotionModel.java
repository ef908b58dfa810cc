package com.daldavan.chongqinghandline.model;

public class PromotionModel {

    private BaseResponseHead head;
    private PromotionBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public PromotionBody getBody() {
        return body;
    }

    public void setBody(PromotionBody body) {
        this.body = body;
    }

    public class PromotionBody {
        public String imgName;            //图片名称    string    |  否 |
        public String imgUrl;            //图片链接    string    |  否 |
        public String link;           //链接地址    string    |  否 |
        public String openClass;        //系统中栏目ID    string    |  否 |
        public String showTime;        //秒数(倒计时)    string    |  否 |
        public int type;    //类型    int    |  否 |
    }
}

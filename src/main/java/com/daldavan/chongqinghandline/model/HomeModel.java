package com.daldavan.chongqinghandline.model;

import java.util.List;

public class HomeModel {

    private BaseResponseHead head;
    private HomeBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public HomeBody getBody() {
        return body;
    }

    public void setBody(HomeBody body) {
        this.body = body;
    }

    public class HomeBody {
        public List<HomeNew> newsPic;

        public class HomeNew {
            public String newsId;    //id    string    |  否 |
            public String bigPic;    //大图    string    |  否 |
            public List<String> newsPic;    //图片    array    |  否 |
            public String newsTitle;    //标题    string    |  否 |
            public String newsCTime;    //时间    string    |  否 |
            public String leaflet;
            public String setlike;    //点赞数    string    |  否 |
            public String share;    //分享量    string    |  否 |
            public String comment;    //评论数    string    |  否 |
            public String collect;    //收藏量    string    |  否 |
            public String visit;    //浏览量    string    |  否 |
            public String content;    //内容    string    |  否 |
            public String detailLink;    //详情链接    string    |  否 |
        }
    }
}

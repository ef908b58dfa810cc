package com.daldavan.chongqinghandline.model;

import java.util.ArrayList;
import java.util.List;

public class FootPrintModel {

    private BaseResponseHead head;
    private FootPrintBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public FootPrintBody getBody() {
        return body;
    }

    public void setBody(FootPrintBody body) {
        this.body = body;
    }

    public class FootPrintBody {
        public List<FootPrintNews> news;

        public class FootPrintNews {
            public String nickname;    //用户名    string    |  否 |
            public String headpic;    //头像地址    string    |  否 |
            public String id;    //信息ID    string    |  否 |
            public String title;    //标题    string    |  否 |
            public String subcolumn;    //所属栏目    string    |  否 |
            public String content;    //内容    string    |  否 |
            public ArrayList<String> picurls;    //图片链接    array    |  否 |
            public String columnId;    //栏目ID    string    |  否 |
            public String comment;    //评论数    string    |  否 |
            public String visit;    //浏览量    string    |  否 |
            public String setlike;    //点赞数    string    |  否 |
            public String share;    //分享数    string    |  否 |
            public String collect;    //收藏量    string    |  否 |
            public String setCol;    //是否收藏    string    |  否 |
            public String link;    //链接地址    string    |  否 |

            public String cTime;

        }
    }
}

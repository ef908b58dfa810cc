/*
 * Response for the user's collected items: the shared head plus a list of entries that mix
 * article, activity and author fields, with the meaning of each given in its comment.
 */
package com.daldavan.chongqinghandline.model;

import java.io.Serializable;
import java.util.List;

public class CollectModel implements Serializable {

    private BaseResponseHead head;
    private CollectBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public CollectBody getBody() {
        return body;
    }

    public void setBody(CollectBody body) {
        this.body = body;
    }


    public class CollectBody implements Serializable {
        public List<Collect> lists;

        public class Collect implements Serializable {
            public String id;    //收藏ID
            public String title;    //标题
            public String comment;    //评论数
            /**
             * setlike, visit and attention are ints, while the comment, collect and share counts
             * are strings, so callers must parse those three before doing arithmetic.
             */
            public int setlike;    //点赞数
            public String subColumn;    //二级栏目名
            public int visit;    //浏览量
            public int attention;    //是否关注
            public String content;    //内容
            public List<String> picurl;    //图片
            public String collect;    //收藏量
            public String share;    //分享量
            public String addr;    //地址
            public String detailLink;    //详情链接
            public String cTime;    //收藏时间
            public String headPic;    //用户头像
            /**
             * Three activity times are kept, as strings: start, deadline and end.
             */
            public String beginTime;    //活动开始时间
            public String closeTime;    //活动截止时间
            public String endTime;    //活动结束时间
            public String userId;    //用户ID
            public String openClass;    //栏目ID
            public String username;    //用户名称
        }
    }
}

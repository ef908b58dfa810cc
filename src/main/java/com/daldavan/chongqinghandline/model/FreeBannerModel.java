/*
 * Response for banner pictures: the shared head plus a list of entries that feed RecyclerBanner
 * through its entity interface, carrying image, link, counts and activity fields.
 */
package com.daldavan.chongqinghandline.model;

import android.text.TextUtils;

import com.daldavan.chongqinghandline.utils.widget.RecyclerBanner;

import java.util.ArrayList;
import java.util.List;

public class FreeBannerModel {

    private BaseResponseHead head;
    private FreeBannerBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public FreeBannerBody getBody() {
        return body;
    }

    public void setBody(FreeBannerBody body) {
        this.body = body;
    }

    public class FreeBannerBody {

        public List<BannerPic> pics;

        public class BannerPic implements RecyclerBanner.BannerEntity {
            /**
             * The image may arrive under picUrl or picurl; getUrl reconciles the two.
             */
            public String picUrl;        //图片链接
            public String picurl;        //图片链接
            public String link;    //链接
            public String title;    //标题
            public String id;    //ID
            public String openClass;    //栏目ID
            public String beginTime;    //开始时间
            public String endTime;    //结束时间
            public String closeTime;    //截止时间
            public String comment;    //评论数
            public String share;    //分享数
            public String collect;    //收藏数
            public String content; //返回的内容
            public ArrayList<String> newsPic; //活动返回的图片

            public String noSub;     //报名人数

            public String activeJoin; //用户加入
            public String activeCloseTime;
            public String activeUser;
            @Override
            public String getUrl() {
                // Example: with picUrl empty and picurl "a.jpg", the first call copies "a.jpg"
                // into picUrl and returns it, and later calls take this first branch. If both are
                // empty, picurl's empty or null value is returned.
                if(!TextUtils.isEmpty(picUrl)){
                    return picUrl;
                }else{
                    picUrl=picurl;
                }
                return picurl;
            }

            @Override
            public String getTitle() {
                return title;
            }
        }
    }
}

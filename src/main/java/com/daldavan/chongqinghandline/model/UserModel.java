/*
 * User account response: the shared head plus a body of profile, contact, login-source and session
 * fields, which can be copied with clone.
 */
package com.daldavan.chongqinghandline.model;

import java.io.Serializable;

public class UserModel implements Serializable {
    private BaseResponseHead head;
    private BodyBean body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public class BodyBean implements Serializable ,Cloneable{

        public String userId;
        public String userName;
        public String info;
        public String nickName;
        public String pwd;
        public String headPic;
        public String sex;
        public String regTime;
        public String lastTime;
        public  String interest;
        public String area;
        public String maried;
        public String lifepic;
        public String qq;
        public String weichatid;
        public String wechat;
        public String birthday;
        public  String height;
        public String weight;
        public String income;
        public String education;
        public String mobile;
        public  String vCode;
        public String unitNature;
        public  String uType;
        public  String source;
        public String sessionKey;
        public  String invite;

        /**
         * isThirdLogin and attention are the only primitive fields; all the others are strings.
         */
        public boolean isThirdLogin;
        public int attention;

        @Override
        public BodyBean clone() {
            BodyBean copy = null;
            try{
                copy = (BodyBean)super.clone();
            }catch(Exception e) {
                e.printStackTrace();
            }
            return copy;
        }
    }


}

/*
 * Maps a friend-list response: a head plus a body holding a list of user bodies reused from
 * UserModel.
 */
package com.daldavan.chongqinghandline.model;

import java.util.List;

public class FriendListModel {

    private BaseResponseHead head;
    private FriendListBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public FriendListBody getBody() {
        return body;
    }

    public void setBody(FriendListBody body) {
        this.body = body;
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing FriendListModel to be
     * created.
     */
    public class FriendListBody {
        private List<UserModel.BodyBean> userlist;

        public List<UserModel.BodyBean> getUserlist() {
            return userlist;
        }

        public void setUserlist(List<UserModel.BodyBean> userlist) {
            this.userlist = userlist;
        }
    }
}

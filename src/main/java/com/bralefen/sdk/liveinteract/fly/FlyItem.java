/*
 * Holds one flying comment: its text, its sender and a type, where 1 makes FlyItemView show a
 * level-up message built from the sender instead of the text, and the two-argument constructor
 * leaves the type at 0.
 */
package com.bralefen.sdk.liveinteract.fly;

import com.bralefen.sdk.hjdata.bean.AuthorBean;

public class FlyItem {

    public FlyItem(String text, AuthorBean sender) {
        this.text = text;
        this.sender = sender;
    }

    public FlyItem(String text, AuthorBean sender, int type) {
        this.text = text;
        this.sender = sender;
        this.type = type;
    }

    public String text;
    public AuthorBean sender;
    public int type;

    @Override
    public String toString() {
        return "FlyItem{" +
                "sender=" + sender +
                ", text='" + text + '\'' +
                ", type=" + type +
                '}';
    }
}

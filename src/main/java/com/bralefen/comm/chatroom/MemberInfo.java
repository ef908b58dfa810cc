/*
 * A serialisable room member identified only by its uid; toString returns that uid.
 */
package com.bralefen.comm.chatroom;

import java.io.Serializable;

// A room member
public class MemberInfo implements Serializable {
    private final String uid;

    public MemberInfo(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return uid;
    }
}

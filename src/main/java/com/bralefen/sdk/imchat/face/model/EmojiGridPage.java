/*
 * One page of items; FaceView skips a GIF page whose minLevel exceeds the manager's level limit.
 */
package com.bralefen.sdk.imchat.face.model;

import java.util.ArrayList;
import java.util.List;

public class EmojiGridPage {

    public int id;
    public int rowCount;
    public List<EmojiItem> items = new ArrayList<EmojiItem>();

    public int minLevel;

    public int flag = 0;

}

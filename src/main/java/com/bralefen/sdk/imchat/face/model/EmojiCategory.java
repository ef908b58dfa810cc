/*
 * One emoji category: its pages, a type (0 plain grid, 1 GIF grid) and the column value that
 * FaceView derives grid widths from.
 */
package com.bralefen.sdk.imchat.face.model;

import java.util.ArrayList;
import java.util.List;

public class EmojiCategory {

    public int id;
    public int type = 0;
    public List<EmojiGridPage> pages = new ArrayList<>();

    public int columns;
    public int categoryIndex;

}

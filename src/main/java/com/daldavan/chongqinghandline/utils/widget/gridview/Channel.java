/*
 * Serializable value holder for one channel, with a display name, an id, a group type, a selected
 * flag and an already-has flag, all private and reached through getters and setters.
 */
package com.daldavan.chongqinghandline.utils.widget.gridview;

import java.io.Serializable;

/**
 * 频道. type 为频道所属分组名, selected 为 1 表示在用户频道中.
 */
public class Channel implements Serializable {
    /**
     * Fixed so instances serialized earlier can still be read back after fields are added to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String channel_id;
    private String type;
    /**
     * Kept as an int, but ChannelManage.getUserChannel compares String.valueOf of it with a
     * string, so 1 matches "1" and 0 matches "0".
     */
    private int selected;
    private boolean alreadyHas;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public boolean isAlreadyHas() {
        return alreadyHas;
    }

    public void setAlreadyHas(boolean alreadyHas) {
        this.alreadyHas = alreadyHas;
    }
}

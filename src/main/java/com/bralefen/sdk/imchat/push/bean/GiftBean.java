/*
 * Describes one gift item and answers questions about it. subtype tells TYPE_REDPACKET from
 * TYPE_GIFT, and discount drives both the activity check and the discounted price. The world,
 * repeat-send, privilege and effect queries delegate to property and answer false or 0 when
 * property is null. It travels as a Parcelable whose write and read order extend BaseBean's, and
 * copyBean builds a new instance from these fields.
 */
package com.bralefen.sdk.imchat.push.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.sdk.hjbase.base.BaseBean;

public class GiftBean extends BaseBean {

    public String giftid;
    public String giftname;
    public long amount;
    public String icon;
    public String pic; // 动画
    public String content;
    public String platform;
    public int ordernum;
    public boolean is_show;
    public String addtime;
    public String modtime;
    /**
     * Subtracted from amount by getAfterDiscountPrice only when positive.
     */
    public long discount;
    public int subtype; //1:红包 2:礼物
    public GiftPropertyBean property;
    public GiftRelativeInfo relativeInfo;

    public static final int TYPE_REDPACKET = 1;
    public static final int TYPE_GIFT = 2;

    public boolean isWorldGift() {
        if (property == null) {
            return false;
        }
        return property.isWorldGift();
    }

    public boolean isSupportRepeatSendGift() {
        if (property == null) {
            return false;
        }
        return property.isSupportRepeatSendGift();
    }

	/**
	 * 礼物连击间隔属性
	 */
	public int repeatGift() {
		if (property == null) {
			return 0;
		}
		return property.repeatGift;
	}

	/**
	 * 礼物连击特效属性
	 */
	public int effectGift() {
		if (property == null) {
			return 0;
		}
		return property.effectGift;
	}
    /**
     * 礼物显示属性
     */
	public int effectPngGift() {
		if (property == null) {
			return 0;
		}
		return property.effectPngGift;
	}
    /**
     * Any positive discount counts; zero or negative means no activity.
     */
    public boolean isActivity() {
        return discount > 0;
    }

    public boolean isRedPacket() {
        return subtype == TYPE_REDPACKET;
    }

    public boolean isGift() {
        return subtype == TYPE_GIFT;
    }

    /**
     * For example, amount 100 with discount 30 gives 70, while discount 0 or -5 leaves 100 because
     * isActivity is false.
     */
    public long getAfterDiscountPrice() {
        if (isActivity()) {
            return amount - discount;
        }
        return amount;
    }

    public boolean isPrivilegeGift() {
        return property != null && property.isPrivilegeGift();
    }

    /**
     * Returns the undiscounted amount; getAfterDiscountPrice gives the activity price.
     */
    public long getPrice() {
        return this.amount;
    }

    @Override
    public String toString() {
        return "GiftBean{" +
               "giftid='" + giftid + '\'' +
               ", giftname='" + giftname + '\'' +
               ", amount=" + amount +
               ", icon='" + icon + '\'' +
               ", pic='" + pic + '\'' +
               ", content='" + content + '\'' +
               ", platform='" + platform + '\'' +
               ", ordernum=" + ordernum +
               ", is_show=" + is_show +
               ", addtime='" + addtime + '\'' +
               ", modtime='" + modtime + '\'' +
               ", discount=" + discount +
               ", subtype=" + subtype +
               ", property=" + property +
               ", relativeInfo=" + relativeInfo +
               '}';
    }

    public GiftBean() {
    }

    /**
     * 有动画优先显示动画，否则显示icon
     */
    public String getAnimPic() {
        String anim;
        // TextUtils.isEmpty treats null and empty alike, so either falls back to icon, which may
        // itself be null.
        if (TextUtils.isEmpty(this.pic)) {
            anim = this.icon;
        } else {
            anim = this.pic;
        }
        return anim;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super goes first to match super(in) first in the Parcel constructor, and the field order
        // below must mirror that constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.giftid);
        dest.writeString(this.giftname);
        dest.writeLong(this.amount);
        dest.writeString(this.icon);
        dest.writeString(this.pic);
        dest.writeString(this.content);
        dest.writeString(this.platform);
        dest.writeInt(this.ordernum);
        dest.writeByte(this.is_show ? (byte) 1 : (byte) 0);
        dest.writeString(this.addtime);
        dest.writeString(this.modtime);
        dest.writeLong(this.discount);
        dest.writeInt(this.subtype);
        // property and relativeInfo are written with flags 0 rather than the caller's flags.
        dest.writeParcelable(this.property, 0);
        dest.writeParcelable(this.relativeInfo, 0);
    }

    protected GiftBean(Parcel in) {
        super(in);
        this.giftid = in.readString();
        this.giftname = in.readString();
        this.amount = in.readLong();
        this.icon = in.readString();
        this.pic = in.readString();
        this.content = in.readString();
        this.platform = in.readString();
        this.ordernum = in.readInt();
        this.is_show = in.readByte() != 0;
        this.addtime = in.readString();
        this.modtime = in.readString();
        this.discount = in.readLong();
        this.subtype = in.readInt();
        this.property = in.readParcelable(GiftPropertyBean.class.getClassLoader());
        this.relativeInfo = in.readParcelable(GiftRelativeInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<GiftBean> CREATOR = new GiftBeanCreator();

    /**
     * property is copied through its own copyBean, while relativeInfo is the same object as in
     * this instance; only the fields declared in this class are set on the copy.
     */
    public GiftBean copyBean() {
        GiftBean bean = new GiftBean();
        bean.giftid = giftid;
        bean.giftname = giftname;
        bean.amount = amount;
        bean.icon = icon;
        bean.pic = pic;
        bean.content = content;
        bean.platform = platform;
        bean.ordernum = ordernum;
        bean.is_show = is_show;
        bean.addtime = addtime;
        bean.modtime = modtime;
        bean.discount = discount;
        bean.subtype = subtype;
        if (this.property != null) {
            bean.property = this.property.copyBean();
        }
        bean.relativeInfo = relativeInfo;
        return bean;
    }
}

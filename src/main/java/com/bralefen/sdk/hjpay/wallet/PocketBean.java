/*
 * Holds one wallet account's figures: identity, balances, income totals, fees, a lock flag and
 * timestamps. All of them are public fields that callers read and set directly. The object travels
 * between Android components as a Parcelable. writeToParcel appends the BaseBean state and then
 * each field, and the protected Parcel constructor reads them back in the same order. CREATOR
 * hands that constructor to the platform through PocketBeanCreator.
 */
package com.bralefen.sdk.hjpay.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

public class PocketBean extends BaseBean {
		public String uid;
		public long balance;//卡号所有纸币额度
		public long income;//帐户所有收益额度

		public long getIncome() {
			return income_p;
		}

		public float charge;//帐号账户费用按比例扣除费率
		public String toString() {
			return "PocketBean{" +
					"uid='" + uid + '\'' +
					", balance=" + balance +
					", income=" + income +
					", charge=" + charge +
					", dealwith=" + dealwith +
					", dealwith_rmb=" + dealwith_rmb +
					", locked=" + locked +
					", addtime='" + addtime + '\'' +
					", modtime='" + modtime + '\'' +
					", balance_p=" + balance_p +
					", frozen=" + frozen+
					", income_b=" + income_b  +
					", income_p=" + income_p +
					'}';
		}

		public long dealwith;//平台一次处理分币额度，100分为1元
		public float dealwith_rmb;//平台一次处理额度，单位元
		public int locked;//帐号冻结
		public String addtime;//帐号状态发生时间
		public String modtime;//信息修改时间
		public long balance_p;//余额（包含冻结数额）
		public long frozen;//帐号冻结额
		public long income_b;//今日收入
		public long income_p;//累计收入

		public PocketBean(String uid) {
			this.uid = uid;
		}
		public PocketBean() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Field order here must match the Parcel constructor one for one, after the superclass
		 * data. Adding, removing or reordering a field on only one side shifts every later read
		 * onto the wrong value.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(uid);
			dest.writeLong(balance);
			dest.writeLong(income);
			dest.writeFloat(charge);
			dest.writeLong(dealwith);
			dest.writeFloat(dealwith_rmb);
			dest.writeInt(locked);
			dest.writeString(addtime);
			dest.writeString(modtime);
			dest.writeLong(balance_p);
			dest.writeLong(frozen);
			dest.writeLong(income_b);
			dest.writeLong(income_p);
		}

		/**
		 * Reads the superclass state first, because writeToParcel writes it first, then each field
		 * in the same sequence.
		 */
		protected PocketBean(Parcel in) {
			super(in);
			uid = in.readString();
			balance = in.readLong();
			income = in.readLong();
			charge = in.readFloat();
			dealwith = in.readLong();
			dealwith_rmb = in.readFloat();
			locked = in.readInt();
			addtime = in.readString();
			modtime = in.readString();
			balance_p = in.readLong();
			frozen = in.readLong();
			income_b = in.readLong();
			income_p = in.readLong();

		}

		public static final Parcelable.Creator<PocketBean> CREATOR = new PocketBeanCreator();
}

/*
 * Groups two PocketBean records, account and pocket, with a yesterday_income figure, and carries
 * them across components as a Parcelable. The nested beans are written as parcelables and read
 * back with PocketBean's class loader, with WalletBeanCreator supplying the constructor.
 */
package com.bralefen.sdk.hjpay.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

public class  WalletBean extends BaseBean {
		@Override
		public String toString() {
			return "WalletBean{" +
					"account=" + account +
					", yesterday_income=" + yesterday_income +
					", pocket=" + pocket +
					'}';
		}



		public PocketBean account;
		public long yesterday_income;//收益(总/昨)
		public PocketBean pocket;

		public WalletBean() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The write order account, yesterday_income, pocket must match the Parcel constructor. A
		 * null bean is written as null and read back as null.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeParcelable(account, 0);
			dest.writeLong(yesterday_income);
			dest.writeParcelable(pocket, 0);
		}

		protected WalletBean(Parcel in) {
			super(in);
			account = in.readParcelable(PocketBean.class.getClassLoader());
			yesterday_income = in.readLong();
			pocket = in.readParcelable(PocketBean.class.getClassLoader());
		}

		public static final Parcelable.Creator<WalletBean> CREATOR = new WalletBeanCreator();
}

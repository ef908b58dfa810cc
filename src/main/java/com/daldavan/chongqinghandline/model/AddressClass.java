/*
 * Maps an address response: a head plus a body with one name, phone and address, and a list of
 * further addresses. Only the head has setters; the body's fields have getters only.
 * MoreAddressBean also implements Parcelable, so a single address can be put into an Intent or
 * Bundle.
 */
package com.daldavan.chongqinghandline.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AddressClass {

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

    public static class BodyBean {
        private String name;
        private String phone;
        private String address;
        /**
         * Starts as an empty list, so getMoreAddress returns an empty list rather than null unless
         * something later assigns null.
         */
        private List<MoreAddressBean> moreAddress = new ArrayList<>();

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public List<MoreAddressBean> getMoreAddress() {
            return moreAddress;
        }

        public static class MoreAddressBean implements Parcelable {
            private String name;
            private String phone;
            private String address;

            public MoreAddressBean(String name, String phone, String address) {
                this.name = name;
                this.phone = phone;
                this.address = address;
            }

            /**
             * Reads name, phone and address in the order writeToParcel writes them. Changing one
             * order without the other would swap fields.
             */
            protected MoreAddressBean(Parcel in) {
                name = in.readString();
                phone = in.readString();
                address = in.readString();
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getAddress() {
                return address;
            }

            @Override
            public int describeContents() {
                // 0 because the parcel holds only strings and no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeString(phone);
                dest.writeString(address);
            }

            /**
             * Android finds this field by the name CREATOR to rebuild instances from a Parcel.
             */
            public static final Creator<MoreAddressBean> CREATOR = new Creator<MoreAddressBean>() {
                @Override
                public MoreAddressBean createFromParcel(Parcel in) {
                    return new MoreAddressBean(in);
                }

                @Override
                public MoreAddressBean[] newArray(int size) {
                    return new MoreAddressBean[size];
                }
            };
        }
    }
}

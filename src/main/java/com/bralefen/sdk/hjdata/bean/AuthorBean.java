/*
 * A parcelable user record whose public fields are filled from outside, plus helpers that derive
 * display values. Identity comes from uid, or userid when uid is empty. Verification type, name,
 * description and label come from verifiedinfo, falling back to nickname and signature. The tuhao
 * medal level comes from the medal list. createFromUser builds one from the logged-in user's
 * stored data. writeToParcel and the Parcel constructor must keep the same field order, each after
 * the BaseBean part.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.utils.UserUtils;

import java.util.ArrayList;

public class AuthorBean extends BaseBean {
	/**
	 * Values returned by getVerifiedType; any other positive verifiedinfo.type is passed through
	 * unchanged.
	 */
	public static final int VERIFIED_TYPE_NONE = 0;
	public static final int VERIFIED_TYPE_PERSONAL = 1;
	public static final int VERIFIED_TYPE_GROUP = 2;
	public static final int VERIFIED_TYPE_STUDENT = 10;    //学生认证
	public String uid;
	public String userid;
	public String nickname;
	public String avatar;
	public String avatar_l;
	public String location;
	public boolean followed;
	public String signature;
	public String source;
	public String gender;
	public String astro;
	public int feeds;
	public int lives;
	public int watches;
	public int praises;
	public int followings;
	public int followers;
	public boolean blocked;
	public boolean isnew;
	public String sign;
	public boolean verified;
	public VerifiedBean verifiedinfo;
	public String type;
	public String qrcode;
	public String token;
	public ProfilesBean profiles;
	public VerifiedResultBean verifiedresult;
	public boolean isYouke;
	public boolean haspass;
	public boolean bindmobile;
	public boolean needbind;
	//是空号
	public boolean weak;
	/**
	 * 余额
	 */
	public long balance;
	/**
	 * 排名
	 */
	public long rank;
	/**
	 * 等级
	 */
	public int level;
	/**
	 * 经验
	 */
	public long exp;
	//通知开关
	public boolean notice;

	public String usign;

	//牛人等级
	public int maixuRank;

	//勋章
	public ArrayList<MedalBean> medal;
	//家长管理模式是否开启
	public boolean forbidden;
	public String fieldControlType;
	//学生认证 1：个人认证 2：学生认证
	public int vs_status;
	//学生认证的真实姓名
	public String vs_realname;
	//学生认证的学校名称
	public String vs_school;
	//N 不显示；其他值显示
	public String option_student;
	//是否选中 -- 默认不选中
	public boolean isCheck = false;
	//内定大神
	public boolean iscert = false;
	//是否成年
	public boolean isadult = true;

	@Override
	public boolean equals(Object o) {
		// Equality depends only on getUid(), so a bean with uid "" and userid "7" equals one with
		// uid "7".
		if (o == null) {
			return false;
		}
		AuthorBean other = (AuthorBean) o;
		return TextUtils.equals(getUid(), other.getUid());
	}

	/**
	 * 返回展示在头像右上的标签类型
	 * <p/>
	 * 已认证学生没有其他认证类型时返回VERIFIED_TYPE_STUDENT
	 */
	public int getVerifiedType() {
		// vs_status 2 means student-verified. A positive verifiedinfo.type still wins: type 1
		// gives 1, while type 0 or no verifiedinfo gives 10.
		if (vs_status == 2) {
			return verifiedinfo != null && verifiedinfo.type > 0 ? verifiedinfo.type : VERIFIED_TYPE_STUDENT;
		} else {
			// Without student status, a missing verifiedinfo gives 0.
			return verifiedinfo != null ? verifiedinfo.type : VERIFIED_TYPE_NONE;
		}
	}

	//优先返回uid，为空时返回userid
	public String getUid() {
		// An empty or null uid falls back to userid, even when userid is also null.
		return !TextUtils.isEmpty(uid) ? uid : userid;
	}

	//显示 学校
	public boolean isShowSchool() {
		// Only the exact string "N" hides the school; null or any other value shows it.
		return !TextUtils.equals(option_student, "N");
	}

	public String getVerifiedName() {
		String name = "";
		// Prefers the verified real name over the nickname, strips newlines from it, and returns
		// "" when neither is set.
		if (verifiedinfo != null && !TextUtils.isEmpty(verifiedinfo.realname)) {
			name = verifiedinfo.realname.replace("\n", "");
		} else if (!TextUtils.isEmpty(nickname)) {
			name = nickname.replace("\n", "");
		}
		return name;
	}

	// 是否为官方认证用户
	public boolean isOfficial() {
		return verifiedinfo != null && verifiedinfo.official;
	}

	public String getVerifiedDes() {
		// Falls back from credentials to signature to "", so callers never get null.
		if (verifiedinfo != null && !TextUtils.isEmpty(verifiedinfo.credentials)) {
			return verifiedinfo.credentials;
		} else if (!TextUtils.isEmpty(signature)) {
			return signature;
		} else {
			return "";
		}
	}

	public String getFirstRowDes() {
		// For "a\nb" this returns "a"; for "\n" split drops the trailing empty strings and gives
		// an empty array, so the method returns "".
		String[] Des = getVerifiedDes().split("\\n");
		return Des.length > 0 ? Des[0] : "";
	}

	public String getVerifiedLabel() {
		// Only the first label counts; it may be empty, which isExistLable checks for.
		return verifiedinfo != null && verifiedinfo.label != null && verifiedinfo.label.size() > 0 ? verifiedinfo.label.get(0) : "";
	}

	public boolean isStudentVerified() {
		return vs_status == 2;
	}

	public boolean isExistLable() {
		// True only when the first label exists and is non-empty.
		return verifiedinfo != null && verifiedinfo.label != null
				&& verifiedinfo.label.size() > 0 ?
				!TextUtils.isEmpty(verifiedinfo.label.get(0)) : false;
	}

	//土豪勋章等级，没有则为0
	public int getTuHaoMedal() {
		// The first "tuhao" medal found decides the level; a non-numeric medal value gives 0.
		int level = 0;
		if (medal != null && medal.size() > 0) {
			for (MedalBean mb : medal) {
				if (TextUtils.equals(mb.kind, "tuhao")) {
					try {
						level = Integer.parseInt(mb.medal);
					} catch (Exception e) {
						e.printStackTrace();
						level = 0;
					}
					break;
				}
			}
		}
		return level;
	}

	@Override
	public String toString() {
		// Prints a subset of fields; feeds, medal, the vs_ fields and several flags are left out.
		return "AuthorBean{" +
				"uid='" + uid + '\'' +
				", userid='" + userid + '\'' +
				", nickname='" + nickname + '\'' +
				", avatar='" + avatar + '\'' +
				", avatar_l='" + avatar_l + '\'' +
				", location='" + location + '\'' +
				", followed=" + followed +
				", signature='" + signature + '\'' +
				", source='" + source + '\'' +
				", gender='" + gender + '\'' +
				", astro='" + astro + '\'' +
				", lives=" + lives +
				", watches=" + watches +
				", praises=" + praises +
				", followings=" + followings +
				", followers=" + followers +
				", blocked=" + blocked +
				", isnew=" + isnew +
				", sign='" + sign + '\'' +
				", verified=" + verified +
				", verifiedinfo=" + verifiedinfo +
				", type='" + type + '\'' +
				", qrcode='" + qrcode + '\'' +
				", token='" + token + '\'' +
				", profiles=" + profiles +
				", verifiedresult=" + verifiedresult +
				", isYouke=" + isYouke +
				", haspass=" + haspass +
				", balance=" + balance +
				", rank=" + rank +
				", level=" + level +
				", exp=" + exp +
				'}';
	}

	//复制部分字段到新对象，引用类型字段共用
	@Override
	public AuthorBean clone() {
		// Fields not copied keep constructor defaults: balance, level, medal and vs_status are 0
		// or null, and isadult is true. On the copy, getVerifiedType ignores student status and
		// getTuHaoMedal returns 0.
		AuthorBean clone = new AuthorBean();
		clone.uid = uid;
		clone.userid = userid;
		clone.nickname = nickname;
		clone.avatar = avatar;
		clone.avatar_l = avatar_l;
		clone.location = location;
		clone.followed = followed;
		clone.signature = signature;
		clone.gender = gender;
		clone.astro = astro;
		clone.lives = lives;
		clone.watches = watches;
		clone.praises = praises;
		clone.followings = followings;
		clone.followers = followers;
		clone.blocked = blocked;
		clone.isnew = isnew;
		clone.verified = verified;
		clone.verifiedinfo = verifiedinfo;
		clone.type = type;
		clone.token = token;
		clone.profiles = profiles;
		clone.verifiedresult = verifiedresult;
		clone.maixuRank = maixuRank;
		return clone;
	}

	/**
	 * 从用户登录信息生成一个author
	 */
	public static AuthorBean createFromUser() {
		AuthorBean bean = new AuthorBean();

		// When logged out, the bean keeps all defaults, so getUid() returns null.
		if (!UserUtils.isLogin()) {
			return bean;
		}

		bean.uid = UserUtils.getUserId();
		bean.avatar = UserUtils.getUserAvatar();
		bean.avatar_l = UserUtils.getUserAvatarL();
		bean.nickname = UserUtils.getUserNickname();
		bean.signature = UserUtils.getUserSignture();
		bean.astro = UserUtils.getUserAstro();
		bean.gender = UserUtils.getUserGender();
		bean.location = UserUtils.getUserLocation();
		bean.exp = UserUtils.getUserExp();
		bean.level = UserUtils.getUserLevel();
		bean.verified = UserUtils.getVerified();

		// A logged-in user always gets a verifiedinfo, so the verification helpers read the stored
		// values instead of falling back.
		VerifiedBean vb = new VerifiedBean();
		vb.type = UserUtils.getVerifiedType();
		vb.realname = UserUtils.getUserVerifiedName();
		vb.credentials = UserUtils.getUserVerifiedDes();
		vb.official = UserUtils.isOfficial();
		bean.verifiedinfo = vb;

		// The medal list is built only for a positive level. Level 3 is stored as "3", and
		// getTuHaoMedal parses it back to 3. Otherwise medal stays null.
		int level = UserUtils.getUserTuHaoMedal();
		if (level > 0) {
			MedalBean mb = new MedalBean();
			mb.kind = "tuhao";
			mb.medal = String.valueOf(level);
			ArrayList<MedalBean> list = new ArrayList<>();
			list.add(mb);
			bean.medal = list;
		}
		return bean;
	}

	public AuthorBean() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent fields come first here and in the Parcel constructor; any reordering on one side
		// only shifts every later read.
		super.writeToParcel(dest, flags);
		dest.writeString(this.uid);
		dest.writeString(this.userid);
		dest.writeString(this.nickname);
		dest.writeString(this.avatar);
		dest.writeString(this.avatar_l);
		dest.writeString(this.location);
		// Booleans are written as a single byte, 1 or 0, and read back as "!= 0".
		dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
		dest.writeString(this.signature);
		dest.writeString(this.source);
		dest.writeString(this.gender);
		dest.writeString(this.astro);
		dest.writeInt(this.feeds);
		dest.writeInt(this.lives);
		dest.writeInt(this.watches);
		dest.writeInt(this.praises);
		dest.writeInt(this.followings);
		dest.writeInt(this.followers);
		dest.writeByte(this.blocked ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isnew ? (byte) 1 : (byte) 0);
		dest.writeString(this.sign);
		dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
		// Nested parcelables are read back using their own class's loader.
		dest.writeParcelable(this.verifiedinfo, flags);
		dest.writeString(this.type);
		dest.writeString(this.qrcode);
		dest.writeString(this.token);
		dest.writeParcelable(this.profiles, flags);
		dest.writeParcelable(this.verifiedresult, flags);
		dest.writeByte(this.isYouke ? (byte) 1 : (byte) 0);
		dest.writeByte(this.haspass ? (byte) 1 : (byte) 0);
		dest.writeByte(this.bindmobile ? (byte) 1 : (byte) 0);
		dest.writeByte(this.needbind ? (byte) 1 : (byte) 0);
		dest.writeByte(this.weak ? (byte) 1 : (byte) 0);
		dest.writeLong(this.balance);
		dest.writeLong(this.rank);
		dest.writeInt(this.level);
		dest.writeLong(this.exp);
		dest.writeByte(this.notice ? (byte) 1 : (byte) 0);
		dest.writeString(this.usign);
		// Read back with MedalBean.CREATOR; a null list returns as null.
		dest.writeTypedList(this.medal);
		dest.writeByte(this.forbidden ? (byte) 1 : (byte) 0);
		dest.writeString(this.fieldControlType);
		dest.writeInt(this.vs_status);
		dest.writeString(this.vs_realname);
		dest.writeString(this.vs_school);
		dest.writeString(this.option_student);
		dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
		dest.writeInt(this.maixuRank);
		dest.writeByte(this.iscert ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isadult ? (byte) 1 : (byte) 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them.
	 */
	protected AuthorBean(Parcel in) {
		super(in);
		this.uid = in.readString();
		this.userid = in.readString();
		this.nickname = in.readString();
		this.avatar = in.readString();
		this.avatar_l = in.readString();
		this.location = in.readString();
		this.followed = in.readByte() != 0;
		this.signature = in.readString();
		this.source = in.readString();
		this.gender = in.readString();
		this.astro = in.readString();
		this.feeds = in.readInt();
		this.lives = in.readInt();
		this.watches = in.readInt();
		this.praises = in.readInt();
		this.followings = in.readInt();
		this.followers = in.readInt();
		this.blocked = in.readByte() != 0;
		this.isnew = in.readByte() != 0;
		this.sign = in.readString();
		this.verified = in.readByte() != 0;
		this.verifiedinfo = in.readParcelable(VerifiedBean.class.getClassLoader());
		this.type = in.readString();
		this.qrcode = in.readString();
		this.token = in.readString();
		this.profiles = in.readParcelable(ProfilesBean.class.getClassLoader());
		this.verifiedresult = in.readParcelable(VerifiedResultBean.class.getClassLoader());
		this.isYouke = in.readByte() != 0;
		this.haspass = in.readByte() != 0;
		this.bindmobile = in.readByte() != 0;
		this.needbind = in.readByte() != 0;
		this.weak = in.readByte() != 0;
		this.balance = in.readLong();
		this.rank = in.readLong();
		this.level = in.readInt();
		this.exp = in.readLong();
		this.notice = in.readByte() != 0;
		this.usign = in.readString();
		this.medal = in.createTypedArrayList(MedalBean.CREATOR);
		this.forbidden = in.readByte() != 0;
		this.fieldControlType = in.readString();
		this.vs_status = in.readInt();
		this.vs_realname = in.readString();
		this.vs_school = in.readString();
		this.option_student = in.readString();
		this.isCheck = in.readByte() != 0;
		this.maixuRank = in.readInt();
		this.iscert = in.readByte() != 0;
		this.isadult = in.readByte() != 0;
	}

	/**
	 * Rebuilds instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator<AuthorBean> CREATOR = new Parcelable.Creator<AuthorBean>() {
		@Override
		public AuthorBean createFromParcel(Parcel source) {
			return new AuthorBean(source);
		}

		@Override
		public AuthorBean[] newArray(int size) {
			return new AuthorBean[size];
		}
	};
}

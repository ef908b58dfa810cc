/*
 * Holds one chat push message and fills it from a JSON string in parse. parse reads a few
 * top-level keys, then an optional extends object that fills the user, gift, balance, redBean,
 * medal and world-message fields, then an optional audiences array. The shield flag decides
 * whether parse rejects certain message types sent by the current user. A false return signals
 * empty, unparsable or filtered input. Instances are moved as Parcelables, with writeToParcel and
 * the Parcel constructor sharing one field order.
 */
package com.bralefen.sdk.imchat.push.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.json.JsonUtils;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.hjdata.bean.MedalBean;
import com.bralefen.sdk.hjdata.bean.VerifiedBean;
import com.bralefen.sdk.user.blacklist.BlackManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatBean implements Parcelable {

	/**
	 * When true, parse returns false for types 8, 9, 33 and 34 whose uid equals the current user's
	 * id. It defaults to true, and the one-argument constructor can set it to false.
	 */
	public boolean shield = true; // 是否过滤自己发出的消息

	public int _id;
	public int errno;
	public String errmsg;

	/**
	 * Copy of type taken after parse rewrites type 12 to 10, so the two always match after a
	 * successful parse.
	 */
	public int action;
	public String subAction;
	public String roomId;// roomid
	public int totalNum;//当前总人数
	public int watches;// 在观看人数
	public String sysname;// 系统名称

	/**
	 * The Gson annotation maps the JSON key extends, a Java keyword, to this field; parse reads
	 * that object by hand and leaves this field unset.
	 */
	@SerializedName("extends")
	public String mExtends;

	public int type;
	public String liveid;// 直播id
	public String text;// 消息
	public int giftComment;
	public int memberCount;// 进入人数

	public int num;// 礼物连击数
	public long time;// 消息时间

	public int total;// 收礼物连击总数总数

	public int praise; //点赞数

	/**
	 * Read from extends.type, a different key from the top-level type that feeds type and action.
	 */
	public int closeType;// 直播结束类型
	public boolean isSender;
	public int statusid;

	/**
	 * Built from extends.following by JsonUtils; parse then copies its userid into uid.
	 */
	public AuthorBean following;//被关注你的用户


	public int amount;    //购买数量
	public int totalamount;// 赠送总数
	public long balance;      //余额
	public long income;   //收入

	public String creatime; //创建时间

	public String senderid;
	public String receiverid;

	public String anchor_describe;
	public String audience_describe;

	public GiftBean giftInfo;//礼物详情

	public AuthorBean sender;//送礼物人的信息
	public AuthorBean receiver;//收礼物人的信息

	public long senderBalance;//发送者余额
	public long receiverBalance;//接收者余额

	public long receiverIncome;
	/**
	 * 伙伴收入
	 */
	public long receiver_income_b;
	/**
	 * 伙伴收益
	 */
	public long receiver_income_p;

	/**
	 * Only built when extends has iteminfo; hostAmount and hostIncome come from extends itself,
	 * and the other fields come from iteminfo.
	 */
	public RedBean redBean;
	public long votes;
	public AuthorBean operator;
	public AuthorBean anchorBean;
	/**
	 * parse appends to this list rather than replacing it, so parsing twice into the same instance
	 * accumulates entries.
	 */
	public List<AuthorBean> audiences;

	public String worldMessage;
	/**
	 * Defaults to 5.0 when world_message has no duration key.
	 */
	public float worldDuration;
	public String ts_id;
	public String feedid;
	public AuthorBean shareUser;
	public AuthorBean clickShareUser;

	public int position;

	public String sn;

	public String lianmaiPosition;
	public AuthorBean author;//移除连麦的人信息

    public String link_id;

	public AuthorBean guest;

	public String lianmai_type;

	/**
	 * Both public constructors create anchorBean and audiences because parse writes into them
	 * without null checks.
	 */
	public ChatBean() {
		anchorBean = new AuthorBean();
		audiences = new ArrayList<>();
	}

	public ChatBean(boolean shield) {
		this.shield = shield;
		anchorBean = new AuthorBean();
		audiences = new ArrayList<>();
	}

	/**
	 * Returns true once every key is read. Returns false for empty input, any exception, a
	 * shielded own message, or a type 9 message from a user in the BlackManager set. Fields
	 * assigned before a failure or early return keep their values.
	 */
	public boolean parse(String json) {
		if (TextUtils.isEmpty(json))
			return false;
		if (json != null && json.length() > 0) {
			try {
				JSONObject obj = new JSONObject(json);
				type = obj.optInt("type");
				text = obj.optString("text");
				time = obj.optLong("time");
				roomId = obj.optString("roomid");
				// Type 12 is folded into type 10 with anchorBean marked isYouke; for example
				// {"type":12} ends with type 10 and action 10, so later switches never see 12.
				if (type == 12) {
					anchorBean.isYouke = true;
					type = 10;
				}
				action = type;
				LogUtils.d("chat", "type***************************************" + type);
				JSONObject extends_json = obj.optJSONObject("extends");
				if (extends_json != null) {
					liveid = extends_json.optString("liveid");
					// optString yields an empty string for a missing key, so uid is never null;
					// extends.uid is used only when userid is absent or empty.
					String uid = extends_json.optString("userid");
					if (TextUtils.isEmpty(uid)) {
						if (extends_json.has("uid")) {
							uid = extends_json.optString("uid");
						}
					}
					if (extends_json.has("sysname")) {
						sysname = extends_json.optString("sysname");
					}
					statusid = extends_json.optInt("statusid");
					// With shield on, these four types are rejected when the sender's uid matches
					// UserUtils.getUserId().
					switch (type) {
					case 8:
					case 9:
					case 33:
					case 34:
						if (uid.equals(UserUtils.getUserId())) {
							if (shield) {
								return false;
							}
						}
						break;
					}
					giftComment = extends_json.optInt("gift");
					// Type 9 from a user in the blacklist set is rejected whatever shield is.
					if(type==9){
						if(BlackManager.getInstance().isUserBlackedByMeFromSet(uid)){
							return false;
						}
					}
					watches = extends_json.optInt("watches");
					int rank = extends_json.optInt("rank");
					String nickname = extends_json.optString("nickname");
					String avatar = extends_json.optString("avatar");

					int level = extends_json.optInt("level");
					long exp = extends_json.optLong("exp");
					anchorBean.uid = uid;
					anchorBean.nickname = nickname;
					anchorBean.avatar = avatar;
					anchorBean.level = level;
					anchorBean.exp = exp;
					if (anchorBean.uid != null
							&& anchorBean.uid.length() >= 18) {
						anchorBean.isYouke = true;
					}
					num = extends_json.optInt("num");
					praise = extends_json.optInt("praise");
					closeType = extends_json.optInt("type");
					total = extends_json.optInt("total");
					boolean _verified = extends_json.optBoolean("verified");
					anchorBean.verified = _verified;
					// A fresh VerifiedBean is set whenever extends is present, so an absent
					// verifiedinfo leaves default values rather than stale ones.
					anchorBean.verifiedinfo = new VerifiedBean();
					if (extends_json.has("verifiedinfo")) {
						// getJSONObject throws if verifiedinfo is not an object, which sends parse
						// to the catch and a false return.
						JSONObject verified = extends_json
								.getJSONObject("verifiedinfo");
						if (verified != null) {
							anchorBean.verifiedinfo.type = verified.optInt("type");
							String realname = verified.optString("realname");
							anchorBean.verifiedinfo.realname = realname;
							anchorBean.verifiedinfo.credentials = verified.optString("credentials");
							anchorBean.verifiedinfo.official = verified.optBoolean("official");
						}
					}

					if (anchorBean != null) {
						anchorBean.rank = rank;
					}

					// A follower object replaces anchorBean entirely, discarding the uid,
					// nickname, level, verified and rank set above; its userid is then copied into
					// uid.
					if (extends_json.has("follower")) {
						anchorBean = JsonUtils.fromJson(AuthorBean.class,
								extends_json.getString("follower"));
						anchorBean.uid = anchorBean.userid;
					}

					if (extends_json.has("following")) {
						following = JsonUtils.fromJson(AuthorBean.class,
								extends_json.getString("following"));
						following.uid = following.userid;
					}

					// Copies in the opposite direction from follower and following: uid into
					// userid.
					if (extends_json.has("operator")) {
						operator = JsonUtils.fromJson(AuthorBean.class,
								extends_json.getString("operator"));
						operator.userid = operator.uid;
					}

					votes = extends_json.optLong("votes");
					subAction = extends_json.optString("action");

					amount = extends_json.optInt("amount");
					totalamount = extends_json.optInt("totalamount");
					balance = extends_json.optLong("balance");
					income = extends_json.optLong("income");

					creatime = extends_json.optString("creatime");

					senderid = extends_json.optString("senderid");
					receiverid = extends_json.optString("receiverid");

					anchor_describe = extends_json.optString("anchor_describe");
					audience_describe = extends_json.optString("audience_describe");

					receiverBalance = extends_json.optLong("receiver_balance");
					senderBalance = extends_json.optLong("sender_balance");

					receiverIncome = extends_json.optLong("receiver_income");
					receiver_income_b = extends_json.optLong("receiver_income_b");
					receiver_income_p = extends_json.optLong("receiver_income_p");

					if (extends_json.has("giftinfo")) {
						giftInfo = JsonUtils.fromJson(GiftBean.class,
								extends_json.getString("giftinfo"));
					}

					// A sender object also becomes anchorBean, overriding both the fields built
					// above and any follower.
					if (extends_json.has("sender")) {
						sender = JsonUtils.fromJson(AuthorBean.class,
								extends_json.getString("sender"));
						anchorBean = sender;
					}

					if (extends_json.has("receiver")) {
						receiver = JsonUtils.fromJson(AuthorBean.class,
								extends_json.getString("receiver"));
					}

					if (extends_json.has("iteminfo")) {
						int host_amount = extends_json.optInt("host_amount");
						int host_income = extends_json.optInt("host_income");
						redBean = new RedBean();
						JSONObject rwaObject = extends_json.optJSONObject("iteminfo");
						redBean.tsId = rwaObject.optString("ts_id");
						redBean.type = rwaObject.optInt("type");
						redBean.amount = rwaObject.optInt("amount");
						redBean.hostAmount = host_amount;
						redBean.hostIncome = host_income;
						redBean.shares = rwaObject.optInt("shares");
                        redBean.comment = rwaObject.optString("comment");
					}
                    // The medal list goes onto whichever object anchorBean holds at this point,
                    // which may be the sender or follower object; entries that JsonUtils returns
                    // as null are skipped.
                    if (extends_json.has("medal")) {
                        JSONArray medals = extends_json.optJSONArray("medal");
                        int count = medals.length();
                        ArrayList<MedalBean> list = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            JSONObject object = medals.getJSONObject(i);
                            MedalBean m = JsonUtils.fromJson(MedalBean.class, object.toString());
                            if (m != null) {
                                list.add(m);
                            }
                        }
                        anchorBean.medal = list;
                    }
					if (extends_json.has("world_message")) {
                        JSONObject jsonWorldMessage = extends_json.optJSONObject("world_message");
						if (jsonWorldMessage != null) {
							worldMessage = jsonWorldMessage.optString("text", "");
							worldDuration = (float) jsonWorldMessage.optDouble("duration", 5.0);
						}
					}
					if (extends_json.has("ts_id")) {
						ts_id = extends_json.optString("ts_id", "");
					}
					if (extends_json.has("feedid")) {
						feedid = extends_json.optString("feedid", "");
					}
					// getInt throws on a non-numeric value, which makes parse return false.
					if (extends_json.has("position")) {
						position = extends_json.getInt("position");
					}
				}

				// Each entry's rank is read straight from its JSON object. A uid of 20 or more
				// characters marks that entry isYouke.
				if (obj.has("audiences")) {
					JSONArray array = obj.optJSONArray("audiences");
					int size = array.length();
					for (int i = 0; i < size; i++) {
						JSONObject au = array.getJSONObject(i);
						AuthorBean bean = JsonUtils.fromJson(AuthorBean.class,
								au.toString());
						if (bean != null) {
							bean.rank = array.getJSONObject(i).optInt("rank");
							if (bean != null && bean.uid != null
									&& bean.uid.length() >= 20) {
								bean.isYouke = true;
							}
							audiences.add(bean);
						}
					}
				}

				// share_user and click_user are read only when extends was present.
				if (extends_json != null && extends_json.has("share_user")) {
					shareUser = JsonUtils.fromJson(AuthorBean.class, extends_json.getString("share_user"));
				}
				if (extends_json != null && extends_json.has("click_user")) {
					clickShareUser = JsonUtils.fromJson(AuthorBean.class, extends_json.getString("click_user"));
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return "ChatBean{" +
				"shield=" + shield +
				", _id=" + _id +
				", errno=" + errno +
				", errmsg='" + errmsg + '\'' +
				", action=" + action +
				", subAction='" + subAction + '\'' +
				", roomId='" + roomId + '\'' +
				", totalNum=" + totalNum +
				", watches=" + watches +
				", sysname='" + sysname + '\'' +
				", mExtends='" + mExtends + '\'' +
				", type=" + type +
				", liveid='" + liveid + '\'' +
				", text='" + text + '\'' +
				", giftComment=" + giftComment +
				", memberCount=" + memberCount +
				", num=" + num +
				", time=" + time +
				", total=" + total +
				", praise=" + praise +
				", closeType=" + closeType +
				", isSender=" + isSender +
				", statusid=" + statusid +
				", following=" + following +
				", amount=" + amount +
				", totalamount=" + totalamount +
				", balance=" + balance +
				", income=" + income +
				", creatime='" + creatime + '\'' +
				", senderid='" + senderid + '\'' +
				", receiverid='" + receiverid + '\'' +
				", anchor_describe='" + anchor_describe + '\'' +
				", audience_describe='" + audience_describe + '\'' +
				", giftInfo=" + giftInfo +
				", sender=" + sender +
				", receiver=" + receiver +
				", senderBalance=" + senderBalance +
				", receiverBalance=" + receiverBalance +
				", receiverIncome=" + receiverIncome +
				", receiver_income_b=" + receiver_income_b +
				", receiver_income_p=" + receiver_income_p +
				", redBean=" + redBean +
				", votes=" + votes +
				", operator=" + operator +
				", anchorBean=" + anchorBean +
				", audiences=" + audiences +
				", worldMessage='" + worldMessage + '\'' +
				", worldDuration=" + worldDuration +
				", ts_id='" + ts_id + '\'' +
				", feedid='" + feedid + '\'' +
				", shareUser=" + shareUser +
				", clickShareUser=" + clickShareUser +
				", position=" + position +
				", sn='" + sn + '\'' +
				", lianmaiPosition='" + lianmaiPosition + '\'' +
				", author=" + author +
				", link_id='" + link_id + '\'' +
				", guest=" + guest +
				", lianmai_type='" + lianmai_type + '\'' +
				'}';
	}

	public static final Creator<ChatBean> CREATOR = new ChatBeanCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fields in the exact order the Parcel constructor reads them; adding or reordering a
	 * field needs the same change in both, or every later field is misread. Booleans travel as one
	 * byte, 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(this.shield ? (byte) 1 : (byte) 0);
		dest.writeInt(this._id);
		dest.writeInt(this.errno);
		dest.writeString(this.errmsg);
		dest.writeInt(this.action);
		dest.writeString(this.subAction);
		dest.writeString(this.roomId);
		dest.writeInt(this.totalNum);
		dest.writeInt(this.watches);
		dest.writeString(this.sysname);
		dest.writeString(this.mExtends);
		dest.writeInt(this.type);
		dest.writeString(this.liveid);
		dest.writeString(this.text);
		dest.writeInt(this.giftComment);
		dest.writeInt(this.memberCount);
		dest.writeInt(this.num);
		dest.writeLong(this.time);
		dest.writeInt(this.total);
		dest.writeInt(this.praise);
		dest.writeInt(this.closeType);
		dest.writeByte(this.isSender ? (byte) 1 : (byte) 0);
		dest.writeInt(this.statusid);
		dest.writeParcelable(this.following, flags);
		dest.writeInt(this.amount);
		dest.writeInt(this.totalamount);
		dest.writeLong(this.balance);
		dest.writeLong(this.income);
		dest.writeString(this.creatime);
		dest.writeString(this.senderid);
		dest.writeString(this.receiverid);
		dest.writeString(this.anchor_describe);
		dest.writeString(this.audience_describe);
		dest.writeParcelable(this.giftInfo, flags);
		dest.writeParcelable(this.sender, flags);
		dest.writeParcelable(this.receiver, flags);
		dest.writeLong(this.senderBalance);
		dest.writeLong(this.receiverBalance);
		dest.writeLong(this.receiverIncome);
		dest.writeLong(this.receiver_income_b);
		dest.writeLong(this.receiver_income_p);
		dest.writeParcelable(this.redBean, flags);
		dest.writeLong(this.votes);
		dest.writeParcelable(this.operator, flags);
		dest.writeParcelable(this.anchorBean, flags);
		// Paired with createTypedArrayList(AuthorBean.CREATOR) in the Parcel constructor.
		dest.writeTypedList(this.audiences);
		dest.writeString(this.worldMessage);
		dest.writeFloat(this.worldDuration);
		dest.writeString(this.ts_id);
		dest.writeString(this.feedid);
		dest.writeParcelable(this.shareUser, flags);
		dest.writeParcelable(this.clickShareUser, flags);
		dest.writeInt(this.position);
		dest.writeString(this.sn);
		dest.writeString(this.lianmaiPosition);
		dest.writeParcelable(this.author, flags);
		dest.writeString(this.link_id);
		dest.writeParcelable(this.guest, flags);
		dest.writeString(this.lianmai_type);
	}

	/**
	 * Reads in writeToParcel's order. Object fields come back null if they were null when written,
	 * so anchorBean and audiences are not guaranteed non-null here as they are after the public
	 * constructors.
	 */
	protected ChatBean(Parcel in) {
		this.shield = in.readByte() != 0;
		this._id = in.readInt();
		this.errno = in.readInt();
		this.errmsg = in.readString();
		this.action = in.readInt();
		this.subAction = in.readString();
		this.roomId = in.readString();
		this.totalNum = in.readInt();
		this.watches = in.readInt();
		this.sysname = in.readString();
		this.mExtends = in.readString();
		this.type = in.readInt();
		this.liveid = in.readString();
		this.text = in.readString();
		this.giftComment = in.readInt();
		this.memberCount = in.readInt();
		this.num = in.readInt();
		this.time = in.readLong();
		this.total = in.readInt();
		this.praise = in.readInt();
		this.closeType = in.readInt();
		this.isSender = in.readByte() != 0;
		this.statusid = in.readInt();
		this.following = in.readParcelable(AuthorBean.class.getClassLoader());
		this.amount = in.readInt();
		this.totalamount = in.readInt();
		this.balance = in.readLong();
		this.income = in.readLong();
		this.creatime = in.readString();
		this.senderid = in.readString();
		this.receiverid = in.readString();
		this.anchor_describe = in.readString();
		this.audience_describe = in.readString();
		this.giftInfo = in.readParcelable(GiftBean.class.getClassLoader());
		this.sender = in.readParcelable(AuthorBean.class.getClassLoader());
		this.receiver = in.readParcelable(AuthorBean.class.getClassLoader());
		this.senderBalance = in.readLong();
		this.receiverBalance = in.readLong();
		this.receiverIncome = in.readLong();
		this.receiver_income_b = in.readLong();
		this.receiver_income_p = in.readLong();
		this.redBean = in.readParcelable(RedBean.class.getClassLoader());
		this.votes = in.readLong();
		this.operator = in.readParcelable(AuthorBean.class.getClassLoader());
		this.anchorBean = in.readParcelable(AuthorBean.class.getClassLoader());
		this.audiences = in.createTypedArrayList(AuthorBean.CREATOR);
		this.worldMessage = in.readString();
		this.worldDuration = in.readFloat();
		this.ts_id = in.readString();
		this.feedid = in.readString();
		this.shareUser = in.readParcelable(AuthorBean.class.getClassLoader());
		this.clickShareUser = in.readParcelable(AuthorBean.class.getClassLoader());
		this.position = in.readInt();
		this.sn = in.readString();
		this.lianmaiPosition = in.readString();
		this.author = in.readParcelable(AuthorBean.class.getClassLoader());
		this.link_id = in.readString();
		this.guest = in.readParcelable(AuthorBean.class.getClassLoader());
		this.lianmai_type = in.readString();
	}
}

/*
 * Holds the server's answer to an object upload request: identifiers, file size, suggested
 * parallelism, block counts, the commit URL and one BlockEntry per block head. fromJson builds it
 * from the response text and toJson writes the same keys back. The Parcelable methods copy each
 * field through a Parcel, with ResultCreator rebuilding it. Key names and field order must stay in
 * step across these pairs, or a round trip loses or misplaces data.
 */
package com.bralefen.sdk.liveplay.record.uploadS3.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取fileid结果
 *
 */
public class ObjectRequestResult implements Parcelable {

    public String tid;       //申请到的file id
    public int scid;              //申请到的session id
    public String bucket;     //文件空间
    public String fname;      //实际继续到的文件名
    public long fsize;             //文件总大小
    public int parallel;          //建议的并发数
    public int block_num;         //块总数
    public int finish_num;        //即已经续传的块数量, 没有续传的块数量则为block_num-finish_num
    public String ctime;
    public String commit_url;     //分配的commit url
    /**
     * Null until fromJson or the Parcel constructor fills it.
     */
    public List<BlockEntry> block_heads; //分配到各个块用url

    /**
     * Serializable so writeList can put the entries into a Parcel; the Parcel constructor reads
     * them back with this class's loader.
     */
    public static class BlockEntry implements Serializable {
        public boolean lastBlock;  //是否最后一块
        public String nextBlockUrl;   //下一块url
        public int blockId;           //块id
        public long begin;            //块的起始字节
        public long end;              // 块的终止字节


        /**
         * Writes is_last_block and next_block_url, and leaves out bid, begin and end when they are
         * 0, because putOpt skips null values; a null nextBlockUrl is left out the same way.
         * fromJson reads those three with optInt and optLong, which also default to 0. An entry
         * with bid 0, begin 0 and end 1048575 therefore becomes only is_last_block, next_block_url
         * and "end":1048575, and parses back to the same values.
         */
        public String toJson2() {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.
                        putOpt("is_last_block", lastBlock)
                        .putOpt("next_block_url", nextBlockUrl)
                        .putOpt("bid", blockId == 0 ? null : blockId)
                        .putOpt("begin", begin == 0 ? null : begin)
                        .putOpt("end", end == 0 ? null : end);

                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after a JSONException; toJson then fails to parse "" and returns ""
            // itself.
            return "";
        }
    }

    /**
     * Every key is required except finish_num and each entry's bid, begin and end. A missing key
     * or a wrong type throws inside the try, and the method returns null, as it does for null
     * input.
     */
    public static ObjectRequestResult fromJson(String json) {
        if (json == null) {
            return null;
        }
        ObjectRequestResult result = new ObjectRequestResult();

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);

            result.tid = jsonObject.getString("tid");
            result.scid = jsonObject.getInt("scid");
            result.bucket = jsonObject.getString("bucket");
            result.fname = jsonObject.getString("fname");
            result.fsize = jsonObject.getLong("fsize");
            result.parallel = jsonObject.getInt("parallel");
            result.ctime = jsonObject.getString("ctime");
            result.block_num = jsonObject.getInt("block_num");
            // Optional; stays 0 when absent.
            if (jsonObject.has("finish_num")) {
                result.finish_num = jsonObject.getInt("finish_num");
            }
            result.commit_url = jsonObject.getString("commit_url");

            JSONArray jsonArray = jsonObject.getJSONArray("block_heads");
            if (jsonArray != null) {
                List<BlockEntry> list = new ArrayList<BlockEntry>();
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    BlockEntry entry = new BlockEntry();
                    // Each entry needs is_last_block and next_block_url, and one bad entry fails
                    // the whole parse.
                    entry.lastBlock = jsonArray.getJSONObject(i).getBoolean("is_last_block");
                    entry.nextBlockUrl = jsonArray.getJSONObject(i).getString("next_block_url");
                    entry.blockId = jsonArray.getJSONObject(i).optInt("bid");
                    entry.begin = jsonArray.getJSONObject(i).optLong("begin");
                    entry.end = jsonArray.getJSONObject(i).optLong("end");
                    list.add(entry);
                }
                result.block_heads = list;
            }


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Emits the keys that fromJson reads. Each BlockEntry is serialized by toJson2 and parsed back
     * into a JSONObject before it goes into the array, and any JSONException makes the method
     * return "".
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < block_heads.size(); i++) {
                JSONObject object = new JSONObject(block_heads.get(i).toJson2());
                jsonArray.put(object);
            }

            jsonObject.putOpt("tid", tid)
                    .putOpt("scid", scid)
                    .putOpt("bucket", bucket)
                    .putOpt("fname", fname)
                    .putOpt("fsize", fsize)
                    .putOpt("parallel", parallel)
                    .putOpt("ctime", ctime)
                    .putOpt("block_num", block_num)
                    .putOpt("finish_num", finish_num)
                    .putOpt("commit_url", commit_url)
                    .putOpt("block_heads", jsonArray);

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor, so a new field must go at
     * the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tid);
        dest.writeInt(this.scid);
        dest.writeString(this.bucket);
        dest.writeString(this.fname);
        dest.writeLong(this.fsize);
        dest.writeInt(this.parallel);
        dest.writeString(this.ctime);
        dest.writeInt(this.block_num);
        dest.writeInt(this.finish_num);
        dest.writeString(this.commit_url);
        dest.writeList(this.block_heads);
    }

    public ObjectRequestResult() {
    }

    /**
     * Mirrors writeToParcel field by field; block_heads is always a fresh list here, filled by
     * readList.
     */
    protected ObjectRequestResult(Parcel in) {
        this.tid = in.readString();
        this.scid = in.readInt();
        this.bucket = in.readString();
        this.fname = in.readString();
        this.fsize = in.readLong();
        this.parallel = in.readInt();
        this.ctime = in.readString();
        this.block_num = in.readInt();
        this.finish_num = in.readInt();
        this.commit_url = in.readString();
        this.block_heads = new ArrayList<BlockEntry>();
        in.readList(this.block_heads, BlockEntry.class.getClassLoader());
    }

    /**
     * Used by Parcel to rebuild instances; the work is done in ResultCreator.
     */
    public static final Creator<ObjectRequestResult> CREATOR = new ResultCreator();
}

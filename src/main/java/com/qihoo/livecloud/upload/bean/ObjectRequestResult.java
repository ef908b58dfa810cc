package com.qihoo.livecloud.upload.bean;

import java.util.List;

/**
 * 分块上传第一步（Object.request）的应答：文件 id、并发路数、块总数、提交地址和每路的块头
 */
public class ObjectRequestResult {

    /** 申请到的 file id */
    public String tid;

    public int parallel;

    /** 块总数 */
    public int block_num;

    public String commit_url;

    public List<BlockHead> block_heads;

    /**
     * 一路的块头：下一块的 id、起止字节（含 end）和上传地址；is_last_block 为 true 时这一路已传完。
     * 每块上传的应答也是一个块头（这一路的下一块）。
     */
    public static class BlockHead {

        public boolean is_last_block;

        /** 本路下一块数据的上传地址 */
        public String next_block_url;

        public int bid;

        public long begin;

        public long end;
    }
}

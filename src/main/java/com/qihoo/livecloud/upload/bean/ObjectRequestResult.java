package com.qihoo.livecloud.upload.bean;

import java.util.List;

/**
 * 分块上传第一步（Object.request）的应答：并发数、提交地址和每路的起始块地址
 */
public class ObjectRequestResult {

    public int parallel;

    public String commit_url;

    public List<BlockHead> block_heads;

    public static class BlockHead {

        /** 本路下一块数据的上传地址 */
        public String next_block_url;
    }
}

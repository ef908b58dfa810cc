/*
 * Uploads the blocks for one block_heads index on its own thread, calling manager.uploadBlock
 * repeatedly until a returned BlockHead has lastBlock set. Each of its three exit paths counts the
 * manager's latch down once, which is what lets BlockUploadThread's await return. A null result at
 * any point sets the shared failure flag before the count down.
 */
package com.bralefen.sdk.liveplay.record.uploadS3;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.liveplay.record.uploadS3.bean.BlockHead;

class ChunkWorkerThread extends Thread {

    final BlockUploadThread uploader;
    final int index;
    final UploadS3Manager.UploadTask session;
    final boolean[] failedFlag;

    ChunkWorkerThread(BlockUploadThread uploader, int index, UploadS3Manager.UploadTask session, boolean[] failedFlag) {
        this.uploader = uploader;
        this.index = index;
        this.session = session;
        this.failedFlag = failedFlag;
    }

    @Override
    public void run() {
        //each chunk
        if (uploader.result.block_heads.get(index).lastBlock) {
            //已经传完最后一片
            uploader.manager.latch.countDown();
            // An entry already marked lastBlock needs no upload, so the worker only counts down
            // and returns.
            return;
        }

        BlockHead curChunk = uploader.manager.uploadBlock(uploader.file,
                uploader.type, index, uploader.result, session, uploader.callback);
        if (curChunk != null) {
            //第一次上传成功返回了blockHead,再根据blockHead里面的信息再传
            boolean[] loopEndFlag = {curChunk.lastBlock};
            // The same index is passed on every call; the loop ends on a head whose lastBlock is
            // true, or on null.
            while (!loopEndFlag[0]) {
                curChunk = uploader.manager.uploadBlock(uploader.file, uploader.type, index, uploader.result, session, uploader.callback);

                if (curChunk == null) {
                    //手里的马上没粮草了，撤回本国
                    failedFlag[0] = true;
                    // Breaking still reaches the countDown below, so this worker is always
                    // counted.
                    break;
                }

                loopEndFlag[0] = curChunk.lastBlock;
            }
            //本线程的协助已经完成了
            uploader.manager.latch.countDown();
        } else {
            //这个分片失败的时候上报统计
            failedFlag[0] = true;
            LogUtils.f("UploadS3Manager", uploader.fileName + "分片上传失败了");
            uploader.manager.latch.countDown();
        }
    }
}

/*
 * Computes a two-level SHA-1 fingerprint of a file. The file is read in 512 KiB pieces, and
 * Sha1Util hashes each piece into hex characters. The hex strings are joined in file order, and
 * the UTF-8 bytes of the joined string are hashed once more. An IO error, including a missing
 * file, returns null instead of a hash.
 */
package com.bralefen.sdk.liveplay.record.uploadS3.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileHasher {

    public static String computeHash(File file) {
        long log1 = System.currentTimeMillis();
        String hashStr = "";
        RandomAccessFile in_file = null;
        try {
            in_file = new RandomAccessFile(file, "r");
            long fileSize = file.length();
            long blockSize = (long) (1024 * 512);
            // Example: 1,200,000 bytes gives 1,200,000 / 524,288 + 1 = 3 pieces, and the last one
            // is 151,424 bytes. A size that is an exact multiple of 524,288 ends with an empty
            // piece whose hash is still appended.
            long chunkCount = fileSize / blockSize + 1;
            for (long i = 0; i < chunkCount; ++i) {
                // 从文件流中读取对应的部分
                in_file.seek(i * blockSize);
                byte[] chunkData;
                if (i == chunkCount - 1) // 最后一块
                    chunkData = new byte[(int) (fileSize - i * blockSize)];
                else
                    chunkData = new byte[(int) blockSize];
                in_file.read(chunkData);
                // 计算单个分片的hash
                String chunkHash = Sha1Util.sha1(chunkData);
                // 将单个分片的hash放入链
                hashStr += chunkHash;
            }
            hashStr = Sha1Util.sha1(hashStr.getBytes("UTF-8"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            hashStr = null;
        } catch (IOException e) {
            e.printStackTrace();
            hashStr = null;
        } finally {
            if (in_file != null) {
                try {
                    in_file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        long log2 = System.currentTimeMillis();
        return hashStr;
    }
}

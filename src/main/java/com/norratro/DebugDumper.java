/*
 * Writes debug copies of encoded audio to files in external storage. dumpPcm writes raw PCM, and
 * dumpAac writes AAC packets, each with a 7-byte ADTS header in front. Each method returns 0
 * without writing unless isDebugEnabled() and its own enable flag are both true. Each opens its
 * stream on first use and, if a write fails, sets writeFailed and returns -1.
 */
package com.norratro;

import android.os.Environment;

import com.ralrito.util.Logger2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DebugDumper {
    private static final String TAG = "dump";
    private boolean dumpEnabled = true;
    private boolean writeFailed = false;
    /**
     * Running total of AAC payload sizes counted by dumpAac, without the 7 header bytes; checked
     * against the cap before each packet.
     */
    private int bytesWritten = 0;
    // for aac
    private boolean aacEnabled = true;
    private boolean pcmEnabled = false;
    private String aacPath = Environment.getExternalStorageDirectory() + "/test.aac";
    private FileOutputStream aacStream = null;
    // for pcm
    private String pcmPath = Environment.getExternalStorageDirectory() + "/test.pcm";
    private FileOutputStream pcmStream = null;

    // fills a 7-byte ADTS header; packetSize includes the header itself
    private void writeAdtsHeader(byte[] hdr, int packetSize) {
        hdr[0] = (byte) 0xFF;
        hdr[1] = (byte) 0xF9;
        hdr[2] = (byte) 0x50;
        // The length is split across bytes 3 to 5: bits 11 and up are added to 0x80 in byte 3, the
        // next 8 bits go in byte 4, and the low 3 bits sit in the top of byte 5. For packetSize
        // 207, byte 3 is 0x80, byte 4 is 25 and byte 5 is 0xFF.
        hdr[3] = (byte) (0x80 + (packetSize >> 11));
        hdr[4] = (byte) ((packetSize & 0x7ff) >> 3);
        hdr[5] = (byte) (((packetSize & 7) << 5) + 0x1F);
        hdr[6] = (byte) 0xFC;
    }

    /**
     * On failure it sets writeFailed and returns null, so the caller keeps a null stream and tries
     * to open the file again on its next call.
     */
    private FileOutputStream openFile(String path) {
        FileOutputStream strm = null;
        try {
            strm = new FileOutputStream(path);
            Logger2.debug(TAG, "encoded output will be saved as " + path);
        } catch (IOException ex) {
            writeFailed = true;
        }
        return strm;
    }

    private boolean isDebugEnabled() {
        return false;
    }

    public int dumpPcm(ByteBuffer encoded, int size) {
        if (!isDebugEnabled() || !pcmEnabled) {
            return 0;
        }

        if (pcmStream == null) {
            pcmStream = openFile(pcmPath);
        }

        if (pcmStream != null) {
            byte[] saveData = new byte[size];
            // Reads size bytes from the buffer's current position and advances it; fewer than size
            // remaining throws BufferUnderflowException.
            encoded.get(saveData);

            try {
                pcmStream.write(saveData);
            } catch (IOException ex) {
                writeFailed = true;
                Logger2.warn(TAG, "failed writing debug data to file");
                return -1;
            }
        }
        return 0;
    }

    public int dumpAac(ByteBuffer encoded, int pos, int size) {
        if (!isDebugEnabled() || !aacEnabled) {
            return 0;
        }

        final int MAX_SIZE = 1024 * 1024;
        // The cap is checked before adding, so the last packet may cross it: at 1,048,000 counted
        // bytes a 1,000-byte packet still passes, making 1,049,000, and every later call returns
        // 0.
        if (this.bytesWritten >= MAX_SIZE) {
            return 0;
        }

        this.bytesWritten += size;
        if (aacStream == null) {
            aacStream = openFile(aacPath);
        }

        if (aacStream != null) {
            int packetSize = size + 7;
            byte[] saveData = new byte[packetSize];
            writeAdtsHeader(saveData, packetSize);
            // The payload goes after the header at offset 7; get advances the position, and the
            // next line sets it back to pos.
            encoded.get(saveData, 7, size);
            ((Buffer) encoded).position(pos);

            try {
                aacStream.write(saveData);
            } catch (IOException ex) {
                writeFailed = true;
                Logger2.warn(TAG, "failed writing debug data to file");
                return -1;
            }
        }
        return 0;
    }
}

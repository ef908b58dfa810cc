/*
 * Write-only holder: each setter stores its value as given, with no range or null checks, and the
 * class has no getters. Numeric fields start at zero and strings at null, so anything not recorded
 * stays at those defaults. totalBytes is a long, so byte counts beyond the int range fit.
 */
package com.qihoo.livecloud.tools;

/**
 * 一次上传的打点数据（Stats.notifyUploadData）
 */
public class UploadDataInfo {

    private String uri;
    private String dip;
    private int conTime;
    private int respTime;
    private double avgSpeed;
    private long totalBytes;
    private int errCode;
    private int blockID;
    private int retryCnt;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setDip(String dip) {
        this.dip = dip;
    }

    public void setConTime(int conTime) {
        this.conTime = conTime;
    }

    public void setRespTime(int respTime) {
        this.respTime = respTime;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setBlockID(int blockID) {
        this.blockID = blockID;
    }

    public void setRetryCnt(int retryCnt) {
        this.retryCnt = retryCnt;
    }
}

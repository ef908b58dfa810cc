/*
 * Engine-driven steps of a hardware transcode: prepare, decode step, shutdown.
 */
package com.interf;

/**
 * 硬件转码（HwTrasCtrl）由引擎驱动的三步：准备、逐帧解码、结束
 */
public interface HwTrasListener {

    int prepare(int dec, int enc);

    int decodeStep(int param);

    int shutdown();
}

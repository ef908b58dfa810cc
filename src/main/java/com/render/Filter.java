/*
 * Gives three com.tellevio.Filter methods other names: init calls prepare, generateTextureId calls
 * getTextureId and drawFlipped calls drawMirrored, each with the same arguments and result.
 */
package com.render;

/** com.tellevio.Filter under the names BaseProcEffect and HwTrasCtrl use. */
public class Filter extends com.tellevio.Filter {

    public int init(int texType) {
        return prepare(texType);
    }

    public int generateTextureId() {
        return getTextureId();
    }

    public int drawFlipped(android.graphics.SurfaceTexture st, int texType, int texId, boolean drawFront,
                           float scaleX, float scaleY) {
        return drawMirrored(st, texType, texId, drawFront, scaleX, scaleY);
    }
}

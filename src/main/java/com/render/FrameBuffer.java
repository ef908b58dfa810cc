package com.render;

/** com.tellevio.FrameBuffer under the name BaseProcEffect uses. */
public class FrameBuffer extends com.tellevio.FrameBuffer {
}

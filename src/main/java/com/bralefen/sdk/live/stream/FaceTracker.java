package com.bralefen.sdk.live.stream;

/**
 * The stream classes name the face tracker here; it is com.bralefen.sdk.live.face.FaceTracker.
 */
public class FaceTracker extends com.bralefen.sdk.live.face.FaceTracker {
}

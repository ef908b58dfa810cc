package com.daldavan.chongqinghandline;

import android.media.Image;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;

/**
 * Plain stand-in for the device's mapping of a captured frame's graphics buffer (ImageReader's native
 * nativeCreatePlanes), which Robolectric's image reader leaves out: one RGBA plane of the image's width and
 * height, 4 bytes a pixel. Robolectric keeps no pixels of what was drawn into the surface, so the plane is blank.
 */
@Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
public class ShadowScreenImage extends ShadowImageReader.ShadowSurfaceImage {

    @RealObject
    private Image image;

    @Implementation
    protected Object nativeCreatePlanes(int numPlanes, int readerFormat, long readerUsage) throws Exception {
        int width = getWidth();
        int height = getHeight();
        Class<?> planeType = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
        Object planes = java.lang.reflect.Array.newInstance(planeType, 1);
        java.lang.reflect.Array.set(planes, 0, ReflectionHelpers.callConstructor(planeType,
                ClassParameter.from(image.getClass(), image), ClassParameter.from(int.class, width * 4),
                ClassParameter.from(int.class, 4), ClassParameter.from(ByteBuffer.class, ByteBuffer.allocateDirect(width * height * 4))));
        return planes;
    }
}

/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bralefen.sdk.live.camera;

class FClosure {}

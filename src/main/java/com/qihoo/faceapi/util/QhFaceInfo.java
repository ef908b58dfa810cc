/*
 * Holds one detected face: a bounding rectangle, landmark points stored as flat x, y pairs, and
 * attribute values. getPointsArray turns the first pointsNum pairs into PointF objects.
 */
package com.qihoo.faceapi.util;

import android.graphics.PointF;
import android.graphics.Rect;

public class QhFaceInfo {

    public Rect faceRect = new Rect();

    /**
     * Room for 100 points, so a pointsNum above 100 makes getPointsArray throw
     * ArrayIndexOutOfBoundsException.
     */
    public float[] points = new float[100 * 2];
    public int pointsNum = 0;

    public int  glass;
    public int    gender;
    public int        age;
    public int      smile;
    public int       look;
    public float     score;

    public String    name;

    public PointF[] getPointsArray() {
        PointF[] pf = new PointF[pointsNum];
        for (int i = 0; i < pointsNum; i++) {
            pf[i] = new PointF();
            // i + i equals 2 * i, so point 3 reads points[6] and points[7].
            pf[i].x = points[i + i];
            pf[i].y = points[i + i + 1];
        }
        return pf;
    }
}

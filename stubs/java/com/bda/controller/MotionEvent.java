// Stand-in for the MOGA controller SDK (not served here): the sticks' and triggers' positions.
package com.bda.controller;

public class MotionEvent {
    public static final int AXIS_X = android.view.MotionEvent.AXIS_X;
    public static final int AXIS_Y = android.view.MotionEvent.AXIS_Y;
    public static final int AXIS_Z = android.view.MotionEvent.AXIS_Z;
    public static final int AXIS_RZ = android.view.MotionEvent.AXIS_RZ;
    public static final int AXIS_LTRIGGER = android.view.MotionEvent.AXIS_LTRIGGER;
    public static final int AXIS_RTRIGGER = android.view.MotionEvent.AXIS_RTRIGGER;

    private final float[] mAxes = new float[AXIS_RTRIGGER + 1];

    public MotionEvent(float x, float y, float z, float rz, float ltrigger, float rtrigger) {
        mAxes[AXIS_X] = x;
        mAxes[AXIS_Y] = y;
        mAxes[AXIS_Z] = z;
        mAxes[AXIS_RZ] = rz;
        mAxes[AXIS_LTRIGGER] = ltrigger;
        mAxes[AXIS_RTRIGGER] = rtrigger;
    }

    public float getAxisValue(int axis) {
        return mAxes[axis];
    }
}

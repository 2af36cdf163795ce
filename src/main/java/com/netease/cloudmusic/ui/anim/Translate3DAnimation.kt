package com.netease.cloudmusic.ui.anim

import android.graphics.Camera
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * An animation that rotates an object around the Y axis through its center
 * while translating it.
 */
class Translate3DAnimation : Animation {

    private var mCenterX: Float = 0.toFloat()
    private var mCenterY: Float = 0.toFloat()

    /**
     * Absolute is the default, so values are pixel offsets unless a type is given.
     */
    private var mFromXType = ABSOLUTE
    private var mToXType = ABSOLUTE

    private var mFromYType = ABSOLUTE
    private var mToYType = ABSOLUTE

    private var mFromYValue: Float = 0.toFloat()
    private var mFromDegrees = 0f
    private var mToDegrees = 0f

    private val mCamera: Camera = Camera()

    private var mFromXValue = 0f
    private var mToXValue = 0f
    private var mToYValue = 0f
    private var mFromXDelta: Float =  0.toFloat()
    private var mFromYDelta: Float =  0.toFloat()
    private var mToXDelta: Float =  0.toFloat()
    private var mToYDelta: Float =  0.toFloat()

    /**
     * @param fromDegrees Rotation around the Y axis at the start of the
     *        animation
     * @param toDegrees Rotation around the Y axis at the end of the
     *        animation
     * @param fromXType Specifies how fromXValue should be interpreted. One of
     *        Animation.ABSOLUTE, Animation.RELATIVE_TO_SELF, or
     *        Animation.RELATIVE_TO_PARENT.
     * @param fromXValue Change in X coordinate to apply at the start of the
     *        animation
     * @param toXType Specifies how toXValue should be interpreted. One of
     *        Animation.ABSOLUTE, Animation.RELATIVE_TO_SELF, or
     *        Animation.RELATIVE_TO_PARENT.
     * @param toXValue Change in X coordinate to apply at the end of the
     *        animation
     *
     * @param fromYType Specifies how fromYValue should be interpreted. One of
     *        Animation.ABSOLUTE, Animation.RELATIVE_TO_SELF, or
     *        Animation.RELATIVE_TO_PARENT.
     * @param fromYValue Change in Y coordinate to apply at the start of the
     *        animation
     * @param toYType Specifies how toYValue should be interpreted. One of
     *        Animation.ABSOLUTE, Animation.RELATIVE_TO_SELF, or
     *        Animation.RELATIVE_TO_PARENT.
     * @param toYValue Change in Y coordinate to apply at the end of the
     *        animation
     */
    constructor(fromDegrees: Float = 0f, toDegrees: Float = 0f, fromXType: Int, fromXValue: Float, toXType: Int, toXValue: Float,
                fromYType: Int, fromYValue: Float, toYType: Int, toYValue: Float) : super() {
        this.mFromDegrees = fromDegrees
        this.mToDegrees = toDegrees
        mFromXValue = fromXValue
        mToXValue = toXValue
        mToYValue = toYValue
        mFromYValue=fromYValue
        this.mFromXType = fromXType
        this.mToXType = toXType
        this.mFromYType = fromYType
        this.mToYType = toYType
    }

    /**
     * Shortcut where all four offsets are absolute pixels. The degree defaults come before
     * required parameters, so they can only be skipped with named arguments.
     */
    constructor(fromDegrees: Float = 0f, toDegrees: Float = 0f, fromXDelta: Float, toXDelta: Float, fromYDelta: Float, toYDelta: Float)
            : this(fromDegrees, toDegrees,ABSOLUTE, fromXDelta, ABSOLUTE, toXDelta, ABSOLUTE, fromYDelta, ABSOLUTE, toYDelta)

    /**
     * {@inheritDoc}
     */
    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        mCenterX = width * 0.5f
        mCenterY = height * 0.5f

        // Types are resolved once the sizes are known. For example, RELATIVE_TO_PARENT with value
        // 0.5 and parentWidth 400 gives 200 px; RELATIVE_TO_SELF uses the view's own width or
        // height instead.
        mFromXDelta = resolveSize(mFromXType, mFromXValue, width, parentWidth)
        mToXDelta = resolveSize(mToXType, mToXValue, width, parentWidth)
        mFromYDelta = resolveSize(mFromYType, mFromYValue, height, parentHeight)
        mToYDelta = resolveSize(mToYType, mToYValue, height, parentHeight)
    }

    /**
     * {@inheritDoc}
     */
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // Linear in interpolatedTime. For example, 0 to 90 degrees at time 0.5 gives 45.
        val degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime
        val translateX: Float
        val translateY: Float

        val matrix = t.matrix

        // Save and restore keep each frame's rotation from adding to the previous one.
        mCamera.save()
        mCamera.rotateY(degrees)
        mCamera.getMatrix(matrix)
        mCamera.restore()

        // Shifting to the origin and back makes the Y rotation pivot on the view centre instead of
        // its top-left corner.
        matrix.preTranslate(-mCenterX, -mCenterY)
        matrix.postTranslate(mCenterX, mCenterY)

        // With equal endpoints the offset stays fixed for the whole run.
        translateX = if (mFromXDelta != mToXDelta)
            mFromXDelta + (mToXDelta - mFromXDelta) * interpolatedTime
        else
            mFromXDelta

        translateY = if (mFromYDelta != mToYDelta)
            mFromYDelta + (mToYDelta - mFromYDelta) * interpolatedTime
        else
            mFromYDelta

        // Pre-applied, so points are offset first and the centred rotation acts on the moved view.
        matrix.preTranslate(translateX, translateY)
    }
}

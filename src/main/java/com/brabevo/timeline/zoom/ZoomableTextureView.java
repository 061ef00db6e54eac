/*
 * Pans and zooms the content of a TextureView by keeping one Matrix and handing it to
 * setTransform. onTouchEvent passes each event to a double-tap detector and to a
 * ScaleGestureDetector that calls back onScale, then updates the touch mode and applies finger
 * drags. onScale clamps the scale to 1–4 and recomputes overflowX and overflowY. constrainX and
 * constrainY use those limits to keep the translation between -overflow and 0. viewWidth and
 * viewHeight come from onMeasure and stay 0 until it runs.
 */
package com.brabevo.timeline.zoom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

public class ZoomableTextureView extends TextureView implements ScaleGestureDetector.OnScaleGestureListener {

    private final static float MIN_SCALE = 1f;
    private final static float NORMAL_SCALE = 1f;
    private final static float MAX_SCALE = 4f;
    private final static float DOUBLE_TAP_SCALE = 2f;

    /**
     * A Matrix is 3x3, so getValues fills nine floats, indexed by constants such as
     * Matrix.MTRANS_X.
     */
    private final static int MATRIX_VALUE_COUNT = 9;

    /*
     * Kind of touch interaction in progress
     */
    public enum TouchMode {
        NONE, DRAG, ZOOM;
    }

    /**
     * Position of the last handled event; drag measures its finger delta from here.
     */
    private PointF lastTouch = new PointF();

    private PointF downTouch = new PointF();

    private float overflowX;    /* How far the scaled content extends beyond the view width */

    /**
     * Vertical counterpart of overflowX, for example 1000 for a 1000-pixel-high view at scale 2.
     */
    private float overflowY;

    /* Current zoom scale */
    private float currentScale = NORMAL_SCALE;

    /**
     * DRAG after the first finger goes down, ZOOM for a second finger or a pinch, NONE after any
     * finger lifts or a pinch ends.
     */
    private TouchMode touchMode = TouchMode.NONE;

    /**
     * Accumulates every scale and translation; applied after each touch event and after each
     * posted zoom.
     */
    private Matrix transformMatrix = new Matrix();

    private float viewWidth;

    private float viewHeight;

    /**
     * Scratch buffer that getValues refills before each read of the current translation.
     */
    private float[] matrixValues = new float[MATRIX_VALUE_COUNT];

    private ScaleGestureDetector scaleDetector;

    private GestureDetector gestureDetector;

    private Context context;

    /**
     * Moves the content by the finger delta since the last event, clamped per axis, and ignores
     * moves at the normal scale or in NONE mode.
     */
    private void drag(PointF currentTouch) {

        transformMatrix.getValues(matrixValues);

        float matrixXAxisTranslation = matrixValues[Matrix.MTRANS_X];
        float matrixYAxisTranslation = matrixValues[Matrix.MTRANS_Y];

        if (touchMode == TouchMode.NONE) return;            /* Nothing to do here */
        // These early returns leave lastTouch untouched, so a later drag measures from the point
        // where its own gesture started.
        if (touchMode == TouchMode.DRAG && currentScale == NORMAL_SCALE) return;    /* Nothing to do here */

        float xMove = currentTouch.x - lastTouch.x;
        float yMove = currentTouch.y - lastTouch.y;

        float matrixWidth = Math.round(viewWidth * currentScale);
        float matrixHeight = Math.round(viewHeight * currentScale);

        float currentXAxisTranslation = 0f;
        float currentYAxisTranslation = 0f;

        // An axis whose rounded scaled size is smaller than the view gets no translation; only the
        // other axis is clamped and moved.
        if (matrixWidth < viewWidth) {
            currentYAxisTranslation = constrainY(yMove, matrixYAxisTranslation);
        }
        else if (matrixHeight < viewHeight) {
            currentXAxisTranslation = constrainX(xMove, matrixXAxisTranslation);
        }
        else {
            currentXAxisTranslation = constrainX(xMove, matrixXAxisTranslation);
            currentYAxisTranslation = constrainY(yMove, matrixYAxisTranslation);
        }

        // postTranslate adds to the existing translation, so only the clamped delta is applied
        // here.
        transformMatrix.postTranslate(currentXAxisTranslation, currentYAxisTranslation);

        // Makes the next move relative to this event rather than to the down point.
        lastTouch.set(currentTouch);
    }

    private void startZoom(PointF currentTouch) {
        lastTouch.set(currentTouch);
        downTouch.set(currentTouch);
        touchMode = TouchMode.ZOOM;
        performClick();
    }

    private void startDrag(PointF currentTouch) {
        lastTouch.set(currentTouch);
        downTouch.set(currentTouch);
        touchMode = TouchMode.DRAG;
    }

    private void endTouch() {
        touchMode = TouchMode.NONE;
        performClick();
    }

    /**
     * Returns a horizontal delta that lands the translation in [-overflowX, 0]. With overflowX 500
     * and current translation -100, a move of -450 asks for -550, so it returns -400 to land on
     * -500. A move of +150 asks for +50, so it returns +100 to land on 0.
     */
    private float constrainX(float currentXAxisTranslation, float matrixXAxisTranslation) {
        float translation = currentXAxisTranslation;

        float requestedMoveWidth = currentXAxisTranslation + matrixXAxisTranslation;

        if (requestedMoveWidth > 0) {
            translation = -(matrixXAxisTranslation);
        }
        else if (requestedMoveWidth < -(overflowX)) {
            translation = -(overflowX + matrixXAxisTranslation);
        }

        return translation;
    }

    /**
     * Same rule as constrainX for the vertical axis, bounding the translation to [-overflowY, 0].
     */
    private float constrainY(float currentYAxisTranslation, float matrixYAxisTranslation) {
        float translation = currentYAxisTranslation;

        float requestedMoveHeight = currentYAxisTranslation + matrixYAxisTranslation;

        if (requestedMoveHeight > 0) {
            translation = -(matrixYAxisTranslation);
        }
        else if (requestedMoveHeight < -(overflowY)) {
            translation = -(overflowY + matrixYAxisTranslation);
        }

        return translation;
    }

    /**
     * With a zero move, returns only the correction needed to bring the translation back in range,
     * for example -30 for a translation of 30.
     */
    private void translateX(float matrixXAxisMovement) {
        float xTranslation = constrainX(0f, matrixXAxisMovement);

        transformMatrix.postTranslate(xTranslation, 0f);
    }

    private void translateY(float matrixYAxisMovement) {
        float yTranslation = constrainY(0f, matrixYAxisMovement);

        transformMatrix.postTranslate(0f, yTranslation);
    }

    /**
     * Zooms to the given scale around the given point.
     *
     * @param p     the point we are zooming into
     * @param scale the target scale
     */
    private void zoomTo(final PointF p, final float scale) {

        // Posting runs the zoom later on the UI thread, after the caller has returned.
        post(new Runnable() {
            @Override
            public void run() {
                touchMode = TouchMode.NONE;
                currentScale = scale;

                // setScale replaces the whole matrix, dropping any earlier pan. Scale 2 around
                // (100, 50) gives a translation of (-100, -50), and scale 1 gives the identity
                // matrix.
                transformMatrix.setScale(scale, scale, p.x, p.y);

                lastTouch.set(p);
                downTouch.set(p);

                // Overflow must follow the new scale, or later drags would clamp against the old
                // limits.
                overflowX = (viewWidth * currentScale) - viewWidth;
                overflowY = (viewHeight * currentScale) - viewHeight;

                setTransform(transformMatrix);

                invalidate();
            }
        });
    }

    /**
     * Zooms into the tapped point at the normal scale, otherwise resets the zoom.
     *
     * @param motionEvent the motion event
     * @return always true
     */
    public boolean handleDoubleTap(MotionEvent motionEvent) {
        // Only an exact 1, as set by the clamp in onScale or by zoomTo, counts as unzoomed; any
        // other scale resets.
        if (currentScale == NORMAL_SCALE) {
            final PointF p = new PointF(motionEvent.getX(), motionEvent.getY());
            zoomTo(p, DOUBLE_TAP_SCALE);
        } else {
            resetZoom();
        }

        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These spec sizes feed the overflow limits, the reset pivot and the centre pivot used
        // when a pinch returns to scale 1.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    public ZoomableTextureView(Context context) {
        super(context);
        this.context = context;
        initDetectors();
    }

    /**
     * Uses the context field, so each constructor assigns context before calling this. Of the
     * gesture listener callbacks, only the double tap is overridden.
     */
    private void initDetectors() {
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(final MotionEvent motionEvent) {
                return handleDoubleTap(motionEvent);
            }
        });
    }

    public ZoomableTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDetectors();
    }

    public ZoomableTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initDetectors();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        float mScaleFactor = detector.getScaleFactor();

        // Kept so that the factor can be recomputed when the scale is clamped.
        float origScale = currentScale;

        currentScale *= mScaleFactor;

        transformMatrix.getValues(matrixValues);

        float matrixXAxisTranslation = matrixValues[Matrix.MTRANS_X];
        float matrixYAxisTranslation = matrixValues[Matrix.MTRANS_Y];


        if (currentScale > MAX_SCALE) {
            currentScale = MAX_SCALE;
            // At scale 3.5, a factor of 1.5 would give 5.25, so the scale becomes 4 and the factor
            // becomes 4 / 3.5 ≈ 1.143, which makes postScale land exactly on the limit.
            mScaleFactor = MAX_SCALE / origScale;
        } else if (currentScale < MIN_SCALE) {
            currentScale = MIN_SCALE;
            mScaleFactor = MIN_SCALE / origScale;
        }

        overflowX = (viewWidth * currentScale) - viewWidth;
        overflowY = (viewHeight * currentScale) - viewHeight;

        // At scale 1, the content is scaled about the view centre instead of the pinch focus.
        if (currentScale == NORMAL_SCALE) {
            transformMatrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
        }
        else {
            transformMatrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
        }

        // postScale with a factor below 1 also scales the translation and can leave it outside the
        // new, smaller overflow range, so it is clamped back.
        if (mScaleFactor < NORMAL_SCALE) {
            transformMatrix.getValues(matrixValues);
            translateX(matrixValues[Matrix.MTRANS_X]);
            translateY(matrixValues[Matrix.MTRANS_Y]);
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        touchMode = TouchMode.ZOOM;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // With a finger still down afterwards, moves are ignored until a new ACTION_DOWN starts a
        // drag.
        touchMode = TouchMode.NONE;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        // Both detectors see every event before the switch, so a double tap or a pinch may already
        // have changed the matrix or the touch mode.
        gestureDetector.onTouchEvent(motionEvent);
        scaleDetector.onTouchEvent(motionEvent);

        PointF currentTouch = new PointF(motionEvent.getX(), motionEvent.getY());

        switch (motionEvent.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                startDrag(currentTouch);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                startZoom(currentTouch);
                break;

            // Lifting any finger ends the interaction, and performClick then runs on every lift,
            // including after drags and pinches.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                endTouch();
                break;

            case MotionEvent.ACTION_MOVE:
                drag(currentTouch);
                break;

            default:
                break;
        }

        // The transform is reapplied after every event, even when nothing changed.
        setTransform(transformMatrix);

        invalidate();

        // Stops parent containers from taking over the gesture for their own scrolling while this
        // view is touched.
        getParent().requestDisallowInterceptTouchEvent(true);

        return true;
    }

    /**
     * Reset the zoom to 1.0, and translate such that the content is centered in our View
     */
    public void resetZoom() {

        // Sets scale 1 about the view centre, which makes the posted matrix the identity.
        zoomTo(new PointF((float) viewWidth / 2, (float) viewHeight / 2), 1f);

        transformMatrix.getValues(matrixValues);

        float matrixXAxisTranslation = matrixValues[Matrix.MTRANS_X];
        float matrixYAxisTranslation = matrixValues[Matrix.MTRANS_Y];

        translateX(matrixXAxisTranslation);
        translateY(matrixYAxisTranslation);
    }
}

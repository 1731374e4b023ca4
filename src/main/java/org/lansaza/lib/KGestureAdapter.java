package org.lansaza.lib;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.render.TouchListener;

/**
 * A class containing touch and offset gesture implementation and functions
 */
public class KGestureAdapter
    implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, Animator.AnimatorListener  {

    private static final String logTag = AppLog.getTag(KGestureAdapter.class);

    private final KContext context;
    private final GestureDetector gestureDetector;
    private final TouchListener touchListener;
    private final GestureCallback callback;

    private boolean scrolling = false;
    private int scrollStartX = 0;
    private int scrollStartY = 0;
    private boolean scrollVertical = false;

    /**
     * Interface to get gesture callbacks
     */
    public interface GestureCallback {
        /**
         * Called when an action has produced a result
         *
         * @param result the resulting update flags
         */
        void onResult(UpdateFlags result);

        /**
         * Called when an scroll operations is finished
         */
        void onScrollEnd();

        /**
         * Called when an animation is finished
         */
        void onAnimationFinished();
    }

    /**
     * Initializes the Gesture adapter
     *
     * @param context       the KContext
     * @param callback      the callback implementation
     * @param touchListener the touch listener
     */
    public KGestureAdapter(@NonNull KContext context,
        @Nullable GestureCallback callback,
        @Nullable TouchListener touchListener) {
        // GestureDetector also registers this object as its double-tap listener because it
        // implements OnDoubleTapListener, so onDoubleTap and onSingleTapConfirmed are called.
        this.gestureDetector = new GestureDetector(context.getAndroidContext(), this);
        this.callback = callback;
        this.context = context;
        this.touchListener = touchListener;
    }

    /**
     * @return the current KContext state
     */
    private KContext.KContextState getCurrentState() {
        return context.getState();
    }

    /**
     * Dispatch the update flags to the callback
     *
     * @param result the update flags
     */
    private void dispatchResult(UpdateFlags result) {
        if (this.callback != null) {
            this.callback.onResult(result);
        }
    }

    /**
     * Animates the offset to a certain value
     *
     * @param xOffset  the offset to reach on the x axis
     * @param yOffset  the offset to reach on the y axis
     * @param duration the duration of the animation
     */
    public void animateOffset(int xOffset, int yOffset, int duration) {
        // The targets are in offset units, step index times step. For example, xOffset 2 with a
        // step of 0.25 animates to 0.5. The property names resolve to setXOffset and setYOffset by
        // reflection, which is why those setters are kept.
        PropertyValuesHolder x, y;
        x = PropertyValuesHolder.ofFloat("XOffset", getCurrentState().getXOffset(),
            xOffset * getCurrentState().getXStep());
        y = PropertyValuesHolder.ofFloat("YOffset", getCurrentState().getYOffset(),
            yOffset * getCurrentState().getYStep());
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, x, y);
        // onAnimationEnd then reports onAnimationFinished. A cancel also ends in onAnimationEnd,
        // so a cancelled animation still reports finished.
        animator.addListener(this);
        animator.setDuration(duration).start();
    }

    /**
     * Handles touches
     *
     * @param event the motion event
     * @return the update flags
     */
    public UpdateFlags handleTouch(MotionEvent event) {
        // onDown always returns true, so a down event is reported as handled. A scroll's final up
        // or cancel reaches the branch below only when the detector does not claim it.
        if (gestureDetector.onTouchEvent(event)) {
            return UpdateFlags.OFFSET_FLAGS;
        } else if (scrolling && (event.getAction() == MotionEvent.ACTION_UP
            || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            // Scroll ended, compute offsets travelled during scrolling
            int xOffset = (int) (event.getX() - scrollStartX);
            int yOffset = (int) (event.getY() - scrollStartY);

            UpdateFlags uh = new UpdateFlags();
            boolean changed = false;
            // Each compound |= runs its call, so onTouch for the up event fires even when onMove
            // already reported a change. The move is issued before the up.
            if (touchListener != null) {
                // Issue touch items move
                changed |= touchListener.onMove(
                        scrollStartX, scrollStartY, xOffset, yOffset, uh);
                // Issue touch up event
                changed |= touchListener.onTouch(event.getX(), event.getY(), TouchType.TOUCH_UP, uh);
            }
            if (changed) {
                dispatchResult(uh);
            }
            // onScrollEnd fires whether or not any item changed. The flag is cleared after the
            // callbacks, and the possibly empty flags are returned.
            if (this.callback != null) {
                this.callback.onScrollEnd();
            }
            // Reset values
            scrolling = false;
            return uh;
        }
        return UpdateFlags.NONE_FLAGS;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Only the callback is notified here. onAnimationFinished comes from onAnimationEnd, which
        // follows a cancel.
        dispatchResult(UpdateFlags.NONE_FLAGS);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.callback != null) {
            this.callback.onAnimationFinished();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        boolean showPopup;
        UpdateFlags uh = new UpdateFlags();
        showPopup = touchListener != null
            && touchListener.onTouch(e.getX(), e.getY(), TouchType.DOUBLE_TAP, uh);
        if (showPopup) {
            dispatchResult(uh);
            return true;
        }

        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        UpdateFlags uh = new UpdateFlags();
        if (touchListener != null && touchListener.onTouch(event.getX(), event.getY(), TouchType.TOUCH_DOWN, uh)) {
            dispatchResult(uh);
        }
        // This always returns true, so the detector treats every gesture as started, whether or
        // not the listener used the down event.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        UpdateFlags uh = new UpdateFlags();
        if (touchListener != null && touchListener.onTouch(event.getX(), event.getY(), TouchType.LONG_PRESS, uh)) {
            dispatchResult(uh);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        KContext.KContextState state = getCurrentState();
        // The origin and axis are captured once per gesture. If either event is null, the previous
        // scrollVertical value is kept.
        if (!scrolling && e1 != null && e2 != null ) {
            // When a scroll starts set the scroll flag and store the origin
            scrolling = true;
            // The axis is locked for the whole gesture from the first deltas. For example,
            // distanceX 3 and distanceY 8 lock the gesture to vertical.
            scrollVertical = Math.abs(distanceY) > Math.abs(distanceX);
            scrollStartX = (int) e1.getX();
            scrollStartY = (int) e1.getY();
        }
        // Modify the offset, the scroll is handled only one direction at time (either x or y)
        if (scrollVertical) {
            // The delta is normalised by the full virtual size. For example, width 1080 with 5
            // screens and distanceX 54 gives 54 / 5400 = 0.01. The detector's distance is previous
            // minus current position.
            setYOffset(state.getYOffset() + (distanceY / (state.getHeight() * state.getYScreens())));
        } else {
            setXOffset(state.getXOffset() + (distanceX / (state.getWidth() * state.getXScreens())));
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        UpdateFlags uh = new UpdateFlags();
        if (touchListener != null
            && touchListener.onTouch(e.getX(), e.getY(), TouchType.SINGLE_TAP, uh)) {
            dispatchResult(uh);
            return true;
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Modifies the current X offset
     *
     * @param offset new offset value
     */
    @Keep
    public void setXOffset(float offset) {
        // A true result from the state selects SCREEN_OFFSET_FLAGS; otherwise plain OFFSET_FLAGS
        // are dispatched. This setter runs on every animation frame.
        if (getCurrentState().setXOffset(offset)) {
            dispatchResult(UpdateFlags.SCREEN_OFFSET_FLAGS);
        } else {
            dispatchResult(UpdateFlags.OFFSET_FLAGS);
        }
    }

    /**
     * Modifies the current Y offset
     *
     * @param offset new offset value
     */
    @Keep
    public void setYOffset(float offset) {
        if (getCurrentState().setYOffset(offset)) {
            dispatchResult(UpdateFlags.SCREEN_OFFSET_FLAGS);
        } else {
            dispatchResult(UpdateFlags.OFFSET_FLAGS);
        }
    }
}

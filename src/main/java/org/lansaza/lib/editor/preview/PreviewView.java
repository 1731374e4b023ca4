/*
 * Shows a scaled, optionally circle-clipped live preview of the editor's root layer view, hosting
 * that view as its only child and drawing a background, a selection outline and a border around
 * it. Redraws drive content updates: requestUpdate and the gesture and global-change callbacks
 * only add flags to renderState and post a redraw, while invalidate merges in per-second time
 * flags, pushes pending flags to the root layer and schedules the next redraw itself. renderState
 * also serves as the lock for swapping or dropping the hosted root layer. dispatchDraw recomputes
 * the selection bounds and the scale on every frame, and lockPreview freezes the bounds that auto
 * zoom frames.
 */
package org.lansaza.lib.editor.preview;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.Arrays;

import net.margaritov.preference.colorpicker.AlphaPatternDrawable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.lansaza.config.BuildEnv;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KGestureAdapter;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
import org.lansaza.lib.RefreshType;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.utils.DiagnosticsReporter;
import org.lansaza.lib.UpdateNotifier;
import org.lansaza.lib.editor.EditorKContext;
import org.lansaza.lib.options.PreviewBg;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RootLayerModule;
import org.lansaza.lib.render.TouchAdapter;
import org.lansaza.lib.render.TouchEvent;
import org.lansaza.lib.render.TouchListener;
import org.lansaza.lib.render.view.RootLayerView;
import org.lansaza.lib.utils.ThemeUtils;
import org.lansaza.lib.utils.UnitHelper;

/**
 * Acts as the root layer's global change listener, as the touch adapter for its TouchListener and
 * as the gesture callback for its KGestureAdapter, so all three feed update flags back into
 * requestUpdate.
 */
public class PreviewView extends FrameLayout implements GlobalsContext.GlobalChangeListener, TouchAdapter, KGestureAdapter.GestureCallback {

    private static final String TAG = AppLog.getTag(PreviewView.class);

    /**
     * Delay before the next redraw while the root has a time queue or flags are still pending,
     * giving roughly 15 redraws per second.
     */
    private static final int FRAME_INTERVAL_MS = 66;
    /**
     * Used both as the minimum gap since lastUpdateTime before pending flags are pushed to the
     * root and as the duration of scroll animations.
     */
    private static final int UPDATE_INTERVAL_MS = 200;

    /**
     * Compared by whole seconds with the current time to decide when time-based flags are added;
     * it only advances when such an update needed ticks.
     */
    private DateTime lastUpdateTime;

    /**
     * Flags waiting to be applied to the root layer; every read, merge and clear happens while
     * holding this object's lock.
     */
    private final UpdateFlags renderState;

    /**
     * Modules whose views get the outline and, when hideUnselected is on, stay visible.
     */
    private RenderModule[] selection;
    /**
     * Union of the selected views' rectangles in this view's coordinates, grown by half the
     * outline stroke; empty means nothing is outlined.
     */
    private Rect selectionBounds;
    /**
     * Copy of selectionBounds used by auto zoom; it stops following the selection while
     * lockPreview is set.
     */
    private Rect lockedBounds;
    private Rect tempRect;
    private RectF tempRectF;
    private Paint outlinePaint;
    private Paint borderPaint;
    private boolean autoZoom;
    private boolean circleMask;
    private boolean lockPreview;
    private boolean hideUnselected;
    private boolean disableAnimations;
    private final Path circlePath;

    private Drawable bgDrawable;
    private Paint bgPaint;
    private Rect bgSrcRect;
    private Rect bgDestRect;
    private RootLayerModule rootLayer;
    private PreviewBg previewBg;
    private KGestureAdapter gestureAdapter;
    private PreviewViewCallbacks callbacks;
    /**
     * Chooses between the fast frame rate and the once-per-second schedule in invalidate.
     */
    private boolean timeQueueActive;
    /**
     * While true, getRootLayerModule returns null, so no root view is hosted or updated.
     */
    private boolean detached;
    /**
     * Theme colour filled across the whole canvas at the start of every draw.
     */
    private final int bgColor;


    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        lastUpdateTime = new DateTime();
        renderState = new UpdateFlags();
        selection = new RenderModule[0];
        selectionBounds = new Rect();
        lockedBounds = new Rect();
        tempRect = new Rect();
        tempRectF = new RectF();
        outlinePaint = new Paint();
        borderPaint = new Paint();
        autoZoom = false;
        circleMask = BuildEnv.defaultCircleMask();
        hideUnselected = false;
        lockPreview = false;
        disableAnimations = false;
        timeQueueActive = false;
        detached = false;
        circlePath = new Path();
        bgPaint = new Paint();
        bgSrcRect = new Rect();
        bgDestRect = new Rect();
        bgColor = ThemeUtils.getColor(context, R.attr.kustomPreviewBackground);

        // ViewGroups skip their own drawing by default; clearing that flag keeps this view's
        // drawing active.
        setWillNotDraw(false);

        // Touches are routed back to this view as TouchAdapter, and the gesture adapter wraps that
        // listener with this view as its GestureCallback.
        TouchListener touchListener = new TouchListener(getKContext())
                .setTouchAdapter(this);
        gestureAdapter = new KGestureAdapter(getKContext(), this, touchListener);

        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(UnitHelper.convertDpToPixel(2, context));
        outlinePaint.setColor(ThemeUtils.getColor(context, R.attr.colorAccent));
        // An alpha of 0xA0 is 160 of 255, so the outline is drawn at about 63% opacity.
        outlinePaint.setAlpha(0xA0);
        borderPaint.setColor(ThemeUtils.getColor(context, R.attr.colorPrimary));
    }

    /**
     * A null module clears the selection by passing an empty array.
     */
    public void setSelection(RenderModule renderModule) {
        if (renderModule == null) {
            setSelection(new RenderModule[0]);
        } else {
            setSelection(new RenderModule[]{renderModule});
        }
    }

    /**
     * The array is stored as given; the unforced visibility update only acts when hideUnselected
     * is on and the preview is not locked.
     */
    public void setSelection(RenderModule[] renderModules) {
        this.selection = renderModules;
        updateSelectionVisibility(false);
        invalidate();
    }


    private int getPreviewHeight() {
        return getRenderInfo().getHeight();
    }

    private int getPreviewWidth() {
        return getRenderInfo().getWidth();
    }

    /**
     * Rehosts the root view whenever the context reports a different root module: the old module
     * loses this listener, the new module gains it, and its view is moved here as the only child.
     * With no current module, the previously hosted one is kept and returned.
     */
    private RootLayerModule getRootLayerModule() {
        if (detached) {
            return null;
        }
        RootLayerModule currentRoot = (RootLayerModule) getKContext().getModule(null);
        if (currentRoot != null && (rootLayer == null || rootLayer != currentRoot)) {
            synchronized (this.renderState) {
                if (rootLayer != null) {
                    rootLayer.removeGlobalChangeListener(this);
                }
                rootLayer = currentRoot;
                rootLayer.addGlobalChangeListener(this);
                RootLayerView view = rootLayer.getRootView();
                // A view can have only one parent, so it must leave any earlier container before
                // addView.
                if (view.getParent() != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }
                removeAllViews();
                addView(view);
            }
        }
        return rootLayer;
    }

    /**
     * For each selected view, takes its drawing rect, applies the view's own matrix, offsets it
     * into root coordinates, applies the root's child mapping and unions the result. Example: with
     * a 4 px stroke and 8 px padding, a rect (10,10,50,50) grows to (8,8,52,52) and then shifts to
     * (16,16,60,60).
     */
    private void updateSelectionBounds() {
        selectionBounds.setEmpty();
        if (getRootLayerModule() != null) {
            RootLayerView rootView = getRootLayerModule().getRootView();
            for (RenderModule renderModule : selection) {
                View view =  renderModule.getView();
                // Skips the root itself and any view that is no longer found in the root's tree.
                if (view.getId() != rootView.getId() && rootView.findViewById(view.getId()) != null) {
                    view.getDrawingRect(tempRect);
                    if (view.getMatrix() != null) {
                        tempRectF.set(tempRect);
                        view.getMatrix().mapRect(tempRectF);
                        tempRectF.roundOut(tempRect);
                    }
                    rootView.offsetDescendantRectToMyCoords(view, tempRect);
                    tempRectF.set(tempRect);
                    rootView.mapChildRect(view, tempRectF);
                    tempRectF.roundOut(tempRect);
                    if (selectionBounds.isEmpty()) {
                        selectionBounds.set(tempRect);
                    } else {
                        selectionBounds.union(tempRect);
                    }
                }
            }
        }

        if (!selectionBounds.isEmpty()) {
            // Growing by half the stroke keeps the outline's stroke outside the selected content.
            selectionBounds.left = (int) (selectionBounds.left - outlinePaint.getStrokeWidth() / 2f);
            selectionBounds.top = (int) (selectionBounds.top - outlinePaint.getStrokeWidth() / 2f);
            selectionBounds.right = (int) (selectionBounds.right + outlinePaint.getStrokeWidth() / 2f);
            selectionBounds.bottom = (int) (selectionBounds.bottom + outlinePaint.getStrokeWidth() / 2f);
            // The root view sits inside this view's padding, so the bounds are shifted by it.
            selectionBounds.offset(getPaddingLeft(), getPaddingTop());
        }

        // While locked, lockedBounds keeps its old value, so auto zoom does not follow later
        // selections.
        if (!lockPreview) {
            lockedBounds.set(selectionBounds);
        }
    }

    /**
     * Unless forced, nothing happens when locked or when hideUnselected is off; without a root
     * there is nothing to change. A null id list makes applyVisibility show everything, which is
     * how turning hideUnselected off restores all views.
     */
    private void updateSelectionVisibility(boolean force) {
        if ((!force && (lockPreview || !hideUnselected)) || rootLayer == null) {
            return;
        }
        int[] viewIds = null;
        if (hideUnselected && selection != null && selection.length > 0) {
            viewIds = new int[selection.length];
            for (int i = 0; i < selection.length; i++) {
                viewIds[i] = selection[i].getView().getId();
            }
            // Sorting lets applyVisibility use a binary search for each view.
            Arrays.sort(viewIds);
        }
        applyVisibility(viewIds, rootLayer.getRootView());
    }

    /**
     * Only leaf views change visibility; groups just pass the check down. A listed group, or an
     * empty list, makes every leaf below it visible. Example: ids {5} with group 3 holding leaves
     * 5 and 6 gives 5 visible and 6 invisible, and INVISIBLE still keeps their layout space.
     */
    private void applyVisibility(int[] viewIds, View v) {
        if (viewIds == null || viewIds.length == 0 || Arrays.binarySearch(viewIds, v.getId()) >= 0) {
            if (ViewGroup.class.isAssignableFrom(v.getClass())) {
                for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++) {
                    applyVisibility(null, ((ViewGroup)v).getChildAt(i));
                }
            } else {
                v.setVisibility(View.VISIBLE);
            }
        } else {
            if (ViewGroup.class.isAssignableFrom(v.getClass())) {
                for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++) {
                    applyVisibility(viewIds, ((ViewGroup)v).getChildAt(i));
                }
            } else {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Without auto zoom, fits the whole preview into the parent; with auto zoom, fits the locked
     * bounds, capped at 2x, and translates so those bounds sit in the middle. Example: parent
     * width 1080, no padding, portrait at density 1 reserves 84 px, so a 1080 px preview gets
     * scale 1080/1164, about 0.93, unless the height ratio is smaller.
     */
    private void updateScale() {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Before the view has a parent, there is no space to fit into.
        if (getParent() == null) {
            return;
        }
        View parent = (View) getParent();
        // Each padding is counted four times when working out the available space.
        float availableWidth = parent.getWidth() - (getPaddingLeft()*4) - (getPaddingRight()*4);
        float availableHeight = parent.getHeight() - (getPaddingTop()*4) - (getPaddingBottom()*4);
        float handleReservedWidth = landscape ? 0.f : UnitHelper.convertDpToPixel(84, getContext());
        float handleReservedHeight = landscape ? UnitHelper.convertDpToPixel(84.f, getContext()) : 0.f;
        float scale;
        float offX = 0f;
        float offY = 0f;

        if (autoZoom && !lockedBounds.isEmpty()) {
            scale = Math.min(2f, availableWidth / (lockedBounds.width() + handleReservedWidth));
            scale = Math.min(scale, availableHeight / (lockedBounds.height() + handleReservedHeight));
            // Example: preview width 1000 with bounds left 100 and width 200 gives offX = 400 -
            // 100 = 300; at scale 2 the translation becomes 600.
            offX = ((getPreviewWidth() - lockedBounds.width()) / 2f) - lockedBounds.left;
            offY = ((getPreviewHeight() - lockedBounds.height()) / 2f) - lockedBounds.top;
        } else {
            scale = availableWidth / (getPreviewWidth() + handleReservedWidth);
            scale = Math.min(scale, availableHeight / (getPreviewHeight() + handleReservedHeight));
        }

        setScaleX(scale);
        setScaleY(scale);
        setTranslationY(offY * scale);
        setTranslationX(offX * scale);
    }


    /**
     * The destination rect starts at the padding divided by the current scale and has the
     * preview's size. ALPHA draws the pattern drawable, WP crops the wallpaper bitmap at the
     * state's pixel offset to the preview size, and any other case, including a missing drawable,
     * fills with bgPaint.
     */
    private void drawBackground(Canvas canvas) {
        bgDestRect.set(
                (int) (getPaddingLeft() / getScaleX()),
                (int) (getPaddingTop() / getScaleY()),
                (int) (getPaddingLeft() / getScaleX()) + getPreviewWidth(),
                (int) (getPaddingTop() / getScaleY()) + getPreviewHeight()
        );
        if (previewBg == PreviewBg.ALPHA && bgDrawable != null) {
            bgDrawable.setBounds(bgDestRect);
            bgDrawable.draw(canvas);
        } else if (previewBg == PreviewBg.WP && (bgDrawable instanceof BitmapDrawable)) {
            Bitmap bmp = ((BitmapDrawable)bgDrawable).getBitmap();
            KContext.KContextState renderInfo = getRenderInfo();
            bgSrcRect.set(
                    renderInfo.getPixelOffsetX(),
                    renderInfo.getPixelOffsetY(),
                    renderInfo.getPixelOffsetX() + renderInfo.getWidth(),
                    renderInfo.getPixelOffsetY() + renderInfo.getHeight()
            );
            canvas.drawBitmap(bmp, bgSrcRect, bgDestRect, null);
        } else {
            canvas.drawRect(bgDestRect, bgPaint);
        }
    }

    /**
     * A global variable got changed
     *
     * @param context context where the value was got changed
     * @param name    name of the variable
     */
    @Override
    public void onGlobalChanged(GlobalsContext context, String name) {
        // Any change to a global variable requests the global flags.
        requestUpdate(UpdateFlags.GLOBAL_FLAGS);
    }

    @Override
    public void resetScroll() {
        // Animates back over 200 ms to the state's screen offset, rounded to whole pixels.
        gestureAdapter.animateOffset(
                Math.round(getRenderInfo().getScreenOffsetX()),
                Math.round(getRenderInfo().getScreenOffsetY()),
                UPDATE_INTERVAL_MS);
    }

    /**
     * Request an update with the given renderer state
     *  @param state Render state to update
     */
    @Override
    public void requestUpdate(UpdateFlags state) {
        // Merging under the lock keeps it from racing with invalidate, which applies and clears
        // the same flags.
        synchronized (this.renderState) {
            this.renderState.add(state);
        }
        // Refreshed here so the next invalidate picks the right redraw interval.
        timeQueueActive = rootLayer != null && rootLayer.hasTimeQueue();
        // postInvalidateDelayed works from any thread, so the redraw is posted after 20 ms instead
        // of calling invalidate directly.
        postInvalidateDelayed(20);

        // Callbacks are told only when the requested flags include this bit.
        if (callbacks != null && state.hasFlags(262144L)) {
            callbacks.onPreviewUpdated();
        }
    }

    /**
     * On touch
     *
     * @param event Touch Event
     * @return true if the event was consumed (false will be returned up-chain)
     */
    @Override
    public boolean onTouch(TouchEvent event) {
        // Plain touches are never consumed and go on up the chain.
        return false;
    }

    /**
     * On double tap
     *
     * @param event Touch Event
     * @return true if the event was consumed (false will be returned up-chain)
     */
    @Override
    public boolean onDoubleTap(TouchEvent event) {
        // Double taps go to the callbacks and count as unconsumed when none are set.
        return callbacks != null && callbacks.onDoubleTap(event);
    }

    @Override
    public void onGestureUpdate() {
        // Gesture movement only changes the offset, so only the offset flags are requested.
        requestUpdate(UpdateFlags.OFFSET_FLAGS);
    }

    @Override
    public void onResult(UpdateFlags result) {
        requestUpdate(result);
    }

    /**
     * A scroll snaps back to the screen it ended on.
     */
    @Override
    public void onScrollEnd() {
        resetScroll();
    }

    @Override
    public void onAnimationFinished() {
        // A finished animation triggers one more offset update so that the final position gets
        // drawn.
        onGestureUpdate();
    }

    /**
     * Order matters: clip, fill, recompute bounds and scale from the current layout, draw the
     * optional background, then the children, then the outline on top of them, then the border
     * last.
     */
    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {

        if (circleMask) {
            float radius = (float) Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;
            circlePath.reset();
            circlePath.addCircle((float) getMeasuredWidth() / 2, (float) getMeasuredHeight() / 2, radius, Path.Direction.CW);
            canvas.save();
            // The clip covers every later step of this draw, including the outline and the border.
            canvas.clipPath(circlePath);
        }

        canvas.drawColor(bgColor);

        updateSelectionBounds();
        updateScale();

        // The wallpaper, pattern or colour background is drawn only when the root's preset style
        // has a transparent background.
        if (rootLayer != null && rootLayer.getPresetStyle().hasTransparentBg()) {
            drawBackground(canvas);
        }

        super.dispatchDraw(canvas);

        if (!selectionBounds.isEmpty()) {
            canvas.drawRect(selectionBounds, outlinePaint);
        }

        // The border is as wide as the left padding and is inset by half its width, so it fills
        // the padding band. Example: padding 8 gives an 8 px stroke centred at 4, covering 0 to 8.
        float borderSize = getPaddingLeft();
        borderPaint.setStrokeWidth(borderSize);
        borderPaint.setStyle(Paint.Style.STROKE);
        if (circleMask) {
            float radius = (float) Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;
            // Subtracting half the stroke keeps the ring inside the circular clip.
            canvas.drawCircle((float) getMeasuredWidth() / 2, (float) getMeasuredHeight() / 2, radius - (borderSize/2), borderPaint);
        } else {
            canvas.drawRect(borderSize/2, borderSize/2, getMeasuredWidth() - borderSize/2, getMeasuredHeight() - borderSize/2, borderPaint);
        }
    }

    protected EditorKContext getKContext() {
        return EditorKContext.getInstance(getContext());
    }

    protected KContext.KContextState getRenderInfo() {
        return getKContext().getState();
    }

    public void scrollPreviewTo(int x, int y) {
        gestureAdapter.animateOffset(x, y, UPDATE_INTERVAL_MS);
    }

    /**
     * This is the update loop. On a new second, time flags are added; pending flags are pushed to
     * the root only once more than UPDATE_INTERVAL_MS has passed since lastUpdateTime. The root's
     * view is invalidated on every call, and while shown with animations on, the method schedules
     * its own next run.
     */
    @Override
    public void invalidate() {
        long now = System.currentTimeMillis();
        long lastUpdateMs = lastUpdateTime.getMillis();
        RootLayerModule root = getRootLayerModule();
        DateTime datetime = null;
        synchronized (renderState) {
            if (root != null) {
                // On a new second, add the time based changes to the pending flags
                if ((now / DateTimeConstants.MILLIS_PER_SECOND) != (lastUpdateMs / DateTimeConstants.MILLIS_PER_SECOND)) {
                    datetime = getKContext().getTime();
                    renderState.updateForTime(getContext(), root.getUpdateFlags(), datetime, lastUpdateTime);
                }
                if (!renderState.isEmpty() && (now - lastUpdateMs > UPDATE_INTERVAL_MS)) {
                    root.update(renderState);
                    timeQueueActive = root.hasTimeQueue();
                    if (datetime != null && renderState.needsTicks()) {
                        // Because lastUpdateTime only advances here, the second-boundary check
                        // keeps firing on later calls until an update needs ticks.
                        lastUpdateTime = datetime;
                    }
                    if (BuildEnv.isDebug() && !renderState.equals(UpdateFlags.NONE_FLAGS) && !renderState.equals(UpdateFlags.TICK_SECOND_FLAGS)) {
                        System.currentTimeMillis();
                    }
                    // Clearing after the update keeps those flags from being applied twice.
                    renderState.clear();
                    UpdateNotifier.getInstance().notifyUpdate(getContext());
                }
                root.getView().invalidate();
            }
        }

        super.invalidate();
        if (isShown() && !disableAnimations) {
            if (timeQueueActive || !renderState.isEmpty()) {
                postInvalidateDelayed(FRAME_INTERVAL_MS);
            } else {
                // Waits for the next whole second. Example: 300 ms into the current second gives a
                // delay of 700 ms.
                postInvalidateDelayed(1L * DateTimeConstants.MILLIS_PER_SECOND - System.currentTimeMillis() % DateTimeConstants.MILLIS_PER_SECOND);
            }
        }
    }

    /**
     * requestLayout makes onMeasure pick up a changed preview size before the redraw.
     */
    public void requestRefresh() {
        requestLayout();
        invalidate();
    }

    /**
     * Redraws the preview with the content the refresh is for updated (a live preview's sensors or
     * visualizer); the size stays. May be called off the UI thread.
     */
    public void requestRefresh(RefreshType type) {
        requestUpdate(type.getFlags());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the self-rescheduling redraw loop again and re-registers the listener that
        // detaching removed.
        invalidate();
        if (rootLayer != null) {
            rootLayer.addGlobalChangeListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rootLayer != null) {
            rootLayer.removeGlobalChangeListener(this);
        }
    }

    /**
     * Ignores the parent's specs and measures exactly the preview size plus padding. Example: a
     * 1080x1920 preview with 8 px padding on every side measures 1096x1936.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        int heightSize;

        widthSize = getPreviewWidth() + getPaddingLeft() + getPaddingRight();
        heightSize = getPreviewHeight() + getPaddingTop() + getPaddingBottom();

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);

        getPreviewWidth();
        getPreviewHeight();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Touches are not consumed while disabled, and otherwise are consumed when the gesture
     * adapter handled them (its flags are not empty).
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        UpdateFlags te = gestureAdapter.handleTouch(event);
        return !te.isEmpty();
    }

    /**
     * Logs only on an actual change, but always redraws so the scale is recomputed.
     */
    public void setAutoZoom(boolean autoZoom) {
        if (this.autoZoom != autoZoom) {
            AppLog.infoFormatted(TAG, "Setting auto zoom to: %s", autoZoom ? "enabled" : "disabled");
            this.autoZoom = autoZoom;
        }
        invalidate();
    }

    public void setCircleMask(boolean circleMask) {
        if (this.circleMask != circleMask) {
            AppLog.infoFormatted(TAG, "Setting circle mask to: %s", circleMask ? "enabled" : "disabled");
            this.circleMask = circleMask;
        }
        invalidate();
    }

    /**
     * Uses the same lock as getRootLayerModule so that rehosting and detaching cannot interleave.
     * Clearing the flag does not rehost anything right away; the next getRootLayerModule call
     * does, because rootLayer is then null.
     */
    public void setDetached(boolean detached) {
        synchronized (renderState) {
            this.detached = detached;
            if (detached && rootLayer != null) {
                RootLayerView view = rootLayer.getRootView();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (rootLayer != null) {
                    rootLayer.removeGlobalChangeListener(this);
                }
                rootLayer = null;
            }
        }
    }

    public void setDisableAnimations(boolean disableAnimations) {
        if (this.disableAnimations != disableAnimations) {
            AppLog.infoFormatted(TAG, "Animations: %s", disableAnimations ? "enabled" : "disabled");
            this.disableAnimations = disableAnimations;
        }
        invalidate();
    }

    /**
     * Forced, so turning the option off shows every view again even while the preview is locked;
     * it does not redraw.
     */
    public void setHideUnselected(boolean hideUnselected) {
        if (this.hideUnselected != hideUnselected) {
            AppLog.infoFormatted(TAG, "Hide unselected: %s", hideUnselected ? "on" : "off");
            this.hideUnselected = hideUnselected;
        }
        updateSelectionVisibility(true);
    }

    /**
     * Redraws so that updateSelectionBounds can resume or stop tracking the selection.
     */
    public void setLockPreview(boolean lockPreview) {
        if (this.lockPreview != lockPreview) {
            AppLog.infoFormatted(TAG, "Setting preview to: %s", lockPreview ? "locked" : "unlocked");
            this.lockPreview = lockPreview;
        }
        invalidate();
    }

    /**
     * An existing pattern or bitmap drawable is kept, so choosing WP again does not reread the
     * wallpaper. Without storage permission the failure is reported and logged, and the drawable
     * is cleared so drawing falls back to the solid fill, whose colour is set here in every case.
     */
    @SuppressLint("MissingPermission")
    public void setPreviewBg(@NonNull PreviewBg previewBg) {
        this.previewBg = previewBg;
        if (previewBg == PreviewBg.ALPHA) {
            if (!(bgDrawable instanceof AlphaPatternDrawable)) {
                bgDrawable = new AlphaPatternDrawable((int) UnitHelper.convertDpToPixel(10, getContext()));
            }
        } else if (previewBg == PreviewBg.WP) {
            if (!(bgDrawable instanceof BitmapDrawable)) {
                if (Permission.STORAGE.hasAllPermissions(this.getContext())) {
                    bgDrawable = WallpaperManager.getInstance(getContext()).peekDrawable();
                } else {
                    RuntimeException e = new RuntimeException("Cant read wallpaper, no storage permission!");
                    DiagnosticsReporter.INSTANCE.reportException(this.getContext(), e);
                    AppLog.warnWithException(TAG, "Reading wallpaper", e);
                    bgDrawable = null;
                }
            }
        } else {
            bgDrawable = null;
        }
        bgPaint.setColor(this.previewBg.getBgColor());
        invalidate();
    }

    /**
     * May be null; requestUpdate and onDoubleTap check for that before using it.
     */
    public void setPreviewViewCallbacks(PreviewViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

}

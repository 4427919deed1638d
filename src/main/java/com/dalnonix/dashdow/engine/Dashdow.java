/*
 * Puts a view supplied by the listener into an overlay window and animates it open and shut with a
 * scale spring. create() must run once, after the listener and the public settings are set,
 * because it builds contentView, the layout params and the spring that show(), close(), size() and
 * move() use. show() adds the window if needed, sizes and places it and springs the scale to 1.
 * close() springs it to 0, and when the spring rests the window is hidden or removed and closed()
 * runs. An inner touch listener turns each gesture into a click for the listener or a dragStart,
 * drag, dragEnd sequence for subclasses.
 */
package com.dalnonix.dashdow.engine;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dalnonix.dashdow.utils.Utils;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

/**
 * One window over other apps. Its content is child 0 of contentView; show() springs the content's
 * scale open, close() springs it shut.
 */
public class Dashdow {

    public Context context;
    public FrameLayout contentView;
    /**
     * Top-left of the window; move() applies it.
     */
    public Point position = new Point();
    /**
     * The size size() last measured, in pixels; move() and pivot() use it, and Head uses it to
     * find its centre and its right snap edge.
     */
    public int widthMeasured;
    public int heightMeasured;
    /**
     * Pixels or WindowManager.LayoutParams.MATCH_PARENT or WRAP_CONTENT, capped by widthMax and
     * heightMax.
     */
    public int width = WindowManager.LayoutParams.WRAP_CONTENT;
    public int height = WindowManager.LayoutParams.WRAP_CONTENT;
    /**
     * Copied into the layout params once, in create().
     */
    public float alpha = 1;
    /**
     * Start as the display size read in the constructor; spec() clamps width and height to them.
     */
    public int widthMax;
    public int heightMax;
    /**
     * These three are read only by create() when it builds the window flags, so they must be set
     * before it runs.
     */
    public boolean lockscreen;
    public boolean focusable;
    public boolean keyboard;
    /**
     * The scale the content takes while pressed.
     */
    public float feedback = 1;
    /**
     * Kept added from create() on and only hidden while closed; otherwise added on show() and
     * removed once closed.
     */
    public boolean attach;
    public int id;
    public DashdowListener listener;
    /**
     * Each Dashdow makes its own spring system; Head creates its snap spring from it too.
     */
    public SpringSystem springSystem;

    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private Spring scale;
    /**
     * Whether contentView is in the window manager; it guards addView, removeView and
     * updateViewLayout so none is called twice or on a view that was never added.
     */
    private boolean added;
    /**
     * True from show() until close() or destroy(); the rest handler reads it to tell an opening
     * from a closing.
     */
    private boolean showing;
    private boolean destroyed;

    /**
     * Only reads the window manager and display size here; the window itself is built later by
     * create().
     */
    public Dashdow(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        springSystem = SpringSystem.create();
        widthMax = Utils.getDisplayWidth(context);
        heightMax = Utils.getDisplayHeight(context);
    }

    public void create() {
        contentView = new FrameLayout(context);
        View root = listener.dashdowContentView(this);
        // The content starts at scale 0, so it stays invisible until show() springs it open.
        root.setScaleX(0);
        root.setScaleY(0);
        contentView.addView(root);
        contentView.setOnTouchListener(new Touch());
        // Without focusable, FLAG_ALT_FOCUSABLE_IM lets the window take the keyboard; with it, the
        // flag keeps the keyboard away.
        params = new WindowManager.LayoutParams(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        :
                        WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | (focusable ? 0 : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                        | (keyboard != focusable ? WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM : 0)
                        | (lockscreen ? WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED : 0),
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes params.x and params.y the window's top-left in screen pixels, the
        // same frame as position.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.alpha = alpha;
        scale = springSystem.createSpring().addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // Child 0 is the root from dashdowContentView; both axes follow the spring, so a
                // value of 0.5 draws the content at half size.
                View root = contentView.getChildAt(0);
                root.setScaleX((float) spring.getCurrentValue());
                root.setScaleY((float) spring.getCurrentValue());
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                // showing decides which end was reached: set by show() (end value 1) or cleared by
                // close() (end value 0).
                if (showing) {
                    showed();
                } else {
                    // An attached window only goes GONE and stays added; any other is removed and
                    // added again by the next show().
                    if (attach) {
                        contentView.setVisibility(View.GONE);
                    } else {
                        remove();
                    }
                    closed();
                }
            }
        });
        // Measuring before any add lets the window go up at its content size.
        size();
        // Attached windows are added at once, hidden, and stay in the window manager across
        // closes.
        if (attach) {
            contentView.setVisibility(View.GONE);
            windowManager.addView(contentView, params);
            added = true;
        }
    }

    public void show() {
        // After destroy() the spring and window are gone, so show() does nothing.
        if (destroyed) {
            return;
        }
        if (!added) {
            windowManager.addView(contentView, params);
            added = true;
        }
        size();
        move();
        // Undoes the GONE that create() or the close of an attached window left.
        contentView.setVisibility(View.VISIBLE);
        // Must follow size(): the pivot is the centre of the new measurement, so the content grows
        // from its middle.
        pivot();
        showing = true;
        // The spring starts from its current value, so a show during a close reverses it from
        // there.
        scale.setEndValue(1);
    }

    protected void showed() {
    }

    public void update(Parcelable data) {
        listener.dashdowUpdate(data, this);
    }

    /**
     * Measures the content within width, height and their maximums and sizes the window to it.
     */
    public void size() {
        // For example width WRAP_CONTENT with widthMax 1080 measures AT_MOST 1080, while width
        // 2000 measures EXACTLY 1080.
        contentView.measure(spec(width, widthMax), spec(height, heightMax));
        widthMeasured = contentView.getMeasuredWidth();
        heightMeasured = contentView.getMeasuredHeight();
        params.width = widthMeasured;
        params.height = heightMeasured;
        // Pushes the new width and height to the window, if it is added, along with the position.
        move();
    }

    public void close() {
        // Without this check a second close, or a close before show, would set no new end but the
        // flag; with it, neither starts an animation.
        if (showing) {
            showing = false;
            scale.setEndValue(0);
        }
    }

    protected void closed() {
        listener.dashdowClosed(this);
    }

    /**
     * Receives the ACTION_OUTSIDE touches that FLAG_WATCH_OUTSIDE_TOUCH delivers; empty here.
     */
    protected void outsideClick() {
    }

    public void configChanged(Configuration newConfig) {
        size();
    }

    /**
     * Unlike close(), removes the window at once with no animation and without calling closed().
     */
    public void destroy() {
        destroyed = true;
        showing = false;
        scale.destroy();
        remove();
    }

    public void pivot() {
        View root = contentView.getChildAt(0);
        root.setPivotX(widthMeasured / 2);
        root.setPivotY(heightMeasured / 2);
    }

    /**
     * The params are updated on every call, but reach the window manager only while added; show()
     * calls move() after adding, so a position set earlier takes effect.
     */
    public void move() {
        params.x = position.x;
        params.y = position.y;
        if (added) {
            windowManager.updateViewLayout(contentView, params);
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * The touch has moved past the slop: a drag begins. Nothing here; Head moves.
     */
    protected void dragStart() {
    }

    /**
     * dx and dy are the distance from where the touch went down.
     */
    protected void drag(int dx, int dy) {
    }

    protected void dragEnd() {
    }

    private void remove() {
        if (added) {
            windowManager.removeView(contentView);
            added = false;
        }
    }

    /**
     * MATCH_PARENT fills the maximum exactly, WRAP_CONTENT lets the content choose up to the
     * maximum, and a pixel size is clamped to it.
     */
    private static int spec(int size, int max) {
        if (size == WindowManager.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY);
        } else if (size == WindowManager.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST);
        }
        return View.MeasureSpec.makeMeasureSpec(Math.min(size, max), View.MeasureSpec.EXACTLY);
    }

    /**
     * Tells taps from drags by the system touch slop and shows a press by scaling the content to
     * feedback.
     */
    private class Touch implements View.OnTouchListener {

        /**
         * Raw screen coordinates of the down event; raw values keep dx and dy steady while the
         * window moves under the finger.
         */
        private float downX;
        private float downY;
        private boolean dragged;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            View root = contentView.getChildAt(0);
            int dx = (int) (event.getRawX() - downX);
            int dy = (int) (event.getRawY() - downY);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_OUTSIDE:
                    outsideClick();
                    return false;
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    dragged = false;
                    root.setScaleX(feedback);
                    root.setScaleY(feedback);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // With a slop of 16 px, a move of (10, 12) is 15.6 px away and stays a tap;
                    // (12, 12) is 17 px away and starts the drag.
                    if (!dragged && Math.hypot(dx, dy) > ViewConfiguration.get(context).getScaledTouchSlop()) {
                        dragged = true;
                        dragStart();
                    }
                    if (dragged) {
                        // Once dragged, every later move, the first one included, reaches drag
                        // with its distance from the down point.
                        drag(dx, dy);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // Sets full scale directly, not through the spring, whatever feedback was.
                    root.setScaleX(1);
                    root.setScaleY(1);
                    if (dragged) {
                        dragEnd();
                    } else {
                        // A release that never passed the slop counts as a click.
                        listener.dashdowClick(Dashdow.this);
                    }
                    return true;
            }
            // Other actions, CANCEL among them, are not consumed and change nothing here.
            return false;
        }
    }
}

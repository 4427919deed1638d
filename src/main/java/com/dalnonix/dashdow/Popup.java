/*
 * Places a window beside a head window and keeps it there: couple() puts it against the head's
 * right edge when head.isLeft() is true, otherwise against its left edge, with both vertical
 * centres aligned. show() couples before the base show, and size() couples after the base size, so
 * later size changes keep the placement. close() and pivot() move the scale pivot to the
 * mid-height point of the edge facing the head. The head is told when the popup has finished
 * showing and closing. The Builder always forces keyboard and attach on before calling create().
 */
package com.dalnonix.dashdow;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.view.View;

import com.dalnonix.dashdow.engine.Dashdow;
import com.dalnonix.dashdow.engine.DashdowListener;

/**
 * Popup is placed against the edge of head that faces the screen interior and is kept vertically
 * centred on it; every head call is guarded.
 */
public class Popup extends Dashdow {

    /**
     * When null, every override falls back to plain base behaviour; destroy() sets it to null.
     */
    public Head head;

    private Popup(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // Coupling runs before the base show so the window first appears already beside the head.
        if (head != null) {
            couple();
        }
        super.show();
    }

    @Override
    protected void showed() {
        if (head != null) {
            head.popupShowed();
        }
        super.showed();
    }

    @Override
    public void update(Parcelable data) {
        super.update(data);
        // Runs size() after the base update so the popup is placed again beside the head once the
        // new data is in.
        size();
    }

    @Override
    public void size() {
        super.size();
        if (head != null) {
            // Runs after super.size() so couple() uses the measured width and height that the base
            // sizing leaves behind.
            couple();
        }
    }

    @Override
    public void close() {
        if (head != null) {
            // Pivot x is 0 when the head is on the left, because the popup then sits to the head's
            // right and its left edge faces the head; otherwise the right edge at widthMeasured
            // faces it.
            View root = contentView.getChildAt(0);
            root.setPivotX(head.isLeft() ? 0 : widthMeasured);
            root.setPivotY(heightMeasured / 2);
        }
        super.close();
    }

    @Override
    protected void closed() {
        if (head != null) {
            head.popupClosed();
        }
        super.closed();
    }

    @Override
    protected void outsideClick() {
        super.outsideClick();
        // Any click outside the popup closes it after the base handling.
        close();
    }

    @Override
    public void configChanged(Configuration newConfig) {
        // A configuration change closes the popup instead of placing it again.
        close();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cleared after the base destroy, so later guarded calls skip the head.
        head = null;
    }

    @Override
    public void pivot() {
        if (head == null) {
            super.pivot();
            return;
        }
        View root = contentView.getChildAt(0);
        root.setPivotX(head.isLeft() ? 0 : widthMeasured);
        root.setPivotY(heightMeasured / 2);
    }

    /**
     * Needs a non-null head. Example: head at x=100 with width 60 and isLeft() true gives x=160;
     * head at x=900, not left, popup width 300 gives x=600. Head y=400 with height 80 and popup
     * height 200 gives y=400+40-100=340.
     */
    public void couple() {
        position.x = head.isLeft() ?
                head.position.x + head.widthMeasured
                :
                head.position.x - widthMeasured;
        position.y = head.position.y + head.heightMeasured / 2
                -
                heightMeasured / 2;
        move();
    }

    public static class Builder {

        private Popup popup;

        public Builder(Context context, DashdowListener listener) {
            popup = new Popup(context);
            popup.listener = listener;
        }

        public Builder setId(int id) {
            popup.id = id;
            return this;
        }

        public Builder setWidth(int width) {
            popup.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            popup.height = height;
            return this;
        }

        public Builder setAlpha(float alpha) {
            popup.alpha = alpha;
            return this;
        }

        public Builder setWidthMax(int widthMax) {
            popup.widthMax = widthMax;
            return this;
        }

        public Builder setHeightMax(int heightMax) {
            popup.heightMax = heightMax;
            return this;
        }

        public Builder setLockscreen(boolean lockscreen) {
            popup.lockscreen = lockscreen;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            popup.focusable = focusable;
            return this;
        }

        public Builder setKeyboard(boolean keyboard) {
            popup.keyboard = keyboard;
            return this;
        }

        public Builder setFeedback(float feedback) {
            popup.feedback = feedback;
            return this;
        }

        public Popup build() {
            // Overrides any setKeyboard() value, so keyboard is always true once built.
            popup.keyboard = true;
            popup.attach = true;
            popup.create();
            return popup;
        }

    }

}

package com.dalnonix.dashdow;

import android.content.Context;
import android.graphics.Point;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.dalnonix.dashdow.engine.Dashdow;
import com.dalnonix.dashdow.engine.DashdowListener;
import com.dalnonix.dashdow.utils.Utils;

/**
 * The chat head: a tap goes to the listener, a drag moves it and a release snaps it to the nearer
 * side edge unless the listener closed it.
 */
public class Head extends Dashdow {

    private boolean popupShowed;

    // Position when the drag began; the touch offsets count from it
    private final Point start = new Point();

    private final Spring snap;

    private Head(Context context) {
        super(context);
        snap = springSystem.createSpring();
        snap.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                position.x = (int) spring.getCurrentValue();
                move();
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                listener.dashdowSnapEnd(Head.this);
            }
        });
    }

    /**
     * Whether the head's centre is on the left half of the display.
     */
    public boolean isLeft() {
        return position.x + widthMeasured / 2 < Utils.getCenterX(context);
    }

    public void popupShowed() {
        popupShowed = true;
    }

    public void popupClosed() {
        popupShowed = false;
    }

    public boolean isPopupShowed() {
        return popupShowed;
    }

    @Override
    protected void dragStart() {
        start.set(position.x, position.y);
        listener.dashdowMoveStart(this);
    }

    /**
     * While the listener returns true it places the head itself, as Trash does while it holds it.
     */
    @Override
    protected void drag(int dx, int dy) {
        int x = start.x + dx;
        int y = start.y + dy;
        if (!listener.dashdowMoveTouch(x, y, this)) {
            position.x = x;
            position.y = y;
        }
        move();
    }

    @Override
    protected void dragEnd() {
        if (!listener.dashdowMoveEnd(this)) {
            listener.dashdowSnapStart(this);
            snap.setCurrentValue(position.x);
            snap.setEndValue(isLeft() ? 0 : Utils.getDisplayWidth(context) - widthMeasured);
            // Already on the edge: the spring does not move, so the snap ends here
            if (snap.isAtRest()) {
                listener.dashdowSnapEnd(this);
            }
        }
    }

    public static class Builder {

        private Head head;

        public Builder(Context context, DashdowListener listener) {
            head = new Head(context);
            head.listener = listener;
        }

        public Builder setLockscreen(boolean lockscreen) {
            head.lockscreen = lockscreen;
            return this;
        }

        public Head build() {
            head.create();
            return head;
        }

    }

}

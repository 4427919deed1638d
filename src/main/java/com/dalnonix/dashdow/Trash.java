/*
 * Provides a drag-to-close target that a dragged dashdow can be dropped onto. dashdowMoveStart()
 * shows the target at bottom centre and ties the magnet springs to its own position.
 * dashdowMoveTouch() then sorts each touch into four cases: entering, leaving, inside or outside
 * the target. It drives the snap springs, which animate the dragged dashdow, and retargets the
 * magnet springs, which shift the target toward the finger. dashdowMoveEnd() unhooks the magnet
 * springs, closes the target and closes the dashdow if it lies inside. The spring configuration
 * for snapping is applied in create(), so build() must run before dragging.
 */
package com.dalnonix.dashdow;

import android.content.Context;
import android.graphics.Point;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.dalnonix.dashdow.engine.Dashdow;
import com.dalnonix.dashdow.engine.DashdowListener;
import com.dalnonix.dashdow.utils.Utils;

public class Trash extends Dashdow {

    /**
     * Fraction of the target's size added as margin on every side of the hit box; for example,
     * width 200 and detector 0.25 give 50 px each side.
     */
    public float detector;

    // Абсолютное значение зоны перехвата
    private final float MAGNET;

    // Еще в самом начале мы создаем Spring'и
    protected Spring xSnap;
    protected Spring ySnap;
    protected Spring xMagnet;
    protected Spring yMagnet;

    /**
     * Applied only to the two snap springs in create(); the magnet springs get no config here.
     */
    private final float SPRING_SNAP_TENSION = 800;
    private final float SPRING_SNAP_FRICTION = 30;

    /**
     * The springs exist from construction on, before create() gives them settings. MAGNET is fixed
     * from the display size at this point, e.g. 1080x1920 gives 108.
     */
    private Trash(Context context) {
        super(context);
        xSnap = springSystem.createSpring();
        ySnap = springSystem.createSpring();
        xMagnet = springSystem.createSpring();
        yMagnet = springSystem.createSpring();
        // Зона перехвата - 10% от минимальной размерности экрана
        MAGNET = Math.min(
                Utils.getDisplayWidth(context),
                Utils.getDisplayHeight(context)
        ) * 0.1f;
    }

    @Override
    public void create() {
        super.create();
        xSnap.setSpringConfig(new SpringConfig(SPRING_SNAP_TENSION, SPRING_SNAP_FRICTION));
        ySnap.setSpringConfig(new SpringConfig(SPRING_SNAP_TENSION, SPRING_SNAP_FRICTION));
    }

    @Override
    public void show() {
        // При каждом показе урна занимает исходную позицию
        position.x = getDefaultPosition().x;
        position.y = getDefaultPosition().y;
        super.show();
    }

    /**
     * Uses integer halves, so odd sizes round the centre down.
     */
    public Point getCenter() {
        return new Point(
                position.x + widthMeasured / 2,
                position.y + heightMeasured / 2
        );
    }

    /**
     * Each call adds a new listener that copies the magnet spring values into this window's
     * position. The springs are then seeded with the default position that show() has just set, so
     * the first retarget animates from there. It always returns false.
     */
    public boolean dashdowMoveStart(Dashdow dashdow) {
        // При начале перетаскивания появляется урна
        show();
        // Пружины магнита перемещают урну
        if (xMagnet != null && yMagnet != null) {
            xMagnet.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    position.x = (int) spring.getCurrentValue();
                    move();
                }
            });
            yMagnet.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    position.y = (int) spring.getCurrentValue();
                    move();
                }
            });
            // Устанавливаем значение Spring'а равное исходному положению
            xMagnet.setCurrentValue(position.x);
            yMagnet.setCurrentValue(position.y);
        }
        return false;
    }

    /**
     * Here x and y are taken as the dashdow's candidate top-left corner, since inside() adds the
     * dashdow's size to them. It returns true when this code takes over placing the dashdow
     * (entering, leaving or inside). It returns false when the touch is outside the target or the
     * dashdow is destroyed.
     */
    public boolean dashdowMoveTouch(int x, int y, final Dashdow dashdow) {
        if (!dashdow.isDestroyed()) {
            if (entered(x, y, dashdow)) {
                // Old listeners are removed first so only one pair drives the dashdow.
                xSnap.removeAllListeners();
                ySnap.removeAllListeners();
                // Включаем эффект пружинки
                xSnap.setOvershootClampingEnabled(false);
                ySnap.setOvershootClampingEnabled(false);
                // Необходимо переместить соответствующую координату
                // Dashdow и сразу же ее "отрисовать"
                xSnap.addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        dashdow.position.x = (int) spring.getCurrentValue();
                        dashdow.move();
                    }
                });
                ySnap.addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        dashdow.position.y = (int) spring.getCurrentValue();
                        dashdow.move();
                    }
                });
                // Устанавливаем значение Spring'a, равное текущему положению Dashdow
                xSnap.setCurrentValue(dashdow.position.x);
                ySnap.setCurrentValue(dashdow.position.y);
                // Конечное значение - центр урны
                xSnap.setEndValue(getCenter().x - dashdow.widthMeasured / 2);
                ySnap.setEndValue(getCenter().y - dashdow.heightMeasured / 2);
                return true;
            } else if (leaved(x, y, dashdow)) {
                xSnap.removeAllListeners();
                ySnap.removeAllListeners();
                // Отключаем эффект пружинки
                xSnap.setOvershootClampingEnabled(true);
                ySnap.setOvershootClampingEnabled(true);
                // Необходимо переместить соответствующую координату
                // Dashdow и сразу же ее "отрисовать"
                xSnap.addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        dashdow.position.x = (int) spring.getCurrentValue();
                        dashdow.move();
                    }
                });
                ySnap.addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        dashdow.position.y = (int) spring.getCurrentValue();
                        dashdow.move();
                    }
                });
                // Если пружина в покое, начинаем с текущего положения Dashdow
                if (xSnap.isAtRest()) {
                    xSnap.setCurrentValue(dashdow.position.x);
                }
                // Конечное значение - точка касания
                xSnap.setEndValue(x);
                if (ySnap.isAtRest()) {
                    ySnap.setCurrentValue(dashdow.position.y);
                }
                ySnap.setEndValue(y);
                return true;
            } else if (inside(dashdow)) {
                // magnetX is the target's goal x, so adding half the target width and subtracting
                // half the dashdow width centres the dashdow on where the target is heading. If
                // the snap spring is at rest, the position is set directly; if not, the running
                // animation is retargeted.
                int magnetX = getMagnetX(x, dashdow);
                int magnetY = getMagnetY(y, dashdow);
                // Магнит смещает урну вслед за касанием
                xMagnet.setEndValue(magnetX);
                yMagnet.setEndValue(magnetY);
                if (xSnap.isAtRest()) {
                    dashdow.position.x = widthMeasured / 2 + magnetX - dashdow.widthMeasured / 2;
                } else {
                    xSnap.setEndValue(widthMeasured / 2 + magnetX - dashdow.widthMeasured / 2);
                }
                if (ySnap.isAtRest()) {
                    dashdow.position.y = heightMeasured / 2 + magnetY - dashdow.heightMeasured / 2;
                } else {
                    ySnap.setEndValue(heightMeasured / 2 + magnetY - dashdow.heightMeasured / 2);
                }
                move();
                return true;
            } else {
                // Outside the zone the snap springs stop driving the dashdow, and only the target
                // follows the finger.
                xSnap.removeAllListeners();
                ySnap.removeAllListeners();
                // Высчитываем новый путь для движения магнита у урны
                xMagnet.setEndValue(getMagnetX(x, dashdow));
                yMagnet.setEndValue(getMagnetY(y, dashdow));
                // Перемещаем урну
                move();
            }
        }
        return false;
    }

    /**
     * Magnet listeners are removed even for a destroyed dashdow. It returns true if the dashdow
     * was closed here or was already destroyed, otherwise false.
     */
    public boolean dashdowMoveEnd(Dashdow dashdow) {
        xMagnet.removeAllListeners();
        yMagnet.removeAllListeners();
        if (!dashdow.isDestroyed()) {
            xSnap.removeAllListeners();
            ySnap.removeAllListeners();
            // При завершении перетаскивания урна убирается
            close();
            // Если Dashdow находится в зоне урны,
            // значит закрываем Dashdow
            if (inside(dashdow)) {
                dashdow.close();
                return true;
            }
            return false;
        }
        return true;
    }

    public boolean dashdowSnapStart(Dashdow dashdow) {
        return false;
    }

    /**
     * Closes the target when a snap ends; it always returns false.
     */
    public boolean dashdowSnapEnd(Dashdow dashdow) {
        close();
        return false;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Springs are released after the base destroy.
        xSnap = null;
        ySnap = null;
        xMagnet = null;
        yMagnet = null;
    }

    // Исходная позиция урны: по центру внизу экрана
    private Point getDefaultPosition() {
        return new Point(
                Utils.getDisplayWidth(context) / 2 - widthMeasured / 2,
                Utils.getDisplayHeight(context) - heightMeasured
        );
    }

    /**
     * Both checks compare the box at the touch point with the box at the dashdow's current
     * position, so each is true only when the dashdow is crossing the zone boundary.
     */
    private boolean entered(int x, int y, Dashdow dashdow) {
        return inside(x, y, dashdow) && !inside(dashdow);
    }

    private boolean leaved(int x, int y, Dashdow dashdow) {
        return inside(dashdow) && !inside(x, y, dashdow);
    }

    private boolean inside(Dashdow dashdow) {
        return inside(
                dashdow.position.x,
                dashdow.position.y,
                dashdow
        );
    }

    /**
     * The dashdow's box at (x,y) must fit fully within the target's rectangle grown by the
     * detector margins. Example: target x=440, width 200 and margin 50 give the range 390..690; a
     * 100-wide dashdow at x=400 fits, since 400>=390 and 500<=690.
     */
    private boolean inside(int x, int y, Dashdow dashdow) {
        return (
                x >= position.x - getDetectorHorizontal()
                        &&
                        dashdow.widthMeasured + x
                                <=
                                position.x + widthMeasured + getDetectorHorizontal()
                        &&
                        y >= position.y - getDetectorVertical()
                        &&
                        dashdow.heightMeasured + y
                                <=
                                position.y + heightMeasured + getDetectorVertical()
        );
    }

    // Расширение зоны перехвата - доля detector от размеров урны
    private int getDetectorHorizontal() {
        // The cast truncates, so a margin of 37.5 becomes 37.
        return (int) (widthMeasured * detector);
    }

    private int getDetectorVertical() {
        return (int) (heightMeasured * detector);
    }

    /**
     * Example: if getCenterX returns 540 with MAGNET 108, default x 440, touch x 800 and dashdow
     * width 100, then (850-540)/540*108 adds about 62, giving x=502. The shift is negative left of
     * centre.
     */
    private int getMagnetX(int x, Dashdow dashdow) {
        // Смещение центра Dashdow от центра экрана в долях
        // половины ширины экрана, умноженное на зону притяжения урны
        return (int) (
                getDefaultPosition().x
                        +
                        ((float) (
                                x
                                        +
                                        dashdow.widthMeasured / 2
                                        -
                                        Utils.getCenterX(context)
                        ) / Utils.getCenterX(context)) * MAGNET);
    }

    /**
     * Example: with height 1920, default y 1720 and MAGNET 108, touch y 900 and dashdow height
     * 100, the centre ratio is 950/1920. The lift is then (1-0.4948)*108, about 54.6, so y
     * truncates to 1665. A centre at the bottom gives no lift.
     */
    private int getMagnetY(int y, Dashdow dashdow) {
        // Чем выше центр Dashdow на экране, тем выше поднимается урна,
        // но не больше чем на зону притяжения
        return (int) (
                getDefaultPosition().y
                        - (1.0f - (
                        ((float) (
                                y
                                        +
                                        dashdow.heightMeasured / 2
                        )) / Utils.getDisplayHeight(context)
                )) * MAGNET);
    }

    public static class Builder {

        private Trash trash;

        public Builder(Context context, DashdowListener listener) {
            trash = new Trash(context);
            trash.listener = listener;
        }

        public Builder setWidth(int width) {
            trash.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            trash.height = height;
            return this;
        }

        public Builder setLockscreen(boolean lockscreen) {
            trash.lockscreen = lockscreen;
            return this;
        }

        public Builder setDetector(float detector) {
            trash.detector = detector;
            return this;
        }

        /**
         * create() is what applies the snap spring settings, so the springs have no tension or
         * friction until this runs.
         */
        public Trash build() {
            trash.create();
            return trash;
        }

    }

}

/*
 * A deprecated View that draws the same filled rounded rectangle or oval with a Paint shadow layer
 * directly in onDraw, without padding or a background drawable. Its state lives in fields set from
 * styled attributes at construction and changed by setters that each trigger a redraw.
 */
package com.dalnonix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalnonix.R;

@Deprecated
public class ShadowView extends View {
	private Paint paint;
	private int type, color, shadowColor;
	private float shadowRadius, shadowDx, shadowDy, radius;
	private RectF rect;
	public static final int
			TYPE_SQUARE = 0,
			TYPE_CIRCLE = 1;

	public ShadowView(Context context) {
		this(context, null);
	}

	public ShadowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShadowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rect = new RectF();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		// A software layer lets the Paint shadow layer set below be rendered.
		setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
		// With no attributes the radius, offsets and corner radius stay zero and the type is
		// TYPE_SQUARE.
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.com_dalnonix, defStyle, 0);
			shadowRadius = a.getDimensionPixelSize(R.styleable.com_dalnonix_shadowRadius,
					getResources().getDimensionPixelSize(R.dimen.shadow_radius));
			shadowDx = a.getDimensionPixelSize(R.styleable.com_dalnonix_shadowDx, 0);
			shadowDy = a.getDimensionPixelSize(R.styleable.com_dalnonix_shadowDy, 0);
			// The shadow colour defaults to black here rather than to a resource.
			shadowColor = a.getColor(R.styleable.com_dalnonix_shadowColor, Color.BLACK);
			paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
			type = a.getInt(R.styleable.com_dalnonix_shadowType, TYPE_SQUARE);
			color = a.getColor(R.styleable.com_dalnonix_coloring, Color.BLACK);
			paint.setColor(color);
			// getDimension keeps a fractional corner radius, unlike the pixel-size reads above.
			radius = a.getDimension(R.styleable.com_dalnonix_cornerRadius, 0);
			a.recycle();
		}
	}

	/**
	 * setLayerTypeSoftware reapplies the software layer with the current paint and redraws.
	 */
	public void setLayerTypeSoftware() {
		setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
		invalidate();
	}

	public void setShadow(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
		this.shadowRadius = shadowRadius;
		this.shadowDx = shadowDx;
		this.shadowDy = shadowDy;
		this.shadowColor = shadowColor;
		paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		invalidate();
	}

	public void setColor(int color) {
		this.color = color;
		paint.setColor(color);
		invalidate();
	}

	public void setRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The shape is inset by the blur on all sides and by the offset on the right and bottom,
		// e.g. 100x80 with radius 8, dx 2, dy 4 gives 8, 8, 90, 68.
		rect.set(shadowRadius, shadowRadius, canvas.getWidth() - shadowRadius - shadowDx, canvas.getHeight()
				- shadowRadius - shadowDy);
		if (type == TYPE_SQUARE) {
			canvas.drawRoundRect(rect, radius, radius, paint);
		} else {
			canvas.drawOval(rect, paint);
		}
	}
}

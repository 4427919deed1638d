/*
 * A FrameLayout that paints its own background as a filled rounded rectangle or oval with a Paint
 * shadow layer, and pads its children so they sit inside that shape. The constructor reads the
 * styled attributes, configures one ShadowShape, wraps it in a ShapeDrawable and installs it as
 * the background. The public setters forward to that shared shape and then invalidate the
 * drawable. The nested ShadowShape draws with its own Paint, not the one the drawable passes in.
 */
package com.dalnonix.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dalnonix.R;
import com.dalnonix.utils.DeviceUtils;

public class ShadowLayout extends FrameLayout {
	private ShadowShape shadowShape;
	private ShapeDrawable shadowDrawable;	
	
	public ShadowLayout(Context context){
		this(context, null);
	}
	
	public ShadowLayout(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public ShadowLayout(Context context, AttributeSet attrs, int defStyle){	
		super(context, attrs, defStyle);
		// Colour and corner attributes default to black and zero; shadow colour and radius default
		// to app resources.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.com_dalnonix, defStyle, 0);
		int type = a.getInt(R.styleable.com_dalnonix_shadowType, ShadowShape.TYPE_SQUARE);
		int color = a.getColor(R.styleable.com_dalnonix_coloring, Color.BLACK);
		int shadowColor = a.getColor(R.styleable.com_dalnonix_shadowColor, getResources().getColor(R.color.shadow_color));
		int shadowRadius = a.getDimensionPixelSize(R.styleable.com_dalnonix_shadowRadius, getResources().getDimensionPixelSize(R.dimen.shadow_radius));
		int shadowDx = a.getDimensionPixelSize(R.styleable.com_dalnonix_shadowDx, 0);
		int shadowDy = a.getDimensionPixelSize(R.styleable.com_dalnonix_shadowDy, 0);
		int radius = a.getDimensionPixelSize(R.styleable.com_dalnonix_cornerRadius, 0);
		a.recycle();
		
		shadowShape = new ShadowShape();	
		shadowShape.setType(type);
		shadowShape.setColor(color);
		shadowShape.setCornerRadius(radius);
		shadowShape.setShadow(shadowRadius, shadowDx, shadowDy, shadowColor);		
		
		shadowDrawable = new ShapeDrawable(shadowShape);
		// A software layer with the drawable's paint makes the view render in software, where the
		// Paint shadow layer is drawn.
		setLayerType(View.LAYER_TYPE_SOFTWARE, shadowDrawable.getPaint());
		
		// The padding reserves room for the blur and offset, e.g. radius 8, dx 2, dy 4 gives left
		// 8, top 8, right 10, bottom 12.
		setPadding(shadowRadius, shadowRadius, shadowRadius + shadowDx, shadowRadius + shadowDy);
		if(type == ShadowShape.TYPE_CIRCLE){
			// For circles the top padding shrinks by dy, so the same values give a top of 4.
			setPadding(shadowRadius, shadowRadius - shadowDy, shadowRadius + shadowDx, shadowRadius + shadowDy);
		}
		
		setBackgroundShadow(shadowDrawable);
	}	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	private void setBackgroundShadow(Drawable shadowDrawable){
		if(DeviceUtils.hasJellyBeanApi()){
			setBackground(shadowDrawable);		
		}else{
			setBackgroundDrawable(shadowDrawable);
		}
	}
	
	/**
	 * The setters only redraw; the padding stays as the constructor computed it.
	 */
	public void setType(int type){
		shadowShape.setType(type);		
		shadowDrawable.invalidateSelf();
	}
	
	public void setColor(int color){
		shadowShape.setColor(color);
		shadowDrawable.invalidateSelf();
	}
	
	public void setShadow(int shadowRadius, int shadowDx, int shadowDy, int shadowColor){
		shadowShape.setShadow(shadowRadius, shadowDx, shadowDy, shadowColor);
		shadowDrawable.invalidateSelf();
	}
	
	/**
	 * ShadowShape is the shape the background ShapeDrawable renders, keeping its type, insets and
	 * shadow-configured Paint in its fields.
	 */
	public static class ShadowShape extends Shape {
		private Paint paint;
		private int type, shadowRadius, shadowDx, shadowDy, cornerRadius;
		private RectF rect;
		/**
		 * OFFSET is a one-pixel inset applied on every side in draw.
		 */
		public static final int
				OFFSET = 1,
				TYPE_SQUARE = 0,
				TYPE_CIRCLE = 1;
		
		public ShadowShape(){
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			rect = new RectF();
		}
		
		public void setType(int type){
			this.type = type;
		}
		
		public void setColor(int color){
			paint.setColor(color);
		}
		
		/**
		 * The radius and offsets are stored as well as set on the paint, because draw needs them
		 * to shrink the shape's rectangle.
		 */
		public void setShadow(int shadowRadius, int shadowDx, int shadowDy, int shadowColor){
			this.shadowRadius = shadowRadius;
			this.shadowDx = shadowDx;
			this.shadowDy = shadowDy;
			paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		}
		
		public void setCornerRadius(int cornerRadius){
			this.cornerRadius = cornerRadius;
		}
		
		public Paint getPaint(){
			return paint;		
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {			
			// The rectangle is inset by the blur plus OFFSET on all sides, and by the offset on
			// the right and bottom, e.g. a 100x80 canvas with radius 8, dx 2, dy 4 gives 9, 9, 89,
			// 67.
			rect.set(shadowRadius + OFFSET, shadowRadius + OFFSET, canvas.getWidth() - OFFSET - shadowRadius - shadowDx, canvas.getHeight() - OFFSET - shadowRadius - shadowDy);
			// Any type other than TYPE_SQUARE draws an oval.
			if(type == TYPE_SQUARE){
				// this.paint is used instead of the parameter so the colour and shadow layer set
				// on this shape apply.
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, this.paint);
			}
			else{
				canvas.drawOval(rect, this.paint);
			}
		}
	}
}

/*
 * Paints a filled black rectangle with corners of radius 10 at coordinates fixed at construction.
 * The constructor used for XML inflation passes all zeros, which gives an empty rectangle.
 */
package my.first.durak.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PlayerBorderView extends View {

	private Paint mOvalPaint;
	
	private RectF rect;
	
	private float left, right, top, bottom;

	public PlayerBorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0, 0, 0, 0);
	}
	
	public PlayerBorderView(Context context, AttributeSet attrs,  float left, float top, float right, float bottom) {
		super(context, attrs);
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		init();
	}
	
	private void init(){
		mOvalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mOvalPaint.setColor(Color.BLACK);
		mOvalPaint.setStyle(Style.FILL);
		
		// The rectangle is set once here from the constructor values; the view's measured size is
		// never consulted, so the shape does not follow layout changes.
		rect = new RectF(left, top, right, bottom);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawRoundRect(rect, 10.0f, 10.0f, mOvalPaint);
	}
}

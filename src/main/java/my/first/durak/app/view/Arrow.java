package my.first.durak.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The compass needle: a triangle pointing up, turned by PlayerView toward the defender and drawn in
 * the colour it is given.
 */
public class Arrow extends View
{
	private Paint paint;
	private int offsetX;
	
	public Arrow(Context context)
	{
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.GREEN);
	}
	
	public void setColor(int color)
	{
		paint.setColor(color);
		invalidate();
	}
	
	public void setOffsetX(int x)
	{
		offsetX = x;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		offsetLeftAndRight(offsetX);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Path path = new Path();
		path.moveTo(getWidth() / 2f, 0);
		path.lineTo(getWidth(), getHeight());
		path.lineTo(0, getHeight());
		path.close();
		canvas.drawPath(path, paint);
	}
}

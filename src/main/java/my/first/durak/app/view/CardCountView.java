package my.first.durak.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small box with the number of cards in a hand or in the deck. Offsets are applied after every
 * layout pass.
 */
public class CardCountView extends TextView
{
	private int offsetX;
	private int offsetY;
	
	public CardCountView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.BLACK);
	}
	
	public void setCount(int count)
	{
		setText(Integer.toString(count));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		offsetTopAndBottom(offsetY);
		offsetLeftAndRight(offsetX);
	}
	
	public void setOffsetX(int x)
	{
		offsetX = x;
	}
	
	public void setOffsetY(int y)
	{
		offsetY = y;
	}
}

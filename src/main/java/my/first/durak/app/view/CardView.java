package my.first.durak.app.view;

import android.content.Context;
import android.widget.ImageView;

import my.first.durak.app.CardController;
import my.first.durak.app.DrawableCardProvider;

/**
 * One card on screen. setController shows the card's face; getBackView and getBackViewLandscape
 * show the cover instead. Offsets are applied after every layout pass, as in ComputerView.
 */
public class CardView extends ImageView
{
	private CardController controller;
	private int offsetX;
	private int offsetY;
	
	public CardView(Context context)
	{
		super(context);
	}
	
	public void setController(CardController controller)
	{
		this.controller = controller;
		setImageBitmap(DrawableCardProvider.getFaceDrawable(controller.getCard()));
	}
	
	public CardController getController()
	{
		return controller;
	}
	
	public CardView getView()
	{
		return this;
	}
	
	public CardView getBackView()
	{
		setImageBitmap(DrawableCardProvider.getBackDrawable());
		return this;
	}
	
	public CardView getBackViewLandscape()
	{
		setImageBitmap(DrawableCardProvider.getBackDrawableLandscape());
		return this;
	}
	
	/**
	 * Lets go of the face bitmap once the card has left play.
	 */
	public void recycleView()
	{
		setImageDrawable(null);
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
	
	public void clearOffset()
	{
		offsetX = 0;
		offsetY = 0;
	}
}

/*
 * Shows the cards on the table in a horizontally scrolling row: attacking cards across the top,
 * and each defending card in the same column, pushed down by an offset. The layout is rebuilt from
 * the GameBoardController's attacking and defending arrays on every addCard, so
 * setGameBoardController must be called first. On API 11 and later the board scrolls to its right
 * end after each layout pass; on older versions it does so straight after addCard. It scrolls only
 * when the attacking cards are wider than the scroller.
 */
package my.first.durak.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import my.first.durak.app.CardController;
import my.first.durak.app.GameBoardController;
import my.first.durak.app.utilities.Utilities;

public class GameBoardView
{
	private RelativeLayout container;
	private GameBoardController controller = null;
	private Utilities utilities;
	private HorizontalScrollView scroller;
	
	public GameBoardView(Context context)
	{
		scroller = new HorizontalScrollView(context);
		container = new RelativeLayout(context);
		scroller.addView(container);
		
		utilities = new Utilities(context);
		DisplayMetrics metrics = utilities.getDisplayMetrics();
		// Right padding of 1% of screen width leaves space after the last card when the board is
		// scrolled fully right.
		int padding =(int) (metrics.widthPixels * 0.01f);
		container.setPadding(0, 0, padding, 0);
		
		// Layout change listeners need API 11; older versions scroll directly from addCard
		// instead.
		if (Build.VERSION.SDK_INT >= 11)
			container.addOnLayoutChangeListener(new LayoutChangeListener());
	}
	
	public void setGameBoardController(GameBoardController c)
	{
		controller = c;
	}
	
	public View getView()
	{
		return scroller;	
	}
	
	/**
	 * Offsets are cleared before the views are detached, so a card view shown again later is not
	 * still shifted.
	 */
	public void removeAllCards() {
		for (int i=0; i<container.getChildCount(); i++)
		{	
			View card = container.getChildAt(i);
			if (card instanceof CardView)
				((CardView)card).clearOffset();
		}
		container.removeAllViews();
	}
	
	/**
	 * The passed view is not used; the whole board is redrawn from the controller.
	 */
	public void addCard(View card)
	{	
		displayCards();
		//Android version less than 11
		if (Build.VERSION.SDK_INT < 11)
			scrollToLastCard();
	}
	
	private void displayCards()
	{
		// Views are detached first because an Android view can have only one parent, and adding a
		// card view still on the board would throw.
		container.removeAllViews();
		CardController[] attacking = controller.getAttacking();
		int containerHeight = utilities.getGameBoardHeight();	
		int cardHeight  = utilities.getCardHeight();
		int cardWidth = utilities.getCardWidth();
		
		//Offset defending cards by half the card
		float prefferedOffset = cardHeight * 0.5f;
		// Caps the drop at board height minus half a card: a card 100 high on a board 120 high
		// gives min(50, 70) = 50, and on a board 80 high gives 30.
		float minimumOffset= containerHeight - cardHeight * 0.5f;
		
		float offset = prefferedOffset;
		
		if (prefferedOffset > minimumOffset)
			offset = minimumOffset;
		
		for(int i=0; i < attacking.length; i++)
		{
			if (attacking[i]!=null)
			{	
				CardView cardView = attacking[i].getCardView().getView();
			
				// IDs start at 1, so card i can be placed RIGHT_OF card i-1, whose ID is i.
				cardView.setId(i+1);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
				
				if (i == 0) {
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				else {
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					params.addRule(RelativeLayout.RIGHT_OF, i);
				}
				cardView.setLayoutParams(params);
				container.addView(cardView);
			}
		}
	
		CardController[] defending = controller.getDefending();
		for(int i=0; i<defending.length; i++)
		{
			if (defending[i]!=null) 
			{	
				CardView cardView = defending[i].getCardView().getView();
				
			    // Defending IDs start at 100 to stay clear of attacking IDs. RIGHT_OF i anchors
			    // defending card i to attacking card i-1, putting it in the same column as
			    // attacking card i.
			    cardView.setId(i+100);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
			
				if (i == 0) {
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				else {
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					params.addRule(RelativeLayout.RIGHT_OF, i);
				}
				
				cardView.setLayoutParams(params);
				container.addView(cardView);
				cardView.setOffsetY((int)offset);
			}
		}				
	}	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private class LayoutChangeListener implements View.OnLayoutChangeListener 
	{
		 
	      /**
	       * Fires after every layout, including the ones displayCards triggers, so each newly
	       * added card is scrolled into view.
	       */
	      @Override
	      public void onLayoutChange(View v, int left, int top, int right,
	    		  int bottom, int oldLeft, int oldTop, int oldRight,
	    		  int oldBottom) {
	         scrollToLastCard();
	      }     
	}
	//Automatically scrolls to the last attacking card added to the board
	private void scrollToLastCard() {
		
		// Compares the width set in the scroller's layout params with the attacking card count
		// times card width. For example, 5 cards of 60px give 300, and only a total above the set
		// width scrolls fully right.
		int containerWidth = scroller.getLayoutParams().width;
		int actualWidth = controller.getAttackingSize() * utilities.getCardWidth();
		
		if (actualWidth > containerWidth)
			scroller.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				        
	}

	public void refresh()
	{
		
	}
}

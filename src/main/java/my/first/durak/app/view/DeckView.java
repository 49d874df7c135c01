/*
 * Builds and maintains the on-screen pile of undealt cards for one deck controller inside a
 * RelativeLayout. setController must be called before refresh or removeTrump: it resets the
 * bookkeeping, empties the layout and runs init. init sizes the deck area and places the face-up
 * trump card, plus a face-down cover beside it for a secret trump. It then adds either a layered
 * pile of card backs or a single back, and a count box on top. refresh keeps the count box in step
 * with the controller's card count and, in layered mode, strips one cover per three cards dealt.
 * removeTrump replaces the whole pile with one suit symbol and stops refresh until
 * clearTrumpRemoved is called.
 */
package my.first.durak.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Stack;

import my.first.durak.app.Card;
import my.first.durak.app.CardController;
import my.first.durak.app.DeckController;
import my.first.durak.app.R;
import my.first.durak.app.utilities.Utilities;

public class DeckView  {
		
		private CardView trump_image;
		private CardCountView counter;
		private DeckController controller = null;
		private Context context;
		private RelativeLayout container; 
		/**
		 * Set by removeTrump; while true, refresh does nothing. setController does not reset it,
		 * so clearTrumpRemoved must be called before a new deck will refresh.
		 */
		private boolean isTrumpRemoved = false;
		/**
		 * Card count seen at the last refresh; its difference from the current count gives how
		 * many cards were dealt in between.
		 */
		private int previousCardCount = 0;
		private int containerWidth, containerHeight;
		/**
		 * Dealt cards not yet matched by a removed cover; in layered mode each refresh leaves a
		 * remainder of 0 to 2 here.
		 */
		private int cardsRemovedcount = 0;
		/**
		 * IDs of layered covers count upward from here, so the top-most cover has the highest ID
		 * and is the first one popped.
		 */
		private static final int cardCoverStartingId = 1000;
		//Stack to record id's of card covers
		private Stack<Integer> cardCoverIds;
		
		public DeckView(Context context)
		{
			this.context = context;
			container = new RelativeLayout(context);
			cardCoverIds = new Stack<Integer>();
		}
		
		/**
		 * The count is captured and the stack and layout are emptied so a reused DeckView starts
		 * from a blank pile; init reads the controller, so it has to run last.
		 */
		public void setController(DeckController c)
		{
			controller = c;
			previousCardCount = controller.getCardCount();
			cardsRemovedcount = 0;
			cardCoverIds.removeAllElements();
			container.removeAllViews();
			init();
		}
		
		public void clearTrumpRemoved()
		{
			isTrumpRemoved = false;
		}
		public View getView() {
			return container;
		}
		
		/**
		 * The suit image is square, containerWidth on each side, and centred in the deck area.
		 * removeAllViews also drops the trump card and the count box. If the suit matches none of
		 * the four branches, the image is added with no drawable.
		 */
		public void removeTrump(Card.Suite trump_suite)  {
			
			ImageView suit = new ImageView(context);
			Resources res = context.getResources();
			
			if (trump_suite == Card.Suite.SPADES) {
				// API 21 and later use the getDrawable overload that takes a theme, here passed as
				// null; older versions only have the one-argument form.
				if (Build.VERSION.SDK_INT >= 21)
				{
					suit.setImageDrawable(res.getDrawable(R.drawable.spades3,null));
				}
				else
					suit.setImageDrawable(res.getDrawable(R.drawable.spades3));		
			}
			else 
				if (trump_suite == Card.Suite.HEARTS) {
					if (Build.VERSION.SDK_INT >= 21)
					{
						suit.setImageDrawable(res.getDrawable(R.drawable.hearts3,null));
					}
					else
						suit.setImageDrawable(res.getDrawable(R.drawable.hearts3));
				}
				else
					if (trump_suite == Card.Suite.DIAMONDS) {
						if (Build.VERSION.SDK_INT >= 21)
						{
							suit.setImageDrawable(res.getDrawable(R.drawable.diamonds3,null));
						}
						else
							suit.setImageDrawable(res.getDrawable(R.drawable.diamonds3));
					}
					else 
						if (trump_suite == Card.Suite.CLUBS) {
							if (Build.VERSION.SDK_INT >= 21)
							{
								suit.setImageDrawable(res.getDrawable(R.drawable.crosses3,null));
							}
							else
								suit.setImageDrawable(res.getDrawable(R.drawable.crosses3));
						}
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(containerWidth,containerWidth);		
				
			
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			suit.setLayoutParams(params);
			trump_image.clearOffset();
			container.removeAllViews();
			container.addView(suit);
			isTrumpRemoved = true;
		}
		
		public void refresh() {
		
			//Only while the trump hasn't been removed yet
			if (!isTrumpRemoved) {
				// Adds the cards dealt since the last call; a count that rose would subtract
				// instead.
				cardsRemovedcount += previousCardCount - controller.getCardCount();
				// Example: previous 24, now 19 adds 5; in layered mode 5/3 removes one cover and
				// carries 2 to the next refresh.
				if (isDeckEffectAllowed() &&  (cardsRemovedcount/3) > 0) {
					int cardsToRemove = cardsRemovedcount/3;
					cardsRemovedcount -= cardsToRemove*3;
					removeCardCovers(cardsToRemove);	
				}	
				counter.setCount(controller.getCardCount());
				previousCardCount = controller.getCardCount();
			}	
		}
	
		/**
		 * Pops the highest, top-most cover IDs first and moves the count box 2px up and left per
		 * pop, undoing the 2px step each cover added in createDeckEffect. It stops early once the
		 * stack is empty, and a view that cannot be found is skipped after the box has already
		 * moved.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private void removeCardCovers(int numToRemove) {
			
			for (int i = 0; (i < numToRemove) && (!cardCoverIds.isEmpty()); i++) {
				int idToRemove = cardCoverIds.pop();
				View view = container.findViewById(idToRemove);
				counter.setTranslationX(counter.getTranslationX() - 2);
				counter.setTranslationY(counter.getTranslationY() - 2);
				if (view!=null)
					container.removeView(view);
			}		
		}
		
		private void init() {
		
			Utilities.writeToConsole("DeckView init");
			Card trumpCard = controller.getTrump().getCard();
			Utilities utilities = new Utilities(context);
		
			int standardMargin = utilities.getStandardMargin();
			containerWidth = utilities.getDeckWidth();
			containerHeight = utilities.getDeckHeight();
			
			// Grows by a fixed 5px only, so a gap wider than that still leaves the deck area
			// shorter than a card.
			if (containerHeight < utilities.getCardHeight())
				containerHeight +=5;
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(containerWidth,containerHeight);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.setMargins(standardMargin, standardMargin , standardMargin, standardMargin);
			container.setLayoutParams(params);
			container.setBackgroundResource(R.drawable.black_background_with_rounded_corners);
			
			
			
			trump_image = new CardView(context);
			CardController trumpController = new CardController(trumpCard,trump_image);
			trump_image.setController(trumpController);
			
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(utilities.getCardWidth(), utilities.getCardHeight());
			params1.addRule(RelativeLayout.ALIGN_TOP);
			params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			trump_image.setLayoutParams(params1);
			container.addView(trump_image.getView());
			
			int maxOffset = 15;
			// 5% of the deck height, capped at 15px: a height of 200 gives 10, and 400 gives 20,
			// which is capped to 15.
			int prefferredOffset = (int) (containerHeight * 0.05f);
			
			if (prefferredOffset > maxOffset)
				trump_image.setOffsetY(maxOffset);
			else
				trump_image.setOffsetY(prefferredOffset);	
		
			if(controller.isSecretTrump())
			{
				CardView secretCover = new CardView(context);	
				secretCover.getBackView();
				secretCover.setLayoutParams(params1);
				container.addView(secretCover);
				// A third of the difference between card height and width: height 90 and width 60
				// give 10, moving the trump 10px right and the cover 10px left.
				int offset = (utilities.getCardHeight() - utilities.getCardWidth())/(3);
				
				trump_image.setOffsetX(offset);
				secretCover.setOffsetX(offset*-1);
				secretCover.setOffsetY(Math.min(prefferredOffset, maxOffset));
				//offsetting trump may put it under secret card cover, show trump instead
				trump_image.bringToFront();
			}
			
			if (isDeckEffectAllowed()) {
				createDeckEffect();
			} else {
				createSimpleDeckEffect();
			}
			
			// Seeds the count box with the starting card count; both effect methods create counter
			// before this point.
			if (counter!=null && controller!=null)
				counter.setCount(controller.getCardCount());
			
		}
		
		//-----------------------------------------METHODS TO SUPPORT DECK EFFECTS-----------------------------------------------//
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private void createDeckEffect() {
			
			Utilities utilities = new Utilities(context);
			int counterBoxHeightAndWidth = utilities.getCounterWidthAndHeight();
		
			// 10% of the deck height, truncated to whole pixels before it is widened to float.
			float originalYTransaltion = (int) (containerHeight * 0.1); 
			
			float originalXTransaltion = 2;
			// Half the spare width left once a card lies sideways; covers stop being added when
			// their X shift reaches it.
			float maximumOffset = (containerWidth - utilities.getCardHeight()) / 2 ;
			
			//Create bottom card cover
			CardView cover = new CardView(context);
			Bitmap bitmap = Utilities.decodeSampledBitmapFromResource(context.getResources(),R.drawable.b2fh,utilities.getCardHeight(),utilities.getCardWidth());
			cover.setImageBitmap(bitmap);
			
			// Height and width are swapped so each cover lies sideways across the deck.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(utilities.getCardHeight(), utilities.getCardWidth());
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			cover.setLayoutParams(params);
			cover.setTranslationY(originalYTransaltion);
			container.addView(cover);
			
			if (controller!=null && isDeckEffectAllowed()) {
				
				int cardCoverId = cardCoverStartingId;
				
				// One cover per three cards, each shifted 2px further right and down. Example: 36
				// cards allow 12 covers with IDs 1000 to 1011, unless maximumOffset stops the loop
				// first.
				for (int i = 0; (i < (controller.getCardCount() / 3)) && (originalXTransaltion < maximumOffset); i++)
				{ 
					//One card cover for three cards 	
					cover = new CardView(context);
					cover.setImageBitmap(bitmap);		
					cover.setId(cardCoverId);
					cardCoverIds.push(cardCoverId);		
				
					params = new RelativeLayout.LayoutParams(utilities.getCardHeight(), utilities.getCardWidth());
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					cover.setLayoutParams(params);
					container.addView(cover);
					cover.setTranslationY(originalYTransaltion);			
					cover.setTranslationX(originalXTransaltion);
					originalYTransaltion+=2;
					originalXTransaltion+=2;
					cardCoverId++;
				}	
			}
			// One counter box for the whole deck
			counter = new CardCountView(context,null);
			params = new RelativeLayout.LayoutParams(counterBoxHeightAndWidth,counterBoxHeightAndWidth);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			counter.setLayoutParams(params);
			container.addView(counter);
			// The count box takes the final shift, so it sits on the top-most cover.
			counter.setOffsetX((int) originalXTransaltion); 
			counter.setOffsetY((int) originalYTransaltion);
		}
		
		/**
		 * Places one sideways back and the count box, both shifted by 10% of the deck height, with
		 * the box also 2px to the right. No cover IDs are recorded, so removeCardCovers has
		 * nothing to pop.
		 */
		private void createSimpleDeckEffect() {
			
			Utilities utilities = new Utilities(context);
			int counterBoxHeightAndWidth = utilities.getCounterWidthAndHeight();
			float originalYTransaltion = (int) (containerHeight * 0.1); 
			float originalXTransaltion = 2;
			//Create bottom card cover	
			CardView cover = new CardView(context);
			cover.getBackViewLandscape();	
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(utilities.getCardHeight(), utilities.getCardWidth());
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			cover.setLayoutParams(params);
			cover.setOffsetY((int)originalYTransaltion);
			container.addView(cover);
	
			counter = new CardCountView(context,null);
			params = new RelativeLayout.LayoutParams(counterBoxHeightAndWidth,counterBoxHeightAndWidth);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			counter.setLayoutParams(params);
			container.addView(counter);
			counter.setOffsetX((int) originalXTransaltion); 
			counter.setOffsetY((int) originalYTransaltion);
		}	
		
		/**
		 * Chooses between the layered pile and the single back in init and gates cover removal in
		 * refresh. It returns false, so init takes createSimpleDeckEffect and refresh never
		 * removes covers.
		 */
		private boolean isDeckEffectAllowed() {
			return false;
		}
	
		public void hideTrump() {
			// trump_image exists only after init, so a call before setController does nothing.
			if (trump_image!=null)
				trump_image.setVisibility(View.INVISIBLE);
		}	
}

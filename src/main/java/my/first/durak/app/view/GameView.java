/*
 * Builds the game screen as a RelativeLayout that holds a stats button, an inner container for the
 * deck and the board, and player panels placed around the edges by their order in the list. When a
 * card is played, a single reused ImageView slides from the player's hand or seat to a slot on the
 * board. When that slide ends, the move goes back to the GameController as an attacking or a
 * defensive play, depending on whether a target attacking card was recorded. setGameController
 * must be called before any animation or stats click, because those callbacks call the controller.
 * The class also shows a "searching" label with a chronometer, and plays a flip-and-fly animation
 * for the removed secret trump.
 */
package my.first.durak.app.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import my.first.durak.app.Card;
import my.first.durak.app.CardController;
import my.first.durak.app.ComputerController;
import my.first.durak.app.DrawableCardProvider;
import my.first.durak.app.GameBoardController;
import my.first.durak.app.GameController;
import my.first.durak.app.IPlayerController;
import my.first.durak.app.R;
import my.first.durak.app.RemotePlayerController;
import my.first.durak.app.utilities.AnimationSpeedProvider;
import my.first.durak.app.utilities.Utilities;

/**
 * The class is its own listener for the card-play slide, so onAnimationEnd below finishes every
 * move started by animateAttackingCard or animateDefensiveCard.
 */
public class GameView implements Animation.AnimationListener {

	private RelativeLayout container;
	private GameController gameController;
	/**
	 * Set to null for an attacking play and to the targeted card for a defence; onAnimationEnd
	 * reads it to pick which controller call to make.
	 */
	private CardController targetAttackingCard;
	private RelativeLayout deckAndBoardContainer;
	private Utilities utilities;
	
	/**
	 * Both fields point at the temporary views of the secret-trump animation, and each is set back
	 * to null by its own end listener.
	 */
	private CardView animatedCoverView = null;
	private CardView animatedRemovedTrumpView = null;
	
	//the currently playing player during animation.
	private IPlayerController animated_player;
	//the card currently being animated.
	private CardController animated_card;
	
	/**
	 * Created lazily on the first animateCard call, then reused for every later play; it is hidden
	 * again after each slide ends.
	 */
	private ImageView animatedCard = null;
	
	private Context context;
	/**
	 * These three sizes are read from Utilities once in init and reused by the offset and
	 * animation math.
	 */
	private int cardWidth;
	private int cardHeight;
	private int standardMargin;
	
	
	public GameView(Context context)
	{
		this.context = context;
		this.utilities = new Utilities(context);
		// init reads from utilities, so utilities must be assigned before this call.
		this.init();
	}
	
	private void init()
	{
		//cache drawable data
		this.cardWidth = utilities.getCardWidth();
		this.cardHeight = utilities.getCardHeight(); 
		this.standardMargin = utilities.getStandardMargin();
		
		
		
		this.container = new RelativeLayout(this.context); 
		
		// The background drawable comes from the user's preference, read by
		// getBackgroundResourceId.
		container.setBackgroundResource(getBackgroundResourceId());
		this.deckAndBoardContainer = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(this.deckAndBoardContainer, params);
		
		ImageButton stats = new ImageButton(context);
		stats.setBackgroundResource(R.drawable.btnstats1);
		// Other views use this id to place themselves, for example the search label and the
		// top-left player.
		stats.setId(R.id.game_view_stats_button_id);
		
		params = new RelativeLayout.LayoutParams(
				utilities.getStatsButtonWidth(),
				(int)(utilities.getHorizontalPlayerHeight() * .5));
		
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		params.setMargins(standardMargin, standardMargin, 0, 0);
		
		stats.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// gameController has no null check, so a click before setGameController throws.
				GameView.this.gameController.showStatsDialog();
			}
		});
		
		container.addView(stats, params);
		
	}
	/**
	 * The label and chronometer are created on the first call only; later calls find them by id
	 * and just make them visible again.
	 */
	public void showPlayerSearch()	{
		View view = container.findViewById(R.id.home);
		if(view == null) {
			TextView text = new TextView(context);
			text.setText(R.string.playAndroidWhileYouWait_searching);
			text.setId(R.id.home);
		
			RelativeLayout.LayoutParams params = 
					new RelativeLayout.LayoutParams(
							utilities.getStatsButtonWidth(), 
							(int)(utilities.getHorizontalPlayerHeight() * .25));
			
			
			// The label sits below the stats button, and the chronometer in turn sits below the
			// label.
			params.addRule(RelativeLayout.ALIGN_LEFT, R.id.game_view_stats_button_id);
			params.addRule(RelativeLayout.BELOW, R.id.game_view_stats_button_id);
			
			params.setMargins(standardMargin, standardMargin, 0, 0);
			
			container.addView(text, params);
		} else {
			view.setVisibility(View.VISIBLE);
		}
		view = container.findViewById(R.id.progress_circular);
		
		
		if(view == null) {
		
			Chronometer pBar = new Chronometer(this.context);
			// The chronometer shows elapsed waiting time rather than a spinning progress bar.
			pBar.start();
			pBar.setId(R.id.progress_circular);
			RelativeLayout.LayoutParams params = 
					new RelativeLayout.LayoutParams(
							utilities.getStatsButtonWidth(), 
							(int)(utilities.getHorizontalPlayerHeight() * .25));
			
			
			params.addRule(RelativeLayout.ALIGN_LEFT, R.id.home);
			params.addRule(RelativeLayout.BELOW, R.id.home);
			
			params.setMargins(standardMargin, standardMargin, 0, 0);
			
			container.addView(pBar, params);	
		} else {
			view.setVisibility(View.VISIBLE);
			((Chronometer) view).start();
		}
		
	}
	
	/**
	 * The views are only set to GONE, so showPlayerSearch can find and reuse them later.
	 */
	public void hidePlayerSearch() {
		View view = container.findViewById(R.id.home);
		
		if(view != null) {
			view.setVisibility(View.GONE);
		}
		view = container.findViewById(R.id.progress_circular);
		if(view != null) {
			view.setVisibility(View.GONE);
		}
		// instanceof is false for null, so stop is skipped when the chronometer was never created.
		if(view instanceof Chronometer) {
			Chronometer pBar = (Chronometer)view;
			pBar.stop();
		}
	}
	
	/**
	 * Maps the stored background preference, a numeric string, to a drawable; for example "2"
	 * gives felt, "7" falls to wallpaper, and any parse failure or other exception also returns
	 * wallpaper.
	 */
	private int getBackgroundResourceId() {
		int id = R.drawable.wallpaper;
		try {
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
			
			String prefStringValue = sharedPrefs.getString(
				this.context.getResources().getString(R.string.pref_BackgroundKey), 
				this.context.getResources().getString(R.string.pref_Background_default));
			
			int input = Integer.parseInt(prefStringValue);
			
			switch(input) {
			case 1:
				id = R.drawable.wallpaper;
				break;
			case 2:
				id = R.drawable.felt;
				break;
			case 3:
				id = R.drawable.concrete;
				break;
			default:
				id = R.drawable.wallpaper;
				break;
			}
			
		} catch (Exception e) {
			//ignore and return default
		}
		return id;
	}
	
	public void setGameController(GameController controller) {
		this.gameController = controller;
	}
	
	public void invalidCardPlayed(Card c) {
	}
	
	//outer layer is the deckAndBoardContainer which is the layout manager for the deck, the boards.
	public void addDeck(DeckView dv  ) {
		View view = dv.getView();
		deckAndBoardContainer.removeView(view);
		deckAndBoardContainer.addView(view);
		view.setId(R.id.game_view_deck_id);
	}
	
	/**
	 * Board width is the window width minus the deck width, minus the vertical player width when
	 * there are four players, minus four margins; for example 1280 - 200 - 4*10 = 1040 for two
	 * players.
	 */
	public void addGameBoard(GameBoardView view_board, int numberOfPlayers ) {
		
		//position for a view_board is relative to the added deck.  
		int height = utilities.getGameBoardHeight();
		int width  = utilities.getWindowWidth() - utilities.getDeckWidth();
		if(numberOfPlayers == 4) {
			width  = utilities.getWindowWidth() - utilities.getDeckWidth() - utilities.getVerticalPlayerWidth();
		}
		//Minus 4 standard_margins.
		width = width - (standardMargin * 4);
		View boardView = view_board.getView();
		RelativeLayout.LayoutParams boardParams = new RelativeLayout.LayoutParams(width, height);
		boardParams.addRule(RelativeLayout.RIGHT_OF, R.id.game_view_deck_id);
		boardView.setId(R.id.game_view_board_id);
		
		
		//if the board is taller than needed, pad the top to center the cards.
		int maximumSpaceRequired = (int)(utilities.getCardHeight() * 1.5f);
		
		// Example: a board 400 high with 160-high cards needs 240, so the top padding is (400 -
		// 240) / 2 = 80.
		if(height > maximumSpaceRequired) {
			
			int paddingTop = (height - maximumSpaceRequired)  / 2;
			
			boardView.setPadding(0, paddingTop, 0, 0);
			
		}
		boardView.setLayoutParams(boardParams);
		// The RIGHT_OF rule only resolves if addDeck already put the deck, with its id, into this
		// same container.
		deckAndBoardContainer.addView(boardView);
	}
	
	/**
	 * Placement depends on the index in the list. The first player goes to the bottom and gets the
	 * human-player id. With two players, the second goes to the top middle. With three or more,
	 * the second goes top-left beside the stats button and the third top-right. A fourth goes
	 * middle-right. Any fifth or later player gets no position rules.
	 */
	public void addPlayers(List<IPlayerView> players ) {
		
		//playerview are already created.
		RelativeLayout.LayoutParams params; 
		int number_of_players = players.size();
		int count = 0;
		for (IPlayerView player : players) {
			View v = player.getView();
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if(count == 0) {
				//first add player to bottom of screen.
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.setMargins(standardMargin,0, standardMargin, standardMargin);
				// The first player is not passed to init here, unlike the others.
				v.setId(R.id.game_view_human_player_id);
			} else if (count ==  1 && number_of_players == 2) {
				//and add the second player to the top.
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.setMargins(0, standardMargin, 0, standardMargin);
				player.init(IPlayerView.Location.TOP_MIDDLE);
				// The offset is half a horizontal bubble width.
				player.setOffsetX(utilities.getHorizontalBubbleWidth() / 2);
			} else if(count ==  1 && number_of_players >= 3)	{
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.game_view_stats_button_id);
				params.setMargins(standardMargin, standardMargin, standardMargin, 0);
				player.init(IPlayerView.Location.TOP_LEFT);
			}else if(count ==  2 && number_of_players >= 3)	{
				//top right
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.setMargins(standardMargin, standardMargin, standardMargin, 0);
				player.init(IPlayerView.Location.TOP_RIGHT);
			} else if(count == 3) {
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.setMargins(standardMargin, standardMargin, standardMargin, standardMargin);
				player.init(IPlayerView.Location.MIDDLE_RIGHT);
			}
			
			v.setLayoutParams(params);
			container.addView(v);
			count++;
		}
	}
	
	public View getView() {
		return this.container;
	}
	
	public void setVisibility(int i) {
		this.container.setVisibility(i);
	}
	
	/**
	 * Clearing the target makes onAnimationEnd take the attacking branch.
	 */
	public void animateAttackingCard(IPlayerController player, CardController card, GameBoardController board) {
		//animate the card to the board. upon complete, onAnimationEnd will call
		//	gameController.playAttackingCard().
		targetAttackingCard = null;
		int[] attackingOffset = getAttackingBoardOffset(board);
		this.animateCard(player, card, board, attackingOffset);
	}
	
	public void animateDefensiveCard(IPlayerController player, 
			CardController targetOffensiveCard, CardController defensiveCard, 
			GameBoardController board) {
		
		// Recording the target makes onAnimationEnd call playDefensiveCard with it.
		targetAttackingCard = targetOffensiveCard;
		int[] defensiveOffeset = getDefensiveBoardOffset(board, targetOffensiveCard.getCard());
		this.animateCard(player, defensiveCard, board, defensiveOffeset);
	}
	
	/**
	 * Stores the player and card for onAnimationEnd, then slides the shared image from a start
	 * point to the board location plus the offset. A second call before the first slide ends
	 * overwrites the stored player and card.
	 */
	private void animateCard(IPlayerController player, CardController card, GameBoardController board,
			int[] board_offset) 
	{
		this.animated_player = player;
		this.animated_card = card;
		
		if(this.animatedCard == null) {
			animatedCard = new ImageView(this.context);
			Bitmap bmp = DrawableCardProvider.getFaceDrawable(card.getCard());
			animatedCard.setImageBitmap(bmp);
			RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(utilities.getCardWidth(), utilities.getCardHeight());
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			this.animatedCard.setLayoutParams(params);
			container.addView(this.animatedCard);
		} else {
			Bitmap bmp = DrawableCardProvider.getFaceDrawable(card.getCard());
			animatedCard.setImageBitmap(bmp);
			animatedCard.setVisibility(View.VISIBLE);
		}
		
		
		View card_view = card.getCardView().getView();
		
		int[] card_location = new int[2];
		card_view.getLocationOnScreen(card_location);
		
		//view not laid out yet, fall back to a default location.
		if(card_location[0] == 0 && card_location[1] == 0) {
			card_location[0] = utilities.getDeckWidth();
			card_location[1] = 0;
		}
		
		View board_view = board.getBoardView().getView();
		
		int[] boardDestinationCords = new int[2];
		
		board_view.getLocationOnScreen(boardDestinationCords);
		
		// When the board is at (0,0), the fallback point is used as is, without board_offset.
		if(boardDestinationCords[0] == 0 && boardDestinationCords[1] == 0) {
			boardDestinationCords[0] = utilities.getDeckWidth();
			boardDestinationCords[1] = utilities.getHorizontalPlayerHeight();
		} else {
			boardDestinationCords[0] += board_offset[0];
			boardDestinationCords[1] += board_offset[1];
		}
		
		// The card's screen position has already been read above, before the card leaves the hand
		// here.
		player.removeCard(card);
		
		View player_view = player.getPlayerView().getView();

		
		TranslateAnimation animation = null;
		// For computer and remote players, the slide starts from a point computed on the player's
		// panel; for the human player, it starts at the card's own screen position.
		if((player instanceof ComputerController) ||
				player instanceof RemotePlayerController) {
			int[] player_location = getPlayerLocation(player_view);
			animation = new TranslateAnimation(
					player_location[0],
					boardDestinationCords[0], player_location[1], boardDestinationCords[1]);
			
		} else {
		
			animation = new TranslateAnimation( 
				card_location[0],
				boardDestinationCords[0], card_location[1], boardDestinationCords[1]);
		}
		
		// The four-float constructor uses absolute pixel deltas, measured from the image's
		// laid-out spot at the container's top-left.
		animation.initialize(cardWidth, cardHeight, container.getWidth(), container.getHeight());
		
		animation.setDuration(AnimationSpeedProvider.getPlayCardDuration());
		animation.setAnimationListener(this);
		// The image snaps back when the slide ends and is then hidden in onAnimationEnd.
		animation.setFillAfter(false);
		animation.setZAdjustment(Animation.ZORDER_TOP);
		animatedCard.startAnimation(animation);
	}
	
	//this assumes that this player view is completely on screen.
	private int[] getPlayerLocation(View playerView) {
		int[] location = new int[2];
		playerView.getLocationOnScreen(location);
		
		if(playerView instanceof IPlayerView) {
			IPlayerView v = (IPlayerView)playerView;
			
			if(v.getLocation() == IPlayerView.Location.TOP_MIDDLE ||
					v.getLocation() == IPlayerView.Location.TOP_LEFT) {
				location[0] = location[0] + (utilities.getHorizontalComputerPlayerWidth() / 2) - 
						(utilities.getCardWidth() / 2);
				location[1] = location[1] + (utilities.getHorizontalPlayerHeight() / 2);
				
			} else if(v.getLocation() == IPlayerView.Location.TOP_RIGHT) {
				location[0] = utilities.getWindowWidth() - (utilities.getHorizontalComputerPlayerWidth() / 2) - 
						(utilities.getCardWidth() / 2);
				location[1] = location[1] + (utilities.getHorizontalPlayerHeight() / 2);
			} else if(v.getLocation() == IPlayerView.Location.MIDDLE_RIGHT) {
				// For the right-side panel, the x shift subtracts half the card height, not half
				// the card width.
				location[0] = utilities.getWindowWidth() - (utilities.getVerticalPlayerWidth() / 2) - 
						(utilities.getCardHeight() / 2);
				location[1] = location[1] + (utilities.getVerticalPlayerHeight() / 2);
			}
		}
		return location;
	}
	
	/**
	 * The x offset is the number of attacking cards times the card width, capped at the board's
	 * layout width. Example: 3 cards of width 100 give 300, or 250 on a board 250 wide. The y
	 * offset is half a card height.
	 */
	private int[] getAttackingBoardOffset(GameBoardController board) {
		int[] result = new int[2];
		
		int maxWidth = 
				board.getBoardView().getView().getLayoutParams().width;
		int requestedWidth = board.getAttackingSize() * this.cardWidth;
		
		if(requestedWidth >= maxWidth) {
			requestedWidth = maxWidth;
		}
		result[0] = requestedWidth;
		
		result[1] = this.cardHeight / 2;
		return result;
	}
	
	private int[] getDefensiveBoardOffset(GameBoardController board, Card targetAttackingCard)
	{
		int[] result = new int[2];
		
		CardController[] attacking = board.getAttacking();
		int attackingIndex;
		// If the target is not found, the index ends at attacking.length, so the offset lands past
		// the last attacking card.
		for(attackingIndex = 0; attackingIndex < attacking.length; attackingIndex++) {
			Card card = attacking[attackingIndex].getCard();
			if(card.equals(targetAttackingCard) ) {
				break;
			}
		}
		
		int maxWidth = 
			board.getBoardView().getView().getLayoutParams().width;
		// Example: the target at index 1 with cards 100 wide gives an x offset of 100.
		int requestedWidth = attackingIndex * this.cardWidth;
	
		if(requestedWidth >= maxWidth) {
			requestedWidth = maxWidth;
		}
	
		result[0] = requestedWidth;
	
		result[1] = this.cardHeight / 2;
		return result;
	}
	
	/**
	 * Callback method to be invoked when an animation ends.
	 *
	 * @param animation The animation which reached its end.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// The image is hidden before the controller call, so the board can draw the card in its
		// real place.
		if(animatedCard != null) {
			animatedCard.clearAnimation();
			animatedCard.setVisibility(View.GONE);
		}
	
		if(targetAttackingCard != null) {
			gameController.playDefensiveCard(animated_player, animated_card, targetAttackingCard);
		} else {
			gameController.playAttackingCard(animated_player, animated_card);
		}
	}

	/**
	 * Callback method to be invoked when an animation repeats.
	 *
	 * @param animation The animation which was repeated.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Callback method to be invoked when an animation starts.
	 *
	 * @param animation The animation which was started.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	/**
	 * Passes the cards' toString names to the dialog as "cardNames", hands it the option list,
	 * shows it, and returns whatever getSelectedTarget reports right after show.
	 */
	public CardController getTargetOffensiveCard(FragmentManager fragmentManager,
			List<CardController> defensiveOptions) {
		Bundle args = new Bundle();
		
		CharSequence[] cardNames = new CharSequence[defensiveOptions.size()];
		for(int i = 0; i < defensiveOptions.size(); i++) {
			cardNames[i] = defensiveOptions.get(i).getCard().toString();
		}
		args.putCharSequenceArray("cardNames", cardNames);
		
		SelectDefensiveTargetDialogFragment targets = new SelectDefensiveTargetDialogFragment();
		targets.setArguments(args);
		targets.setAvailableTragets(defensiveOptions);
		targets.show(fragmentManager, "targets");
		
		return targets.getSelectedTarget();
	}

	/**
	 * Two CardViews share the secret trump: the back view shrinks to zero width while the face
	 * view grows from zero. The face view then slides right by three card widths, and finally
	 * moves toward the player.
	 */
	public void animateSecretTrumpRemoved(IPlayerController player, Card secretTrump) {
		
		this.animatedCoverView = new CardView(context);
		CardController coverCont = new CardController(secretTrump, animatedCoverView); 
		animatedCoverView.setController(coverCont);
		
		this.animatedRemovedTrumpView = new CardView(context);
		CardController cont = new CardController(secretTrump, animatedRemovedTrumpView);
		animatedRemovedTrumpView.setController(cont);
		
		//position it on the deck
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(utilities.getCardWidth(), 
						utilities.getCardHeight());
		
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		this.animatedRemovedTrumpView.setLayoutParams(params);
		
		//add to view
		deckAndBoardContainer.addView(animatedRemovedTrumpView.getView());
		
		// Both views use the same params object, so they stack at the same left, vertically
		// centred spot.
		this.animatedCoverView.setLayoutParams(params);
		//add to view
		deckAndBoardContainer.addView(this.animatedCoverView.getBackView());
		
		//first flip the card. 
		ScaleAnimation coverAnim = new ScaleAnimation(1f, 0f, 1f, 1f);
		coverAnim.setDuration(AnimationSpeedProvider.getCardRotateDuration());
		coverAnim.setFillAfter(false);
		this.animatedCoverView.setAnimation(coverAnim);
		
		AnimationSet faceAnimSet = new AnimationSet(true);
		
		ScaleAnimation faceScaleAnim = new ScaleAnimation(0f, 1f, 1f, 1f);
		faceScaleAnim.setDuration(AnimationSpeedProvider.getCardRotateDuration());
		faceScaleAnim.setFillAfter(false);
		faceAnimSet.addAnimation(faceScaleAnim);
		
		//second start to fly it off to the side.
		TranslateAnimation sideRightAnim = new TranslateAnimation(
				0,
				utilities.getCardWidth() * 3,
				0, 
				0);
		sideRightAnim.setStartOffset(AnimationSpeedProvider.getCardRotateDuration());
		sideRightAnim.setDuration(AnimationSpeedProvider.getSlideRightDuration());
		sideRightAnim.setFillAfter(false);
		faceAnimSet.addAnimation(sideRightAnim);
		
		//then slide it to this player's location.
		//this property gives the location of the card after the last animation. 
		int[] after_right_slide_location = new int[2];
		deckAndBoardContainer.getLocationOnScreen(after_right_slide_location);
		// This estimates where the face will be after the slide: the container's screen position
		// plus three card widths.
		after_right_slide_location[0] += utilities.getCardWidth() * 3;
		
		//now get a location of the player's location.
		int[] player_location = new int[2];
		View playerView = player.getPlayerView().getView();
		playerView.getLocationOnScreen(player_location);
		// x is replaced by the panel width minus half its real width, while y stays the panel's
		// screen y.
		player_location[0] = playerView.getWidth() - (player.getPlayerView().getRealWidth() / 2);
		
		// The last slide's delta is measured from that estimate; for example a player point of 500
		// and an estimate of 300 give +200.
		int[] delta_location = new int[] {
				player_location[0] - after_right_slide_location[0],
				player_location[1] - after_right_slide_location[1]
		};
		
		TranslateAnimation toPlayerAnim = new TranslateAnimation(
				0, delta_location[0], 0, 
				delta_location[1]);
		
		// The start offsets chain the steps: the flip, then after it the right slide, then after
		// both the move to the player.
		toPlayerAnim.setStartOffset(AnimationSpeedProvider.getCardRotateDuration() + AnimationSpeedProvider.getSlideRightDuration());
		toPlayerAnim.setDuration(AnimationSpeedProvider.getPlayCardDuration());
		toPlayerAnim.setFillAfter(false);
		
		faceAnimSet.addAnimation(toPlayerAnim);
		animatedRemovedTrumpView.setAnimation(faceAnimSet);
		
		coverAnim.start();
		faceScaleAnim.start();
		faceAnimSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				//remove the view
				deckAndBoardContainer.removeView(GameView.this.animatedRemovedTrumpView);
				GameView.this.animatedRemovedTrumpView = null;
				// The controller is told only after the whole face set has ended, which is after
				// the cover's own listener has fired.
				GameView.this.gameController.secretTrumpAnimationComplete();
			}
		});
		
		
		coverAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				//remove the cover view
				deckAndBoardContainer.removeView(animatedCoverView);
				animatedCoverView = null;
			}
		});
		
		
		
	}
	
}

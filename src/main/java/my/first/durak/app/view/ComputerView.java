/*
 * Draws a computer opponent's seat as a RelativeLayout: a border, a row or column of face-down
 * card backs, a card-count badge and a speech bubble, plus a waiting button and a turn-timer
 * progress bar when asked for. init(location) builds these children once for one seat location,
 * and most other methods work on them, so it must run first. refresh, updateCards and removeCard
 * also read the IPlayerController given through setPlayerController. Card drawing is always a full
 * rebuild from a card count. The turn timer ticks once a second on a background Timer thread and
 * hands each tick to a Handler, which advances the bar and reports sync and timeout events to the
 * controller.
 */
package my.first.durak.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import my.first.durak.app.CardController;
import my.first.durak.app.GameSettings;
import my.first.durak.app.IPlayerController;
import my.first.durak.app.Player;
import my.first.durak.app.R;
import my.first.durak.app.utilities.Utilities;

public class ComputerView extends RelativeLayout implements IPlayerView
{
	private CardCountView counter;
	private RelativeLayout cardContainer;
	private PlayerBorderView border;
	private SpeechBubbleView speechBubble;
	private ProgressBar progressBar;
	private IPlayerController controller = null;
	private Button playAndroid;
	private Bitmap cover;
	/**
	 * The 5 here is replaced in the constructor by utilities.pixelsToDp(5), and that result is the
	 * gap kept around cards inside the border.
	 */
	private int padding = 5;
	private boolean initialized = false;
	private int width = 0;
	private int height = 0;
	private int offsetX;
	private int offsetY;
	/**
	 * Status seen on the previous refresh; refresh compares it with the current one so the
	 * picking-up bubble appears only on the change from DEFENDING to DONE_TURN.
	 */
	private Player.Status previousStatus = Player.Status.ATTACKING;
	/**
	 * Null whenever no countdown runs; cancelTimer resets it so showProgressBar builds a fresh
	 * Timer, because a cancelled java.util.Timer cannot accept new tasks.
	 */
	private Timer progressTimer;
	/**
	 * Bound to the Looper of the constructing thread, so runnables posted from the Timer thread
	 * run there; views must be touched on the UI thread, so this view needs constructing on it.
	 */
	final Handler myHandler = new Handler();
	private Location location = Location.TOP_MIDDLE;
	/**
	 * Progress bar maximum; with one tick per second it is the turn timeout in seconds.
	 */
	int timeoutPeriod;
	/**
	 * Every this many ticks a sync check goes to the controller; it must be positive, since zero
	 * makes the modulo in myRunnable throw ArithmeticException.
	 */
	int syncCheckPeriod;
	
	private Utilities utilities;
	
	public ComputerView(Context context) 
	{
		super(context);
		utilities = new Utilities(context);
		// Both periods are parsed from string resources; a non-numeric value throws
		// NumberFormatException while the view is constructed.
		timeoutPeriod = Integer.parseInt(context.getString(R.string.pref_onlineMatchTimeoutPeriod));
		syncCheckPeriod = Integer.parseInt(context.getString(R.string.pref_onlineMatchSyncCheckPeriod));
		padding = utilities.pixelsToDp(5);
	}
	
	/**
	 * Lays out TOP_LEFT and TOP_MIDDLE seats: border, counter and card container are left-aligned
	 * and vertically centred, and the bubble sits right of the border. Children are added in that
	 * order, so the card container draws over the counter until updateCards brings the counter
	 * forward.
	 */
	private void initTopLeftAndMiddle()
	{
		width = utilities.getHorizontalComputerPlayerWidth();
		// Height is the larger of the horizontal player height and one card plus padding, e.g. 80
		// against 90 + 5 gives 95, so a card always fits.
		height = utilities.getHorizontalPlayerHeight() > utilities.getCardHeight() + padding ? utilities.getHorizontalPlayerHeight() : utilities.getCardHeight() + padding;
		int counterBoxHeightAndWidth = utilities.getCounterWidthAndHeight();
		int bubbleWidth = utilities.getHorizontalBubbleWidth();
		int bubbleHeight = (int)(height * 0.7f);
		
		
		//border
		border = new PlayerBorderView(getContext(), null, 0f, 0f, width, height);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(ALIGN_PARENT_LEFT);
		params.addRule(CENTER_IN_PARENT);
		// The id lets the speech bubble and the progress bar position themselves against the
		// border.
		border.setId(R.id.computer_view_border_id);
		border.setLayoutParams(params);
		addView(border);
		
		//counter
		counter = new CardCountView(getContext(), null);
		params = new RelativeLayout.LayoutParams(counterBoxHeightAndWidth, counterBoxHeightAndWidth);
		params.addRule(ALIGN_PARENT_LEFT);
		params.addRule(CENTER_IN_PARENT);
		// Left margin centres the badge over the leftmost card, which starts at padding: with
		// padding 5, card width 60 and badge 20 it is 5 + 30 − 10 = 25.
		params.setMargins(padding + utilities.getCardWidth() / 2 - (counterBoxHeightAndWidth / 2), 0, 0, 0);
		counter.setLayoutParams(params);
		addView(counter);
		
		//card container
		cardContainer = new RelativeLayout(getContext());
		params = new RelativeLayout.LayoutParams(width,height);
		params.addRule(ALIGN_PARENT_LEFT);
		params.addRule(CENTER_IN_PARENT);
		cardContainer.setLayoutParams(params);
		cardContainer.setPadding(padding, 0, padding, 0);
		addView(cardContainer);
		
		//speech bubble
		speechBubble = new SpeechBubbleView(getContext());
		speechBubble.setRightAligned(false);
		params = new RelativeLayout.LayoutParams(bubbleWidth, bubbleHeight);
		params.addRule(RIGHT_OF, R.id.computer_view_border_id);
		params.addRule(CENTER_IN_PARENT);
		speechBubble.setLayoutParams(params);
		// Negative offset of 35% of the bubble width, mirroring the positive value used for
		// TOP_RIGHT; a 200-wide bubble gets −70.
		speechBubble.setOffsetX((int)(bubbleWidth * -0.35f));
		speechBubble.setVisibility(INVISIBLE);
		addView(speechBubble);
	}
	
	/**
	 * Mirror of initTopLeftAndMiddle for TOP_RIGHT: everything is right-aligned and the bubble
	 * sits left of the border.
	 */
	private void initTopRight()
	{
		width = utilities.getHorizontalComputerPlayerWidth();
		height = utilities.getHorizontalPlayerHeight() > utilities.getCardHeight() + padding ? utilities.getHorizontalPlayerHeight() : utilities.getCardHeight() + padding;
		int bubbleWidth = utilities.getHorizontalBubbleWidth();
		int bubbleHeight = (int)(height * 0.7f);
		RelativeLayout.LayoutParams params;
		int counterBoxHeightAndWidth = utilities.getCounterWidthAndHeight();
		
		
		//border
		border = new PlayerBorderView(getContext(), null, 0f, 0f, width, height);
		params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(CENTER_IN_PARENT);
		border.setId(R.id.computer_view_border_id);
		border.setLayoutParams(params);
		addView(border);
		
		//counter
		counter = new CardCountView(getContext(), null);
		params = new RelativeLayout.LayoutParams(counterBoxHeightAndWidth, counterBoxHeightAndWidth);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(CENTER_IN_PARENT);
		// Same sum as the left layout, used as a right margin, centring the badge over the card at
		// the right edge.
		params.setMargins(0, 0, padding + utilities.getCardWidth() / 2 - (counterBoxHeightAndWidth / 2), 0);
		counter.setLayoutParams(params);
		addView(counter);
		
		//card container
		cardContainer = new RelativeLayout(getContext());
		params = new RelativeLayout.LayoutParams(width,height);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(CENTER_IN_PARENT);
		cardContainer.setLayoutParams(params);
		cardContainer.setPadding(padding, 0, padding, 0);
		addView(cardContainer);
		
		//speech bubble
		speechBubble = new SpeechBubbleView(getContext());
		speechBubble.setRightAligned(true);
		params = new RelativeLayout.LayoutParams(bubbleWidth, bubbleHeight);
		params.addRule(LEFT_OF, R.id.computer_view_border_id);
		params.addRule(CENTER_IN_PARENT);
		speechBubble.setLayoutParams(params);
		speechBubble.setOffsetX((int)(bubbleWidth * 0.35f));
		speechBubble.setVisibility(INVISIBLE);
		addView(speechBubble);
	}
	
	/**
	 * Lays out the MIDDLE_RIGHT seat, where cards lie sideways in a column, so the border is one
	 * card height wide plus padding on both sides; every child is pinned to the top right.
	 */
	private void initMiddleRight()
	{
		int bubbleWidth;
		int bubbleHeight;
		int counterBoxHeightAndWidth;
		height = utilities.getVerticalPlayerHeight() + padding * 2;
		width = utilities.getCardHeight() + padding * 2;
		int bubbleBoxWidth;
		// The view itself becomes as wide as the larger of the vertical player width and the
		// border width, leaving room for the bubble beside a narrower border.
		if(utilities.getVerticalPlayerWidth() > width)
			bubbleBoxWidth = utilities.getVerticalPlayerWidth();
		else
			bubbleBoxWidth = width;
		bubbleWidth = width;
		bubbleHeight = (int)(height * 0.5f);
		counterBoxHeightAndWidth = utilities.getCounterWidthAndHeight();
		RelativeLayout.LayoutParams params;
		

		//border
		border = new PlayerBorderView(getContext(), null, 0f, 0f, width, height);
		params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(ALIGN_PARENT_TOP);
		params.addRule(ALIGN_PARENT_RIGHT);
		border.setId(R.id.computer_view_border_id);
		border.setLayoutParams(params);
		addView(border);
		
		//counter
		counter = new CardCountView(getContext(), null);
		params = new RelativeLayout.LayoutParams(counterBoxHeightAndWidth, counterBoxHeightAndWidth);
		params.addRule(ALIGN_PARENT_TOP);
		params.addRule(ALIGN_PARENT_RIGHT);
		counter.setOffsetX((width / 2 - counterBoxHeightAndWidth / 2) * -1);
		// Centres the badge on the bottom card: height − badge − padding − cardWidth/2 + badge/2.
		// With height 300, badge 20, padding 5 and card width 60 this is 255, so the badge spans
		// 255 to 275 with centre 265, the middle of the bottom card at 235 to 295. The x offset
		// moves it left by half the border minus half the badge, centring it in the column.
		counter.setOffsetY(height - counterBoxHeightAndWidth - padding - (utilities.getCardWidth() / 2) + counterBoxHeightAndWidth / 2);
		counter.setLayoutParams(params);
		addView(counter);
		
		//card container
		cardContainer = new RelativeLayout(getContext());
		params = new RelativeLayout.LayoutParams(width,height);
		params.addRule(ALIGN_PARENT_TOP);
		params.addRule(ALIGN_PARENT_RIGHT);
		cardContainer.setLayoutParams(params);
		cardContainer.setPadding(padding, padding, padding, padding);
		addView(cardContainer);

		
		//speech bubble
		speechBubble = new SpeechBubbleView(getContext());
		speechBubble.setRightAligned(true);
		params = new RelativeLayout.LayoutParams(bubbleWidth, bubbleHeight);
		params.addRule(ALIGN_PARENT_TOP);
		params.addRule(ALIGN_PARENT_RIGHT);
		// Shifts the bubble left by the view's extra width over the border, e.g. a view 150 wide
		// around a 100-wide border gives −50.
		speechBubble.setOffsetX((bubbleBoxWidth - width) *-1);
		speechBubble.setLayoutParams(params);
		speechBubble.setVisibility(INVISIBLE);
		addView(speechBubble);
		
		
		
		// Replaces this view's own layout params, widening it to bubbleBoxWidth; any rules a
		// parent set on the old params are lost.
		params = new RelativeLayout.LayoutParams(bubbleBoxWidth,height);
		setLayoutParams(params);
	}
	
	@Override
	public void setPlayerController(IPlayerController playerController)
	{
		controller = playerController;
	}
	
	@Override
	public View getView()
	{
		return this;
	}
	
	@Override
	public void refresh() 
	{
		// The text is reset to the picking-up message on every refresh, so text from showMessage
		// is overwritten even while the bubble stays visible.
		speechBubble.setText(getResources().getString(R.string.playerStatus_PickingUp));
		// The bubble appears only when the player has just gone from DEFENDING to DONE_TURN with
		// pending cards and a non-empty hand. It stays through later DONE_TURN refreshes and hides
		// on any other status. A DONE_TURN refresh that fails the counts leaves visibility as it
		// was.
		if(controller.getStatus() == Player.Status.DONE_TURN && controller.getPendingSize() > 0 && controller.getNumberOfCards() > 0)
		{
			if(previousStatus == Player.Status.DEFENDING)
			{
				speechBubble.bringToFront();
				speechBubble.requestLayout();
				speechBubble.invalidate();
				speechBubble.setVisibility(VISIBLE);
			}
		}
		else if(controller.getStatus() != Player.Status.DONE_TURN)
		{
			speechBubble.setVisibility(INVISIBLE);
		}
		// Stored after the checks so the next call sees this refresh's status as the previous one.
		previousStatus = controller.getStatus();
	}
	
	@Override
	public void removeCard(CardController card) 
	{
		// Draws one card fewer than the controller reports; only the count matters, not which card
		// is passed.
		updateCards(controller.getNumberOfCards() - 1);
	}
	
	@Override
	public void reset() 
	{
		// Only the badge is zeroed; card views stay until the next updateCards, and refresh then
		// settles the bubble.
		counter.setCount(0);
		refresh();
	}
	
	@Override
	public void updateCards()
	{
		updateCards(controller.getNumberOfCards());
	}
	
	//Rebuilds the card views for the given number of cards
	private void updateCards(int cardCount)
	{
		// Clearing first makes every call a full rebuild, which also removes the done image once
		// cards return.
		cardContainer.removeAllViews();
		// TOP_LEFT and TOP_MIDDLE share the horizontal layout; any location other than the three
		// top ones gets the vertical column.
		if(location == Location.TOP_LEFT || location == Location.TOP_MIDDLE )
		{
			addCardsTopLeftAndMiddle(cardCount);
		}
		else if (location == Location.TOP_RIGHT)
		{
			addCardsTopRight(cardCount);
		}
		else
		{
			addCardsMiddleRight(cardCount);
		}
		// Needed because the card container was added after the counter and would otherwise cover
		// it; the same call writes the displayed count.
		bringCounterToFront(cardCount);
	}
	
	private void displayPlayerDoneHorizontal()
	{
		ImageView doneImageView = new ImageView(getContext());
		doneImageView.setBackgroundResource(R.drawable.player_done_horizontal);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(utilities.getCardWidth(), utilities.getCardHeight());
		// Pinned to the same side as the seat; only the horizontal card methods call this.
		if(location == Location.TOP_LEFT || location == Location.TOP_MIDDLE)
			params.addRule(ALIGN_PARENT_LEFT);
		else if (location == Location.TOP_RIGHT)
			params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(CENTER_IN_PARENT);
		doneImageView.setLayoutParams(params);
		cardContainer.addView(doneImageView);
	}
	
	private void displayerPlayerDoneVertical()
	{
		ImageView doneImageView = new ImageView(getContext());
		doneImageView.setBackgroundResource(R.drawable.player_done_vertical);
		// Width and height are swapped because the vertical seat shows cards lying sideways.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(utilities.getCardHeight(), utilities.getCardWidth());
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.addRule(CENTER_IN_PARENT);
		doneImageView.setLayoutParams(params);
		cardContainer.addView(doneImageView);
	}

	/**
	 * Spreads numberOfCards backs across the container; zero or a negative count shows the done
	 * image instead.
	 */
	private void addCardsTopLeftAndMiddle(int numberOfCards)
	{
		if(numberOfCards <= 0)
		{
			displayPlayerDoneHorizontal();
		}
		else
		{
			CardView cardView;
			int xOffset;
			int maxXOffset = utilities.getCardWidth();
			
			if(numberOfCards > 1)
			{
				int realContainerWidth = width - (padding * 2);
						
				//compute and offset between cards 
				int container =  realContainerWidth - utilities.getCardWidth();
				// The spacing lets the first and last cards touch the padded edges: width 300,
				// padding 5, card width 60 and five cards give (290 − 60) / 4 = 57.
				xOffset = container / (numberOfCards - 1);
			}
			else //only one card
			{
				xOffset = utilities.getCardWidth();
			}
			
			RelativeLayout.LayoutParams params;
		
			// Spacing larger than a card width is capped so cards sit edge to edge from the left;
			// otherwise it is negated and cards stack leftward from the right edge. One card gets
			// exactly a card width and takes the left-aligned path.
			if(xOffset > maxXOffset)
				xOffset = maxXOffset;
			else
				xOffset *= -1;
			for(int count = 0; count < numberOfCards; count++)
			{
				//add the card to the container;
				cardView = new CardView(getContext());
				cardView.setImageBitmap(cover);
						
				params = new RelativeLayout.LayoutParams(utilities.getCardWidth(), utilities.getCardHeight());
				// When cards overlap, the last is pinned left with offset 0 and the others pinned
				// right at 0, −57, −114, −171 in the five-card example; integer rounding leaves
				// the remainder in the gap beside the last card (59 instead of 57).
				if(xOffset != maxXOffset && count == numberOfCards - 1) //if this is the last card, align it to the parent
				{
					params.addRule(ALIGN_PARENT_LEFT);
					xOffset = 0;//reset offset so the last card sits at the aligned edge
				}
				else if(xOffset == maxXOffset) //cards don't overlap, align them to the left side
					params.addRule(ALIGN_PARENT_LEFT);
				else
					params.addRule(ALIGN_PARENT_RIGHT);
						
				params.addRule(CENTER_IN_PARENT);
						
				// The first card keeps its layout position; side by side, the n-th card moves n
				// card widths right.
				if(count > 0)
					cardView.setOffsetX(xOffset * count);
						
				cardView.setLayoutParams(params);
				cardContainer.addView(cardView);
			}
		}
	}
	
	/**
	 * Unlike the left layout, spacing is neither capped nor negated: cards are pinned left at 0,
	 * spacing, 2×spacing and so on, and the last is pinned right. Five cards at 57 sit at 0, 57,
	 * 114, 171 and 230; two cards sit at both ends; a single card counts as last and goes right.
	 */
	private void addCardsTopRight(int numberOfCards)
	{
		if(numberOfCards <= 0)
		{
			displayPlayerDoneHorizontal();
		}
		else
		{
			CardView cardView;
			int xOffset;
			
			if(numberOfCards > 1)
			{
				int realContainerWidth = width - (padding * 2);
						
				//compute and offset between cards 
				int container =  realContainerWidth - utilities.getCardWidth();
				xOffset = container / (numberOfCards - 1);
			}
			else //only one card
			{
				xOffset = utilities.getCardWidth();
			}
			
			RelativeLayout.LayoutParams params;
			for(int count = 0; count < numberOfCards; count++)
			{
				//add the card to the container;
				cardView = new CardView(getContext());
				cardView.setImageBitmap(cover);
						
				params = new RelativeLayout.LayoutParams(utilities.getCardWidth(), utilities.getCardHeight());
				if(count == numberOfCards - 1) //if this is the last card, align it to the parent
				{
					params.addRule(ALIGN_PARENT_RIGHT);
					xOffset = 0;//reset offset so the last card sits at the aligned edge
				}
				else
				{
					params.addRule(ALIGN_PARENT_LEFT);
				}
						
				params.addRule(CENTER_IN_PARENT);
				// Applied to every card, including the first, whose product is 0.
				cardView.setOffsetX(xOffset * count);
				cardView.setLayoutParams(params);
				cardContainer.addView(cardView);
			}
		}
	}
	
	/**
	 * Vertical version for MIDDLE_RIGHT: sideways cards are one card width tall, so that is what
	 * is subtracted from the padded height.
	 */
	private void addCardsMiddleRight(int numberOfCards)
	{
		if(numberOfCards <= 0)
		{
			displayerPlayerDoneVertical();
		}
		else
		{
			CardView cardView;
			int yOffset;
			int regionHeight = height - (padding * 2);
			
			if(numberOfCards > 1)
			{
				//compute and offset between cards 
				int container =  regionHeight - utilities.getCardWidth();
				// e.g. height 300, padding 5, card width 60 and four cards give (290 − 60) / 3 =
				// 76, so tops at 0, 76, 152 and a last card pinned to the bottom.
				yOffset = container / (numberOfCards - 1);
			}
			else //only one card
			{
				yOffset = utilities.getCardWidth();
			}
			
			RelativeLayout.LayoutParams layoutParams;
			if(numberOfCards > 1)
			{
				for(int count = 0; count < numberOfCards; count++)
				{
					//add the card to the container;
					cardView = new CardView(getContext());
					cardView.setImageBitmap(cover);


					layoutParams = new RelativeLayout.LayoutParams(utilities.getCardHeight(), utilities.getCardWidth());
					if(count == numberOfCards - 1) //if this is the last card, align it to the parent
					{
						layoutParams.addRule(ALIGN_PARENT_BOTTOM);
						yOffset = 0;//reset offset so the last card sits at the aligned edge
					}
					else
					{
						layoutParams.addRule(ALIGN_PARENT_TOP);
					}

					layoutParams.addRule(CENTER_IN_PARENT);
					cardView.setOffsetY(yOffset * count);
					cardView.setLayoutParams(layoutParams);
					cardContainer.addView(cardView);
				}
			}
			else //only add one card
			{
                //add the card to the container;
				cardView = new CardView(getContext());
				cardView.setImageBitmap(cover);

                
            	// A single card is pinned to the bottom, where initMiddleRight centred the badge.
            	layoutParams = new RelativeLayout.LayoutParams(utilities.getCardHeight(), utilities.getCardWidth());
            	layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            	layoutParams.addRule(CENTER_IN_PARENT);
            	cardView.setOffsetY(0);
            	cardView.setLayoutParams(layoutParams);
            	cardContainer.addView(cardView);
			}	
		}
	}
	
	/**
	 * Raises the badge above the card container and asks for a new layout and redraw before
	 * writing the count.
	 */
	private void bringCounterToFront(int numberOfCards)
	{
		counter.bringToFront();
		counter.requestLayout();
        counter.invalidate();
        counter.setCount(numberOfCards);
	}
	
	/**
	 * Applies the stored offsets after each layout pass; the setters only store values, so a new
	 * offset shows at the next layout.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		super.onLayout(changed, l, t, r, b);
		offsetTopAndBottom(offsetY);
		offsetLeftAndRight(offsetX);
	}
	
	@Override
	public int getOffsetX()
	{
		return offsetX;
	}

	@Override
	public void setOffsetX(int x)
	{
		offsetX = x;
	}

	@Override
	public int getOffsetY() 
	{
		return offsetY;
	}
	
	@Override
	public void setOffsetY(int y)
	{
		offsetY = y;
	}
	
	/**
	 * The view returns to its laid-out position at the next layout.
	 */
	@Override
	public void clearOffset()
	{
		offsetX = 0;
		offsetY = 0;
	}

	@Override
	public Location getLocation() 
	{
		return location;
	}
	
	@Override
	public void init(final Location location)
	{
		// Runs once; later calls, even with another location, are ignored and the first location
		// stays.
		if(!initialized)
		{
			this.location = location;
			// Top seats get the first card-back drawable sized card width by card height; the
			// vertical seat gets the second with the sizes swapped for sideways cards.
			if(location == Location.TOP_MIDDLE || location == Location.TOP_LEFT || location == Location.TOP_RIGHT)
				cover = Utilities.decodeSampledBitmapFromResource(getResources(), R.drawable.b2fv, utilities.getCardWidth(), utilities.getCardHeight());
			else
				cover = Utilities.decodeSampledBitmapFromResource(getResources(), R.drawable.b2fh, utilities.getCardHeight(), utilities.getCardWidth());
			
			if(location == Location.TOP_MIDDLE || location == Location.TOP_LEFT)
				initTopLeftAndMiddle();
			else if (location == Location.TOP_RIGHT)
				initTopRight();
			else
				initMiddleRight();
			initialized = true;
		}
	}

	/**
	 * Shows the text at once; the next refresh replaces it and hides the bubble unless the status
	 * is DONE_TURN.
	 */
	@Override
	public void showMessage(String stringResourceID)
	{
		speechBubble.setText(stringResourceID);
		speechBubble.bringToFront();
		speechBubble.requestLayout();
		speechBubble.invalidate();
		speechBubble.setVisibility(VISIBLE);

	}
	
	@Override
	public void setControlStyle(GameSettings.ControlStyle style) 
	{
		//n/a
	}

	@Override
	public void showWaitingScreen() 
	{
		// Built on first use and reused afterwards.
		if(playAndroid == null)
		{
			playAndroid = new Button(getContext());
			playAndroid.setText(R.string.playAndroidWhileYouWait);
			playAndroid.setCompoundDrawablesWithIntrinsicBounds(R.drawable.android_icon, 0, 0, 0);
			
			playAndroid.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// The click goes to the controller as the PLAY_ANDROID command.
					controller.executeCommandFromView(IPlayerController.PLAY_ANDROID);
				}
			});
			
			
			// Uses the seat width computed in init, so this must follow init.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
			params.addRule(ALIGN_PARENT_LEFT);
			params.addRule(CENTER_VERTICAL);
			playAndroid.setPadding(padding, padding, padding, padding);
			playAndroid.setLayoutParams(params);
			addView(playAndroid);
		}
		
		// show the button and hide the card container
		playAndroid.setVisibility(VISIBLE);
		// Only cards and badge are hidden; border and bubble keep their state.
		cardContainer.setVisibility(INVISIBLE);
		counter.setVisibility(INVISIBLE);
	}

	@Override
	public void hideWaitingScreen() 
	{
		// The null check lets this run before any waiting screen was shown.
		if(playAndroid != null)
			playAndroid.setVisibility(INVISIBLE);
		cardContainer.setVisibility(VISIBLE);
		counter.setVisibility(VISIBLE);
	}
	
	private void createProgressBar()
	{
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setIndeterminate(false);
		// Counted in ticks of one second, so a full bar means timeoutPeriod seconds.
		progressBar.setMax(timeoutPeriod);
		// The bar is a raw 5 pixels high, not converted like padding, and as wide as the seat.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, 5);
		if(location == Location.TOP_LEFT || location == Location.TOP_MIDDLE || location == Location.TOP_RIGHT)
		{
			params.addRule(BELOW, R.id.computer_view_border_id);
			params.addRule(ALIGN_LEFT, R.id.computer_view_border_id);
		}
		else if(location == Location.MIDDLE_RIGHT)
		{
			params.addRule(BELOW, R.id.computer_view_border_id);
			params.addRule(ALIGN_LEFT, R.id.computer_view_border_id);
		}
		progressBar.setLayoutParams(params);
		progressBar.offsetTopAndBottom(5);
		addView(progressBar);
	}
	
	@Override
	public void showProgressBar() 
	{
		if(progressBar == null)
			createProgressBar();
		
		// Each show restarts the bar from zero.
		progressBar.setProgress(0);
		// A running timer is kept, so a repeated show resets progress but not the one-second
		// rhythm.
		if(progressTimer == null)
		{
			progressTimer = new Timer();
			// First tick after one second, then every second; the task runs on the Timer's own
			// thread, so it only posts myRunnable to the Handler.
			progressTimer.schedule(new TimerTask() 
			{
				@Override
				public void run() 
				{
					scheduleProgressBarUpdate();
				}
		    }, 1000, 1000);
		}
		progressBar.setVisibility(VISIBLE);
	}
	
	private void scheduleProgressBarUpdate()
	{
		myHandler.post(myRunnable);
	}
	
	//runs on the UI thread, posted once per timer tick
	final Runnable myRunnable = new Runnable() 
	{
		public void run() 
		{
			if(progressBar != null)
			{
				// increase progress bar
				progressBar.incrementProgressBy(1);
				
				// At the maximum the timer stops first, then the controller gets
				// TURN_TIMER_EXPIRED; with timeoutPeriod 30 that is the 30th tick, about 30
				// seconds after showProgressBar.
				if(progressBar.getProgress() == progressBar.getMax())
				{
					cancelTimer();
					controller.timerExpired(TURN_TIMER_EXPIRED);
				}
				else
				{
					// Below the maximum, every syncCheckPeriod-th tick reports SYNC_TIMER_EXPIRED:
					// with period 10 and timeout 30, ticks 10 and 20 report sync and tick 30
					// reports only the timeout.
					if(progressBar.getProgress() > 0 && (progressBar.getProgress() % syncCheckPeriod == 0) )
						controller.timerExpired(SYNC_TIMER_EXPIRED);
				}
			}
			
			
		}
	};
	
	private void cancelTimer()
	{
		if(progressTimer != null)
		{
			progressTimer.cancel();
			// Cleared so the next showProgressBar creates a new Timer.
			progressTimer = null;
		}
	}

	@Override
	public void hideProgressBar() 
	{
		if(progressBar != null)
			progressBar.setVisibility(INVISIBLE);
		// Progress stays where it stopped until the next show sets it back to 0.
		cancelTimer();
	}
	
	@Override
	public void showSkipAndroidPlaying()
	{
		//n/a
	}

	@Override
	public void hideSkipAndroidPlaying()
	{
		//n/a
	}

	@Override
	public int getRealHeight() 
	{
		// Set by init; 0 before it runs.
		return height;
	}

	@Override
	public int getRealWidth() 
	{
		// Border width from init, 0 before it runs; for MIDDLE_RIGHT the view itself can be wider,
		// at bubbleBoxWidth.
		return width;
	}
}

/*
 * Builds and drives one player's on-screen hand. A fixed-size RelativeLayout holds a border, a
 * horizontally scrolling row of overlapping card views, an end-turn button and a compass with a
 * rotating arrow, and on demand it also shows a waiting overlay, a turn-timer progress bar and a
 * skip button. setPlayerController must come first: it builds every view through the private init
 * and then calls refresh, and the other methods read both the controller and those views. Each
 * add, remove or update rebuilds the card row from the controller's cards, with the overlap
 * computed from the scroller width. Clicks and scroll touches go back to the controller, and a
 * Timer posts one-second ticks through a Handler to advance the progress bar.
 */
package my.first.durak.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import my.first.durak.app.CardController;
import my.first.durak.app.GameSettings.ControlStyle;
import my.first.durak.app.IPlayerController;
import my.first.durak.app.Player.Status;
import my.first.durak.app.R;
import my.first.durak.app.utilities.Utilities;

public class PlayerView implements IPlayerView, OnClickListener, OnTouchListener {
	private IPlayerController controller = null;

	private HorizontalScrollView scroller;
	private RelativeLayout cards_container;
	private RelativeLayout player_container;

	private Context context;
	private Button btnEndTurn;
	private PlayerBorderView border;
	private ProgressBar progressBar;
	private Arrow arrow;

	private int cardContainerWidth;
	private int scrollerWidth;
	private int containerHeight;

	private int containerWidth;
	private int minimumCardOffset;

	/**
	 * Created when the view is constructed, so it is bound to the constructing thread's looper.
	 * Timer ticks run on the Timer's own thread and are posted here so that the progress bar is
	 * changed on that looper thread.
	 */
	final Handler myHandler = new Handler();
	private Location location = Location.BOTTOM;
	private Timer progressTimer;
	private ImageView compass;

	private ControlStyle controlStyle = ControlStyle.SINGLE_CLICK;
	private View lastHighlighted = null;
	private Button skipAndroidPlay;
	private View waitingScreen = null;

	private Utilities utilities;
	int timeoutPeriod;
	int syncCheckPeriod;

	public PlayerView(Context context) {
		this.context = context;
		utilities = new Utilities(context);
		// Both periods are counted in one-second timer ticks. parseInt throws
		// NumberFormatException if a resource string is not a plain integer.
		timeoutPeriod = Integer.parseInt(context.getString(R.string.pref_onlineMatchTimeoutPeriod));
		syncCheckPeriod = Integer.parseInt(context.getString(R.string.pref_onlineMatchSyncCheckPeriod));
	}

	private void init() {
		DisplayMetrics metrics = utilities.getDisplayMetrics();

		// Every size is a share of the window width. Example: window 1000, margin 10 gives
		// containerWidth 980, button 120, compass 120 and arrow 60. The card area is then
		// 980-120-120-20 = 720, and the scroller is (int) 712.8 = 712.
		int endTurnButtonWidth = (int) (utilities.getWindowWidth() * 0.12f);

		int compassHeightAndWidth = (int) (utilities.getWindowWidth() * 0.12f);
		int arrowHeightAndWidth = (int) (compassHeightAndWidth * 0.5);

		containerWidth = utilities.getWindowWidth()
				- (2 * utilities.getStandardMargin());

		containerHeight = utilities.getHorizontalPlayerHeight();

		// Caps the step by which each later card is shifted left, so that no card is overlapped by
		// more than 70% of a card width.
		minimumCardOffset = (int) ((utilities.getCardWidth()) * 0.7f);

		cardContainerWidth = containerWidth - endTurnButtonWidth
				- compassHeightAndWidth - 2 * utilities.getStandardMargin();

		scrollerWidth = (int) (cardContainerWidth - (cardContainerWidth * 0.01));

		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				containerWidth, containerHeight);

		player_container = new RelativeLayout(context);

		player_container.setLayoutParams(containerParams);

		border = new PlayerBorderView(context, null, 0, 0, cardContainerWidth,
				containerHeight);

		RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(
				cardContainerWidth, containerHeight);
		borderParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		border.setLayoutParams(borderParams);
		player_container.addView(border);

		scroller = new HorizontalScrollView(context);

		RelativeLayout.LayoutParams scrollerParams = new RelativeLayout.LayoutParams(
				scrollerWidth, containerHeight);
		scrollerParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);

		scroller.setLayoutParams(scrollerParams);

		player_container.addView(scroller);

		cards_container = new RelativeLayout(context);

		RelativeLayout.LayoutParams cardsContainerParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		cards_container.setLayoutParams(cardsContainerParams);

		scroller.setOnTouchListener(this);
		scroller.addView(cards_container);

		RelativeLayout.LayoutParams endTurnParams = new RelativeLayout.LayoutParams(
				endTurnButtonWidth, (int) (containerHeight * 0.60f));

		endTurnParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		endTurnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		endTurnParams.setMargins(2, 0, 2, 0);

		btnEndTurn = new Button(context);

		btnEndTurn.setVisibility(View.INVISIBLE);
		// setTextSize(float) takes sp, so 4% of the window height in pixels is divided by
		// scaledDensity.
		float buttonTextSize = (utilities.getWindowHeight() * 0.04f)
				* (1 / metrics.scaledDensity);
		btnEndTurn.setTextSize(buttonTextSize);

		btnEndTurn.setLayoutParams(endTurnParams);
		btnEndTurn.setEnabled(false);
		btnEndTurn.setOnClickListener(this);
		btnEndTurn.setBackgroundResource(R.drawable.end_turn_button);

		player_container.addView(btnEndTurn);

		compass = new ImageView(context);

		Bitmap bitmap = Utilities.decodeSampledBitmapFromResource(
				context.getResources(), R.drawable.compass3,
				compassHeightAndWidth, compassHeightAndWidth);
		compass.setImageBitmap(bitmap);

		RelativeLayout.LayoutParams compassParams = new RelativeLayout.LayoutParams(
				compassHeightAndWidth, compassHeightAndWidth);

		compassParams
				.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		compassParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		compass.setLayoutParams(compassParams);
		compass.setPadding(0, 0, 0, 0);
		player_container.addView(compass);

		arrow = new Arrow(context);
		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
				arrowHeightAndWidth, arrowHeightAndWidth);
		arrowParams
				.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		arrowParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		arrow.setLayoutParams(arrowParams);
		// The compass and the arrow are both aligned left and centred vertically. Shifting the
		// arrow by half the size difference (60-30 = 30) centres it horizontally on the compass.
		int arrowPaddingLeft = ((compassHeightAndWidth / 2) - (arrowHeightAndWidth / 2));
		arrow.setOffsetX(arrowPaddingLeft);
		player_container.addView(arrow);

	}

	@Override
	public void setPlayerController(IPlayerController playerController) {
		this.controller = playerController;
		init();
		refresh();
		this.comparator = controller.getCardComparator();
	}

	@Override
	public View getView() {
		return player_container;
	}

	/**
	 * Rebuilds the whole row from the controller's current cards, so the new card appears only if
	 * the controller already holds it.
	 */
	public void addCard(CardController card) {
		setCardList(this.getCardList());
	}

	@Override
	public void refresh() {
		if (controller.getPendingSize() + controller.getDefendedSize() > 0
				&& controller.getStatus() == Status.ATTACKING) {
			btnEndTurn.setEnabled(true);
			btnEndTurn
					.setText(context.getString(R.string.playerButtonStatus_Done));
			btnEndTurn.setVisibility(View.VISIBLE);
		} else if (controller.getPendingSize() > 0
				&& controller.getStatus() == Status.DEFENDING) {
			btnEndTurn.setEnabled(true);
			btnEndTurn
					.setText(context.getString(R.string.playerButtonStatus_PickUp));
			btnEndTurn.setVisibility(View.VISIBLE);
		} else if (controller.getPendingSize() == 0
				&& controller.getStatus() == Status.DEFENDING) {
			btnEndTurn.setEnabled(true);
			btnEndTurn
					.setText(context.getString(R.string.playerButtonStatus_Done));
			btnEndTurn.setVisibility(View.VISIBLE);
		} else {
			btnEndTurn.setEnabled(false);
			btnEndTurn.setText("");
			btnEndTurn.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		if (controller.getActive()) {
			if (lastHighlighted != null) {
				resetHighlight(lastHighlighted);
			}
			if (view == btnEndTurn) {
				lastHighlighted = null;
				// Disabled at once so that a second tap cannot end the turn twice before refresh
				// runs.
				btnEndTurn.setEnabled(false);
				controller.endTurn();
			} else if (view instanceof CardView
					&& controlStyle == ControlStyle.DOUBLE_CLICK) {
				handleDoubleClick(view);
			} else if (view instanceof CardView
					&& controlStyle == ControlStyle.DRAG_AND_DROP) {
				handleDragAndDrop();
			} else if (view instanceof CardView) {
				handleSingleClick(view);
			} 
		}
	}

	private void handleSingleClick(View v) {
		CardView card = (CardView) v;
		controller.playCard(card.getController());
	}

	/**
	 * The first click highlights a card and remembers it. A second consecutive click on that same
	 * card plays it, and a click on another card moves the highlight there.
	 */
	private void handleDoubleClick(View v) {
		if (lastHighlighted == v) {
			lastHighlighted = null;
			CardView card = (CardView) v;
			card.getView();
			controller.playCard(card.getController());
		} else {
			v.setBackgroundResource(R.drawable.highlight_card);
			lastHighlighted = v;
		}
	}

	private void handleDragAndDrop() {

	}

	private void resetHighlight(View lastHighlighted) {
		// Resource 0 removes the background. Padding is zeroed because a background drawable can
		// impose its own padding.
		lastHighlighted.setBackgroundResource(0);
		lastHighlighted.setPadding(0, 0, 0, 0);
	}

	@Override
	public void reset() {
		removeAllCards();
	}

	@Override
	public void removeCard(CardController card) {
		List<CardController> cards = getCardList();

		for (int i = 0; i < cards.size(); i++) {
			if (cards.get(i).getCard().equals(card.getCard())) {
				CardView view = cards.get(i).getCardView().getView();
				view.setOnClickListener(null);
				view.clearOffset();
				cards.remove(i);
				break;
			}
		}
		setCardList(cards);

	}

	/**
	 * Copies the iterator into a fresh list so that callers can change it without touching the
	 * controller's collection.
	 */
	private List<CardController> getCardList() {
		Iterator<CardController> iterator = controller.getCardIterator();
		List<CardController> cards = new ArrayList<CardController>();

		while (iterator.hasNext()) {
			cards.add(iterator.next());
		}

		return cards;
	}

	private void setCardList(List<CardController> cards) {
		int count = 0;

		// Example: scroller 712, card width 100, ten cards gives an offset of 288/9 = 32, below a
		// cap of 70. Card k is shifted left by 32k, so the row ends at 1000-288 = 712.
		float offset = getHorizontalOffeset(cards.size());

		if (offset > minimumCardOffset)
			offset = minimumCardOffset;

		float totalOffset = offset;

		// RIGHT_OF needs a view id, so cards get ids 1100, 1101 and so on, and each card is placed
		// right of the card before it.
		int previousId = 1100;

		// Clears the row first because addView throws IllegalStateException for a view that
		// already has a parent.
		removeAllCards();

		for (CardController card : cards) {
			CardView cardView = card.getCardView().getView();

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					utilities.getCardWidth(), utilities.getCardHeight());

			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			if (count == 0) {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
						RelativeLayout.TRUE);
			} else {
				previousId++;
				params.addRule(RelativeLayout.RIGHT_OF, previousId - 1);
			}

			cardView.setLayoutParams(params);

			cardView.setId(previousId);

			if (controlStyle != ControlStyle.DRAG_AND_DROP)
				cardView.setOnClickListener(this);

			// The first card is never shifted, and when the hand fits the offset is 0, so no card
			// is shifted.
			if (count > 0 && offset > 0) {
				cardView.setOffsetX((int) totalOffset * -1);

				totalOffset += offset;
			}
			count++;

			// A card view still attached to some RelativeLayout is only logged and is not added to
			// this row.
			if (cardView.getParent() instanceof RelativeLayout) {
				if (cardView.getParent() != null) {
					Utilities.writeToConsole("Card view had a parent: "
							+ cardView.getParent().toString());
				}

				else {
					Utilities.writeToConsole("Card view had a null parent parent????");

				}

			} else {
				cards_container.addView(cardView);
			}
		}
	}

	/**
	 * Returns 0 for zero or one card or when the cards fit side by side. Otherwise it spreads the
	 * overflow evenly over the length-1 gaps between cards.
	 */
	private float getHorizontalOffeset(int length) {
		float offset = 0;

		int cardWidth = utilities.getCardWidth();
		int scrollerAvailableSpace = scrollerWidth;
		int totalSize = cardWidth * length;

		if (scrollerAvailableSpace < totalSize && length > 1) {
			int required = totalSize - scrollerAvailableSpace;
			int cardCount = length - 1;

			offset = required * 1.0f / cardCount;
		}

		return offset;
	}

	private void removeAllCards() {
		// getChildAt returns null past the child count, and the instanceof check skips such nulls.
		// Offsets are cleared so a re-added view starts unshifted.
		for (int i = 0; i < controller.getNumberOfCards(); i++) {
			View card = cards_container.getChildAt(i);

			if (card instanceof CardView) {
				((CardView) card).clearOffset();
			}
		}

		cards_container.removeAllViews();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = true;

		final int action = MotionEventCompat.getActionMasked(event);

		if (action == MotionEvent.ACTION_UP
				&& v instanceof HorizontalScrollView) {
			HorizontalScrollView view = (HorizontalScrollView) v;
			int numberOfCards = controller.getNumberOfCards();
			int singleOffest = (int) getHorizontalOffeset(numberOfCards);

			if (singleOffest > minimumCardOffset)
				singleOffest = minimumCardOffset;

			// Keep the scroll position within the width taken up by the overlapping cards
			int maximumScroll = ((utilities.getCardWidth() - singleOffest) * numberOfCards)
					- (cardContainerWidth);
			// Example: card 100, step 32, ten cards, card area 720. (68*10)-720 = -40, then
			// 100-40-32 = 28, so any scroll past 28 snaps to 28.
			maximumScroll = (utilities.getCardWidth() + maximumScroll - singleOffest);
			int actualScrollX = view.getScrollX();

			if (actualScrollX > maximumScroll) {
				view.scrollTo(
						maximumScroll, 0);
			} else {
				result = view.onTouchEvent(event);
			}
		} else {
			result = v.onTouchEvent(event);
		}
		return result;
	}

	Comparator<CardController> comparator;

	@Override
	public void updateCards() {
		setCardList(getCardList());

	}

	@Override
	public int getOffsetX() {
		return 0;
	}

	@Override
	public void setOffsetX(int offsetX) {

	}

	@Override
	public int getOffsetY() {
		return 0;
	}

	@Override
	public void setOffsetY(int offsetY) {

	}

	@Override
	public void clearOffset() {

	}

	@Override
	public Location getLocation() {
		return this.location;
	}

	@Override
	public void init(Location location) {
		this.location = location;
	}

	public void rotateArrow(float oldRotation, float rotateBy, int color) {
		// The second argument is used as the end angle in degrees, not a delta. The turn pivots on
		// the arrow's centre over 500 ms, and fillAfter keeps the final angle.
		final RotateAnimation rotateAnim = new RotateAnimation(oldRotation,
				rotateBy, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		rotateAnim.setDuration(500);
		rotateAnim.setFillAfter(true);
		arrow.setAnimation(rotateAnim);
		arrow.setColor(color);
	}

	@Override
	public void showMessage(String text) {

	}

	@Override
	public void setControlStyle(ControlStyle style) {
		this.controlStyle = style;
	}

	@Override
	public void showWaitingScreen() {
		// The overlay is inflated and added only once; later calls just toggle it. The cards are
		// hidden while it shows.
		if (waitingScreen == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			waitingScreen = mInflater.inflate(R.layout.waiting_for_players_layout,
					null);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			waitingScreen.setLayoutParams(params);
			player_container.addView(waitingScreen);
		}
		cards_container.setVisibility(View.INVISIBLE);
		waitingScreen.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideWaitingScreen() {
		if (waitingScreen != null)
			waitingScreen.setVisibility(View.INVISIBLE);
		cards_container.setVisibility(View.VISIBLE);
	}

	private void createProgressBar() {
		// The bar is 5 px tall, as wide as the card area, at the top of the container, and its
		// maximum is timeoutPeriod ticks.
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);

		progressBar.setIndeterminate(false);
		progressBar.setMax(timeoutPeriod);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				cardContainerWidth, 5);

		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		progressBar.setLayoutParams(params);
		progressBar.offsetTopAndBottom(5);
		player_container.addView(progressBar);

	}

	@Override
	public void showProgressBar() {
		// Each call restarts the bar at 0. A timer is created only when none is running, so
		// repeated calls never stack timers. The first tick comes after one second, then one every
		// second.
		if (progressBar == null)
			createProgressBar();

		progressBar.setProgress(0);

		if (progressTimer == null) {
			progressTimer = new Timer();

			progressTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					scheduleProgressBarUpdate();
				}
			}, 1000, 1000);
		}

		progressBar.setVisibility(View.VISIBLE);
	}

	private void scheduleProgressBarUpdate() {
		myHandler.post(myRunnable);
	}

	/**
	 * Runs on the handler's looper thread. The progress > 0 test keeps a reset bar at 0 from
	 * counting as a sync point.
	 */
	final Runnable myRunnable = new Runnable() {
		@Override
		public void run() {

			if (progressBar != null) {
				progressBar.incrementProgressBy(1);

				// When the bar reaches max, the timer stops and TURN_TIMER_EXPIRED fires. Every
				// syncCheckPeriod ticks before that, SYNC_TIMER_EXPIRED fires. Example: timeout 30,
				// sync 10 gives a sync at ticks 10 and 20, and the timeout at tick 30.
				if (progressBar.getProgress() == progressBar.getMax()) {
					cancelTimer();
					controller.timerExpired(TURN_TIMER_EXPIRED);
				} else if (progressBar.getProgress() > 0
						&& (progressBar.getProgress() % syncCheckPeriod) == 0) {
					controller.timerExpired(SYNC_TIMER_EXPIRED);
				}
			}
		}

	};

	/**
	 * A cancelled Timer cannot be scheduled again, so the field is nulled and showProgressBar
	 * creates a new Timer.
	 */
	private void cancelTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
	}

	@Override
	public void hideProgressBar() {
		if (progressBar != null)
			progressBar.setVisibility(View.INVISIBLE);
		cancelTimer();
	}

	@Override
	public void showSkipAndroidPlaying() {
		if (skipAndroidPlay == null) {
			skipAndroidPlay = new Button(context);
			skipAndroidPlay.setText(R.string.skipAndroidPlaying);
			skipAndroidPlay.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ff_icon, 0, 0, 0);
			skipAndroidPlay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					controller.executeCommandFromView(IPlayerController.FF_ANDROID_PLAY);
				}
			});
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			skipAndroidPlay.setLayoutParams(params);
			skipAndroidPlay.setVisibility(View.VISIBLE);
			player_container.addView(skipAndroidPlay);
		}else
		{
			
			skipAndroidPlay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideSkipAndroidPlaying() {
		if (skipAndroidPlay != null)
			skipAndroidPlay.setVisibility(View.GONE);
	}

	@Override
	public int getRealWidth() {
		return containerWidth;
	}

	@Override
	public int getRealHeight() {
		return containerHeight;
	}
}

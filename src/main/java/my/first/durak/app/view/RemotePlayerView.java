/*
 * Shows an online opponent as a horizontal panel: a card back with a count badge, an info box with
 * icon, name and up to ten rating stars, and a speech bubble to its right. The view needs
 * init(Location) first, since it builds the children that later methods find by id. It also needs
 * setPlayerController before refresh, updateCards or removeCard, because they read the controller.
 * A Timer ticks once a second and posts to the UI Handler, which advances the progress bar and
 * reports turn timeout or sync checks to the controller.
 */
package my.first.durak.app.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.images.ImageManager;

import java.util.Timer;
import java.util.TimerTask;

import my.first.durak.app.CardController;
import my.first.durak.app.DrawableCardProvider;
import my.first.durak.app.GameSettings;
import my.first.durak.app.IPlayerController;
import my.first.durak.app.Player;
import my.first.durak.app.R;
import my.first.durak.app.utilities.Utilities;

public class RemotePlayerView extends RelativeLayout implements IPlayerView {
	
	private Utilities utilities;
	/**
	 * Outer size of the card-and-info container, fixed in the constructor and reused by every
	 * layout calculation in init and updateRankingStars.
	 */
	private int width, height;
	private SpeechBubbleView speechBubble;
	private IPlayerController controller = null;
	private int offsetY, offsetX;
	//status before the current one; DONE_TURN after DEFENDING with pending cards means the player is picking up
	private Player.Status previousStatus = Player.Status.ATTACKING;
	/**
	 * Set during init and read again by updateRankingStars, so the stars cannot be sized before
	 * init has run.
	 */
	private int padding, iconHeightAndWidth, infoContainerWidth;
	private Button playAndroid;
	
	private Timer progressTimer;
	private ProgressBar progressBar;
	/**
	 * Both are counts of one-second ticks: the bar's maximum, and the interval between sync
	 * reports.
	 */
	private int timeoutPeriod, syncCheckPeriod;
	
	//used to communicate with the main UI thread
    final Handler myHandler = new Handler();
    /**
     * One tick per second. With timeoutPeriod 60 and syncCheckPeriod 15, sync reports fire at
     * ticks 15, 30 and 45; at 60 the first branch wins, so only the turn timeout is reported and
     * the timer stops.
     */
    final Runnable myRunnable = new Runnable() {

        public void run() {
			if(progressBar != null){
				progressBar.incrementProgressBy(1);
				//reaching the max means the match timed out
				if(progressBar.getProgress() == progressBar.getMax()){
					cancelTimer();
					controller.timerExpired(TURN_TIMER_EXPIRED);
				}
				else if(progressBar.getProgress() > 0 && progressBar.getProgress() % syncCheckPeriod == 0){
					controller.timerExpired(SYNC_TIMER_EXPIRED);
				}
			}
        }
    };
	
	public RemotePlayerView(Context context) {
		super(context);

		utilities = new Utilities(context);
		
		padding = utilities.pixelsToDp(5);
		
		// Both preference strings must parse as integers, or Integer.parseInt throws and the view
		// cannot be built.
		timeoutPeriod = Integer.parseInt(context.getString(R.string.pref_onlineMatchTimeoutPeriod));
		syncCheckPeriod = Integer.parseInt(context.getString(R.string.pref_onlineMatchSyncCheckPeriod));
		
		padding = utilities.pixelsToDp(5);
		
		width = utilities.getHorizontalComputerPlayerWidth();
		// Height is the larger of the player height and the card height plus padding, so the card
		// back always fits vertically.
		height = utilities.getHorizontalPlayerHeight() > (utilities.getCardHeight() + padding) ? utilities.getHorizontalPlayerHeight(): (utilities.getCardHeight() + padding);
		
	}
	
	/**
	 * Builds the child hierarchy; the ids assigned here are how the other methods find the
	 * container, counter, icon, name and info box later.
	 */
	private void init(){
		int counterBoxHeightAndWidth = utilities.getCounterWidthAndHeight();
		int bubbleWidth = utilities.getHorizontalBubbleWidth();
		int bubbleHeight = (int)(height * .7f);
		
		
		RelativeLayout container = new RelativeLayout(getContext());
		container.setBackgroundResource(R.drawable.black_background_with_rounded_corners);
		container.setId(R.id.remote_player_container_id);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(width, height);
		containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		containerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		container.setLayoutParams(containerParams);
		
		addView(container);
		
		ImageView cardCoverView = new ImageView(getContext());
		cardCoverView.setImageBitmap(DrawableCardProvider.getBackDrawable());
		cardCoverView.setId(R.id.remote_player_cover_id);
		
		RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(utilities.getCardWidth(), utilities.getCardHeight());
		coverParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		coverParams.addRule(RelativeLayout.CENTER_VERTICAL);
		coverParams.setMargins(padding, 0, 0, 0);
		
		cardCoverView.setLayoutParams(coverParams);
		
		container.addView(cardCoverView);
		
		CardCountView counter = new CardCountView(getContext(), null);
		counter.setId(R.id.remote_player_counter_id);
		RelativeLayout.LayoutParams counterParams = new RelativeLayout.LayoutParams(counterBoxHeightAndWidth, counterBoxHeightAndWidth);
		counterParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		counterParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Centres the badge over the card back: with padding 5, card width 80 and badge 30, the
		// left margin is 5 + 40 − 15 = 30.
		counterParams.setMargins(padding + (utilities.getCardWidth()/2) - (counterBoxHeightAndWidth/2), 0, 0, 0);
		
		counter.setLayoutParams(counterParams);
		
		container.addView(counter);
		
		speechBubble = new SpeechBubbleView(getContext());
		speechBubble.setRightAligned(false);
		RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(bubbleWidth, bubbleHeight);
		bubbleParams.addRule(RelativeLayout.RIGHT_OF, R.id.remote_player_container_id);
		bubbleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		speechBubble.setLayoutParams(bubbleParams);
		// Shifts the bubble left by 35% of its width so it overlaps the container; a 200-pixel
		// bubble moves by −70.
		speechBubble.setOffsetX((int)(.35f * (-1) * bubbleWidth));
		
		speechBubble.setVisibility(View.INVISIBLE);
		
		addView(speechBubble);
		
		// The info box fills what is left beside the card back after two paddings.
		infoContainerWidth = (width - utilities.getCardWidth()) - (padding * 2);
		RelativeLayout playerInfoContainer = new RelativeLayout(getContext());
		playerInfoContainer.setId(R.id.remote_player_info_container_id);
		playerInfoContainer.setBackgroundResource(R.drawable.black_background_with_rounded_corners);
		RelativeLayout.LayoutParams infoContainerParams = new RelativeLayout.LayoutParams(infoContainerWidth, height);
		infoContainerParams.addRule(RelativeLayout.RIGHT_OF, R.id.remote_player_cover_id);
		infoContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		playerInfoContainer.setLayoutParams(infoContainerParams);
		
		playerInfoContainer.setPadding(padding, padding, padding, padding);
		
		container.addView(playerInfoContainer);
		
		RelativeLayout playerImageContainer = new RelativeLayout(getContext());
		playerImageContainer.setBackgroundResource(R.drawable.gray_background_with_rounded_corners);
		playerImageContainer.setId(R.id.remote_player_icon_container_id);
		RelativeLayout.LayoutParams iconContainerParams = new RelativeLayout.LayoutParams(height/2, height/2);
		iconContainerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		playerImageContainer.setLayoutParams(iconContainerParams);
		
		playerInfoContainer.addView(playerImageContainer);
		
		// The icon is one padding smaller than its gray box, so the box shows around it as a
		// frame.
		iconHeightAndWidth = (height/2) - padding;
		ImageView playerIcon = new ImageView(getContext());
		playerIcon.setId(R.id.remote_player_icon_id);
		
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconHeightAndWidth, iconHeightAndWidth);
		iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		playerIcon.setLayoutParams(iconParams);
		
		playerImageContainer.addView(playerIcon);
		
		TextView displayName = new TextView(getContext());
		// Empty text marks that no name has been applied yet; setIconAndDisplayName relies on it
		// to load the name, icon and stars only once.
		displayName.setText("");
		displayName.setId(R.id.remote_player_display_name_id);
		
		RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		displayName.setLayoutParams(nameParams);
		
		playerInfoContainer.addView(displayName);
	}
	
	@Override
	public void setPlayerController(IPlayerController c) {
		this.controller = c;

	}

	@Override
	public void removeCard(CardController c) {
		// Displays one fewer than the controller's current count; the passed card itself is not
		// used.
		setCardCount(controller.getNumberOfCards() - 1);

	}

	private void setCardCount(int count){
		View view = findViewById(R.id.remote_player_counter_id);
		if(view != null && view instanceof CardCountView){
			((CardCountView)view).setCount(count);
		}
	}
	
	@Override
	public void reset() {
		setCardCount(0);
		refresh();

	}

	@Override
	public void updateCards() {
		setCardCount(controller.getNumberOfCards());
	}

	@Override
	public void refresh() {
		// The text is always reset to the picking-up message, so text from showMessage is replaced
		// on the next refresh.
		speechBubble.setText(getResources().getString(R.string.playerStatus_PickingUp));
		
		// The bubble appears only on a DEFENDING to DONE_TURN change with pending cards and a
		// non-empty hand. Any other DONE_TURN leaves its visibility as it was.
		if(controller.getStatus() == Player.Status.DONE_TURN && controller.getPendingSize() > 0 && controller.getNumberOfCards() > 0 && 
				previousStatus == Player.Status.DEFENDING){
            speechBubble.bringToFront();
            speechBubble.requestLayout();
            speechBubble.invalidate();
			speechBubble.setVisibility(View.VISIBLE);
		}
		else if(controller.getStatus() != Player.Status.DONE_TURN){
			speechBubble.setVisibility(View.INVISIBLE);
		}
		
		// Stored for the next comparison; the pick-up case is detected only if refresh runs while
		// the player is still DEFENDING.
		previousStatus = controller.getStatus();
		
		setIconAndDisplayName();
	}
	
	private void setIconAndDisplayName(){
		TextView displayName = (TextView)findViewById(R.id.remote_player_display_name_id);
		ImageView playerIcon =(ImageView)findViewById(R.id.remote_player_icon_id);
		
		// Runs its body once: updateRankingStars adds new star views on each call, so repeated
		// calls would stack duplicates.
		if(controller.getName() != null && !controller.getName().equals("")){
			if(displayName.getText().equals("")){
				displayName.setText(controller.getName());
				
				if(controller.getIconUri() != null){
					try{
						// On any exception from creating the manager or starting the load, the
						// default icon is used instead.
						ImageManager manager = ImageManager.create(getContext());
						manager.loadImage(playerIcon, controller.getIconUri());
					}catch(Exception e){
						playerIcon.setBackgroundResource(R.drawable.default_online_player_icon);
					}
				}
				else{
					playerIcon.setBackgroundResource(R.drawable.default_online_player_icon);
				}
				
				updateRankingStars();
			}
		}
	}
	
	private void updateRankingStars(){
		// Rating is wins minus losses, raised to 1 if not positive. The star count is ceil(rating
		// / 10), capped at ten by the loop. For 27 wins and 4 losses, 23 gives 3 stars.
		int rating = controller.getWins() - controller.getLosses();
		if(rating <= 0){
			rating = 1;
		}
		
		double maxCount = Math.ceil(rating/10.0);
		
		// Fits five stars across the space beside the icon, capped at a quarter of the height
		// minus padding so two rows stay inside.
		int starHeightAndWidth = (infoContainerWidth - iconHeightAndWidth - (padding * 4)) / 5;
		if(starHeightAndWidth > (height / 4) - padding){
			starHeightAndWidth = ((height / 4) - padding);
		}
		
		RelativeLayout playerInfoContainer = (RelativeLayout)findViewById(R.id.remote_player_info_container_id);
		int rightOfId = R.id.remote_player_icon_container_id;
		
		for(int i = 0; i < 10 && i < maxCount; i++){
			ImageView star = new ImageView(getContext());
			star.setBackgroundResource(R.drawable.star);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(starHeightAndWidth, starHeightAndWidth);
			
			// First-row stars get ids of the icon container id plus 100, 200, … 500, each placed
			// right of the previous one.
			if(i < 5){
				params.addRule(RelativeLayout.RIGHT_OF, rightOfId);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rightOfId += 100;
				
				star.setLayoutParams(params);
				star.setId(rightOfId);
				playerInfoContainer.addView(star);
			}
			else{
				// The second row restarts at the first star's id, so star 6 sits below star 1,
				// star 7 below star 2, and so on; these stars get no ids.
				if(i == 5){
					rightOfId = R.id.remote_player_icon_container_id + 100;
				}
				params.addRule(RelativeLayout.ALIGN_LEFT, rightOfId);
				params.addRule(RelativeLayout.BELOW, rightOfId);
				rightOfId += 100;
				
				star.setLayoutParams(params);
				playerInfoContainer.addView(star);
			}
			
		}
	}
	
	@Override
	public View getView() {

		return this;
	}

	@Override
	public int getOffsetX() {

		return offsetX;
	}

	@Override
	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;

	}

	@Override
	public int getOffsetY() {

		return offsetY;
	}

	@Override
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;

	}

	@Override
    protected void onLayout( boolean changed, int left, int top, int right, int bottom )
    {
        super.onLayout( changed, left, top, right, bottom );
        // Offsets are applied after every layout pass, because super.onLayout puts the view back
        // at its laid-out position.
        offsetTopAndBottom(offsetY);
        offsetLeftAndRight(offsetX);
    }

	@Override
	public void clearOffset() {
		offsetX = 0;
		offsetY = 0;

	}

	@Override
	public Location getLocation() {
		
		// Always reports TOP_MIDDLE, whatever location was passed to init.
		return Location.TOP_MIDDLE;
	}

	@Override
	public void setControlStyle(GameSettings.ControlStyle controlStyle) {

		
	}

	@Override
	public void showMessage(String text) {
		speechBubble.setText(text);
		speechBubble.bringToFront();
		speechBubble.requestLayout();
		speechBubble.invalidate();
        speechBubble.setVisibility(View.VISIBLE);

	}


	@Override
	public void init(Location location) {
		// The location argument is ignored; the layout is the same in every position.
		init();
		
	}
	
	@Override
	public void showWaitingScreen(){
		// The button is created and added to this view once, then reused; hiding the container's
		// children also hides the progress bar.
		RelativeLayout container = (RelativeLayout)findViewById(R.id.remote_player_container_id);
		if(playAndroid == null){
			playAndroid = new Button(getContext());
			playAndroid.setText(R.string.playAndroidWhileYouWait);
			playAndroid.setCompoundDrawablesWithIntrinsicBounds(R.drawable.android_icon, 0, 0, 0);
			
			playAndroid.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					controller.executeCommandFromView(IPlayerController.PLAY_ANDROID);	
				}
			});
	
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(utilities.getHorizontalComputerPlayerWidth(), LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			playAndroid.setPadding(padding, padding, padding, padding);
			playAndroid.setLayoutParams(params);
			
			addView(playAndroid);
		}
		playAndroid.setVisibility(View.VISIBLE);
		
		for(int i = 0; i < container.getChildCount(); i++){
			container.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void hideWaitingScreen(){
		if(playAndroid != null){
			playAndroid.setVisibility(View.INVISIBLE);
		}
		
		RelativeLayout container = (RelativeLayout)findViewById(R.id.remote_player_container_id);
		// Makes every child visible again, except a progress bar hidden by hideProgressBar.
		for(int i = 0; i < container.getChildCount(); i++){
			if(container.getChildAt(i) != progressBar || progressTimer != null){
				container.getChildAt(i).setVisibility(View.VISIBLE);
			}
		}
	}

	private void createProgressBar(){
		// The bar's maximum is timeoutPeriod, so it fills after that many one-second ticks.
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setIndeterminate(false);
		progressBar.setMax(timeoutPeriod);
		
		LayoutParams parentParams = new LayoutParams(utilities.getHorizontalComputerPlayerWidth(), 5);
		parentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		parentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		progressBar.setLayoutParams(parentParams);
		progressBar.offsetTopAndBottom(padding);
	
		RelativeLayout container = (RelativeLayout)findViewById(R.id.remote_player_container_id);
		container.addView(progressBar);
	}
	
	@Override
	public void showProgressBar(){

		if(progressBar == null){
			createProgressBar();
		}
	    
		// Progress restarts on every call, but a running timer is kept, so a repeat call restarts
		// the count without adding a second timer.
		progressBar.setProgress(0);
		
		if(progressTimer == null){
			progressTimer = new Timer();
			// First tick after one second, then every second, on the Timer's own thread; hence the
			// post to the Handler.
			progressTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					scheduleProgressBarUpdate();
					
				}
			}, 1000, 1000);
		}
		
		progressBar.setVisibility(View.VISIBLE);
	}
	
	private void scheduleProgressBarUpdate(){
		myHandler.post(myRunnable);
	}
	
	/**
	 * Nulling the field lets showProgressBar create a fresh Timer, since a cancelled Timer cannot
	 * schedule new tasks.
	 */
	private void cancelTimer(){
		if(progressTimer != null){
			progressTimer.cancel();
			progressTimer = null;
		}	
	}
	
	@Override
	public void hideProgressBar(){
		if(progressBar != null){
			progressBar.setVisibility(View.INVISIBLE);
		}
		
		cancelTimer();
	}
	@Override
	public void showSkipAndroidPlaying(){
		
	}
	
	@Override
	public void hideSkipAndroidPlaying(){
		
	}

	@Override
	public int getRealWidth() {
		// Reports the dimensions from Utilities rather than the measured size, which may be taller
		// after the card-height adjustment.
		return utilities.getHorizontalComputerPlayerWidth();
	}

	@Override
	public int getRealHeight() {
		return utilities.getHorizontalPlayerHeight();
	}
	
}

/*
 * Defines the contract for a player's on-screen panel. GameView reads its View and Location to
 * place it, and to find where a computer or remote player's card slide starts; it also sets
 * offsets and calls init with the panel's position.
 */
package my.first.durak.app.view;

import android.view.View;

import my.first.durak.app.CardController;
import my.first.durak.app.GameSettings;
import my.first.durak.app.IPlayerController;

public interface IPlayerView {
	
	public static final int TURN_TIMER_EXPIRED = 1;
	public static final int SYNC_TIMER_EXPIRED = 2;
	
	/**
	 * addPlayers assigns TOP_MIDDLE, TOP_LEFT, TOP_RIGHT or MIDDLE_RIGHT through init; it never
	 * assigns BOTTOM.
	 */
	public enum Location {
		TOP_MIDDLE,
		TOP_RIGHT,
		TOP_LEFT,
		MIDDLE_RIGHT,
		BOTTOM
	}
	public void init(Location location);
	
	public Location getLocation();
	/**
	 * 
	 * @return view associated with the player attributes.
	 */
	public View getView();
	
	public void setOffsetY(int offset);
	
	public void setOffsetX(int offset);
	
	public int getOffsetY();
	
	public int getOffsetX();
	
	public void setControlStyle(GameSettings.ControlStyle style);
	
	public void reset();
	
	public void refresh();
	
	public void clearOffset();
	
	public void updateCards();
	
	public void setPlayerController(IPlayerController controller);
	
	/**
	 * 
	 * @param c - The card to remove from the Players hand.
	 */
	public void removeCard(CardController c);
	
	public void showProgressBar();
	
	public void hideProgressBar();
	
	/**
	 * GameView uses the real width to aim the secret-trump card at the middle of the panel.
	 */
	public int getRealWidth();
	
	public int getRealHeight();
	
	public void showMessage(String message);
	
	public void showSkipAndroidPlaying();
	
	public void hideSkipAndroidPlaying();
	
	public void showWaitingScreen();
	
	public void hideWaitingScreen();
}

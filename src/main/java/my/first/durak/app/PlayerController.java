/*
 * Drives the on-device player on top of the shared generic controller. It adds a tutorial prompt
 * when the player becomes active with no move left, and an arrow on its PlayerView that turns
 * toward the current defender. The last angle is kept in currentRotation so the arrow animates
 * only when the target angle changes.
 */
package my.first.durak.app;

import android.graphics.Color;

import my.first.durak.app.view.IPlayerView;
import my.first.durak.app.view.PlayerView;

public class PlayerController extends GenericPlayerController
{	
	/**
	 * Current rotation of arrow
	 */
	private float currentRotation = -1f;
	
	public PlayerController(Player player, IPlayerView player_view, GameBoardController game_board_controller, GameController gameController, DeckController deckController)
	{
		super(player, player_view, game_board_controller, gameController, deckController);
	}

	@Override
	public CardController getCard(int i)
	{
		return this.player.getCard(i);
	}
	
	@Override
	public void setActive(boolean isActive)
	{
		super.setActive(isActive);
		Game game = gameController.getGame();
		//Show tutorial if user cannot play any moves this round and the tutorial dialog has not been seen.
		if (isActive && game.isShowNoMovesTutorial() && !this.AnyMovesRemaining())
		{
			gameController.showEndTurnTutorialDialog();
		}
	}
	
	@Override
	public void animateArrow()
	{
		if (player_view instanceof PlayerView)
		{
			rotateArrow();
		}
	}
	
	private void rotateArrow()
	{
		PlayerView playerView = (PlayerView)player_view;
		IPlayerController defender = gameController.getDefender();
		if (defender != null)
		{
			IPlayerView.Location defenderLocation = defender.getPlayerView().getLocation();
			// Seat to angle: top middle or top left to 360 (stored as 0), top right 45, middle
			// right 90, bottom 180 in red. From -1 with the defender at TOP_RIGHT it turns -1 to
			// 45; a repeat call does nothing, and other seats leave the arrow as is.
			if (currentRotation != 0f && (defenderLocation == IPlayerView.Location.TOP_MIDDLE || defenderLocation == IPlayerView.Location.TOP_LEFT))
			{
				playerView.rotateArrow(currentRotation, 360f, Color.GREEN);
				currentRotation = 0f;
			}
			else if (currentRotation != 45f && defenderLocation == IPlayerView.Location.TOP_RIGHT)
			{
				playerView.rotateArrow(currentRotation, 45f, Color.GREEN);
				currentRotation = 45f;
			}
			else if (currentRotation != 90f && defenderLocation == IPlayerView.Location.MIDDLE_RIGHT)
			{
				playerView.rotateArrow(currentRotation, 90f, Color.GREEN);
				currentRotation = 90f;
			}
			else if (currentRotation != 180f && defenderLocation == IPlayerView.Location.BOTTOM)
			{
				playerView.rotateArrow(currentRotation, 180f, Color.RED);
				currentRotation = 180f;
			}
		}
	}
	
	@Override
	public void reset()
	{
		super.reset();
		// -1 equals no target angle, so the rotateArrow call that follows redraws for any mapped
		// seat.
		this.currentRotation = -1f;
		rotateArrow();
	}
}

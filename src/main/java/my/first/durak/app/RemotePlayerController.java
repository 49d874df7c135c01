/*
 * Controls the opponent in a networked match: the inherited generic logic handles its hand and
 * turns, the arrow animation does nothing, and setActive adds nothing to the parent's.
 */
package my.first.durak.app;

import my.first.durak.app.view.IPlayerView;

public class RemotePlayerController extends GenericPlayerController
{
	protected RemotePlayerController(Player player, IPlayerView player_view, GameBoardController game_board, GameController gameController, DeckController deckController)
	{
		super(player, player_view, game_board, gameController, deckController);
	}

	@Override
	public void animateArrow()
	{
		//Doesn't need to animate - this is a remote player controller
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
	}

}

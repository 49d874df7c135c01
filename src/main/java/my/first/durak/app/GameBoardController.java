/*
 * Keeps the board model and its view in step: every add or clear changes the GameBoard and then
 * the GameBoardView. The size and list getters pass straight through to the model, and Game reads
 * them for its rule checks. hasCard searches the pending list first and the defended list only if
 * the card is not found there.
 */
package my.first.durak.app;

import java.util.List;

import my.first.durak.app.view.GameBoardView;

public class GameBoardController 
{
	private GameBoard board;
	private GameBoardView view; 
	
	public GameBoardController( GameBoard board, GameBoardView view )
	{
		this.board = board;
		this.view = view;
	}
	
	public GameBoard getGameBoard() 
	{ 
		return board; 
	}

	public void addAttackingCard( IPlayerController player, CardController attackingCard ) 
	{
		// The model is updated before the card's view is shown on the board.
		board.addPendingDefence( attackingCard );
		view.addCard( attackingCard.getCardView().getView() );
	}
	
	public void addDefensiveCard( IPlayerController player, CardController attackingCard, CardController defensiveCard )
	{
		board.addDefended( defensiveCard, attackingCard );
		view.addCard( defensiveCard.getCardView().getView() );
	} 
	
	public void addAllBoardCardsToPlayer( IPlayerController player )
	{
		// The view is emptied before the cards are handed over, but the model's lists are left as
		// they are; clearBoard is what empties them.
		view.removeAllCards();
		board.addAllBoardCardsToPlayer( player );
	}
	
	public int getPendingSize() { return board.getPendingSize(); }
	
	public int getDefendedSize() { return board.getDefendedSize(); }
	
	public int getAttackingSize() { return board.getAttackingSize(); }
	
	public int getDefendingSize() { return board.getDefendingSize(); }
	
	public List< CardController > getPendingCards() { return board.getPending(); }
	
	public List< CardController > getDefendedCards() { return board.getDefended(); }
	
	public void clearBoard() 
	{ 
		board.clearBoard();
		view.removeAllCards(); 
	}
	
	public GameBoardView getBoardView() { return view; }
	
	/**
	 * A defence counts as successful exactly when no attacking card is left pending, whatever
	 * number of cards was played.
	 */
	public boolean isDefenceSuccessfull() { return getPendingSize() == 0; }

	public CardController[] getAttacking() {
		return board.getAttacking();
	}

	public CardController[] getDefending() {
		return board.getDefending();
	}
	
	public boolean hasCard(Card card)
	{
		boolean result = false;
		List< CardController > pending = getPendingCards();
		for ( CardController cont : pending )
		{
			if (cont.getCard().equals(card))
			{
				result = true;
				break;
			}
		}
		
		if (!result)
		{
			List< CardController > defended = getDefendedCards();
			for ( CardController cont : defended )
			{
				if (cont.getCard().equals(card))
				{
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
}

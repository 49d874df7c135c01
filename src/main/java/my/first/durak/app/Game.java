/*
 * Applies the play rules of a trump-based attack-and-defend card game to shared board, deck and
 * player state, and decides when a round or the whole game ends. Callers must wire in the board,
 * deck, player list and status controller through the setters before any rule check, because every
 * check reads them. The one-card isPlayedCardValid finds the card's owner and the defender's hand
 * size, then delegates to the five-argument overload, which also refills validDefensiveOptions.
 * isGameOver and setWinnerIfOneExists both ask allowPlayerToDefendLastAttack, which simulates the
 * defender beating every pending card. updatePlayerStatistics then records a win, tie or loss for
 * each player.
 */
package my.first.durak.app;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import my.first.durak.app.ai.AiFactory;
import my.first.durak.app.utilities.LeaderboardLocalStore;

public class Game 
{
	/**
	 * Stays null until setWinnerIfOneExists finds a cardless player once the deck is empty; reset
	 * clears it again.
	 */
	public IPlayerController winner = null;
	
	private GameBoardController board_controller = null;
	private DeckController deck_controller = null;
	private List< IPlayerController > player_controllers = null;
	private IStatusController status_controller = null;
	/**
	 * Next finishing place to hand out; updatePlayerFinishPlace uses it and then increments it,
	 * and reset sets it back to 1.
	 */
	private int currentFinishPlace = 1;
	private GameSettings settings;
	
	/**
	 * Attacking cards that the most recently checked card could beat in defending mode. It is
	 * cleared at the start of every five-argument isPlayedCardValid call, so it only reflects the
	 * latest check.
	 */
	private List< CardController > validDefensiveOptions;
	
	public Game(GameSettings settings)
	{
		this.settings = settings;	
		this.validDefensiveOptions = new ArrayList< CardController >();
	}
	
	public void setGameBoardController( GameBoardController board_controller ) { this.board_controller = board_controller; }
	public void setDeckController( DeckController deck_controller ) { this.deck_controller = deck_controller; }
	public void setPlayers( List< IPlayerController > players ) { this.player_controllers = players; }
	public void setStatusController( IStatusController controller ) { this.status_controller = controller; }
	
	/* === GAME ENGINE FUNCTIONS === */
	
	public boolean isPlayedCardValid( final Card player_card )
	{
		boolean result = false;
		IPlayerController player_controller = findCardOwner( player_card );
		List< CardController > pending = board_controller.getPendingCards();
		List< CardController > defended = board_controller.getDefendedCards();
		
		// The defender's hand size comes from the status controller's previous defender, not from
		// the owner of the card.
		result = isPlayedCardValid(player_card, player_controller.getStatus(), defendingPlayerCards(), pending, defended);
		
		return result;
	}
	
	/**
	 * Judges legality from the given status, defender hand size and board lists rather than the
	 * live board, so canPlayerDefendLastTransfer can test a simulated board. The trump suite, the
	 * six-card limit and the transfer check still read live state.
	 */
	public boolean isPlayedCardValid(Card player_card, Player.Status status, int defender_card_count, List<CardController> undefended_cards, List<CardController> defended_cards)
	{
		boolean result = false;
		Card.Suite trump_suite = deck_controller.getTrumpSuite();
		// Turns the defender's hand size into how many more attacks they could still answer. For
		// example, 6 cards with 2 undefended leaves 4; at 0, any attack that is not the first on
		// the board stays false.
		defender_card_count -= undefended_cards.size();
		IPlayerController player = findCardOwner( player_card );
		
		validDefensiveOptions.clear();
		
		if (status == Player.Status.ATTACKING && defended_cards.size() == 0 && undefended_cards.size() == 0) // first card on empty board is being played
		{
			result = true;
		}
		else if (status == Player.Status.ATTACKING && settings.isSixCardAttack() && board_controller.getAttackingSize() >= 6)
		{
			// The count is the number of filled attacking slots, so attacks that were already
			// beaten also count toward the six.
			result = false; // on six card attack only six cards can be thrown out during one attack
		}
		else if (status == Player.Status.ATTACKING && defender_card_count > 0)   // attacking phase
		{
			// An added attack must match the rank of some card already attacking, pending or
			// defended. For example, with a 7 beaten by a 9, a 9 matches only if the 9 is itself
			// listed.
			for ( CardController card : undefended_cards )
			{
				if ( card.getCard().getNumber() == player_card.getNumber() ) 
				{
					result = true;
				}
			}
			for ( CardController card : defended_cards )
			{
				if ( card.getCard().getNumber() == player_card.getNumber() ) 
				{
					result = true;
				}
			}
			if (player_card.getNumber() == Card.HIGH_JOKER_NUMBER || player_card.getNumber() == Card.LOW_JOKER_NUMBER)
			{
				result = true;     //it is JOKER card. these cards can always be played.
			}
		}
		 
		else if ( status == Player.Status.DEFENDING )
		{
			for ( CardController card : undefended_cards )   // defending mode. can play if equal suite and higher rank
			{
				// Same suit beats only when strictly higher: a 10 of hearts beats an 8 of hearts
				// but not another 10.
				boolean same_suite_OK = player_card.getNumber() > card.getCard().getNumber() && card.getCard().getSuite() == player_card.getSuite() ;
				// Any trump beats any non-trump regardless of rank; trump against trump falls back
				// to the same-suit rule.
				boolean trumpOverride = player_card.getSuite() == trump_suite && card.getCard().getSuite() != trump_suite;
				boolean transferOK = isTransfer(player, player_card);
				if (same_suite_OK || trumpOverride || transferOK) 
				{
					result = true;
				}
				
				// Transfer-only matches are left out, so the options list holds just the attacking
				// cards this card actually beats.
				if (same_suite_OK || trumpOverride)
				{
					// store played card as a valid defensive card on specific attacking card position
					validDefensiveOptions.add(card);
				}
			}
			
			
		}
	
		// Any other status, or an attack once the defender has no room left, reaches here with
		// result still false.
		return result;
	}

	/**
	 * Returns the field itself, so its contents change on the next validity check.
	 */
	public List<CardController> getValidDefensiveOptions() 
	{
		return validDefensiveOptions;
	}
	
	/**
	 * Find card owner helper method
	 * 
	 * @param player_card (Card) - card held by the player
	 * @return (IPlayerController) - player holding this card
	 */
	private IPlayerController findCardOwner( final Card player_card )
	{
		// Matches hands by Card.equals and returns null if no hand holds the card. The break
		// leaves only the inner loop, but the result == null test ends the inner loops of later
		// hands at once.
		IPlayerController result = null;
		for ( IPlayerController player : player_controllers )
		{
			for ( int i = 0; i < player.getNumberOfCards() && result == null; i++ )
			{
				CardController cardController = player.getCard( i );
				if ( cardController.getCard().equals( player_card ) )
				{
					result = player;
					break;
				}
			}
			
		}
		return result;
	}
	
	/**
	 * A transfer is only offered to a defending player. It is checked against the hand size of the
	 * next player clockwise, who would receive the passed attack.
	 */
	public boolean isTransfer( IPlayerController player, Card player_card )
	{
		IPlayerController transferTarget = getNextPlayerInClockWiseOrder( player );
		return isTransfer( board_controller.getDefendedSize(), transferTarget.getNumberOfCards(), board_controller.getPendingCards(), player_card ) && 
				player.getStatus() == Player.Status.DEFENDING;
	}
	
	/**
	 * Walks forward from the given player, wrapping to index 0. For example, with three players
	 * and the current one at index 2, index 3 wraps to player 0. After size minus 1 tries it
	 * returns the last player checked.
	 */
	private IPlayerController getNextPlayerInClockWiseOrder( IPlayerController currentPlayer )
	{
		int nextPlayerIndex = player_controllers.indexOf( currentPlayer ) + 1; 
		int numberOfAttempts = player_controllers.size() - 1;
		IPlayerController next = null;
		while( numberOfAttempts > 0 )
		{
			if ( nextPlayerIndex < player_controllers.size() )
			{
				next = player_controllers.get( nextPlayerIndex );
			}
			else
			{
				nextPlayerIndex = 0;
				next = player_controllers.get( nextPlayerIndex );
			}
			
			// A player is skipped only when the deck is empty, they are DONE_TURN and they hold no
			// cards; any other case stops the search here.
			if ( deck_controller.getCardCount() != 0 || next.getStatus() != Player.Status.DONE_TURN || next.getNumberOfCards() != 0 )
			{
				break;
			}
			nextPlayerIndex++;
			numberOfAttempts--;
		}
		return next;
	}
	
	/**
	 * Refuses a transfer when transfers are disabled, any card is already defended, nothing is
	 * pending, or the previous defender is DONE_TURN.
	 */
	private boolean isTransfer( int defended_cards_count, int defender_cards_count, List< CardController > undefended_cards, Card player_card )
	{
		boolean result = false;
		
		IPlayerController defender = status_controller.getPreviousDefender();
		
		if ( !settings.isAllowTransfers() || defended_cards_count > 0 || undefended_cards.size() == 0 || defender.getStatus() == Player.Status.DONE_TURN )
		{
			return result;
		}

		// The target must hold room for every pending card plus the new one; for example, two
		// pending cards need a target holding at least 3 cards.
		result = defender_cards_count >= ( undefended_cards.size() + 1 );
			
		// Once result turns false it stays false, so every pending card must share the played
		// card's rank. Pending 8 and 8 with a played 8 passes; pending 8 and 9 fails.
		for ( CardController cardController : undefended_cards )
		{
			if ( result && cardController.getCard().getNumber() == player_card.getNumber() )
			{	// result is true but continue checking
				result = true;
			}
			else
			{	// result is false and exit loop
				result = false;
			}
		}
		 
		return result;
	}
	
	/**
	 * Checks if round of game is over.
	 * Round is over if: 
	 * 1. All players are done with turn;
	 * 2. No player is attacking and no cards are pending defence;
	 * 3. defender is out of cards;
	 * 4. six card attack and 6 cards on defense.
	 * 
	 * @return true if round is over
	 */
	public boolean isRoundOver()
	{	
		int done_turn_count = 0;
		int attacking_count = 0;
		boolean sixCardAttack = false;
		
		// Players with any other status, such as DEFENDING, fall into neither count.
		for ( IPlayerController player : player_controllers )
		{
			if ( player.getStatus() == Player.Status.DONE_TURN )
			{
				done_turn_count++;
			}
			else if ( player.getStatus() == Player.Status.ATTACKING )
			{
				attacking_count++;
			}
		}
		
		// The six-card end uses the highest filled defending slot plus one, so it counts positions
		// on the board rather than cards in a list.
		if (settings.isSixCardAttack() &&  board_controller.getDefendingSize() >= 6)
		{
			sixCardAttack = true;
		}
		
		// Any single condition ends the round; for example, a defender who plays their last card
		// ends it even while attacks remain possible.
		return done_turn_count == player_controllers.size() ||
				( attacking_count == 0 && board_controller.getPendingSize() == 0 ) ||
				status_controller.getPreviousDefender().getNumberOfCards() == 0 ||  sixCardAttack;
	}

	/**
	 * Checks if game is over.
	 * Game is over if: 
	 * 		1. There are no cards remaining in the deck
	 * 		2. There is at most one player left with cards
	 * 		3. The defender may not defend the last attack ('lastAttackDefendable' game setting)
	 * @return true if game is over
	 */
	public boolean isGameOver()
	{
		boolean gameOver = true;
		int players_with_cards = 0;
		for ( IPlayerController player : player_controllers )
		{
			if ( player.getNumberOfCards() > 0 )
			{
				players_with_cards++;
			}
		}
		// Resolves to true only when the deck is empty, at most one player still holds cards and
		// the defender is not being allowed to defend the last attack; in every other case the
		// ternary yields false.
		return !( deck_controller.isEmpty() && players_with_cards <= 1 ) || allowPlayerToDefendLastAttack() ? false : gameOver;
	}
	
	/**
	 * Applies only with the lastAttackDefendable setting on. The defender is the last player in
	 * list order whose status is DEFENDING.
	 */
	private boolean allowPlayerToDefendLastAttack()
	{
		boolean allowed = false;
		
		if (settings.isLastAttackDefendable())
		{
			IPlayerController defender = null;
			for ( IPlayerController player : player_controllers ) 
			{
				if ( player.getStatus() == Player.Status.DEFENDING ) 
				{
					defender = player;
				}
			}
			
			// The defender's whole hand must match the pending count exactly; for example, 2 cards
			// against 2 pending attacks must use both.
			if ( defender != null && defender.getNumberOfCards() > 0 && defender.getNumberOfCards() == board_controller.getPendingSize() && 
					canPlayerDefendLastTransfer(defender) ) 
			{
				allowed = true;
			}
		}
		return allowed;
	}
	
	/**
	 * Works on fresh Card and CardController copies built with a null view, so the simulation
	 * leaves the real hands and board lists alone.
	 */
	private boolean canPlayerDefendLastTransfer(IPlayerController defender) 
	{
		CardController[] undefended = new CardController[board_controller.getPendingSize()];
		
		int i = 0;
		for (CardController controller : board_controller.getPendingCards()) 
		{
			Card card = new Card(controller.getCard().getSuite(), controller.getCard().getNumber());
			undefended[i] = new CardController(card, null);
			i++;
		}
		
		// Pending and hand cards are sorted with the same trump-aware comparator before the greedy
		// pass below.
		Arrays.sort(undefended, new CardComparatorTrumpRightSuiteAndRank(deck_controller.getTrumpSuite()));
		
		List<CardController> undefendedList = new ArrayList<CardController>();
		for (i = 0; i < undefended.length; i++ )
		{
			undefendedList.add(i, undefended[i]);
		}
		
		CardController[] available = new CardController[defender.getNumberOfCards()]; 
		for (i = 0; i < defender.getNumberOfCards(); i++) 
		{
			CardController controller = defender.getCard(i);
			Card card = new Card(controller.getCard().getSuite(), controller.getCard().getNumber());
			available[i] = new CardController(card, null);
		}
		
		Arrays.sort(available, new CardComparatorTrumpRightSuiteAndRank(deck_controller.getTrumpSuite()));
		
		List<CardController> availableList = new ArrayList<CardController>();
		// Copies only as many hand cards as there are pending ones; the caller has already
		// required the two counts to be equal.
		for (i = 0; i < undefended.length; i++ )
		{
			availableList.add(i, available[i]);
		}
		
		List<CardController> defended = new ArrayList<CardController>();
		// Greedy pairing: each pending card takes the first remaining hand card that
		// isPlayedCardValid accepts against the remaining pending list. Both cards are then struck
		// out by nulling their slots and removing them from the lists. Each such call also
		// overwrites validDefensiveOptions.
		for (i = 0; i < undefended.length; i++) 
		{
			for (int j = 0; j < available.length; j++ ) 
			{
				if (undefended[i] != null && available[j] != null && 
						isPlayedCardValid(available[j].getCard(), Player.Status.DEFENDING, availableList.size(), undefendedList, defended))
				{
					defended.add(undefended[i]);
					undefendedList.remove(undefended[i]);
					availableList.remove(available[j]);
					
					undefended[i] = null;
					available[j] = null;
					
					break;
				}
			}
		}
		
		// Success means both lists emptied, that is, every pending card was paired with a distinct
		// hand card.
		return availableList.size() == 0 && undefendedList.size() == 0;
	}
	
	/**
	 * Sets the game winner - player who has run out of cards
	 * unless 'lastAttackDefendable' game setting is enabled and the last attack can still be defended.
	 */
	public void setWinnerIfOneExists()
	{
		// Runs only once the deck is empty and no winner is set yet, so the first winner recorded
		// sticks.
		if ( deck_controller.isEmpty() && winner == null )
		{
			if (settings.isLastAttackDefendable())
			{
				// no winner if all players are out of cards

				int playersWithZeroCards = 0;
				// If every player is out of cards, no winner is recorded. Otherwise a cardless
				// player wins unless the defender can still defend the last attack.
				for ( IPlayerController player : player_controllers )
				{
					if ( player.getNumberOfCards() == 0 )
					{
						playersWithZeroCards++;
					}
				}
				
				for ( IPlayerController player : player_controllers )
				{
					if (player.getNumberOfCards() == 0 && playersWithZeroCards == player_controllers.size()) 
					{
						winner = null;
					}
					else if ( player.getNumberOfCards() == 0 && !allowPlayerToDefendLastAttack() )
					{
						winner = player;
					}
				}
			}
			else 
			{
				// When several players hold no cards, the last one in list order becomes the
				// winner.
				for ( IPlayerController player : player_controllers )
				{
					if ( player.getNumberOfCards() == 0 )
					{
						winner = player;
					}
				}
			}
		}
	}
	
	/**
	 * Gets the game winner
	 * 
	 * @return the game winner
	 */
	public IPlayerController getGameWinner()
	{
		return winner;
	}
	
	/**
	 * Update players game statistics in the memory and persist it in the storage
	 * 
	 * @param leaderboardLocalStore - player storage
	 */
	public void updatePlayerStatistics( LeaderboardLocalStore leaderboardLocalStore )
	{
		// Each player gets exactly one outcome: a win if they are the winner, a tie if they hold
		// no cards without being the winner, and a loss otherwise. Only PlayerController instances
		// also update the local store.
		for ( IPlayerController player : player_controllers )
		{
			if ( player.equals( winner ) )
			{
				player.incrementWins();
				if ( winner instanceof PlayerController )
				{
					leaderboardLocalStore.incrementWinInStorage();
				}
			}
			else if ( player.getNumberOfCards() == 0 )
			{
				player.incrementTie();
				if ( player instanceof PlayerController )
				{
					leaderboardLocalStore.incrementTieInStorage();
				}
			}
			else
			{
				player.incrementLoss();
				if ( player instanceof PlayerController )
				{
					leaderboardLocalStore.incrementLossInStorage();
				}
			}
		}
		leaderboardLocalStore.setStorageBestRating();
	}
	
	/* === END GAME ENGINE FUNCTIONS === */
	
	public void reset()
	{
		// Board, deck, players and settings are left alone; only the winner and the
		// finishing-place counter return to their start values.
		winner = null;
		currentFinishPlace = 1;
	}
	
	/* === helper functions === */
	public String getPlayerName() { return settings.getPlayerName(); }
	public int getNumberOfPlayers() { return settings.getNumberOfPlayers(); }
	public Deck.Size getDeckSize() { return settings.getDeckSize(); }
	public AiFactory.Difficulty getDifficulty() { return settings.getDifficulty(); }
	public boolean useJokers() { return settings.isUseJokers(); }	
	public boolean isSecretTrump() { return settings.isSecretTrump(); }
	public boolean allowTransfer() { return settings.isAllowTransfers(); }	
	/**
	 * While the deck still has cards, every configured player counts; once it is empty, only
	 * players holding cards do. For example, 4 players with one emptied hand give 3.
	 */
	public int getNumberOfPlayersRemaining()
	{
		int remainingPlayerCount = 0;
		if ( deck_controller.getCardCount() > 0 )
		{
			remainingPlayerCount = getNumberOfPlayers();
		}
		if ( deck_controller.getCardCount() == 0 )
		{
			for ( IPlayerController player : player_controllers )
			{
				if ( player.getNumberOfCards() > 0 )
				{
					remainingPlayerCount++;
				}
			}
		}
		return remainingPlayerCount;
	}
	/**
	 * Feeds the hand-size limit used by the one-card validity check.
	 */
	private int defendingPlayerCards() { return status_controller.getPreviousDefender().getNumberOfCards(); }
	
	/**
	 * Returns an iterator over the elements in player controller in proper 
	 * sequence.
	 *
	 * @return an iterator over the elements in player controller in proper 
	 *         sequence.
	 */
	public Iterator< IPlayerController > getPlayerIterator() 
	{ 
		return player_controllers.iterator(); 
	}
	
	public boolean isShowNoMovesTutorial() { return false; }
	public void setShowNoMovesTutorial(boolean showNoMovesTutorial) { settings.setShowNoMovesTutorial(showNoMovesTutorial); }
	public boolean isMultiAttack() { return settings.isMultiAttack(); }
	/**
	 * Hands out places 1, 2, 3 in call order, so calling it twice for one player uses up two
	 * places.
	 */
	public void updatePlayerFinishPlace(IPlayerController player) 
	{ 
		player.setLastGameFinishedInPlace(currentFinishPlace);
		currentFinishPlace++;
	}
	public GameSettings.CardSortOrder getCardSortOrder() { return settings.getCardSortOrder(); }
	public GameSettings.ControlStyle getControlStyle() { return settings.getControlStyle(); }
	public boolean isMultiPlayer() { return settings.isMultiplayer(); }
	public boolean isAcceptInvitationDuringMutiplayerMatch() { return settings.isAcceptInvitationDuringMutiplayerMatch(); }
	public boolean isNoTrump() { return settings.isNoTrump(); }	
}

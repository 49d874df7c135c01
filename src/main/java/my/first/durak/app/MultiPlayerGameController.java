package my.first.durak.app;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import my.first.durak.app.ai.CardCounter;
import my.first.durak.app.utilities.AchievementLocalStore;
import my.first.durak.app.utilities.LeaderboardLocalStore;
import my.first.durak.app.view.CardView;
import my.first.durak.app.view.DeckView;
import my.first.durak.app.view.GameView;

/**
 * Game controller for an online two-player match. It rebuilds state from TurnData, sends each move
 * through durakActivity and closes the match when the game ends.
 */
public class MultiPlayerGameController extends GameController
{
	/**
	 * Cached by getRemotePlayer on first lookup; stays null while no RemotePlayerController
	 * exists.
	 */
	private IPlayerController remote;
	
	public boolean receivedDataTurn = false;	//True if data is received when its not defenders turn
	
	/**
	 * 
	 * @param game
	 * @param game_view
	 * @param durakActivity	Allows the ability to launch google play service UI
	 */
	public MultiPlayerGameController(Game game, GameView game_view, IDurakActivity durakActivity)
	{
		super(game, game_view, durakActivity);
	}
	
	/**
	 * The order matters. Deck and board come first, then players, then the seat reorder and
	 * participant ids. After that come the cards, which are looked up by id, and the status
	 * controller, which takes the final player order.
	 */
	public MultiPlayerGameController(Game game, GameView game_view, IDurakActivity durakActivity, TurnData turnData, String localParticipantId, String remoteParticipantId)
	{
		this(game, game_view, durakActivity);
		
		// An empty deck in the data means the trump is the only card left, so the deck is built
		// from the trump alone.
		if (turnData.deck.size() > 0)
		{
			createDeck(turnData.deck);
		}
		else
		{
			createDeckAndTrumpFromData(turnData.trump); //Trump is the only card left in the deck
		}
		
		createGameBoard();
		createPlayers(game.getNumberOfPlayers());
		
		//Set and offset player indexes depending on who created the game
		IPlayerController humanPlayer = this.getHumanPlayer();
		// With no human player, the first controller stands in for it.
		if (humanPlayer == null)
		{
			humanPlayer = players_controllers.get(0); //Use first player
		}
		
		// This must run before the status controller is built at the end, because that controller
		// takes the list order as turn order.
		if (turnData.gameCreatorHumanPlayerIndex == 0)	//If it was me that created the game than put myself at the end of the queue (different index than what was passed in as arugment)
		{
			players_controllers.remove(humanPlayer);
			players_controllers.add(humanPlayer);
		}
		humanPlayer.setParticipantId(localParticipantId);
		this.getRemotePlayer().setParticipantId(remoteParticipantId);
		
		// Runs after the ids are set; otherwise every lookup fails and all hands land on the human
		// player.
		setPlayerCards(turnData.playerCards);
		
		//Create other needed logic objects
		cardCounter = new CardCounter(players_controllers);
		status_controller = new StatusControllerFourPlayerQueue(players_controllers, game_board_controller, game);
		game.setStatusController(status_controller);
		
		leaderboardLocalStore = new LeaderboardLocalStore(game.getDifficulty(), context);
		humanPlayer.setWins(leaderboardLocalStore.getStorageWins());
		humanPlayer.setLosses(leaderboardLocalStore.getStorageLoses());
		humanPlayer.setTies(leaderboardLocalStore.getStorageTies());
	}
	
	/**
	 * Builds a deck with no cards and the given trump. setTrump must come before removeTrump, and
	 * the view is attached and added to the game like a normal deck.
	 */
	public void createDeckAndTrumpFromData(Card trump)
	{
		Deck d = new Deck(game.getDeckSize(), game.useJokers(), game.isNoTrump(), game.getNumberOfPlayers(), context);
		d.setCards(new ArrayList<Card>());
		CardView trumpView = new CardView(context);
		CardController trumpController = new CardController(trump, trumpView);
		trumpView.setController(trumpController);
		DeckView deck_view = new DeckView(context);
		deckController = new DeckController(d, deck_view, game.isNoTrump());
		deckController.setTrump(trumpController);
		deckController.removeTrump();
		deck_view.setController(deckController);
		
		game_view.addDeck(deck_view);
		
		game.setDeckController(deckController);
	}
	
	@Override
	public void newGame(boolean nextDurak)
	{
		// Clears per-match send state so takeTurn and finishMultiplayerMatch cannot send a card or
		// flag left over from the last match.
		lastCardPlayedPlayer = null;
		lastCardPlayed = null;
		
		receivedDataTurn = false;
		
		IPlayerController player = this.getHumanPlayer();
		if (player != null && leaderboardLocalStore != null)
		{
			player.setWins(leaderboardLocalStore.getStorageWins());
			player.setLosses(leaderboardLocalStore.getStorageLoses());
			player.setTies(leaderboardLocalStore.getStorageTies());
		}
		super.newGame(nextDurak);
	}
	
	@Override
	protected void endGame()
	{
		List<Integer> newUnlockedAchievements = new ArrayList<Integer>();
		
		//Hide progress bar so that it doesn't appear over game over dialog
		for (IPlayerController cont : players_controllers)
		{
			cont.getPlayerView().hideProgressBar();
		}
		
		IPlayerController human = super.getHumanPlayer();
		// Read before super.endGame so a tie recorded there shows up, e.g. 3 before and 4 after
		// gives tieGained true.
		int previousTieCount = human.getTies();
		
		
		//Wins
		int wins = leaderboardLocalStore.getStorageWins();
		newUnlockedAchievements.addAll(AchievementLocalStore.unlockWinsAchievements(wins, game.getDifficulty()));
		durakActivity.unlockAchievements(newUnlockedAchievements);
		
		super.endGame();
		
		boolean tieGained = previousTieCount < human.getTies();
		// Called last so the winner and tie count reflect super.endGame.
		finishMultiplayerMatch(game.getGameWinner(), human, tieGained);
	}
	
	public void initializeStatusController(IPlayerController roundWinner)
	{
		status_controller.initialize(roundWinner);
	}
	
	/**
	 * Each listed hand replaces the player's cards. An unknown or null id falls back to the human
	 * player, so two unknown ids leave the human with the later hand.
	 */
	public void setPlayerCards(Map<String,List<Card>> playerCards)
	{
		for (String participandId : playerCards.keySet())
		{
			IPlayerController playerController = getPlayerByParticipantId(participandId);
			if (playerController == null)
			{
				playerController = getHumanPlayer();
			}
			List<Card> playersCards = playerCards.get(participandId);
			playerController.clearCards();
			for (Card card : playersCards)
			{
				CardView view = new CardView(context);
				CardController cont = new CardController(card, view);
				view.setController(cont);
				playerController.addCard(cont);
			}
			
			playerController.getPlayerView().updateCards();
		}
	}
	
	public void attachTimerEventListeners()
	{
		 for (IPlayerController cont : players_controllers)
		 {
			 cont.addPlayerTimeExpiredListener(this);
		 }
	}
	
	/**
	 * Only hides the progress bars; it does not remove the expired-time listeners.
	 */
	public void cancelAllTimers()
	{
		 for (IPlayerController cont : players_controllers)
		 {
			 cont.getPlayerView().hideProgressBar();
		 }
	}
	
	/**
	 * Example 1 card on board: attackingCards = [6] & defendingCards = []
	 * Example 2 cards on board attackingCards = [6,10] & defendingCards = [6]
	 * Example 3 cards on board attackingCards = [6,2] & defendingCards = [6,2]
	 * @param attackingCards
	 * @param defendingCards
	 */
	public void setBoardCards(List<Card> attackingCards, List<Card> defendingCards)
	{
		// Rebuilds the board from scratch. Defenses pair with attacks by index, e.g. [6,10] and
		// [6] leaves the 10 undefended. Extra defending cards are ignored. Null attacks, and cards
		// already placed, are skipped along with their defense.
		game_board_controller.clearBoard();
		
		for (int i = 0; i < attackingCards.size(); i++)
		{
			Card attack = attackingCards.get(i);
			Card defend = null;
			if (i < defendingCards.size())
			{
				defend = defendingCards.get(i);
			}
			
			//Only add if its not already there
			if (attack != null && !game_board_controller.hasCard(attack))
			{
				//Add attack card
				CardView attackingView = new CardView(context);
				CardController attackingCont = new CardController(attack, attackingView);
				attackingView.setController(attackingCont);
				game_board_controller.addAttackingCard(null, attackingCont);	//Passing in null because the animation will be skipped
				//Add defend card
				if (defend != null &&!game_board_controller.hasCard(defend))
				{
					CardView defensiveView = new CardView(context);
					CardController defensiveCont = new CardController(defend, defensiveView);
					defensiveView.setController(defensiveCont);
					game_board_controller.addDefensiveCard(null, attackingCont, defensiveCont); //Passing in null because the animation will be skipped
				}
			}
		}
	}
	
	public void initiateRematch(TurnData data)
	{
		// The winner is read first, while the finished game still holds it.
		status_controller.initialize(game.getGameWinner()); //Make winner defender
		game_board_controller.clearBoard();
		
		for (IPlayerController cont : players_controllers)
		{
			cont.reset(); //Clear cards and reset all player state, etc
		}  
		deckController.reset();
		game.reset();
		
		lastCardPlayedPlayer = null;
		lastCardPlayed = null;
		
		cardCounter.reset();
	}
	
	/**
	 * Finish multiplayer match sends final winner of game that cannot be undone
	 * @param winner
	 * @param humanPlayer
	 * @param tieGained 
	 */
	private void finishMultiplayerMatch(IPlayerController winner, IPlayerController humanPlayer, boolean tieGained)
	{
		String winnerPlayerId = null;
		String localPlayerId = null;
		
		if (winner != null)
		{
			winnerPlayerId = winner.getParticipantId();
		}
		if (humanPlayer != null)
		{
			localPlayerId = humanPlayer.getParticipantId();
		}
		
		if (!receivedDataTurn)
		{
			Card remainingTrumpCard = null;
			if (lastCardPlayed != null)
			{
				remainingTrumpCard = lastCardPlayed.getCard();
			}
			// The last argument is true when no card was played last, i.e. the last action was a
			// pick-up.
			durakActivity.finishMatch(winnerPlayerId, lastCardPlayedPlayer.getParticipantId(), remainingTrumpCard, tieGained, remainingTrumpCard == null ? true : false);
		}
		else if (receivedDataTurn && !tieGained && winnerPlayerId != null && localPlayerId != null && winnerPlayerId.equals(localPlayerId))
		{	//Send data to other player because I won (and it wasnt their turn)
			Card remainingTrumpCard = lastCardPlayed != null ? lastCardPlayed.getCard() : null;
			durakActivity.finishMatch(winnerPlayerId, localPlayerId, remainingTrumpCard, tieGained, false);
		}
		else
		{
			//Otherwise, don't send the data just finish
			durakActivity.finishMatch();
		}
	}

	/**
	 * Returns null when nothing matches; players without an id never match.
	 */
	public IPlayerController getPlayerByParticipantId(String participantId)
	{
		IPlayerController result = null;
		for (IPlayerController cont : players_controllers)
		{
			if (cont.getParticipantId() != null && cont.getParticipantId().equals(participantId))
			{
				result = cont;
				break;
			}
		}
		return result;
	}
	
	@Override
	public void playAttackingCard(IPlayerController attacker, CardController attacking)
	{
		Card c = attacking.getCard();
		boolean isTrasfer = false; 
		
		//Handle case of multiple attacks!
		if (attacker instanceof PlayerController && allowAnotherAttack(attacker, attacking))
		{
			//Finish playing card, but do not activate next activity.
			game_board_controller.addAttackingCard(attacker, attacking);
			status_controller.getPreviousDefender().getPlayerView().showMessage(context.getString(R.string.multiAttackMessage));
			attacker.setActive(true);
		}
		else
		{
			isTrasfer = game.isTransfer(attacker, c);
			status_controller.setCardPlayedStatus(isTrasfer, attacker);
			game_board_controller.addAttackingCard(attacker, attacking);	
			if (isTrasfer)
			{
				animateArrow();
				//Check if transfer achievements are unlocked if a human did transfer
				if (attacker instanceof PlayerController)
				{
					// Counted after the card is added, so the size includes the transferred card.
					List<Integer> newUnlockedAchievements = AchievementLocalStore.unlockTransferAchievements(game_board_controller.getAttackingSize());
					durakActivity.unlockAchievements(newUnlockedAchievements);
				}
			}
			
			commitTurnDataAndActivateNextPlayer(attacker);
		}
		
	}
	
	/**
	 * MultiPlayer defense
	 */
	@Override
	public void playDefensiveCard(IPlayerController player, CardController defender, CardController target)
	{
		//Check for unlocked Joker achievements
		if (game.useJokers() && player instanceof PlayerController)
		{
			List<Integer> newUnlockedAchievements = AchievementLocalStore.unlockJokerAchievement(defender, target);
			durakActivity.unlockAchievements(newUnlockedAchievements);
		}
		
		status_controller.setCardPlayedStatus(false, null);
		game_board_controller.addDefensiveCard(player, target, defender);
		
		commitTurnDataAndActivateNextPlayer(player);
	}

	private void commitTurnDataAndActivateNextPlayer(IPlayerController player)
	{
		//Send data only if the game will continue after defensive play
		boolean willGameBeOver = game.isGameOver();
		//Or the game is over because computer has to pick up cards, and thus win, and the remaining cards in the hidden deck
		IPlayerController human = this.getHumanPlayer();
		IPlayerController remote = this.getRemotePlayer();
		if (human != null && remote != null)
		{
			if (human.getStatus() == Player.Status.DEFENDING)
			{
				if (deckController.getCardCount() == 0 && human.getNumberOfCards() == 0)
				{
					willGameBeOver = true;
				}
				else if (remote.getNumberOfCards() + deckController.getCardCount() <= 6 && human.getNumberOfCards() == 0)
				{
					//If the computer player would pick up all cards leaving humans cards completely empty
					willGameBeOver = true;
				}
			}
		}
		
		// When the local human ends a round and play continues, the turn is sent to themselves.
		// lastCardPlayed must be non-null here.
		if (game.isMultiPlayer() && player instanceof PlayerController && game.isRoundOver() && !willGameBeOver)
		{
			String playerId = player.getParticipantId();
			durakActivity.takeTurnAndActivatePlayer(playerId, playerId, lastCardPlayed.getCard(), false);
			//Clear that the last card was played
			lastCardPlayedPlayer = null;
			lastCardPlayed = null;
		}
		else
		{
			activateNextPlayer();
		}
	}
	
	public List<Card> getRemainingCards()
	{
		return deckController.getRemainingCards();
	}
	
	@Override
	public void handlePlayerTurnEndedEvent(EventObject e)
	{
		PlayerTurnEndedEvent event = (PlayerTurnEndedEvent)e;
		// A turn end with no card is recorded so takeTurn sends it as a pick-up.
		this.lastCardPlayedPlayer = event.getPlayer();
		this.lastCardPlayed = null;
		super.handlePlayerTurnEndedEvent(event);
	}
	
	public void takeTurn(String nextTurnParticipantId)
	{
		// Data just received from the remote is not echoed back; the flag is consumed once.
		if (receivedDataTurn)
		{
			receivedDataTurn = false;
		}
		else if (lastCardPlayed != null)
		{
			durakActivity.takeTurn(lastCardPlayedPlayer.getParticipantId(), nextTurnParticipantId, lastCardPlayed.getCard(), false);
		}
		else if (lastCardPlayed == null && lastCardPlayedPlayer != null)
		{	//Take turn because this player picked up all cards
			durakActivity.takeTurn(lastCardPlayedPlayer.getParticipantId(), nextTurnParticipantId, null, true);
		}
		else
		{
			durakActivity.takeTurn(null, nextTurnParticipantId, null, false);
		}
	}
	
	/**
	 * Transmit status of game after current player has completed his or her turn
	 */
	@Override
	public void activateNextPlayer()
	{
		// The winner must be set before the game-over check.
		game.setWinnerIfOneExists();
		if (game.isGameOver())
		{
			endGame();
		}
		else if (game.isRoundOver())
		{
			newRound();
		}
		else
		{
			IPlayerController nextPlayer = status_controller.getNextActivePlayer();
			nextPlayer.setActive(true);
			
			//If the next player has a participant id, send the turn to them
			if (nextPlayer.getParticipantId() != null)
			{
				takeTurn(nextPlayer.getParticipantId());
			}
		}
	}
	
	public int getHumanPlayerIndex()
	{
		// Gives -1 when there is no human player.
		return players_controllers.indexOf(this.getHumanPlayer());
	}
	
	public IPlayerController getRemotePlayer()
	{
		IPlayerController remotePlayer = null;
		
		if (remote != null)
		{
			remotePlayer = remote;
		}
		else
		{
			//Grab remote player and save reference
			for (IPlayerController cont : players_controllers)
			{
				// Without a break, the last RemotePlayerController in the list is kept.
				if (cont instanceof RemotePlayerController)
				{
					remote = cont;
				}
			}	
			remotePlayer = remote;
		}
		return remotePlayer;
	}
	
	public boolean isGameOver()
	{
		return game.isGameOver();
	}

	public boolean isCardOnBoard(Card card)
	{
		return game_board_controller.hasCard(card);
	}

	@Override
	public void executeCommandFromView(int cmd)
	{
		if (IPlayerController.PLAY_ANDROID == cmd)
		{
			durakActivity.playAndroidClicked();
		}
	}
	
	
}

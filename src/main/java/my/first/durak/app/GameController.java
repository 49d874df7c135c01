/*
 * Runs a trick-taking card game between a human seat and one to three computer or remote seats.
 * init builds the deck, board, players, card counter and status controller, and newGame deals the
 * cards and starts the loop in activateNextPlayer. Each seat reports back through the card-played
 * and turn-ended listener callbacks, and the card is then routed to an attack or defence animation
 * or to a dialog. Dialog answers finish the move from the saved lastCardPlayedPlayer and
 * lastCardPlayed. playAttackingCard and playDefensiveCard put the card on the board and call
 * activateNextPlayer again. init must run before newGame, because every field it fills is null
 * until then.
 */
package my.first.durak.app;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import my.first.durak.app.Card.Suite;
import my.first.durak.app.Player.Status;
import my.first.durak.app.ai.AiFactory;
import my.first.durak.app.ai.CardCounter;
import my.first.durak.app.ai.PlayCardStrategyBase;
import my.first.durak.app.ai.PlayCardStrategyBase.TransferDecision;
import my.first.durak.app.utilities.AchievementLocalStore;
import my.first.durak.app.utilities.LeaderboardLocalStore;
import my.first.durak.app.view.CardView;
import my.first.durak.app.view.ComputerView;
import my.first.durak.app.view.ConfirmTransferDialogFragment;
import my.first.durak.app.view.DeckView;
import my.first.durak.app.view.EndTurnTutorialDialogFragment;
import my.first.durak.app.view.GameBoardView;
import my.first.durak.app.view.GameView;
import my.first.durak.app.view.IPlayerView;
import my.first.durak.app.view.PlayerView;
import my.first.durak.app.view.RemotePlayerView;
import my.first.durak.app.view.SelectDefensiveTargetDialogFragment;
import my.first.durak.app.view.StatisticsDialogFragment;

public class GameController implements ICardPlayedEventListener, IPlayerTurnEndedEventListener, IPlayerTimeExpired {
	
	protected GameView game_view = null;
	protected DeckController deckController = null;
	protected GameBoardController game_board_controller = null;
	protected List<IPlayerController> players_controllers = null;
	protected IStatusController status_controller = null;
	protected Game game = null;
	protected LeaderboardLocalStore leaderboardLocalStore;
	
	protected Context context = null;
	protected IDurakActivity durakActivity = null;
	/**
	 * Counts consecutive games won by the human. endGame raises it on a win and sets it to zero on
	 * any other result. It feeds the in-a-row achievements and the end-game stats.
	 */
	protected int winsInARow = 0;
	/**
	 * When true, newGame deals fixed hands through dealTestCards and createDeck(List) builds the
	 * test deck. dealTestCards indexes seats 0 to 3, so test mode needs four players.
	 */
	protected boolean isTest = false;
	/**
	 * Built in init from the player list. It is reset at the start of each game and updated at
	 * each round end before the board is cleared.
	 */
	protected CardCounter cardCounter;
	/**
	 * Set by the fast-forward command so that activateNextPlayer does nothing after the forced
	 * endGame. Only newGame clears it again.
	 */
	private boolean isJumpToEndGame = false;
	/**
	 * Keeps the secret-trump animation to at most once per game. newGame resets it.
	 */
	private boolean isSecretCardAnimated = false;
	/**
	 * Saved by handleValidCardPlayed so that proceedWithTrasfer, proceedWithDefense and
	 * defendSelectedCard can finish a move after a dialog.
	 */
	protected IPlayerController lastCardPlayedPlayer;
	protected CardController lastCardPlayed;
	/**
	 * Filled lazily by getHumanPlayer and then returned without searching again.
	 */
	protected IPlayerController human;
	
	/**
	 * Only stores references and the activity's base context. init fills the rest.
	 */
	public GameController (Game g, GameView v, IDurakActivity activity) {
		game = g;
		game_view = v;
		context = activity.getBaseContext();
		durakActivity = activity;
	}
	
	/**
	 * The deck and board are built before the players because each player controller takes
	 * deckController and game_board_controller in its constructor. The card counter needs the
	 * finished player list, and the strategy list is built after the counter because it is passed
	 * in.
	 */
	public void init ()  {
		createDeck();
		createGameBoard();
		createPlayers(game.getNumberOfPlayers());
		cardCounter = new CardCounter(players_controllers);
		for (IPlayerController player : players_controllers) {
			player.setStrategyList(getStrategyList());
		}
		// The status controller decides whose turn it is from the seats and the board. The game
		// gets a reference to it.
		status_controller = new StatusControllerFourPlayerQueue(players_controllers, game_board_controller, game);
		game.setStatusController(status_controller);
		// Ratings and all-time counts are stored per difficulty.
		leaderboardLocalStore = new LeaderboardLocalStore(game.getDifficulty(), context);
	}
	
	public void newGame (boolean isFirstGame) {
		
		// Both flags start each game cleared, so a fast-forwarded previous game no longer blocks
		// activateNextPlayer.
		isJumpToEndGame = false;
		isSecretCardAnimated = false;
		if (!isFirstGame) {
			// The previous game's winner is handed to the status controller before the board,
			// hands, deck and game are reset.
			status_controller.initialize(game.getGameWinner());
			game_board_controller.clearBoard();
			for (IPlayerController cont : players_controllers) {
				cont.reset();
			}
			deckController.reset();
			game.reset();
		}
		// The counter is reset on every game, including the first one, before any card is dealt.
		cardCounter.reset();
		if (isTest) {
			dealTestCards();
		} else {
			dealCards();
		}
		
		// Only the first game picks the holder of the lowest trump to start. For example, with
		// hearts as trump, a seat holding the 7 of hearts beats one holding the 9. If no seat
		// holds a trump, initialize is not called here and the arrow is not animated.
		if (isFirstGame) {
			IPlayerController startingPlayer =  getPlayerWithLowestTrump();
			if (startingPlayer != null) {
				status_controller.initialize(startingPlayer);
				animateArrow();
			}
		}
		// Called after all hands are filled, in both the test and the normal paths.
		deckController.cardsDealt();
		activateNextPlayer();
	}

	/**
	 * Scans every hand for cards of the trump suite and keeps the one with the smallest number.
	 * The strict comparison keeps the first seat found on equal numbers. Returns null when no hand
	 * holds a trump.
	 */
	private IPlayerController getPlayerWithLowestTrump() {
		IPlayerController result = null;
		Card lowestTrump = null;
		Card.Suite trump = deckController.getTrump().getCard().getSuite();
		for (IPlayerController cont : players_controllers) {
			Iterator<CardController> iterator =  cont.getCardIterator();
			while(iterator.hasNext()) {
				Card card = iterator.next().getCard();
				if (card.getSuite() == trump && (lowestTrump == null || card.getNumber() < lowestTrump.getNumber())) {
					lowestTrump = card;
					result = cont;
				}
			}
		}
		return result;
	}
	
	protected void endGame() {
		
		// Falls back to seat 0 when no PlayerController seat is found.
		IPlayerController human = getHumanPlayer();
		if (human == null) {
			human = players_controllers.get(0);
		}
		human.getPlayerView().hideSkipAndroidPlaying();
		
		// The best rating and the tie count are read before updatePlayerStatistics so that the
		// values after it can be compared. For example, ties going from 2 to 3 marks this game as
		// a tie.
		int previousBestRating = leaderboardLocalStore.getBestRating();
		int previousTieCount = human.getTies();
		
		game.updatePlayerStatistics(leaderboardLocalStore);
		
	    durakActivity.submitScore(leaderboardLocalStore.getCurrentRating());
	    
	    // The winner is compared by reference with the human's controller.
	    if (game.getGameWinner() == human) {
	    	
	    	// Wins and losses are read after the statistics update and feed the rating and
	    	// win-count achievements.
	    	int wins = leaderboardLocalStore.getStorageWins();
	    	int loses = leaderboardLocalStore.getStorageLoses();
	    	
	    	winsInARow++;
	    	
	    	List<Integer> achievementIds = new ArrayList<Integer>();
	    	
	    	// Stripes achievements are checked only when the human did not finish the game as the
	    	// defender.
	    	if (human.getStatus() != Status.DEFENDING) {
	    		achievementIds.addAll(AchievementLocalStore.unlockStripesAchievements(game_board_controller, deckController.getTrumpSuite()));
	    	}
	    	// Win, rating and in-a-row achievements are skipped in multiplayer games.
	    	if (!game.isMultiPlayer()) {
		    	achievementIds.addAll(AchievementLocalStore.unlockWinsAchievements(wins, game.getDifficulty()));
		    	achievementIds.addAll(AchievementLocalStore.unlockRatingAchievements(wins, loses, game.getDifficulty()));
		    	achievementIds.addAll(AchievementLocalStore.unlockInARowAchievements(winsInARow, game.getDifficulty()));
	    	}
	    	
	    	durakActivity.unlockAchievements(achievementIds);
	    	
	    } else {
	    	winsInARow = 0;
	    }
	    
	    boolean newRecord;
	    
	    // A record counts only when the stored best rating strictly rose during this game's
	    // update.
	    if (previousBestRating < leaderboardLocalStore.getBestRating()) {
	    	newRecord = true;
	    } else {
	    	newRecord = false;
	    }
	    
	    showEndGameDialog(newRecord, previousTieCount < human.getTies());
	}
	
	private void createDeck () {
		
		// Builds a fresh shuffled deck sized from the game settings. setTrump receives the
		// secret-trump flag, and the view and controller are linked both ways before the deck is
		// added to the screen and the game.
		Deck deck = new Deck(game.getDeckSize(), game.useJokers(), game.isNoTrump(), game.getNumberOfPlayers(), context);
		
		deck.create_cards();
		deck.shuffle();
		deck.setTrump(game.isSecretTrump());
		
		DeckView deck_view = new DeckView(context);
		deckController = new DeckController(deck, deck_view, game.isNoTrump());	
		deck_view.setController(deckController);
		game_view.addDeck(deck_view);
		
		game.setDeckController(deckController);
	}
	
	/**
	 * Rebuilds the deck from a given list of remaining cards instead of shuffling a new one.
	 */
	protected void createDeck (List<Card> remainingCards) {
		
		if (isTest) {
			createTestDeck(remainingCards);
		} else {

			createRealDeck(remainingCards);
		}
		
	}

	private void createRealDeck(List<Card> remainingCards) {
		Deck deck = new Deck(game.getDeckSize(), game.useJokers(), game.isNoTrump(), game.getNumberOfPlayers(), context);
		
		// The remaining cards are set on the deck before create_cards runs.
		deck.setCards(remainingCards);
		
		deck.create_cards();
		// The first listed card is taken as the trump, so an empty list makes get(0) throw.
		Card trump = remainingCards.get(0);
		
		// The trump's controller is looked up in the deck by number and suite and added back to
		// the deck before it is set as the trump.
		CardController cont = deck.getCard(trump.getNumber(), trump.getSuite());
		deck.addCard(cont);
		
		DeckView deck_view = new DeckView(context);
		deckController = new DeckController(deck, deck_view, game.isNoTrump());
		deckController.setTrump(cont);
		deck_view.setController(deckController);
		game_view.addDeck(deck_view);
		
		game.setDeckController(deckController);
	}

	private void createTestDeck(List<Card> remainingCards) {
		Deck deck = new Deck(game.getDeckSize(), game.useJokers(), game.isNoTrump(), game.getNumberOfPlayers(), context);
		
		deck.setCards(remainingCards);
		
		deck.create_cards();
		
		// In test mode the trump is always the ten of spades, built as its own controller and view
		// rather than taken from the deck.
		CardView trumpView = new CardView(context);
		Card trump = new Card(Suite.SPADES, 10);
		CardController cont = new CardController(trump, trumpView);
		trumpView.setController(cont);
		
		DeckView deck_view = new DeckView(context);
		deckController = new DeckController(deck, deck_view, game.isNoTrump());
		deckController.setTrump(cont);
		deck_view.setController(deckController);
		game_view.addDeck(deck_view);
		
		game.setDeckController(deckController);
	}
	
	/**
	 * Calls drawCard until the deck's count equals the list's size, so only the size of the list
	 * matters, not its cards. cardsDealt then runs once the count matches.
	 */
	public void setCardsInDeck(List<Card> remainingCards) {

		while(deckController.getCardCount() != remainingCards.size()) {
			deckController.drawCard();
		}

		deckController.cardsDealt();
	}
	
	/**
	 * The human is always seat 0. Seat 1 is remote in multiplayer and a computer otherwise. A
	 * count below 3 still gives two seats. Seats 3 and 4 keep a ComputerView even when their
	 * controller is remote. Every seat registers this controller as its card-played and turn-ended
	 * listener.
	 */
	protected void createPlayers (int player_count) {
		
		//"Render the players"
		players_controllers = new ArrayList<IPlayerController> (); 
		List<IPlayerView> player_views = new ArrayList<IPlayerView>();
		Player p1 = new Player (game.getPlayerName()); //The Human player 
		IPlayerView p1_view = new PlayerView(context);
		IPlayerController p1_cont = new PlayerController(p1, p1_view, game_board_controller, this, deckController);
		p1_view.setPlayerController(p1_cont);
		// Only the human seat receives the control style setting.
		p1_view.setControlStyle(game.getControlStyle());
		p1_cont.addCardPlayedListener(this);
		p1_cont.addPlayerTurnEndedListener(this);		
		
		player_views.add(p1_view);
		players_controllers.add(p1_cont);
		Player p2 = new Player ("CPU 1"); 
		IPlayerView p2_view;
		IPlayerController p2_cont;
		if (game.isMultiPlayer()) {
			p2_view = new RemotePlayerView(context);
			p2_cont = new RemotePlayerController(p2, p2_view, game_board_controller, this, deckController);
			// The remote seat's name is cleared.
			p2_cont.setName("");
		} else {
			p2_view = new ComputerView(context);
			p2_cont = new ComputerController(p2, p2_view, game_board_controller, this, deckController);
		}
		p2_view.setPlayerController(p2_cont);
		p2_cont.addCardPlayedListener(this);
		p2_cont.addPlayerTurnEndedListener(this);
		
		player_views.add(p2_view);
		players_controllers.add(p2_cont);
		
		if (player_count >= 3) {
			Player p3 = new Player ("CPU 2");
			IPlayerView p3_view = new ComputerView(context);
			IPlayerController p3_cont ;
			if (game.isMultiPlayer()) {
				p3_cont = new RemotePlayerController(p3, p3_view, game_board_controller, this, deckController);
			} else {
				p3_cont = new ComputerController(p3, p3_view, game_board_controller, this, deckController);
			}
			
			p3_view.setPlayerController(p3_cont);
			p3_cont.addCardPlayedListener(this);
			p3_cont.addPlayerTurnEndedListener(this);
			player_views.add(p3_view);
			
			players_controllers.add(p3_cont);
		}
		
		if (player_count >= 4) {
			Player p4 = new Player ("CPU 3");
			IPlayerView p4_view = new ComputerView(context);
			IPlayerController p4_cont;
			if (game.isMultiPlayer()) {
				p4_cont = new RemotePlayerController(p4, p4_view, game_board_controller, this, deckController);
			} else {
				p4_cont = new ComputerController(p4, p4_view, game_board_controller, this, deckController);
			}
			p4_view.setPlayerController(p4_cont);
			p4_cont.addCardPlayedListener(this);
			p4_cont.addPlayerTurnEndedListener(this);
			player_views.add(p4_view);
			players_controllers.add(p4_cont);
		}
		// Views are added to the screen in seat order, and the same order of controllers becomes
		// the game's player list.
		game_view.addPlayers(player_views);
		game.setPlayers(players_controllers);
	}
	
	private List<PlayCardStrategyBase> getStrategyList() {
		// Called once per seat in init, each time with the shared game, board, deck and card
		// counter.
		return AiFactory.getStrategyList(game, game_board_controller, deckController, cardCounter);
	}
	
	protected void createGameBoard () {
		GameBoard board = new GameBoard();
		GameBoardView board_view = new GameBoardView(context);
		game_board_controller = new GameBoardController(board, board_view);
		board_view.setGameBoardController(game_board_controller);
		// The board view is laid out using the player count.
		game_view.addGameBoard(board_view, game.getNumberOfPlayers());
		game.setGameBoardController(game_board_controller);
	}
	
	public Iterable<IPlayerController> getPlayerIterator() {
		return players_controllers;
	}

	public void newRound () {
		// The counter is updated while the round's cards are still on the board, before
		// pickUpCards and recycleUnusedBitmaps act on them.
		cardCounter.performEndRoundUpdates(status_controller.getPreviousDefender(), game_board_controller);
		pickUpCards(status_controller.getPreviousDefender());
		recycleUnusedBitmaps();
		// dealCards returns the seat that drew the secret trump, if any. In that case initNewRound
		// waits until secretTrumpAnimationComplete is called, so play does not resume under the
		// animation.
		IPlayerController secretCardDrawer = dealCards();
		if (secretCardDrawer != null && !isSecretCardAnimated) {
			animateSecretTrumpRemoved(secretCardDrawer);
		} else {
			initNewRound();
		}
		
	}

	private void initNewRound() {
		deckController.cardsDealt();
		// The status for the new round is set before the board is cleared and the next player is
		// activated.
		status_controller.setNewRoundStatus();
		game_board_controller.clearBoard();
		IPlayerController human = getHumanPlayer();
		// A human left with no cards is offered the option to skip the remaining computer play.
		if (human != null && human.getNumberOfCards() == 0){
			human.getPlayerView().showSkipAndroidPlaying();
		}
		animateArrow();
		activateNextPlayer();
	}

	private IPlayerController dealCards() {
		// Attackers draw first in round-start order, and the previous defender draws last.
		List<IPlayerController> players = status_controller.getAttackersInRoundStartOrder();
		IPlayerController secretCardDrawer = null;
		for (IPlayerController player : players) {
			player.drawCards(deckController);
			// Records only the first seat after whose draw the secret trump has left the deck.
			if (game.isSecretTrump() && secretCardDrawer == null && deckController.isSecretTrumpRemoved()) {
				secretCardDrawer = player;
			}
		}

		IPlayerController previousDefender = status_controller.getPreviousDefender();
		previousDefender.drawCards(deckController);
		if (game.isSecretTrump() && secretCardDrawer == null && deckController.isSecretTrumpRemoved()) {
			secretCardDrawer = previousDefender;
		} else if (game.isSecretTrump() && deckController.getCardCount() == 1) {
			deckController.hideTrump();
		}
		return secretCardDrawer;
	}
	
	private void dealTestCards() {
		
		// Sets the ten of spades as trump and fills seats 0 to 3 with fixed hands of four or five
		// cards.
		CardController trump = deckController.getCard(10, Suite.SPADES);
		deckController.setTrump(trump);
		players_controllers.get(0).addCard(deckController.getCard(6, Suite.SPADES));
		players_controllers.get(0).addCard(deckController.getCard(6, Suite.CLUBS));
		players_controllers.get(0).addCard(deckController.getCard(6, Suite.DIAMONDS));
		players_controllers.get(0).addCard(deckController.getCard(10, Suite.HEARTS));
		 
		players_controllers.get(1).addCard(deckController.getCard(7, Suite.SPADES));
		players_controllers.get(1).addCard(deckController.getCard(7, Suite.CLUBS));
		players_controllers.get(1).addCard(deckController.getCard(12, Suite.SPADES));
		players_controllers.get(1).addCard(deckController.getCard(13, Suite.SPADES));
		players_controllers.get(1).addCard(deckController.getCard(11, Suite.SPADES));
		
		players_controllers.get(2).addCard(deckController.getCard(2, Suite.SPADES));
		players_controllers.get(2).addCard(deckController.getCard(3, Suite.CLUBS));
		players_controllers.get(2).addCard(deckController.getCard(8, Suite.DIAMONDS));
		players_controllers.get(2).addCard(deckController.getCard(8, Suite.HEARTS));
		
		players_controllers.get(3).addCard(deckController.getCard(9, Suite.SPADES));
		players_controllers.get(3).addCard(deckController.getCard(9, Suite.CLUBS));
		players_controllers.get(3).addCard(deckController.getCard(9, Suite.DIAMONDS));
		players_controllers.get(3).addCard(deckController.getCard(6, Suite.HEARTS));
		
		// The rest of the deck is drawn out so that play starts with an empty deck.
		while (!deckController.isEmpty()) {
			deckController.drawCard();
		}
		// Only the views of seats 0 and 1 are refreshed here.
		players_controllers.get(0).getPlayerView().updateCards();
		players_controllers.get(1).getPlayerView().updateCards();
		deckController.cardsDealt();
		
	}
	
	private void pickUpCards(IPlayerController defendingPlayer) {
		// After a failed defence the defender takes every card on the board.
		if(!game_board_controller.isDefenceSuccessfull()) {
			game_board_controller.addAllBoardCardsToPlayer(defendingPlayer);
		}
	}
	
	private void recycleUnusedBitmaps() {
		// After a successful defence the defended cards leave play, so their views and card
		// bitmaps are released. Nothing is released after a failed defence, because the cards go
		// to a hand.
		if (game_board_controller.isDefenceSuccessfull()) {
			List<CardController> attacking = game_board_controller.getDefendedCards();
			for(CardController cont : attacking) {
				cont.getCardView().recycleView();
				DrawableCardProvider.recycleCardBitmap(cont.getCard());
			}
		}
	}
	
	/*
	 * This is the heartbeat of the game and can either clean up the round
	 * or set the next player to make her move.
	 */
	public void activateNextPlayer () {
		// The winner is settled first, so a game-over result takes priority over a round end. When
		// the fast-forward flag is set, every call returns without effect.
		game.setWinnerIfOneExists();
		if (!isJumpToEndGame) {
			if (game.isGameOver()) { 
				endGame();
			} else if (game.isRoundOver()) {
				newRound();
			} else {			
				status_controller.getNextActivePlayer().setActive(true);
			}
		}
	}
	
	public void playAttackingCard(IPlayerController player_controller, CardController card_controller) {
		Card playedCard = card_controller.getCard();
		// With multi-attack, a human who can still attack adds the card without changing the
		// status. The defender is shown a message, and the human stays active to add more.
		// activateNextPlayer is not called on this path.
		if (player_controller instanceof PlayerController && allowAnotherAttack(player_controller, card_controller)) {
			game_board_controller.addAttackingCard(player_controller, card_controller);
			status_controller.getPreviousDefender().getPlayerView().showMessage(context.getString(R.string.multiAttackMessage));
			player_controller.setActive(true);
		} else {
			// Whether the card is a transfer is decided before it is placed on the board. The
			// status is updated with that result.
			boolean isTrasfer = game.isTransfer(player_controller, playedCard);
			status_controller.setCardPlayedStatus(isTrasfer, player_controller);
			game_board_controller.addAttackingCard(player_controller, card_controller);
			if (isTrasfer) {
				animateArrow();
				if (player_controller instanceof PlayerController) {
					// The transfer achievement check uses the number of attacking cards now on the
					// board.
					durakActivity.unlockAchievements(AchievementLocalStore.unlockTransferAchievements(game_board_controller.getAttackingSize()));
				}
			}
			activateNextPlayer();
		}
	}
	/**
	 * True only when multi-attack is on, the player holds a card with the same number as the
	 * played one, the board has no defending cards yet, the hand is not empty, and the player is
	 * attacking. For example, after playing a 7 while holding another 7 with no defence yet, the
	 * result is true.
	 */
	protected boolean allowAnotherAttack(IPlayerController player_controller, CardController playedCard) {
		boolean result = false;
		if (game.isMultiAttack()) {
			Iterator<CardController> iterator = player_controller.getCardIterator();
			while(iterator.hasNext()) {
				// The loop stops at the first card with a matching number, leaving result true. A
				// hand with no match leaves it false.
				if (iterator.next().getCard().getNumber() == playedCard.getCard().getNumber()) {
					result = true;
					break;
				} else {
					result = false;
				}
			}
			result &= game_board_controller.getDefendingSize() == 0 
						&& player_controller.getNumberOfCards() > 0
						&& player_controller.getStatus() == Status.ATTACKING;
		}
		return result;
	}
	
	public void playDefensiveCard (IPlayerController player_controller, 
								CardController defensiveCard, CardController offensiveTarget) {
		// The joker achievement is checked only for the human when jokers are in use.
		if (game.useJokers() && player_controller instanceof PlayerController) {
			durakActivity.unlockAchievements(AchievementLocalStore.unlockJokerAchievement(defensiveCard, offensiveTarget));
		}
		
		// A defence is never a transfer, so the status update gets false and no player.
		status_controller.setCardPlayedStatus(false, null);
		game_board_controller.addDefensiveCard(player_controller, offensiveTarget, defensiveCard);
		activateNextPlayer();
	}
	
	/**
	 * The player is deactivated before the card is checked. An invalid card from a computer ends
	 * its turn. An invalid card from the human shows a message and makes the human active again so
	 * another card can be tried.
	 */
	@Override
	public void handleCardPlayedEvent(EventObject e) {
		CardPlayedEvent event = (CardPlayedEvent)e;
		CardController card = event.getPlayedCard();
		IPlayerController player = event.getCardPlayer();
		player.setActive(false);
	
		if(game.isPlayedCardValid(card.getCard())) {
			handleValidCardPlayed(player, card);
		} else {
			if (player instanceof ComputerController) {
				handlePlayerTurnEndedEvent(new PlayerTurnEndedEvent(player));
			} else {
				game_view.invalidCardPlayed(card.getCard());
				player.setActive(true);
			}
		
		}
	}


	protected void handleValidCardPlayed(IPlayerController player, CardController card) {
		
		// The card and its player are saved before any dialog opens, because the dialog callbacks
		// read them.
		lastCardPlayedPlayer = player;
		lastCardPlayed = card;
		// The finish place is recorded when a seat plays its last card with the deck empty and has
		// no place yet, shown by zero.
		if (player.getNumberOfCards() == 1 && deckController.isEmpty() && player.getLastGameFinishedInPlace() == 0) {
			game.updatePlayerFinishPlace(player);
		}
		if (player instanceof ComputerController) {
			handleComputerPlayedCard(player, card);
		} else {
			
			handleHumanPlayedCard(player, card);
			
		}
	}

	private void handleComputerPlayedCard(IPlayerController player, CardController card) {
		// Attackers and computers that chose to transfer are animated as attacks. Computers that
		// chose to defend, or that face several attacks, use the target they picked. Otherwise the
		// single valid option is used, so that list must not be empty.
		boolean isTransfer = game.isTransfer(player, card.getCard());
		ComputerController comp = (ComputerController)player;
		
		if (player.getStatus() == Status.ATTACKING) {
			game_view.animateAttackingCard(player, card, game_board_controller);
		} else if ( isTransfer && comp.getTransferDecision() == TransferDecision.Transfer) {
			game_view.animateAttackingCard(player, card, game_board_controller);
		} else if ( isTransfer && comp.getTransferDecision() == TransferDecision.Defend) {
			game_view.animateDefensiveCard(player, comp.getDefensiveTarget(), card, game_board_controller);
		} else if (game.getValidDefensiveOptions().size() > 1) {
			game_view.animateDefensiveCard(player, comp.getDefensiveTarget(), card, game_board_controller);
		} else {
			game_view.animateDefensiveCard(player, game.getValidDefensiveOptions().get(0), card, game_board_controller);
		}
	}
	
	private void handleHumanPlayedCard(IPlayerController player, CardController card) {
		// A transferable trump opens the transfer dialog, and several defence options open the
		// target dialog. In both cases the move is finished later from the saved card. A non-trump
		// transfer is animated as an attack straight away.
		boolean isTransfer = game.isTransfer(player, card.getCard());
		boolean isTrump;
		if (card.getCard().getSuite() == deckController.getTrumpSuite()) {
			isTrump = true;
		} else {
			isTrump = false;
		}
		// With the deck empty, at most one card in hand and more than two players, the human is
		// offered the skip option.
		if (deckController.isEmpty() 
				&& player.getNumberOfCards() <= 1 
				&& game.getNumberOfPlayers() > 2){
			player.getPlayerView().showSkipAndroidPlaying();
			
		}
		if (player.getStatus() == Status.ATTACKING) {
			game_view.animateAttackingCard(player, card, game_board_controller);
		} else if (isTransfer && isTrump) {
			showTransferDialog();
		} else if (isTransfer) {
			game_view.animateAttackingCard(player, card, game_board_controller);
		} else if (game.getValidDefensiveOptions().size() > 1) {
			showDefensiveTargetDialog();
		} else {
			game_view.animateDefensiveCard(player, game.getValidDefensiveOptions().get(0), card, game_board_controller);
		}
	}
	
	@Override
	public void handlePlayerTurnEndedEvent(EventObject e) {
		PlayerTurnEndedEvent event = (PlayerTurnEndedEvent)e;
		// The seat is marked done and inactive before the loop moves on.
		event.getPlayer().setStatus(Status.DONE_TURN);
		event.getPlayer().setActive(false);
		activateNextPlayer();
	}

	public Game getGame() {
		return game;
	}

	public DeckController getDeckController() {
		return deckController;
	}
	
	/*
	 * ===================
	 * 		: Start alert dialogs :
	 * ===================
	 */

	private void showEndGameDialog(boolean newRecord, boolean tieGame) {
		// isHumanWinner is decided by the winner's type. The counts are the stored all-time values
		// read after this game's update.
		EndGameStats stats = new EndGameStats();
		stats.bestRating = leaderboardLocalStore.getBestRating();
		stats.currentRating = leaderboardLocalStore.getCurrentRating();
		stats.isHumanWinner = game.getGameWinner() instanceof PlayerController;
		stats.isNewRecordSet = newRecord;
		stats.isTieGame = tieGame;
		stats.loses = leaderboardLocalStore.getStorageLoses();
		stats.ties = leaderboardLocalStore.getStorageTies();
		stats.wins = leaderboardLocalStore.getStorageWins();
		stats.winsInARow = winsInARow;
		
		durakActivity.showEndGameScreen(stats, tieGame);
		
	}
	
	public void showEndTurnTutorialDialog() {
		EndTurnTutorialDialogFragment tutorial = EndTurnTutorialDialogFragment.newInstance();
		tutorial.show(durakActivity.getSupportFragmentManager(), "tutorial");
	}
	
	public void showStatsDialog() {
		StatisticsDialogFragment statsDialog = new StatisticsDialogFragment();
		Bundle bundle = new Bundle();
		// Each seat i gets the key "stats"+i holding wins, losses and ties in that order, plus
		// "playerName"+i. For example, seat 2 uses "stats2" and "playerName2".
		for (int i = 0; i < players_controllers.size(); i++) {
			IPlayerController controller = players_controllers.get(i);
			int[] stats = {controller.getWins(), controller.getLosses(), controller.getTies()};
			bundle.putIntArray("stats" + i, stats);
			bundle.putString("playerName" + i, controller.getName());
		}
		// The all-time row is read from the local leaderboard store rather than from the seats.
		int[] statsAllTime = {leaderboardLocalStore.getStorageWins(), leaderboardLocalStore.getStorageLoses(), leaderboardLocalStore.getStorageTies()};
		bundle.putIntArray("statsAllTime", statsAllTime);
		statsDialog.setArguments(bundle);
		statsDialog.show(durakActivity.getSupportFragmentManager(), "statsDialog");
	}
	
	private void showTransferDialog() {
		ConfirmTransferDialogFragment confirmTransfer = new ConfirmTransferDialogFragment();
		// The dialog cannot be dismissed, so the player must answer it for the move to finish.
		confirmTransfer.setCancelable(false);
		confirmTransfer.show(durakActivity.getSupportFragmentManager(), "transfer");
		
	}
	
	private void showDefensiveTargetDialog() {
		List<CardController> defensiveOptions = game.getValidDefensiveOptions();
		// The names are built in the same order as the options, so a chosen index maps to the
		// matching attacking card.
		CharSequence[] cardNames = new CharSequence[defensiveOptions.size()];
		for (int i = 0; i < defensiveOptions.size(); i++) {
			cardNames[i] = defensiveOptions.get(i).getCard().getCardName(context.getResources());
		}
		
		SelectDefensiveTargetDialogFragment target = SelectDefensiveTargetDialogFragment.newInstance(cardNames);
		target.setAvailableTragets(defensiveOptions);
		target.show(durakActivity.getSupportFragmentManager(), "cardNames");
	}
	
	public void proceedWithTrasfer () {
		// Finishes a transfer chosen in the dialog using the saved player and card.
		game_view.animateAttackingCard(lastCardPlayedPlayer, lastCardPlayed, game_board_controller);
	}
	
	public void proceedWithDefense () {
		// Mirrors the last two branches of handleHumanPlayedCard for the saved card.
		if (game.getValidDefensiveOptions().size() > 1) {
			showDefensiveTargetDialog();
		} else {
			game_view.animateDefensiveCard(lastCardPlayedPlayer, game.getValidDefensiveOptions().get(0), lastCardPlayed, game_board_controller);
		}
	}
	
	public void defendSelectedCard (CardController targetAttackingCard) {
		game_view.animateDefensiveCard(lastCardPlayedPlayer, targetAttackingCard, lastCardPlayed, game_board_controller);
	}
	
	/*
	 * ===================
	 * 		: End alert dialogs :
	 * ===================
	 */

	
	public IPlayerController getDefender () {
		// The defender is the previous defender reported by the status controller.
		return status_controller.getPreviousDefender();
	}
	
	protected void animateArrow () {
		for (int i = 0; i < players_controllers.size(); i++) {
			players_controllers.get(i).animateArrow();
		}
	}

	@Override
	public void handlePlayerTimeExpiredEvent(int timeoutType) {
		// The timeout type is passed on to the activity unchanged.
		durakActivity.onTimerExpired(timeoutType);
	}
	
	public IPlayerController getHumanPlayer() {
		IPlayerController result ;
		// The search runs only while the cache is empty and returns null if no seat is a
		// PlayerController.
		if (human != null) {
			result = human;
		} else {
			for (IPlayerController cont : players_controllers) {
				if (cont instanceof PlayerController) {
					human = cont;
				}
			}
			result = human;
		}
		
		return result;
	}
	
	public void executeCommandFromView(int commandId) {
	    
		switch (commandId) {
			// end the game immediately
			case IPlayerController.FF_ANDROID_PLAY:
				// The flag is set first so that activateNextPlayer calls from the seats being
				// stopped are ignored. Every seat is then marked done and inactive before endGame
				// runs.
				isJumpToEndGame = true;
				game.setWinnerIfOneExists();
				for (IPlayerController cont : players_controllers) {
					cont.setStatus(Status.DONE_TURN);
					cont.setActive(false);
				}
				endGame();
				break;
			
		}
	}

	/** Secret Trump Methods */
	
	public void animateSecretTrumpRemoved(IPlayerController playerWhoReceiveCard) {
		// The flag is set before the animation so that a later newRound in the same game skips it
		// and calls initNewRound directly.
		isSecretCardAnimated = true;
		game_view.animateSecretTrumpRemoved(playerWhoReceiveCard, deckController.getTrump().getCard());
	}
	
	public void secretTrumpAnimationComplete() {
		initNewRound();
	}
		
	public Map<String, List<Card>> getEachPlayersCards() {
		// Hands are keyed by participant id. Seats sharing an id end up under one key holding the
		// later seat's hand.
		Map<String, List<Card>> result = new HashMap<String, List<Card>>();
		for (IPlayerController cont : players_controllers) {
			Iterator<CardController> cards = cont.getCardIterator();
			List<Card> playerCards = new ArrayList<Card>();
			while (cards.hasNext()) {
				playerCards.add(cards.next().getCard());
			}
			result.put(cont.getParticipantId(), playerCards);
		}
		return result;
	}
	
	public List<Card> getOffensiveBoardCards() {
		// Empty attack slots are skipped, so the list is compacted. By contrast,
		// getDefensiveBoardCards keeps nulls in their slots.
		CardController[] cards = game_board_controller.getAttacking();
		List<Card> result = new ArrayList<Card>();
		for (CardController cont : cards) {
			if (cont != null) {
				Card card = cont.getCard();
				result.add(card);
			}
		}
		return result;
	}
	
	/**
	 * Precondition: maxLength is no larger than the defending array, or indexing throws. An
	 * undefended slot gives null, so each defence keeps the index of the attack it covers, as
	 * setBoardCards pairs them.
	 */
	public List<Card> getDefensiveBoardCards(int maxLength) {
		CardController[] cards = game_board_controller.getDefending();
		List<Card> result = new ArrayList<Card>();
		for (int i = 0; i < maxLength; i++) {
			CardController cont = cards[i];
			result.add(cont != null ? cont.getCard() : null);
			
		}
		return result;
		
	}

}

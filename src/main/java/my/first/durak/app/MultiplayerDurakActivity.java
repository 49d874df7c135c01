package my.first.durak.app;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import my.first.durak.app.ai.AiFactory;
import my.first.durak.app.utilities.LeaderboardLocalStore;
import my.first.durak.app.view.GameView;
import my.first.durak.app.view.IPlayerView;
import playgames.PlayGames;
import playgames.TurnBasedMatch;

/**
 * An online match of two players through Play Games turn-based matches. Until an opponent joins,
 * the table waits and a game against the computer can be played meanwhile. Every turn goes to the
 * opponent as TurnData; the opponent's turns are played through the controller, so both sides hold
 * the same game.
 */
public class MultiplayerDurakActivity extends DurakActivity implements TurnBasedMatch.Listener, TurnBasedMatch.InvitationListener
{
	private GameSettings matchSettings;
	private String playerId;
	private TurnBasedMatch match;
	/** The table shown while no opponent has joined. */
	private MultiPlayerGameController waitingController;
	/** Null until the match is dealt. */
	private MultiPlayerGameController matchController;
	/** The last turn data sent or applied, so a sync applies only turns not seen yet. */
	private TurnData lastTurnData;
	private boolean isRematch = false;
	private String previousGameWinnerParticipantId;

	/**
	 * Signs in and looks for an opponent. The table waits until one joins; the player who opened
	 * the match deals then.
	 */
	@Override
	protected void startGame()
	{
		matchSettings = getGameSettings(getIntent());
		matchSettings.setNumberOfPlayers(2);
		matchSettings.setDifficulty(AiFactory.Difficulty.ONLINE);
		playerId = MainActivity.signIn(this, settings.getPlayerName());
		match = TurnBasedMatch.autoMatch(this, settings.getPlayerName());

		buildMatchGame();
		waitingController = new MultiPlayerGameController(game, gameView, this);
		gameController = waitingController;
		gameView.setGameController(waitingController);
		waitingController.init();
		gameView.showPlayerSearch();
		for (IPlayerController player : waitingController.getPlayerIterator())
		{
			player.getPlayerView().showWaitingScreen();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		TurnBasedMatch.registerListener(this, settings.getPlayerName(), this);
		listenForInvitations();
	}

	@Override
	protected void onStop()
	{
		TurnBasedMatch.unregisterListener(this, settings.getPlayerName());
		TurnBasedMatch.unregisterInvitationListener(this, settings.getPlayerName());
		super.onStop();
	}

	/**
	 * During a match, invitations reach the player only when the player accepts them then.
	 */
	private void listenForInvitations()
	{
		if (matchController != null && game.isAcceptInvitationDuringMutiplayerMatch())
		{
			TurnBasedMatch.registerInvitationListener(this, settings.getPlayerName(), this);
		}
	}

	@Override
	public void onInvitationReceived(String inviterName)
	{
		Toast.makeText(this, getString(R.string.invitationReceived, inviterName), Toast.LENGTH_LONG).show();
	}

	private void buildMatchGame()
	{
		game = new Game(matchSettings);
		gameView = new GameView(this);
		setContentView(gameView.getView());
	}

	private void showMatchGame(MultiPlayerGameController controller)
	{
		matchController = controller;
		gameController = controller;
		gameView.setGameController(controller);
		controller.attachTimerEventListeners();
		listenForInvitations();
	}

	/**
	 * A game against the computer while the search goes on; it gives way when the opponent joins.
	 */
	@Override
	public void playAndroidClicked()
	{
		GameSettings androidSettings = getGameSettings(getIntent());
		androidSettings.setMultiplayer(false);
		startComputerGame(androidSettings);
		gameView.showPlayerSearch();
	}

	private void leaveWaiting()
	{
		gameView.hidePlayerSearch();
		for (IPlayerController player : waitingController.getPlayerIterator())
		{
			player.getPlayerView().hideWaitingScreen();
		}
	}

	/* === Receiving === */

	@Override
	public void onMatchReceived(TurnBasedMatch received)
	{
		TurnData data = TurnData.unpersist(received.data);
		if (received.data == null)
		{
			if (matchController == null && received.participantIds.get(0).equals(playerId))
			{
				startMatch(received);
			}
		}
		else if (lastTurnData == null || data.turnDataUUID != lastTurnData.turnDataUUID)
		{
			if (matchController == null || data.isRematch && !received.matchId.equals(match.matchId))
			{
				joinMatch(received, data);
			}
			else if (received.matchId.equals(match.matchId))
			{
				applyTurn(data);
			}
		}
	}

	/**
	 * The opponent joined the match this player opened: deal, and the first turn's data goes to
	 * the opponent.
	 */
	private void startMatch(TurnBasedMatch joined)
	{
		match = joined;
		leaveWaiting();
		buildMatchGame();
		MultiPlayerGameController controller = new MultiPlayerGameController(game, gameView, this);
		controller.init();
		controller.getHumanPlayer().setParticipantId(playerId);
		controller.getRemotePlayer().setParticipantId(match.getOpponentId(playerId));
		showMatchGame(controller);
		controller.newGame(true);
	}

	/**
	 * Builds the game from the opponent's first turn data: the opponent opened the match or asked
	 * for a rematch.
	 */
	private void joinMatch(TurnBasedMatch received, TurnData data)
	{
		match = received;
		leaveWaiting();
		buildMatchGame();
		String opponentId = match.getOpponentId(playerId);
		MultiPlayerGameController controller = new MultiPlayerGameController(game, gameView, this, data, playerId, opponentId);
		showMatchGame(controller);
		IPlayerController starter = null;
		for (Map.Entry<String, String> status : data.playerStatuses.entrySet())
		{
			if (Player.Status.valueOf(status.getValue()) == Player.Status.ATTACKING)
			{
				starter = controller.getPlayerByParticipantId(status.getKey());
			}
		}
		if (data.isRematch && data.previousGameWinnerParticipantId != null)
		{
			starter = controller.getPlayerByParticipantId(data.previousGameWinnerParticipantId);
		}
		controller.initializeStatusController(starter);
		lastTurnData = data;
		setOpponentInfo(data);
		controller.receivedDataTurn = true;
		controller.getDeckController().cardsDealt();
		controller.activateNextPlayer();
		showTurnTimer();
	}

	/**
	 * The opponent's move is played here as the controller plays it on the other side: cards
	 * added in a multi-card attack, then the last card or the end of the turn. The table is then
	 * brought in line with the data, which shows it after the move, except after a card that ended
	 * the round: the next round's table follows that one.
	 */
	private void applyTurn(TurnData data)
	{
		lastTurnData = data;
		setOpponentInfo(data);
		IPlayerController remote = matchController.getRemotePlayer();
		if (matchController.isGameOver())
		{
			return;
		}
		if (remote.getParticipantId().equals(data.lastParticipantId))
		{
			addRemoteAttacks(remote, data);
			if (data.lastPlayedCard != null && !matchController.isCardOnBoard(data.lastPlayedCard))
			{
				matchController.receivedDataTurn = true;
				playRemoteCard(remote, data);
			}
			else if (data.lastPlayedCard == null && data.endTurn)
			{
				matchController.receivedDataTurn = true;
				remote.endTurn();
			}
		}
		boolean roundEndingCard = data.lastPlayedCard != null && data.lastParticipantId.equals(data.nextParticipantId);
		if (!roundEndingCard && !matchController.isGameOver())
		{
			matchController.setBoardCards(data.offensiveBoard, data.defensiveBoard);
			matchController.setPlayerCards(data.playerCards);
			if (matchController.getDeckController().getCardCount() > data.deck.size())
			{
				matchController.setCardsInDeck(data.deck);
			}
		}
		showTurnTimer();
	}

	/**
	 * Cards added in a multi-card attack reach the board on the other side without a turn of
	 * their own.
	 */
	private void addRemoteAttacks(IPlayerController remote, TurnData data)
	{
		for (Card attack : data.offensiveBoard)
		{
			if (!attack.equals(data.lastPlayedCard) && !matchController.isCardOnBoard(attack) && remote.hasCard(attack))
			{
				CardController card = remote.findCard(attack);
				remote.removeCard(card);
				matchController.game_board_controller.addAttackingCard(remote, card);
			}
		}
	}

	/**
	 * A card on the defensive board covers the attack at its index; any other card attacks or
	 * transfers.
	 */
	private void playRemoteCard(IPlayerController remote, TurnData data)
	{
		remote.setActive(false);
		CardController card = remote.findCard(data.lastPlayedCard);
		remote.removeCard(card);
		int defence = data.defensiveBoard.indexOf(data.lastPlayedCard);
		if (defence >= 0)
		{
			Card target = data.offensiveBoard.get(defence);
			for (CardController attack : matchController.game_board_controller.getAttacking())
			{
				if (attack != null && attack.getCard().equals(target))
				{
					matchController.playDefensiveCard(remote, card, attack);
					break;
				}
			}
		}
		else
		{
			matchController.playAttackingCard(remote, card);
		}
	}

	/**
	 * Name, stars and icon of the opponent show once the opponent's statistics have arrived.
	 */
	private void setOpponentInfo(TurnData data)
	{
		IPlayerController remote = matchController.getRemotePlayer();
		PlayerStats stats = data.playerStats == null ? null : data.playerStats.get(remote.getParticipantId());
		if (stats != null && "".equals(remote.getName()))
		{
			remote.setIconUri(PlayGames.getIconUri(this, remote.getParticipantId()));
			remote.setWins(stats.wins);
			remote.setLosses(stats.loses);
			remote.setTies(stats.ties);
			remote.setName(PlayGames.getPlayerName(this, remote.getParticipantId()));
			remote.getPlayerView().refresh();
		}
	}

	/* === Sending === */

	private TurnData getTurnData(String lastParticipantId, String nextParticipantId, Card card, boolean endTurn)
	{
		TurnData data = new TurnData();
		data.matchId = match.matchId;
		data.lastParticipantId = lastParticipantId;
		data.nextParticipantId = nextParticipantId;
		data.lastPlayedCard = card;
		data.endTurn = endTurn;
		data.deck = matchController.getRemainingCards();
		data.trump = matchController.getDeckController().getTrump().getCard();
		data.playerCards = matchController.getEachPlayersCards();
		data.offensiveBoard = matchController.getOffensiveBoardCards();
		data.defensiveBoard = matchController.getDefensiveBoardCards(data.offensiveBoard.size());
		data.playerStatuses = new HashMap<String, String>();
		for (IPlayerController player : matchController.getPlayerIterator())
		{
			data.playerStatuses.put(player.getParticipantId(), player.getStatus().name());
		}
		data.gameCreatorHumanPlayerIndex = matchController.getHumanPlayerIndex();
		data.isRematch = isRematch;
		data.previousGameWinnerParticipantId = previousGameWinnerParticipantId;
		data.turnDataUUID = UUID.randomUUID().getMostSignificantBits();
		LeaderboardLocalStore online = new LeaderboardLocalStore(AiFactory.Difficulty.ONLINE, this);
		PlayerStats stats = new PlayerStats();
		stats.wins = online.getStorageWins();
		stats.loses = online.getStorageLoses();
		stats.ties = online.getStorageTies();
		data.playerStats = new HashMap<String, PlayerStats>();
		data.playerStats.put(playerId, stats);
		isRematch = false;
		lastTurnData = data;
		return data;
	}

	/**
	 * The controller passes the participant who moved last, the card played (null for a pick-up
	 * or Done) and, as isTimed, whether the turn ended without a card.
	 */
	@Override
	public void takeTurn(String lastParticipantId, String nextParticipantId, Card card, boolean isTimed)
	{
		TurnData data = getTurnData(lastParticipantId, nextParticipantId, card, isTimed);
		TurnBasedMatch.takeTurn(this, match.matchId, settings.getPlayerName(), TurnData.persist(data), nextParticipantId);
		showTurnTimer();
	}

	/**
	 * The player's card ended the round: it goes to the opponent, then the next round starts, once
	 * the controller has let go of the card.
	 */
	@Override
	public void takeTurnAndActivatePlayer(String lastParticipantId, String playerId, Card card, boolean isTimed)
	{
		takeTurn(lastParticipantId, playerId, card, isTimed);
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				matchController.activateNextPlayer();
			}
		});
	}

	/**
	 * The last move of the match goes to the opponent with the match's end; the controller passes
	 * the winner, the last mover, the last card, whether it was a tie and whether the last move
	 * was a pick-up.
	 */
	@Override
	public void finishMatch(String winnerParticipantId, String lastParticipantId, Card card, boolean tieGame, boolean pickUp)
	{
		TurnData data = getTurnData(lastParticipantId, null, card, pickUp);
		TurnBasedMatch.finishMatch(this, match.matchId, settings.getPlayerName(), TurnData.persist(data));
	}

	@Override
	public void finishMatch()
	{
		TurnBasedMatch.finishMatch(this, match.matchId, settings.getPlayerName(), null);
	}

	/* === Timers === */

	private void showTurnTimer()
	{
		matchController.cancelAllTimers();
		if (!matchController.isGameOver())
		{
			for (IPlayerController player : matchController.getPlayerIterator())
			{
				if (player.getActive())
				{
					player.getPlayerView().showProgressBar();
				}
			}
		}
	}

	/**
	 * A sync tick loads the match again and applies a turn the listener missed; when the player's
	 * own time runs out, the turn ends as a pick-up or Done would end it.
	 */
	@Override
	public void onTimerExpired(int eventType)
	{
		if (eventType == IPlayerView.SYNC_TIMER_EXPIRED)
		{
			onMatchReceived(TurnBasedMatch.load(this, match.matchId));
		}
		else if (matchController.getHumanPlayer().getActive())
		{
			matchController.getHumanPlayer().endTurn();
		}
	}

	/* === End and rematch === */

	@Override
	public void showEndGameScreen(EndGameStats stats, boolean tieGame)
	{
		super.showEndGameScreen(stats, tieGame);
		boolean online = gameController == matchController;
		findViewById(R.id.endGame_newGame).setVisibility(online ? View.GONE : View.VISIBLE);
		findViewById(R.id.endGame_rematch).setVisibility(online ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onEndGameClick(View view)
	{
		if (view.getId() == R.id.endGame_rematch)
		{
			findViewById(R.id.endGame_container).setVisibility(View.GONE);
			IPlayerController winner = game.getGameWinner();
			previousGameWinnerParticipantId = winner == null ? null : winner.getParticipantId();
			match = TurnBasedMatch.rematch(this, match.matchId, settings.getPlayerName());
			isRematch = true;
			matchController.initiateRematch(lastTurnData);
			matchController.newGame(false);
		}
		else
		{
			super.onEndGameClick(view);
		}
	}
}

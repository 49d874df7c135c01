/*
 * Runs a game against the computer. onCreate turns the launching intent's extras into
 * GameSettings, sets the animation speed and prepares the card images, then calls startGame, which
 * MultiplayerDurakActivity overrides to host an online match instead. startComputerGame wires a
 * Game, a GameView and a GameController together. The controller then calls back through
 * IDurakActivity for achievements, scores and the end screen. The dialog listener methods turn
 * answers from the transfer, exit and defensive-target dialogs into controller calls. The fields
 * always hold the most recently built game, so later callbacks act on it.
 */
package my.first.durak.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import my.first.durak.app.ai.AiFactory;
import my.first.durak.app.utilities.AchievementLocalStore;
import my.first.durak.app.utilities.AnimationSpeedProvider;
import my.first.durak.app.utilities.LeaderboardLocalStore;
import my.first.durak.app.view.ConfirmExitGameDialogFragment;
import my.first.durak.app.view.ConfirmTransferDialogFragment;
import my.first.durak.app.view.GameView;
import my.first.durak.app.view.NoticeDialogListener;
import my.first.durak.app.view.SelectDefensiveTargetDialogFragment;
import playgames.PlayGames;

/**
 * Hosts a game against the computer: builds it from the settings in the launching intent, passes
 * dialog answers back to the controller and shows the end screen.
 */
public class DurakActivity extends FragmentActivity implements IDurakActivity, NoticeDialogListener
{
	/**
	 * Read once from the intent in onCreate. Every Play Games call takes its player name from
	 * here, even when the current game was built from another GameSettings.
	 */
	protected GameSettings settings;
	/**
	 * These are replaced on each startComputerGame, and submitScore, the end screen and the dialog
	 * handlers act on whatever they hold at that moment.
	 */
	protected Game game;
	protected GameView gameView;
	protected GameController gameController;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		settings = getGameSettings(getIntent());
		AnimationSpeedProvider.setAnimationSpeed(getIntent().getIntExtra(SettingsActivity.ANIMATION_SPEED, 1));
		// Card images are prepared for the chosen deck size before startGame builds any view that
		// draws cards.
		DrawableCardProvider.init(getApplicationContext(), settings.getDeckSize());
		startGame();
	}

	protected void startGame()
	{
		startComputerGame(settings);
	}

	/**
	 * Builds a game against the computer on a fresh game view and deals it.
	 */
	protected void startComputerGame(GameSettings settings)
	{
		game = new Game(settings);
		gameView = new GameView(this);
		// The controller and the view each hold the other, and both links exist before init runs
		// and before the deal.
		gameController = new GameController(game, gameView, this);
		gameView.setGameController(gameController);
		gameController.init();
		setContentView(gameView.getView());
		// true marks the first deal of this activity; onEndGameClick starts each later game with
		// false.
		gameController.newGame(true);
	}

	/**
	 * Reads the extras that MainMenuController.loadPreferences writes. List values count from 1.
	 */
	protected GameSettings getGameSettings(Intent intent)
	{
		GameSettings result = new GameSettings();
		result.setNumberOfPlayers(intent.getIntExtra(SettingsActivity.NUMBER_OF_PLAYERS, 2));
		// Only a stored size of exactly 52 picks the large deck; 36, or any other value, gives the
		// regular one.
		result.setDeckSize(intent.getIntExtra(SettingsActivity.DECK_SIZE, 36) == 52 ? Deck.Size.Large : Deck.Size.Regular);
		// Enum constants are picked by position minus one, so a stored difficulty of 2 selects the
		// second Difficulty constant. A 0, or a number past the last constant, throws
		// ArrayIndexOutOfBoundsException.
		result.setDifficulty(AiFactory.Difficulty.values()[intent.getIntExtra(SettingsActivity.DIFFICULTY, 2) - 1]);
		result.setCardSortOrder(GameSettings.CardSortOrder.values()[intent.getIntExtra(SettingsActivity.CARD_SORT_ORDER, 1) - 1]);
		result.setControlStyle(GameSettings.ControlStyle.values()[intent.getIntExtra(SettingsActivity.CONTROL_STYLE, 1) - 1]);
		result.setUseJokers(intent.getBooleanExtra(SettingsActivity.USE_JOKERS, false));
		result.setAllowTransfers(intent.getBooleanExtra(SettingsActivity.ALLOW_TRANSFERS, false));
		result.setMultiAttack(intent.getBooleanExtra(SettingsActivity.MULTI_ATTACK, false));
		result.setSixCardAttack(intent.getBooleanExtra(SettingsActivity.SIX_CARD_ATTACK, false));
		result.setLastAttackDefendable(intent.getBooleanExtra(SettingsActivity.DEFEND_LAST_ATTACK, true));
		result.setSecretTrump(intent.getBooleanExtra(SettingsActivity.SECRET_TRUMP, false));
		result.setNoTrump(intent.getBooleanExtra(SettingsActivity.NO_TRUMP, false));
		result.setAcceptInvitationDuringMutiplayerMatch(intent.getBooleanExtra(SettingsActivity.ACCEPT_INVITATION_DURING_MATCH, true));
		// There is no default for the name, so it is null when the extra is absent.
		result.setPlayerName(intent.getStringExtra(SettingsActivity.PLAYER_NAME));
		result.setMultiplayer(intent.getBooleanExtra(MainActivity.MULTIPLAYER_LAUNCH, false));
		return result;
	}

	@Override
	public void onBackPressed()
	{
		// Back never leaves the game directly; only a positive answer to this dialog, handled in
		// onDialogPositiveClick, finishes the activity.
		new ConfirmExitGameDialogFragment().show(getSupportFragmentManager(), "exit");
	}

	public boolean isSignedIn()
	{
		return PlayGames.isSignedIn(this, settings.getPlayerName());
	}

	/* === IDurakActivity === */

	/**
	 * Unlocked achievements are recorded here; while signed out they also wait to be sent at the
	 * next sign-in.
	 */
	@Override
	public void unlockAchievements(List<Integer> achievementIds)
	{
		AchievementLocalStore store = new AchievementLocalStore(this);
		// Sign-in is checked once, before the loop, and that one answer decides the route for
		// every id in the list.
		boolean signedIn = isSignedIn();
		for (Integer id : achievementIds)
		{
			// Each id is recorded as unlocked locally, whether the player is signed in or not.
			store.addUnlockedAchievement(id);
			if (signedIn)
			{
				// The id is a string resource; its resolved text is what gets sent to Play Games.
				PlayGames.unlockAchievement(this, settings.getPlayerName(), getString(id));
			}
			else
			{
				// MainActivity.signIn sends these queued ids later and then clears them.
				store.addAchievementIdToSubmit(id);
			}
		}
	}

	@Override
	public void submitScore(long score)
	{
		AiFactory.Difficulty difficulty = game.getDifficulty();
		// While signed out, a score for any difficulty is kept locally. MainActivity.signIn later
		// sends only the MEDIUM and HARD totals. While signed in, only LEADERBOARDS difficulties
		// are sent, and any other score is dropped.
		if (!isSignedIn())
		{
			new LeaderboardLocalStore(difficulty, this).addPendingSubmissionScore(score);
		}
		else if (MainActivity.LEADERBOARDS.contains(difficulty))
		{
			PlayGames.submitScore(this, settings.getPlayerName(), difficulty.name(), score);
		}
	}

	@Override
	public void showEndGameScreen(EndGameStats stats, boolean tieGame)
	{
		View screen = findViewById(R.id.endGame_container);
		// The end screen is inflated and laid over the game the first time only. Later games find
		// it by id and just make it visible again.
		if (screen == null)
		{
			screen = getLayoutInflater().inflate(R.layout.end_game_screen, null);
			addContentView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		screen.setVisibility(View.VISIBLE);
		screen.bringToFront();

		IPlayerController winner = game.getGameWinner();
		String result;
		// A human win is checked first. A tie, or a game with no winner, shows the tie text;
		// otherwise the winner's name fills the placeholder.
		if (stats.isHumanWinner)
		{
			result = getString(R.string.endGame_youWon);
		}
		else if (stats.isTieGame || winner == null)
		{
			result = getString(R.string.endGame_tie);
		}
		else
		{
			result = getString(R.string.endGame_winner, winner.getName());
		}
		((TextView) findViewById(R.id.endGame_result)).setText(result);

		// The stats resource takes six values, in this order.
		String statsText = getString(R.string.endGame_stats, stats.wins, stats.loses, stats.ties,
				stats.winsInARow, stats.currentRating, stats.bestRating);
		if (stats.isNewRecordSet)
		{
			statsText += "\n" + getString(R.string.endGame_newRecord);
		}
		((TextView) findViewById(R.id.endGame_stats)).setText(statsText);
	}

	public void onEndGameClick(View view)
	{
		if (view.getId() == R.id.endGame_newGame)
		{
			// The screen is hidden before newGame(false) so that it does not cover the next deal.
			findViewById(R.id.endGame_container).setVisibility(View.GONE);
			gameController.newGame(false);
		}
		else
		{
			// Any button other than new game closes the activity.
			finish();
		}
	}

	/* Only an online match uses these. */

	@Override
	public void playAndroidClicked()
	{
	}

	@Override
	public void takeTurn(String matchId, String nextParticipantId, Card card, boolean isTimed)
	{
	}

	@Override
	public void takeTurnAndActivatePlayer(String matchId, String playerId, Card card, boolean isTimed)
	{
	}

	@Override
	public void finishMatch(String matchId, String participantId, Card card, boolean androidStarted, boolean gameTied)
	{
	}

	@Override
	public void finishMatch()
	{
	}

	@Override
	public void onTimerExpired(int eventType)
	{
	}

	/* === NoticeDialogListener === */

	@Override
	public void onDialogPositiveClick(DialogFragment dialog)
	{
		if (dialog instanceof ConfirmTransferDialogFragment)
		{
			// A confirmed transfer goes ahead, and a confirmed exit finishes the activity.
			gameController.proceedWithTrasfer();
		}
		else if (dialog instanceof ConfirmExitGameDialogFragment)
		{
			finish();
		}
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog)
	{
		if (dialog instanceof ConfirmTransferDialogFragment)
		{
			// Declining the transfer makes the controller defend instead. Declining the exit
			// dialog does nothing, so play continues.
			gameController.proceedWithDefense();
		}
	}

	@Override
	public void onClick(DialogFragment dialog)
	{
		// The dialog is cast without a check, so only a SelectDefensiveTargetDialogFragment may
		// call this method. The chosen attack card goes to the controller, which covers it.
		gameController.defendSelectedCard(((SelectDefensiveTargetDialogFragment) dialog).getSelectedTarget());
	}

	@Override
	public void onDialogNeutral(DialogFragment dialog)
	{
	}
}

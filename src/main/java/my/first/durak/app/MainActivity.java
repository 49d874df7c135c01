/*
 * Shows the main menu and passes its clicks to MainMenuController, while sign-in and the Play
 * Games screens stay in this class. onBackPressed closes the quick settings first, then the online
 * info screen, and only then leaves the menu. The static signIn is also used by
 * MultiplayerDurakActivity. It sends the scores and achievements that DurakActivity stored while
 * the player was signed out.
 */
package my.first.durak.app;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import java.util.Arrays;
import java.util.List;

import my.first.durak.app.ai.AiFactory;
import my.first.durak.app.utilities.AchievementLocalStore;
import my.first.durak.app.utilities.LeaderboardLocalStore;
import playgames.PlayGames;

/**
 * The main menu. Every button carries the name of its MainMenuController.MenuItem as its tag.
 */
public class MainActivity extends FragmentActivity
{
	/**
	 * DurakActivity reads this extra to tell a multiplayer launch from a computer game.
	 */
	public static final String MULTIPLAYER_LAUNCH = "com.example.myfirstapp.MULTIPLAYER_LAUNCH";
	/**
	 * Request code for the Play Games screens; this class does not read their results.
	 */
	private static final int REQUEST_GAMES_SCREEN = 9001;
	/** The game's leaderboards: signIn and DurakActivity.submitScore send scores only to these. */
	static final List<AiFactory.Difficulty> LEADERBOARDS = Arrays.asList(AiFactory.Difficulty.MEDIUM, AiFactory.Difficulty.HARD);

	private MainMenuController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
		controller = new MainMenuController(this);
	}

	public void onMenuClick(View view)
	{
		// The tag must match a MenuItem constant's name exactly. Otherwise valueOf throws
		// IllegalArgumentException, and a missing tag throws NullPointerException.
		controller.menuItemSelected(MainMenuController.MenuItem.valueOf((String) view.getTag()));
	}

	public void onQuickSettingsClick(View view)
	{
		controller.handleQuickSettingsClick(view.getId());
	}

	@Override
	public void onBackPressed()
	{
		// The layout may not hold the info view, hence the null check before reading its
		// visibility.
		View onlineInfo = findViewById(R.id.mainmenu_onlineInfo_container);
		if (controller.isQuickSettingsVisible())
		{
			controller.hideQuickSettings();
		}
		else if (onlineInfo != null && onlineInfo.getVisibility() == View.VISIBLE)
		{
			controller.hideInfoScreen();
		}
		else
		{
			super.onBackPressed();
		}
	}

	/* === Play Games === */

	private String getPlayerName()
	{
		// The name falls back to the default string resource when none is saved.
		return PreferenceManager.getDefaultSharedPreferences(this).getString(
				getString(R.string.pref_PlayerNameKey), getString(R.string.pref_PlayerName_default));
	}

	public boolean isSignedIn()
	{
		return PlayGames.isSignedIn(this, getPlayerName());
	}

	public void singIn()
	{
		signIn(this, getPlayerName());
	}

	public void showAllLeaderboards()
	{
		startActivityForResult(PlayGames.getAllLeaderboardsIntent(), REQUEST_GAMES_SCREEN);
	}

	public void singInAndLaunchLeaderboards()
	{
		// Signing in first also sends any pending scores before the leaderboards open.
		singIn();
		showAllLeaderboards();
	}

	public void showAllAchievements()
	{
		startActivityForResult(PlayGames.getAchievementsIntent(), REQUEST_GAMES_SCREEN);
	}

	public void singInAndLaunchAchievements()
	{
		singIn();
		showAllAchievements();
	}

	public void signInAndLaunchMultiplayers()
	{
		singIn();
		controller.launchPlayerSelectionScreen();
	}

	/**
	 * Signs the player in, then sends the scores and achievements that waited locally while signed
	 * out and clears them.
	 */
	public static String signIn(Context context, String playerName)
	{
		String playerId = PlayGames.signIn(context, playerName);
		for (AiFactory.Difficulty difficulty : LEADERBOARDS)
		{
			LeaderboardLocalStore store = new LeaderboardLocalStore(difficulty, context);
			// A pending total of zero or less is skipped, so an empty store sends nothing. Each
			// positive total is sent once and then cleared.
			if (store.getPendingSubmissionScores() > 0)
			{
				PlayGames.submitScore(context, playerName, difficulty.name(), store.getPendingSubmissionScores());
				store.clearPendingSubmissionScores();
			}
		}
		AchievementLocalStore achievements = new AchievementLocalStore(context);
		// Each queued id is resolved to its string and sent. The whole queue is then cleared, even
		// when it was empty.
		for (Integer id : achievements.getUncommitedAchievementIds())
		{
			PlayGames.unlockAchievement(context, playerName, context.getString(id));
		}
		achievements.clearUncommitedAchievementIds();
		// MultiplayerDurakActivity keeps this id to recognise its own participant in a match.
		return playerId;
	}
}

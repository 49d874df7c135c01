/*
 * Checks the Play Games side of the menu and of a game. Sign-in from the menu must be seen by
 * games started afterwards, and the leaderboard and achievement buttons must sign in before
 * opening their screens. A hard win made signed out is queued and then sent at sign-in, while one
 * made signed in goes out directly. setUp builds a fresh menu for each test.
 */
package my.first.durak.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;

import my.first.durak.app.ai.AiFactory;
import my.first.durak.app.utilities.AchievementLocalStore;
import my.first.durak.app.utilities.LeaderboardLocalStore;
import playgames.PlayGames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest
{
	private MainActivity menu;

	@Before
	public void setUp()
	{
		menu = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void tap(String menuItem)
	{
		menu.findViewById(android.R.id.content).findViewWithTag(menuItem).performClick();
	}

	/**
	 * Takes the intent the quick-settings button started and sets the difficulty, where 3 is HARD
	 * and 1 is EASY in the checks below. It also turns off defending the last attack, then starts
	 * the game from that intent.
	 */
	private GameDriver newGame(int difficulty)
	{
		tap("QUICK_SETTINGS_SHOW");
		Intent intent = shadowOf(menu).getNextStartedActivity();
		intent.putExtra(SettingsActivity.DIFFICULTY, difficulty);
		intent.putExtra(SettingsActivity.DEFEND_LAST_ATTACK, false);
		return GameDriver.start(intent);
	}

	@Test
	public void signInFromTheMenu()
	{
		assertFalse(menu.isSignedIn());
		// A game started before sign-in reports signed out, and one started after it reports
		// signed in.
		assertFalse(newGame(3).activity.isSignedIn());
		tap("SIGN_IN");
		assertTrue(menu.isSignedIn());
		assertTrue(newGame(3).activity.isSignedIn());
	}

	@Test
	public void leaderboardsAndAchievementsSignInFirst()
	{
		tap("LEADERBOARD");
		assertTrue(menu.isSignedIn());
		assertEquals(PlayGames.ACTION_SHOW_LEADERBOARDS, shadowOf(menu).getNextStartedActivityForResult().intent.getAction());
		tap("ACHIEVEMENT");
		assertEquals(PlayGames.ACTION_SHOW_ACHIEVEMENTS, shadowOf(menu).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void whatAWinQueuesSignedOutIsSentAtSignInAndAtOnceWhenSignedIn()
	{
		GameDriver driver = newGame(3);
		driver.winWithTheLastCard();
		AchievementLocalStore achievements = new AchievementLocalStore(menu);
		LeaderboardLocalStore hard = new LeaderboardLocalStore(AiFactory.Difficulty.HARD, menu);
		// While signed out, the win leaves its achievements and one hard score waiting in the
		// local stores.
		assertTrue(achievements.getUncommitedAchievementIds().length > 0);
		assertEquals(1, hard.getPendingSubmissionScores());

		tap("SIGN_IN");
		String player = menu.getString(R.string.pref_PlayerName_default);
		assertEquals(new HashSet<String>(Arrays.asList(menu.getString(R.string.achievement_pogon),
				menu.getString(R.string.achievement_elite_pogon), menu.getString(R.string.achievement_win_medium))),
				PlayGames.getUnlockedAchievements(menu, player));
		// The HARD board holds 1 after one win and 2 after the next, and the local queues stay
		// empty once sent.
		assertEquals(1, PlayGames.getScore(menu, player, "HARD"));
		assertEquals(0, achievements.getUncommitedAchievementIds().length);
		assertEquals(0, hard.getPendingSubmissionScores());

		driver = newGame(3);
		driver.winWithTheLastCard();
		assertEquals(2, PlayGames.getScore(menu, player, "HARD"));
		assertEquals(0, achievements.getUncommitedAchievementIds().length);
		assertEquals(0, hard.getPendingSubmissionScores());

		newGame(1).winWithTheLastCard();
		// An easy win leaves nothing on the EASY board, which getScore reports as 0.
		assertEquals(0, PlayGames.getScore(menu, player, "EASY"));
	}
}

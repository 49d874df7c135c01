/*
 * Drives the main menu through its tagged views and checks the intent it starts the game with and
 * the shared preferences it writes. Each test builds a fresh activity over the default shared
 * preferences. Values are committed before a tap so the menu finds them when it reacts. The stored
 * quick-launch flag decides whether the same tap starts a game or opens the settings panel.
 */
package my.first.durak.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest
{
	private MainActivity activity;
	private SharedPreferences prefs;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/**
	 * Menu items are found by tag under the content frame, not by id. A tag that is not there
	 * gives a null view, and the click then throws.
	 */
	private void tap(String menuItem)
	{
		activity.findViewById(android.R.id.content).findViewWithTag(menuItem).performClick();
	}

	/**
	 * Preference keys are string resources, so they are read here rather than written out.
	 */
	private String key(int id)
	{
		return activity.getString(id);
	}

	private boolean checked(int id)
	{
		return ((CheckBox) activity.findViewById(id)).isChecked();
	}

	@Test
	public void newGameStartsTheGameWithTheStoredSettings()
	{
		// Player count and difficulty are stored as strings but arrive in the intent as ints, so
		// the menu has to parse them.
		prefs.edit().putString(key(R.string.pref_NumberOfPlayersKey), "3")
				.putString(key(R.string.pref_DifficultyKey), "3")
				.putBoolean(key(R.string.pref_AllowTransferKey), true)
				.putString(key(R.string.pref_PlayerNameKey), "Ann").commit();

		// Quick launch is not stored here, so this tap starts the game at once instead of opening
		// the panel.
		tap("QUICK_SETTINGS_SHOW");

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DurakActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra(SettingsActivity.NUMBER_OF_PLAYERS, 0));
		assertEquals(3, intent.getIntExtra(SettingsActivity.DIFFICULTY, 0));
		// The deck size of 36 and defend-last-attack on come from the menu, since neither is
		// stored in this test.
		assertEquals(36, intent.getIntExtra(SettingsActivity.DECK_SIZE, 0));
		assertTrue(intent.getBooleanExtra(SettingsActivity.ALLOW_TRANSFERS, false));
		assertTrue(intent.getBooleanExtra(SettingsActivity.DEFEND_LAST_ATTACK, false));
		assertEquals("Ann", intent.getStringExtra(SettingsActivity.PLAYER_NAME));
		assertFalse(intent.getBooleanExtra(MainActivity.MULTIPLAYER_LAUNCH, true));
	}

	@Test
	public void quickLaunchPanelSavesEachChoiceAndStartsTheGame()
	{
		// With quick launch on, the same tag opens the panel, and the stored secret-trump flag has
		// to show there as checked.
		prefs.edit().putBoolean(key(R.string.pref_ShowQuickLaunch), true)
				.putBoolean(key(R.string.pref_SecretTrumpKey), true).commit();

		tap("QUICK_SETTINGS_SHOW");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.quicksettings_container).getVisibility());
		// Two players and medium difficulty are what the panel shows when nothing is stored for
		// them.
		assertTrue(((RadioButton) activity.findViewById(R.id.quicksettings_playersTwo)).isChecked());
		assertTrue(((RadioButton) activity.findViewById(R.id.quicksettings_difficultyMedium)).isChecked());
		assertTrue(checked(R.id.quicksettings_secretCheckbox));

		activity.findViewById(R.id.quicksettings_playersFour).performClick();
		activity.findViewById(R.id.quicksettings_difficultyEasy).performClick();
		// Each radio click is written to preferences straight away; easy is stored as "1".
		assertEquals("4", prefs.getString(key(R.string.pref_NumberOfPlayersKey), null));
		assertEquals("1", prefs.getString(key(R.string.pref_DifficultyKey), null));

		// no trump switched on by its own box clears secret trump, on screen and stored
		activity.findViewById(R.id.quicksettings_noTrumpCheckbox).performClick();
		assertTrue(checked(R.id.quicksettings_noTrumpCheckbox));
		assertFalse(checked(R.id.quicksettings_secretCheckbox));
		assertTrue(prefs.getBoolean(key(R.string.pref_NoTrumpKey), false));
		assertFalse(prefs.getBoolean(key(R.string.pref_SecretTrumpKey), true));

		// a label, an image or a row toggles its box
		activity.findViewById(R.id.quicksettings_secretLabel).performClick();
		assertTrue(checked(R.id.quicksettings_secretCheckbox));
		assertFalse(checked(R.id.quicksettings_noTrumpCheckbox));
		assertFalse(prefs.getBoolean(key(R.string.pref_NoTrumpKey), true));
		activity.findViewById(R.id.quicksettings_jokerImage).performClick();
		// The transfer row and then its label each flip the option, so after two taps it is off
		// again, as it was before.
		activity.findViewById(R.id.quicksettings_transferContainer).performClick();
		activity.findViewById(R.id.quicksettings_transferLabel).performClick();
		assertTrue(prefs.getBoolean(key(R.string.pref_UseJokerKey), false));
		assertFalse(prefs.getBoolean(key(R.string.pref_AllowTransferKey), true));

		// Back only closes the panel; the activity does not finish.
		activity.onBackPressed();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.quicksettings_container).getVisibility());
		assertFalse(activity.isFinishing());

		tap("QUICK_SETTINGS_SHOW");
		// The hide tag closes the panel and starts nothing.
		tap("QUICK_SETTINGS_HIDE");
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.quicksettings_container).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());

		tap("QUICK_SETTINGS_SHOW");
		// The four-player choice is still shown after the panel was closed and reopened.
		assertTrue(((RadioButton) activity.findViewById(R.id.quicksettings_playersFour)).isChecked());
		// From the open panel, NEW_GAME starts the game with the choices made here and closes the
		// panel.
		tap("NEW_GAME");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DurakActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(4, intent.getIntExtra(SettingsActivity.NUMBER_OF_PLAYERS, 0));
		assertEquals(1, intent.getIntExtra(SettingsActivity.DIFFICULTY, 0));
		assertTrue(intent.getBooleanExtra(SettingsActivity.SECRET_TRUMP, false));
		assertTrue(intent.getBooleanExtra(SettingsActivity.USE_JOKERS, false));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.quicksettings_container).getVisibility());
	}

	@Test
	public void rulesAndRateUs()
	{
		tap("RULES");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RulesActivity.class.getName(), intent.getComponent().getClassName());
		// The intent the menu fired is replayed to build the rules screen itself.
		RulesActivity rules = Robolectric.buildActivity(RulesActivity.class, intent).setup().get();
		View text = rules.findViewById(android.R.id.content);
		// Checks only that the first text view holds rules that mention the trump.
		assertTrue(findText(text).getText().toString().contains("trump"));

		tap("RATE_US");
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Rate us fires a view intent for the app's store page, which is keyed by its package
		// name.
		assertEquals("https://play.google.com/store/apps/details?id=my.first.durak.app", intent.getDataString());
	}

	/**
	 * Follows first children down until it reaches a TextView. Every view on the way must be a
	 * TextView or a ViewGroup with at least one child; otherwise the cast or the null child
	 * throws.
	 */
	private static TextView findText(View view)
	{
		if (view instanceof TextView)
		{
			return (TextView) view;
		}
		return findText(((android.view.ViewGroup) view).getChildAt(0));
	}
}

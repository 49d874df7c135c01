/*
 * Checks the settings screen: each preference title shows its current value and follows a change,
 * and dependent rule options stay consistent both on screen and in the stored preferences. The up
 * button must be shown and lead to the menu. setUp runs the main looper so the preference fragment
 * placed in the content view is attached before the tests look it up.
 */
package my.first.durak.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	private SettingsActivity activity;
	private PreferenceFragment fragment;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Without running the looper the fragment transaction may still be pending, and
		// findFragmentById could return null.
		shadowOf(Looper.getMainLooper()).idle();
		fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
	}

	private Preference find(int keyId)
	{
		return fragment.findPreference(activity.getString(keyId));
	}

	/** Changes a preference the way its dialog or box does: the listener first, then the value. */
	private void change(Preference preference, Object value)
	{
		Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
		// A listener that returns false vetoes the change, so nothing is set. Only list, text and
		// check-box preferences are handled; any other type fails the cast in the last branch.
		if (listener == null || listener.onPreferenceChange(preference, value))
		{
			if (preference instanceof ListPreference)
			{
				((ListPreference) preference).setValue((String) value);
			}
			else if (preference instanceof EditTextPreference)
			{
				((EditTextPreference) preference).setText((String) value);
			}
			else
			{
				((CheckBoxPreference) preference).setChecked((Boolean) value);
			}
		}
	}

	@Test
	public void titlesShowTheValueAndFollowAChange()
	{
		ListPreference difficulty = (ListPreference) find(R.string.pref_DifficultyKey);
		assertEquals("Difficulty : Medium", difficulty.getTitle().toString());
		assertEquals("Card order : Trump right, by suit and rank", find(R.string.pref_CardSortOrderKey).getTitle().toString());
		assertEquals("Player name : Player", find(R.string.pref_PlayerNameKey).getTitle().toString());

		// List values are strings: "3" is shown as Hard and stored as the string "3" under the
		// difficulty key.
		change(difficulty, "3");
		assertEquals("Difficulty : Hard", difficulty.getTitle().toString());
		assertEquals("3", PreferenceManager.getDefaultSharedPreferences(activity)
				.getString(activity.getString(R.string.pref_DifficultyKey), null));

		Preference name = find(R.string.pref_PlayerNameKey);
		change(name, "Ann");
		assertEquals("Player name : Ann", name.getTitle().toString());
	}

	@Test
	public void dependentOptionsStayConsistent()
	{
		CheckBoxPreference transfer = (CheckBoxPreference) find(R.string.pref_AllowTransferKey);
		CheckBoxPreference multi = (CheckBoxPreference) find(R.string.pref_MultiCardAttackKey);
		change(transfer, true);
		change(multi, true);
		// Turning transfers off also clears the multi-card attack box. Reading the stored value
		// with a default of true makes sure false was actually written.
		change(transfer, false);
		assertFalse(multi.isChecked());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
				.getBoolean(activity.getString(R.string.pref_MultiCardAttackKey), true));

		CheckBoxPreference secret = (CheckBoxPreference) find(R.string.pref_SecretTrumpKey);
		CheckBoxPreference noTrump = (CheckBoxPreference) find(R.string.pref_NoTrumpKey);
		// Secret trump and no trump exclude each other: checking either one unchecks the other.
		change(secret, true);
		change(noTrump, true);
		assertFalse(secret.isChecked());
		change(secret, true);
		assertFalse(noTrump.isChecked());
		assertTrue(secret.isChecked());
	}

	/**
	 * Robolectric leaves Activity.navigateUpTo to the system, which it does not run, so this checks
	 * what the app controls: the up button is shown and handled, and leads to the menu.
	 */
	@Test
	public void upLeadsToTheMenu()
	{
		// Tests the home-as-up bit in the action bar's display options.
		assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// A true result means the activity handled the home item.
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		// The parent comes from the activity's declared parent, which must be the menu.
		Intent up = NavUtils.getParentActivityIntent(activity);
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
	}
}

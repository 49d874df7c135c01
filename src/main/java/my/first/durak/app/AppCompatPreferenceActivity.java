package my.first.durak.app;

import android.app.ActionBar;
import android.preference.PreferenceActivity;

/**
 * A PreferenceActivity that hands out its action bar under the support library's name, which is
 * how SettingsActivity asks for it.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity
{
	public ActionBar getSupportActionBar()
	{
		return getActionBar();
	}
}

/*
 * Runs the main menu activity through its full start-up and prints the app name, then each Button
 * found directly under the menu's root layout, one per line.
 */
package my.first.durak.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts MainActivity as Android starts the launcher activity and
 * prints the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void start()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first child of the content frame is the inflated menu layout. Only its direct
		// children are scanned, so buttons nested deeper are not printed.
		ViewGroup menu = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println(activity.getString(R.string.app_name) + " main menu:");
		for (int i = 0; i < menu.getChildCount(); i++)
		{
			View child = menu.getChildAt(i);
			if (child instanceof Button)
			{
				System.out.println("  [" + ((Button) child).getText() + "]");
			}
		}
	}
}

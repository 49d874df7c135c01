package playgames;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Play Games Services (sign-in, achievements, leaderboards), which is a
 * sign-in service and a game's server and is not rebuilt. It runs in the app's process and keeps
 * what the service would keep in a preferences file of its own: a player signs in by name and gets
 * a participant id, and unlocked achievements and best scores are kept per player. The Games
 * screens are not rebuilt either: the show calls only answer with an intent for them.
 */
public final class PlayGames
{
	public static final String ACTION_SHOW_LEADERBOARDS = "playgames.SHOW_LEADERBOARDS";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "playgames.SHOW_ACHIEVEMENTS";

	private PlayGames()
	{
	}

	static SharedPreferences store(Context context)
	{
		return context.getApplicationContext().getSharedPreferences("playgames", Context.MODE_PRIVATE);
	}

	/**
	 * Signs the named player in and returns the player's id, the same one on every sign-in.
	 */
	public static synchronized String signIn(Context context, String playerName)
	{
		SharedPreferences store = store(context);
		String id = store.getString("player:" + playerName, null);
		if (id == null)
		{
			id = "p" + (store.getInt("players", 0) + 1);
			store.edit().putInt("players", store.getInt("players", 0) + 1)
					.putString("player:" + playerName, id).putString("name:" + id, playerName).commit();
		}
		return id;
	}

	public static boolean isSignedIn(Context context, String playerName)
	{
		return getPlayerId(context, playerName) != null;
	}

	/**
	 * The id of a signed-in player; null for one who is not signed in.
	 */
	private static String getPlayerId(Context context, String playerName)
	{
		return store(context).getString("player:" + playerName, null);
	}

	public static String getPlayerName(Context context, String playerId)
	{
		return store(context).getString("name:" + playerId, null);
	}

	/**
	 * The stand-in keeps no player images, so no player has an icon.
	 */
	public static Uri getIconUri(Context context, String playerId)
	{
		return null;
	}

	public static synchronized void unlockAchievement(Context context, String playerName, String achievementId)
	{
		String key = "achievements:" + requirePlayerId(context, playerName);
		Set<String> unlocked = new HashSet<String>(store(context).getStringSet(key, new HashSet<String>()));
		unlocked.add(achievementId);
		store(context).edit().putStringSet(key, unlocked).commit();
	}

	public static Set<String> getUnlockedAchievements(Context context, String playerName)
	{
		return store(context).getStringSet("achievements:" + requirePlayerId(context, playerName), new HashSet<String>());
	}

	/**
	 * A leaderboard keeps each player's best score.
	 */
	public static synchronized void submitScore(Context context, String playerName, String leaderboardId, long score)
	{
		String key = "score:" + requirePlayerId(context, playerName) + ":" + leaderboardId;
		if (score > store(context).getLong(key, 0))
		{
			store(context).edit().putLong(key, score).commit();
		}
	}

	public static long getScore(Context context, String playerName, String leaderboardId)
	{
		return store(context).getLong("score:" + requirePlayerId(context, playerName) + ":" + leaderboardId, 0);
	}

	public static Intent getAllLeaderboardsIntent()
	{
		return new Intent(ACTION_SHOW_LEADERBOARDS);
	}

	public static Intent getAchievementsIntent()
	{
		return new Intent(ACTION_SHOW_ACHIEVEMENTS);
	}

	static String requirePlayerId(Context context, String playerName)
	{
		String id = getPlayerId(context, playerName);
		if (id == null)
		{
			throw new IllegalStateException(playerName + " is not signed in");
		}
		return id;
	}
}

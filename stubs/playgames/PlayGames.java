package playgames;

import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Games Services (sign-in, achievements, leaderboards), which is a
 * sign-in service and a game's server and is not rebuilt. It lives in this process: a player signs
 * in by name and gets a participant id, and unlocked achievements and best scores are kept per
 * player for as long as the process runs. The Games screens are not rebuilt either: the show calls
 * only answer with an intent for them.
 */
public final class PlayGames
{
	public static final String ACTION_SHOW_LEADERBOARDS = "playgames.SHOW_LEADERBOARDS";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "playgames.SHOW_ACHIEVEMENTS";

	private static final Map<String, String> playerIds = new HashMap<String, String>();
	private static final Map<String, Set<String>> achievements = new HashMap<String, Set<String>>();
	private static final Map<String, Map<String, Long>> scores = new HashMap<String, Map<String, Long>>();

	private PlayGames()
	{
	}

	/**
	 * Signs the named player in and returns the player's id, the same one on every sign-in.
	 */
	public static synchronized String signIn(String playerName)
	{
		String id = playerIds.get(playerName);
		if (id == null)
		{
			id = "p" + (playerIds.size() + 1);
			playerIds.put(playerName, id);
			achievements.put(id, new HashSet<String>());
			scores.put(id, new HashMap<String, Long>());
		}
		return id;
	}

	public static synchronized boolean isSignedIn(String playerName)
	{
		return playerIds.containsKey(playerName);
	}

	/**
	 * The id of a signed-in player; null for one who is not signed in.
	 */
	public static synchronized String getPlayerId(String playerName)
	{
		return playerIds.get(playerName);
	}

	public static synchronized String getPlayerName(String playerId)
	{
		for (Map.Entry<String, String> entry : playerIds.entrySet())
		{
			if (entry.getValue().equals(playerId))
			{
				return entry.getKey();
			}
		}
		return null;
	}

	public static synchronized void unlockAchievement(String playerName, String achievementId)
	{
		achievements.get(requirePlayerId(playerName)).add(achievementId);
	}

	public static synchronized Set<String> getUnlockedAchievements(String playerName)
	{
		return new HashSet<String>(achievements.get(requirePlayerId(playerName)));
	}

	/**
	 * A leaderboard keeps each player's best score.
	 */
	public static synchronized void submitScore(String playerName, String leaderboardId, long score)
	{
		Map<String, Long> best = scores.get(requirePlayerId(playerName));
		Long previous = best.get(leaderboardId);
		if (previous == null || previous < score)
		{
			best.put(leaderboardId, score);
		}
	}

	public static synchronized long getScore(String playerName, String leaderboardId)
	{
		Long score = scores.get(requirePlayerId(playerName)).get(leaderboardId);
		return score == null ? 0 : score;
	}

	public static Intent getAllLeaderboardsIntent()
	{
		return new Intent(ACTION_SHOW_LEADERBOARDS);
	}

	public static Intent getAchievementsIntent()
	{
		return new Intent(ACTION_SHOW_ACHIEVEMENTS);
	}

	private static String requirePlayerId(String playerName)
	{
		String id = playerIds.get(playerName);
		if (id == null)
		{
			throw new IllegalStateException(playerName + " is not signed in");
		}
		return id;
	}
}

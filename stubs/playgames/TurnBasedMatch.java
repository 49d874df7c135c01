package playgames;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the turn-based matches of Google Play Games Services, a game's server that is not
 * rebuilt. Matches are kept with the rest of the stand-in's data, in this process: auto-matching
 * pairs a signed-in player with one who waits, a match holds the data of its last turn and whose
 * turn it is, and every turn or finish is handed, as sent, to the other participant's listener on
 * the main thread, if it has one then. A match can be loaded again by id.
 */
public final class TurnBasedMatch
{
	public interface Listener
	{
		void onMatchReceived(TurnBasedMatch match);
	}

	public interface InvitationListener
	{
		void onInvitationReceived(String inviterName);
	}

	private static final Map<String, Listener> listeners = new HashMap<String, Listener>();
	private static final Map<String, InvitationListener> invitationListeners = new HashMap<String, InvitationListener>();

	public final String matchId;
	public final List<String> participantIds;
	public final String turnParticipantId;
	/** The last turn's data; null before the first turn. */
	public final byte[] data;
	public final boolean finished;

	private TurnBasedMatch(String matchId, List<String> participantIds, String turnParticipantId, byte[] data, boolean finished)
	{
		this.matchId = matchId;
		this.participantIds = participantIds;
		this.turnParticipantId = turnParticipantId;
		this.data = data;
		this.finished = finished;
	}

	/** The participant other than the given one; null while nobody has joined. */
	public String getOpponentId(String playerId)
	{
		for (String id : participantIds)
		{
			if (!id.equals(playerId))
			{
				return id;
			}
		}
		return null;
	}

	public static synchronized void registerListener(Context context, String playerName, Listener listener)
	{
		listeners.put(PlayGames.requirePlayerId(context, playerName), listener);
	}

	public static synchronized void unregisterListener(Context context, String playerName)
	{
		listeners.remove(PlayGames.requirePlayerId(context, playerName));
	}

	public static synchronized void registerInvitationListener(Context context, String playerName, InvitationListener listener)
	{
		invitationListeners.put(PlayGames.requirePlayerId(context, playerName), listener);
	}

	public static synchronized void unregisterInvitationListener(Context context, String playerName)
	{
		invitationListeners.remove(PlayGames.requirePlayerId(context, playerName));
	}

	/**
	 * Invites a signed-in player to a match; the invitation reaches the player's invitation
	 * listener, if there is one then.
	 */
	public static void invite(Context context, final String inviterName, String playerName)
	{
		PlayGames.requirePlayerId(context, inviterName);
		final String playerId = PlayGames.requirePlayerId(context, playerName);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				InvitationListener listener;
				synchronized (TurnBasedMatch.class)
				{
					listener = invitationListeners.get(playerId);
				}
				if (listener != null)
				{
					listener.onInvitationReceived(inviterName);
				}
			}
		});
	}

	/**
	 * Joins the match of a player who waits for an opponent, and tells that player; with nobody
	 * waiting, opens a match of one that waits.
	 */
	public static synchronized TurnBasedMatch autoMatch(Context context, String playerName)
	{
		String playerId = PlayGames.requirePlayerId(context, playerName);
		SharedPreferences store = PlayGames.store(context);
		String waiting = store.getString("waiting", null);
		if (waiting == null)
		{
			return create(context, playerId, playerId, "waiting");
		}
		TurnBasedMatch match = load(context, waiting);
		if (!match.participantIds.contains(playerId))
		{
			store.edit().remove("waiting").putString("match:" + waiting + ":players", match.participantIds.get(0) + "," + playerId).commit();
			match = load(context, waiting);
			deliver(match, playerId);
		}
		return match;
	}

	/** A new match between the participants of a finished one. */
	public static synchronized TurnBasedMatch rematch(Context context, String matchId, String playerName)
	{
		TurnBasedMatch finished = load(context, matchId);
		String playerId = PlayGames.requirePlayerId(context, playerName);
		return create(context, finished.participantIds.get(0) + "," + finished.participantIds.get(1), playerId, null);
	}

	private static TurnBasedMatch create(Context context, String players, String turn, String waitingKey)
	{
		SharedPreferences store = PlayGames.store(context);
		String id = "m" + (store.getInt("matches", 0) + 1);
		SharedPreferences.Editor editor = store.edit().putInt("matches", store.getInt("matches", 0) + 1)
				.putString("match:" + id + ":players", players).putString("match:" + id + ":turn", turn);
		if (waitingKey != null)
		{
			editor.putString(waitingKey, id);
		}
		editor.commit();
		return load(context, id);
	}

	public static TurnBasedMatch load(Context context, String matchId)
	{
		SharedPreferences store = PlayGames.store(context);
		String data = store.getString("match:" + matchId + ":data", null);
		return new TurnBasedMatch(matchId,
				new ArrayList<String>(Arrays.asList(store.getString("match:" + matchId + ":players", "").split(","))),
				store.getString("match:" + matchId + ":turn", null),
				data == null ? null : Base64.decode(data, Base64.DEFAULT),
				store.getBoolean("match:" + matchId + ":finished", false));
	}

	/** Stores the turn's data, passes the turn and hands the data to the other participant. */
	public static synchronized void takeTurn(Context context, String matchId, String playerName, byte[] data, String nextParticipantId)
	{
		update(context, matchId, playerName, data, nextParticipantId, false);
	}

	/** Ends the match; data, when given, is the last turn's and goes to the other participant. */
	public static synchronized void finishMatch(Context context, String matchId, String playerName, byte[] data)
	{
		update(context, matchId, playerName, data, null, true);
	}

	private static void update(Context context, String matchId, String playerName, byte[] data, String nextParticipantId, boolean finish)
	{
		String playerId = PlayGames.requirePlayerId(context, playerName);
		if (!load(context, matchId).participantIds.contains(playerId))
		{
			throw new IllegalStateException(playerName + " does not take part in " + matchId);
		}
		SharedPreferences.Editor editor = PlayGames.store(context).edit();
		if (data != null)
		{
			editor.putString("match:" + matchId + ":data", Base64.encodeToString(data, Base64.DEFAULT));
		}
		if (finish)
		{
			editor.putBoolean("match:" + matchId + ":finished", true).remove("match:" + matchId + ":turn");
		}
		else
		{
			editor.putString("match:" + matchId + ":turn", nextParticipantId);
		}
		editor.commit();
		if (data != null)
		{
			TurnBasedMatch match = load(context, matchId);
			deliver(new TurnBasedMatch(matchId, match.participantIds, match.turnParticipantId, data, match.finished), playerId);
		}
	}

	private static void deliver(final TurnBasedMatch match, final String senderId)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Listener listener;
				synchronized (TurnBasedMatch.class)
				{
					listener = listeners.get(match.getOpponentId(senderId));
				}
				if (listener != null)
				{
					listener.onMatchReceived(match);
				}
			}
		});
	}
}

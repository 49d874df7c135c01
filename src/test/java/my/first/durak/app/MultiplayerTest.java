/*
 * Opens two multiplayer activities in one test process, so they join the same online match, and
 * checks that both screens agree through a full match, a missed turn, a rematch and invitations.
 * Moves are made through GameDriver. table turns what one side sees into a sorted string, so two
 * sides are compared by plain equality. playMatch answers whichever dialog is showing, otherwise
 * has the active side move, and compares the tables only when no dialog is up and no multi-card
 * attack is still being built.
 */
package my.first.durak.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import my.first.durak.app.ai.AiFactory;
import my.first.durak.app.utilities.LeaderboardLocalStore;
import my.first.durak.app.view.IPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import playgames.TurnBasedMatch;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest
{
	/**
	 * Every option passed in is set to true, and MULTIPLAYER_LAUNCH is set for each intent built
	 * here.
	 */
	private static Intent intent(String playerName, String... options)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiplayerDurakActivity.class);
		intent.putExtra(SettingsActivity.PLAYER_NAME, playerName);
		intent.putExtra(MainActivity.MULTIPLAYER_LAUNCH, true);
		for (String option : options)
		{
			intent.putExtra(option, true);
		}
		return intent;
	}

	private static ActivityController<MultiplayerDurakActivity> open(Intent intent)
	{
		// setup takes the activity through create, start, resume and visible; the idle that
		// follows lets pending callbacks and card animations run before the caller goes on.
		ActivityController<MultiplayerDurakActivity> controller = Robolectric.buildActivity(MultiplayerDurakActivity.class, intent).setup();
		GameDriver.idle();
		return controller;
	}

	private static String name(Card card)
	{
		// The first letter of the suit name plus the number; for example, HEARTS 10 gives "H10".
		return card.getSuite().name().charAt(0) + "" + card.getNumber();
	}

	/** Hands by participant, whose turn it is, the deck's size and the table, as one side sees them. */
	private static String table(DurakActivity activity)
	{
		GameController controller = activity.gameController;
		List<String> players = new ArrayList<String>();
		for (IPlayerController player : controller.getPlayerIterator())
		{
			List<String> cards = new ArrayList<String>();
			for (int i = 0; i < player.getNumberOfCards(); i++)
			{
				cards.add(name(player.getCard(i).getCard()));
			}
			// Cards, and then the player lines, are sorted, so the order of hands and seats on
			// each side does not affect the comparison.
			Collections.sort(cards);
			players.add(player.getParticipantId() + " " + player.getStatus() + " " + cards);
		}
		Collections.sort(players);
		List<String> board = new ArrayList<String>();
		CardController[] attacks = controller.game_board_controller.getAttacking();
		CardController[] defences = controller.game_board_controller.getDefending();
		// Stops at the first empty attack slot, so it depends on a null after the last attack.
		for (int i = 0; attacks[i] != null; i++)
		{
			// Each pair reads attack/defence, with "-" for an uncovered attack; for example, an
			// open spade 7 is "S7/-".
			board.add(name(attacks[i].getCard()) + "/" + (defences[i] == null ? "-" : name(defences[i].getCard())));
		}
		return players + " deck " + controller.getDeckController().getCardCount() + " board " + board;
	}

	private static boolean inMatch(DurakActivity activity)
	{
		// A side counts as in a match only when its controller is the multiplayer one and its
		// human has a participant id.
		return activity.gameController instanceof MultiPlayerGameController
				&& activity.gameController.getHumanPlayer().getParticipantId() != null;
	}

	/**
	 * Plays both sides with random moves and answers to the end, checking after every move that
	 * they agree; cards of a multi-card attack go out with the attack's last card.
	 */
	private static void playMatch(GameDriver ann, GameDriver bob, Random random)
	{
		// The cap of 3000 steps turns a stuck match into a failure instead of a hang; the loop
		// ends only when both sides show the end screen.
		for (int step = 0; step < 3000 && !(ann.ended() && bob.ended()); step++)
		{
			// At most one human should be active at a time; ann is checked first.
			GameDriver mover = ann.human().getActive() ? ann : bob.human().getActive() ? bob : null;
			// The latest dialog is looked up for the whole process, so it may belong to either
			// side.
			AlertDialog dialog = GameDriver.dialog();
			if (dialog != null)
			{
				if (dialog.getListView() != null && dialog.getListView().getCount() > 0)
				{
					shadowOf(dialog).clickOnItem(random.nextInt(dialog.getListView().getCount()));
				}
				else
				{
					dialog.getButton(random.nextBoolean() ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
				}
			}
			else if (mover == null)
			{
				// No dialog and no active human means the match has stalled; ann's table goes into
				// the message.
				throw new AssertionError("nobody is to move: " + table(ann.activity));
			}
			else
			{
				mover.playOneMove(random);
			}
			GameDriver.idle();
			// During a multi-card attack the attacker stays active, and its cards reach the other
			// side only with the last one, so the tables may differ until then.
			boolean attackGoesOn = mover != null && mover.game().isMultiAttack() && mover.human().getActive()
					&& mover.human().getStatus() == Player.Status.ATTACKING;
			if (GameDriver.dialog() == null && !attackGoesOn)
			{
				assertEquals(table(ann.activity), table(bob.activity));
			}
		}
		assertTrue(ann.ended() && bob.ended());
	}

	@Test
	public void theMenuShowsTheOnlineInfoAndOpensAMatch()
	{
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		LeaderboardLocalStore online = new LeaderboardLocalStore(AiFactory.Difficulty.ONLINE, menu);
		online.incrementWinInStorage();
		online.incrementTieInStorage();
		View content = menu.findViewById(android.R.id.content);

		content.findViewWithTag("MULTIPLAYER").performClick();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.mainmenu_onlineInfo_container).getVisibility());
		// One win and one tie were stored before the panel opened; losses stay at zero.
		assertEquals("Online wins: 1, losses: 0, ties: 1",
				((TextView) menu.findViewById(R.id.mainmenu_onlineInfo_stats)).getText().toString());
		CheckBox accept = (CheckBox) menu.findViewById(R.id.mainmenu_onlineInfo_acceptInviteDuringMatch);
		assertTrue(accept.isChecked());
		accept.performClick();
		content.findViewWithTag("MULTIPLAYER_CANCEL").performClick();
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.mainmenu_onlineInfo_container).getVisibility());

		content.findViewWithTag("MULTIPLAYER").performClick();
		// The unchecked box survives cancel and reopen, and is passed into the intent as false.
		assertFalse(accept.isChecked());
		content.findViewWithTag("MULTIPLAYER_OK").performClick();
		// OK signs the player in before it starts the match activity.
		assertTrue(menu.isSignedIn());
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(MultiplayerDurakActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra(MainActivity.MULTIPLAYER_LAUNCH, false));
		assertFalse(intent.getBooleanExtra(SettingsActivity.ACCEPT_INVITATION_DURING_MATCH, true));
	}

	@Test
	public void twoPlayersPlayAWholeMatchThroughTheStandIn()
	{
		String[] options = {SettingsActivity.ALLOW_TRANSFERS, SettingsActivity.MULTI_ATTACK};
		GameDriver ann = new GameDriver(open(intent("Ann", options)).get());
		GameDriver bob = new GameDriver(open(intent("Bob", options)).get());
		// Opening the second side brings both sides into the same match.
		assertTrue(inMatch(ann.activity) && inMatch(bob.activity));
		assertEquals(table(ann.activity), table(bob.activity));
		// 36 cards less two dealt hands of six.
		assertEquals(36 - 12, ann.controller().getDeckController().getCardCount());

		// A fixed seed makes the same match play out on every run.
		playMatch(ann, bob, new Random(11));

		IPlayerController annWinner = ann.game().getGameWinner();
		IPlayerController bobWinner = bob.game().getGameWinner();
		// The winner is null on a tie, so the ids are compared in a null-safe way.
		assertEquals(annWinner == null ? null : annWinner.getParticipantId(), bobWinner == null ? null : bobWinner.getParticipantId());
		LeaderboardLocalStore online = new LeaderboardLocalStore(AiFactory.Difficulty.ONLINE, ann.activity);
		// Both activities run in one app and so record into one store: a tie adds two ties, and a
		// decided match adds one win and one loss.
		if (annWinner == null)
		{
			assertEquals(2, online.getStorageTies());
		}
		else
		{
			assertEquals(1, online.getStorageWins());
			assertEquals(1, online.getStorageLoses());
			// Exclusive or: exactly one side shows the win message.
			assertTrue(ann.result().equals("You won!") ^ bob.result().equals("You won!"));
		}
		TextView opponent = (TextView) ann.activity.findViewById(R.id.remote_player_display_name_id);
		assertEquals("Bob", opponent.getText().toString());
	}

	@Test
	public void whileWaitingTheComputerPlaysUntilTheOpponentJoins()
	{
		MultiplayerDurakActivity ann = open(intent("Ann")).get();
		assertFalse(inMatch(ann));
		assertEquals(View.VISIBLE, ann.findViewById(R.id.home).getVisibility());
		String playAndroid = ann.getString(R.string.playAndroidWhileYouWait);
		Button button = null;
		// Looks for a visible button with that text anywhere in the game view; if there are
		// several, the last one found is kept.
		for (View view : GameDriver.views(ann.gameView.getView()))
		{
			if (view instanceof Button && ((Button) view).getText().toString().equals(playAndroid) && view.getVisibility() == View.VISIBLE)
			{
				button = (Button) view;
			}
		}
		assertNotNull(button);
		button.performClick();
		GameDriver.idle();
		// The tap starts an ordinary computer game, with a computer controller in seat 1.
		assertFalse(ann.gameController instanceof MultiPlayerGameController);
		assertTrue(ann.gameController.players_controllers.get(1) instanceof ComputerController);
		assertEquals(View.VISIBLE, ann.findViewById(R.id.home).getVisibility());

		MultiplayerDurakActivity bob = open(intent("Bob")).get();
		// When the second side opens, the first side leaves the computer game and joins the match.
		assertTrue(inMatch(ann) && inMatch(bob));
		assertEquals(table(ann), table(bob));
	}

	@Test
	public void aSyncTickPicksUpAMissedTurnAndARunOutTimerEndsTheTurn()
	{
		ActivityController<MultiplayerDurakActivity> annScreen = open(intent("Ann"));
		ActivityController<MultiplayerDurakActivity> bobScreen = open(intent("Bob"));
		GameDriver ann = new GameDriver(annScreen.get());
		GameDriver bob = new GameDriver(bobScreen.get());
		boolean annMoves = ann.human().getActive();
		GameDriver mover = annMoves ? ann : bob;
		GameDriver other = annMoves ? bob : ann;
		ActivityController<MultiplayerDurakActivity> otherScreen = annMoves ? bobScreen : annScreen;

		// the other side's screen is stopped and misses the move, until a sync tick loads the match
		otherScreen.pause().stop();
		String before = table(other.activity);
		mover.playOneMove(new Random(2));
		GameDriver.idle();
		assertEquals(before, table(other.activity));
		otherScreen.start().resume();
		GameDriver.idle();
		// Resuming alone does not fetch the missed move.
		assertEquals(before, table(other.activity));
		// Only the sync timer's expiry makes the side load the current state of the match.
		other.human().timerExpired(IPlayerView.SYNC_TIMER_EXPIRED);
		GameDriver.idle();
		assertEquals(table(mover.activity), table(other.activity));

		// the defender runs out of time: the turn ends as a pick-up, on both sides
		assertTrue(other.human().getActive());
		other.human().timerExpired(IPlayerView.TURN_TIMER_EXPIRED);
		GameDriver.idle();
		assertEquals(table(ann.activity), table(bob.activity));
		// Both tables mark the timed-out side DONE_TURN, and the turn goes back to the mover.
		assertTrue(table(ann.activity).contains(other.human().getParticipantId() + " DONE_TURN"));
		assertTrue(mover.human().getActive());
	}

	@Test
	public void aRematchDealsTheSameNewGameOnBothSides()
	{
		GameDriver ann = new GameDriver(open(intent("Ann")).get());
		GameDriver bob = new GameDriver(open(intent("Bob")).get());
		playMatch(ann, bob, new Random(4));
		// The winner is read before the rematch, since the rematch deals a new game.
		IPlayerController winner = bob.game().getGameWinner();
		Button rematch = (Button) bob.activity.findViewById(R.id.endGame_rematch);
		assertEquals(View.VISIBLE, rematch.getVisibility());
		rematch.performClick();
		GameDriver.idle();

		assertFalse(ann.ended() || bob.ended());
		assertEquals(table(ann.activity), table(bob.activity));
		assertEquals(36 - 12, ann.controller().getDeckController().getCardCount());
		if (winner != null)
		{
			// The winner of the last game leads the new one as the first attacker.
			assertEquals(winner.getParticipantId(),
					ann.controller().status_controller.getAttackersInRoundStartOrder().get(0).getParticipantId());
		}
		// The second game also has to reach its end with both sides in step.
		playMatch(ann, bob, new Random(5));
	}

	@Test
	public void invitationsDuringAMatchFollowTheSetting()
	{
		open(intent("Ann"));
		open(intent("Bob"));
		// A third player signs in and invites a side that is already in a match; with the setting
		// at its default, the invitation shows as a toast.
		MainActivity.signIn(RuntimeEnvironment.getApplication(), "Cid");
		TurnBasedMatch.invite(RuntimeEnvironment.getApplication(), "Cid", "Bob");
		GameDriver.idle();
		assertEquals("Cid invites you to a match", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// This side refuses invitations during a match, and the next side opened pairs with it.
		ActivityController<MultiplayerDurakActivity> dan = open(intent("Dan").putExtra(SettingsActivity.ACCEPT_INVITATION_DURING_MATCH, false));
		open(intent("Eve"));
		assertTrue(inMatch(dan.get()));
		TurnBasedMatch.invite(RuntimeEnvironment.getApplication(), "Cid", "Dan");
		GameDriver.idle();
		// The refused invitation shows no toast at all.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void aTurnReadsBackEachPlayersStatusEvenAnEmptyOne()
	{
		// All lists and maps are set, so persist has nothing null to write.
		TurnData data = new TurnData();
		data.deck = new ArrayList<Card>();
		data.offensiveBoard = new ArrayList<Card>();
		data.defensiveBoard = new ArrayList<Card>();
		data.playerCards = new HashMap<String, List<Card>>();
		data.playerStatuses = new HashMap<String, String>();
		data.playerStatuses.put("p1", Player.Status.DONE_TURN.name());
		data.playerStatuses.put("p2", "");
		// A player whose status is an empty string has to come back with it after persist and
		// unpersist, equal to the map that went in.
		assertEquals(data.playerStatuses, TurnData.unpersist(TurnData.persist(data)).playerStatuses);
	}
}

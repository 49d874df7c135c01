/*
 * Plays single-player games against computer opponents. It checks the deal and who starts, and the
 * choices some rules give the player: transfers, a defence that fits several attack cards,
 * multi-card attacks and the secret trump. It also checks the end screen and stats, the stored and
 * queued results, and the skip and back buttons. Most tests fix a position with rig and give,
 * start it with go, then click hand cards and run the main looper so animations and dialogs take
 * effect before the checks.
 */
package my.first.durak.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import my.first.durak.app.ai.AiFactory;
import my.first.durak.app.utilities.AchievementLocalStore;
import my.first.durak.app.utilities.LeaderboardLocalStore;
import my.first.durak.app.view.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SinglePlayerGameTest
{
	/**
	 * Writes the three options as strings into the default preferences, as the settings screen
	 * stores them, then builds the game from the intent the quick-settings button launched. The
	 * driver is not shown yet, so the deal can be checked before any animation runs.
	 */
	private static GameDriver startFromTheMenu(int players, int difficulty, int controlStyle)
	{
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		PreferenceManager.getDefaultSharedPreferences(menu).edit()
				.putString(menu.getString(R.string.pref_NumberOfPlayersKey), "" + players)
				.putString(menu.getString(R.string.pref_DifficultyKey), "" + difficulty)
				.putString(menu.getString(R.string.pref_ControlStyleKey), "" + controlStyle).commit();
		menu.findViewById(android.R.id.content).findViewWithTag("QUICK_SETTINGS_SHOW").performClick();
		return new GameDriver(Robolectric.buildActivity(DurakActivity.class, shadowOf(menu).getNextStartedActivity()));
	}

	/**
	 * Card animations run as soon as the main looper runs, so this looks at a deal before it does:
	 * at most the first attacker's card is on its way to the board, and the deck and the hands hold
	 * every other card. The first game starts with the lowest trump, a later one with
	 * the last winner.
	 */
	private static void assertDealt(GameDriver driver, int players, IPlayerController lastWinner)
	{
		DeckController deck = driver.controller().getDeckController();
		// A 36-card deck less six cards a hand: with three players, 18 stay in the deck.
		assertEquals(36 - 6 * players, deck.getCardCount());
		// missing starts as every card not left in the deck and loses each card found in a hand,
		// so what stays is the card already put on the board.
		List<Card> missing = deck.getCards();
		missing.removeAll(deck.getRemainingCards());
		Card lowest = null;
		IPlayerController lowestOwner = null;
		for (IPlayerController player : driver.players())
		{
			for (int i = 0; i < player.getNumberOfCards(); i++)
			{
				Card card = player.getCard(i).getCard();
				missing.remove(card);
				// Tracks the lowest trump held in any hand and its owner.
				if (card.getSuite() == deck.getTrumpSuite() && (lowest == null || card.getNumber() < lowest.getNumber()))
				{
					lowest = card;
					lowestOwner = player;
				}
			}
		}
		IPlayerController starter = driver.controller().status_controller.getAttackersInRoundStartOrder().get(0);
		assertTrue(missing.size() <= 1);
		// One card on the board means the starter played it from six cards, leaving five. If that
		// card is a trump below every trump in the hands, the starter held the lowest.
		if (missing.size() == 1)
		{
			assertEquals(5, starter.getNumberOfCards());
			Card played = missing.get(0);
			if (played.getSuite() == deck.getTrumpSuite() && (lowest == null || played.getNumber() < lowest.getNumber()))
			{
				lowestOwner = starter;
			}
		}
		// After a game the last winner must start, and in a first game the owner of the lowest
		// trump does. With no trump dealt to anyone, nothing is checked.
		if (lastWinner != null)
		{
			assertEquals(lastWinner, starter);
		}
		else if (lowestOwner != null)
		{
			assertEquals(lowestOwner, starter);
		}
	}

	@Test
	public void wholeGamesFromTheMenuAgainstOneToThreeComputers()
	{
		// Seed 7 makes the random moves repeatable; the loops play 2 to 4 players at each of the
		// three difficulties, nine games in all.
		Random random = new Random(7);
		for (int players = 2; players <= 4; players++)
		{
			for (int difficulty = 1; difficulty <= 3; difficulty++)
			{
				// Control style 2 is used only at medium, so both styles get played.
				int controlStyle = difficulty == 2 ? 2 : 1;
				GameDriver driver = startFromTheMenu(players, difficulty, controlStyle);
				assertEquals(players, driver.players().size());
				assertEquals(AiFactory.Difficulty.values()[difficulty - 1], driver.game().getDifficulty());
				assertDealt(driver, players, null);
				driver.show();

				driver.waitForHuman();
				if (controlStyle == 2)
				{
					// The loop keeps the last valid card in hand order.
					CardView first = null;
					for (CardView view : driver.hand())
					{
						if (driver.game().isPlayedCardValid(view.getController().getCard()))
						{
							first = view;
						}
					}
					if (first != null)
					{
						// In this control style one click on a valid card does not play it: the
						// card stays in the hand and the human keeps the turn.
						first.performClick();
						GameDriver.idle();
						assertTrue(driver.human().hasCard(first.getController().getCard()));
						assertTrue(driver.human().getActive());
					}
				}

				driver.playToEnd(random);
				String result = driver.result();
				// The result text doubles as the failure message, so an unexpected text shows in
				// the report.
				assertTrue(result, result.equals("You won!") || result.equals("Tie game") || result.matches("CPU \\d won"));

				// The winner is read before the new game starts, as assertDealt then expects that
				// player to start the next deal. A null winner falls back to the lowest-trump
				// check.
				IPlayerController winner = driver.game().getGameWinner();
				driver.activity.findViewById(R.id.endGame_newGame).performClick();
				assertFalse(driver.ended());
				assertDealt(driver, players, winner);
			}
		}
	}

	@Test
	public void aTransferWithATrumpAsksFirst()
	{
		GameDriver driver = GameDriver.start(GameDriver.intent(2, 1, SettingsActivity.ALLOW_TRANSFERS));
		IPlayerController human = driver.human();
		IPlayerController computer = driver.players().get(1);
		Card.Suite trump = driver.controller().getDeckController().getTrumpSuite();
		Card.Suite x = driver.plainSuits().get(0);
		Card.Suite y = driver.plainSuits().get(1);

		// a plain card of the attacked rank transfers without asking
		driver.rig(computer);
		driver.give(computer, driver.card(x, 7), driver.card(y, 13), driver.card(y, 14));
		driver.give(human, driver.card(y, 7), driver.card(x, 9));
		driver.go();
		assertTrue(human.getActive());
		driver.handView(new Card(y, 7)).performClick();
		GameDriver.idle();
		// No dialog appears: the human becomes the attacker, the computer defends, and the seven
		// lands in the second attack slot.
		assertNull(GameDriver.dialog());
		assertEquals(Player.Status.ATTACKING, human.getStatus());
		assertEquals(computer, driver.controller().getDefender());
		assertEquals(new Card(y, 7), driver.controller().game_board_controller.getAttacking()[1].getCard());

		// a trump of that rank could beat as well, so the player chooses; the computer's other seven
		// keeps the round open after a defence
		Card.Suite z = driver.plainSuits().get(2);
		for (boolean transfer : new boolean[] {true, false})
		{
			driver.rig(computer);
			driver.give(computer, driver.card(x, 7), driver.card(z, 7), driver.card(y, 13), driver.card(y, 14));
			driver.give(human, driver.card(trump, 7), driver.card(x, 9));
			driver.go();
			// The trump seven could transfer or beat the plain seven, so a dialog asks. The
			// positive button transfers into slot 1; the negative one covers slot 0.
			driver.handView(new Card(trump, 7)).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = GameDriver.dialog();
			assertNotNull(dialog);
			dialog.getButton(transfer ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			GameDriver.idle();
			GameBoardController board = driver.controller().game_board_controller;
			if (transfer)
			{
				assertEquals(new Card(trump, 7), board.getAttacking()[1].getCard());
				assertEquals(computer, driver.controller().getDefender());
			}
			else
			{
				assertEquals(new Card(trump, 7), board.getDefending()[0].getCard());
			}
		}
	}

	@Test
	public void aCardThatBeatsSeveralAsksForItsTarget()
	{
		GameDriver driver = GameDriver.start(GameDriver.intent(2, 1));
		IPlayerController human = driver.human();
		IPlayerController computer = driver.players().get(1);
		Card.Suite trump = driver.controller().getDeckController().getTrumpSuite();
		Card.Suite x = driver.plainSuits().get(0);
		Card.Suite y = driver.plainSuits().get(1);

		driver.rig(computer);
		driver.give(computer, driver.card(x, 13), driver.card(y, 13));
		driver.give(human, driver.card(trump, 9), driver.card(x, 6));
		GameBoardController board = driver.controller().game_board_controller;
		// Attack cards are put on the board directly and the human is made active, so the test
		// starts with two attacks in place.
		board.addAttackingCard(computer, driver.card(x, 7));
		board.addAttackingCard(computer, driver.card(y, 7));
		human.setActive(true);

		// The trump nine beats both sevens, so a list of the two targets appears, and item 1 reads
		// "7 of" with the suit in lower case. Choosing it leaves slot 0 uncovered and puts the
		// nine in slot 1.
		driver.handView(new Card(trump, 9)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = GameDriver.dialog();
		assertEquals(2, dialog.getListView().getCount());
		assertEquals("7 of " + y.name().toLowerCase(), dialog.getListView().getItemAtPosition(1).toString());
		shadowOf(dialog).clickOnItem(1);
		GameDriver.idle();
		assertNull(board.getDefending()[0]);
		assertEquals(new Card(trump, 9), board.getDefending()[1].getCard());
	}

	/**
	 * The computer's defence goes to an attack card that its card beats: a plain card that beats
	 * two, and a trump while a higher trump attacks too.
	 */
	@Test
	public void theComputerCoversAnAttackCardItBeats()
	{
		GameDriver driver = GameDriver.start(GameDriver.intent(2, 1));
		IPlayerController human = driver.human();
		ComputerController computer = (ComputerController) driver.players().get(1);
		Card.Suite trump = driver.controller().getDeckController().getTrumpSuite();
		Card.Suite x = driver.plainSuits().get(0);
		Card.Suite y = driver.plainSuits().get(1);
		GameBoardController board = driver.controller().game_board_controller;
		// Each table is {computer's hand, attack cards}. In the first, either the ten or the jack
		// beats both plain attacks. In the second, the trump ten beats the two plain sixes but not
		// the trump queen.
		CardController[][][] tables = {
				{{driver.card(x, 10), driver.card(x, 11)}, {driver.card(x, 6), driver.card(x, 7)}},
				{{driver.card(trump, 10), driver.card(trump, 13), driver.card(trump, 14)},
						{driver.card(trump, 12), driver.card(x, 6), driver.card(y, 6)}}};
		driver.rig(human);
		driver.give(human, driver.card(y, 14));
		for (CardController[][] table : tables)
		{
			// The board is cleared between tables so earlier attacks do not count.
			board.clearBoard();
			driver.give(computer, table[0]);
			for (CardController attack : table[1])
			{
				board.addAttackingCard(human, attack);
			}
			// The test takes getCard(-1) as the computer's chosen defence. It checks that the card
			// may be played and that its target is one of the valid defensive options.
			CardController defence = computer.getCard(-1);
			assertTrue(driver.game().isPlayedCardValid(defence.getCard()));
			assertTrue(driver.game().getValidDefensiveOptions().contains(computer.getDefensiveTarget()));
		}
	}

	@Test
	public void multiCardAttackKeepsTheAttackerOnTurn()
	{
		GameDriver driver = GameDriver.start(GameDriver.intent(2, 1, SettingsActivity.MULTI_ATTACK));
		IPlayerController human = driver.human();
		IPlayerController computer = driver.players().get(1);
		Card.Suite x = driver.plainSuits().get(0);
		Card.Suite y = driver.plainSuits().get(1);
		GameBoardController board = driver.controller().game_board_controller;

		driver.rig(human);
		// The computer holds only x cards above seven, so it can beat the x seven but not the y
		// seven.
		driver.give(human, driver.card(x, 7), driver.card(y, 7), driver.card(y, 8));
		driver.give(computer, driver.card(x, 8), driver.card(x, 9), driver.card(x, 10));
		driver.go();
		driver.handView(new Card(x, 7)).performClick();
		GameDriver.idle();
		// With multi-card attack on, the first card leaves the human active with nothing defended
		// yet, so a second seven can follow.
		assertTrue(human.getActive());
		assertEquals(Player.Status.DEFENDING, computer.getStatus());
		assertEquals(0, board.getDefendedSize());
		driver.handView(new Card(y, 7)).performClick();
		GameDriver.idle();
		assertEquals(new Card(y, 7), board.getAttacking()[1].getCard());
		// the computer answers both: it can beat only one of them, so it picks up
		assertEquals(Player.Status.DONE_TURN, computer.getStatus());
	}

	@Test
	public void theSecretTrumpIsRevealedAndPlayGoesOn()
	{
		GameDriver driver = GameDriver.start(GameDriver.intent(2, 2, SettingsActivity.SECRET_TRUMP));
		// The secret trump's card is read before play; by the end it has left the deck and its
		// suit is the trump suit.
		Card secret = driver.controller().getDeckController().getDeck().getSecretTrump().getCard();
		driver.playToEnd(new Random(3));
		assertTrue(driver.controller().getDeckController().isSecretTrumpRemoved());
		assertEquals(secret.getSuite(), driver.controller().getDeckController().getTrumpSuite());
	}

	@Test
	public void aWinIsStoredShownAndQueued()
	{
		// Two players against a hard computer; winWithTheLastCard leaves the human as winner.
		GameDriver driver = GameDriver.start(GameDriver.intent(2, 3));
		driver.winWithTheLastCard();
		assertTrue(driver.ended());
		assertEquals("You won!", driver.result());
		assertTrue(((TextView) driver.activity.findViewById(R.id.endGame_stats)).getText().toString().startsWith("Wins: 1 Losses: 0 Ties: 0"));

		// Wins are kept per difficulty: HARD has one and MEDIUM none. One HARD score waits for
		// submission, as nobody signed in during this test.
		LeaderboardLocalStore hard = new LeaderboardLocalStore(AiFactory.Difficulty.HARD, driver.activity);
		assertEquals(1, hard.getStorageWins());
		assertEquals(0, new LeaderboardLocalStore(AiFactory.Difficulty.MEDIUM, driver.activity).getStorageWins());
		assertEquals(1, hard.getPendingSubmissionScores());
		List<Integer> queued = Arrays.asList(new AchievementLocalStore(driver.activity).getUncommitedAchievementIds());
		assertTrue(queued.containsAll(Arrays.asList(R.string.achievement_pogon, R.string.achievement_elite_pogon, R.string.achievement_win_medium)));
		// The medium-win achievement is also recorded as unlocked locally, besides being queued.
		assertTrue(new AchievementLocalStore(driver.activity).getUnlockedAchievements().contains(R.string.achievement_win_medium));

		driver.activity.findViewById(R.id.game_view_stats_button_id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog stats = GameDriver.dialog();
		// In the stats dialog, player one shows as Me with one win and 3 points, and player two
		// has one loss. The all-time wins read 1, and the third player's row is hidden in a
		// two-player game.
		assertEquals("Me", ((TextView) stats.findViewById(R.id.playerNameCellPlayerOne)).getText().toString());
		assertEquals("1", ((TextView) stats.findViewById(R.id.winsCellPlayerOne)).getText().toString());
		assertEquals("1", ((TextView) stats.findViewById(R.id.losesCellPlayerTwo)).getText().toString());
		assertEquals("3", ((TextView) stats.findViewById(R.id.pointsCellPlayerOne)).getText().toString());
		assertEquals("1", ((TextView) stats.findViewById(R.id.winsCellPlayerAllTime)).getText().toString());
		assertEquals(View.GONE, stats.findViewById(R.id.playerThreeRow).getVisibility());
		stats.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(GameDriver.dialog());
	}

	@Test
	public void skipEndsTheGameOnceTheHumanIsOutAndBackAsksFirst()
	{
		// Three players at medium; with the deck emptied, the human's single six is the last card.
		GameDriver driver = GameDriver.start(GameDriver.intent(3, 2));
		IPlayerController human = driver.human();
		Card.Suite x = driver.plainSuits().get(0);
		Card.Suite y = driver.plainSuits().get(1);

		driver.rig(human);
		driver.emptyDeck();
		driver.give(human, driver.card(x, 6));
		driver.give(driver.players().get(1), driver.card(y, 7), driver.card(y, 8), driver.card(y, 9));
		driver.give(driver.players().get(2), driver.card(y, 10), driver.card(y, 11), driver.card(y, 12));
		driver.go();
		driver.handView(new Card(x, 6)).performClick();
		String skip = driver.activity.getString(R.string.skipAndroidPlaying);
		// Once the human is out, a skip button appears. Clicking it ends the game at once as a
		// win, and running the looper afterwards does not reopen it.
		assertNotNull(driver.button(skip));
		assertFalse(driver.ended());
		driver.button(skip).performClick();
		assertTrue(driver.ended());
		assertEquals("You won!", driver.result());
		GameDriver.idle();
		assertTrue(driver.ended());

		// Back during the end screen asks first: the negative button keeps the activity, and the
		// positive one finishes it.
		driver.activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		GameDriver.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(driver.activity.isFinishing());
		driver.activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		GameDriver.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(driver.activity.isFinishing());
	}
}

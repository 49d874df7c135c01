/*
 * Each test starts a two-player game at difficulty 2 with one rule option on and rigs a table
 * through GameDriver. It then asks Game directly whether a card or a move is allowed. Many tests
 * also flip the same setting on the live settings object, to show that the answer follows the
 * setting rather than the deal. start fills every field, so each test has to call it first.
 */
package my.first.durak.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rule options, checked on a rigged table: the human attacks or defends against the first
 * computer player.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest
{
	private GameDriver driver;
	private IPlayerController human;
	private IPlayerController computer;
	private GameBoardController board;
	private Card.Suite trump;
	/**
	 * Two different non-trump suits, so a test can build cards that are certainly not trumps.
	 */
	private Card.Suite x;
	private Card.Suite y;

	private void start(String... options)
	{
		// Every option string passed in is set to true in the intent.
		driver = GameDriver.start(GameDriver.intent(2, 2, options));
		human = driver.human();
		computer = driver.players().get(1);
		board = driver.controller().game_board_controller;
		// Read after the deal, so tests build trump cards in whatever suit this game drew.
		trump = driver.controller().getDeckController().getTrumpSuite();
		x = driver.plainSuits().get(0);
		y = driver.plainSuits().get(1);
	}

	private CardController card(Card.Suite suite, int number)
	{
		return driver.card(suite, number);
	}

	private boolean valid(Card card)
	{
		return driver.game().isPlayedCardValid(card);
	}

	@Test
	public void aSixCardAttackStopsAtSixCards()
	{
		start(SettingsActivity.SIX_CARD_ATTACK);
		driver.rig(human);
		driver.give(human, card(x, 7), card(x, 14));
		// The defender holds seven cards, so the size of its hand does not limit how many attacks
		// may be laid.
		driver.give(computer, card(x, 6), card(x, 8), card(x, 9), card(x, 10), card(x, 11), card(x, 12), card(x, 13));
		for (int i = 0; i < 6; i++)
		{
			board.addAttackingCard(human, card(y, 7 + i));
			if (i < 3)
			{
				// For i = 0..2 this covers y7, y8 and y9 with trump 6, 7 and 8, which leaves three
				// attacks open.
				board.addDefensiveCard(computer, board.getAttacking()[i], card(trump, 6 + i));
			}
		}
		// Six attacking cards are already down, so x7 is refused under the option even though its
		// rank matches y7; with the option off, the same card is allowed.
		assertFalse(valid(new Card(x, 7)));
		driver.activity.settings.setSixCardAttack(false);
		assertTrue(valid(new Card(x, 7)));

		// six covered cards end the round at once
		for (int i = 3; i < 6; i++)
		{
			board.addDefensiveCard(computer, board.getAttacking()[i], card(trump, 6 + i));
		}
		// All six attacks are covered. The round stays open with the option off, and the same
		// board counts as over once it is on.
		assertFalse(driver.game().isRoundOver());
		driver.activity.settings.setSixCardAttack(true);
		assertTrue(driver.game().isRoundOver());
	}

	@Test
	public void jokersTakeTheTrumpSuitAndBeatEverything()
	{
		start(SettingsActivity.USE_JOKERS);
		// 38 cards less two dealt hands of six.
		assertEquals(38 - 12, driver.controller().getDeckController().getCardCount());
		driver.rig(computer);
		// Jokers are built in the trump suit, at the numbers Card gives them.
		driver.give(human, card(trump, Card.LOW_JOKER_NUMBER), card(trump, Card.HIGH_JOKER_NUMBER), card(x, 6));
		driver.give(computer, card(x, 9), card(y, 9), card(trump, 14));

		board.addAttackingCard(computer, card(trump, 14));
		// A low joker beats the trump ace (14), but a plain x6 does not.
		assertTrue(valid(new Card(trump, Card.LOW_JOKER_NUMBER)));
		assertFalse(valid(new Card(x, 6)));
		board.clearBoard();
		board.addAttackingCard(computer, card(trump, Card.LOW_JOKER_NUMBER));
		assertTrue(valid(new Card(trump, Card.HIGH_JOKER_NUMBER)));

		// an attacker may always add a joker
		driver.controller().status_controller.initialize(human);
		board.clearBoard();
		board.addAttackingCard(human, card(x, 9));
		// Against an attacking x9, the human may add a low joker even though no rank matches, but
		// may not add x6.
		assertTrue(valid(new Card(trump, Card.LOW_JOKER_NUMBER)));
		assertFalse(valid(new Card(x, 6)));
	}

	@Test
	public void withoutTrumpOnlyTheSameSuitBeats()
	{
		start(SettingsActivity.NO_TRUMP);
		// With the option on, the trump is the NO_TRUMP value, not one of the four suits.
		assertEquals(Card.Suite.NO_TRUMP, trump);
		driver.rig(computer);
		driver.give(human, card(Card.Suite.HEARTS, 14), card(Card.Suite.SPADES, 14));
		driver.give(computer, card(Card.Suite.SPADES, 6), card(Card.Suite.SPADES, 7));
		board.addAttackingCard(computer, card(Card.Suite.SPADES, 6));
		// The ace of hearts cannot beat the spade 6; only the spade ace can.
		assertFalse(valid(new Card(Card.Suite.HEARTS, 14)));
		assertTrue(valid(new Card(Card.Suite.SPADES, 14)));
	}

	@Test
	public void theLastAttackMayBeDefendedWhenTheOptionIsOn()
	{
		start(SettingsActivity.DEFEND_LAST_ATTACK);
		driver.rig(computer);
		// With the deck empty, the computer cannot draw after laying its only card.
		driver.emptyDeck();
		driver.give(computer, card(x, 6));
		driver.give(human, card(x, 10));
		driver.activity.settings.setLastAttackDefendable(true);
		driver.go();
		// the computer's last card is on the table and the human can cover it
		assertEquals(0, computer.getNumberOfCards());
		assertFalse(driver.game().isGameOver());
		assertTrue(human.getActive());

		driver.activity.settings.setLastAttackDefendable(false);
		// Turning the option off on the same table makes the game count as over with no further
		// move.
		assertTrue(driver.game().isGameOver());
	}

	@Test
	public void aTransferNeedsTheSameRankNoDefenceYetAndRoomWithTheNextPlayer()
	{
		start(SettingsActivity.ALLOW_TRANSFERS);
		driver.rig(computer);
		driver.give(human, card(y, 7), card(y, 8), card(x, 14));
		driver.give(computer, card(x, 10), card(x, 11));
		board.addAttackingCard(computer, card(x, 7));
		// y7 matches the rank of the attacking x7 and nothing is covered yet, so it transfers. y8
		// has no matching rank, and the computer, as attacker, cannot transfer.
		assertTrue(driver.game().isTransfer(human, new Card(y, 7)));
		assertFalse(driver.game().isTransfer(human, new Card(y, 8)));
		assertFalse(driver.game().isTransfer(computer, new Card(y, 7)));

		// A transfer would leave the computer facing two attacks with one card in hand, so it is
		// refused.
		driver.give(computer, card(x, 10));
		assertFalse(driver.game().isTransfer(human, new Card(y, 7)));

		driver.give(computer, card(x, 10), card(x, 11));
		// Once a defence card lies on the table, a same-rank card no longer counts as a transfer.
		board.addDefensiveCard(human, board.getAttacking()[0], card(x, 14));
		board.addAttackingCard(computer, card(x, 14));
		assertFalse(driver.game().isTransfer(human, new Card(y, 7)));

		// With transfers switched off, the plain one-attack case from the start of the test is
		// refused as well.
		driver.activity.settings.setAllowTransfers(false);
		board.clearBoard();
		board.addAttackingCard(computer, card(x, 7));
		assertFalse(driver.game().isTransfer(human, new Card(y, 7)));
	}
}

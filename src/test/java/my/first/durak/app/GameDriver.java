package my.first.durak.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import my.first.durak.app.view.CardView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives a game screen as a player does: lets the card animations run, taps cards and the
 * end-turn button, and answers dialogs. Rigging sets hands and the attacker for a rule test.
 */
class GameDriver
{
	final ActivityController<DurakActivity> activityController;
	final DurakActivity activity;

	GameDriver(DurakActivity activity)
	{
		this.activityController = null;
		this.activity = activity;
	}

	/** Only creates the activity, which deals; show lets the game run. */
	GameDriver(ActivityController<DurakActivity> activityController)
	{
		this.activityController = activityController.create();
		this.activity = activityController.get();
	}

	GameDriver show()
	{
		activityController.start().postCreate(null).resume().visible();
		return this;
	}

	static Intent intent(int players, int difficulty, String... options)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DurakActivity.class);
		intent.putExtra(SettingsActivity.NUMBER_OF_PLAYERS, players);
		intent.putExtra(SettingsActivity.DIFFICULTY, difficulty);
		intent.putExtra(SettingsActivity.PLAYER_NAME, "Me");
		intent.putExtra(SettingsActivity.DEFEND_LAST_ATTACK, false);
		for (String option : options)
		{
			intent.putExtra(option, true);
		}
		return intent;
	}

	static GameDriver start(Intent intent)
	{
		return new GameDriver(Robolectric.buildActivity(DurakActivity.class, intent)).show();
	}

	/**
	 * Robolectric runs a view animation to its end within one pass of the main looper, so this
	 * lets play go on until the human is to move; the clock passes a card animation too.
	 */
	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
	}

	Game game()
	{
		return activity.game;
	}

	GameController controller()
	{
		return activity.gameController;
	}

	IPlayerController human()
	{
		return controller().getHumanPlayer();
	}

	List<IPlayerController> players()
	{
		return controller().players_controllers;
	}

	static List<View> views(View root)
	{
		List<View> result = new ArrayList<View>();
		result.add(root);
		if (root instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				result.addAll(views(((ViewGroup) root).getChildAt(i)));
			}
		}
		return result;
	}

	List<CardView> hand()
	{
		List<CardView> result = new ArrayList<CardView>();
		for (View view : views(human().getPlayerView().getView()))
		{
			if (view instanceof CardView)
			{
				result.add((CardView) view);
			}
		}
		return result;
	}

	CardView handView(Card card)
	{
		for (CardView view : hand())
		{
			if (view.getController().getCard().equals(card))
			{
				return view;
			}
		}
		throw new AssertionError(card.getCardName(activity.getResources()) + " is not in the hand");
	}

	/** The human's visible buttons by their text: Done, Pick up or Skip. */
	Button button(String text)
	{
		for (View view : views(human().getPlayerView().getView()))
		{
			if (view instanceof Button && view.getVisibility() == View.VISIBLE && ((Button) view).getText().toString().equals(text))
			{
				return (Button) view;
			}
		}
		return null;
	}

	static AlertDialog dialog()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	boolean ended()
	{
		View screen = activity.findViewById(R.id.endGame_container);
		return screen != null && screen.getVisibility() == View.VISIBLE;
	}

	String result()
	{
		return ((TextView) activity.findViewById(R.id.endGame_result)).getText().toString();
	}

	/**
	 * Plays until the end screen shows: a random valid card, or Done or Pick up when there is none
	 * or now and then; dialogs get a random answer.
	 */
	void playToEnd(Random random)
	{
		for (int step = 0; step < 2000 && !ended(); step++)
		{
			idle();
			if (human().getActive() && controller().game_board_controller.getAttackingSize() == 0
					&& controller().getDeckController().getCardCount() > 0)
			{
				for (IPlayerController player : players())
				{
					if (player.getNumberOfCards() < 6)
					{
						throw new AssertionError(player.getName() + " starts a round with " + player.getNumberOfCards() + " cards");
					}
				}
			}
			AlertDialog dialog = dialog();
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
				shadowOf(Looper.getMainLooper()).idle();
			}
			else if (human().getActive())
			{
				playOneMove(random);
			}
		}
		if (!ended())
		{
			throw new AssertionError("the game did not end");
		}
	}

	void playOneMove(Random random)
	{
		List<CardView> valid = new ArrayList<CardView>();
		for (CardView view : hand())
		{
			if (game().isPlayedCardValid(view.getController().getCard()))
			{
				valid.add(view);
			}
		}
		Button endTurn = button(activity.getString(R.string.playerButtonStatus_Done));
		if (endTurn == null)
		{
			endTurn = button(activity.getString(R.string.playerButtonStatus_PickUp));
		}
		if (!valid.isEmpty() && (endTurn == null || random.nextInt(4) > 0))
		{
			CardView card = valid.get(random.nextInt(valid.size()));
			card.performClick();
			if (game().getControlStyle() == GameSettings.ControlStyle.DOUBLE_CLICK)
			{
				card.performClick();
			}
		}
		else if (endTurn != null)
		{
			endTurn.performClick();
		}
		else
		{
			throw new AssertionError("the human is active with no move");
		}
	}

	/** Idles until the human may play. */
	void waitForHuman()
	{
		for (int step = 0; step < 50 && !human().getActive(); step++)
		{
			idle();
		}
		if (!human().getActive())
		{
			throw new AssertionError("the human never became active");
		}
	}

	CardController card(Card.Suite suite, int number)
	{
		CardView view = new CardView(activity);
		CardController controller = new CardController(new Card(suite, number), view);
		view.setController(controller);
		return controller;
	}

	/** The suits that are not trump, in a fixed order. */
	List<Card.Suite> plainSuits()
	{
		List<Card.Suite> result = new ArrayList<Card.Suite>();
		for (Card.Suite suite : new Card.Suite[] {Card.Suite.HEARTS, Card.Suite.DIAMONDS, Card.Suite.CLUBS, Card.Suite.SPADES})
		{
			if (suite != controller().getDeckController().getTrumpSuite())
			{
				result.add(suite);
			}
		}
		return result;
	}

	void give(IPlayerController player, CardController... cards)
	{
		player.clearCards();
		for (CardController card : cards)
		{
			player.addCard(card);
		}
		player.getPlayerView().updateCards();
	}

	/**
	 * Once the human waits for a move, clears the board and makes the given player the attacker;
	 * hands are then set with give and play goes on with go.
	 */
	void rig(IPlayerController attacker)
	{
		waitForHuman();
		human().setActive(false);
		controller().game_board_controller.clearBoard();
		controller().status_controller.initialize(attacker);
	}

	void emptyDeck()
	{
		DeckController deck = controller().getDeckController();
		while (!deck.isEmpty())
		{
			deck.drawCard();
		}
		deck.cardsDealt();
	}

	void go()
	{
		controller().activateNextPlayer();
		idle();
	}

	/** The human attacks with the last card of the game, which the computer cannot beat. */
	void winWithTheLastCard()
	{
		Card.Suite x = plainSuits().get(0);
		Card.Suite y = plainSuits().get(1);
		rig(human());
		emptyDeck();
		give(human(), card(x, 6));
		give(players().get(1), card(y, 7), card(y, 8));
		go();
		handView(new Card(x, 6)).performClick();
		idle();
	}
}

package my.first.durak.app.ai;

import java.util.Iterator;
import java.util.List;

import my.first.durak.app.Card;
import my.first.durak.app.CardController;
import my.first.durak.app.DeckController;
import my.first.durak.app.Game;
import my.first.durak.app.GameBoardController;
import my.first.durak.app.IPlayerController;
import my.first.durak.app.utilities.Utilities;

/**
 * Decides whether a defender passes the attack on with a matching card (Transfer) or defends. It
 * also picks which table card a defence targets.
 */
public class DefensiveTransferDecider {

    private Game game;
    private CardCounter counter;
    private GameBoardController board;
    private DeckController deck;

    public DefensiveTransferDecider(Game game, CardCounter counter, GameBoardController board, DeckController deck) {
        this.game = game;
        this.counter = counter;
        this.board = board;
        this.deck = deck;
    }

    public PlayCardStrategyBase.TransferDecision getTransferDecision(IPlayerController me, Card card) {
        // Transfer is the default unless a rule below says otherwise.
        PlayCardStrategyBase.TransferDecision result = PlayCardStrategyBase.TransferDecision.Transfer;
        // With two players, defend when any card known to be in the opponent's hand has the same
        // number as card.
        if (game.getNumberOfPlayers() == 2) {
            Iterator<IPlayerController> players = game.getPlayerIterator();

            // find the other player
            while (players.hasNext()) {
                IPlayerController player = players.next();
                if (player.equals(me) == false) {
                    List<CardController> knownCards = getKnownCardsInOpponentsHand(player);
                    for (CardController knownCard : knownCards) {
                        if (knownCard.getCard().getNumber() == card.getNumber())
                            result = PlayCardStrategyBase.TransferDecision.Defend;
                    }
                }
            }
        } else {
            // other players at table
            if (board.getPendingSize() == 1 && card.getSuite() == getTrump())
                result = PlayCardStrategyBase.TransferDecision.Defend;
        }
        return result;
    }

    /**
     * This is the counter's own list, so the removals below also change what the counter holds for
     * that player.
     */
    private List<CardController> getKnownCardsInOpponentsHand(IPlayerController opponent) {
        List<CardController> knownCards = counter.getKnownPlayerCards(opponent);

        Iterator<CardController> pending = board.getPendingCards().iterator();
        while (pending.hasNext()) {
            CardController next = pending.next();
            if (knownCards.contains(next))
                knownCards.remove(next);
        }

        Iterator<CardController> defended = board.getDefendedCards().iterator();
        while (defended.hasNext()) {
            CardController next = defended.next();
            if (knownCards.contains(next))
                knownCards.remove(next);
        }

        return knownCards;
    }

    public CardController getDefensiveTarget(Card card, List<CardController> myCards) {

        CardController controller;
        // With one attack card on the table, that card is the target.
        if (board.getPendingSize() == 1) {
            controller = board.getPendingCards().get(0);
        } else {
            // Called before the valid options are read; its return value is not used.
            game.isPlayedCardValid(card);

            if (game.getValidDefensiveOptions().size() == 1) {
                controller = game.getValidDefensiveOptions().get(0);
            } else {
                // With several options, a trump uses selectBestTargetForTrump, and any other card
                // takes the first attack card it beats.
                if (card.getSuite() == getTrump()) {
                    controller = selectBestTargetForTrump(myCards);
                } else if (game.getValidDefensiveOptions().size() > 1) {
                    controller = game.getValidDefensiveOptions().get(0);
                } else {
                    // this point should not be reached
                    Utilities.writeToConsole("DefensiveTransferDecider.getDefensiveTarget -> how did we get here???");
                    controller = null;
                }
            }
        }

        return controller;
    }

    /**
     * Looks only at the attack cards the trump beats. Prefers the first trump attack card.
     * Otherwise it takes the first plain attack card that no card in hand beats by suit and number.
     * Falls back to the first of them, and throws if there are none.
     */
    private CardController selectBestTargetForTrump(List<CardController> myCards) {
        List<CardController> pendingCards = game.getValidDefensiveOptions();

        // Determine if another card can be used to defend on the table before passing back the attack card that needs to be beat
        for (int i = 0; i < pendingCards.size(); i++) {
            Card pendingCard = pendingCards.get(i).getCard();

            if (pendingCard.getSuite() == getTrump())
                return pendingCards.get(i);
            else {
                boolean canBeatRegular = false;
                for (int j = 0; j < myCards.size(); j++) {
                    Card myCard = myCards.get(j).getCard();
                    // Only a higher card of the same suit counts as a beater; trumps in hand are
                    // not considered.
                    if (myCard.getSuite() == pendingCard.getSuite() && myCard.getNumber() > pendingCard.getNumber())
                        canBeatRegular = true;
                }

                if (canBeatRegular == false)
                    return pendingCards.get(i);  // short circuit return if cannot beat card with current hand.
            }
        }

        Utilities.writeToConsole("DefensiveTransferDecider.selectBestTargetForTrump -> its late and the coding is getting shottier.");

        // this return condition should NOT happen
        return pendingCards.get(0);
    }

    private Card.Suite getTrump() {
        return deck.getTrumpSuite();
    }

}

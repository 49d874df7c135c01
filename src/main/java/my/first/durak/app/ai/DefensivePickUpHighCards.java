/*
 * Decides whether the defender should take the table's cards instead of defending. It compares
 * their average value with a threshold that depends on how far the deck has been drawn. getCard
 * never picks a card and always returns null. The decision is stored in isFinalDecision and
 * reported by IsSelectedCardFinal, so that call reflects the latest getCard.
 */
package my.first.durak.app.ai;

import java.util.List;

import my.first.durak.app.Card;
import my.first.durak.app.CardController;
import my.first.durak.app.DeckController;
import my.first.durak.app.Game;
import my.first.durak.app.GameBoardController;

public class DefensivePickUpHighCards extends PlayCardStrategyBase
{
    private static final float STAGE_1_THRESHOLD = 0.5f;   // STAGE 1 --> more than 50 % of cards are left in the deck
    private static final float STAGE_2_THRESHOLD = 0.2f;   // STAGE 2 --> more than 20 % of cards are left in the deck

    /**
     * Reassigned on every getCard call, because getStage only returns 1, 2 or 3; false before the
     * first call.
     */
    private boolean isFinalDecision;

    public DefensivePickUpHighCards(Game game, GameBoardController board, DeckController deck, CardCounter counter)
    {
        super(game, board, deck, counter);
    }

    @Override
    public CardController getCard(List<CardController> myCards) {
        int stage = getStage();
        // depending on stage, compare the average value of the cards on the table against a threshold

        if (stage == 1)
            isFinalDecision = IsWorthPickingUp(13);
        else if (stage == 2)
            isFinalDecision = IsWorthPickingUp(14);
        else if (stage == 3)
            isFinalDecision = false;

        return null;
    }

    // determine stage 1 or 2 (or 3)
    private int getStage() {
        int size = deck.getSize();
        int numPlayers = game.getNumberOfPlayers();

        // subtract 6 cards for each player
        size = size - numPlayers * 6;

        // Example: getSize 36 with two players leaves 24 drawable cards. With 13 left the stage is
        // 1 (13 > 12), with 6 it is 2 (6 > 4.8), and with 4 it is 3.
        return deck.getCardCount() > size * STAGE_1_THRESHOLD ? 1 : deck.getCardCount() > size * STAGE_2_THRESHOLD ? 2 : 3;
    }

    private boolean IsWorthPickingUp(float averageCardValue)
    {
        float cardValue = 0;
        Card.Suite trump = getTrump();

        for(CardController cardController : board.getPendingCards())
        {
            Card card = cardController.getCard();
            // A trump counts 14 above its number, so any trump outweighs any plain card.
            cardValue += (card.getSuite() == trump ? card.getNumber() + 14 : card.getNumber());
        }

        for(CardController cardController : board.getDefendedCards())
        {
            Card card = cardController.getCard();
            cardValue += (card.getSuite() == trump ? card.getNumber() + 14 : card.getNumber());
        }

        // Example: a pending trump 6 (value 20) and a defended plain 10 give 30 / 2 = 15, which
        // meets threshold 14. An empty table gives 0/0, which is NaN and compares false.
        return (cardValue / (board.getDefendedSize() + board.getPendingSize())) >= averageCardValue;
    }

    @Override
    public boolean IsOffensiveStrategy() {
        return false;
    }

    @Override
    public boolean IsSelectedCardFinal() {
        return isFinalDecision;
    }
}

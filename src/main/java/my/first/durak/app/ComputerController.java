package my.first.durak.app;

import java.util.Iterator;
import java.util.List;

import my.first.durak.app.ai.PlayCardStrategyBase;
import my.first.durak.app.utilities.Utilities;
import my.first.durak.app.view.IPlayerView;

public class ComputerController extends GenericPlayerController {
    ComputerController(Player player, IPlayerView view, GameBoardController gbc, GameController gc, DeckController dc){
        super(player, view, gbc, gc, dc);
    }

    /**
     * On activation a computer player acts at once unless it has already finished its turn.
     * Getting no card means it has nothing to play, so the turn ends.
     */
    @Override
    public void setActive(boolean state) {
        super.setActive(state);

        if (state)
        {
            if (player.getStatus() != Player.Status.DONE_TURN) {
                CardController cont = getCard(-1);
                if (cont == null)
                    endTurn();
                else
                    playCard(cont);
            }
        }
    }

    /**
     * An index of -1 asks the strategies for a card, based on the current status. Any other index
     * in range returns that card from the hand. Anything else returns null.
     */
    @Override
    public CardController getCard(int index) {
        CardController result = null;

        if (index == -1 && player.getStatus() == Player.Status.DEFENDING)
            result = getDefensiveCard();
        else if (index == -1 && player.getStatus() == Player.Status.ATTACKING)
            result = getOffensiveCard();
        else if (index >= 0 && index < getNumberOfCards())
            result = player.getCard(index);

        return result;
    }

    /**
     * Strategies are tried in list order, skipping offensive ones. The loop stops when a card is
     * found or a strategy marks its choice as final. The strategy list must not be empty, because
     * next() is called before any hasNext() check.
     */
    private CardController getDefensiveCard() {
        CardController result = null;

        List<CardController> myCards = getMyCards();
        Game game = gameController.getGame();
        PlayCardStrategyBase strat;

        Iterator<PlayCardStrategyBase> iterator = strategies.iterator();

        do
        {
            strat = iterator.next();

            if (!strat.IsOffensiveStrategy()) {
                // Attempt to find a card to play from this strategy
                result = strat.getCard(myCards);

                if (strat.IsSelectedCardFinal())
                    // No more tries. Return whatever result this strategy comes up with
                    break;
            }
        } while (iterator.hasNext() && result == null);

        if (result != null)
        {
            // strat is the strategy that produced the card. With more than one pending card and no
            // transfer, the strategy can choose to pick up instead, which returns null.
            boolean isTransfer = game.isTransfer(this, result.getCard());

            // Before defending, determine if the hand is defendable.
            // Only do this if the total number of cards on the board is greater than one and if the current card is NOT a transfer.
            if (!isTransfer && boardController.getPendingSize() > 1 && !strat.isHandDefendable(getMyCards()))
            {
                Utilities.writeToConsole("Decided its better to not even try defending");
                // We have decided that the correct decision here is to pick up the cards
                result = null;
            }
            else
            {
                // If there is no transfer, transferDecision keeps whatever an earlier call set,
                // starting at Defend.
                if (isTransfer)
                {
                    transferDecision = strat.getTransferDecision(this, result);
                }
                // A target is only chosen when there is something to pick between. Otherwise
                // defensiveTarget keeps its earlier value.
                if ((boardController.getPendingSize() > 1 && !isTransfer) ||
                       (isTransfer && transferDecision == PlayCardStrategyBase.TransferDecision.Defend))
                {
                    defensiveTarget = strat.getDefensiveTarget(result, myCards);
                }
            }

        }

        return result;
    }

    /**
     * This uses the same loop as the defensive search, but only offensive strategies are asked.
     */
    private CardController getOffensiveCard() {
        CardController result = null;
        PlayCardStrategyBase strat;
        List<CardController> myCards = getMyCards();

        Iterator<PlayCardStrategyBase> iterator = strategies.iterator();
        do
        {
            strat = iterator.next();

            if (strat.IsOffensiveStrategy()) {
                result = strat.getCard(myCards);

                if (strat.IsSelectedCardFinal())
                    // No more tries. Return whatever result this strategy comes up with
                    break;
            }
        } while (iterator.hasNext() && result == null);

        return result;
    }

    @Override
    public void animateArrow() {
        // Do nothing for computer players.
    }

    /**
     * This returns the player's own list, not a copy, and the strategies receive it as is.
     */
    private List<CardController> getMyCards() {
        return player.getCards();
    }

    public PlayCardStrategyBase.TransferDecision getTransferDecision() {
        return transferDecision;
    }

    public CardController getDefensiveTarget() {
        return defensiveTarget;
    }

    private CardController defensiveTarget;
    private PlayCardStrategyBase.TransferDecision transferDecision = PlayCardStrategyBase.TransferDecision.Defend;
}

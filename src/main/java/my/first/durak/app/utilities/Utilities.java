package my.first.durak.app.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Sizes of the game screen's parts, all worked out from the window in pixels, and bitmap and log
 * helpers. The screen is split into a top player row, the deck and board, and the bottom player.
 */
public class Utilities {
    private DisplayMetrics metrics;

    public Utilities(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static void writeToConsole(String message) {
        Log.d("Durak", message);
    }

    public DisplayMetrics getDisplayMetrics() {
        return metrics;
    }

    /**
     * Converts a size in dp to pixels at the screen's density.
     */
    public int pixelsToDp(int dp) {
        return (int) (dp * metrics.density + 0.5f);
    }

    public int getWindowWidth() {
        return metrics.widthPixels;
    }

    public int getWindowHeight() {
        return metrics.heightPixels;
    }

    public int getStandardMargin() {
        return pixelsToDp(4);
    }

    // A card is a fifth of the window high, with the 72:100 shape of the card images.
    public int getCardHeight() {
        return getWindowHeight() / 5;
    }

    public int getCardWidth() {
        return getCardHeight() * 72 / 100;
    }

    public int getHorizontalPlayerHeight() {
        return getWindowHeight() / 4;
    }

    public int getHorizontalComputerPlayerWidth() {
        return getWindowWidth() * 3 / 10;
    }

    public int getHorizontalBubbleWidth() {
        return getWindowWidth() / 6;
    }

    // The middle band between the two player rows holds the deck, the board and the right player.
    public int getGameBoardHeight() {
        return getWindowHeight() - 2 * getHorizontalPlayerHeight() - 4 * getStandardMargin();
    }

    // The deck holds a landscape card cover, so it is one card height wide.
    public int getDeckWidth() {
        return getCardHeight() + 2 * getStandardMargin();
    }

    public int getDeckHeight() {
        return getGameBoardHeight();
    }

    public int getVerticalPlayerWidth() {
        return getCardHeight() + 4 * getStandardMargin();
    }

    public int getVerticalPlayerHeight() {
        return getGameBoardHeight();
    }

    public int getCounterWidthAndHeight() {
        return getCardWidth() / 2;
    }

    public int getStatsButtonWidth() {
        return getWindowWidth() / 10;
    }

    /**
     * Decodes a resource at the largest power-of-two reduction that still covers the requested
     * size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        int inSampleSize = 1;
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}

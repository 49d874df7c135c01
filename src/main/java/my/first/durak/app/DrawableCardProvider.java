/*
 * Decodes and hands out card images sized for the table. A one-time init stores the context, reads
 * card dimensions from Utilities and decodes the two card-back bitmaps, one portrait and one
 * landscape. Face images are decoded on demand in getFaceDrawable and kept in an LRU cache bounded
 * by bytes and keyed by suite and number, so repeat requests for a card reuse the decoded bitmap.
 * All state is static and shared, and init must run before any face lookup or resource access,
 * because the lookup path reads the cache and context directly.
 */
package my.first.durak.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import my.first.durak.app.utilities.Utilities;

public class DrawableCardProvider {
    /**
     * Only the first init call sets this. A non-null value also marks the provider as initialized,
     * so later init calls return at once and keep the first context and sizes.
     */
    private static Context _context = null;

    /**
     * These are the target sizes for decoding, taken from Utilities in init. Both stay 0 until
     * then.
     */
    private static int cardWidth = 0;
    private static int cardHeight = 0;

    /**
     * Holds decoded face bitmaps keyed by getKey. It is created in init, so it is null before
     * that.
     */
    private static LruCache<String, Bitmap> memoryCache;

    /**
     * The card backs are decoded once in init: b2fv at width by height, and b2fh with the two
     * swapped for landscape use. They live outside the LRU cache, so clearCache leaves them in
     * place.
     */
    private static Bitmap b2fh;
    private static Bitmap b2fv;

    private DrawableCardProvider() {
    }

    /**
     * Only the first call does any work. The card backs are decoded here before the cache exists,
     * so they never count against its budget.
     */
    public static void init(Context context, Deck.Size size) {
        if (_context != null) {
            return;
        }

        _context = context;
        Utilities utilities = new Utilities(context);
        cardHeight = utilities.getCardHeight();
        cardWidth = utilities.getDeckWidth();

        b2fv = getBitmap(R.drawable.b2fv, cardWidth, cardHeight);
        b2fh = getBitmap(R.drawable.b2fh, cardHeight, cardWidth);

        // The budget is 2097152 bytes (2 MiB). Since sizeOf counts row bytes times height, a
        // bitmap with 400 row bytes and 300 rows weighs 120000 bytes, so about 17 of those fit
        // before the least recently used entry is evicted.
        memoryCache = new LruCache<String, Bitmap>(2097152) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in bytes rather than number of items.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * Returns the face bitmap for a card, taken from the cache when present and otherwise decoded
     * from its drawable. Numbers 2 to 14 with one of the four suites, or either joker number,
     * select an image. Any other combination leaves result null, which is returned without
     * caching, so each later call for that card tries again.
     */
    public static Bitmap getFaceDrawable(Card c) {
        Bitmap result = getCachedBitmap(c);
        if(result != null) {
            Utilities.writeToConsole("Cache hit");
        }
        else {
            Utilities.writeToConsole("Cache miss");

            Card.Suite cs = c.getSuite();
            int n = c.getNumber();

            // Each number and suite pair maps to exactly one drawable, and all are decoded at the
            // portrait card size. As the section markers show, 11 to 14 stand for J, Q, K and A.
            if (n == 2 && cs == Card.Suite.CLUBS) result = getBitmap(R.drawable.c2, cardWidth, cardHeight);
            else if (n == 2 && cs == Card.Suite.DIAMONDS) result = getBitmap(R.drawable.d2, cardWidth, cardHeight);
            else if (n == 2 && cs == Card.Suite.HEARTS) result = getBitmap(R.drawable.h2, cardWidth, cardHeight);
            else if (n == 2 && cs == Card.Suite.SPADES) result = getBitmap(R.drawable.s2, cardWidth, cardHeight);

                // 3
            else if (n == 3 && cs == Card.Suite.CLUBS) result = getBitmap(R.drawable.c3, cardWidth, cardHeight);
            else if (n == 3 && cs == Card.Suite.DIAMONDS) result = getBitmap(R.drawable.d3, cardWidth, cardHeight);
            else if (n == 3 && cs == Card.Suite.HEARTS) result = getBitmap(R.drawable.h3, cardWidth, cardHeight);
            else if (n == 3 && cs == Card.Suite.SPADES) result = getBitmap(R.drawable.s3, cardWidth, cardHeight);

                // 4
            else if (n == 4 && cs == Card.Suite.CLUBS) result = getBitmap(R.drawable.c4, cardWidth, cardHeight);
            else if (n == 4 && cs == Card.Suite.DIAMONDS) result = getBitmap(R.drawable.d4, cardWidth, cardHeight);
            else if (n == 4 && cs == Card.Suite.HEARTS) result = getBitmap(R.drawable.h4, cardWidth, cardHeight);
            else if (n == 4 && cs == Card.Suite.SPADES) result = getBitmap(R.drawable.s4, cardWidth, cardHeight);

                // 5
            else if (n == 5 && cs == Card.Suite.CLUBS) result = getBitmap(R.drawable.c5, cardWidth, cardHeight);
            else if (n == 5 && cs == Card.Suite.DIAMONDS) result = getBitmap(R.drawable.d5, cardWidth, cardHeight);
            else if (n == 5 && cs == Card.Suite.HEARTS) result = getBitmap(R.drawable.h5, cardWidth, cardHeight);
            else if (n == 5 && cs == Card.Suite.SPADES) result = getBitmap(R.drawable.s5, cardWidth, cardHeight);

                // 6
            else if (n == 6 && cs == Card.Suite.CLUBS) result = getBitmap(R.drawable.c6, cardWidth, cardHeight);
            else if (n == 6 && cs == Card.Suite.DIAMONDS) result = getBitmap(R.drawable.d6, cardWidth, cardHeight);
            else if (n == 6 && cs == Card.Suite.HEARTS) result = getBitmap(R.drawable.h6, cardWidth, cardHeight);
            else if (n == 6 && cs == Card.Suite.SPADES) result = getBitmap(R.drawable.s6, cardWidth, cardHeight);

                // 7
            else if (n == 7 && cs == Card.Suite.CLUBS) result = getBitmap(R.drawable.c7, cardWidth, cardHeight);
            else if (n == 7 && cs == Card.Suite.DIAMONDS) result = getBitmap(R.drawable.d7, cardWidth, cardHeight);
            else if (n == 7 && cs == Card.Suite.HEARTS) result = getBitmap(R.drawable.h7, cardWidth, cardHeight);
            else if (n == 7 && cs == Card.Suite.SPADES) result = getBitmap(R.drawable.s7, cardWidth, cardHeight);

                // 8
            else if (n == 8 && cs == Card.Suite.CLUBS) result = getBitmap(R.drawable.c8, cardWidth, cardHeight);
            else if (n == 8 && cs == Card.Suite.DIAMONDS) result = getBitmap(R.drawable.d8, cardWidth, cardHeight);
            else if (n == 8 && cs == Card.Suite.HEARTS) result = getBitmap(R.drawable.h8, cardWidth, cardHeight);
            else if (n == 8 && cs == Card.Suite.SPADES) result = getBitmap(R.drawable.s8, cardWidth, cardHeight);

                // 9
            else if (n == 9 && cs == Card.Suite.CLUBS) result = getBitmap(R.drawable.c9, cardWidth, cardHeight);
            else if (n == 9 && cs == Card.Suite.DIAMONDS) result = getBitmap(R.drawable.d9, cardWidth, cardHeight);
            else if (n == 9 && cs == Card.Suite.HEARTS) result = getBitmap(R.drawable.h9, cardWidth, cardHeight);
            else if (n == 9 && cs == Card.Suite.SPADES) result = getBitmap(R.drawable.s9, cardWidth, cardHeight);

                // 10
            else if (n == 10 && cs == Card.Suite.CLUBS) result = getBitmap(R.drawable.c10, cardWidth, cardHeight);
            else if (n == 10 && cs == Card.Suite.DIAMONDS) result = getBitmap(R.drawable.d10, cardWidth, cardHeight);
            else if (n == 10 && cs == Card.Suite.HEARTS) result = getBitmap(R.drawable.h10, cardWidth, cardHeight);
            else if (n == 10 && cs == Card.Suite.SPADES) result = getBitmap(R.drawable.s10, cardWidth, cardHeight);

                // J
            else if (n == 11 && cs == Card.Suite.CLUBS) result = getBitmap(R.drawable.cj, cardWidth, cardHeight);
            else if (n == 11 && cs == Card.Suite.DIAMONDS) result = getBitmap(R.drawable.dj, cardWidth, cardHeight);
            else if (n == 11 && cs == Card.Suite.HEARTS) result = getBitmap(R.drawable.hj, cardWidth, cardHeight);
            else if (n == 11 && cs == Card.Suite.SPADES) result = getBitmap(R.drawable.sj, cardWidth, cardHeight);

                // Q
            else if (n == 12 && cs == Card.Suite.CLUBS) result = getBitmap(R.drawable.cq, cardWidth, cardHeight);
            else if (n == 12 && cs == Card.Suite.DIAMONDS) result = getBitmap(R.drawable.dq, cardWidth, cardHeight);
            else if (n == 12 && cs == Card.Suite.HEARTS) result = getBitmap(R.drawable.hq, cardWidth, cardHeight);
            else if (n == 12 && cs == Card.Suite.SPADES) result = getBitmap(R.drawable.sq, cardWidth, cardHeight);

                // K
            else if (n == 13 && cs == Card.Suite.CLUBS) result = getBitmap(R.drawable.ck, cardWidth, cardHeight);
            else if (n == 13 && cs == Card.Suite.DIAMONDS) result = getBitmap(R.drawable.dk, cardWidth, cardHeight);
            else if (n == 13 && cs == Card.Suite.HEARTS) result = getBitmap(R.drawable.hk, cardWidth, cardHeight);
            else if (n == 13 && cs == Card.Suite.SPADES) result = getBitmap(R.drawable.sk, cardWidth, cardHeight);

                // A
            else if (n == 14 && cs == Card.Suite.CLUBS) result = getBitmap(R.drawable.ca, cardWidth, cardHeight);
            else if (n == 14 && cs == Card.Suite.DIAMONDS) result = getBitmap(R.drawable.da, cardWidth, cardHeight);
            else if (n == 14 && cs == Card.Suite.HEARTS) result = getBitmap(R.drawable.ha, cardWidth, cardHeight);
            else if (n == 14 && cs == Card.Suite.SPADES) result = getBitmap(R.drawable.sa, cardWidth, cardHeight);

                // jokers
            else if (n == Card.HIGH_JOKER_NUMBER) {
                // The high joker gives bj with black suits and rj with red ones. The low joker
                // maps the other way round.
                if (cs == Card.Suite.SPADES || cs == Card.Suite.CLUBS) {
                    result = getBitmap(R.drawable.bj, cardWidth, cardHeight);
                } else {
                    result = getBitmap(R.drawable.rj, cardWidth, cardHeight);
                }
            } else if (n == Card.LOW_JOKER_NUMBER) {
                if (cs == Card.Suite.SPADES || cs == Card.Suite.CLUBS) {
                    result = getBitmap(R.drawable.rj, cardWidth, cardHeight);
                } else {
                    result = getBitmap(R.drawable.bj, cardWidth, cardHeight);
                }
            }

            // Only successful decodes are stored, so an unmatched card is never cached as null.
            if (result != null) {
                putCachedBitmap(c, result);
            }
        }
        return result;
    }

    /**
     * This is a plain lookup with no null check on memoryCache, so calling it before init throws.
     */
    private static Bitmap getCachedBitmap(Card c) {
        String key = getKey(c);
        return memoryCache.get(key);
    }

    /**
     * Stores the bitmap only when no entry exists for the key yet, so a bitmap already cached for
     * the card is kept rather than replaced. The null check makes this a no-op before init.
     */
    private static void putCachedBitmap(Card c, Bitmap bitmap) {
        if(memoryCache != null && getCachedBitmap(c) == null) {
            String key = getKey(c);
            memoryCache.put(key, bitmap);
        }
    }

    public static void recycleCardBitmap(Card c) {
    }

    /**
     * Drops every cached face bitmap, so the next getFaceDrawable call for each card decodes it
     * again.
     */
    public static void clearCache() {
        if(memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    /**
     * Concatenates the suite's string form with the number, starting from an empty string so the
     * result is a String. For example, a suite that prints as HEARTS with number 12 gives
     * HEARTS12.
     */
    private static String getKey(Card c) {
        return "" + c.getSuite() + c.getNumber();
    }

    public static Bitmap getBackDrawable() {
        return b2fv;
    }

    public static Bitmap getBackDrawableLandscape() {
        return b2fh;
    }

    /**
     * Delegates sampling and decoding to Utilities at the requested size, using the resources of
     * the stored context.
     */
    private static Bitmap getBitmap(int resId, int reqWidth, int reqHeight) {
        return Utilities.decodeSampledBitmapFromResource(getResources(), resId, reqWidth, reqHeight);
    }

    /**
     * Reads from the context saved by init, so it throws if init has not been called.
     */
    public static Resources getResources() {
        return _context.getResources();
    }

}

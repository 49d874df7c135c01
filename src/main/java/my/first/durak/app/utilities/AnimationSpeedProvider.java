/*
 * Holds one process-wide animation speed in a static field and turns it into durations for card
 * play, rotation and slide-right. setAnimationSpeed maps 1 to normal and any other value to the
 * faster, shorter durations.
 */
package my.first.durak.app.utilities;

public class AnimationSpeedProvider {

    private static Speed speed = Speed.NORMAL;

    private AnimationSpeedProvider() {

    }

    public static void setAnimationSpeed(int animationSpeed) {
           if (animationSpeed == 1) {
               speed = Speed.NORMAL;
           }
           else {
               speed = Speed.FAST;
           }
    }

    public static int getPlayCardDuration() {
        return (speed == Speed.NORMAL) ? 600 : 300;
    }

    public static int getCardRotateDuration() {
        return (speed == Speed.NORMAL) ? 500 : 300;
    }

    public static int getSlideRightDuration() {
        return (speed == Speed.NORMAL) ? 1000 : 700;
    }

    private enum Speed {
        NORMAL,
        FAST
    }



}

/*
 * Picks one entry at random from a fixed list of color resource ids.
 */
package de.lantevo.util;

import de.lantevo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomColors {

    /**
     * Holds R.color resource ids, not resolved color values, so the result must be resolved
     * through resources before use as a color.
     */
    private static final List<Integer> COLORS = new ArrayList<Integer>();
    static {
        COLORS.add(R.color.lantevo_green);
        COLORS.add(R.color.lantevo_blue);
        COLORS.add(R.color.lantevo_accent);
        COLORS.add(R.color.lantevo_light_blue);
        COLORS.add(R.color.lantevo_warm_grey_2);
    }

    public static int getRandomColor() {
        int randI = randomInt(0,COLORS.size()-1);
        return COLORS.get(randI);
    }

    public static int randomInt(int min, int max) {
        Random rand = new Random();
        // Both bounds are inclusive: min 0 and max 4 call nextInt(5), giving 0 to 4.
        return rand.nextInt((max - min) + 1) + min;
    }
}

/*
 * Defines a level whose world is fourteen rows of eleven digit characters using only 0 and 4, with
 * speed value 750.
 */
package sk.talberel.arkanoid.game.levels;

import sk.talberel.arkanoid.game.Level;

public class SLevel extends Level {

    /**
     * This one array is returned by every getWorld call, so caller edits persist.
     */
    private String[] world = new String[]{
            "00000000000",
            "00444444444",
            "04444444444",
            "44444444440",
            "44400000000",
            "44400000000",
            "04444444000",
            "04444444400",
            "00444444440",
            "00000000444",
            "00000000444",
            "04444444440",
            "44444444400",
            "44444444000",
    };

    public SLevel(int levelNumber, int lives) {
        super(levelNumber, lives);
    }

    @Override
    public String[] getWorld() {
        return world;
    }

    @Override
    public int getSpeed() {
        return 750;
    }
}

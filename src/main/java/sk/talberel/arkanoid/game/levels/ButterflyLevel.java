/*
 * Defines a level whose world is twelve rows of eleven digit characters, each mirrored left to
 * right, with speed value 650.
 */
package sk.talberel.arkanoid.game.levels;

import sk.talberel.arkanoid.game.Level;

public class ButterflyLevel extends Level {

    /**
     * getWorld returns this same array each time, so a caller's changes to it persist.
     */
    private String[] world = new String[]{
            "00000000000",
            "40000000004",
            "45000000054",
            "45300000354",
            "45340004354",
            "45346064354",
            "45346164354",
            "45346064354",
            "45340004354",
            "45300000354",
            "45000000054",
            "40000000004",
    };

    public ButterflyLevel(int levelNumber, int lives) {
        super(levelNumber, lives);
    }

    @Override
    public String[] getWorld() {
        return world;
    }

    @Override
    public int getSpeed() {
        return 650;
    }
}

/*
 * Defines a level of twelve eleven-character digit rows that narrow towards the bottom, with speed
 * value 600.
 */
package sk.talberel.arkanoid.game.levels;

import sk.talberel.arkanoid.game.Level;

public class ReversePyramidLevel extends Level {

    /**
     * Below the all-zero first row, the nonzero cells per row run 11, 11, 9, 9, 7, 7, 5, 5, 3, 3,
     * 1.
     */
    private String[] world = new String[]{
            "00000000000",
            "11111111111",
            "11111111111",
            "02222222220",
            "03333333330",
            "00444444400",
            "00555555500",
            "00066666000",
            "00077777000",
            "00001110000",
            "00002220000",
            "00000300000",
    };

    public ReversePyramidLevel(int levelNumber, int lives) {
        super(levelNumber, lives);
    }

    @Override
    public String[] getWorld() {
        return world;
    }

    @Override
    public int getSpeed() {
        return 600;
    }
}

/*
 * Defines a level whose world is eighteen rows of ten digit characters, with speed value 900.
 */
package sk.talberel.arkanoid.game.levels;

import sk.talberel.arkanoid.game.Level;

public class SkullLevel extends Level {

    /**
     * Blank lines only group the literal; unlike the other worlds shown, the first row is not all
     * zeros, while the sixteenth row is.
     */
    private String[] world = new String[]{
            "0005555000",
            "0555555550",
            "0555555550",

            "5555555555",
            "5555555555",
            "5588558855",
            "5588558855",
            "5585555855",
            "5555555555",

            "0555555550",
            "0555555550",
            "0055555500",
            "0005885000",
            "0005885000",

            "0005555000",
            "0000000000",
            "0005555000",
            "0005555000",
    };

    public SkullLevel(int levelNumber, int lives) {
        super(levelNumber, lives);
    }

    @Override
    public String[] getWorld() {
        return world;
    }

    @Override
    public int getSpeed() {
        return 900;
    }
}

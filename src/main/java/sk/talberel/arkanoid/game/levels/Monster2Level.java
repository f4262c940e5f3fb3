/*
 * Defines a level whose world is fifteen rows of eleven digit characters and whose speed value is
 * 800.
 */
package sk.talberel.arkanoid.game.levels;

import sk.talberel.arkanoid.game.Level;

public class Monster2Level extends Level {

    /**
     * Matches MonsterLevel's rows except the two rows holding 8s, where MonsterLevel has 3s; this
     * array is shared across getWorld calls.
     */
    private String[] world = new String[]{
            "00000000000",
            "00100000100",
            "00111111100",
            "00111111100",
            "00111111100",
            "01151115110",
            "11111111111",
            "11111111111",
            "11111411111",
            "11111111111",
            "10111111101",
            "10188888101",
            "10188888101",
            "00011111000",
            "00011111000",
    };

    public Monster2Level(int levelNumber, int lives) {
        super(levelNumber, lives);
    }

    @Override
    public String[] getWorld() {
        return world;
    }

    @Override
    public int getSpeed() {
        return 800;
    }
}

/*
 * Defines a level with a fifteen-row, eleven-column digit world, symmetric left to right, and
 * speed value 700.
 */
package sk.talberel.arkanoid.game.levels;

import sk.talberel.arkanoid.game.Level;

public class MonsterLevel extends Level {

    /**
     * getWorld hands out this one array each time, so a caller's edits stay visible to every later
     * caller.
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
            "10133333101",
            "10133333101",
            "00011111000",
            "00011111000",
    };

    public MonsterLevel(int levelNumber, int lives) {
        super(levelNumber, lives);
    }

	@Override
	public String[] getWorld() {
        return world;
	}

	@Override
	public int getSpeed() {
		return 700;
	}
}

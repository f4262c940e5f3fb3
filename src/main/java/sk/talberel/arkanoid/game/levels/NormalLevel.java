/*
 * Defines a nine-by-nine digit world and speed value 600, matching Normal2Level except for the
 * last row.
 */
package sk.talberel.arkanoid.game.levels;

import sk.talberel.arkanoid.game.Level;

public class NormalLevel extends Level {

    public NormalLevel(int levelNumber, int lives) {
        super(levelNumber, lives);
    }

	@Override
	public String[] getWorld() {
        // Each call builds a fresh array, so no caller sees another's edits.
        return new String[]{
                "000000000",
                "011101110",
                "022202220",
                "033303330",
                "044404440",
                "055505550",
                "066606660",
                "077707770",
                "011101110",
        };
	}

	@Override
	public int getSpeed() {
		return 600;
	}
}

/*
 * Defines a level of nine rows of nine digit characters with speed value 850.
 */
package sk.talberel.arkanoid.game.levels;

import sk.talberel.arkanoid.game.Level;

public class Normal2Level extends Level {

    public Normal2Level(int levelNumber, int lives) {
        super(levelNumber, lives);
    }

    @Override
    public String[] getWorld() {
        // A new array is built on each call, so a caller may change it without affecting later
        // calls.
        return new String[]{
                "000000000",
                "011101110",
                "022202220",
                "033303330",
                "044404440",
                "055505550",
                "066606660",
                "077707770",
                "088808880",
        };
    }

    @Override
    public int getSpeed() {
        return 850;
    }
}

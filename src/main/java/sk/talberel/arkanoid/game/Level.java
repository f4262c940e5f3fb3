/*
 * Base for a level that keeps its number and lives, while each subclass supplies the world rows
 * and a speed value.
 */
package sk.talberel.arkanoid.game;

abstract public class Level {
    private int lives = 3;
    private int num;

    public Level(int num, int lives) {
        this.num = num;
        this.lives = lives;
    }

    public int getLives() {
        return lives;
    }

    public int getLevelNumber() {
        return num;
    }

    abstract public String[] getWorld();
    abstract public int getSpeed();
}

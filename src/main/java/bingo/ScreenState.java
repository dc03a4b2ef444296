package bingo;

import neat.ResourceKey;

/**
 * The player's options (sound and four more, kept between starts by GameEntity.saveSettings)
 * and the targets the screens open: a part of the game's entity, its targets set by the data.
 */
public class ScreenState {
    public boolean soundOn = true;
    public boolean secondOption;
    public boolean thirdOption;
    public boolean fourthOption;
    public boolean fifthOption;
    /** The page the start action opens. */
    public ResourceKey startTarget;
    /** The page of the first link, and of the others when they have none of their own. */
    public ResourceKey defaultTarget;
    public ResourceKey secondTarget;
    public ResourceKey thirdTarget;
}

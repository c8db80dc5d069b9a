package stats;

/** The remote-config client GameContext holds; the game reads the fetched values through GameConfig. */
public interface RemoteConfigSource {
}

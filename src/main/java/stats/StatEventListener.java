package stats;

/**
 * Called per stat on increase and on reset. onMessage carries only a plain string key.
 */
public interface StatEventListener {
    public void onStatIncreased(StatKey key);
    public void onStatReset(StatKey key);

    public void onMessage(String key);

    public static interface StringListener {
        void onValue(String key);
    }

}

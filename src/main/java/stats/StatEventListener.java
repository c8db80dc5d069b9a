package stats;

/**
 * The account service: signs in and out, answering through a StringListener. onMessage carries only a
 * plain string key.
 */
public interface StatEventListener {
    public void signIn(StringListener callback);
    public void signOut(StringListener callback);

    public void onMessage(String key);

    public static interface StringListener {
        void onValue(String key);
    }

}

/*
 * Holds connection parameters in public final fields that only the constructor sets.
 */
package timing;

import auth.Credentials;

public class ConnectionSettings {
    public final String title;
    public final String url;
    public final String host;
    public final String path;
    public final Credentials credentials;
    public final String token;
    public final String region;
    public final String label;
    public final int timeoutMillis;

    /**
     * Stores every argument exactly as given, with no validation or null checks, so callers must
     * pass consistent values.
     */
    public ConnectionSettings(String title, String url, String host, String path, Credentials credentials, String token, String region, String label, int timeoutMillis) {
        this.title = title;
        this.url = url;
        this.host = host;
        this.path = path;
        this.credentials = credentials;
        this.token = token;
        this.region = region;
        this.label = label;
        this.timeoutMillis = timeoutMillis;
    }
}

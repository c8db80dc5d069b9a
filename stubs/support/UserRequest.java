// Stand-in for the Brivino support-chat SDK (no copy in the tree): who a support request is for.
package support;

import java.util.Map;

public class UserRequest {

    private final String userId;
    private String username;
    private String email;
    private Map<String, String> params;

    public UserRequest(String userId) {
        this.userId = userId;
    }

    public UserRequest setUsername(String username) {
        this.username = username;
        return this;
    }

    public UserRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public UserRequest setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }
}

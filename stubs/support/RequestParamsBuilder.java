// Stand-in for the Brivino support-chat SDK (no copy in the tree): collects the named parameters a
// support request carries.
package support;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParamsBuilder {

    private final Map<String, String> params = new LinkedHashMap<>();

    public RequestParamsBuilder setPlatform(String platform) {
        return addParam("platform", platform);
    }

    public RequestParamsBuilder setClientVersion(String clientVersion) {
        return addParam("client_version", clientVersion);
    }

    public RequestParamsBuilder setGeo(String geo) {
        return addParam("geo", geo);
    }

    public RequestParamsBuilder setDeviceInfo(String deviceInfo) {
        return addParam("device_info", deviceInfo);
    }

    public RequestParamsBuilder setLanguage(String language) {
        return addParam("language", language);
    }

    public RequestParamsBuilder setUsername(String username) {
        return addParam("username", username);
    }

    public RequestParamsBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return new LinkedHashMap<>(params);
    }
}

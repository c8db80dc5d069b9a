/*
 * Declares language selection, a consent check and country code lookup.
 */
package app.events2;

public interface RegionSettings {

    void setLanguage(String languageCode);

    boolean hasConsent();

    String getCountryCode();
}

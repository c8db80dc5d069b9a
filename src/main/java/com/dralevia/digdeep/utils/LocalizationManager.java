package com.dralevia.digdeep.utils;

import app.locale.Language;

/**
 * Holds the language the running game shows. The settings dialog and the input handler switch it
 * together with the saved language; labels then re-read their texts through LabelFactory.
 */
public class LocalizationManager {
    private Language language;

    public LocalizationManager(Language language) {
        this.language = language;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }
}

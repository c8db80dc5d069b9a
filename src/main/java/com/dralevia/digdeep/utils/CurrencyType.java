/*
 * Lists the three currency kinds, each paired with a lowercase string returned by getValue.
 */
package com.dralevia.digdeep.utils;

public enum CurrencyType {

    COIN("coin"),
    CRYSTAL("crystal"),
    TOKENS("tokens");

    private final String value;

    CurrencyType (String value){
        this.value = value;
    }

    public String getValue(){
        return value;
    }

}

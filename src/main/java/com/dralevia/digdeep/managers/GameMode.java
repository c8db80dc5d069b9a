/*
 * Game modes that CurrencyRegistry uses to select the active currency.
 */
package com.dralevia.digdeep.managers;

public enum GameMode {
  GAME,
  LTE
}

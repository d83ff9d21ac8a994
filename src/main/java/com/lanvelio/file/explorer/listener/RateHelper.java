/*
 * Callback pair for the two choices, rate now or later.
 */
package com.lanvelio.file.explorer.listener;

public interface RateHelper {
    void rateClicked();
    void laterClicked();
}

package com.belbelio.market.image.upload;

/**
 * One choice of a picker dialog whose view comes from a layout; onClick runs the choice.
 */
public class DialogItem {

    public void onClick() {
    }
}

/*
 * Carries a boolean and a view height in private fields; both can be read and replaced through
 * getters and setters after construction.
 */
package com.belbelio.market.event;

public class ScollEvent {
    private boolean bool;
    private int viewHeight;

    public ScollEvent(boolean bool, int viewHeight) {
        this.bool = bool;
        this.viewHeight = viewHeight;
    }

    public boolean isBool() {
        return bool;
    }

    public void setBool(boolean bool) {
        this.bool = bool;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }
}

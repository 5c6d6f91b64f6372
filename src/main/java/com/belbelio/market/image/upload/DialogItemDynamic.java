package com.belbelio.market.image.upload;

/**
 * One choice of a picker dialog built in code, labelled with plain text; onClick runs the choice.
 */
public class DialogItemDynamic {

    private final String mText;

    public DialogItemDynamic(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public void onClick() {
    }
}

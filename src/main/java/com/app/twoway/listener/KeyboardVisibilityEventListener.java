package com.app.twoway.listener;

public interface KeyboardVisibilityEventListener {

    /**
     * Called to notify you when the soft keyboard has been shown and hidden.
     *
     * @param isOpen a boolean value of true if the keyboard has just opened
     *               or false if just closed.
     */
    void onVisibilityChanged(boolean isOpen,int keyBoardHeight);
}

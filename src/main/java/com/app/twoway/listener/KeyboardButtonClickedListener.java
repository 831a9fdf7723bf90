package com.app.twoway.listener;

import com.app.twoway.enums.KeyboardButtonEnum;

public interface KeyboardButtonClickedListener {
    /**
     * Called back when a ButtonEnum is selected or un-selected
     *
     * @param button      - A ButtonEnum object representing the button
     */
    void onKeyboardClick(KeyboardButtonEnum button);
}

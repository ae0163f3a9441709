package com.torsalio.h;

/**
 * An action run by a click, e.g. a screen's own back action.
 */
public interface ClickHandler {
    void onClick();
}

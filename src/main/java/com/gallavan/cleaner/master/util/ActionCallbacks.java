package com.gallavan.cleaner.master.util;

/**
 * What BoostTaskHelper reports while a boost screen is up.
 */
public interface ActionCallbacks {

    void onHomeKeyPressed();

    void onUserLeave();

    void onBackToCleaner();

    /**
     * Handles every report the same way, in onAction.
     */
    class ActionCallback implements ActionCallbacks {

        /**
         * Empty by default; override it to react to the home key, recent apps and a return alike.
         */
        public void onAction() {
        }

        @Override
        public void onHomeKeyPressed() {
            onAction();
        }

        @Override
        public void onUserLeave() {
            onAction();
        }

        @Override
        public void onBackToCleaner() {
            onAction();
        }
    }
}

/*
 * Stand-in for the FancyShowCaseView tutorial-overlay library (see FancyShowCaseView.java).
 */
package me.toptas.fancyshowcase.listener;

public interface OnCompleteListener {
    void onComplete();
}

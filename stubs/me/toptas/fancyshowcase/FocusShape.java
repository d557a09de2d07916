/*
 * Stand-in for the FancyShowCaseView tutorial-overlay library (see FancyShowCaseView.java).
 */
package me.toptas.fancyshowcase;

public enum FocusShape {
    CIRCLE,
    ROUNDED_RECTANGLE
}

package de.welribex.base.ui;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * Converts the sizes that the user interface is designed in, dots of 1/72 inch, into pixels of the
 * screen.
 */
public class UIManager {

    /**
     * Dots per inch.
     */
    private static final float DOTS_PER_INCH = 72f;

    /**
     * Gets the number of pixels for a number of dots on this screen.
     *
     * @param dots the number of dots.
     * @return the number of pixels.
     */
    public int getPixelsForDots(int dots) {
        return Math.round(dots * Toolkit.getDefaultToolkit().getScreenResolution() / DOTS_PER_INCH);
    }

    /**
     * Gets the size in pixels for a size in dots on this screen.
     *
     * @param dots the size in dots.
     * @return the size in pixels.
     */
    public Dimension getPixelsForDots(Dimension dots) {
        return new Dimension(getPixelsForDots(dots.width), getPixelsForDots(dots.height));
    }
}

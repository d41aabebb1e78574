package de.welribex.base.ui.imaging;

import javax.swing.ImageIcon;

/**
 * Builds images from the application's resources.
 */
public final class ImageBuilder {

    /**
     * Hides the constructor.
     */
    private ImageBuilder() {
    }

    /**
     * Builds an icon from an image resource.
     * 
     * @param resourcePath the path of the image resource, for example "/resources/_progress.gif".
     * @return the icon.
     */
    public static ImageIcon buildFor(String resourcePath) {
        return new ImageIcon(ImageBuilder.class.getResource(resourcePath));
    }
}

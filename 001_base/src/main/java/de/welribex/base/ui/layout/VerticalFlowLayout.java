package de.welribex.base.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out components from top to bottom, each at its preferred height.
 */
public class VerticalFlowLayout implements LayoutManager {

    private static final int GAP = 5;

    private final boolean fillWidth;

    /**
     * Creates a new vertical flow layout.
     * 
     * @param fillWidth <code>true</code> to stretch each component to the container's width,
     *            <code>false</code> to keep its preferred width and center it.
     */
    public VerticalFlowLayout(boolean fillWidth) {
        this.fillWidth = fillWidth;
    }

    @Override
    public void addLayoutComponent(String name, Component component) {
        // the components are taken from the container
    }

    @Override
    public void removeLayoutComponent(Component component) {
        // the components are taken from the container
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        Dimension size = new Dimension(0, 0);

        for (Component component : parent.getComponents()) {
            if (component.isVisible()) {
                Dimension preferredSize = component.getPreferredSize();
                size.width = Math.max(size.width, preferredSize.width);
                size.height += preferredSize.height + GAP;
            }
        }

        return new Dimension(size.width + insets.left + insets.right, size.height + insets.top + insets.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int width = parent.getWidth() - insets.left - insets.right;
        int y = insets.top;

        for (Component component : parent.getComponents()) {
            if (component.isVisible()) {
                Dimension preferredSize = component.getPreferredSize();
                int componentWidth = fillWidth ? width : Math.min(preferredSize.width, width);

                component.setBounds(insets.left + (width - componentWidth) / 2, y, componentWidth, preferredSize.height);
                y += preferredSize.height + GAP;
            }
        }
    }
}

package de.welribex.base.util;

import de.welribex.base.constant.AppConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Builds recurring parts of the user interface.
 */
public final class UIUtil {

    /**
     * Hides the constructor.
     */
    private UIUtil() {
    }

    /**
     * Adds a tab bar to the top of a window. The button clicked last is shown pressed.
     * 
     * @param window the window.
     * @param buttons one button for each tab.
     */
    public static void addTabToolBar(JFrame window, JButton... buttons) {
        JPanel tabBar = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        tabBar.setBackground(AppConstants.TABBAR_BACKGROUND_COLOR);

        for (JButton button : buttons) {
            button.setVerticalTextPosition(SwingConstants.BOTTOM);
            button.setHorizontalTextPosition(SwingConstants.CENTER);
            button.setContentAreaFilled(false);
            button.setBorderPainted(false);
            button.setFocusPainted(false);
            // a selected button shows its pressed icon
            button.setSelectedIcon(button.getPressedIcon());
            button.addActionListener(e -> {
                for (JButton tabButton : buttons) {
                    tabButton.setSelected(tabButton == button);
                }
            });

            tabBar.add(button);
        }

        window.add(tabBar, BorderLayout.NORTH);
    }

    /**
     * Creates a small tool bar of icon buttons.
     * 
     * @param buttons the buttons.
     * @return the tool bar.
     */
    public static JComponent createMiniToolbar(JButton... buttons) {
        JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        toolbar.setOpaque(false);

        for (JButton button : buttons) {
            button.setMargin(new Insets(0, 0, 0, 0));
            button.setContentAreaFilled(false);
            toolbar.add(button);
        }

        return toolbar;
    }
}

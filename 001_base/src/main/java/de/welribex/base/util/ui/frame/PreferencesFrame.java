package de.welribex.base.util.ui.frame;

import de.welribex.base.application.Application;
import de.welribex.base.application.ApplicationContext;
import de.welribex.base.constant.AppConstants;
import de.welribex.base.constant.PrefConstants;
import de.welribex.base.util.ApplicationUtilities;
import de.welribex.base.util.ui.panel.AbstractPreferencesTabPanel;
import de.welribex.base.util.ui.panel.PluginPreferencesTabPanel;
import de.welribex.base.util.ui.panel.UpdatePreferencesTabPanel;

import java.util.SortedMap;

/**
 * The application's preferences window, with a Plugins tab and an Updates tab.
 */
public class PreferencesFrame extends AbstractPreferencesFrame<ApplicationContext<Application>> {

    /**
     * The tabs, in the order they are shown.
     */
    private enum Tab implements PreferencesTab {
        PLUGINS, UPDATES
    }

    /**
     * Constructor of the preferences window.
     * 
     * @param applicationContext the application context.
     */
    public PreferencesFrame(ApplicationContext<Application> applicationContext) {
        super(applicationContext);
    }

    @Override
    protected void initTabs(SortedMap<PreferencesTab, AbstractPreferencesTabPanel> tabPanels) {
        tabPanels.put(Tab.PLUGINS,
                new PluginPreferencesTabPanel(getApplication(), ApplicationUtilities.getPluginDirectory(), AppConstants.PLUGIN_FILE_EXTENSION));
        tabPanels.put(Tab.UPDATES, new UpdatePreferencesTabPanel(this, PrefConstants.CHECK_FOR_UPDATES_ON_STARTUP,
                PrefConstants.CHECK_FOR_UPDATES_ON_STARTUP_DEFAULT));
    }
}

/*
 * Drives a Swing control panel through Jemmy operators, as a Command whose actions are the public
 * static methods of this class. execute reads the action name and an '@'-separated list of String
 * arguments, finds the matching public static overload by reflection, invokes it, and turns its
 * return value into pass or fail through passed. Most actions find the main frame by title, switch
 * tabs or push a button to open a dialog, set or read its controls, and close it with OK, Cancel
 * or Close, often followed by clickApply on the main frame. All actions share static state:
 * compareExactly and disablePlugin are reset from parameters on each execute, while timeout and
 * securityLevelMap come from init, which must therefore run first. Fixed sleeps between steps give
 * the UI time to react before the next search.
 */
package deploy.sqe.drivers.command;

import com.sun.deploy.panel.ExceptionListDialog;
import com.sun.deploy.resources.ResourceManager;

import deploy.sqe.drivers.JavaUIUtils;
import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.Resources;
import deploy.sqe.drivers.TestContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicFileChooserUI;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.netbeans.jemmy.ComponentChooser;
import org.netbeans.jemmy.Timeout;
import org.netbeans.jemmy.operators.AbstractButtonOperator;
import org.netbeans.jemmy.operators.ContainerOperator;
import org.netbeans.jemmy.operators.JButtonOperator;
import org.netbeans.jemmy.operators.JCheckBoxOperator;
import org.netbeans.jemmy.operators.JComboBoxOperator;
import org.netbeans.jemmy.operators.JComponentOperator;
import org.netbeans.jemmy.operators.JDialogOperator;
import org.netbeans.jemmy.operators.JFileChooserOperator;
import org.netbeans.jemmy.operators.JPopupMenuOperator;
import org.netbeans.jemmy.operators.JRadioButtonOperator;
import org.netbeans.jemmy.operators.JSliderOperator;
import org.netbeans.jemmy.operators.JTabbedPaneOperator;
import org.netbeans.jemmy.operators.JTableOperator;
import org.netbeans.jemmy.operators.JTextFieldOperator;
import org.netbeans.jemmy.operators.JTreeOperator;
import org.netbeans.jemmy.operators.Operator;
import org.netbeans.jemmy.operators.WindowOperator;

/**
 * A Command whose public static methods are the test steps. execute picks one by name, so renaming
 * or overloading a public static method changes which steps resolve. Every action works on the
 * live UI through Jemmy operators and uses the static fields below.
 */
public class JCPCommand extends Command{

    /**
     * These are resolved through Resources once, when the class is initialised. Every window and
     * button lookup below compares the visible text against these strings, using compareExactly as
     * both the exact-match and the case-sensitive flag. A label that differs from its resource
     * text makes the waits time out.
     */
    public static final String JCP_TITLE = Resources.getString("control.panel.title");
    public static final String GENERAL_TAB = Resources.getString("control.panel.general");
    public static final String UPDATE_TAB = Resources.getString("control.panel.update");
    public static final String ADVANCED_TAB = Resources.getString("control.panel.advanced");
    public static final String OK_BUTTON = Resources.getString("common.ok_btn");
    public static final String CANCEL_BUTTON = Resources.getString("common.cancel_btn");
    public static final String APPLY_BUTTON = Resources.getString("common.apply_btn");
    public static final String CLOSE_BUTTON = Resources.getString("common.close_btn");
    public static final String CONTINUE_BUTTON = Resources.getString("common.continue_btn");

    //For Security Tab
    public static final String SECURITY_TAB = Resources.getString("control.panel.security");
    public static final String SECURITY_STORE_BUTTON = Resources.getString("security.certificates.button.text");
    public static final String SECURITY_STORE_TITLE = Resources.getString("security.certificates.border.text");

    //For Cert
    public static final String CERT_IMPORT_BUTTON = Resources.getString("cert.import_button");
    public static final String CERT_EXPORT_BUTTON = Resources.getString("cert.export_button");
    public static final String CERT_TYPE_CLIENT_AUTH = Resources.getString("cert.type.client_auth");
    public static final String REMOVE_BUTTON = Resources.getString("deploy.jre.remove.button");
    /**
     * Unlike the other titles, this is a fixed literal, so handlePasswordDialog looks for the
     * password dialog by this text and not by a looked-up one.
     */
    public static final String AUTH_DIALOG_TITLE = "Authentication";

    //For Java Tab
    public static final String JAVA_TAB = Resources.getString("control.panel.java");
    /**
     * Label of the Java tab button that opens the runtime settings dialog;
     * verifyViewButtonEnabledInJavaTab also checks whether it is enabled.
     */
    public static final String JAVA_VIEW_BUTTION = Resources.getString("java.panel.jre_view_btn");
    public static final String JAVA_SETTING_TITILE = Resources.getString("java.panel.jre.border");
    public static final String JAVA_SETTING_COLOMN_VMARGS = Resources.getString("controlpanel.jre.vmargsTableColumnTitle");


    /**
     * Parameter names that execute reads from the command: the action method name, the
     * '@'-separated argument list, the exact-match switch, and the answer for the plugin-disable
     * warning.
     */
    public static final String ACTION_PARAM = "action";
    public static final String VALUE_PARAM = "value";
    public static final String COMPARE_STR_EXACTLY = "compareExactly";
    public static final String PLUGIN_DISABLE = "pluginDisable";
    /**
     * Column positions in the cache viewer table. searchInTable reads the cells at these indexes,
     * so they must follow the viewer's column order, with the application name at 0 and the type
     * at 2.
     */
    static final int APPLICATION_COLUMN_INDEX = 0;
    static final int VENDOR_COLUMN_INDEX = 1;
    static final int TYPE_COLUMN_INDEX = 2;
    static final int DATE_COLUMN_INDEX = 3;
    static final int SIZE_COLUMN_INDEX = 4;
    static final int STATUS_COLUMN_INDEX = 5;
    //For cache viewer
    public static final String LAUNCH_APPLICATION_BUTTON = Resources.getString("viewer.run.online.tooltip");
    public static final String LAUNCH_ONLINE_MENU = Resources.getString("viewer.run.online.mi");
    public static final String LAUNCH_OFFLINE_MENU = Resources.getString("viewer.run.offline.mi");
    /**
     * The *_BUTTON values in this group are tool-tip texts, not labels: findComponentWithToolTip
     * finds the cache viewer toolbar buttons by comparing them with each component's tool tip. The
     * two *_MENU values are popup menu item texts.
     */
    public static final String INSTALL_SHORTCUTS_BUTTON = Resources.getString("viewer.install.tooltip");
    public static final String REMOVE_ITEM_BUTTON = Resources.getString("viewer.remove.tooltip");
    public static final String SHOW_APPLICATION_JNLP_FILE_BUTTON = Resources.getString("viewer.show.tooltip");
    public static final String SHOW_APPLICATION_HOME_BUTTON = Resources.getString("viewer.home.tooltip");
    public static final String SHOW_RESOURCE_INFO_BUTTON = Resources.getString("viewer.info.tooltip");
    public static final String REMOVE_RESOURCE_BUTTON = Resources.getString("viewer.remove.res.tooltip");
    /**
     * Used as a view name in setCacheView, where it is matched as a substring of the combo box
     * items; the two constants after it are tool tips.
     */
    public static final String DELETED_APP_VIEW = Resources.getString("viewer.view.import");
    public static final String RE_INSTALL_APPLICATION_BUTTON = Resources.getString("viewer.import.tooltip");
    public static final String REMOVE_DELETED_ITEM_BUTTON = Resources.getString("viewer.remove.removed.tooltip");
    /**
     * Text of the Security tab checkbox that setEnableJava toggles and compareEnableJava reads.
     */
    public static final String ENABLE_JAVA_CHECKBOX = Resources.getString("deployment.security.enable.java.browser");

    /**
     * There are two notification titles: clickOKOnSecurityChangeNotification uses the first on
     * Windows and Mac and the user-only one elsewhere.
     */
    public static final String SECURITY_CHANGE_NOTIFICATION = Resources.getString("jpi.settings.success.caption");
    public static final String SECURITY_CHANGE_NOTIFICATION_USER = Resources.getString("deployment.java.change.useronly.title");
    //For ESL
    public static final String ESL_WINDOW_TITLE = Resources.getString("jcp.exception.list.title");
    public static final String ESL_HTTP_WARNING_TITLE = Resources.getString("jcp.exception.list.confirm.title");
    public static final String ESL_FILE_WARNING_TITLE = Resources.getString("jcp.exception.list.confirm.file.title");
    public static final String ESL_ADD_BUTTON = Resources.getString("jcp.add.button");
    public static final String ESL_REMOVE_BUTTON = Resources.getString("jcp.remove.button");
    public static final String ESL_MANAGE_BUTTON = Resources.getString("jcp.exception.list.manage.btn");
    /**
     * Column header searched case-insensitively in the exception list table; the index found is
     * where entries are written and read.
     */
    public static final String ESL_LOCATION_COLUMN = Resources.getString("jcp.exception.list.location");
    //For Restore Security Prompts Back Dialog
    public static final String RSP_TITLE = Resources.getString("cert.restore_dialog.title");
    public static final String RSP_MANAGE_BUTTON = Resources.getString("security.certificates.restore_button.text");
    public static final String RSP_CONFIRM_BUTTON = Resources.getString("cert.restore_dialog.btn_restore.text");


    /**
     * Maps a level name to a slider position; init fills it according to the running JRE. When
     * compareJreVersion against 1.7.0_13 is not negative, "Very High", "High" and "Medium" map to
     * 2, 1 and 0, and there is no "Low" or "Custom". Otherwise five names map to 4 down to 0. A
     * name missing from the map makes scrollSliderToLevel return false and makes
     * checkSecuritySliderLevel throw.
     */
    private static Map<String, Integer> securityLevelMap = new HashMap<String, Integer>();
    /**
     * Passed as both the exact-match flag and the case-sensitive flag of every Jemmy text lookup.
     * execute resets it from the compareExactly parameter on each run. parseBoolean gives false
     * for anything but "true" in any case, including null, so a run without the parameter matches
     * by case-insensitive substring. If reading the parameter throws, the previous value stays.
     */
    private static boolean compareExactly = true;
    /**
     * Wait limit passed to the JavaUIUtils.findWindow calls. It is static and copied from the
     * Command instance in init, so it holds the value from the most recent init and stays 0 until
     * init has run.
     */
    private static long timeout;
    /**
     * When true, the show* methods dump the component tree of the frame and of the dialog they
     * open, through showComponents.
     */
    public static boolean debug = false;
    /**
     * Copied from the pluginDisable parameter on every execute. setAdvancedSetting uses it to
     * decide whether, and how, to answer a Security Warning dialog raised by toggling a node.
     */
    private static String disablePlugin = null;

    /**
     * Instances come only from getInstance; the actions are static and keep no per-instance state.
     */
    private JCPCommand() {
    }

    /**
     * Runs the action named by the "action" parameter: a public static method of this class,
     * looked up by reflection (see passed for its result). Any exception, including a missing
     * method, is logged and turns into false.
     */
    public boolean execute() {
        // A failure here is swallowed, leaving compareExactly at its value from the previous run.
        try {
            compareExactly = Boolean.parseBoolean(this.getParameter(COMPARE_STR_EXACTLY));
        } catch (Exception e) {
        }

        try {
            String action = this.getParameter(ACTION_PARAM);
            Method method = null;
            // Without an action name nothing is looked up, and the command fails at once.
            if (action == null) {
                MsgPrinter.printErr("an action is needed for JCPCommand");
                return false;

            }

            String values = this.getParameter(VALUE_PARAM);
            // Set before the action runs, so setAdvancedSetting sees this run's value. If
            // getParameter returns null, the previous run's value is cleared.
            disablePlugin = this.getParameter(PLUGIN_DISABLE);
            if (values == null) {
                // With no value list, the zero-argument overload is chosen. getMethod finds only
                // public methods, so private helpers such as passed or selectRow can never be
                // called by name. A public non-static method would make invoke(null) throw
                // NullPointerException, and the run would return false.
                method = JCPCommand.class.getMethod(action);
                MsgPrinter.printMsg("about to invoke " + method);
                boolean ret = passed(method, method.invoke(null));
                if (ret) {
                    MsgPrinter.printMsg("succeed to invoke " + action);
                    return true;
                } else {
                    MsgPrinter.printErr("failed to invoke " + action);
                    return false;
                }
            } else {
                // Each '@'-separated piece becomes one String argument, and the number of pieces
                // picks the overload. For example, "a@b" gives two arguments and selects
                // compareAutoProxyScript(String, String) when the action names it. "a@" splits
                // into one piece, because split drops trailing empty strings, so the one-argument
                // overload is chosen.
                String[] value = values.split("@");
                Class[] methodType = new Class[value.length];
                for (int i = 0; i < value.length; i++) {
                    methodType[i] = String.class;

                }
                // Only overloads whose parameters are all String can be reached this way. A method
                // such as handleHttpOrFileWarningWindow(long, String) is never matched; getMethod
                // raises NoSuchMethodException, which is caught below.
                method = JCPCommand.class.getMethod(action, methodType);
                MsgPrinter.printMsg("about to invoke " + method);
                // The cast spreads the array into separate arguments instead of passing it as one
                // argument.
                boolean ret = passed(method, method.invoke(null, (Object[]) value));
                if (ret) {
                    MsgPrinter.printMsg("succeed to invoke " + action);
                    return true;
                } else {
                    MsgPrinter.printErr("failed to invoke " + action);
                    return false;
                }
            }
        } catch (Exception ex) {
            // This also catches InvocationTargetException, which wraps any exception thrown inside
            // the action, so an action that throws is reported as a failed step rather than
            // stopping the driver.
            MsgPrinter.printErr("got exception: " + ex);
            ex.printStackTrace();
            return false;
        }

    }

    /**
     * An action that returns boolean passes when it returns true, one that returns nothing when it
     * returns, one that returns what it showed (a window, a tabbed pane) when it found it.
     */
    private static boolean passed(Method method, Object ret) {
        return ret instanceof Boolean ? (Boolean) ret : ret != null || method.getReturnType() == void.class;
    }

    /**
     * Must run before any action: it sets the shared timeout and fills securityLevelMap.
     */
    public void init() {
        super.init();

        // Writes the static field through the instance, so from now on every static action uses
        // this Command's timeout.
        this.timeout = super.timeout;
        // The slider positions depend on the JRE version. Calling init again only overwrites the
        // same keys; keys from the other branch are never removed in this class.
        if(compareJreVersion("1.7.0_13") >= 0){
            securityLevelMap.put("Very High", 2);
            securityLevelMap.put("High", 1);
            securityLevelMap.put("Medium", 0);
        }else{
            securityLevelMap.put("Very High", 4);
            securityLevelMap.put("High", 3);
            securityLevelMap.put("Medium", 2);
            securityLevelMap.put("Low", 1);
            securityLevelMap.put("Custom", 0);
        }
    }

    /**
     * Each call returns a new instance, but all the state the actions use is static, so every
     * instance shares it.
     */
    public static JCPCommand getInstance() {
        return new JCPCommand();
    }

    /**
     * Pushes OK without blocking, so a modal dialog opened by the push cannot hang this thread,
     * then waits two seconds for the frame to close. An interrupt only prints its stack trace.
     */
    public static void closeByOK() {
        Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);
        AbstractButton okButton = AbstractButtonOperator.waitAbstractButton(jcpwin, OK_BUTTON, compareExactly, compareExactly);
        (new AbstractButtonOperator(okButton)).pushNoBlock();
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as closeByOK but pushes Cancel, which discards changes not yet applied.
     */
    public static void closeByCancel() {
        Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);
        AbstractButton cancelButton = AbstractButtonOperator.waitAbstractButton(jcpwin, CANCEL_BUTTON, compareExactly, compareExactly);
        (new AbstractButtonOperator(cancelButton)).pushNoBlock();
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called at the end of most set actions, once their dialog is closed. The one-second pause
     * before the search gives a just-closed dialog time to go away, and the two-second pause after
     * gives the panel time to act on the push. An interrupt during the last pause is printed and
     * ignored.
     */
    public static void clickApply() {
        new Timeout("sleepTest", 1000).sleep();
        Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);
        AbstractButton applyButton = AbstractButtonOperator.waitAbstractButton(jcpwin, APPLY_BUTTON, compareExactly, compareExactly);
        (new AbstractButtonOperator(applyButton)).pushNoBlock();
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * JTabbedPaneOperator takes the first tabbed pane in the frame, so these tab helpers assume
     * the main tabs are the first tabbed pane found. selectPage matches the tab title with Jemmy's
     * default comparison.
     */
    public static void selectGeneralTab() {
        Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);
        ContainerOperator conoper = new ContainerOperator(jcpwin);
        JTabbedPaneOperator tabOperator = new JTabbedPaneOperator(conoper);
        tabOperator.selectPage(GENERAL_TAB);
    }
    public static void selectJavaTab() {
        Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);
        ContainerOperator conoper = new ContainerOperator(jcpwin);
        JTabbedPaneOperator tabOperator = new JTabbedPaneOperator(conoper);
        tabOperator.selectPage(JAVA_TAB);
    }
    /**
     * Pauses two seconds before and after the switch, so the Security tab has time to build its
     * controls before callers search them.
     */
    public static void selectSecurityTab() {

        Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);
        new Timeout("sleepTest", 2000).sleep();
        ContainerOperator conoper = new ContainerOperator(jcpwin);
        JTabbedPaneOperator tabOperator = new JTabbedPaneOperator(conoper);
        tabOperator.selectPage(SECURITY_TAB);
        new Timeout("sleepTest", 2000).sleep();
    }

    /**
     * Returns the pane so callers can reach the Advanced tab's tree. indexOfTab compares the title
     * exactly, and the selection is made on the pane directly, not through an operator.
     */
    public static JTabbedPane showAdvancedTab() {

        MsgPrinter.printMsg("about to find window " + JCP_TITLE);
        Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);

        MsgPrinter.printMsg("about to click Advanced Tab " + ADVANCED_TAB);

        // Both false flags make this text test a case-insensitive substring match; index 0 takes
        // the first pane that passes.
        JTabbedPane tabbedPane = JTabbedPaneOperator.waitJTabbedPane(jcpwin, Resources.getString(GENERAL_TAB), false, false, 0);
        int index = tabbedPane.indexOfTab(ADVANCED_TAB);
        tabbedPane.setSelectedIndex(index);

        // Gives the tab two seconds to render before the tree is searched.
        new Timeout("sleepTest", 2000).sleep();
        return tabbedPane;
    }

    /**
     * Opens the rule set viewer from the Security tab without waiting for its window, so true only
     * means the button was pushed.
     */
    public static boolean showSecurityPolicyViewer() {
        try {
            selectSecurityTab();
            MsgPrinter.printMsg("about to find window " + JCP_TITLE);
            Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);

            MsgPrinter.printMsg("about to find button " + Resources.getString("deployment.security.settings.button"));
            AbstractButton settingButton = AbstractButtonOperator.waitAbstractButton(jcpwin, Resources.getString("deployment.ruleset.view.button"), compareExactly, compareExactly);
            (new AbstractButtonOperator(settingButton)).pushNoBlock();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shared first step of every network action: pushes the settings button on the main frame
     * without blocking, and returns the Network Settings dialog found by its title. Callers close
     * the dialog with OK or Cancel themselves.
     */
    public static Window showNetworkingDialog() {

        MsgPrinter.printMsg("about to find window " + JCP_TITLE);
        Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);
        if (debug) {
            showComponents(jcpwin);
        }

        MsgPrinter.printMsg("about to find button " + Resources.getString("general.network.settings.text"));
        AbstractButton networkingButton = AbstractButtonOperator.waitAbstractButton(jcpwin, Resources.getString("general.network.settings.text"), compareExactly, compareExactly);
        (new AbstractButtonOperator(networkingButton)).pushNoBlock();

        MsgPrinter.printMsg("about to find win " + Resources.getString("network.settings.dlg.title"));
        Window networkWin = JavaUIUtils.findWindow(Resources.getString("network.settings.dlg.title"), "java.awt.Dialog", true, timeout);
        if (debug) {
            showComponents(networkWin);
        }
        return networkWin;

    }

    /**
     * The frame is found first and is still valid after the switch to the Security tab; the
     * certificate button is searched only once that tab is selected.
     */
    public static Window showSecurityStoreDialog() {

        MsgPrinter.printMsg("about to find window " + JCP_TITLE);
        Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);

        JCPCommand.selectSecurityTab();
        if (debug) {
            showComponents(jcpwin);
        }

        MsgPrinter.printMsg("about to find button " + SECURITY_STORE_BUTTON);
        AbstractButton securityStoreButton = AbstractButtonOperator.waitAbstractButton(jcpwin, SECURITY_STORE_BUTTON, compareExactly, compareExactly);
        (new AbstractButtonOperator(securityStoreButton)).pushNoBlock();

        MsgPrinter.printMsg("about to find win " + SECURITY_STORE_TITLE);
        Window securityStoreWin = JavaUIUtils.findWindow(SECURITY_STORE_TITLE, "java.awt.Dialog", true, timeout);
        if (debug) {
            showComponents(securityStoreWin);
        }
        return securityStoreWin;

    }

    /**
     * Waits for the second button whose text matches the cache settings label (Jemmy indexes count
     * from 0), then returns the dialog that button opens.
     */
    public static Window showCacheSettings() {
        MsgPrinter.printMsg("about to find window " + JCP_TITLE);
        Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);

        MsgPrinter.printMsg("about to find button " + Resources.getString("general.cache.settings.text"));
        AbstractButton cacheSettingButton = AbstractButtonOperator.waitAbstractButton(jcpwin, Resources.getString("general.cache.settings.text"), compareExactly, compareExactly, 1);
        (new AbstractButtonOperator(cacheSettingButton)).pushNoBlock();

        MsgPrinter.printMsg("about to find win " + Resources.getString("cache.settings.dialog.title"));
        Window cacheWin = JavaUIUtils.findWindow(Resources.getString("cache.settings.dialog.title"), "java.awt.Dialog", true, timeout);
        return cacheWin;
    }

    /**
     * Uses a blocking push, unlike the other openers, then sleeps two seconds before searching for
     * the viewer dialog.
     */
    public static Window showCacheViewer() {
        MsgPrinter.printMsg("about to find window " + JCP_TITLE);
        Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);

        MsgPrinter.printMsg("about to find button " + Resources.getString("general.cache.settings.text"));
        AbstractButton cacheViewerButton = AbstractButtonOperator.waitAbstractButton(jcpwin, Resources.getString("general.cache.view.text"), compareExactly, compareExactly);
        (new AbstractButtonOperator(cacheViewerButton)).push();
        new Timeout("sleepTest", 2000).sleep();

        MsgPrinter.printMsg("about to find win " + Resources.getString("viewer.title"));
        Window cacheWin = JavaUIUtils.findWindow(Resources.getString("viewer.title"), "java.awt.Dialog", true, timeout);
        return cacheWin;
    }
    /**
     * Selects the Java tab, pushes its view button without blocking, and returns the runtime
     * settings dialog found by JAVA_SETTING_TITILE.
     */
    public static Window showRuntimeSettingDialog() {

        MsgPrinter.printMsg("about to find window " + JCP_TITLE);
        Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);

        JCPCommand.selectJavaTab();
        if (debug) {
            showComponents(jcpwin);
        }

        MsgPrinter.printMsg("about to find button " + JAVA_VIEW_BUTTION);
        AbstractButton viewButton = AbstractButtonOperator.waitAbstractButton(jcpwin, JAVA_VIEW_BUTTION, compareExactly, compareExactly);
        (new AbstractButtonOperator(viewButton)).pushNoBlock();

        MsgPrinter.printMsg("about to find win " + SECURITY_STORE_TITLE);

        Window RuntimeSettingWin = JavaUIUtils.findWindow(JAVA_SETTING_TITILE, "java.awt.Dialog", true, timeout);
        if (debug) {
            showComponents(RuntimeSettingWin);
        }
        return RuntimeSettingWin;
    }

    /**
     * Moves the level to "Custom" first, then pushes the settings button and returns the custom
     * dialog. The boolean from setSecurityLevelSliderWithoutApply is not checked, so the button is
     * pushed whether or not the level could be set. The three-level map has no "Custom" entry, and
     * the radio-button path has no button for it either.
     */
    public static Window showCustomSecurityLevelSettingDialog() {
        setSecurityLevelSliderWithoutApply("Custom");

        MsgPrinter.printMsg("about to find window " + JCP_TITLE);
        Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);

        MsgPrinter.printMsg("about to find button " + Resources.getString("deployment.security.settings.button"));
        AbstractButton settingButton = AbstractButtonOperator.waitAbstractButton(jcpwin, Resources.getString("deployment.security.settings.button"), compareExactly, compareExactly);
        (new AbstractButtonOperator(settingButton)).pushNoBlock();

        MsgPrinter.printMsg("about to find win " + Resources.getString("deployment.security.custom.title"));
        Window win = JavaUIUtils.findWindow(Resources.getString("deployment.security.custom.title"), "java.awt.Dialog", true, timeout);
        return win;
    }

    /**
     * Fills in and approves whatever file chooser is showing. If setSelectedFile throws, the name
     * is typed through BasicFileChooserUI instead; if approveSelection throws, the Jemmy operator
     * approves instead. Returns true once approval did not throw; the file itself is never checked
     * for existence.
     */
    public static boolean handleJFileChooser(String fileString) {
        JFileChooser jfc = null;
        File filToUse = new File(fileString);

        // These waits are outside the try below, so a failure here reaches the caller as an
        // exception rather than as false.
        jfc = JFileChooserOperator.waitJFileChooser();
        if (jfc == null) {
            MsgPrinter.printErr("unable to get handle to JFileChooser, trying again... ");
            JDialog jfcD = JFileChooserOperator.waitJFileChooserDialog();
            jfc = JFileChooserOperator.waitJFileChooser(jfcD);
        }
        MsgPrinter.printMsg("JFileChooser handle " + jfc);

        try {
            new Timeout("sleepTest", 2000).sleep();
            try {
                // If jfc is still null, this throws NullPointerException, the fallback's getUI
                // throws again, and the outer catch returns false.
                jfc.setSelectedFile(filToUse);
            } catch (Exception e) {
                MsgPrinter.printErr("unable to set file path, trying again...");
                // The cast throws ClassCastException for a look and feel whose UI is not a
                // BasicFileChooserUI; the outer catch then returns false.
                BasicFileChooserUI ui = (BasicFileChooserUI) jfc.getUI();
                ui.setFileName(fileString);
            }
            new Timeout("sleepTest", 2000).sleep();
            try {
                jfc.approveSelection();
            } catch (Exception e) {
                MsgPrinter.printErr("unable to approve selection, trying again...");
                (new JFileChooserOperator(jfc)).approve();
            }

            return true;
        } catch (Exception e) {
            MsgPrinter.printErr("unable to handle the File Chooser");
        }

        return false;
    }

    /**
     * Types into the first text field of the dialog titled AUTH_DIALOG_TITLE and pushes OK without
     * blocking; the half-second pause lets the text land before the push. Any Jemmy timeout
     * becomes false, which the shown callers ignore.
     */
    public static boolean handlePasswordDialog(String password) {
        MsgPrinter.printMsg("Trying to handle Password Dialog");
        try {
            JDialogOperator passwrdDlg = new JDialogOperator(AUTH_DIALOG_TITLE);
            (new JTextFieldOperator(passwrdDlg)).setText(password);
            (new Timeout("sleepTest", 500)).sleep();
            (new JButtonOperator(passwrdDlg, OK_BUTTON)).pushNoBlock();

            return true;
        } catch (Exception e) {
            MsgPrinter.printErr("exception thrown" + e);
        }
        return false;
    }

    /**
     * Same as the overload above, but pushes the button with the given text, so callers can cancel
     * the dialog after typing.
     */
    public static boolean handlePasswordDialog(String password, String button_to_click) {
        MsgPrinter.printMsg("Trying to handle Password Dialog");
        try {
            JDialogOperator passwrdDlg = new JDialogOperator(AUTH_DIALOG_TITLE);
            (new JTextFieldOperator(passwrdDlg)).setText(password);
            (new Timeout("sleepTest", 500)).sleep();
            (new JButtonOperator(passwrdDlg, button_to_click)).pushNoBlock();

            return true;
        } catch (Exception e) {
            MsgPrinter.printErr("exception thrown" + e);
        }
        return false;
    }


    /**
     * Finds a dialog by title, pushes the named button, and blocks until the push is handled.
     * setAdvancedSetting and scrollSliderToLevel run it on a separate thread started before the
     * step that raises the dialog, so the answer can come while the main thread is busy. On such
     * threads the false result is lost.
     */
    public static boolean handleDialogButton(String title, String button) {

        try {
            Window win = JavaUIUtils.findWindow(title, "java.awt.Dialog", true, timeout);
            AbstractButton aButton = AbstractButtonOperator.waitAbstractButton(win, button, compareExactly, compareExactly);
            (new AbstractButtonOperator(aButton)).push();

            return true;
        } catch (Exception e) {
            MsgPrinter.printErr("exception thrown" + e);
        }
        return false;
    }


    /**
     * Expects "host:port". For "myhost:8080", the first text field of the dialog gets "myhost" and
     * the second gets "8080"; the indexes count text fields in the dialog's component order. Input
     * without a colon has no proxy[1], so the index error is caught and false is returned after
     * the dialog has opened. Extra colons leave further pieces unused.
     */
    public static boolean setProxyServer(String proxyStr) {
        try {
            String[] proxy = proxyStr.split(":");
            Window networkingDialog = showNetworkingDialog();
            WindowOperator networkWinOperatorn = new WindowOperator(networkingDialog);

            // The manual proxy radio is pushed without checking its state, and it ends up selected
            // either way.
            JRadioButton rButton = JRadioButtonOperator.waitJRadioButton(networkingDialog, Resources.getString("network.settings.dlg.manual_rbtn"), compareExactly, compareExactly);
            (new JRadioButtonOperator(rButton)).pushNoBlock();

            JTextFieldOperator host = new JTextFieldOperator(networkWinOperatorn, 0);
            host.setText(proxy[0]);
            JTextFieldOperator port = new JTextFieldOperator(networkWinOperatorn, 1);
            port.setText(proxy[1]);

            // OK closes the network dialog before clickApply, which searches the main frame for
            // Apply.
            AbstractButton okButton = AbstractButtonOperator.waitAbstractButton(networkingDialog, OK_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(okButton)).pushNoBlock();
            clickApply();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * Sets the automatic configuration script. The third text field (index 2) is expected to be
     * disabled before the radio is chosen. If it is already enabled, the method returns false and
     * leaves the network dialog open.
     */
    public static boolean setAutoProxyScript(String script) {
        try {
            Window networkingDialog = showNetworkingDialog();
            WindowOperator networkWinOperatorn = new WindowOperator(networkingDialog);

            JTextFieldOperator txtFld = new JTextFieldOperator(networkWinOperatorn, 2);
            if ( txtFld.isEnabled() ) {
                MsgPrinter.printErr("auto proxy textfields should not be enabled by default");
                return false;
            }

            JRadioButton rButton = JRadioButtonOperator.waitJRadioButton(networkingDialog, Resources.getString("network.settings.dlg.autoconfig_rbtn"), compareExactly, compareExactly);
            // The radio is pushed only when it is not yet selected; the half-second pause lets the
            // field become enabled before setText.
            if ( !rButton.isSelected() ) {
                (new JRadioButtonOperator(rButton)).pushNoBlock();
                (new Timeout("sleepTest", 500)).sleep();
            }
            txtFld.setText(script);

            AbstractButton okButton = AbstractButtonOperator.waitAbstractButton(networkingDialog, OK_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(okButton)).pushNoBlock();
            clickApply();
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Read-only check: the automatic-script radio must be selected, and the script field must
     * equal script exactly. On a mismatch it returns false with the dialog still open; on success
     * it closes the dialog with OK and does not push Apply.
     */
    public static boolean compareAutoProxyScript(String script) {
        try {
            Window networkingDialog = showNetworkingDialog();
            WindowOperator networkWinOperatorn = new WindowOperator(networkingDialog);
            JTextFieldOperator txtFld = new JTextFieldOperator(networkWinOperatorn, 2);

            JRadioButton rButton = JRadioButtonOperator.waitJRadioButton(networkingDialog, Resources.getString("network.settings.dlg.autoconfig_rbtn"), compareExactly, compareExactly);
            if (!rButton.isSelected()) {
                MsgPrinter.printErr("Use automatic proxy should be selected");
                return false;
            }

            String text = txtFld.getText();
            if (!script.equals(text)) {
                MsgPrinter.printErr("Value of auto proxy textfields doesn't match.Expected:" + script + " Actual:" + text);
                return false;
            }
            AbstractButton okButton = AbstractButtonOperator.waitAbstractButton(networkingDialog, OK_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(okButton)).pushNoBlock();
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * Adds a lock check: isLock "true" expects the script field disabled, and any other value,
     * including "null", expects it enabled.
     */
    public static boolean compareAutoProxyScript(String script, String isLock) {

       try {
            Window networkingDialog = showNetworkingDialog();
            WindowOperator networkWinOperatorn = new WindowOperator(networkingDialog);
            JTextFieldOperator txtFld = new JTextFieldOperator(networkWinOperatorn, 2);

            JRadioButton rButton = JRadioButtonOperator.waitJRadioButton(networkingDialog, Resources.getString("network.settings.dlg.autoconfig_rbtn"), compareExactly, compareExactly);
            if (!rButton.isSelected()) {
                MsgPrinter.printErr("Use automatic proxy should be selected");
                return false;
            }

            String text = txtFld.getText();
            if (!script.equals(text)) {
                MsgPrinter.printErr("Value of auto proxy textfields doesn't match.Expected:" + script + " Actual:" + text);
                return false;
            }

            if ("true".equals(isLock)) {
                if ( txtFld.isEnabled() ) {
                    MsgPrinter.printErr("AutoProxyScript fields should be disable, but now it is enable");
                    return false;
                }
            } else {
                if ( !txtFld.isEnabled()) {
                    MsgPrinter.printErr("AutoProxyScript fields should be enable, but now it is disable");
                    return false;
                }
            }

            AbstractButton okButton = AbstractButtonOperator.waitAbstractButton(networkingDialog, OK_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(okButton)).pushNoBlock();
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Selects direct connection if it is not already selected, closes with OK, and applies.
     */
    public static boolean setNetworkSettingsDirectConn() {

        try {
            Window networkingDialog = showNetworkingDialog();
            WindowOperator networkWinOperatorn = new WindowOperator(networkingDialog);

            JRadioButton rButton = JRadioButtonOperator.waitJRadioButton(networkingDialog, Resources.getString("network.settings.dlg.direct_rbtn"), compareExactly, compareExactly);
            if ( !rButton.isSelected()) {
                (new JRadioButtonOperator(rButton)).pushNoBlock();
                (new Timeout("sleepTest", 500)).sleep();
            }

            AbstractButton okButton = AbstractButtonOperator.waitAbstractButton(networkingDialog, OK_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(okButton)).pushNoBlock();
            clickApply();
            return true;
        }catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Passes only when direct connection is selected; closes with OK without applying.
     */
    public static boolean compareNetworkSettingsDirectConn() {
        try {
            Window networkingDialog = showNetworkingDialog();
            WindowOperator networkWinOperatorn = new WindowOperator(networkingDialog);

            JRadioButton rButton = JRadioButtonOperator.waitJRadioButton(networkingDialog, Resources.getString("network.settings.dlg.direct_rbtn"), compareExactly, compareExactly);
            if ( !rButton.isSelected() ) {
                MsgPrinter.printErr("Direct Connection should be selected");
                return false;
            }

            AbstractButton okButton = AbstractButtonOperator.waitAbstractButton(networkingDialog, OK_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(okButton)).pushNoBlock();
            return true;
        }catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * The lock is judged on the direct-connection radio itself: isLock "true" requires it
     * disabled, and any other value requires it enabled.
     */
    public static boolean compareNetworkSettingsDirectConn(String isLock) {
        try {
            Window networkingDialog = showNetworkingDialog();
            WindowOperator networkWinOperatorn = new WindowOperator(networkingDialog);

            JRadioButton rButton = JRadioButtonOperator.waitJRadioButton(networkingDialog, Resources.getString("network.settings.dlg.direct_rbtn"), compareExactly, compareExactly);
            if ( !rButton.isSelected()) {
                MsgPrinter.printErr("Direct Connection should be selected");
                return false;
            }

            if ("true".equals(isLock)) {
                if (rButton.isEnabled()) {
                    MsgPrinter.printErr("Direct Connection selection should be disable, but now it is enable");
                    return false;
                }
            } else {
                if (!rButton.isEnabled()) {
                    MsgPrinter.printErr("Direct Connection selection should be enable, but now it is disable");
                    return false;
                }
            }

            AbstractButton okButton = AbstractButtonOperator.waitAbstractButton(networkingDialog, OK_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(okButton)).pushNoBlock();
            return true;
        }catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


   /**
    * Selects the use-browser-settings radio when needed, then pushes OK and Apply.
    */
   public static boolean setNetworkSettingsUseBrowser() {
       try {
            Window networkingDialog = showNetworkingDialog();
            WindowOperator networkWinOperatorn = new WindowOperator(networkingDialog);

            JRadioButton rButton = JRadioButtonOperator.waitJRadioButton(networkingDialog, Resources.getString("network.settings.dlg.browser_rbtn"), compareExactly, compareExactly);
            if ( !rButton.isSelected() ) {
                (new JRadioButtonOperator(rButton)).pushNoBlock();
                (new Timeout("sleepTest", 500)).sleep();
            }

            AbstractButton okButton = AbstractButtonOperator.waitAbstractButton(networkingDialog, OK_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(okButton)).pushNoBlock();
            clickApply();
            return true;
         } catch (Exception ex) {
            ex.printStackTrace();
             return false;
         }
    }

     /**
      * Same lock rule as compareNetworkSettingsDirectConn, applied to the use-browser radio.
      */
     public static boolean compareNetworkSettingsUseBrowser(String isLock) {
           try {
            Window networkingDialog = showNetworkingDialog();
            WindowOperator networkWinOperatorn = new WindowOperator(networkingDialog);


		   JRadioButton rButton = JRadioButtonOperator.waitJRadioButton(networkingDialog, Resources.getString("network.settings.dlg.browser_rbtn"), compareExactly, compareExactly);
            if ( !rButton.isSelected()) {
                MsgPrinter.printErr("Use browser proxy should be selected");
                return false;
            }

            if ("true".equals(isLock)) {
                if (rButton.isEnabled()) {
                    MsgPrinter.printErr("Use browser proxy selection should be disable, but now it is enable");
                    return false;
                }
            } else {
                if (!rButton.isEnabled()) {
                    MsgPrinter.printErr("Use browser proxy selection should be enable, but now it is disable");
                    return false;
                }
            }

            AbstractButton okButton = AbstractButtonOperator.waitAbstractButton(networkingDialog, OK_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(okButton)).pushNoBlock();
            return true;
        }catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }



    /**
     * Checks only whether the use-browser radio is selected; its enabled state is not examined.
     */
    public static boolean compareNetworkSettingsUseBrowser() {
        try {
            Window networkingDialog = showNetworkingDialog();
            WindowOperator networkWinOperatorn = new WindowOperator(networkingDialog);

            JRadioButton rButton = JRadioButtonOperator.waitJRadioButton(networkingDialog, Resources.getString("network.settings.dlg.browser_rbtn"), compareExactly, compareExactly);
            if ( !rButton.isSelected() ) {
                MsgPrinter.printErr("Use browser proxy should be selected");
                return false;
            }

            AbstractButton okButton = AbstractButtonOperator.waitAbstractButton(networkingDialog, OK_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(okButton)).pushNoBlock();
            return true;
        }catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    //Opens the Advanced Network Settings dialog and sets the proxies.
    //Each proxy is given as host:port; "null" leaves that proxy unchanged.
    public static boolean setAdvanceProxyServer(String httpStr, String secureStr, String ftpStr, String socksStr, String applyToAll) {
        // The advanced dialog has eight text fields: indexes 0 to 3 are the http, secure, ftp and
        // socks hosts, and 4 to 7 are their ports in the same order. For example, secureStr
        // "h:443" writes "h" to field 1 and "443" to field 5. Each edit is followed by a
        // one-second pause.
        try {
            Window networkingDialog = showNetworkingDialog();
            WindowOperator networkWinOperatorn = new WindowOperator(networkingDialog);

            // The manual proxy radio is pushed first, then the Advanced button; the one-second
            // pauses let each step take effect before the next search.
            JRadioButton rButton = JRadioButtonOperator.waitJRadioButton(networkingDialog, Resources.getString("network.settings.dlg.manual_rbtn"), compareExactly, compareExactly);
            (new JRadioButtonOperator(rButton)).pushNoBlock();
            (new Timeout("sleepTest", 1000)).sleep();

            AbstractButton advancedButton = AbstractButtonOperator.waitAbstractButton(networkingDialog, Resources.getString("network.settings.dlg.advanced_btn"), compareExactly, compareExactly);
            (new AbstractButtonOperator(advancedButton)).pushNoBlock();
            (new Timeout("sleepTest", 1000)).sleep();

            Window advancedSetting = JavaUIUtils.findWindow(Resources.getString("advanced.network.dlg.title"), "java.awt.Dialog", true, timeout);
            WindowOperator advancedSettingOperator = new WindowOperator(advancedSetting);

            if (!"null".equals(httpStr)) {
                MsgPrinter.printMsg("Setting advanced http:" + httpStr);
                String[] proxySetting = httpStr.split(":");
                //http
                new JTextFieldOperator(advancedSettingOperator, 0).setText(proxySetting[0]);
                (new Timeout("sleepTest", 1000)).sleep();
                new JTextFieldOperator(advancedSettingOperator, 4).setText(proxySetting[1]);
                (new Timeout("sleepTest", 1000)).sleep();
            }
            if (!"null".equals(secureStr)) {
                MsgPrinter.printMsg("Setting advanced secure:" + secureStr);
                String[] proxySetting = secureStr.split(":");
                //secure
                new JTextFieldOperator(advancedSettingOperator, 1).setText(proxySetting[0]);
                (new Timeout("sleepTest", 1000)).sleep();
                new JTextFieldOperator(advancedSettingOperator, 5).setText(proxySetting[1]);
                (new Timeout("sleepTest", 1000)).sleep();
            }
            if (!"null".equals(ftpStr)) {
                MsgPrinter.printMsg("Setting advanced ftp:" + ftpStr);
                String[] proxySetting = ftpStr.split(":");
                //ftp
                new JTextFieldOperator(advancedSettingOperator, 2).setText(proxySetting[0]);
                (new Timeout("sleepTest", 1000)).sleep();
                new JTextFieldOperator(advancedSettingOperator, 6).setText(proxySetting[1]);
                (new Timeout("sleepTest", 1000)).sleep();
            }
            if (!"null".equals(socksStr)) {
                MsgPrinter.printMsg("Setting advanced socks:" + socksStr);
                String[] proxySetting = socksStr.split(":");
                //socks
                new JTextFieldOperator(advancedSettingOperator, 3).setText(proxySetting[0]);
                (new Timeout("sleepTest", 1000)).sleep();
                new JTextFieldOperator(advancedSettingOperator, 7).setText(proxySetting[1]);
                (new Timeout("sleepTest", 1000)).sleep();
            }
            // applyToAll "true" makes sure the use-same-proxy checkbox ends up selected; any other
            // value, including "null", makes sure it ends up cleared. The checkbox is pushed only
            // when its state differs.
            if ("true".equals(applyToAll)) {
                MsgPrinter.printMsg("Select use same proxy");
                JCheckBoxOperator checkAll = new JCheckBoxOperator(advancedSettingOperator, Resources.getString("advanced.network.dlg.same_proxy"));
                (new Timeout("sleepTest", 1000)).sleep();
                if (!checkAll.isSelected()) {
                    checkAll.pushNoBlock();
                    (new Timeout("sleepTest", 1000)).sleep();
                }
            } else {
                MsgPrinter.printMsg("Unselect use same proxy");
                JCheckBoxOperator checkAll = new JCheckBoxOperator(advancedSettingOperator, Resources.getString("advanced.network.dlg.same_proxy"));
                (new Timeout("sleepTest", 1000)).sleep();
                if (checkAll.isSelected()) {
                    checkAll.pushNoBlock();
                    (new Timeout("sleepTest", 1000)).sleep();
                }
            }

            // The advanced dialog is closed first, then the network dialog, then Apply is pushed
            // on the main frame. Each OK is searched inside its own window.
            AbstractButton okButton = AbstractButtonOperator.waitAbstractButton(advancedSetting, OK_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(okButton)).pushNoBlock();
            (new Timeout("sleepTest", 1000)).sleep();

            okButton = AbstractButtonOperator.waitAbstractButton(networkingDialog, OK_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(okButton)).pushNoBlock();
            (new Timeout("sleepTest", 1000)).sleep();
            clickApply();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    //Opens the Advanced Network Settings dialog and compares the proxies.
    //Each proxy is given as host:port; "null" means its fields should be empty.
    public static boolean compareAdvanceProxyServer(String httpStr, String secureStr, String ftpStr, String socksStr, String applyToAll) {
        // Unlike the setter, "null" here requires both the host and port fields to be blank after
        // trimming, and applyToAll "null" skips the checkbox check. The manual radio is pushed
        // before reading, so the comparison itself switches the dialog to manual proxy. A
        // successful run ends by pushing OK twice and then Apply.
        try {
            MsgPrinter.printMsg("Comparing advanced proxy setting");
            Window networkingDialog = showNetworkingDialog();
            Thread.sleep(2000);
            WindowOperator networkWinOperatorn = new WindowOperator(networkingDialog);

            JRadioButton rButton = JRadioButtonOperator.waitJRadioButton(networkingDialog, Resources.getString("network.settings.dlg.manual_rbtn"), compareExactly, compareExactly);
            (new JRadioButtonOperator(rButton)).pushNoBlock();
            Thread.sleep(2000);

            AbstractButton advancedButton = AbstractButtonOperator.waitAbstractButton(networkingDialog, Resources.getString("network.settings.dlg.advanced_btn"), compareExactly, compareExactly);
            (new AbstractButtonOperator(advancedButton)).pushNoBlock();
            Thread.sleep(2000);

            Window advancedSetting = JavaUIUtils.findWindow(Resources.getString("advanced.network.dlg.title"), "java.awt.Dialog", true, timeout);
            WindowOperator advancedSettingOperator = new WindowOperator(advancedSetting);
            if (!"null".equals(httpStr)) {
                MsgPrinter.printMsg("Comparing advanced http:" + httpStr);
                String[] proxySetting = httpStr.split(":");
                //http
                String proxy = new JTextFieldOperator(advancedSettingOperator, 0).getText();
                String port = new JTextFieldOperator(advancedSettingOperator, 4).getText();
                // The comparison is exact: expected "h:080" does not match a port field showing
                // "80". A mismatch returns at once, with both dialogs left open.
                if (!proxy.equals(proxySetting[0]) || !port.equals(proxySetting[1])) {
                    MsgPrinter.printErr("Failed to comparing advanced Http Setting.Expected:" + proxySetting + "   Actual:" + proxy + ":" + port);
                    return false;
                }
            } else {
                String proxy = new JTextFieldOperator(advancedSettingOperator, 0).getText();
                String port = new JTextFieldOperator(advancedSettingOperator, 4).getText();
                // A field that is empty after trimming counts as empty, so " " passes and any
                // other text fails.
                if ((proxy != null && !"".equals(proxy.trim())) || (port != null && !"".equals(port.trim()))) {
                    MsgPrinter.printErr("Failed to comparing advanced Http Setting.Should be empty. Now proxy:" + proxy + " and port:" + port);
                    return false;
                }
            }
            if (!"null".equals(secureStr)) {
                MsgPrinter.printMsg("Comparing advanced secure:" + secureStr);
                String[] proxySetting = secureStr.split(":");
                //secure
                String proxy = new JTextFieldOperator(advancedSettingOperator, 1).getText();
                String port = new JTextFieldOperator(advancedSettingOperator, 5).getText();
                if (!proxy.equals(proxySetting[0]) || !port.equals(proxySetting[1])) {
                    MsgPrinter.printErr("Failed to comparing advanced Secure Setting.Expected:" + proxySetting + "   Actual:" + proxy + ":" + port);
                    return false;
                }
            } else {
                String proxy = new JTextFieldOperator(advancedSettingOperator, 1).getText();
                String port = new JTextFieldOperator(advancedSettingOperator, 5).getText();
                if ((proxy != null && !"".equals(proxy.trim())) || (port != null && !"".equals(port.trim()))) {
                    MsgPrinter.printErr("Failed to comparing advanced Secure Setting.Should be empty. Now proxy:" + proxy + " and port:" + port);
                    return false;
                }
            }
            if (!"null".equals(ftpStr)) {
                MsgPrinter.printMsg("Comparing advanced ftp:" + ftpStr);
                String[] proxySetting = ftpStr.split(":");
                //ftp
                String proxy = new JTextFieldOperator(advancedSettingOperator, 2).getText();
                String port = new JTextFieldOperator(advancedSettingOperator, 6).getText();
                if (!proxy.equals(proxySetting[0]) || !port.equals(proxySetting[1])) {
                    MsgPrinter.printErr("Failed to comparing advanced Ftp Setting.Expected:" + proxySetting + "   Actual:" + proxy + ":" + port);
                    return false;
                }
            } else {
                String proxy = new JTextFieldOperator(advancedSettingOperator, 2).getText();
                String port = new JTextFieldOperator(advancedSettingOperator, 6).getText();
                if ((proxy != null && !"".equals(proxy.trim())) || (port != null && !"".equals(port.trim()))) {
                    MsgPrinter.printErr("Failed to comparing advanced Ftp Setting.Should be empty. Now proxy:" + proxy + " and port:" + port);
                    return false;
                }
            }
            if (!"null".equals(socksStr)) {
                MsgPrinter.printMsg("Comparing advanced socks:" + socksStr);
                String[] proxySetting = socksStr.split(":");
                //socks
                String proxy = new JTextFieldOperator(advancedSettingOperator, 3).getText();
                String port = new JTextFieldOperator(advancedSettingOperator, 7).getText();
                if (!proxy.equals(proxySetting[0]) || !port.equals(proxySetting[1])) {
                    MsgPrinter.printErr("Failed to comparing advanced Socks Setting.Expected:" + proxySetting + "   Actual:" + proxy + ":" + port);
                    return false;
                }
            } else {
                String proxy = new JTextFieldOperator(advancedSettingOperator, 3).getText();
                String port = new JTextFieldOperator(advancedSettingOperator, 7).getText();
                if ((proxy != null && !"".equals(proxy.trim())) || (port != null && !"".equals(port.trim()))) {
                    MsgPrinter.printErr("Failed to comparing advanced Socks Setting.Should be empty. Now proxy:" + proxy + " and port:" + port);
                    return false;
                }
            }

            // applyToAll "null" skips this check; "true" requires the checkbox selected, and any
            // other value requires it cleared.
            if (!"null".equals(applyToAll)) {
                if ("true".equals(applyToAll)) {
                    MsgPrinter.printMsg("Comparing use same proxy option:");
                    JCheckBoxOperator checkAll = new JCheckBoxOperator(advancedSettingOperator, Resources.getString("advanced.network.dlg.same_proxy"));
                    if (!checkAll.isSelected()) {
                        MsgPrinter.printErr("Failed to use same proxy option.Expected option is selected.Actually it is not selected.");
                        return false;
                    }
                } else {
                    MsgPrinter.printMsg("Comparing use same proxy option:");
                    JCheckBoxOperator checkAll = new JCheckBoxOperator(advancedSettingOperator, Resources.getString("advanced.network.dlg.same_proxy"));
                    if (checkAll.isSelected()) {
                        MsgPrinter.printErr("Failed to use same proxy option.Expected option is not selected.Actually it is selected.");
                        return false;
                    }
                }
            }

            AbstractButton okButton = AbstractButtonOperator.waitAbstractButton(advancedSetting, OK_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(okButton)).pushNoBlock();
            (new Timeout("sleepTest", 2000)).sleep();

            okButton = AbstractButtonOperator.waitAbstractButton(networkingDialog, OK_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(okButton)).pushNoBlock();
            (new Timeout("sleepTest", 2000)).sleep();
            clickApply();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    //Compares the proxies in the Network Settings dialog and in the Advanced Network Settings dialog.
    //Each proxy is given as host:port; isLock tells whether the fields are expected to be disabled.
    public static boolean compareAdvanceProxyServer(String httpStr, String secureStr, String ftpStr, String socksStr, String applyToAll, String isLock) {
        // The expected lock state differs by protocol. The http fields must be disabled exactly
        // when isLock is "true". The secure and ftp fields must be disabled when isLock or
        // applyToAll is "true". The socks fields must be disabled only when isLock is "true" and
        // applyToAll is not. For example, isLock "true" with applyToAll "true" requires http,
        // secure and ftp disabled and socks enabled. Only the http pair is also checked in the
        // main network dialog, at text fields 0 and 1.
        try {
            MsgPrinter.printMsg("Comparing advanced proxy setting");
            Window networkingDialog = showNetworkingDialog();
            Thread.sleep(2000);
            WindowOperator networkWinOperatorn = new WindowOperator(networkingDialog);

            JRadioButton rButton = JRadioButtonOperator.waitJRadioButton(networkingDialog, Resources.getString("network.settings.dlg.manual_rbtn"), compareExactly, compareExactly);
            (new JRadioButtonOperator(rButton)).pushNoBlock();
            Thread.sleep(2000);

            AbstractButton advancedButton = AbstractButtonOperator.waitAbstractButton(networkingDialog, Resources.getString("network.settings.dlg.advanced_btn"), compareExactly, compareExactly);
            (new AbstractButtonOperator(advancedButton)).pushNoBlock();
            Thread.sleep(2000);

            Window advancedSetting = JavaUIUtils.findWindow(Resources.getString("advanced.network.dlg.title"), "java.awt.Dialog", true, timeout);
            WindowOperator advancedSettingOperator = new WindowOperator(advancedSetting);
            if (!"null".equals(httpStr)) {
                String[] proxySetting = httpStr.split(":");

                //check http fields in General
                JTextFieldOperator host = new JTextFieldOperator(networkWinOperatorn, 0);
                // Each mismatch returns false at once, leaving both dialogs open.
                if ( !proxySetting[0].equals(host.getText()) ) {
                    MsgPrinter.printMsg("Verifying proxy fail.Expected:" + proxySetting[0]
                            + "   Actual:" + host.getText());
                    return false;
                }
                JTextFieldOperator port = new JTextFieldOperator(networkWinOperatorn, 1);
                if ( !proxySetting[1].equals(port.getText()) ) {
                    MsgPrinter.printMsg("Verifying proxy fail.Expected:" + proxySetting[1]
                            + "   Actual:" + port.getText());
                    return false;
                }

                //check isLock if checking disable then fields shouldn't be enabled,
                //here only testing some fields are enabled/disabled at the same time.
                if ("true".equals(isLock)) {
                    if ( host.isEnabled() || port.isEnabled() ) {
                        MsgPrinter.printErr("HTTP fields should be disable, but now it is enable");
                        return false;
                    }
                } else {
                    if ( !host.isEnabled() || !port.isEnabled() ) {
                        MsgPrinter.printErr("HTTP fields should be enable, but now it is disable");
                        return false;
                    }
                }

                //check http fields in advanced
                MsgPrinter.printMsg("Comparing advanced http:" + httpStr);
                JTextFieldOperator proxyOperator = new JTextFieldOperator(advancedSettingOperator, 0);
                JTextFieldOperator portOperator = new JTextFieldOperator(advancedSettingOperator, 4);
                if (!proxyOperator.getText().equals(proxySetting[0]) || !portOperator.getText().equals(proxySetting[1])) {
                    MsgPrinter.printErr("Failed to comparing advanced Http Setting.Expected="
                            + proxySetting + "   Actual=" + proxyOperator.getText() + ":" + portOperator.getText());
                    return false;
                }

                //check fields disable status
                MsgPrinter.printMsg("Checking lock status=" + isLock);
                if ("true".equals(isLock)) {
                    if ( proxyOperator.isEnabled() || portOperator.isEnabled() ) {
                        MsgPrinter.printErr("Advance HTTP fields should be disable, but now it is enable");
                        return false;
                    }
                } else {
                    if ( !proxyOperator.isEnabled() || !portOperator.isEnabled() ) {
                        MsgPrinter.printErr("Advance HTTP fields should be enable, but now it is disable");
                        return false;
                    }
                }


            } else {
                // When httpStr is "null", only emptiness is checked; the lock state of the blank
                // fields is not examined.
                String proxy = new JTextFieldOperator(advancedSettingOperator, 0).getText();
                String port = new JTextFieldOperator(advancedSettingOperator, 4).getText();
                if ((proxy != null && !"".equals(proxy.trim())) || (port != null && !"".equals(port.trim()))) {
                    MsgPrinter.printErr("Failed to comparing advanced Http Setting.Should be empty. Now proxy:" + proxy + " and port:" + port);
                    return false;
                }
            }
            if (!"null".equals(secureStr)) {
                MsgPrinter.printMsg("Comparing advanced secure:" + secureStr);
                String[] proxySetting = secureStr.split(":");

                //check secure in advanced
                JTextFieldOperator proxyOperator = new JTextFieldOperator(advancedSettingOperator, 1);
                JTextFieldOperator portOperator = new JTextFieldOperator(advancedSettingOperator, 5);
                if (!proxyOperator.getText().equals(proxySetting[0]) || !portOperator.getText().equals(proxySetting[1])) {
                    MsgPrinter.printErr("Failed to comparing advanced Http Setting.Expected="
                            + proxySetting + "   Actual=" + proxyOperator.getText() + ":" + portOperator.getText());
                    return false;
                }

                //disable status, pass "isLock" to either true or false then using "applyToAll" to override the case
                //applyToAll "true" represent secure fields are disable
                MsgPrinter.printMsg("Checking lock status=" + isLock);
                if ("true".equals(isLock) || "true".equals(applyToAll)) {
                    if ( proxyOperator.isEnabled() || portOperator.isEnabled() ) {
                        MsgPrinter.printErr("Advance HTTP fields should be disable, but now it is enable");
                        return false;
                    }
                } else {
                    if ( !proxyOperator.isEnabled() || !portOperator.isEnabled() ) {
                        MsgPrinter.printErr("Advance HTTP fields should be enable, but now it is disable");
                        return false;
                    }
                }

            } else {
                String proxy = new JTextFieldOperator(advancedSettingOperator, 1).getText();
                String port = new JTextFieldOperator(advancedSettingOperator, 5).getText();
                if ((proxy != null && !"".equals(proxy.trim())) || (port != null && !"".equals(port.trim()))) {
                    MsgPrinter.printErr("Failed to comparing advanced Secure Setting.Should be empty. Now proxy:" + proxy + " and port:" + port);
                    return false;
                }
            }
            if (!"null".equals(ftpStr)) {
                MsgPrinter.printMsg("Comparing advanced ftp:" + ftpStr);
                String[] proxySetting = ftpStr.split(":");

                //check ftp fields in advanced
                JTextFieldOperator proxyOperator = new JTextFieldOperator(advancedSettingOperator, 2);
                JTextFieldOperator portOperator = new JTextFieldOperator(advancedSettingOperator, 6);
                if (!proxyOperator.getText().equals(proxySetting[0]) || !portOperator.getText().equals(proxySetting[1])) {
                    MsgPrinter.printErr("Failed to comparing advanced Http Setting.Expected="
                            + proxySetting + "   Actual=" + proxyOperator.getText() + ":" + portOperator.getText());
                    return false;
                }

                //disable status, pass "isLock" to either true or false then using "applyToAll" to override the case
                //applyToAll "true" represent ftp fields are disable
                MsgPrinter.printMsg("Checking lock status=" + isLock);
                if ("true".equals(isLock) || "true".equals(applyToAll)) {
                    if ( proxyOperator.isEnabled() || portOperator.isEnabled() ) {
                        MsgPrinter.printErr("Advance HTTP fields should be disable, but now it is enable");
                        return false;
                    }
                } else {
                    if ( !proxyOperator.isEnabled() || !portOperator.isEnabled() ) {
                        MsgPrinter.printErr("Advance HTTP fields should be enable, but now it is disable");
                        return false;
                    }
                }

            } else {
                String proxy = new JTextFieldOperator(advancedSettingOperator, 2).getText();
                String port = new JTextFieldOperator(advancedSettingOperator, 6).getText();
                if ((proxy != null && !"".equals(proxy.trim())) || (port != null && !"".equals(port.trim()))) {
                    MsgPrinter.printErr("Failed to comparing advanced Ftp Setting.Should be empty. Now proxy:" + proxy + " and port:" + port);
                    return false;
                }
            }
            if (!"null".equals(socksStr)) {
                MsgPrinter.printMsg("Comparing advanced socks:" + socksStr);
                String[] proxySetting = socksStr.split(":");

                //check socks fields in advanced
                JTextFieldOperator proxyOperator = new JTextFieldOperator(advancedSettingOperator, 3);
                JTextFieldOperator portOperator = new JTextFieldOperator(advancedSettingOperator, 7);
                if (!proxyOperator.getText().equals(proxySetting[0]) || !portOperator.getText().equals(proxySetting[1])) {
                    MsgPrinter.printErr("Failed to comparing advanced Http Setting.Expected="
                            + proxySetting + "   Actual=" + proxyOperator.getText() + ":" + portOperator.getText());
                    return false;
                }

                //disable status: the socks fields are expected disabled only when locked
                //and "applyToAll" is not "true"
                MsgPrinter.printMsg("Checking lock status=" + isLock);
                if ("true".equals(isLock) && !"true".equals(applyToAll)) {
                    if ( proxyOperator.isEnabled() || portOperator.isEnabled() ) {
                        MsgPrinter.printErr("Advance HTTP fields should be disable, but now it is enable");
                        return false;
                    }
                } else {
                    if ( !proxyOperator.isEnabled() || !portOperator.isEnabled() ) {
                        MsgPrinter.printErr("Advance HTTP fields should be enable, but now it is disable");
                        return false;
                    }
                }

            } else {
                String proxy = new JTextFieldOperator(advancedSettingOperator, 3).getText();
                String port = new JTextFieldOperator(advancedSettingOperator, 7).getText();
                if ((proxy != null && !"".equals(proxy.trim())) || (port != null && !"".equals(port.trim()))) {
                    MsgPrinter.printErr("Failed to comparing advanced Socks Setting.Should be empty. Now proxy:" + proxy + " and port:" + port);
                    return false;
                }
            }

            if (!"null".equals(applyToAll)) {
                if ("true".equals(applyToAll)) {
                    MsgPrinter.printMsg("Comparing use same proxy option:");
                    JCheckBoxOperator checkAll = new JCheckBoxOperator(advancedSettingOperator, Resources.getString("advanced.network.dlg.same_proxy"));
                    if (!checkAll.isSelected()) {
                        MsgPrinter.printErr("Failed to use same proxy option.Expected option is selected.Actually it is not selected.");
                        return false;
                    }
                } else {
                    MsgPrinter.printMsg("Comparing use same proxy option:");
                    JCheckBoxOperator checkAll = new JCheckBoxOperator(advancedSettingOperator, Resources.getString("advanced.network.dlg.same_proxy"));
                    if (checkAll.isSelected()) {
                        MsgPrinter.printErr("Failed to use same proxy option.Expected option is not selected.Actually it is selected.");
                        return false;
                    }
                }
            }

            // Closes the advanced dialog, then the network dialog, then pushes Apply, even though
            // this method only compares.
            AbstractButton okButton = AbstractButtonOperator.waitAbstractButton(advancedSetting, OK_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(okButton)).pushNoBlock();
            (new Timeout("sleepTest", 500)).sleep();

            okButton = AbstractButtonOperator.waitAbstractButton(networkingDialog, OK_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(okButton)).pushNoBlock();
            clickApply();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * Expects "delete:enable". A first part of "true" deletes temporary files through the delete
     * dialog with its default choices; the second part sets the cache-enabled checkbox. For
     * "false:true", no files are deleted and the checkbox ends up selected. A string without a
     * colon fails at str[1], after any requested delete has already happened. Ends with OK and
     * Apply.
     */
    public static boolean setCacheSetting(String deleteDisableStr) {


            try {
                String[] str = deleteDisableStr.split(":");

                Window cacheDialog = showCacheSettings();
                MsgPrinter.printMsg("cacheDialog =" + cacheDialog);

                if (str[0].equals("true")) {
                    MsgPrinter.printMsg("inside delete temp");
                    AbstractButton deletebutton = AbstractButtonOperator.waitAbstractButton(cacheDialog, Resources.getString("cache.settings.dialog.delete_btn"), compareExactly, compareExactly);
                    MsgPrinter.printMsg("deletebutton=" + deletebutton);
                    (new AbstractButtonOperator(deletebutton)).pushNoBlock();

                    MsgPrinter.printMsg("Wait Delete Files and Applications");
                    Window deleteWin = JavaUIUtils.findWindow(Resources.getString("delete.files.dlg.title"), "java.awt.Dialog", true, timeout);
                    MsgPrinter.printMsg("deleteWin=" + deleteWin);
                    AbstractButton button = AbstractButtonOperator.waitAbstractButton(deleteWin, OK_BUTTON, compareExactly, compareExactly);
                    (new AbstractButtonOperator(button)).pushNoBlock();

                    try {
                        // Waits four seconds for the deletion to finish before the checkbox is
                        // touched.
                        Thread.sleep(4000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // parseBoolean treats anything but "true", in any case, as false.
                Boolean enable = Boolean.parseBoolean(str[1]);
                MsgPrinter.printMsg("enable=" + enable);

                JCheckBox checkBox = JCheckBoxOperator.waitJCheckBox(cacheDialog, Resources.getString("cache.settings.dialog.cacheEnabled"), compareExactly, compareExactly);
                if (checkBox.isSelected() != enable) {
                    // doClick runs on the calling thread rather than through a Jemmy operator; the
                    // checkbox is toggled only when its state differs from the wanted one.
                    checkBox.doClick();
                    MsgPrinter.printMsg("after checkBox.doClick()");
                }
                AbstractButton okbutton = AbstractButtonOperator.waitAbstractButton(cacheDialog, OK_BUTTON, compareExactly, compareExactly);
                (new AbstractButtonOperator(okbutton)).pushNoBlock();
                clickApply();
                return true;

            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
    }

    /**
     * Opens the delete dialog and sets its three checkboxes: an argument of "true" makes sure its
     * option is selected, and any other value makes sure it is cleared. OK then deletes, a
     * four-second pause lets the deletion run, and the cache dialog is closed with OK followed by
     * Apply.
     */
    public static boolean setDeleteTempFiles(String traceLog, String cached, String installed) {


            try {
                Window cacheDialog = showCacheSettings();
                MsgPrinter.printMsg("cacheDialog =" + cacheDialog);

                AbstractButton deletebutton = AbstractButtonOperator.waitAbstractButton(cacheDialog, Resources.getString("cache.settings.dialog.delete_btn"), compareExactly, compareExactly);
                MsgPrinter.printMsg("deletebutton=" + deletebutton);
                (new AbstractButtonOperator(deletebutton)).pushNoBlock();

                MsgPrinter.printMsg("Wait Delete Files and Applications");
                Window deleteWin = JavaUIUtils.findWindow(Resources.getString("delete.files.dlg.title"), "java.awt.Dialog", true, timeout);
                MsgPrinter.printMsg("deleteWin=" + deleteWin);

                JCheckBox TraceLogOption = JCheckBoxOperator.waitJCheckBox(deleteWin, Resources.getString("delete.files.dlg.trace"), compareExactly, compareExactly);
                JCheckBox cachedOption = JCheckBoxOperator.waitJCheckBox(deleteWin, Resources.getString("delete.files.dlg.applications"), compareExactly, compareExactly);
                JCheckBox installedOption = JCheckBoxOperator.waitJCheckBox(deleteWin, Resources.getString("delete.files.dlg.installedapps"), compareExactly, compareExactly);

                if ("true".equals(traceLog)) {
                    if (!TraceLogOption.isSelected()) {
                        TraceLogOption.doClick();
                    }
                } else {
                    if (TraceLogOption.isSelected()) {
                        TraceLogOption.doClick();
                    }
                }

                if ("true".equals(cached)) {
                    if (!cachedOption.isSelected()) {
                        cachedOption.doClick();
                    }
                } else {
                    if (cachedOption.isSelected()) {
                        cachedOption.doClick();
                    }
                }

                if ("true".equals(installed)) {
                    if (!installedOption.isSelected()) {
                        installedOption.doClick();
                    }
                } else {
                    if (installedOption.isSelected()) {
                        installedOption.doClick();
                    }
                }

                AbstractButton button = AbstractButtonOperator.waitAbstractButton(deleteWin, OK_BUTTON, compareExactly, compareExactly);
                (new AbstractButtonOperator(button)).pushNoBlock();

                new Timeout("sleepTest", 4000).sleep();

                AbstractButton okbutton = AbstractButtonOperator.waitAbstractButton(cacheDialog, OK_BUTTON, compareExactly, compareExactly);
                (new AbstractButtonOperator(okbutton)).pushNoBlock();
                clickApply();
                return true;

            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
    }

    //erroLocationExpected is true, we expect an error locaiton. If it is false, we don't.
    public static boolean setTempFilesLocation(String location, String erroLocationExpected) {
            // Caching is switched on first if it is off. Any existing file or empty directory at
            // location is deleted, and a directory is created only when no error is expected, so
            // in the error case the chooser points at a path that is meant not to exist.
            // File.delete removes only files and empty directories, and its result is ignored, so
            // a non-empty directory is left in place.
            try {
                Window cacheDialog = showCacheSettings();
                MsgPrinter.printMsg("cacheDialog =" + cacheDialog);

                JCheckBox checkBox = JCheckBoxOperator.waitJCheckBox(cacheDialog, Resources.getString("cache.settings.dialog.cacheEnabled"), compareExactly, compareExactly);
                if (!checkBox.isSelected()) {
                    checkBox.doClick();
                    MsgPrinter.printMsg("enable");
                }

                AbstractButton changeButton = AbstractButtonOperator.waitAbstractButton(cacheDialog, Resources.getString("cache.settings.dialog.change_btn"), compareExactly, compareExactly);
                (new AbstractButtonOperator(changeButton)).pushNoBlock();

                File fileToUse = new File(location);
                if (fileToUse.exists()) {
                    fileToUse.delete();
                }
                if (!"true".equals(erroLocationExpected)) {
                    fileToUse.mkdir();
                }
                MsgPrinter.printMsg("start to input cache location");

                // The chooser's result is not checked; in the error case, the dialog search below
                // is what detects a rejected location.
                handleJFileChooser(location);

                if ("true".equals(erroLocationExpected)) {
                    // Tries the first title, then the second if findWindow gives null. If both
                    // give null, the button wait below fails and the method returns false.
                    Window erroWin = JavaUIUtils.findWindow("Application Error", "java.awt.Dialog", true, timeout);
                    if (erroWin == null) {
                        erroWin = JavaUIUtils.findWindow("Temporary Files Location", "java.awt.Dialog", true, timeout);
                    }
                    AbstractButton okButton_erro = AbstractButtonOperator.waitAbstractButton(erroWin, OK_BUTTON, compareExactly, compareExactly);
                    (new AbstractButtonOperator(okButton_erro)).pushNoBlock();

                }

                (new Timeout("sleepTest", 2000)).sleep();

                MsgPrinter.printMsg("Start to click Ok button");
                AbstractButton okbutton = AbstractButtonOperator.waitAbstractButton(cacheDialog, OK_BUTTON, compareExactly, compareExactly);
                (new AbstractButtonOperator(okbutton)).pushNoBlock();
                clickApply();
                return true;

            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
    }

    /**
     * Reads the location from the first text field of the cache dialog and compares it as File
     * objects, so a trailing separator is dropped and letter case is treated as the platform's
     * File.equals treats it. The component tree is dumped every time, whatever debug is. Caching
     * may be switched on as a side effect, and a successful check ends with OK and Apply.
     */
    public static boolean compareTempFilesLocation(String expectedLocation) {


            try {
                Window cacheDialog = showCacheSettings();
                MsgPrinter.printMsg("cacheDialog =" + cacheDialog);

                JCheckBox checkBox = JCheckBoxOperator.waitJCheckBox(cacheDialog, Resources.getString("cache.settings.dialog.cacheEnabled"), compareExactly, compareExactly);
                if (!checkBox.isSelected()) {
                    checkBox.doClick();
                    MsgPrinter.printMsg("enable");
                }

                showComponents(cacheDialog);

                WindowOperator cacheDialogOperator = new WindowOperator(cacheDialog);

                JTextFieldOperator jfo = new JTextFieldOperator(cacheDialogOperator);
                String cacheLoc = jfo.getDisplayedText();

                MsgPrinter.printMsg("cacheLoc =" + cacheLoc);

                File expectLoc = new File(expectedLocation);
                File gotLoc = new File(cacheLoc);

                if ( !gotLoc.equals(expectLoc) ){
                    MsgPrinter.printErr("[" + expectedLocation + "] is a different file with [" + cacheLoc + "]");
                    return false;
                }

                AbstractButton okbutton = AbstractButtonOperator.waitAbstractButton(cacheDialog, OK_BUTTON, compareExactly, compareExactly);
                (new AbstractButtonOperator(okbutton)).pushNoBlock();
                clickApply();
                return true;

            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
    }

    /**
     * Passes when the cache viewer button on the main frame is disabled; it never opens anything.
     */
    public static boolean compareCacheViewIsDisable() {
        try {
            Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);
            MsgPrinter.printMsg("jcpwin =" + jcpwin);
            AbstractButton viewButton = AbstractButtonOperator.waitAbstractButton(jcpwin, Resources.getString("general.cache.view.text"), compareExactly, compareExactly);
            if ( !viewButton.isEnabled() ) {
                return true;
            } else{
                MsgPrinter.printMsg("View button to cache viewer should be disabled! Test Failed!!");
                return false;
            }

        }catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * appNames are separated by "::". The view chosen is the first combo item containing
     * resourceType. If none does, i ends equal to the item count, setSelectedIndex throws
     * IllegalArgumentException, and the method returns false. Every name is looked up and each
     * missing one is logged before the viewer is closed, so one run reports all misses.
     */
    public static boolean compareCacheViewerRows(String appNames, String resourceType) {
        try {
            boolean testFlag = true;
            String[] appName = appNames.split("::");

            Window cacheViewerDialog = showCacheViewer();

            WindowOperator cachViewerOperatorn = new WindowOperator(cacheViewerDialog);
            JComboBoxOperator combo = new JComboBoxOperator(cachViewerOperatorn);
            int count = combo.getItemCount();
            int i = 0;
            String desiredOption = null;
            for (i = 0; i < count; i++) {
                desiredOption = (String)combo.getItemAt(i);
                if ( desiredOption.indexOf(resourceType) != -1 ) {
                    break;
                }
            }
            combo.setSelectedIndex(i);
            new Timeout("sleepTest", 2000).sleep();

            // Rows are looked up only after a two-second pause, so the table reflects the newly
            // selected view.
            JTableOperator jtable = new JTableOperator(cachViewerOperatorn);
            Operator.StringComparator substringComparator = new Operator.StringComparator() {
                public boolean equals(String text, String fragment) {
                    return text.contains(fragment);
                }
            };
            for (int n = 0; n < appName.length; n++) {
                // when not comparing exactly, a row matches if its name contains appName[n]
                int row = 0;
                if ( compareExactly ) {
                    row = jtable.findCellRow(appName[n]);
                } else {
                    row = jtable.findCellRow(appName[n], substringComparator);
                }

                MsgPrinter.printMsg("Returned row No. is " + row);
                if (row < 0) {
                    MsgPrinter.printErr("Cannot find the row with the name:" + appName[n]);
                    testFlag = false;
                }
            }
            AbstractButton closeButton = AbstractButtonOperator.waitAbstractButton(cacheViewerDialog, CLOSE_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(closeButton)).pushNoBlock();

            return testFlag;

        }catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Counts the rows of the chosen view. expectedCount is trimmed and parsed, so " 3 " is
     * accepted, but "three" throws NumberFormatException and gives false. The viewer is closed
     * whether the check passes or fails.
     */
    public static boolean compareCacheViewerRowNum(String expectedCount, String resourceType) {
        try {
            boolean testFlag = false;

            Window cacheViewerDialog = showCacheViewer();

            WindowOperator cachViewerOperatorn = new WindowOperator(cacheViewerDialog);
            JComboBoxOperator combo = new JComboBoxOperator(cachViewerOperatorn);

            int count = combo.getItemCount();
            int i = 0;
            String desiredOption = null;
            for (i = 0; i < count; i++) {
                desiredOption = (String)combo.getItemAt(i);
                if ( desiredOption.indexOf(resourceType) != -1 ) {
                    break;
                }
            }
            combo.setSelectedIndex(i);
            new Timeout("sleepTest", 2000).sleep();
            JTableOperator jtable = new JTableOperator(cachViewerOperatorn);
            int actualCount = jtable.getRowCount();
            if ( Integer.parseInt(expectedCount.trim()) == actualCount ) {
                testFlag = true;
            } else {
                MsgPrinter.printErr("expected row in cache viewer is " + expectedCount + ". Actual row number is " + actualCount);
                testFlag = false;
            }

            AbstractButton closeButton = AbstractButtonOperator.waitAbstractButton(cacheViewerDialog, CLOSE_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(closeButton)).pushNoBlock();
            new Timeout("sleepTest", 2000).sleep();
            return testFlag;

        }catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    //Verify the Name of app is(or not) in view with the expected resource type
    public static boolean compareCacheViewerRowOfMutiTypes(String appNames, String resourceTypes, String expectExists) {


        // The three colon-separated lists run in parallel: entry j gives a name, a view substring,
        // and "true" if that name must be present or anything else if it must be absent. For names
        // "A:null", types "X:Y" and expectations "true:false", row A must exist in view X, and
        // view Y is only selected. Rows are found with the table operator's default comparison,
        // not compareExactly. A failure returns with the viewer still open.
        try {
            MsgPrinter.printMsg("appNames:"+appNames + "  resourceType:");
            Window cacheViewerDialog = showCacheViewer();

            WindowOperator cachViewerOperatorn = new WindowOperator(cacheViewerDialog);
            String [] appName = appNames.split(":");
            String [] resourceType = resourceTypes.split(":");
            String [] expectExist = expectExists.split(":");
            if ( appName.length != resourceType.length || appName.length != expectExist.length ) {
                MsgPrinter.printErr("Number of resourceType should match the number of appName and the number of expectExist value");
                return false;
            }



            JComboBoxOperator combo = new JComboBoxOperator(cachViewerOperatorn);
            int count = combo.getItemCount();
            for ( int j = 0; j < resourceType.length; j++ ) {

                int i = 0;
                String desiredOption = null;
                boolean findItem = false;
                for (i = 0; i < count; i++) {
                    desiredOption = (String)combo.getItemAt(i);
                    if ( desiredOption.indexOf(resourceType[j]) != -1 ) {
                        findItem = true;
                        break;
                    }
                }
                // Unlike the other view pickers, a missing type is reported here before
                // setSelectedIndex can throw.
                if ( !findItem ) {
                    MsgPrinter.printErr("Cannot find the resourceType:" + resourceType);
                    return false;
                }
                combo.setSelectedIndex(i);
                if ( "null".equals(appName[j]) ) {
                    continue;
                }

                new Timeout("sleepTest", 2000).sleep();
                JTableOperator jtable = new JTableOperator(cachViewerOperatorn);
                MsgPrinter.printMsg("appName[n]:"+appName[j]);


                int row = jtable.findCellRow(appName[j]);
                MsgPrinter.printMsg("row:"+String.valueOf(row));
                if ( row < 0 ) {
                    if ("true".equals(expectExist[j])) {
                        MsgPrinter.printErr("Cannot find the row with the name:" + appName[j] + " ,which is unexpected.");
                        return false;
                    }
                } else {
                    if ( !"true".equals(expectExist[j]) ) {
                        MsgPrinter.printMsg("Find the row with the name:" + appName[j] + " at row " + String.valueOf(row) + " ,which is unexpected.");
                        return false;
                    }
                }
            }

            AbstractButton closeButton = AbstractButtonOperator.waitAbstractButton(cacheViewerDialog, CLOSE_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(closeButton)).pushNoBlock();

            return true;

        }catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Expects "host:port". Pushes the manual radio, then compares the first two text fields
     * without stopping at the first mismatch, so both are reported. It closes with Cancel, so the
     * radio push is not saved.
     */
    public static boolean compareProxyServer(String proxyStr) {
        try {
            boolean testFlag = true;
            String[] proxy = proxyStr.split(":");

            Window networkingDialog = showNetworkingDialog();
            WindowOperator networkWinOperatorn = new WindowOperator(networkingDialog);

            JRadioButton rButton = JRadioButtonOperator.waitJRadioButton(networkingDialog, Resources.getString("network.settings.dlg.manual_rbtn"), compareExactly, compareExactly);
            (new JRadioButtonOperator(rButton)).pushNoBlock();

            JTextFieldOperator host = new JTextFieldOperator(networkWinOperatorn, 0);
            if ( !proxy[0].equals(host.getText()) ) {
                MsgPrinter.printMsg("Verifying proxy fail.Expected:" + proxy[0] + "   Actual:" + host.getText());
                testFlag = false;
            }
            JTextFieldOperator port = new JTextFieldOperator(networkWinOperatorn, 1);
            if ( !proxy[1].equals(port.getText()) ) {
                MsgPrinter.printMsg("Verifying proxy fail.Expected:" + proxy[1] + "   Actual:" + port.getText());
                testFlag = false;
            }


            AbstractButton cancelButton = AbstractButtonOperator.waitAbstractButton(networkingDialog, CANCEL_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(cancelButton)).pushNoBlock();
            return testFlag;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

   /**
    * Opens the certificate dialog, selects subTab, sets the first combo box to certType, then
    * imports certPath through the file chooser. A storpass or keyPass of "null" skips that
    * password prompt, and the prompts' own results are ignored. The certificate dialog is left
    * open, nothing is applied, and exceptions reach execute.
    */
   public static boolean setSecurityCertImport(String certPath, String storpass, String keyPass, String subTab, String certType) {

        Window securityStoreDialog = showSecurityStoreDialog();
        //Select the respective tab
        ContainerOperator conoper = new ContainerOperator(securityStoreDialog);
        JTabbedPaneOperator tabOperator = new JTabbedPaneOperator(conoper);
        tabOperator.selectPage(subTab);

        // Matches any combo box (null text) and takes the first one. setSelectedItem is called
        // directly, and on an uneditable combo box a certType that is not among the items leaves
        // the selection as it was.
        JComboBox combo = JComboBoxOperator.waitJComboBox(securityStoreDialog, null, false, false, 0);
        combo.setSelectedItem(certType);
        (new Timeout("sleepTest", 2000)).sleep();

        AbstractButton importButton = AbstractButtonOperator.waitAbstractButton(securityStoreDialog, CERT_IMPORT_BUTTON, compareExactly, compareExactly);
        (new AbstractButtonOperator(importButton)).pushNoBlock();


        MsgPrinter.printMsg("trying to import the certificate:" + certPath);

        if (!handleJFileChooser(certPath)) {
            MsgPrinter.printErr("Failed to locate cert file");
            return false;
        }
        if ( !"null".equals(storpass) ) {
            handlePasswordDialog(storpass);
            (new Timeout("sleepTest", 1000)).sleep();
        }
        if ( !"null".equals(keyPass) ) {
            handlePasswordDialog(keyPass);
        }
        return true;

    }

    /**
     * Like setSecurityCertImport, but types storpass into the password prompt and then cancels it;
     * storpass is typed even when it is "null".
     */
    public static boolean setSecurityCertImportCancel(String certPath, String storpass, String keyPass, String subTab, String certType) {

            Window securityStoreDialog = showSecurityStoreDialog();
            //Select the respective tab
            ContainerOperator conoper = new ContainerOperator(securityStoreDialog);
            JTabbedPaneOperator tabOperator = new JTabbedPaneOperator(conoper);
            tabOperator.selectPage(subTab);

            JComboBox combo = JComboBoxOperator.waitJComboBox(securityStoreDialog, null, false, false, 0);
            combo.setSelectedItem(certType);
            (new Timeout("sleepTest", 2000)).sleep();

            AbstractButton importButton = AbstractButtonOperator.waitAbstractButton(securityStoreDialog,CERT_IMPORT_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(importButton)).pushNoBlock();


            MsgPrinter.printMsg("trying to import the certificate:" + certPath);

            if ( !handleJFileChooser(certPath)) {
                MsgPrinter.printErr("Failed to locate cert file");
                return false;
            }

           handlePasswordDialog(storpass, CANCEL_BUTTON);
            (new Timeout("sleepTest", 1000)).sleep();


            return true;
    }

    /**
     * Before the export, selects the certificate row by publisher in the dialog's first table,
     * clicking column 1. If no row matches publisher, the method returns false before anything is
     * exported.
     */
    public static boolean setSecurityCertExport(String certPath, String publisher, String storpass, String keyPass, String subTab, String certType) {

            Window securityStoreDialog = showSecurityStoreDialog();
            //Select the respective tab
            ContainerOperator conoper = new ContainerOperator(securityStoreDialog);
            JTabbedPaneOperator tabOperator = new JTabbedPaneOperator(conoper);
            tabOperator.selectPage(subTab);

            JComboBox combo = JComboBoxOperator.waitJComboBox(securityStoreDialog, null, false, false, 0);
            combo.setSelectedItem(certType);
            (new Timeout("sleepTest", 2000)).sleep();


			 //select the certificate
            JTableOperator jtable = new JTableOperator(conoper, 0);
			// findCellRow returns a negative row when no cell matches.
			int row = jtable.findCellRow(publisher);
			if (row < 0) {
				MsgPrinter.printErr("Cannot find the row with the name:" + publisher);
				return false;
			}

            jtable.selectCell(row, 1);
            (new Timeout("sleepTest", 2000)).sleep();

			AbstractButton exportButton = AbstractButtonOperator.waitAbstractButton(securityStoreDialog, CERT_EXPORT_BUTTON, compareExactly, compareExactly);
			(new AbstractButtonOperator(exportButton)).pushNoBlock();

			MsgPrinter.printMsg("trying to export the certificate to:" + certPath);
			if (!handleJFileChooser(certPath)) {
				MsgPrinter.printErr("Failed to locate cert file");
                return false;
            }

            if (!"null".equals(storpass)) {
                handlePasswordDialog(storpass);
                (new Timeout("sleepTest", 1000)).sleep();
            }

            if (!"null".equals(keyPass)) {
                handlePasswordDialog(keyPass);
            }
            return true;

    }

    /**
     * Removes the certificate whose row matches publisher: selects it, pushes Remove, confirms in
     * the dialog titled by the remove caption, and answers the optional password prompt. It then
     * waits five seconds, closes the certificate dialog and applies.
     */
    public static boolean setSecurityCertRemove(String publisher, String keyPass, String subTab, String certType) {

            Window securityStoreDialog = showSecurityStoreDialog();
            //Select the respective tab
            ContainerOperator conoper = new ContainerOperator(securityStoreDialog);
            JTabbedPaneOperator tabOperator = new JTabbedPaneOperator(conoper);
            tabOperator.selectPage(subTab);

            JComboBox combo = JComboBoxOperator.waitJComboBox(securityStoreDialog, null, false, false, 0);
            combo.setSelectedItem(certType);

			 //select the certificate
            JTableOperator jtable = new JTableOperator(conoper, 0);
			int row = jtable.findCellRow(publisher);
			if (row < 0) {
				MsgPrinter.printErr("Cannot find the row with the name:" + publisher);
				return false;
			}

			jtable.selectCell(row, 1);

            AbstractButton removeButton = AbstractButtonOperator.waitAbstractButton(securityStoreDialog, REMOVE_BUTTON, compareExactly, compareExactly);
			(new AbstractButtonOperator(removeButton)).pushNoBlock();

            // The confirmation is looked up under the class name javax.swing.JDialog, not the
            // java.awt.Dialog name used elsewhere.
            Window confirmDialog = JavaUIUtils.findWindow(Resources.getString("cert.dialog.remove.caption"), "javax.swing.JDialog", true, timeout);
            AbstractButton confirmButton = AbstractButtonOperator.waitAbstractButton(confirmDialog, OK_BUTTON, compareExactly, compareExactly);
			(new AbstractButtonOperator(confirmButton)).pushNoBlock();

            if (!"null".equals(keyPass)) {
                handlePasswordDialog(keyPass);
            }
            (new Timeout("sleepTest", 5000)).sleep();
            AbstractButton closeButton = AbstractButtonOperator.waitAbstractButton(securityStoreDialog, CLOSE_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(closeButton)).pushNoBlock();
            clickApply();
            return true;
    }


    /**
     * Same steps as setSecurityCertRemove, but the password prompt is cancelled and there is no
     * five-second wait before closing.
     */
    public static boolean setSecurityCertRemoveCancel(String publisher, String keyPass, String subTab, String certType) {
        Window securityStoreDialog = showSecurityStoreDialog();
        //Select the respective tab
        ContainerOperator conoper = new ContainerOperator(securityStoreDialog);
        JTabbedPaneOperator tabOperator = new JTabbedPaneOperator(conoper);
        tabOperator.selectPage(subTab);

        JComboBox combo = JComboBoxOperator.waitJComboBox(securityStoreDialog, null, false, false, 0);
        combo.setSelectedItem(certType);

        //select the certificate
        JTableOperator jtable = new JTableOperator(conoper, 0);
        int row = jtable.findCellRow(publisher);
        if (row < 0) {
            MsgPrinter.printErr("Cannot find the row with the name:" + publisher);
            return false;
        }
        jtable.selectCell(row, 1);
        AbstractButton removeButton = AbstractButtonOperator.waitAbstractButton(securityStoreDialog, REMOVE_BUTTON, compareExactly, compareExactly);
        (new AbstractButtonOperator(removeButton)).pushNoBlock();

        Window confirmDialog = JavaUIUtils.findWindow(Resources.getString("cert.dialog.remove.caption"), "javax.swing.JDialog", true, timeout);
        AbstractButton confirmButton = AbstractButtonOperator.waitAbstractButton(confirmDialog, OK_BUTTON, compareExactly, compareExactly);
        (new AbstractButtonOperator(confirmButton)).pushNoBlock();

        if (!"null".equals(keyPass)) {
            handlePasswordDialog(keyPass,CANCEL_BUTTON );
        }
        AbstractButton closeButton = AbstractButtonOperator.waitAbstractButton(securityStoreDialog, CLOSE_BUTTON, compareExactly, compareExactly);
        (new AbstractButtonOperator(closeButton)).pushNoBlock();
        clickApply();
        return true;
    }

    /**
     * Writes param into row 0 of the runtime table, in the column whose header equals colsName
     * ignoring case, then closes with OK and applies. Only the first row is ever changed.
     */
    public static boolean setRuntimeParam(String param, String colsName){

        Window RuntimeSettingDialog = showRuntimeSettingDialog();
        ContainerOperator conoper = new ContainerOperator(RuntimeSettingDialog);

        JTableOperator jtable = new JTableOperator(conoper, 0);
        MsgPrinter.printMsg(">>>>>try to get jtable");
        int noOfCols = jtable.getColumnCount();
        MsgPrinter.printMsg(">>>>>got jtable");

        int i = 0;
        boolean foundCol = false;
        // The loop index survives the break and becomes the target column.
        for (i = 0; i < noOfCols; i++) {
            if (jtable.getColumnName(i).equalsIgnoreCase(colsName)) {
                MsgPrinter.printMsg("Found the column:" + colsName);
                foundCol = true;
                break;
            }
        }
        if (!foundCol) {
            MsgPrinter.printErr("Cannot find the column:" + colsName);
            return false;
        }

        jtable.setValueAt(param, 0, i);

        AbstractButton okButton = AbstractButtonOperator.waitAbstractButton(RuntimeSettingDialog, OK_BUTTON, compareExactly, compareExactly);
        (new AbstractButtonOperator(okButton)).pushNoBlock();
        clickApply();
        return true;

    }



    /**
     * Reads row 0 of the named column. String.valueOf turns a null cell into "null", so param
     * "null" matches a null cell. The dialog is left open.
     */
    public static boolean compareRuntimeParam(String param, String colsName) {

        Window RuntimeSettingDialog = showRuntimeSettingDialog();
        ContainerOperator conoper = new ContainerOperator(RuntimeSettingDialog);

        JTableOperator jtable = new JTableOperator(conoper, 0);
        MsgPrinter.printMsg(">>>>>try to get jtable");
        int noOfCols = jtable.getColumnCount();
        MsgPrinter.printMsg(">>>>>got jtable");

        int i = 0;
        boolean foundCol = false;
        for (i = 0; i < noOfCols; i++) {
            if (jtable.getColumnName(i).equalsIgnoreCase(colsName)) {
                MsgPrinter.printMsg("Found the column:" + colsName);
                foundCol = true;
                break;
            }
        }
        if (!foundCol) {
            MsgPrinter.printErr("Cannot find the column:" + colsName);
            return false;
        }

        String value = String.valueOf(jtable.getValueAt(0, i));

        if (param.equals(value)) {
            return true;

        }
        return false;
    }

    /**
     * Column names are compared case-sensitively here, unlike in setRuntimeParam. tableHasColumn
     * "true" passes only if the column exists; any other value passes only if it does not. The
     * dialog is left open.
     */
    public static boolean verifyViewTableHasColumn(String colName,
                                            String tableHasColumn){

        Window RuntimeSettingDialog = showRuntimeSettingDialog();
        ContainerOperator conoper = new ContainerOperator(RuntimeSettingDialog);

        JTableOperator jtable = new JTableOperator(conoper, 0);
        MsgPrinter.printMsg(">>>>>try to get jtable");
        int noOfCols = jtable.getColumnCount();
        MsgPrinter.printMsg(">>>>>got jtable");

        int i = 0;

        boolean tableHasColumnBool = Boolean.valueOf(tableHasColumn).booleanValue();

        for (i = 0; i < noOfCols; i++) {
            if (jtable.getColumnName(i).equals(colName)) {
                MsgPrinter.printMsg(">>>>>>Found the column:" + colName);
                return tableHasColumnBool;
            }
        }
        // Exit loop means not found the colName
        return !(tableHasColumnBool);

    }


    /**
     * Node names are taken as displayed text, not as resource keys.
     */
    public static boolean setAdvancedSetting(String advanceStr) {

      return setAdvancedSetting(advanceStr, "false");
    }


  /*
   * This function is used to set the node under Advance Setting
   * @advanceStr: node names separated by "/", followed by ":" and the check status.
   *              Security/General/Enable blacklist revocation check:true
   * @getNameFromResource: "true" if the names in advanceStr are resource keys to be looked up.
   */
    public static boolean setAdvancedSetting(String advanceStr, String getNameFromResource) {
        // Reads the node's current state first and returns true without touching it when that
        // state already equals checkStatus. checkStatus is compared with a lowercase "true" or
        // "false", so "TRUE" never matches and the node is clicked. A name containing ':' splits
        // into more than two parts and is rejected, and names after the third are ignored. For
        // example, "Security/General/Enable blacklist revocation check:true" gives category
        // Security, subCategory General and subCategoryChild the check name.
        try {
            String category = null;
            String subCategory = null;
            String subCategoryChild = null;
            String checkStatus;


            String[] advance = advanceStr.split(":");
            if ( advance.length != 2 ) {
                MsgPrinter.printErr("There should be categories and check status. Security/General/Enable blacklist revocation check:true");
                return false;
            } else {
                checkStatus = advance[1];
                MsgPrinter.printMsg("checkStatus=" + checkStatus);

                String[] categories = advance[0].split("/");
                if ( categories.length < 2 ) {
                    MsgPrinter.printErr("There should at least 2 categories. Java console/Show console or Security/General/Enable blacklist revocation check");
                    return false;
                } else {

                    //Get the node name from resource
                    if ( "true".equals(getNameFromResource) ) {
                        MsgPrinter.printMsg("Get node names from resource");
                        for ( int i = 0; i < categories.length; i++ ) {
                            MsgPrinter.printMsg("Getting " + categories[i]);
                            // Each name is replaced in place before the levels are assigned, so
                            // every level is translated, including any beyond the third.
                            categories[i] = Resources.getString(categories[i]);
                            MsgPrinter.printMsg("Result:" + categories[i]);
                        }
                    }

                    if ( categories.length == 2 ) {
                        category = categories[0];
                        subCategory = categories[1];
                    } else {
                        category = categories[0];
                        subCategory = categories[1];
                        subCategoryChild = categories[2];
                    }
                }
            }

            MsgPrinter.printMsg("category=" + category);
            MsgPrinter.printMsg("subCategory=" + subCategory);
            MsgPrinter.printMsg("subCategoryChild=" + subCategoryChild);

            JTabbedPane  tabbedPane = showAdvancedTab();
            JComponent component = getAdvancedSettingComponent(category, subCategory, subCategoryChild, tabbedPane);

            String value = null;
            // Only nodes drawn as buttons have a state; any other component ends the action with
            // false.
            if ( ! (component instanceof AbstractButton) ) {
                MsgPrinter.printErr("Fail to get the value. Test failed!");
                return false;
            }
                MsgPrinter.printMsg("inside  AbstractButton");
                value = Boolean.valueOf( ((AbstractButton)component).isSelected() ).toString().toLowerCase();
                MsgPrinter.printMsg("getValue= " + value);


            if (value.equals(checkStatus)) {
                MsgPrinter.printMsg("Default value is equal to the value");
                return true;
            }

            // When a Security Warning dialog may follow the click, a helper thread is started
            // before clicking: "true" answers Disable, any other non-null value answers Cancel,
            // and null starts no thread. The thread's outcome is not awaited.
            if (disablePlugin != null) {

                if (disablePlugin.equals("true")) {
                    new Thread() {

                        public void run() {
                            try {

                                handleDialogButton("Security Warning", "Disable");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }.start();
                } else {
                    new Thread() {

                        public void run() {
                            try {

                                handleDialogButton("Security Warning", "Cancel");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }.start();
                }
            }

            // Clicks the node in the live tree, which toggles it; the rendered component read
            // above is not changed directly.
            setAdvancedSettingComponent(category, subCategory, subCategoryChild, tabbedPane);

            clickApply();
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


 /*
  * This function compares the node value under advance setting
  * @advanceStr: node names separated by "/", followed by ":" and the expected check status.
  */
    public static boolean compareAdvancedSetting(String advanceStr) {
       // Node names are taken as displayed text.
       return compareAdvancedSetting(advanceStr, "false");
    }

    /*
   * This function compares the node value under advance setting
   * @advanceStr: node names separated by "/", followed by ":" and the expected check status.
   * @getNameFromResource: "true" if the names in advanceStr are resource keys to be looked up.
   */
    public static boolean compareAdvancedSetting(String advanceStr, String getNameFromResource) {
        // Parses the string the same way as setAdvancedSetting, but only reads: it selects the
        // node and compares its state, with no click and no Apply. A failed comparison returns
        // false without logging.
        try {
            String category = null;
            String subCategory = null;
            String subCategoryChild = null;
            String checkStatus = null;

            String[] advance = advanceStr.split(":");
            if ( advance.length != 2 ) {
                MsgPrinter.printErr("There should be categories and check status. Security/General/Enable blacklist revocation check:true");
                return false;
            } else {
                checkStatus = advance[1];
                MsgPrinter.printMsg("checkStatus=" + checkStatus);

                String[] categories = advance[0].split("/");
                if ( categories.length < 2 ) {
                    MsgPrinter.printErr("There should at least 2 categories. Java console/Show console or Security/General/Enable blacklist revocation check");
                    return false;
                } else {
                    //Get the node name from resource
                    if ( "true".equals(getNameFromResource) ) {
                        MsgPrinter.printMsg("Get node names from resource");
                        for ( int i = 0; i < categories.length; i++ ) {
                            MsgPrinter.printMsg("Getting " + categories[i]);
                            categories[i] = Resources.getString(categories[i]);
                            MsgPrinter.printMsg("Result:" + categories[i]);
                        }
                    }

                    if ( categories.length == 2 ) {
                        category = categories[0];
                        subCategory = categories[1];
                    } else {
                        category = categories[0];
                        subCategory = categories[1];
                        subCategoryChild = categories[2];
                    }
                }
            }

            MsgPrinter.printMsg("category=" + category);
            MsgPrinter.printMsg("subCategory=" + subCategory);
            MsgPrinter.printMsg("subCategoryChild=" + subCategoryChild);

            JTabbedPane  tabbedPane = showAdvancedTab();


            MsgPrinter.printMsg("before getValue ");
            JComponent component = getAdvancedSettingComponent(category, subCategory, subCategoryChild, tabbedPane);
            String value = null;
            if ( component instanceof AbstractButton ) {
                MsgPrinter.printMsg("inside  AbstractButton");
                value = Boolean.valueOf( ((AbstractButton)component).isSelected() ).toString().toLowerCase();
                MsgPrinter.printMsg("getValue= " + value);

                if (value.equals(checkStatus)) {
                    return true;
                } else {
                    return false;
                }

            } else {
                MsgPrinter.printErr("Fail to get the value. Test failed!");
                return false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


   /*
    * This function compares the node value under advance setting
    * @nodePath: node names separated by "/"
    *            e.g. Security/General/Enable blacklist revocation check
    * @expectedValue: the value expected for the node, "true" or "false"
    * @getNameFromResource: "true" if the names in nodePath are resource keys to be looked up.
    * @isEnable: "true" if the node is expected to be enabled.
    */
     public static boolean compareAdvancedSetting(String nodePath, String expectedValue, String getNameFromResource, String isEnable) {
        // Takes the node path and the expected value separately, so names may contain ':'. The
        // enabled check comes first: isEnable "true" requires the node enabled and any other value
        // requires it disabled; only then is the value compared. For two-level paths, the error
        // messages print subCategoryChild as "null".
        try {
            String category = null;
            String subCategory = null;
            String subCategoryChild = null;


            String[] categories = nodePath.split("/");
            if ( "true".equals(getNameFromResource) ) {
                MsgPrinter.printMsg("Get node names from resource");
                for ( int i = 0; i < categories.length; i++ ) {
                    MsgPrinter.printMsg("Getting " + categories[i]);
                    categories[i] = Resources.getString(categories[i]);
                    MsgPrinter.printMsg("Result:" + categories[i]);
                }
            }

            if ( categories.length < 2 ) {
                MsgPrinter.printErr("There should at least 2 categories. Java console/Show console or Security/General/Enable blacklist revocation check");
                return false;
            } else {
                    if ( categories.length == 2 ) {
                        category = categories[0];
                        subCategory = categories[1];
                    } else {
                        category = categories[0];
                        subCategory = categories[1];
                        subCategoryChild = categories[2];
                    }
            }

            MsgPrinter.printMsg("category=" + category);
            MsgPrinter.printMsg("subCategory=" + subCategory);
            MsgPrinter.printMsg("subCategoryChild=" + subCategoryChild);

            JTabbedPane  tabbedPane = showAdvancedTab();


            MsgPrinter.printMsg("before getValue ");
            JComponent component = getAdvancedSettingComponent(category, subCategory, subCategoryChild, tabbedPane);
            String value = null;
            if ( (component instanceof AbstractButton) ) {
                MsgPrinter.printMsg("inside  AbstractButton");
                value = Boolean.valueOf( ((AbstractButton)component).isSelected() ).toString().toLowerCase();
                MsgPrinter.printMsg("getValue= " + value);

                if ( "true".equals(isEnable) ) {
                    if ( !component.isEnabled() ) {
                        MsgPrinter.printErr(category + "/" + subCategory + "/" + subCategoryChild +
                                             "Item should be enable, but now it is disable");
                        return false;
                    }
                } else {
                    if ( component.isEnabled() ) {
                        MsgPrinter.printErr(category + "/" + subCategory + "/" + subCategoryChild+
                                        ".Item should be disable, but now it is enable");
                        return false;
                    }
                }

                if (value.equals(expectedValue)) {
                    return true;
                } else {
                    MsgPrinter.printErr(category + "/" + subCategory + "/" + subCategoryChild +
                                        ".Expect item's value:" + expectedValue + " But now it is " + value);
                    return false;
                }

            } else {
               MsgPrinter.printErr(category + "/" + subCategory + "/" + subCategoryChild +
                                   ".Fail to get the value. Test failed!");
               return false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    //set Enable Java in Security Tab
    public static boolean setEnableJava(String isEnableStr) {
        // Changes the checkbox only when it differs from the wanted state, then pushes Apply and
        // confirms the notification. When the checkbox already matches, nothing is applied and the
        // result is still true.
        boolean isEnable = false;
        try {
            isEnable = Boolean.parseBoolean(isEnableStr);
            selectSecurityTab();
            Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);
            JCheckBoxOperator enableJavaCheckboxOper = new JCheckBoxOperator(new ContainerOperator(jcpwin), ENABLE_JAVA_CHECKBOX);

            if (isEnable) {
                if (!enableJavaCheckboxOper.isSelected()) {
                    enableJavaCheckboxOper.push();
                    clickApply();
                    clickOKOnSecurityChangeNotification(true);
                }
            } else {
                if (enableJavaCheckboxOper.isSelected()) {
                    enableJavaCheckboxOper.push();
                    clickApply();
                    clickOKOnSecurityChangeNotification(false);
                }
            }
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    //Compare Enable Java Status in Security Tab
    public static boolean compareEnableJava(String expectedEnableStr) {
        // Compares whether the checkbox is selected, not whether it is enabled; parseBoolean makes
        // any value other than "true" expect it cleared.
        boolean expectedEnable = false;
        try {
            expectedEnable = Boolean.parseBoolean(expectedEnableStr);
            selectSecurityTab();
            Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);
            JCheckBox enableJavaCheckbox = JCheckBoxOperator.waitJCheckBox(jcpwin, ENABLE_JAVA_CHECKBOX, compareExactly, compareExactly);
            boolean isEnabled = enableJavaCheckbox.isSelected();
            return expectedEnable == isEnabled;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Not wrapped in try, so a lookup failure propagates to execute, which reports false. Any
     * value other than "true" expects the button disabled.
     */
    public static boolean verifyViewButtonEnabledInJavaTab(String enabled) {
        selectJavaTab();
        MsgPrinter.printMsg(">>>>>got Java Tab");
        Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);
        AbstractButton viewButton = AbstractButtonOperator.waitAbstractButton(jcpwin, JAVA_VIEW_BUTTION, compareExactly, compareExactly);
        MsgPrinter.printMsg(">>>>>got View button in Java Tab");

        boolean expectedEnabled = Boolean.valueOf(enabled).booleanValue();
        return viewButton.isEnabled() == expectedEnabled;

   }



    /**
     * Applies only when the level was set; a false from the helper skips Apply.
     */
    public static boolean setSecurityLevelSlider(String levelStr) {
        try {
            if (!setSecurityLevelSliderWithoutApply(levelStr)) {
                return false;
            }
            clickApply();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * On JRE versions where the level is a slider, scrollSliderToLevel is used; on the others,
     * radio buttons chosen by mnemonic.
     */
    public static boolean setSecurityLevelSliderWithoutApply(String levelStr) {
        try {
            selectSecurityTab();
            Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);
            if (isSetSecurityLevelBySlider()) {
                return scrollSliderToLevel(levelStr, jcpwin);
            } else {
                return pressSecurityLevelButton(levelStr, jcpwin);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true once the button is found and pushed. An unknown level makes the chooser throw
     * during the search, and the caller turns that into false.
     */
    private static boolean pressSecurityLevelButton(String levelStr, Window jcpwin) {
        JRadioButtonOperator securitylevelbutton = new JRadioButtonOperator(new ContainerOperator(jcpwin), new SecurityLevelButtonChooser(levelStr));
        securitylevelbutton.pushNoBlock();
        return true;
    }

    /**
     * Scrolls only when the slider is not already at the mapped value. For "Low", which exists
     * only in the five-level map, a thread is started first to push OK in the dialog titled by the
     * low-level warning resource.
     */
    public static boolean scrollSliderToLevel(String levelStr, Window jcpwin) {
        JSliderOperator sliderOperator = new JSliderOperator(new ContainerOperator(jcpwin));

        Integer sliderValueToSet = securityLevelMap.get(levelStr);
        if (sliderValueToSet == null) {
            MsgPrinter.printErr("didn't get slider value for security level: " + levelStr);
            return false;
        }
        // Compares an int with an Integer by unboxing, which is safe here because the check above
        // has ruled out null.
        if (sliderOperator.getValue() != sliderValueToSet) {
            if ("Low".equals(levelStr)) {
                new Thread() {
                    public void run() {
                        try {

                            handleDialogButton(Resources.getString("deployment.security.slider.low.title"), OK_BUTTON);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                sliderOperator.scrollToValue(sliderValueToSet);
            }else{
                sliderOperator.scrollToValue(sliderValueToSet);
            }
        }
        return true;
    }

    /**
     * Checks the slider position or the radio selection, whichever this JRE uses. The result is
     * logged through printErr even when it matches.
     */
    public static boolean compareSecurityLevelSlider(String expectedLevelStr) {
        try {
            selectSecurityTab();
            Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);

            boolean result = false;
            if (isSetSecurityLevelBySlider()) {
                result = checkSecuritySliderLevel(expectedLevelStr, jcpwin);
            } else {
                result = checkSecurityButton(expectedLevelStr, jcpwin);
            }
            MsgPrinter.printErr("Expected slider value is " + expectedLevelStr + " matches: " + result);
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Example, reading compareJreVersion like compareTo applied to the running JRE: 1.7.0_80 uses
     * buttons because it lies between 1.7.0_76 and 1.8.0; 1.8.0_11 uses the slider; 1.8.0_25 uses
     * buttons because it is not below 1.8.0_20.
     */
    public static boolean isSetSecurityLevelBySlider() {
        return isMediumLevelSupported()
                && (compareJreVersion("1.7.0_76") < 0 || compareJreVersion("1.8.0") >= 0);
    }

    /**
     * True only when the JRE is below 1.8.0_20 and not equal to 1.9.0, under the same reading of
     * compareJreVersion.
     */
    private static boolean isMediumLevelSupported() {
        return compareJreVersion("1.8.0_20") < 0
                && compareJreVersion("1.9.0") != 0;
    }

    /**
     * A level name missing from securityLevelMap leaves expectedLevel null, so intValue throws;
     * compareSecurityLevelSlider turns that into false.
     */
    public static boolean checkSecuritySliderLevel(String expectedLevelStr, Window jcpwin) {
        JSliderOperator sliderOperator = new JSliderOperator(new ContainerOperator(jcpwin));
        Integer expectedLevel = securityLevelMap.get(expectedLevelStr);
        int actualValue = sliderOperator.getValue();

        return (actualValue == expectedLevel.intValue());
    }

    private static boolean checkSecurityButton(String expectedLevelStr, Window jcpwin) {
        JRadioButtonOperator levelButton = new JRadioButtonOperator(new ContainerOperator(jcpwin), new SecurityLevelButtonChooser(expectedLevelStr));
        return levelButton.isSelected();
    }

    /**
     * Reads the slider's label at its current position and compares the text exactly. A position
     * with no label makes labels.get return null, and the resulting exception gives false. This
     * path assumes a slider and does not consult isSetSecurityLevelBySlider.
     */
    public static boolean compareSecurityLevelSliderSelectionName(String expectedLevelStr) {
        try {
            selectSecurityTab();
            Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);
            JSliderOperator sliderOperator = new JSliderOperator(new ContainerOperator(jcpwin));
            Dictionary<Integer, JLabel> labels = sliderOperator.getLabelTable();
            int actualValue = sliderOperator.getValue();
            String actulStr = labels.get(actualValue).getText();
            if (expectedLevelStr.equals(actulStr)) {
                return true;
            } else {
                MsgPrinter.printErr("Expected slider selected name is  " + expectedLevelStr + ". Actual selected name is " + actulStr);
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    public static boolean compareSecurityLevelSliderStatus(String isEnabledStr) {
        try {
            return checkSecurityLevelStatus(isEnabledStr);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Not wrapped in try itself; compareSecurityLevelSliderStatus catches its exceptions.
     */
    private static boolean checkSecurityLevelStatus(String isEnabledStr) {
        boolean isEnabled = Boolean.parseBoolean(isEnabledStr);
        selectSecurityTab();
        Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);
        boolean result = false;
        if (isSetSecurityLevelBySlider()) {
            result = checkSecuritySliderEnabled(jcpwin, isEnabled);
        } else {
            result = checkSecurityButtonsEnabled(jcpwin, isEnabled);
        }
        MsgPrinter.printMsg("Expected slider enabled status is " + isEnabled + ". Actual value is " + result);
        return result;
    }

    private static boolean checkSecuritySliderEnabled(Window jcpwin, boolean isEnabled) {
        JSliderOperator sliderOperator = new JSliderOperator(new ContainerOperator(jcpwin));
        return sliderOperator.isEnabled() == isEnabled;
    }

    /**
     * With both flags false, text matching is a case-insensitive substring test, so "High" also
     * matches "Very High"; index 1 takes the second such button, counting from 0. findJRadioButton
     * does not wait, and a null result throws at the isEnabled calls.
     */
    public static boolean checkSecurityButtonsEnabled(Window jcpwin, boolean isEnabled) {
        JRadioButton veryHighRadioButton = JRadioButtonOperator.findJRadioButton(jcpwin, "Very High", false, false, 0);
        JRadioButton highRadioButton = JRadioButtonOperator.findJRadioButton(jcpwin, "High", false, false, 1);
        System.out.println("veryHighRadioButton :" + veryHighRadioButton.isEnabled() + " highRadioButton :" + highRadioButton.isEnabled());
        MsgPrinter.printMsg("Very high button enabled: " + veryHighRadioButton.isEnabled()
                + " high button enabled: " + highRadioButton.isEnabled() + " should be " + isEnabled);
        return (veryHighRadioButton.isEnabled() == isEnabled) && (highRadioButton.isEnabled() == isEnabled);
    }

    /**
     * Each argument is the suffix of a resource key: the button text is Resources.getString of the
     * key prefix plus that value, and "null" leaves that group untouched. The index chooses among
     * buttons with the same text: insecurityJRE "NEVER" takes the second match and other values
     * the first; localApplet "PROMPT" takes the second and other values the third. Not wrapped in
     * try, so failures reach execute.
     */
    public static boolean setCustomSecuritySetting(String securityJRE, String insecurityJRE, String localApplet) {
        Window customSetting = showCustomSecurityLevelSettingDialog();
        JRadioButton rButton = null;
        if (!"null".equals(securityJRE)) {
            rButton = JRadioButtonOperator.waitJRadioButton(customSetting, Resources.getString("deployment.security.run.untrusted." + securityJRE), compareExactly, compareExactly, 0);
            if (rButton == null) {
                MsgPrinter.printErr("Failed to find securityJRE button.securityJRE=" + securityJRE + "  insecurityJRE=" + insecurityJRE + "  localApplet=" + localApplet);
                return false;
            }
            if (!rButton.isSelected()) {
                (new JRadioButtonOperator(rButton)).push();
            }
        }
        if (!"null".equals(insecurityJRE)) {
            int index = 0;
            if ("NEVER".equals(insecurityJRE)) {
                index = 1;
            }
            rButton = JRadioButtonOperator.waitJRadioButton(customSetting, Resources.getString("deployment.insecure.jres." + insecurityJRE), compareExactly, compareExactly, index);
            if (rButton == null) {
                MsgPrinter.printErr("Failed to find insecurityJRE button.securityJRE=" + securityJRE + "  insecurityJRE=" + insecurityJRE + "  localApplet=" + localApplet);
                return false;
            }
            if (!rButton.isSelected()) {
                (new JRadioButtonOperator(rButton)).push();
            }
        }
        if (!"null".equals(localApplet)) {
            int index = 2;
            if ("PROMPT".equals(localApplet)) {
                index = 1;
            }
            rButton = JRadioButtonOperator.waitJRadioButton(customSetting, Resources.getString("deployment.security.local.applets." + localApplet), compareExactly, compareExactly, index);
            if (rButton == null) {
                MsgPrinter.printErr("Failed to find localApplet button.securityJRE=" + securityJRE + "  insecurityJRE=" + insecurityJRE + "  localApplet=" + localApplet);
                return false;
            }
            if (!rButton.isSelected()) {
                (new JRadioButtonOperator(rButton)).push();
            }
        }
        // Pauses three seconds before OK; OK is pushed blocking, followed by Apply.
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        AbstractButton okButton = AbstractButtonOperator.waitAbstractButton(customSetting, OK_BUTTON, compareExactly, compareExactly);
        (new AbstractButtonOperator(okButton)).push();
        clickApply();
        return true;
    }

    /**
     * Uses the same button lookup as setCustomSecuritySetting. Each named button must be selected,
     * and when isLock parses as true it must also be disabled; when unlocked, its enabled state is
     * not checked. Closes the dialog with OK, without Apply.
     */
    public static boolean compareCustomSecuritySetting(String securityJRE, String insecurityJRE, String localApplet, String isLock) {
        Window customSetting = showCustomSecurityLevelSettingDialog();
        boolean isLocked = Boolean.parseBoolean(isLock);
        JRadioButton rButton = null;
        if (!"null".equals(securityJRE)) {
            rButton = JRadioButtonOperator.waitJRadioButton(customSetting, Resources.getString("deployment.security.run.untrusted." + securityJRE), compareExactly, compareExactly, 0);
            if (rButton == null) {
                MsgPrinter.printErr("Failed to find securityJRE button.securityJRE=" + securityJRE + "  insecurityJRE=" + insecurityJRE + "  localApplet=" + localApplet);
                return false;
            }
            if (!rButton.isSelected()) {
                MsgPrinter.printErr("Expecting " + Resources.getString("deployment.security.run.untrusted." + securityJRE) + " under 'Action for untrusted apps on a secure JRE version' is selected");
                return false;
            }
            if ((isLocked && rButton.isEnabled())) {
                MsgPrinter.printErr("Expecting " + Resources.getString("deployment.security.run.untrusted." + securityJRE) + " under 'Action for untrusted apps on a secure JRE version' is locked");
                return false;
            }
        }
        if (!"null".equals(insecurityJRE)) {
            int index = 0;
            if ("NEVER".equals(insecurityJRE)) {
                index = 1;
            }
            rButton = JRadioButtonOperator.waitJRadioButton(customSetting, Resources.getString("deployment.insecure.jres." + insecurityJRE), compareExactly, compareExactly, index);
            if (rButton == null) {
                MsgPrinter.printErr("Failed to find insecurityJRE button.securityJRE=" + securityJRE + "  insecurityJRE=" + insecurityJRE + "  localApplet=" + localApplet);
                return false;
            }
            if (!rButton.isSelected()) {
                MsgPrinter.printErr("Expecting " + Resources.getString("deployment.insecure.jres." + insecurityJRE) + " under 'Action for untrusted apps on an expired or insecure JRE version' is selected");
                return false;
            }
            if ((isLocked && rButton.isEnabled())) {
                MsgPrinter.printErr("Expecting " + Resources.getString("deployment.insecure.jres." + insecurityJRE) + " under 'Action for untrusted apps on an expired or insecure JRE version' is locked");
                return false;
            }
        }
        if (!"null".equals(localApplet)) {
            int index = 2;
            if ("PROMPT".equals(localApplet)) {
                index = 1;
            }
            rButton = JRadioButtonOperator.waitJRadioButton(customSetting, Resources.getString("deployment.security.local.applets." + localApplet), compareExactly, compareExactly, index);
            if (rButton == null) {
                MsgPrinter.printErr("Failed to find localApplet button.securityJRE=" + securityJRE + "  insecurityJRE=" + insecurityJRE + "  localApplet=" + localApplet);
                return false;
            }
            if (!rButton.isSelected()) {
                MsgPrinter.printErr("Expecting " + Resources.getString("deployment.security.local.applets." + localApplet) + " under 'Action for local applets' is selected");
                return false;
            }
            if ((isLocked && rButton.isEnabled())) {
                MsgPrinter.printErr("Expecting " + Resources.getString("deployment.security.local.applets." + localApplet) + " under 'Action for local applets' is locked");
                return false;
            }
        }
        AbstractButton okButton = AbstractButtonOperator.waitAbstractButton(customSetting, OK_BUTTON, compareExactly, compareExactly);
        (new AbstractButtonOperator(okButton)).push();
        return true;
    }

    /**
     * Opens the restore dialog from the Security tab and confirms it. Both pushes are
     * non-blocking, so true does not mean the restore has finished.
     */
    public static boolean setRestoreSecurityPrompts() {
        try {
            selectSecurityTab();
            Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);

            AbstractButton restoreButton = AbstractButtonOperator.waitAbstractButton(jcpwin, RSP_MANAGE_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(restoreButton)).pushNoBlock();


            Window restorewin = JavaUIUtils.findWindow(RSP_TITLE, "java.awt.Dialog", true, timeout);
            AbstractButton confirmButton = AbstractButtonOperator.waitAbstractButton(restorewin, RSP_CONFIRM_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(confirmButton)).pushNoBlock();
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Upper-cases os.name and uses the general notification title on Windows and Mac. On other
     * systems it returns at once after an enable, and after a disable it waits for the user-only
     * title. The wait is a fixed 40 seconds rather than timeout, and the blocking OK push is
     * followed by a three-second pause.
     */
    public static void clickOKOnSecurityChangeNotification(boolean forEnable){
        String os = System.getProperty("os.name").toUpperCase();
        String winTitle = SECURITY_CHANGE_NOTIFICATION_USER;
        if ( os.startsWith("WINDOWS") || os.contains("MAC") ) {
            winTitle = SECURITY_CHANGE_NOTIFICATION;
        }else{
            if (forEnable) return;
        }
        (new Timeout("sleepTest", 1000)).sleep();
        Window secNotification = JavaUIUtils.findWindow(winTitle, "java.awt.Dialog", true, 40000);
        AbstractButton okButton = AbstractButtonOperator.waitAbstractButton(secNotification, OK_BUTTON, compareExactly, compareExactly);
        (new AbstractButtonOperator(okButton)).push();
        (new Timeout("sleepTest", 3000)).sleep();
    }

    /**
     * Clicks a node by position rather than by path. The node's index among its siblings is found
     * using the full name list; then the last name is dropped so getTreePath yields the parent,
     * the parent is expanded, and its child at that index is clicked. For Security/General/X, X's
     * index under General is computed and General's children are listed. When the node is not
     * found, getLastNodePathIndex returns 0 and the first child is clicked.
     */
    public static void setAdvancedSettingComponent(String category, String subCategory, String subCategoryChild, JTabbedPane tabbedPane){
        int index = tabbedPane.indexOfTab(ADVANCED_TAB);
        MsgPrinter.printMsg("before  tabbedPane.getComponentAt");
        JComponent panel = (JComponent)tabbedPane.getComponentAt(index);
        MsgPrinter.printMsg("before  new JTreeOperator");
        JTreeOperator treeOperator = new JTreeOperator(new JComponentOperator(panel));
        MsgPrinter.printMsg("before  waitJTree");
        JTree tree = JTreeOperator.waitJTree(panel, null, false, false, 0);
        MsgPrinter.printMsg("before  getTreePath");

        int lastNodePathIndex = getLastNodePathIndex( category, subCategory, subCategoryChild, tree);

        String nodeName = null;
        //drop the last node so that the path points to its parent
        if ( subCategoryChild == null ) {
            nodeName = subCategory;
            subCategory = null;
        } else {
            nodeName = subCategoryChild;
            subCategoryChild = null;
        }

        TreePath path = getTreePath(category, subCategory, subCategoryChild, tree);
        MsgPrinter.printMsg( "Path to select" +path);
        treeOperator.expandPath(path);

        // Relies on getChildPaths listing children in model order, the same order in which
        // getLastNodePathIndex counted them.
        TreePath[] treePaths = treeOperator.getChildPaths(path);
        MsgPrinter.printMsg("treePaths" + treePaths);
        treeOperator.clickOnPath(treePaths[lastNodePathIndex]);


        new Timeout("sleepTest", 1000).sleep();
        MsgPrinter.printMsg("before  getNodeValue");
    }

    /**
     * Finds the node by its rendered text, selects it directly on the JTree, and returns the
     * component its renderer draws for it; callers read the check state and the enabled flag from
     * that component.
     */
    public static JComponent getAdvancedSettingComponent(String category, String subCategory, String subCategoryChild, JTabbedPane tabbedPane) {
        int index = tabbedPane.indexOfTab( ADVANCED_TAB );
        MsgPrinter.printMsg("before  tabbedPane.getComponentAt");
        JComponent panel = (JComponent) tabbedPane.getComponentAt(index);
        MsgPrinter.printMsg("before  new JTreeOperator");
        JTreeOperator treeOperator = new JTreeOperator(new JComponentOperator(panel));
        MsgPrinter.printMsg("before  waitJTree");
        JTree tree = JTreeOperator.waitJTree(panel, null, false, false, 0);
        MsgPrinter.printMsg("before  getTreePath");
        TreePath path = getTreePath(category, subCategory, subCategoryChild, tree);
        MsgPrinter.printMsg("before  expandPath");
        tree.expandPath(path);
        MsgPrinter.printMsg("before  setSelectionPath");
        tree.setSelectionPath(path);
        MsgPrinter.printMsg("before  getNodeValue");
        return getNodeRendererComponent(tree, treeOperator.getLastSelectedPathComponent());
    }


    /**
     * Asks the renderer for the node as if it were selected, expanded, a leaf, at row 0 and
     * focused, and expects a JPanel whose first child is the item's control; any other shape
     * throws ClassCastException or an index error. A renderer may return the same component on
     * every call, so the result should be read before another node is rendered.
     */
    private static JComponent getNodeRendererComponent(JTree tree, Object node) {
        TreeCellRenderer renderer = tree.getCellRenderer();
        Object object = renderer.getTreeCellRendererComponent(tree, node, true, true, true, 0, true);
        JComponent component =  (JComponent)((JPanel) object).getComponent(0);

        return component;
    }

    /**
     * Walks at most three levels from the root, taking at each level the first child whose
     * rendered text equals the name exactly. A null subCategory or subCategoryChild ends the path
     * early. A name that matches nothing leaves null in its slot; TreePath rejects null components
     * with IllegalArgumentException, so the failure shows up as an exception in the calling
     * action.
     */
    public static TreePath getTreePath(String category, String subCategory, String subCategoryChild, JTree tree) {
        TreeModel model = tree.getModel();
        Object rootNode = model.getRoot();
        Object categoryNode = null;
        Object subCategoryNode = null;
        Object subCategoryChildNode = null;
        MsgPrinter.printMsg("inside getTreePath: category= " + category);
        MsgPrinter.printMsg("inside getTreePath: subCategory= " + subCategory);
        MsgPrinter.printMsg("inside getTreePath: subCategoryChild= " + subCategoryChild);
        Object node = null;
        String value = null;

        // Check the Category
        int categoryCount = model.getChildCount(rootNode);
        for (int i = 0; i < categoryCount; i++) {
            node = model.getChild(rootNode, i);
            value = getNodeString(tree, node);
            if ( (value != null) && ( value.equals(category)) ) {
                categoryNode = node;
                break;
            }
        }

        if ( subCategory == null ) {
            TreePath treePath = new TreePath(new Object[]{rootNode, categoryNode });
            return treePath;
        }

        // Check the subCategory
        int subCategoryCount = model.getChildCount(categoryNode);
        for (int i = 0; i < subCategoryCount; i++) {
            node = model.getChild(categoryNode, i);

            value = getNodeString(tree, node);
            if ( (value != null) && ( value.equals(subCategory)) ) {
                subCategoryNode = node;
                break;
             }
        }


        if ( subCategoryChild == null ) {
            TreePath treePath = new TreePath(new Object[]{rootNode, categoryNode, subCategoryNode });
            return treePath;
        }


        // Check the subCategoryChild
        int subCategoryChildCount = model.getChildCount(subCategoryNode);

        for (int i = 0; i < subCategoryChildCount; i++) {
            node = model.getChild(subCategoryNode, i);
            value = getNodeString(tree, node);
            if ( (value != null) && ( value.equals(subCategoryChild)) ) {
                subCategoryChildNode = node;
                break;
            }
        }
        TreePath treePath = new TreePath(new Object[]{rootNode, categoryNode, subCategoryNode, subCategoryChildNode });
        return treePath;
    }

    //find out the index of the last given node of category/subCategory/subCategoryChild among its siblings
    public static int getLastNodePathIndex(String category, String subCategory, String subCategoryChild, JTree tree) {
        // Mirrors getTreePath's search, but returns the loop index at the deepest named level. For
        // Java console/Show console, it returns the index of Show console under Java console. When
        // the deepest level has no match, an error is logged and 0 is returned, or an exception
        // arises from searching under a null node.
        TreeModel model = tree.getModel();
        Object rootNode = model.getRoot();
        Object categoryNode = null;
        Object subCategoryNode = null;
        Object subCategoryChildNode = null;
        MsgPrinter.printMsg("inside getLastNodePathIndex: category= " + category);
        MsgPrinter.printMsg("inside getLastNodePathIndex: subCategory= " + subCategory);
        MsgPrinter.printMsg("inside getLastNodePathIndex: subCategoryChild= " + subCategoryChild);
        Object node = null;
        String value = null;

        // Check the Category
        int categoryCount = model.getChildCount(rootNode);
        MsgPrinter.printMsg("Number of Child= " + String.valueOf(categoryCount));
        boolean foundIndex = false;
        int i = 0;
        for ( i = 0; i < categoryCount; i++) {
            node = model.getChild(rootNode, i);
            value = getNodeString(tree, node);
            MsgPrinter.printMsg("Value of current Node= " + value);
            if ( (value != null) && ( value.equals(category)) ) {
                categoryNode = node;
                foundIndex = true;
                break;
            }
        }

        // foundIndex is reset before each deeper level, so the result reflects only the last named
        // level.
        if ( subCategory == null ) {
            if ( foundIndex ){
                return i;
            } else {
                MsgPrinter.printErr("Failed to find the node!!");
            }
        } else {
            foundIndex = false;
        }

        // Check the subCategory
        int subCategoryCount = model.getChildCount(categoryNode);
        MsgPrinter.printMsg("subCategoryCount = " + String.valueOf(subCategoryCount));
        for ( i = 0; i < subCategoryCount; i++) {
            node = model.getChild(categoryNode, i);

            value = getNodeString(tree, node);
            MsgPrinter.printMsg("Value of current Node= " + value);
            if ( (value != null) && ( value.equals(subCategory)) ) {
                subCategoryNode = node;
                foundIndex = true;
                break;
            }
        }


        if ( subCategoryChild == null ) {
            if ( foundIndex ){
                return i;
            } else {
                MsgPrinter.printErr("Failed to find the node!!");
            }
        } else {
            foundIndex = false;
        }

        // Check the subCategoryChild
        int subCategoryChildCount = model.getChildCount(subCategoryNode);
        MsgPrinter.printMsg("subCategoryChildCount = " + String.valueOf(subCategoryChildCount));
        for ( i = 0; i < subCategoryChildCount; i++) {
            node = model.getChild(subCategoryNode, i);
            value = getNodeString(tree, node);
            MsgPrinter.printMsg("Value of current Node= " + value);
            if ( (value != null) && ( value.equals(subCategoryChild)) ) {
                subCategoryChildNode = node;
                foundIndex = true;
                break;
            }
        }

        if ( foundIndex ){
            return i;
        } else {
            MsgPrinter.printErr("Failed to find the node!!");
        }
        return 0;
    }
    /**
     * Handles buttons, text components and labels; any other renderer child is reported on stderr
     * and gives null, which the searches treat as no match.
     */
    private static String getNodeString(JTree tree, Object node) {
        JComponent component = getNodeRendererComponent(tree, node);
        if (component instanceof AbstractButton)  {
            return ((AbstractButton)component).getText();
        } else if (component instanceof JTextComponent) {
            return ((JTextComponent)component).getText();
        } else if (component instanceof JLabel) {
            return ((JLabel)component).getText();
        }
        System.err.println("\n\nERROR: Component class not considered: " + component.getClass().getName());
        System.err.println("ERROR Tree Node: " + node);
        return null;
    }


    /**
     * show the components name for the input container
     */
    private static void showComponents(Container container) {
    	// Recurses into every nested container and logs each component's toString.
    	Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            MsgPrinter.printMsg("[DEBUG]" +components[i].toString());
            if ( components[i] instanceof Container){
                showComponents((Container)components[i]);
            }
        }

    }


    /**
     * Scrolls the row into view, selects only that row, and pauses one second; an interrupt is
     * ignored.
     */
    private static void selectRow(JTableOperator jtable, int rowIndex) {
        jtable.scrollToCell(rowIndex, 0);
        jtable.setRowSelectionInterval(rowIndex, rowIndex);
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }
    }

    /**
     * Chooses the view by substring, finds the rows whose application cell text equals resName
     * exactly, selects the first, and pushes the toolbar button found by its tool tip. A disabled
     * button makes validateButton throw, and the method returns false with the viewer still open.
     * On success, the viewer is closed.
     */
    public static boolean doActionOnResourceInCacheViewer(String view, String resName, String buttonToolTip) {

        try {
            Window cacheViewerDialog = showCacheViewer();

            WindowOperator cacheViewerOperator = new WindowOperator(cacheViewerDialog);
            setCacheView(cacheViewerOperator, view);
            JTableOperator jtable = new JTableOperator(cacheViewerOperator);
            int[] colums = {APPLICATION_COLUMN_INDEX};
            String[] keywords = {resName};
            Integer[] rowIndexes= searchInTable(jtable, colums, keywords);

            if ( rowIndexes.length == 0 ){
                MsgPrinter.printErr("didn't find suitable apps");
                return false;
            }

            int rowIndex = rowIndexes[0];
            selectRow(jtable, rowIndex);
            AbstractButton button = (AbstractButton)findComponentWithToolTip(cacheViewerDialog, buttonToolTip);


            AbstractButtonOperator buttonOper = new AbstractButtonOperator(button);
            validateButton(button);
            buttonOper.push();
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //push the "Close" button
            AbstractButton closeButton = AbstractButtonOperator.waitAbstractButton(cacheViewerDialog, CLOSE_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(closeButton)).pushNoBlock();

            return true;

        }catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static boolean showResourceInfo(String view, String resName) {
        return doActionOnResourceInCacheViewer( view, resName, SHOW_RESOURCE_INFO_BUTTON);
    }
    public static boolean showAppJnlp(String view, String appName) {
        return doActionOnResourceInCacheViewer( view, appName, SHOW_APPLICATION_JNLP_FILE_BUTTON);
    }

    /**
     * Adds a two-second pause after the action; the result is returned unchanged.
     */
    public static boolean removeApp(String view, String appName) {
        boolean result = doActionOnResourceInCacheViewer(view, appName, REMOVE_ITEM_BUTTON);
        try{
            Thread.sleep(2000);
        }catch (InterruptedException e) {/*ignore it*/ }
        return result;
    }

    public static boolean removeDeletedApp(String appName) {
        boolean result = doActionOnResourceInCacheViewer(DELETED_APP_VIEW, appName, REMOVE_DELETED_ITEM_BUTTON);
        try{
            Thread.sleep(2000);
        }catch (InterruptedException e) {/*ignore it*/ }
        return result;
    }

    public static boolean installShortcut(String view, String appName) {
        return doActionOnResourceInCacheViewer(view, appName, INSTALL_SHORTCUTS_BUTTON);
    }

    /**
     * Applies only when the reinstall action succeeded; a failing Apply is printed but does not
     * change the result.
     */
    public static boolean reInstallApp(String appName) {
        boolean ret = doActionOnResourceInCacheViewer(DELETED_APP_VIEW, appName, RE_INSTALL_APPLICATION_BUTTON);
        if (ret) {
            try {
                clickApply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Matches a row by both application name (column 0) and type (column 2) exactly, launches the
     * first match in the way launchWay names, then closes the viewer with a blocking push.
     */
    public static boolean launchAppInCacheViewer(String view, String appName, String type, String launchWay) {

        try {
            Window cacheViewerDialog = showCacheViewer();

            WindowOperator cacheViewerOperator = new WindowOperator(cacheViewerDialog);
            setCacheView(cacheViewerOperator, view);
            JTableOperator jtable = new JTableOperator(cacheViewerOperator);
            int[] colums = {APPLICATION_COLUMN_INDEX, TYPE_COLUMN_INDEX};
            String[] keywords = {appName, type};
            Integer[] rowIndexes= searchInTable(jtable, colums, keywords);

            if ( rowIndexes.length == 0 ){
                MsgPrinter.printErr("didn't find suitable apps");
                return false;
            }
            int rowIndex = rowIndexes[0].intValue();
            launchAppInCacheViewer(cacheViewerOperator, rowIndex, launchWay);

            AbstractButton closeButton = AbstractButtonOperator.waitAbstractButton(cacheViewerDialog, CLOSE_BUTTON, compareExactly, compareExactly);
            (new AbstractButtonOperator(closeButton)).push();

            return true;

        }catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the indexes of rows whose cells equal every keyword in its column, compared as
     * JLabel text; a cell of another type throws ClassCastException. The labelled block lets a
     * mismatch skip the add for that row: with keywords {"App", "T"}, a row showing "App" and "U"
     * breaks at the second column and is not listed. Bad parameters give null instead of an empty
     * array.
     */
    private static Integer[] searchInTable(final JTableOperator jtable, final int[] colums, final String[] keywords) {
        if(jtable == null || colums == null || keywords == null || colums.length != keywords.length) {
            MsgPrinter.printErr("The parameters passed to JCPCommand.searchInTable is not correct.");
            return null;
        }
        List<Integer> list = new ArrayList<Integer>();
        int rowCount = jtable.getRowCount();

        for(int i=0; i< rowCount; i++ ) {
            matchKeyword:
            {
                for (int j=0; j< colums.length; j++) {
                    JLabel cell = (JLabel)jtable.getValueAt(i, colums[j]);
                    if ( !keywords[j].equals(cell.getText())) {
                        MsgPrinter.printMsg("searched keyword is " + keywords[j] +". Actual value is " + cell.getText());
                        break matchKeyword;
                    }
                }
                list.add(i);
            }
        }

        return list.toArray(new Integer[0]);
    }


    /**
     * launchWay selects how the app is launched: "direct" double-clicks column 0, "onlinebutton"
     * pushes the launch button, and "onlinemenu" and "offlinemenu" hold the button down to open
     * its popup and then choose the menu item. Any other value only selects the row.
     */
    private static void launchAppInCacheViewer(WindowOperator cacheViewerOperator, int rowIndex, String launchWay) {
        final String DIRECT_LAUNCH = "direct";
        final String ONLINE_BUTTON_LAUNCH = "onlinebutton";
        final String ONLINE_MENU_LAUNCH = "onlinemenu";
        final String OFFLINE_MENU_LAUNCH = "offlinemenu";

        JTableOperator jtable = new JTableOperator(cacheViewerOperator);
        Window cacheWin = cacheViewerOperator.getWindow();
        selectRow(jtable, rowIndex);
        if (DIRECT_LAUNCH.equals(launchWay)) {
            MsgPrinter.printMsg("launch the application " + rowIndex + " by double click");
            try {
                Thread.sleep(1000);
                jtable.clickOnCell(rowIndex, 0, 2);
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (ONLINE_BUTTON_LAUNCH.equals(launchWay)) {
            AbstractButton button = (AbstractButton)findComponentWithToolTip(cacheWin, LAUNCH_APPLICATION_BUTTON);

            AbstractButtonOperator buttonOper = new AbstractButtonOperator(button);
            validateButton(button);
            buttonOper.push();

        } else if (ONLINE_MENU_LAUNCH.equals(launchWay)) {
            //push launch application button
            AbstractButton button = (AbstractButton)findComponentWithToolTip(cacheWin, LAUNCH_APPLICATION_BUTTON);
            validateButton(button);
            clickLaunchApplication(button,1000);
            // The popup menu is awaited by its item text, and the item is pushed with an exact,
            // case-sensitive comparator, whatever compareExactly is.
            JPopupMenuOperator popupOperator = JPopupMenuOperator.waitJPopupMenu(LAUNCH_ONLINE_MENU);
            popupOperator.pushMenu(new String[]{LAUNCH_ONLINE_MENU}, new Operator.DefaultStringComparator(true, true));

        } else if (OFFLINE_MENU_LAUNCH.equals(launchWay)) {
            //push launch application button
            AbstractButton button = (AbstractButton)findComponentWithToolTip(cacheWin, LAUNCH_APPLICATION_BUTTON);
            validateButton(button);
            clickLaunchApplication(button,1000);
            JPopupMenuOperator popupOperator = JPopupMenuOperator.waitJPopupMenu(LAUNCH_OFFLINE_MENU);
            popupOperator.pushMenu(new String[]{LAUNCH_OFFLINE_MENU}, new Operator.DefaultStringComparator(true, true));
        }
    }


    /**
     * Depth-first search in component order that returns the first JComponent whose tool tip
     * equals toolTip; children are searched only under JComponents. Each recursive call that finds
     * nothing logs its own error line, so one miss can log many lines before null is returned.
     */
    private static JComponent findComponentWithToolTip(Container win, String toolTip) {
        Component[] comps = win.getComponents();
        Component currComp = null;
        String currToolTip = null;
        for (int i = 0; i < comps.length; i++) {
            currComp = comps[i];
            if ( currComp instanceof JComponent) {
                currToolTip = ((JComponent)currComp).getToolTipText();
                if (currToolTip != null && currToolTip.equals(toolTip)) {
                    //found the button to click
                    return (JComponent)currComp;
                }

                if ( currComp instanceof Container ) {
                    JComponent comp = findComponentWithToolTip( (Container)currComp, toolTip );
                    if ( comp != null ) {
                        return comp;
                    }
                }
            }
        }

        MsgPrinter.printErr("didn't find component with toolTip: " + toolTip + ". in container: " + win);
        return null;
    }


    /**
     * Simulates a press held for delay milliseconds: both events are queued to the event thread
     * through invokeLater, and the calling thread sleeps in between. The coordinates come from the
     * button's screen location and size, so the button must be showing or getLocationOnScreen
     * throws IllegalComponentStateException. A null button does nothing.
     */
    private static void clickLaunchApplication(AbstractButton button, long delay){
        if ( button == null ) {
            return;
        }

        final Point location = button.getLocationOnScreen();
        final Dimension size = button.getSize();

        final MouseEvent pressEvent = new MouseEvent(button,
                MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(),
                0, // no modifiers
                location.x + size.width / 2,
                location.y + size.height / 2,
                1, // click count
                false); // no popup
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        button.dispatchEvent(pressEvent);
                    }
                });
        try {
            Thread.sleep(delay);
        }catch(Exception e1)  {

        }

        final MouseEvent releaseEvent = new MouseEvent(button,
                MouseEvent.MOUSE_RELEASED,
                System.currentTimeMillis(),
                0, // no modifiers
                location.x + size.width / 2,
                location.y + size.height / 2,
                1, // click count
                false); // no popup
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        button.dispatchEvent(releaseEvent);
                    }
                });
    }

    /**
     * Throws RuntimeException for a disabled button, so the calling action fails.
     */
    private static void validateButton(AbstractButton button) {
        if (!button.isEnabled()){
            String msg = "button " + LAUNCH_APPLICATION_BUTTON + " is unabled";
            MsgPrinter.printErr(msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * Selects the first combo item that contains view; with no such item, i equals the item count
     * and setSelectedIndex throws IllegalArgumentException. Then pauses two seconds for the table
     * to refresh.
     */
    private static void setCacheView(WindowOperator cacheViewerOperator,  String view) {
        MsgPrinter.printMsg("going to set cache viewer view to be " + view);
        JComboBoxOperator combo = new JComboBoxOperator(cacheViewerOperator);
        int count = combo.getItemCount();
        int i = 0;
        String desiredOption = null;
        for (i = 0; i < count; i++) {
            desiredOption = (String)combo.getItemAt(i);
            MsgPrinter.printMsg("current view is "+ desiredOption);
            if ( desiredOption.indexOf(view) != -1 ) {
                break;
            }
        }
        combo.setSelectedIndex(i);
        MsgPrinter.printMsg("finished to set cache viewer to be " + view);
        new Timeout("sleepTest", 2000).sleep();

    }

    /**
     * Check item in exception sites list
     * @param entryFile File containing all entry to check
     * @return true if everything is ok.
     */
    public static boolean checkESLEntry(String entryFile) {
        // "Ok" is upper-cased, is not equal to Cancel, and so makes the three-argument overload
        // push OK; no row count is expected.
        return checkESLEntry(entryFile, "Ok", null);
    }
    /**
     * Check item in exception sites list and push certain button
     * @param entryFile File containing all entry to check
     */
        public static boolean checkESLEntry(String entryFile, String buttonToClick) {
                // No expected row count, so only the listed entries are compared.
                return checkESLEntry(entryFile, buttonToClick, null);
        }
    /**
     * Check item in exception sites list and push certain button
     * @param entryFile File containing all entry to check
     */
    public static boolean checkESLEntry(String entryFile, String buttonToClick, String expectedNum) {

            // The file, resolved against the BaseDir context entry, lists one expected location
            // per line in table order; line n is compared with row n of the Location column.
            // Reading stops once every row has been compared, so extra lines are ignored, while
            // fewer lines than rows still pass unless expectedNum is given. A file line against an
            // empty table makes getValueAt throw, and the exception reaches execute.
            Window ESLSettingWindow = showManageESLWindow();

            ContainerOperator conoper = new ContainerOperator(ESLSettingWindow);
            JTableOperator jtable = new JTableOperator(conoper, 0);
            MsgPrinter.printMsg(">>>>>try to get jtable");
            int noOfCols = jtable.getColumnCount();
            MsgPrinter.printMsg(">>>>>got jtable");

            int columnNumber = 0;
            boolean foundCol = false;
            for (columnNumber = 0; columnNumber < noOfCols; columnNumber++) {
                if (jtable.getColumnName(columnNumber).equalsIgnoreCase(ESL_LOCATION_COLUMN)) {
                    MsgPrinter.printMsg("Found the column[" + columnNumber + "]: " + ESL_LOCATION_COLUMN);
                    foundCol = true;
                    break;
                }
            }

            if (!foundCol) {
                MsgPrinter.printErr("Cannot find the column:" + ESL_LOCATION_COLUMN);
                return false;
            }

            int rowNumber = jtable.getRowCount();

            //read entry from expected value
            String ESLFilePath = (String)TestContext.getContextEnv("BaseDir") + File.separator + entryFile;
            File ESLFile = new File(ESLFilePath);
            Scanner newESLScaner;
            try {
                newESLScaner = new Scanner(ESLFile);
            } catch (Exception e) {
                MsgPrinter.printMsg("Exception on reading ESLFile " + ESLFilePath);
                MsgPrinter.printMsg("Exception: " + e);
                return false;
            }
            int counter = 0;
            String nextLine;
            String value;

            // hasNext skips trailing whitespace, so blank lines at the end of the file are not
            // compared.
            while (newESLScaner.hasNext()) {
                nextLine = newESLScaner.nextLine();
                value = String.valueOf(jtable.getValueAt(counter, columnNumber));
                MsgPrinter.printMsg(">>>>>Comparing: " + nextLine + ", " + value);
                if (!(nextLine.equals(value))) {
                    MsgPrinter.printMsg("Unexpected entry in GUI: " + value);
                    return false;
                }

                counter++;
                if ( counter >= rowNumber ){
                    break;
                }
            }

            if ( expectedNum != null && rowNumber != Integer.parseInt(expectedNum) ) {
                MsgPrinter.printMsg("Expected exception list entries is " + expectedNum + " . But there are " + rowNumber + " entries in Location" );
                return false;
            }

            //click Ok button
            buttonToClick = buttonToClick.toUpperCase();
            MsgPrinter.printMsg("Got button to click: " + buttonToClick);
            AbstractButton finalButton;
            // Text equal to Cancel, ignoring case, pushes Cancel; anything else pushes OK. A null
            // buttonToClick has already thrown at toUpperCase.
            if (buttonToClick.equalsIgnoreCase(CANCEL_BUTTON)) {
                finalButton = AbstractButtonOperator.waitAbstractButton(ESLSettingWindow, CANCEL_BUTTON, compareExactly, compareExactly);
            } else {
                finalButton = AbstractButtonOperator.waitAbstractButton(ESLSettingWindow, OK_BUTTON, compareExactly, compareExactly);
            }
            (new Timeout("sleepTest", 1000)).sleep();
            (new AbstractButtonOperator(finalButton)).doClick();
            (new Timeout("sleepTest", 2000)).sleep();
            return true;

    }

    /**
     * Pushes Add, then reads the prompt text of the editor in the new last row through reflection
     * on the dialog's _exceptionTableEditor field, that object's table field, and the editor
     * component's prompt field. The row count is read after Add, so noOfRows-1 is the new row. A
     * missing field is logged and leaves txtFromUI null, so the comparison fails. A window that is
     * not an ExceptionListDialog throws ClassCastException to execute. The dialog is left open.
     */
    public static boolean checkESLUIEntry(String expectedText) {
        Window ESLSettingWindow = showManageESLWindow();
        ContainerOperator conoper = new ContainerOperator(ESLSettingWindow);

        AbstractButton addButton = AbstractButtonOperator.waitAbstractButton(ESLSettingWindow, ESL_ADD_BUTTON, compareExactly, compareExactly);
        (new AbstractButtonOperator(addButton)).doClick();
        
        JTableOperator jtableOperator = new JTableOperator(conoper, 0);
        int noOfCols = jtableOperator.getColumnCount();
        int noOfRows = jtableOperator.getRowCount();
        MsgPrinter.printMsg(">>>>>got jtableOperator noOfCols " + noOfCols + " | noOfRows " + noOfRows);
        
        int columnNumber = 0;
        boolean foundCol = false;
        for (columnNumber = 0; columnNumber < noOfCols; columnNumber++) {

            if (jtableOperator.getColumnName(columnNumber).equalsIgnoreCase(ESL_LOCATION_COLUMN)) {
                MsgPrinter.printMsg("Found the column[" + columnNumber + "]: " + ESL_LOCATION_COLUMN);
                foundCol = true;
                break;
            }
        }

        if (!foundCol) {
            MsgPrinter.printErr("Cannot find the column:" + ESL_LOCATION_COLUMN);
            return false;
        }

            // read the prompt text of the editor in the newly added row through reflection
            final ExceptionListDialog exceptionDialog = (ExceptionListDialog)ESLSettingWindow;
            String txtFromUI = null;
            try {
                Field _exceptionTableEditor = exceptionDialog.getClass().getDeclaredField("_exceptionTableEditor");
                _exceptionTableEditor.setAccessible(true);
                
                Field tableFld = _exceptionTableEditor.get(exceptionDialog).getClass().getDeclaredField("table");
                tableFld.setAccessible(true);
                final JTable eslJTable = (JTable) tableFld.get(_exceptionTableEditor.get(exceptionDialog));
                
                Component comp = eslJTable.getCellEditor(noOfRows-1, columnNumber).getTableCellEditorComponent(eslJTable, null, true, noOfRows-1, columnNumber);
                final ExceptionListDialog.PromptTextField promptTextField = (ExceptionListDialog.PromptTextField)comp;
                final Field _prompt = promptTextField.getClass().getDeclaredField("prompt");
                _prompt.setAccessible(true);
                
                txtFromUI = (String)_prompt.get(promptTextField);
                MsgPrinter.printMsg("Text from prompt field :" + _prompt.get(promptTextField));
                MsgPrinter.printMsg("expectedText :" + expectedText);
            } catch (NoSuchFieldException noSuchFieldException) {
                MsgPrinter.printErr("NoSuchFieldException");
                noSuchFieldException.printStackTrace();
            } catch (SecurityException securityException) {
                MsgPrinter.printErr("SecurityException");
                securityException.printStackTrace();
            } catch (IllegalAccessException iae) {
                MsgPrinter.printErr("IllegalAccessException");
                iae.printStackTrace();
            }
            
            MsgPrinter.printMsg(">>>>>Comparing: " + expectedText+", txtFromUI " + txtFromUI);
            if (!(expectedText.equals(txtFromUI))) {
                MsgPrinter.printErr("Unexpected entry in GUI: " + txtFromUI);
                return false;
            }
 
            return true;
    }

    /**
     * Add item into E.S.L.
     * @param entryFile file containing entry to add
     */
    public static boolean setESLEntry(String entryFile) {

        // Each file line is "location@keep@warning". Lines starting with "#" and lines that do not
        // split into exactly three parts are skipped, so a location containing "@" cannot be
        // given. The location goes into the Location cell of row addCounter. A warning of "HTTP"
        // or "FILE", in any case, requires the matching confirmation within five seconds and
        // pushes Continue; anything else just pauses. keep "true" advances addCounter; otherwise
        // the next entry overwrites the same row. Add is pushed after each entry.
        Window ESLSettingWindow = showManageESLWindow();
        ContainerOperator conoper = new ContainerOperator(ESLSettingWindow);
        AbstractButton addButton = AbstractButtonOperator.waitAbstractButton(ESLSettingWindow, ESL_ADD_BUTTON, compareExactly, compareExactly);
        (new AbstractButtonOperator(addButton)).doClick();
        
        JTableOperator jtable = new JTableOperator(conoper, 0);
        MsgPrinter.printMsg(">>>>>try to get jtable");
        int noOfCols = jtable.getColumnCount();
        MsgPrinter.printMsg(">>>>>got jtable");

        int columnNumber = 0;
        boolean foundCol = false;
        for (columnNumber = 0; columnNumber < noOfCols; columnNumber++) {

            if (jtable.getColumnName(columnNumber).equalsIgnoreCase(ESL_LOCATION_COLUMN)) {
                MsgPrinter.printMsg("Found the column[" + columnNumber + "]: " + ESL_LOCATION_COLUMN);
                foundCol = true;
                break;
            }
        }

        if (!foundCol) {
            MsgPrinter.printErr("Cannot find the column:" + ESL_LOCATION_COLUMN);
            return false;
        }


        //read entry from expected value
        String ESLFilePath = (String)TestContext.getContextEnv("BaseDir") + File.separator + entryFile;
        File ESLFile = new File(ESLFilePath);
        Scanner newESLScaner;
        try {
            newESLScaner = new Scanner(ESLFile);
        } catch (Exception e) {
            MsgPrinter.printMsg("Exception on reading ESLFile " + ESLFilePath);
            MsgPrinter.printMsg("Exception: " + e);
            return false;
        }
        int addCounter = 0;
        String nextLine;
        String[] nextEntry = null;
        String expectExtraWin = null;

        while (newESLScaner.hasNext()) {

            nextLine = newESLScaner.nextLine();
            if (nextLine.startsWith("#")) {
                MsgPrinter.printMsg("Ignore: " + nextLine);
                continue;
            }
            nextEntry = nextLine.split("@");
            if (nextEntry.length != 3) {
                MsgPrinter.printMsg("Incorrect entry, ignored: " + nextLine);
                continue;
            }
            MsgPrinter.printMsg("To add: " + nextEntry[0]);
            (new Timeout("sleepTest", 1000)).sleep();

            jtable.changeCellObject(addCounter, columnNumber, nextEntry[0]);
            expectExtraWin = nextEntry[2];
            //display another window to check
            if (expectExtraWin.toUpperCase().equals("HTTP")) {
                if (!handleHttpOrFileWarningWindow(5000, ESL_HTTP_WARNING_TITLE)) {
                    MsgPrinter.printMsg("Error adding http entry, no warning appears");
                    return false;
                }
            } else if (expectExtraWin.toUpperCase().equals("FILE")) {
                if (!handleHttpOrFileWarningWindow(5000, ESL_FILE_WARNING_TITLE)) {
                    MsgPrinter.printMsg("Error adding file entry, no warning appears");
                    return false;
                }
            } else {
                (new Timeout("sleepTest", 1000)).sleep();
            }
            if (Boolean.valueOf(nextEntry[1]).booleanValue() == true) {
                addCounter++;
            }
            (new AbstractButtonOperator(addButton)).doClick();
        }

        //click Ok button
        if (nextEntry == null) {
            (new Timeout("sleepTest", 2000)).sleep();
            return true;
        }
        // OK is pushed only when some line reached the split; a file of comments alone returns
        // after a pause with the dialog still open. The last entry's Add leaves a new empty row in
        // place when OK is pushed.
        AbstractButton okButton = AbstractButtonOperator.waitAbstractButton(ESLSettingWindow, OK_BUTTON, compareExactly, compareExactly);

        (new Timeout("sleepTest", 1000)).sleep();
        (new AbstractButtonOperator(okButton)).doClick();
        (new Timeout("sleepTest", 2000)).sleep();
        return true;

    }

		/**
		 * Selects the Security tab, pushes the manage button without blocking, and returns the
		 * exception list dialog, which checkESLUIEntry casts to ExceptionListDialog.
		 */
		public static Window showManageESLWindow() {
        MsgPrinter.printMsg("about to find window " + JCP_TITLE);
        Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);

        JCPCommand.selectSecurityTab();
        if (debug) {
            showComponents(jcpwin);
        }

        MsgPrinter.printMsg("about to find button " + ESL_MANAGE_BUTTON);
        AbstractButton manageButton = AbstractButtonOperator.waitAbstractButton(jcpwin, ESL_MANAGE_BUTTON, compareExactly, compareExactly);
		(new AbstractButtonOperator(manageButton)).pushNoBlock();

        MsgPrinter.printMsg("about to find win " + ESL_WINDOW_TITLE);
        Window ESLWin = JavaUIUtils.findWindow(ESL_WINDOW_TITLE, "java.awt.Dialog", true, timeout);

        if (debug) {
            showComponents(ESLWin);
        }
        return ESLWin;
    }


    /**
     * The timeout parameter hides the static field, so callers choose their own wait; a null
     * window gives false. Continue is clicked with doClick through the operator.
     */
    public static boolean handleHttpOrFileWarningWindow(long timeout, String title) {
        MsgPrinter.printMsg("about to find window " + title);
        Window jcpwin = JavaUIUtils.findWindow(title, "javax.swing.JDialog", true, timeout);
        if (jcpwin == null) {
            MsgPrinter.printMsg("failed to find window " + title);
            return false;
        }

        MsgPrinter.printMsg("about to find button " + CONTINUE_BUTTON);
        AbstractButton continueButton = AbstractButtonOperator.waitAbstractButton(jcpwin, CONTINUE_BUTTON, compareExactly, compareExactly);
		(new AbstractButtonOperator(continueButton)).doClick();

        return true;
    }

		/**
		 * Same steps as setRestoreSecurityPrompts, but exceptions reach execute and a null dialog
		 * gives false.
		 */
		public static boolean restoreSP(String param) {
        MsgPrinter.printMsg("about to find window " + JCP_TITLE);
        Window jcpwin = JavaUIUtils.findWindow(JCP_TITLE, "java.awt.Frame", true, timeout);

        JCPCommand.selectSecurityTab();
        if (debug) {
            showComponents(jcpwin);
        }

        MsgPrinter.printMsg("about to find button " + RSP_MANAGE_BUTTON);
        AbstractButton manageButton = AbstractButtonOperator.waitAbstractButton(jcpwin, RSP_MANAGE_BUTTON, compareExactly, compareExactly);
		(new AbstractButtonOperator(manageButton)).pushNoBlock();

        MsgPrinter.printMsg("about to find win " + RSP_TITLE);
        Window RSPWin = JavaUIUtils.findWindow(RSP_TITLE, "java.awt.Dialog", true, timeout);
				if ( RSPWin == null ) {
						return false;
				}

        MsgPrinter.printMsg("about to find button " + RSP_CONFIRM_BUTTON);
        manageButton = AbstractButtonOperator.waitAbstractButton(RSPWin, RSP_CONFIRM_BUTTON, compareExactly, compareExactly);
		(new AbstractButtonOperator(manageButton)).pushNoBlock();
        return true;
    }
    /**
     * Jemmy chooser that matches a radio button by mnemonic instead of text, reading the mnemonic
     * from ResourceManager for the level name. Only "Very High", "High" and "Medium" are known;
     * any other name throws RuntimeException from checkComponent as soon as a radio button is
     * examined.
     */
    static class SecurityLevelButtonChooser implements ComponentChooser {

        private String levelStr;

        public SecurityLevelButtonChooser(String lvlString) {
            levelStr = lvlString;
        }

        @Override
        public String getDescription() {
            return null;
        }

        @Override
        public boolean checkComponent(Component component) {
            if (component instanceof JRadioButton) {
                JRadioButton rButton = (JRadioButton) component;
                if (rButton.getMnemonic() == getMnemonicForSecuritylevelbutton()) {
                    return true;
                }
            }
            return false;
        }

        private int getMnemonicForSecuritylevelbutton() {
            if ("Very High".equals(levelStr)) {
                return ResourceManager.getMnemonic("deployment.security.settings.VERY_HIGH.label");
            } else if ("High".equals(levelStr)) {
                return ResourceManager.getMnemonic("deployment.security.settings.HIGH.label");
            } else if ("Medium".equals(levelStr)) {
                return ResourceManager.getMnemonic("deployment.security.settings.MEDIUM.label");
            } else {
                throw new RuntimeException("No button for " + levelStr + " security level expected");
            }
        }
    }
}

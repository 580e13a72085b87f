/*
 * Reads the window title and link text from the command's parameters and hands them to clickLink,
 * which each platform subclass implements; getInstance picks that subclass by operating system.
 * Any exception, from reading a parameter or from the click itself, is printed and turns into
 * false.
 */
package deploy.sqe.drivers.command.na;

/**
 * Click a hyperlink in a window.
 * Required parameter: window title (owner window)
 * Optional parameter: link name
 */
public abstract class ClickHyperLinkCommand extends NativeCommand {
    private String winTitle;
    private String link;
    public static final String WIN_TITLE_PARAM = "windowTitle";
    public static final String LINK_PARAM = "link";

    @Override
    public boolean execute() {
        try {
            winTitle = getParameter(WIN_TITLE_PARAM);
            link = getParameter(LINK_PARAM);

            return clickLink(winTitle, link);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    public abstract boolean clickLink(String winTitle, String link) throws Exception;

    public static ClickHyperLinkCommand getInstance() throws Exception {
        return (ClickHyperLinkCommand)getInstance("ClickHyperLinkCommand");
    }
}

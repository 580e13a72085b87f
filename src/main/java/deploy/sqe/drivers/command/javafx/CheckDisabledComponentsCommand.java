/*
 * Checks whether a JavaFX node of a given class in a titled window is disabled. execute reads
 * parameters through initParam, finds the window, and locates the componentIndex-th node whose
 * runtime class name equals componentClass. It logs the node and its ancestors, then returns the
 * disabled state, inverted when negtiveTest is set. The static debug flag gates the tree-dumping
 * helpers.
 */
package deploy.sqe.drivers.command.javafx;

import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.command.Command;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.Parent;

import org.jemmy.fx.NodeDock;
import org.jemmy.fx.SceneDock;
import org.jemmy.lookup.LookupCriteria;

public class CheckDisabledComponentsCommand extends Command {

    private String winTitle;
    private String componentClass;
    private int componentIndex = 0;
    /**
     * When true, the command passes only if the node is enabled.
     */
    private boolean negtiveTest = false;
    /**
     * Always true here, so showAllParents and showAllDisabledComponents always print.
     */
    private static boolean debug = true;

    public static final String WIN_TITLE_PARAM = "winTitle";
    public static final String COMPONENT_CLASS = "componentClass";
    public static final String COMPONENT_INDEX = "componentIndex";
    public static final String NEGTIVE_TEST = "negtiveTest";

    public boolean execute() {
        initParam();
        try {
            SceneDock window = JavaFXUIUtils.findWindow(winTitle, compareExactly);

            // The class from Class.forName narrows the lookup, and the criteria keep only nodes
            // whose class name equals componentClass exactly. Subclasses of that class are
            // therefore excluded, and componentIndex counts only exact matches.
            NodeDock nodeDock = new NodeDock(window.asParent(),
                                             getCheckingClass(),
                                             componentIndex,
                                             new LookupCriteria<Node>() {
                                                public boolean check(Node cntrl) {
                                                    return cntrl.getClass().getName().equals(componentClass);
                                                } 
                                             }
                                            );
            MsgPrinter.printMsg("Object got:" + nodeDock.control().getClass().getName() + "  " + nodeDock.control());
            showAllParents(nodeDock.control());

            MsgPrinter.printMsg("is disable:" + nodeDock.isDisabled());
            // With negtiveTest false a disabled node gives true; with it true an enabled node
            // gives true.
            return negtiveTest ? (!nodeDock.isDisabled()) : nodeDock.isDisabled();
        }
        catch (Exception ex) {
            // A missing class, a missing node or a lookup timeout all end up here and fail the
            // check.
            MsgPrinter.printMsg(ex.toString());
            return false;
        }
    }

    private void initParam() {
        winTitle = getParameter(WIN_TITLE_PARAM);
        componentClass = getParameter(COMPONENT_CLASS);
        try {
            // Boolean.parseBoolean returns false for null or any text other than "true", so this
            // catch does not fire for those inputs.
            negtiveTest = Boolean.parseBoolean(getParameter(NEGTIVE_TEST));
        }
        catch(Exception e){
        }
        try {
            // A missing or non-numeric componentIndex throws NumberFormatException, which is
            // swallowed. The field keeps its current value, which is 0 on a fresh instance.
            componentIndex = Integer.parseInt(getParameter(COMPONENT_INDEX));
        }
        catch(Exception e){
        }
    }

    private Class getCheckingClass() throws ClassNotFoundException{
        MsgPrinter.printMsg("class to find:" + componentClass);
        // Needs the fully qualified class name, e.g. "javafx.scene.control.Button". An unknown
        // name throws ClassNotFoundException, which execute catches.
        return Class.forName(componentClass);
    }

    public static CheckDisabledComponentsCommand getInstance()
                                    throws Exception
    {
        return new CheckDisabledComponentsCommand();
    }

    protected static void showAllParents(Node node) {
        if(!debug) { return; }
        MsgPrinter.printMsg("Current father node's class:" + node.getClass());
        if(node.getParent() == null) {
            return;
        }
        else {
            showAllParents(node.getParent());
        }
    }

    protected static void showAllDisabledComponents(Node node) {
        showAllDisabledComponents(node, null);
    }

    /**
     * Walks the subtree depth first and prints each disabled node. With a className, only nodes
     * whose class name equals it exactly are printed, but the walk still descends through every
     * node.
     */
    protected static void showAllDisabledComponents(Node node, String className) {
        if(!debug) { return; }
        if(node.isDisabled()){
            if(className == null){ //List all disabled nodes
                MsgPrinter.printMsg("Node:" + node.getClass() + " " + node + " is disabled");
            }
            else{
                if(className.equals(node.getClass().getName())){
                    MsgPrinter.printMsg("Node:" + node.getClass() + " " + node + " is disabled");
                }
            }
        }

        Parent p = null;
        if(node instanceof Parent){
            p = (Parent) node;
            ObservableList<Node> children = p.getChildrenUnmodifiable();
            // A Parent with no children ends the walk on this branch.
            if (children == null || children.size() == 0) {
                return;
            }

            // The one-argument overload passes null, so this branch keeps the "list all" mode for
            // every descendant.
            if(className == null){
                for (Node c : children) {
                    showAllDisabledComponents(c);
                }
            }
            else{
                for (Node c : children) {
                    showAllDisabledComponents(c, className);
                }
            }
        }
    }

}

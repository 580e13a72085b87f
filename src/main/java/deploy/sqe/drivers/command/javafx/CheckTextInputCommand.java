/*
 * Supplies getText for the shared text check by reading the value of text input controls.
 */
package deploy.sqe.drivers.command.javafx;

import org.jemmy.fx.SceneDock;
import org.jemmy.fx.control.TextInputControlDock;
import org.jemmy.lookup.Any;

public class CheckTextInputCommand extends AbstractCheckTextCommand {

    public static CheckTextInputCommand getInstance() throws Exception {
        return new CheckTextInputCommand();
    }

    @Override
    protected String getText(SceneDock window, int index){
        // Any() accepts every text input control, so index counts all of them under the scene in
        // lookup order.
        TextInputControlDock textDock = new TextInputControlDock(window.asParent(),
                                                               index,
                                                               new Any());
        // Prints the control's ancestor chain to help locate which field the index hit.
        showAllParents(textDock.control());
        return textDock.getText();
    }
}

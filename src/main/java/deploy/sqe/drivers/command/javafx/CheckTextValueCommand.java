/*
 * Supplies getText for the shared text check by reading Text nodes in the window.
 */
package deploy.sqe.drivers.command.javafx;

import org.jemmy.fx.SceneDock;
import org.jemmy.fx.TextDock;
import org.jemmy.lookup.Any;

public class CheckTextValueCommand extends AbstractCheckTextCommand {

    public static CheckTextValueCommand getInstance() throws Exception {
        return new CheckTextValueCommand();
    }

    @Override
    protected String getText(SceneDock window, int index){
        // Any() applies no filter, so index picks the index-th Text node of the whole scene in
        // lookup order.
        TextDock textDock = new TextDock(window.asParent(),
                                         index,
                                         new Any());
        showAllParents(textDock.control());
        return textDock.getText();
    }
}

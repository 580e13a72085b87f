package deploy.sqe.drivers;

import deploy.sqe.drivers.command.Command;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a handler XML file: a TestCommandConfig root holding command elements, in the order they
 * run. A command names its class either in a class attribute (fully qualified) or as its child
 * element (a name without a package is taken from deploy.sqe.drivers.command), and holds param
 * elements with a name and a value. Each command is made with its static getInstance() and filled
 * with setParameter; init() is left to the caller.
 *
 * <pre>
 *   &lt;command class="deploy.sqe.drivers.command.WaitCommand"&gt;
 *       &lt;param name="waittime" value="3000"/&gt;
 *   &lt;/command&gt;
 * </pre>
 */
public class CommandParser {

    public static Command[] parse(File file) throws Exception {
        // Command elements are collected at any depth in document order, and that order is the run
        // order of the returned array.
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getElementsByTagName("command");
        Command[] commands = new Command[nodes.getLength()];
        for (int i = 0; i < commands.length; i++) {
            Element element = (Element) nodes.item(i);
            String className = element.getAttribute("class");
            // The loop runs only while no class attribute was given, and the first child element
            // ends it. Text and whitespace nodes between children are skipped.
            for (Node n = element.getFirstChild(); "".equals(className) && n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    className = n.getNodeName().contains(".") ? n.getNodeName()
                            : Command.class.getPackage().getName() + "." + n.getNodeName();
                }
            }
            // The class needs a public static no-argument getInstance. A missing class or method
            // throws out of parse, and no partial array is returned.
            commands[i] = (Command) Class.forName(className).getMethod("getInstance").invoke(null);
            // Params are found at any depth under the command and set in document order, so a
            // repeated name gets each value in turn.
            NodeList params = element.getElementsByTagName("param");
            for (int j = 0; j < params.getLength(); j++) {
                Element param = (Element) params.item(j);
                commands[i].setParameter(param.getAttribute("name"), param.getAttribute("value"));
            }
        }
        return commands;
    }
}

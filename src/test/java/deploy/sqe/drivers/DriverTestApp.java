package deploy.sqe.drivers;

import java.awt.FlowLayout;
import java.net.InetAddress;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The application the driver tests launch: a small window (its button shows the text field and the
 * second combo box's item in the label), the address a test host name resolves to as the system
 * property "resolved", and, given an argument, its own verdict through ResultSender; with -Dvm=late
 * a second window, "Late window", nine seconds after the first.
 */
public class DriverTestApp {

    public static void main(String[] args) throws Exception {
        // invokeAndWait shows the window before the lookup and the verdict.
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame("Driver Test");
            JLabel label = new JLabel("Hello driver");
            JTextField field = new JTextField(8);
            JComboBox<String> combo = new JComboBox<String>(new String[] {"one", "two"});
            JButton button = new JButton("Show");
            button.addActionListener(e -> label.setText(field.getText() + "/" + combo.getSelectedItem()));
            frame.setLayout(new FlowLayout());
            frame.add(label);
            frame.add(field);
            // This extra box makes combo the second combo box in the window.
            frame.add(new JComboBox<String>(new String[] {"first"}));
            frame.add(combo);
            frame.add(button);
            frame.pack();
            frame.setVisible(true);
        });
        try {
            // Any failure of the lookup gives "unknown", so "resolved" is always set.
            System.setProperty("resolved", InetAddress.getByName("hosta.example").getHostAddress());
        } catch (Exception e) {
            System.setProperty("resolved", "unknown");
        }
        if (args.length > 0) {
            // Any argument other than "true" (in any case) sends a failing verdict.
            new ResultSender("localhost", 51135).setResult(Boolean.parseBoolean(args[0]));
        }
        if ("late".equals(System.getProperty("vm"))) {
            // The nine-second pause puts the late window after the driver has handled the first
            // one.
            Thread.sleep(9000);
            SwingUtilities.invokeAndWait(() -> new JFrame("Late window").setVisible(true));
        }
    }
}

/*
 * Shows a 300 by 200 frame whose one button opens a new 200 by 100 dialog, owned by that frame, on
 * each press.
 */
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

/** Shows a window whose Report button opens a dialog titled Reported. */
public class WindowApp {

    public static void main(String[] args) {
        JFrame frame = new JFrame("Launching window");
        JButton report = new JButton("Report");
        report.addActionListener(e -> {
            // Each click builds a fresh non-modal dialog, so repeated presses leave several open
            // at once.
            JDialog dialog = new JDialog(frame, "Reported");
            dialog.setSize(200, 100);
            dialog.setVisible(true);
        });
        frame.add(report);
        frame.setSize(300, 200);
        frame.setVisible(true);
    }
}

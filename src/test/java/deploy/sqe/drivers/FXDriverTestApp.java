package deploy.sqe.drivers;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * The JavaFX application of the FX driver test (its main class extends no Application, as the java
 * launcher wants JavaFX as modules for those). A security prompt built from the resource keys the
 * FX dialog commands look up (its Continue enabled by the accept box, and an always box behind a
 * show-options button) opens the window "FX Test": a label, a text field, a check box that enables
 * Done, a selected radio button, a text area. Done opens the prompt for unsigned code (its Run
 * enabled by its box) and the plug-in's print dialog (a box); Run sends the application's own
 * verdict, a pass when the field holds "typed", the area "area", and each of the five boxes was
 * ticked on the JavaFX thread.
 */
public class FXDriverTestApp {

    public static void main(String[] args) {
        Application.launch(App.class, args);
    }

    public static class App extends Application {

        /**
         * This counts selection changes made on the JavaFX thread, both ticks and unticks.
         */
        private int fxTicks;

        private CheckBox box(String text) {
            CheckBox box = new CheckBox(text);
            // A change made off the JavaFX thread adds 0, so such ticks never reach the five the
            // verdict needs.
            box.selectedProperty().addListener((o, was, is) -> fxTicks += Platform.isFxApplicationThread() ? 1 : 0);
            return box;
        }

        @Override
        public void start(Stage prompt) {
            CheckBox accept = box(Resources.getString("security.dialog.accept.text"));
            Button cont = new Button(Resources.getString("security.dialog.signed.buttonContinue"));
            // Continue stays disabled until the accept box is ticked.
            cont.disableProperty().bind(accept.selectedProperty().not());
            cont.setOnAction(e -> {
                prompt.close();
                // The main window opens only after the prompt is accepted.
                main();
            });
            show(prompt, new VBox(accept, new Button(Resources.getString("security.dialog.show.options")),
                    box(Resources.getString("security.dialog.always")), cont,
                    new Button(Resources.getString("security.dialog.signed.buttonCancel"))),
                    Resources.getString("security.dialog.caption"));
        }

        private void main() {
            TextField field = new TextField();
            CheckBox agree = box("fx.test.agree");
            Button done = new Button("Done");
            done.disableProperty().bind(agree.selectedProperty().not());
            RadioButton radio = new RadioButton("Radio");
            radio.setSelected(true);
            Stage stage = new Stage();
            stage.setResizable(false);
            TextArea area = new TextArea();
            // The field, the area and the box are read when Done is clicked, not when Run is.
            done.setOnAction(e -> unsigned("typed".equals(field.getText()) && "area".equals(area.getText()) && agree.isSelected()));
            show(stage, new VBox(new Label("Hello FX"), field, agree, radio, done, area), "FX Test");
        }

        private void unsigned(boolean verdict) {
            CheckBox multi = box(Resources.getString("deployment.ssv.multi.text"));
            Button run = new Button(Resources.getString("deployment.ssv.run"));
            run.disableProperty().bind(multi.selectedProperty().not());
            run.setOnAction(e -> {
                // Five is one tick each on the accept, always, agree, multi and print boxes. Any
                // untick or extra tick fails the run.
                boolean pass = verdict && fxTicks == 5;
                // Sending on a new thread keeps the JavaFX thread free while ResultSender
                // connects.
                new Thread(() -> new ResultSender("localhost", 51135).setResult(pass)).start();
            });
            show(new Stage(), new VBox(multi, run), Resources.getString("security.dialog.caption"));
            // The unsigned prompt and the print dialog are both open at once; the print dialog is
            // shown last.
            show(new Stage(), new VBox(box("fx.test.print")), Resources.getString("plugin.print.title"));
        }

        private static void show(Stage stage, VBox box, String title) {
            stage.setTitle(title);
            stage.setScene(new Scene(box, 300, 200));
            stage.show();
        }
    }
}

import deploy.sqe.drivers.ResultSender;

/** Reports the verdict its first argument names. */
public class ResultApp {

    public static void main(String[] args) {
        // Any argument other than "true", in any case, reports a failure. With no argument at all,
        // the program throws.
        new ResultSender("localhost", 51135).setResult(Boolean.parseBoolean(args[0]));
    }
}

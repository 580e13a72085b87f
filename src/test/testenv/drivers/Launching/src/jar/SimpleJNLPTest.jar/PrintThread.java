/** The application that the import test caches. */
public class PrintThread {

    public static void main(String[] args) {
        System.out.println("PrintThread");
    }
}

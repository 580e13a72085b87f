/*
 * Command-line tool that creates an instance of the class named in the first argument and writes
 * it, through Java serialization, to a file named after the class's fully qualified name plus
 * ".ser", in the working directory or the given directory.
 */
package deploy.sqe.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class ObjectSerializer
{
    public static void main(String[] args) throws Exception
    {
        if (args.length < 1 || args.length > 2)
        {
            System.out.println("usage: java ObjectSerializer ToBeSerializedClassName [outputPath]");
            return;
        }

        String outPath = System.getProperty("user.dir");
        if (args.length == 2)
        {
            outPath = args[1];
        }

        // The class needs an accessible no-argument constructor for newInstance, and must be
        // Serializable or writeObject throws.
        Class c = Class.forName(args[0]);
        Object obj = c.newInstance();

        ObjectOutputStream oos = new ObjectOutputStream(
                new FileOutputStream(new File(outPath, c.getName() + ".ser")));
        oos.writeObject(obj);
        oos.flush();
        oos.close();
    }
}

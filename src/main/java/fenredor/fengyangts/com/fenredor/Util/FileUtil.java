package fenredor.fengyangts.com.fenredor.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps single objects in files by Java serialization (token, user and meid under the app's files dir).
 */
public class FileUtil {

    /**
     * Gives null when the file is missing or cannot be read back.
     */
    public static Object getObjectFromFile(String dir, String name) {
        File file = new File(dir, name);
        if (!file.exists()) {
            return null;
        }
        // Any read failure gives null, as a missing file does, including a corrupt file or a class
        // that no longer matches the stored one.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveObjectToFile(String dir, String name, Object obj) {
        // Creates the directory on first save. If this fails, the write below throws and is only
        // logged.
        new File(dir).mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)))) {
            out.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String dir, String name) {
        // Deleting a missing file is no error, and the result is not checked.
        new File(dir, name).delete();
    }
}

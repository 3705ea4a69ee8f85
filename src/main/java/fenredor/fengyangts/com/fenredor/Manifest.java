/*
 * Holds the app-scoped permission string used for push messages.
 */
package fenredor.fengyangts.com.fenredor;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="fenredor.fengyangts.com.fenredor.permission.JPUSH_MESSAGE";
    }
}

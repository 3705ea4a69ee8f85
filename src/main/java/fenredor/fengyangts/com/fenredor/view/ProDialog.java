package fenredor.fengyangts.com.fenredor.view;

/**
 * Holds no members.
 */
public class ProDialog {
}

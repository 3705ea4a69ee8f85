/*
 * An empty public class with no fields or methods.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

public class FirstData{
}

/*
 * Starts the launcher activity with no extra intent, prints every visible non-empty text in its
 * window depth first, and saves the drawn window as a 720 by 1280 PNG. The decor view is measured
 * and laid out by hand because it is drawn straight into a bitmap.
 */
package fenredor.fengyangts.com.fenredor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays the host (Robolectric, with the backend stand-in), launches the launcher
 * activity, prints the texts the first screen shows and writes the screen to target/start.png.
 * Run with: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // The ten settle rounds run before measuring, so whatever they add to the view tree
        // appears in both the printed texts and the image.
        for (int i = 0; i < 10; i++) {
            settle();
        }
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen written to target/start.png");
    }

    private static void print(View view) {
        // A view that is not VISIBLE cuts off its whole subtree, so neither it nor any of its
        // children is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

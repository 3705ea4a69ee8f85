/*
 * Checks MainActivity's first screen. The tab group must hold exactly five children, and the home
 * tab must carry the expected label. Each of the four home lists must then get an adapter with at
 * least one item. Only after that is the banner checked.
 */
package fenredor.fengyangts.com.fenredor;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.youth.banner.Banner;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher opens MainActivity on the home tab, filled from the backend stand-in. */
public class StartTest extends AppTestBase {

    @Test
    public void mainShowsFiveTabsAndHomeFromBackend() throws Exception {
        final MainActivity main = start(MainActivity.class, null);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_Group);
        assertEquals(5, tabs.getChildCount());
        assertEquals("首页", ((RadioButton) main.findViewById(R.id.main_home)).getText().toString());
        final RecyclerView types = (RecyclerView) main.findViewById(R.id.home_recycle);
        final RecyclerView commend = (RecyclerView) main.findViewById(R.id.com_recycle);
        final RecyclerView hot = (RecyclerView) main.findViewById(R.id.lipin_recycle);
        final RecyclerView industries = (RecyclerView) main.findViewById(R.id.se_recycle);
        waitFor(new Cond() {
            public boolean ok() {
                // Each adapter is null-checked before getItemCount, because a list may have no
                // adapter yet when the condition is first tested.
                return types.getAdapter() != null && types.getAdapter().getItemCount() > 0
                        && commend.getAdapter() != null && commend.getAdapter().getItemCount() > 0
                        && hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0
                        && industries.getAdapter() != null && industries.getAdapter().getItemCount() > 0;
            }
        });
        Banner banner = (Banner) main.findViewById(R.id.home_banner);
        // The banner's first child must be a ViewGroup, or the cast throws; the check passes as
        // soon as that child holds any view.
        assertTrue(((ViewGroup) banner.getChildAt(0)).getChildCount() > 0);
    }
}

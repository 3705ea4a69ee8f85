package fenredor.fengyangts.com.fenredor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.youth.banner.Banner;

import fenredor.fengyangts.com.fenredor.Activity.AdvertActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShoppingDetailActivity;
import fenredor.fengyangts.com.fenredor.Activity.TypeDetailActivity;
import fenredor.fengyangts.com.fenredor.Bean.Advertisement;

import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3: the home tab's banner, grids, "more" links, industries, refresh; the advert page. */
public class HomeTest extends BrowseTestBase {

    @Test
    public void homeOpensWhatItsPartsShow() throws Exception {
        final MainActivity main = start(MainActivity.class, null);
        final RecyclerView types = (RecyclerView) main.findViewById(R.id.home_recycle);
        final RecyclerView commend = (RecyclerView) main.findViewById(R.id.com_recycle);
        final RecyclerView industries = (RecyclerView) main.findViewById(R.id.se_recycle);
        final Banner banner = (Banner) main.findViewById(R.id.home_banner);
        waitFor(new Cond() {
            public boolean ok() throws Exception {
                return count(types) > 0 && count(commend) > 0 && count(industries) > 0
                        && ((List<?>) field(banner, "pages")).size() == 3;
            }
        });
        ShadowActivity shadow = shadowOf(main);
        List<?> pages = (List<?>) field(banner, "pages");
        ((View) pages.get(0)).performClick();
        Intent next = shadow.getNextStartedActivity();
        assertEquals(AdvertActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AD1", ((Advertisement) next.getSerializableExtra("advert")).getId());
        ((View) pages.get(2)).performClick();
        next = shadow.getNextStartedActivity();
        assertEquals(ShoppingDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P1", next.getStringExtra("product"));
        click(main, R.id.home_guangao);
        assertEquals("P13", shadow.getNextStartedActivity().getStringExtra("product"));

        row(main, types, 0).performClick();
        next = shadow.getNextStartedActivity();
        assertEquals(TypeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C1", next.getStringExtra("one"));
        assertEquals("C11", next.getStringExtra("two"));
        row(main, commend, 0).performClick();
        next = shadow.getNextStartedActivity();
        assertEquals(ShoppingDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(api().upCommend("1", "1", "6").execute().body().getList().get(0).getId(), next.getStringExtra("product"));
        click(main, R.id.com_more);
        assertEquals(1, shadow.getNextStartedActivity().getIntExtra("type", 0));
        click(main, R.id.lipin_more);
        assertEquals(2, shadow.getNextStartedActivity().getIntExtra("type", 0));

        row(main, industries, 2).performClick();
        assertEquals(R.id.main_service, ((RadioGroup) main.findViewById(R.id.main_Group)).getCheckedRadioButtonId());
        assertTrue(main.findViewById(R.id.ser_pager).isShown());

        click(main, R.id.main_home);
        final Object before = commend.getAdapter();
        pull((PullToRefreshBase) main.findViewById(R.id.home_refresh), false);
        waitFor(new Cond() {
            public boolean ok() {
                return commend.getAdapter() != before;
            }
        });
    }

    @Test
    public void advertPageShowsTheAdsPage() throws Exception {
        Advertisement ad = api().guangao().execute().body().getList().get(1);
        assertEquals("2", ad.getItype());
        AdvertActivity page = start(AdvertActivity.class, new Intent().putExtra("advert", ad));
        assertEquals(ad.getName(), ((TextView) page.findViewById(R.id.bar_title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.ad_web)).getLastLoadedUrl();
        assertEquals(backend.url() + "phproduct/getAdvertiseDetail.action?id=" + ad.getId(), url);
        Scanner html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
        assertTrue(html.next().contains(ad.getName()));
    }
}

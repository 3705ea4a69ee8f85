/*
 * Checks the home tab: the banner, the category and recommendation grids, the "more" links, the
 * industry list that jumps to the service tab, and the pull refresh. It then checks the advert
 * page, and that answers arriving after the screen is destroyed cause no error. Each part is
 * waited for by its row count before any click. Where a screen shows server data, the expected
 * value is read from the same API.
 */
package fenredor.fengyangts.com.fenredor;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;

import fenredor.fengyangts.com.fenredor.Activity.AdvertActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShoppingDetailActivity;
import fenredor.fengyangts.com.fenredor.Activity.TypeDetailActivity;
import fenredor.fengyangts.com.fenredor.Bean.Advertisement;

import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's banner, grids, "more" links, industries, refresh; the advert page. */
public class HomeTest extends BrowseTestBase {

    @Test
    public void homeOpensWhatItsPartsShow() throws Exception {
        final MainActivity main = start(MainActivity.class, null);
        RecyclerView types = (RecyclerView) main.findViewById(R.id.home_recycle);
        final RecyclerView commend = (RecyclerView) main.findViewById(R.id.com_recycle);
        RecyclerView industries = (RecyclerView) main.findViewById(R.id.se_recycle);
        // Once loaded, the home shows eight categories, six recommendations and four industries.
        waitCount(types, 8);
        waitCount(commend, 6);
        waitCount(industries, 4);
        List<?> pages = (List<?>) field(main.findViewById(R.id.home_banner), "pages");
        assertEquals(3, pages.size());   // itype 1, 2, 3; the itype 4 ad, listed first, is the image below
        ((View) pages.get(0)).performClick();
        // The first banner page is an advert and opens the advert page with it.
        assertEquals("AD1", ((Advertisement) next(main, AdvertActivity.class).getSerializableExtra("advert")).getId());
        ((View) pages.get(2)).performClick();
        // The third banner page points at a product and opens P1.
        assertEquals("P1", next(main, ShoppingDetailActivity.class).getStringExtra("product"));
        // The image below the banner is the itype 4 ad and opens P13.
        click(main, R.id.home_guangao);
        assertEquals("P13", next(main, ShoppingDetailActivity.class).getStringExtra("product"));

        row(main, types, 0).performClick();
        Intent next = next(main, TypeDetailActivity.class);
        assertEquals("C1 C11", next.getStringExtra("one") + " " + next.getStringExtra("two"));
        row(main, commend, 0).performClick();
        // A recommendation row opens the first product of the recommendation API's six-item call.
        assertEquals(api().upCommend("1", "1", "6").execute().body().getList().get(0).getId(),
                next(main, ShoppingDetailActivity.class).getStringExtra("product"));
        click(main, R.id.com_more);
        // The recommendations' more link opens the grid as type 1; the other more link opens it as
        // type 2.
        assertEquals(1, next(main, TypeDetailActivity.class).getIntExtra("type", 0));
        click(main, R.id.lipin_more);
        assertEquals(2, next(main, TypeDetailActivity.class).getIntExtra("type", 0));

        // The third industry switches to the service tab and its pager moves to page 2 of 4.
        row(main, industries, 2).performClick();
        assertEquals(R.id.main_service, ((RadioGroup) main.findViewById(R.id.main_Group)).getCheckedRadioButtonId());
        final ViewPager pager = (ViewPager) main.findViewById(R.id.ser_pager);
        assertTrue(pager.isShown());
        // The pager is filled after the switch, so the test waits for both its size and its
        // current page.
        waitFor(new Cond() {
            public boolean ok() {
                return pager.getAdapter().getCount() == 4 && pager.getCurrentItem() == 2;
            }
        });

        click(main, R.id.main_home);
        // The down pull rebuilds the recommendation adapter, so a new adapter object marks the
        // refresh done.
        final Object before = commend.getAdapter();
        pull(main.findViewById(R.id.home_refresh), false);
        waitFor(new Cond() {
            public boolean ok() {
                return commend.getAdapter() != before;
            }
        });
    }

    @Test
    public void advertPageShowsTheAdsPage() throws Exception {
        // The third ad in the list has itype 2 and is the one passed to the page.
        Advertisement ad = api().guangao().execute().body().getList().get(2);
        assertEquals("2", ad.getItype());
        AdvertActivity page = start(AdvertActivity.class, new Intent().putExtra("advert", ad));
        assertEquals(ad.getName(), text(page, R.id.bar_title));
        String url = shadowOf((WebView) page.findViewById(R.id.ad_web)).getLastLoadedUrl();
        // The page loads the server's advert-detail URL for that ad's id.
        assertEquals(backend.url() + "phproduct/getAdvertiseDetail.action?id=" + ad.getId(), url);
        // Fetching that URL directly returns a page that names the ad.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains(ad.getName()));
    }

    /** The home's answers, or failures, that come after the user has left are dropped. */
    @Test
    public void lateAnswersAreDropped() throws Exception {
        String[] all = {"phproduct/getIndustryList", "phproduct/getAdvertList", "phproduct/getClassList",
                "phproduct/getRecommendList"};
        // Runs twice: once with every answer arriving, once with all four home paths failing.
        for (String[] lost : new String[][]{{}, all}) {
            // The screen is built through the controller so it can be paused, stopped and
            // destroyed on demand.
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            waitCount((RecyclerView) c.get().findViewById(R.id.se_recycle), 4);
            backend.drop(lost);
            synchronized (field(backend, "dropped")) {   // the stand-in answers once the user has left
                pull(c.get().findViewById(R.id.home_refresh), false);
                c.pause().stop().destroy();
            }
            // Lets the late answers or failures run; the test passes if none of them throws.
            settle();
        }
    }
}

/*
 * Opens the help list from the mine tab and checks its three questions. The first question must
 * open a detail screen with the question as its title and the answer in the web view.
 */
package fenredor.fengyangts.com.fenredor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.Activity.HelpActivity;
import fenredor.fengyangts.com.fenredor.Activity.HelpDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help questions from the mine tab, each opening its answer. */
public class HelpTest extends MsgTestBase {

    @Test
    public void questionOpensAnswer() throws Exception {
        HelpActivity help = start(HelpActivity.class, fromMine(R.id.banzhu, HelpActivity.class));
        final RecyclerView list = (RecyclerView) help.findViewById(R.id.help_recycle);
        waitFor(new Cond() {
            public boolean ok() {
                return rows(list) == 3;
            }
        });
        assertEquals("2、如何申请退款？", text(row(list, 1), R.id.help_wenti));
        row(list, 0).performClick();
        // The detail screen is started from the very intent the list sent, so its extras are what
        // the list put in.
        Intent next = started(help, HelpDetailActivity.class);
        HelpDetailActivity detail = start(HelpDetailActivity.class, next);
        assertEquals("如何下单？", ((TextView) detail.findViewById(R.id.help_title)).getText().toString());
        WebView web = (WebView) detail.findViewById(R.id.help_webview);
        // The answer is loaded as data with a base URL, so its text is checked in the last loaded
        // data.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("加入购物车"));
    }
}

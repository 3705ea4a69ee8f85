package fenredor.fengyangts.com.fenredor;

import android.widget.EditText;

import fenredor.fengyangts.com.fenredor.Activity.SuggestActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A suggestion typed on the screen the mine tab opens reaches the stand-in. */
public class SuggestTest extends MsgTestBase {

    /** What the stand-in stored: {user id, content, time} each. */
    @SuppressWarnings("unchecked")
    private static List<String[]> stored() throws Exception {
        // Reflection reaches backend's store field and then its suggestions list; renaming either
        // field makes this helper throw NoSuchFieldException.
        Field f = backend.getClass().getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(backend);
        Field s = store.getClass().getDeclaredField("suggestions");
        s.setAccessible(true);
        return (List<String[]>) s.get(store);
    }

    @Test
    public void emptyRefusedTextStored() throws Exception {
        final SuggestActivity a = start(SuggestActivity.class, fromMine(R.id.yijian, SuggestActivity.class));
        // The size before submitting is the index where the new suggestion must land, so entries
        // stored earlier don't affect the check.
        int before = stored().size();
        EditText edit = (EditText) a.findViewById(R.id.sug_edit);
        edit.setText("   ");
        click(a, R.id.sug_commit);
        settle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, stored().size());
        assertFalse(a.isFinishing());
        edit.setText("希望增加夜间模式");
        click(a, R.id.sug_commit);
        waitFor(new Cond() {
            public boolean ok() {
                return a.isFinishing();
            }
        });
        assertEquals("提交成功，感谢您的建议", ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加夜间模式", stored().get(before)[1]);
    }
}

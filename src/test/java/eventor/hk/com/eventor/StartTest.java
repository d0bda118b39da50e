/*
 * Checks that a freshly set-up Home_Page shows the three tab bar labels, without waiting for any
 * loaded data.
 */
package eventor.hk.com.eventor;

import org.junit.Test;
import org.robolectric.Robolectric;

import eventor.hk.com.eventor.activity.Home_Page;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsTabBar() {
        Home_Page page = Robolectric.buildActivity(Home_Page.class).setup().get();
        assertTrue(texts(page).containsAll(java.util.Arrays.asList("首页", "现场", "我的")));
    }
}

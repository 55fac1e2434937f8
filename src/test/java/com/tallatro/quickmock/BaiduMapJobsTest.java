package com.tallatro.quickmock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tallatro.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 11: MocLocActivity (mock location on the Baidu map) and OfflineMapActivity. */
@RunWith(RobolectricTestRunner.class)
public class BaiduMapJobsTest {

    @Before
    public void setUp() {
        StubServer.shared();
    }

    @Test
    public void offlineMapDownloadsACityAndRemovesIt() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().visible().get();
        TestSupport.tap(mine, "离线地图");
        Intent open = shadowOf(mine).getNextStartedActivity();
        OfflineMapActivity activity = Robolectric.buildActivity(OfflineMapActivity.class, open).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        List<String> texts = TestSupport.texts(root);
        assertTrue(texts.toString(), texts.contains("暂无离线地图") && texts.contains("北京市"));

        shadowOf((ListView) activity.findViewById(R.id.city_list_view)).performItemClick(1);
        assertEquals("开始下载：上海市", ShadowToast.getTextOfLatestToast());
        TestSupport.idle();
        texts = TestSupport.texts(root);
        assertTrue(texts.toString(), texts.contains("100%") && !texts.contains("暂无离线地图"));
        assertEquals(1, ((ListView) activity.findViewById(R.id.localmaplist)).getCount());

        TestSupport.tap(activity, "删除");
        assertEquals("已删除：上海市", ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.texts(root).contains("100%"));
        assertTrue(TestSupport.texts(root).contains("暂无离线地图"));
    }
}

/*
 * Tests the parent home screen, the resource tab's article list and reader, the update prompt, and
 * re-creation of the main screen, all against the stub server's seeded tables. Navigation is
 * checked through the intents each tap starts: nextScreen and the tests take them with
 * getNextStartedActivity and compare the fragment_name extra that IOCFragmentActivity hosts. Some
 * tests change server tables or settings partway through and then reopen or re-enter screens to
 * see the app load them again.
 */
package com.cmcc.childweightmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.activity.MainActivity;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.bean.Article;
import com.cmcc.childweightmanagement.fragment.ArticleFragment;
import com.cmcc.childweightmanagement.fragment.TabResourceFragment;
import com.cmcc.childweightmanagement.fragment.TabSettingFragment;
import com.cmcc.childweightmanagement.fragment.TrainingFragment;
import com.cmcc.childweightmanagement.fragment.parent.EvaluationListFragment;
import com.cmcc.childweightmanagement.fragment.parent.NoticeForParentFragment;
import com.cmcc.childweightmanagement.fragment.parent.QuestionnaireListFragment;
import com.cmcc.childweightmanagement.fragment.parent.TabHealthParentsFragment;
import com.cmcc.childweightmanagement.fragment.parent.WeightManagementFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** J09 parent home page, J10 health articles, J34 update prompt. */
public class HomeTest extends AppTest {

    /** The fragment class an IOCFragmentActivity start asks for, or null when nothing started. */
    private static String nextScreen(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call sees only the starts
        // made since the previous call.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getStringExtra("fragment_name");
    }

    @Test
    public void parentHomeShowsTheStudentTheClassNoticeAndTheBanner() throws Exception {
        Activity main = login("13800000001", 0);
        assertEquals("张小明爸爸", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        // The latest exam of S0001: 32.5 kg at 137 cm.
        assertEquals("32.5", ((TextView) main.findViewById(R.id.tv_student_weight)).getText().toString());
        // 17.3 is 32.5 / 1.37², about 17.32, shown to one decimal.
        assertEquals("17.3", ((TextView) main.findViewById(R.id.tv_student_bmi)).getText().toString());
        assertEquals("85", ((TextView) main.findViewById(R.id.tv_student_score)).getText().toString());
        // The avatar is checked as the boy drawable by the resource id it was created from.
        assertEquals(R.drawable.user_image_boy,
                shadowOf(((ImageView) main.findViewById(R.id.image_user)).getDrawable()).getCreatedFromResId());
        Map<String, Object> notice = server.table("notices").get(0);
        // The notice line is built with notice_format from the first notices row's admin name and
        // content.
        assertEquals(text(R.string.notice_format, notice.get("adminname"), notice.get("content")),
                ((TextView) main.findViewById(R.id.tv_notice_text)).getText().toString());

        ViewPager banner = main.findViewById(R.id.viewpager_banner);
        // Four seeded articles give four banner pages and four indicator dots.
        assertEquals(4, banner.getAdapter().getCount());
        ViewGroup dots = main.findViewById(R.id.layout_point_group);
        assertEquals(4, dots.getChildCount());
        // The banner moves on by itself every 4 s (a real timer thread posting to the main thread).
        long end = System.currentTimeMillis() + 10000;
        // Polls in real time for up to 10 s and idles the main looper each round, so the timer's
        // posted page change runs. The banner must then be on page 1.
        while (banner.getCurrentItem() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            idle();
        }
        assertEquals(1, banner.getCurrentItem());

        // Tapping a banner page (the first one made is article 0) opens that article.
        banner.getChildAt(0).findViewById(R.id.image).performClick();
        // The started intent carries the fragment to host and the article's title.
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleFragment.class.getName(), article.getStringExtra("fragment_name"));
        assertEquals(server.table("articles").get(0).get("title"), article.getStringExtra("title"));

        // Each button opens its job.
        int[] buttons = {R.id.layout_weight_data, R.id.btn_questionnaire, R.id.btn_evaluation, R.id.layout_notice,
                R.id.btn_start_training};
        Class<?>[] screens = {WeightManagementFragment.class, QuestionnaireListFragment.class,
                EvaluationListFragment.class, NoticeForParentFragment.class, TrainingFragment.class};
        // nextScreen takes each click's start off the queue, so one button's intent never counts
        // for the next button.
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            assertEquals(screens[i].getName(), nextScreen(main));
        }

        // The parent-only "+" tab opens the quick panel; tapping its background closes it.
        click(main, R.id.tab_add);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_panel).getVisibility());
        click(main, R.id.layout_panel);
        assertEquals(View.GONE, main.findViewById(R.id.layout_panel).getVisibility());
    }

    @Test
    public void homePageWithoutAClassNoticeSaysSo() {
        // S0005 is in class A0102, which has no notice.
        Activity main = login("13800000001", 1);
        assertEquals("陈小华爸爸", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        // With no notice for the class, the notice line shows has_no_notice instead.
        assertEquals(text(R.string.has_no_notice), ((TextView) main.findViewById(R.id.tv_notice_text)).getText().toString());
    }

    @Test
    public void homeReenteredWithFewerArticlesShowsTheirDots() {
        Activity main = login("13800000002", 0);
        ((ViewPager) main.findViewById(R.id.viewpager_banner)).setCurrentItem(3);
        List<Map<String, Object>> articles = server.table("articles");
        // Cuts the served articles to the first two, in place.
        articles.subList(2, articles.size()).clear();
        // Leaving the home tab and coming back reloads the banner, which must rebuild its dots for
        // the two articles left.
        click(main, R.id.tab_setting);
        click(main, R.id.tab_health);
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.layout_point_group)).getChildCount());
    }

    @Test
    public void resourceTabListsTheArticlesLoadsTheRestThenSaysNoMore() {
        Activity main = login("13800000002", 0);
        click(main, R.id.tab_resource);
        // The tab fragment is found by its class name, the tag it was added with.
        ListView list = ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(TabResourceFragment.class.getName()).getView().findViewById(R.id.listview);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        // The first page holds 10 articles. The wrapped adapter leaves out the header and footer
        // rows.
        assertEquals(10, rows.getWrappedAdapter().getCount());

        List<Map<String, Object>> seeded = server.table("articles");
        // One more load brings every seeded article, in seeded order.
        loadMore(list);
        rows = (HeaderViewListAdapter) list.getAdapter();
        assertEquals(seeded.size(), rows.getWrappedAdapter().getCount());
        for (int i = 0; i < seeded.size(); i++) {
            assertEquals(seeded.get(i).get("title"), ((Article) rows.getWrappedAdapter().getItem(i)).getTitle());
        }
        // A further load finds nothing new, so it shows no_more_resource and leaves the rows as
        // they were.
        loadMore(list);
        assertEquals(text(R.string.no_more_resource), toast());
        assertEquals(seeded.size(), ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

        // Row 1 is the first article (row 0 is the header): a web page served by the backend, titled by it.
        shadowOf(list).performItemClick(1);
        idle();
        Activity reader = follow(main);
        assertTrue(reader instanceof IOCFragmentActivity);
        assertEquals(seeded.get(0).get("title"), ((TextView) reader.findViewById(R.id.title_text)).getText().toString());
        WebView web = reader.findViewById(R.id.webview);
        // The page address is the server's base URL plus /article/<id>.html for the article's id.
        assertEquals(server.url() + "/article/" + seeded.get(0).get("id") + ".html", shadowOf(web).getLastLoadedUrl());
    }

    /** Taps the list's load-more footer, as the user would at the end of the list. */
    private static void loadMore(ListView list) {
        // The footer is the adapter's last position. getView builds its view, and the button is
        // its first child.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        ViewGroup footer = (ViewGroup) rows.getView(rows.getCount() - 1, null, list);
        footer.getChildAt(0).performClick();
        idle();
    }

    @Test
    public void updatePromptShowsOnlyWhenTheBackendNeedsANewerVersion() {
        // The app meets a version limit of 1, so login shows no prompt.
        server.set("versionlimit", 1);
        Activity main = login("13800000002", 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no prompt at the app's own version", dialog == null || !dialog.isShowing());

        // Raising the limit to 2 makes a newly launched main screen show the update dialog.
        server.set("versionlimit", 2);
        main = launch(MainActivity.class, null);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text(R.string.update_alert), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Confirming when no activity handles the store intent shows no_app_store and closes the
        // dialog.
        dialog.findViewById(R.id.positiveButton).performClick();
        idle();
        assertEquals(text(R.string.no_app_store), toast());
        assertTrue(!dialog.isShowing());

        // With a store installed, confirm opens the app's page there.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + main.getPackageName()));
        // Registers a store activity for this package's market details intent, so the next confirm
        // can start it.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(market, store);
        main = launch(MainActivity.class, null);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveButton).performClick();
        idle();
        // The started intent's data is the same market URI.
        assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    /** Re-created, as on rotation, the main screen keeps one of each tab and lets the old instance go. */
    @Test
    public void recreatedMainScreenKeepsOneOfEachTab() throws Exception {
        login("13800000001", 0);
        // Builds a second main screen after login and switches it to the Setting tab before
        // re-creating it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity old = controller.get();
        click(old, R.id.tab_setting);
        assertTrue(old.getTopFragment() instanceof TabSettingFragment);
        controller.recreate();
        idle();
        List<Fragment> fragments = controller.get().getSupportFragmentManager().getFragments();
        // After re-creation there is exactly one health tab fragment, and exactly one BaseFragment
        // is visible.
        assertEquals(1, fragments.stream().filter(f -> f instanceof TabHealthParentsFragment).count());
        assertEquals(1, fragments.stream().filter(f -> f instanceof BaseFragment && !f.isHidden()).count());
        // The app's Application class keeps a private activities list, read here by reflection.
        // The old instance must be gone from it.
        Field activities = Application.class.getDeclaredField("activities");
        activities.setAccessible(true);
        assertFalse(((List<?>) activities.get(old.getApplication())).contains(old));
    }
}

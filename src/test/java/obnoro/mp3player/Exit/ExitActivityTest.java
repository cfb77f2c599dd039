/*
 * Runs ExitActivity under Robolectric against an AppServer on a local port, loaded with apps built
 * by app(). Each test starts a server with open() or by hand, points the exit.server property at
 * it and creates the activity. It then switches tabs with tab() and polls with waitFor until lists
 * or posts appear. After that it checks the rows, the intents the taps start, and the JSON bodies
 * the server recorded in posted.
 */
package obnoro.mp3player.Exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import obnoro.mp3player.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    static final String STORE = "https://play.google.com/store/apps/details?id=";

    AppServer server;

    FragmentActivity activity;

    /**
     * Runs after every test, even a failed one, so each test's server is closed before the next
     * one binds a new port.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starts the stand-in server on the apps given, then the exit screen against it, and waits for
     * the posts of Home and the tab beside it.
     */
    void open(JSONObject... apps) throws Exception {
        // Port 0 lets the system choose a free port, and address() reports the real one.
        server = new AppServer(0, new JSONArray(java.util.Arrays.asList(apps)));
        // Must be set before the activity is built, because the activity reads the server address
        // from this property when its tabs load.
        System.setProperty("exit.server", server.address());
        activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        waitFor(() -> server.posted.size() == 2);
    }

    static JSONObject app(String name, String category) throws Exception {
        // The rating and download texts come from the name's length, so tests can predict them;
        // for example app("bb", "Home") gives package com.example.bb, rating "4.2" and downloads
        // "2,000+".
        return new JSONObject().put("app_name", name).put("package_name", "com.example." + name)
                .put("app_icon", "icon.png").put("app_banner", "banner.png").put("app_rate", "4." + name.length())
                .put("app_download", name.length() + ",000+").put("cat_name", category);
    }

    /** Runs the main looper until done holds, for five seconds at most. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // 500 tries of 10 ms each give the five-second limit. When the condition never holds, the
        // loop ends quietly, and tests that then assert a null rely on that to wait out the full
        // period.
        for (int i = 0; i < 500 && !done.call(); i++) {
            // Idling the main looper delivers callbacks that background work has posted to it,
            // such as list adapters being set.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Moves to a tab and gives its list. */
    static ListView tab(FragmentActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position, false);
        // FragmentPagerAdapter stores each fragment under this "android:switcher:<pager
        // id>:<position>" tag, and the non-smooth setCurrentItem makes the fragment exist by the
        // time it is looked up.
        return (ListView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView().findViewById(R.id.recyclerview);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    ListView loaded(int position) throws Exception {
        final ListView list = tab(activity, position);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    JSONObject lastPost() throws Exception {
        // Waits for at least one post and returns the newest, so callers clear posted first to
        // make sure they get the post caused by their own tap.
        waitFor(() -> !server.posted.isEmpty());
        return server.posted.get(server.posted.size() - 1);
    }

    @Test
    public void homeShowsBannerThenGroupsOfThree() throws Exception {
        // App f is in Tools, so Home gets five apps, and the list's count of 5 shows one row per
        // Home app.
        open(app("a", "Home"), app("bb", "Home"), app("ccc", "Home"), app("dddd", "Home"), app("e", "Home"), app("f", "Tools"));
        ListView list = loaded(0);

        assertTrue(server.posted.toString().contains("{\"Category\":\"Home\"}"));
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("a", text(list.getAdapter().getView(0, null, list), R.id.title1));

        // Row 1 carries the "Must have Apps" header and shows apps 1 to 3 (bb, ccc, dddd), after
        // row 0 shows app a.
        View group = list.getAdapter().getView(1, null, list);
        assertEquals("Must have Apps", text(group, R.id.category_name));
        assertEquals("bb ccc dddd", text(group, R.id.title2) + " " + text(group, R.id.title3) + " " + text(group, R.id.title4));

        // Row 4 would need apps 4 to 6, so it is collapsed like the rows between groups.
        for (int position : new int[]{2, 3, 4}) {
            View collapsed = list.getAdapter().getView(position, null, list);
            assertEquals(View.INVISIBLE, collapsed.getVisibility());
            assertEquals(1, collapsed.getLayoutParams().height);
        }
    }

    @Test
    public void homeGroupsPastTheSixthTakeTheHeadersAgain() throws Exception {
        JSONObject[] apps = new JSONObject[22];
        for (int i = 0; i < apps.length; i++) {
            apps[i] = app("app" + i, "Home");
        }
        open(apps);
        ListView list = loaded(0);

        // With 22 apps, row 19 is the last row that still has three apps after it (indexes 19, 20
        // and 21), and it carries the header again.
        View group = list.getAdapter().getView(19, null, list);
        assertEquals("Must have Apps", text(group, R.id.category_name));
        assertEquals("app19 app20 app21", text(group, R.id.title2) + " " + text(group, R.id.title3) + " " + text(group, R.id.title4));
    }

    @Test
    public void tappingAHomeAppOpensItsStorePageAndReportsTheClick() throws Exception {
        open(app("a", "Home"), app("bb", "Home"), app("ccc", "Home"), app("dddd", "Home"));
        ListView list = loaded(0);
        View group = list.getAdapter().getView(1, null, list);
        // Clearing the category posts from opening leaves only the click report for lastPost to
        // find.
        server.posted.clear();

        // rel_app2 in group row 1 leads to ccc, the second app that group shows.
        group.findViewById(R.id.rel_app2).performClick();
        assertEquals(STORE + "com.example.ccc", shadowOf(activity).getNextStartedActivity().getDataString());
        JSONObject click = lastPost();
        assertEquals("com.example.ccc", click.getString("PackageName"));
        // The report names both the tapped app and this app's own package, with Status "click".
        assertEquals("obnoro.mp3player", click.getString("AppPackageName"));
        assertEquals("click", click.getString("Status"));

        server.posted.clear();
        // download1 sits on the banner row 0, which stands for the first Home app, a.
        list.getAdapter().getView(0, null, list).findViewById(R.id.download1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE + "com.example.a", intent.getDataString());
        assertEquals("com.example.a", lastPost().getString("PackageName"));
    }

    @Test
    public void homeAnswerWithAnAppLackingAKeyShowsNoRows() throws Exception {
        JSONObject broken = app("bb", "Home");
        // Removing app_banner from one app makes the Home answer one the tab does not turn into
        // rows.
        broken.remove("app_banner");
        open(app("a", "Home"), broken, app("ccc", "Home"), app("dddd", "Home"));
        final ListView list = tab(activity, 0);

        // The adapter stays null, so this waits the full five seconds and gives the answer time to
        // arrive before the null is asserted.
        waitFor(() -> list.getAdapter() != null);
        assertNull(list.getAdapter());
    }

    @Test
    public void eachListTabPostsItsCategoryAndListsItsApps() throws Exception {
        open(app("news", "New Apps"), app("other", "Other Apps"), app("tool", "Tools"), app("tool2", "Tools"),
                app("edit", "Media Edit"), app("home", "Home"));
        // Entry i lists, in order, the apps expected on tab i + 1; for example "tool2" should show
        // "Rating: 4.5" and "Downloads: 5,000+".
        String[][] expected = {{"news"}, {"other"}, {"tool", "tool2"}, {"edit"}};

        for (int position = 1; position <= 4; position++) {
            ListView list = loaded(position);
            String[] names = expected[position - 1];
            assertEquals(names.length, list.getAdapter().getCount());
            for (int i = 0; i < names.length; i++) {
                View row = list.getAdapter().getView(i, null, list);
                assertEquals(names[i], text(row, R.id.app_name));
                assertEquals("Rating: 4." + names[i].length(), text(row, R.id.app_rate));
                assertEquals("Downloads: " + names[i].length() + ",000+", text(row, R.id.app_download));
            }
        }
    }

    @Test
    public void tappingAListRowOpensItsStorePage() throws Exception {
        open(app("edit", "Media Edit"), app("edit2", "Media Edit"));
        ListView list = loaded(4);

        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(STORE + "com.example.edit2", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void listTabsLeftBeforeTheirAnswerShowNoToast() throws Exception {
        final CountDownLatch answer = new CountDownLatch(1);
        // The overridden length() blocks the server's handling of a category post at the catalog's
        // length() call until the latch opens, which holds back every answer while the tabs are
        // left.
        server = new AppServer(0, new JSONArray() {
            @Override
            public int length() {
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return super.length();
            }
        });
        System.setProperty("exit.server", server.address());
        ActivityController<ExitActivity> controller = Robolectric.buildActivity(ExitActivity.class).setup();
        // Selecting tab 2 and then tab 4 creates tabs 2, 3 and 4 beside the two made at start, so
        // five category posts are sent in all.
        tab(controller.get(), 2);
        tab(controller.get(), 4);
        // The activity is destroyed before any answer has been released.
        controller.pause().stop().destroy();

        answer.countDown();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // No toast has appeared after the full wait, even though all five posts reached the
        // server.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(5, server.posted.size());
    }

    @Test
    public void listTabWithNoAppsShowsTheToastAndNoRows() throws Exception {
        open(app("news", "New Apps"), app("edit", "Media Edit"));
        // Neither catalog app is in Tools, so the server answers tab 3 with status "failed" and an
        // empty result.
        ListView list = tab(activity, 3);

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The expected text is matched exactly, spelling included.
        assertEquals("Threre is no records...", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
        assertTrue(server.posted.toString().contains("Tools"));
    }
}

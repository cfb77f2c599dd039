/*
 * Shows the exit screen as a ViewPager of five fragment tabs: Home, New Apps, Other Apps, Tools
 * and Media Edit. One anonymous FragmentPagerAdapter supplies the tab count and titles from the
 * titles array and builds each tab's fragment by position. The order of titles must match the
 * order of the cases in getItem.
 */
package obnoro.mp3player.Exit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import obnoro.mp3player.R;

/**
 * The exit screen: the five app tabs in a pager, titled by their categories.
 */
public class ExitActivity extends FragmentActivity {

    /**
     * The maker's key for Decryptor, which this project does not have.
     */
    public static String decryptionKey;

    /**
     * Entry i names the tab that getItem builds at position i, and the array's length sets the tab
     * count.
     */
    int[] titles = new int[]{R.string.home1, R.string.new_apps, R.string.other1, R.string.tools, R.string.media_edit};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);

        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when it finds no fragment already stored
                // for the position, so each tab is normally built once.
                switch (position) {
                    case 0:
                        return new ExitHomeFragment();
                    case 1:
                        return new NewAppsFragment();
                    case 2:
                        return new OtherAppsFragment();
                    case 3:
                        return new ToolsFragment();
                    // The default case covers position 4, the last tab, because getCount limits
                    // positions to 0 through 4.
                    default:
                        return new MediaEditFragment();
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Looked up on every call, so the titles follow the current locale's string
                // resources.
                return getString(titles[position]);
            }
        });
    }
}

package app.gameicons;

import android.annotation.SuppressLint;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

/**
 * The main pager, the Boost page that holds it, and whether the boost service is running.
 */
@SuppressLint("StaticFieldLeak")
public final class PagerController {
    public static ViewPager2 viewPager;
    public static Fragment pagerHolder;
    public static boolean isLoading;
}

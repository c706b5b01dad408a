package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.torlenia.toxbooster.MainActivity;
import com.torlenia.toxbooster.R;
import com.torlenia.toxbooster.TestSupport;
import com.torlenia.toxbooster.activity.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.ui.FragmentPagerAdapter;
import appserver.AppServer;

/**
 * The start: the server stand-in, then the app as the device runs it (the Launcher through its
 * splash into MainActivity), then each page in turn, printing what the screen shows.
 * Run: mvn -B -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    private final Set<String> rowsShown = new HashSet<>();

    @Test
    public void run() {
        AppServer server = TestSupport.startServer();
        System.out.println("Server stand-in on " + server.baseUrl());
        try {
            Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
            System.out.println("== Launcher");
            print(launcher.getWindow().getDecorView());
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            Intent next = shadowOf(launcher).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            settle();
            System.out.println("== MainActivity");
            print(main.getWindow().getDecorView());
            ViewPager2 pager = main.findViewById(R.id.view_pager);
            TabLayout tabs = main.findViewById(R.id.tab_layout);
            FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
            for (int page = 0; page < pages.getItemCount(); page++) {
                tabs.getTabAt(page).view.performClick();
                settle();
                System.out.println("== " + pages.titles.get(page));
                View view = pages.fragments.get(page).requireView();
                print(view);
                RecyclerView list = view.findViewById(R.id.id_recyclerview_config);
                if (list != null && list.canScrollVertically(1)) {
                    System.out.println("  (scrolling the list to its end)");
                }
                while (list != null && list.canScrollVertically(1)) {
                    list.scrollBy(0, list.getHeight());
                    settle();
                    print(list);
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the screen's requests come back and the main looper run their answers. */
    private static void settle() {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Prints the texts of the visible views (the pages on their own); a list, its rows not yet shown. */
    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE || view instanceof ViewPager2) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("  " + text);
            }
        } else if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                collect(list.getChildAt(i), texts);
                String row = String.join(" | ", texts);
                if (rowsShown.add(row)) {
                    System.out.println("  - " + row);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

package g4;

import com.torlenia.toxbooster.R;
import com.torlenia.toxbooster.activity.Launcher;

/**
 * The Launcher's timed callbacks: modes 0 to 4 set the splash title's step text (1 and 2 for the
 * "in" locale, 3 and 4 for the others, 0 for both); mode 5 opens MainActivity and finishes.
 */
public final class a_2 implements Runnable {
    private static final int[] STEPS = {R.string.splash_title_0, R.string.splash_title_1,
            R.string.splash_title_2, R.string.splash_title_3, R.string.splash_title_4};

    public final Launcher launcher;
    public final int mode;

    public a_2(Launcher launcher, int mode) {
        this.launcher = launcher;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode < STEPS.length) {
            launcher.titleTextView.setText(STEPS[mode]);
            return;
        }
        Launcher.startActivityLogged(launcher, launcher.mainIntent);
        launcher.finish();
    }
}

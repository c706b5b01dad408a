package com.torlenia.toxbooster.activity;

import com.torlenia.toxbooster.R;

/**
 * The Launcher's timed callbacks: steps 0 to 4 set the splash title's step text (1 and 2 for the
 * "in" locale, 3 and 4 for the others, 0 for both); step 5 opens MainActivity and finishes.
 */
public final class LauncherStep implements Runnable {
    private static final int[] STEPS = {R.string.splash_title_0, R.string.splash_title_1,
            R.string.splash_title_2, R.string.splash_title_3, R.string.splash_title_4};

    public final Launcher launcher;
    public final int step;

    public LauncherStep(Launcher launcher, int step) {
        this.launcher = launcher;
        this.step = step;
    }

    @Override
    public void run() {
        if (step < STEPS.length) {
            launcher.titleTextView.setText(STEPS[step]);
            return;
        }
        Launcher.startActivityLogged(launcher, launcher.mainIntent);
        launcher.finish();
    }
}

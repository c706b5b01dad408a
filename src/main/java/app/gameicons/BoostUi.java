package app.gameicons;

import android.annotation.SuppressLint;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.skydoves.powerspinner.PowerSpinnerView;

/**
 * Widgets and values that the pages share: MainActivity's progress bar, the Boost page's
 * auto-boost box and ping label, the GFX page's spinner, report text and import status.
 */
@SuppressLint("StaticFieldLeak")
public final class BoostUi {
    public static ProgressBar progressBar;
    public static CheckBox autoBoostCheckBox;
    public static PowerSpinnerView pubgTypeSpinner;
    public static AppCompatTextView reportBug;
    public static TextView statusText;
    public static String pingLabel;
    public static Integer selectedIndex;
}

/*
 * Saves the package name for the game version picked in the spinner to shared preferences, under
 * "pubg_version", each time an item is selected.
 */
package app.boost;

import android.content.SharedPreferences;

import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;
import com.skydoves.powerspinner.PowerSpinnerView;
import com.torlenia.toxbooster.R;

import app.util.Preferences;

import kotlin.jvm.internal.Intrinsics;

public final class PubgVersionListener implements OnSpinnerItemSelectedListener<Object> {
   public final GfxFragment host;

   @Override
   public void onItemSelected(int oldIndex, Object oldItem, int newIndex, Object newItem) {
      GfxFragment host = this.host;
      Intrinsics.checkNotNullParameter(host, "this$0");
      // The index is read back from the spinner view rather than taken from newIndex; ConfigModule
      // turns it into a package name.
      String version = ConfigModule.INSTANCE.packageForIndex(((PowerSpinnerView)host._$_findCachedViewById(R.id.pubg_type)).getSelectedIndex());
      SharedPreferences.Editor editor = Preferences.editor;
      if (editor != null) {
         editor.putString("pubg_version", version);
         editor = Preferences.editor;
         if (editor != null) {
            editor.commit();
            return;
         }
      }

      // Reached only when the shared editor is null, for example before Preferences has been set
      // up; it throws instead of saving.
      Intrinsics.throwUninitializedPropertyAccessException("mEditor");
      throw null;
   }

   public PubgVersionListener(GfxFragment host) {
      this.host = host;
   }
}

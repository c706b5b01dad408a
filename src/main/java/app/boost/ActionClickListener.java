/*
 * One click listener serves three buttons, picked by an action code fixed at construction. Code 0
 * asks for permission to kill background apps and starts an automatic boost. Code 1 turns
 * auto-boost on or off from a fragment's checkbox. Any other code opens a bug-report dialog. The
 * target is cast to BoostFragment or GfxFragment depending on the action, so the code and target
 * type must come from the same constructor.
 */
package app.boost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.torlenia.toxbooster.R;
import com.torlenia.toxbooster.service.BoostService;

import app.listener.DismissDialogClickListener;
import app.gameicons.BoostUi;
import app.util.BackgroundKiller;
import app.util.ConfigStore;

import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
   /**
    * Codes 0 and 1 come from the BoostFragment constructor; 2 is set by the GfxFragment
    * constructor and reaches the default branch.
    */
   public final int action;
   /**
    * Stored as Object and cast inside each branch; actions 0 and 1 need a BoostFragment, any other
    * needs a GfxFragment.
    */
   public final Object target;

   @Override
   public void onClick(View view) {
      switch(this.action) {
      case 0: {
         BoostFragment boostFragment = (BoostFragment)this.target;
         Intrinsics.checkNotNullParameter(boostFragment, "this$0");
         Context context = boostFragment.requireContext();
         Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
         BackgroundKiller.requestKillPermission(context, boostFragment.getActivity());
         boostFragment.autoBoost();
         Log.d("DATA", "is allowed to boost");
         return;
      }
      case 1: {
         BoostFragment boostFragment = (BoostFragment)this.target;
         Intrinsics.checkNotNullParameter(boostFragment, "this$0");
         // When checked, the counter stored under the key in openState goes up by one (a stored
         // "3" becomes "4"), and autoBoost is written as "true"; the stored value must parse as an
         // integer or parseInt throws.
         if (boostFragment.getCheckBox().isChecked()) {
            String status = boostFragment.openState;
            Context context = boostFragment.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            int poin = Integer.parseInt(ConfigStore.readConfig(status, context));
            String key = boostFragment.openState;
            String value = String.valueOf(poin + 1);
            context = boostFragment.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            ConfigStore.writeConfig(key, value, context, 1);
            Toast.makeText(boostFragment.getContext(), boostFragment.getString(R.string.autoboostactive), Toast.LENGTH_LONG).show();
            context = boostFragment.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            ConfigStore.writeConfig("autoBoost", "true", context, 1);
         } else {
            Toast.makeText(boostFragment.getContext(), boostFragment.getString(R.string.auto_disabled), Toast.LENGTH_LONG).show();
            Context context = boostFragment.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            ConfigStore.writeConfig("autoBoost", "false", context, 1);
            Activity activity = boostFragment.requireActivity();
            Intent intent = new Intent(boostFragment.getContext(), BoostService.class);
            activity.stopService(intent);
         }
         return;
      }
      default: {
            GfxFragment gfxFragment = (GfxFragment) target;
            Intrinsics.checkNotNullParameter(gfxFragment, "this$0");

            // The shared progress bar is shown only if it exists.
            // ReportBugClickListener hides it again on empty input.
            ProgressBar status = BoostUi.progressBar;
            if (status != null) {
               status.setVisibility(View.VISIBLE);
            }
            LayoutInflater layoutinfl = LayoutInflater.from(gfxFragment.getContext());
            // Inflated with no parent because the dialog builder attaches it; the same view is
            // later handed to the positive-button handler to read the input.
            View dailogView = layoutinfl.inflate(R.layout.report_bug, null);
            Context context = gfxFragment.getContext();
            Intrinsics.checkNotNull(context);
            MaterialAlertDialogBuilder rAlertDialog = new MaterialAlertDialogBuilder(context);
            rAlertDialog.setTitle(R.string.report_bugs_title)
                    .setMessage(R.string.report_bugs_message)
                    .setView(dailogView)
                    .setNegativeButton(R.string.request_negative, DismissDialogClickListener.instance)
                    .setPositiveButton(R.string.report_bugs_positive, new ReportBugClickListener(dailogView, gfxFragment))
                    .show();
            return;
      }
      }
   }

   public ActionClickListener(BoostFragment fragment, int action) {
      this.action = action;
      this.target = fragment;
   }

   public ActionClickListener(GfxFragment fragment) {
      // The GfxFragment constructor always uses code 2, so this target always takes the default
      // branch.
      this.action = 2;
      this.target = fragment;
   }
}

/*
 * Handles the positive button of the bug-report dialog. It closes the dialog and reads the typed
 * text. Non-empty text is sent to the server as a report with the device manufacturer and model,
 * and the result goes to ReportBugCallback. Empty text instead hides the shared progress bar and
 * shows a toast.
 */
package app.boost;

import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.torlenia.toxbooster.R;
import com.torlenia.toxbooster.component.network.ReportBugsRequest;
import com.torlenia.toxbooster.component.network.Retro;
import com.torlenia.toxbooster.component.network.ServerApi;

import app.gameicons.BoostUi;

import kotlin.jvm.internal.Intrinsics;

public final class ReportBugClickListener implements DialogInterface.OnClickListener {
   /**
    * The inflated dialog layout, which holds the report_bugs_input field.
    */
   public final View view;
   public final GfxFragment host;

   @Override
   public void onClick(DialogInterface dialog, int which) {
      View view = this.view;
      GfxFragment host = this.host;
      Intrinsics.checkNotNullParameter(host, "this$0");
      // The dialog is dismissed before validation, so empty input does not keep it open; the user
      // must reopen it.
      dialog.dismiss();
      if (!Intrinsics.areEqual(String.valueOf(((AppCompatEditText)view.findViewById(R.id.report_bugs_input)).getText()), "")) {
         String bugs_message = String.valueOf(((AppCompatEditText)view.findViewById(R.id.report_bugs_input)).getText());
         ReportBugsRequest reportBugsRequest = new ReportBugsRequest();
         reportBugsRequest.setAction("report_bugs");
         reportBugsRequest.setSubject("Report Bug or Problems");
         // Manufacturer and model are joined with one space to identify the device in the report.
         reportBugsRequest.setDeviceName(Build.MANUFACTURER + " " + Build.MODEL);
         reportBugsRequest.setBugs_message(bugs_message);
         (new Retro()).getRetrofitInstance().create(ServerApi.class).reportBugs(reportBugsRequest).enqueue(new ReportBugCallback(host));
      } else {
         // Empty input hides the progress bar shown when the dialog opened, since no request is
         // made.
         ProgressBar status = BoostUi.progressBar;
         if (status != null) {
            status.setVisibility(View.GONE);
         }

         // The toast uses the fragment's context, which may be null if the fragment is no longer
         // attached.
         Toast.makeText(host.getContext(), "Please write a problems", Toast.LENGTH_SHORT).show();
      }

   }

   public ReportBugClickListener(View view, GfxFragment host) {
      this.view = view;
      this.host = host;
   }
}

/*
 * Builds the rating prompt that CoreActivity.onStart shows: a message with the long app name, a
 * yes button that opens the store link and a no button that only closes the dialog. The dialog is
 * dismissed before the link is opened.
 */
package de.selrotia.base.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.selrotia.base.R;
import de.selrotia.base.util.Log;

public class RatingDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.rating_text, getString(R.string.app_name_long)))
			.setPositiveButton(R.string.rating_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Resources currentLangResources = getResources();
					String ratingLink = currentLangResources.getString(R.string.play_store_link);
					RatingDialog.this.dismiss();
					// With an empty link, only the dismiss happens.
					if (ratingLink.length() > 0) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ratingLink));
							RatingDialog.this.startActivity(intent);
						} catch (ActivityNotFoundException ae) {
							Log.e(this, ae);
						}
					}
				}
			}).setNegativeButton(R.string.rating_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Just close the dialog
					RatingDialog.this.dismiss();
				}
			});
		// Create the AlertDialog object and return it
		return builder.create();
	}
}

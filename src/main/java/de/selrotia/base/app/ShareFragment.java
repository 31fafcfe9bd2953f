/*
 * Converts an article into a share sheet. setArticle stores the title and the HTML text, turned
 * into plain text, in the fragment arguments, so setArticle must run before the dialog is shown.
 * onCreateDialog reads both back and builds an alert whose positive button sends them to a chooser
 * as a plain-text ACTION_SEND.
 */
package de.selrotia.base.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;

import de.selrotia.base.R;
import de.selrotia.base.model.Article;

/**
 * Share sheet of one article: shows its title and hands title and plain text to other apps.
 */
public class ShareFragment extends DialogFragment {

	private static final String TITLE = "title";
	private static final String TEXT = "text";

	/**
	 * Kept in the arguments, so the sheet survives recreation.
	 */
	public void setArticle(Article article) {
		Bundle args = new Bundle();
		args.putString(TITLE, article.getTitle());
		// Markup is dropped here so the receiving app gets readable text; compact mode separates
		// block elements with single line breaks.
		args.putString(TEXT, HtmlCompat.fromHtml(article.getText(), HtmlCompat.FROM_HTML_MODE_COMPACT).toString());
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String title = requireArguments().getString(TITLE);
		final String text = requireArguments().getString(TEXT);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.share)
			.setMessage(title)
			.setPositiveButton(R.string.share, (dialog, id) -> {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, title);
				// The body repeats the title above the text, with one empty line between them, so
				// the title also reaches receivers that show only EXTRA_TEXT.
				send.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + text);
				startActivity(Intent.createChooser(send, getString(R.string.share)));
			})
			.setNegativeButton(R.string.cancel, (dialog, id) -> dismiss());
		return builder.create();
	}
}

/*
 * Appends the HTML of a raw tracking-slider resource to each finished page, then runs a script
 * that sets the slider's checkbox and label from the stored tracking flag. It is meant to be set
 * as the secondary listener of the custom WebView, whose client calls it after every page load;
 * blank pages, unreadable resources and empty HTML are skipped.
 */
package de.selrotia.base.ui;

import android.text.TextUtils;

import de.selrotia.base.R;
import de.selrotia.base.app.Application;
import de.selrotia.base.io.StreamUtil;

public class PrivacyWebViewHelper implements WebView.SecondaryEventListener {

	@Override
	public void onPageFinished(WebView aView, String aUrl) {
		if (TextUtils.isEmpty(aUrl) || "about:blank".equals(aUrl)) {
			return;
		}
		String html;
		try {
			html = StreamUtil.getContent(aView.getResources().openRawResource(R.raw.tracking_slider));
		} catch (Throwable e) {
			e.printStackTrace();
			return;
		}
		if (TextUtils.isEmpty(html)) {
			return;
		}
		StringBuilder toExec = new StringBuilder();
		toExec.append("(function(){");
		toExec.append("try{");
		toExec.append("document.body.innerHTML=document.body.innerHTML+'");
		// Newlines are removed and single quotes escaped because the HTML is spliced into a
		// single-quoted JavaScript string literal that must stay on one line.
		toExec.append(html.replace("\n", "").replace("'", "\\'"));
		toExec.append("';");
		toExec.append(
				"var s = document.createElement(\"script\"); s.type = \"text/javascript\"; s.text = 'function setTrackingStatus(checked) {"
						+ "document.getElementById(\"trackingCheckbox\").checked = checked;"
						+ "document.getElementById(\"trackingLabel\").innerHTML = checked?\"Tracking an&nbsp;\":\"Tracking aus&nbsp;\"" + "}'; "
						+ "document.body.appendChild(s);");
		toExec.append("setTrackingStatus(");
		// The injected setTrackingStatus treats 1 as checked ("Tracking an") and 0 as unchecked
		// ("Tracking aus").
		toExec.append(Application.isTrackingEnabled(aView.getContext()) ? "1" : "0");
		toExec.append(");");
		toExec.append("}catch(e){}");
		toExec.append("})();");
		aView.loadUrl("javascript:" + toExec.toString());
	}
}

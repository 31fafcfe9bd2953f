package de.selrotia.base.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;

import de.selrotia.base.app.Application;
import de.selrotia.base.util.Log;

import java.util.List;

public class WebView extends android.webkit.WebView {

	/**
	 * Holds one listener only; setting a new one replaces the old, and null stops the forwarding.
	 */
	private SecondaryEventListener	aSecondaryEventListener;

	public WebView(Context aContext) {
		this(aContext, null);
	}

	public WebView(Context aContext, AttributeSet aAttrs) {
		this(aContext, aAttrs, android.R.attr.webViewStyle);
	}

	public WebView(Context aContext, AttributeSet aAttrs, int aDefStyle) {
		super(aContext, aAttrs, aDefStyle);
		setBackgroundColor(Color.WHITE);
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		WebSettings aSettings = getSettings();
		if (aSettings != null) {
			aSettings.setJavaScriptEnabled(true);
			aSettings.setUseWideViewPort(false);
			aSettings.setNeedInitialFocus(false);
		}
		// Page-finished forwarding depends on this client, so replacing it with another
		// WebViewClient silently disables the secondary listener.
		setWebViewClient(new WebViewClient());
	}

	public void setSecondaryEventListener(SecondaryEventListener aSecondaryEventListener) {
		this.aSecondaryEventListener = aSecondaryEventListener;
	}

	public SecondaryEventListener getSecondaryEventListener() {
		return aSecondaryEventListener;
	}

	public interface SecondaryEventListener {

		void onPageFinished(WebView aView, String aUrl);
	}

	public static class WebViewClient extends android.webkit.WebViewClient {

		private long mTime;

		@Override
		public WebResourceResponse shouldInterceptRequest(android.webkit.WebView aView, String aUrl) {
			if (aUrl.endsWith("/favicon.ico")) {
				// A non-null response keeps the WebView from loading the favicon itself.
				return new WebResourceResponse("", "", null);
			}
			return super.shouldInterceptRequest(aView, aUrl);
		}

		@Override
		public void onPageFinished(android.webkit.WebView aView, String aUrl) {
			// Only this subclass carries a listener; plain platform WebViews get just the default
			// handling.
			if (aView instanceof WebView) {
				WebView aWebView = (WebView)aView;
				SecondaryEventListener aEventListener = aWebView.getSecondaryEventListener();
				if (aEventListener != null) {
					aEventListener.onPageFinished(aWebView, aUrl);
				}
			}
			super.onPageFinished(aView, aUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(android.webkit.WebView aView, String aUrl) {
			if (TextUtils.isEmpty(aUrl) || "about:blank".equals(aUrl)) {
				return false;
			}
			Context aContext = aView.getContext();
			if (aUrl.startsWith("pit://")) {
				aView.stopLoading();
				long aNow = SystemClock.elapsedRealtime();
				// ignore repeated taps within the jump tap timeout
				if (mTime + ViewConfiguration.getJumpTapTimeout() < aNow) {
					mTime = aNow;
					if (aUrl.equals("pit://setTrackingStatus/0")) {
						Application.setTrackingEnabled(aContext, false);
					}
					else if (aUrl.equals("pit://setTrackingStatus/1")) {
						Application.setTrackingEnabled(aContext, true);
					}
				}
				// Returning true keeps the WebView from trying to load the custom scheme, even for
				// taps ignored as repeats.
				return true;
			}
			Intent aIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(aUrl));
			aIntent.putExtra("com.android.browser.application_id", aContext.getPackageName());
			try {
				// A broadcast receiver that matches the URL takes precedence over an activity;
				// lookup errors are logged and fall through to startActivity.
				List<ResolveInfo> aReceivers = aContext.getPackageManager().queryBroadcastReceivers(aIntent, 0);
				if (aReceivers != null && !aReceivers.isEmpty()) {
					aContext.sendBroadcast(aIntent);
					return true;
				}
			} catch (Throwable e) {
				Log.e(this, e);
			}
			try {
				aContext.startActivity(aIntent);
			} catch (Throwable e) {
				Log.e(this, e);
			}
			// Returns true even if no activity could start, so the WebView never loads external
			// links itself.
			return true;
		}
	}
}

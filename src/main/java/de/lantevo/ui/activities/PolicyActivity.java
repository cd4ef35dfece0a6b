/*
 * Shows a web page whose URL and title arrive as intent extras, which the static show helpers set
 * through start. The URL and title survive recreation through the saved instance state. onCreate
 * reads them and installs PolicyWebViewClient, and onResume loads the URL, so the page is fetched
 * again whenever the screen comes back. The client keeps navigation inside the WebView only for
 * links under the policy URL, hands mailto links to an email app and sends other links to the
 * system.
 */
package de.lantevo.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;

import java.lang.ref.WeakReference;

public class PolicyActivity extends BaseUploadActivity {

	@BindView(R.id.webview)
	WebView mWebview;

	String title;
	String url;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policy);
		ButterKnife.bind(this);

		setupToolbarWithBackButton();
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
			title = intent.getStringExtra("title");
		}

		// A restored state overrides the intent extras, so after recreation the page that was
		// being shown is loaded again.
		if (savedInstanceState != null) {
			url = savedInstanceState.getString("url");
			title = savedInstanceState.getString("title");
		}

		setTitle(title);
		mWebview.setWebViewClient(new PolicyWebViewClient(this));
	}

	@Override protected boolean shouldSignIn() {
		return false;
	}

	@Override public void onResume() {
		super.onResume();
		mWebview.loadUrl(url);
	}

	@Override void setupViews() {
		
	}

	@Override protected void onSaveInstanceState(Bundle outState) {
		outState.putString("title", title);
		outState.putString("url", url);
		super.onSaveInstanceState(outState);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			this.finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.policy, menu);
		return true;
	}

	public static void showPolicy(Activity context) {
		start(context, R.string.title_activity_policy, R.string.policy_url);
	}

	public static void showPrivacy(Activity context) {
		start(context, R.string.pref_title_privacy, R.string.privacy_url);
	}

	/**
	 * Both string resource ids are resolved to text before they go into the intent; with a null
	 * context every show helper does nothing.
	 */
	private static void start(Activity context, int title, int url) {
		if (context != null) {
			Intent i = new Intent(context, PolicyActivity.class);
			i.putExtra("title", context.getString(title));
			i.putExtra("url", context.getString(url));
			context.startActivity(i);
		}
	}

	public static void showAgb(Activity context) {
		start(context, R.string.pref_title_agb, R.string.agb_url);
	}
	
	public static class PolicyWebViewClient extends WebViewClient {

		/**
		 * Held weakly so the client, which lives as long as the WebView, does not keep a finished
		 * activity reachable; each callback must cope with a cleared reference.
		 */
		private final WeakReference<Activity> activityRef;
		private final String policyUrl;

		public PolicyWebViewClient(Activity activity) {
			this.activityRef = new WeakReference<>(activity);
			this.policyUrl = activity.getString(R.string.policy_url);
		}

		/**
		 * Always returns true, so the WebView never navigates on its own. A link starting with the
		 * policy_url string, whichever page was opened, is loaded explicitly. A mailto link opens
		 * an email app and reloads the page. Anything else goes out as an ACTION_VIEW intent.
		 * Without the activity, mailto and outside links are dropped.
		 */
		@Override public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			Activity activity = activityRef.get();
			if (url.startsWith("mailto:")) {
				if (activity != null) {
					MailTo mailTo = MailTo.parse(url);
					Intent emailIntent = buildEmailIntent(activity, mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(),
							mailTo.getCc());
					activity.startActivity(emailIntent);
					webView.reload();
					return true;
				}
			} else if (!url.startsWith(policyUrl)){
				// Otherwise allow the OS to handle it
				if (activity != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					activity.startActivity(intent);
				}
			} else {
				webView.loadUrl(url);
			}
			return true;
		}

		private Intent buildEmailIntent(Context activity, String to, String subject, String body, String cc) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
			intent.putExtra(Intent.EXTRA_TEXT, body);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			// CC is added only when the mailto link carried one; the message/rfc822 type asks for
			// apps that handle email messages.
			intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[] { cc });
			intent.setType("message/rfc822");
			return intent;
		}
	}
}

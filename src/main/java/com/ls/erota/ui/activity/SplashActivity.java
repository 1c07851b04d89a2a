/*
 * Shows an animated splash screen, reads any deep link from the starting or a new intent, then
 * moves on to home or settings. handleIntent sets the flags that checkProcessStatusFinished reads.
 * The end of the fade animation, after a delay, is what first runs that check. While a wrong-link
 * dialog is open the check does nothing, and closing the dialog runs it again if the animation is
 * done. onDestroy cancels the animation and any queued callbacks, so no navigation starts after
 * the screen is gone.
 */
package com.ls.erota.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.deeplinking.DeepLinkValidator;
import com.ls.erota.core.deeplinking.LinkPath;
import com.ls.erota.core.deeplinking.URLHandler;
import com.ls.erota.ui.activity.settings.ScreenStartState;
import com.ls.erota.ui.activity.settings.SettingsActivity;
import com.ls.erota.ui.fragment.dialog.DialogFactory;

public class SplashActivity extends BaseActivity {
	private static final int DOMAIN_ERROR_DIALOG = 401;

	private static final long ANIMATION_DURATION = 500;

	/**
	 * fadeView starts at this alpha and the animation raises it to 1.
	 */
	private static final float SPLASH_ACTIVITY_ALPHA = 0f;

	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	private View fadeView;

	private ObjectAnimator splashAnimation;

	private boolean isAnimationFinished;

	private boolean onResetPasswordFlow;

	private boolean onWrongDeeplink;

	private boolean isLoggedIn;

	public static void startActivityWithInternalUri(Context ctx, Uri pathUrl) {
		ctx.startActivity(getStartActivityWithInternalUriIntent(ctx, pathUrl));
	}

	/**
	 * The link travels as intent data for handleIntent to read. CLEAR_TOP removes activities above
	 * an existing SplashActivity in the task.
	 */
	public static Intent getStartActivityWithInternalUriIntent(Context ctx, Uri pathUrl) {
		Intent intent = new Intent(ctx, SplashActivity.class);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(pathUrl);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		fadeView = findViewById(R.id.fadeView);
		fadeView.setAlpha(SPLASH_ACTIVITY_ALPHA);
		isLoggedIn = Model.instance().isLoggedIn();
		isAnimationFinished = false;
		splashAnimation = createAnimation();
		splashAnimation.start();
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private ObjectAnimator createAnimation() {
		ObjectAnimator animation = ObjectAnimator.ofFloat(fadeView, View.ALPHA, SPLASH_ACTIVITY_ALPHA, 1);
		animation.setDuration(ANIMATION_DURATION);
		animation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				super.onAnimationEnd(animation);
				// This is the two-argument overload below, so the check runs 1500 ms after the
				// fade ends. With the 1500 ms start delay and the 500 ms fade, that is about 3.5 s
				// after onCreate.
				runOnUiThread(() -> {
					isAnimationFinished = true;
					checkProcessStatusFinished();
				}, 1500);
			}
		});
		animation.setStartDelay(1500);
		return animation;
	}

	/**
	 * Cases are checked in priority order. A wrong link blocks all navigation, and the
	 * reset-password flow goes to settings. A logged-in user goes home, and anyone else goes to
	 * settings as a new user once the animation is done.
	 */
	protected boolean checkProcessStatusFinished() {
		if (onWrongDeeplink) {
			return false;
		}
		if (onResetPasswordFlow) {
			startSettingsActivity();
			return false;
		}

		if (isLoggedIn) {
			doExecuteHome();
			return true;
		}

		if (isAnimationFinished) {
			startSettingsActivity();
			return true;
		}

		return false;
	}

	/**
	 * Unlike Activity.runOnUiThread, this posts to the main looper after the given delay.
	 * onDestroy drops anything still queued.
	 */
	protected void runOnUiThread(@NonNull final Runnable runnable, long delayMillis) {
		uiHandler.postDelayed(runnable, delayMillis);
	}

	private void startSettingsActivity() {
		SettingsActivity.start(this, ScreenStartState.NEW_USER);
		finish();
	}

	protected void doExecuteHome() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (splashAnimation != null) {
			splashAnimation.cancel();
		}
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public int navigationLevel() {
		return 0;
	}

	@Override
	public void onPopToRoot() {

	}

	private void handleIntent(Intent intent){
		LinkPath linkPath = URLHandler.getPath(intent);
		// Without a link path every flag stays false, so the animation end alone decides where to
		// go.
		if (linkPath == null){
			return;
		}
		if (!DeepLinkValidator.isSupported(linkPath)) {
			onWrongDeeplink = true;
			DialogFactory.showDifferentRotaDialog(
					this,
					getString(R.string.error_different_app_version),
					(dialogInterface, i) -> {
						onWrongDeeplink = false;
						if (isAnimationFinished) checkProcessStatusFinished();
					}
			);
			return;
		}

		// A login link is accepted at once. Other links are accepted only if the navigation
		// manager finds them acceptable; otherwise a dialog holds navigation until it is
		// dismissed.
		onResetPasswordFlow = DeepLinkValidator.isLogin(linkPath);

		if (onResetPasswordFlow) {
			Model.instance().getNavigationManager().acceptLinkPath(linkPath);
		} else if (!Model.instance().getNavigationManager().acceptableLinkPath(linkPath)) {
			onWrongDeeplink = true;
			DialogFactory.showNotificationDialog(
					this, getString(R.string.error_different_rota),
					(dialogInterface, i) -> {
						onWrongDeeplink = false;
						if (isAnimationFinished) checkProcessStatusFinished();
					}
			);
		} else {
			Model.instance().getNavigationManager().acceptLinkPath(linkPath);
		}
	}
}

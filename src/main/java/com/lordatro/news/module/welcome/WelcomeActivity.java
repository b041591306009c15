/*
 * Entry screen that chooses a path on every start from whether a favourite team is stored. With no
 * favourite, it starts loading the team list in the background, fades in the welcome content, and
 * offers a button that opens the first-time settings screen. With a favourite, BootstrapTask
 * prepares analytics and resource caches off the main thread, then opens the home screen and
 * finishes this activity.
 */
package com.lordatro.news.module.welcome;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordatro.android.core.ActivityUtils;
import com.lordatro.android.news.App;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.cache.CacheListener;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.activity.HomeActivity;
import com.lordatro.android.team.ResourceCache;
import com.lordatro.news.module.setup.FirstTimeSettingsActivity;
import com.lordatro.news.shared.domain.Team;
import com.lordatro.news.shared.domain.TeamProvider;
import com.lordatro.news.shared.util.AsyncResponse;

import java.util.List;

import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.welcome);
    configureBackground();
    configureSetupButton();
  }

  /**
   * The choice is made here, not in onCreate, so returning from the settings screen after a
   * favourite was saved goes straight to bootstrap.
   */
  @Override
  protected void onStart() {
    super.onStart();
    Team favorite = TeamProvider.favorite(this);
    if (favorite == null) {
      showWelcomeMessage();
    } else {
      bootstrap();
    }
  }

  private void bootstrap() {
    new BootstrapTask().execute(this);
  }

  private void showWelcomeMessage() {
    final ImageView overlay = findViewById(R.id.welcome_overlay);
    // prefetch the available teams
    TeamProvider.teams(this, new AsyncResponse<List<Team>, String>() {
      @Override
      public void onResponse(List<Team> response) {
      }

      @Override
      public void onError(String error) {
      }
    });
    // The fade only runs while the overlay is still visible. Once it has faded, the overlay is
    // GONE, so later starts leave the content as it is.
    if (overlay.getVisibility() == View.VISIBLE) {
      overlay.postDelayed(new Runnable() {
        @Override
        public void run() {
          // Content and overlay cross-fade over the platform's long animation time. This starts
          // 1500 ms after the welcome message is shown.
          long animationDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
          final View content = findViewById(R.id.welcome_content);
          // Alpha is set to 0 before the view becomes visible, so the content does not flash at
          // full opacity before the fade starts.
          content.setAlpha(0f);
          content.setVisibility(View.VISIBLE);
          // Passing null clears any listener left on this view's shared property animator from an
          // earlier animation.
          content.animate().alpha(1f).setDuration(animationDuration).setListener(null);
          overlay.animate().alpha(0f).setDuration(animationDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              // The overlay is set to GONE once transparent, so it stops drawing and no longer
              // takes touches meant for the content underneath.
              overlay.setVisibility(View.GONE);
            }
          });
        }
      }, 1500);
    }
  }

  private void configureBackground() {
    ImageView background = findViewById(R.id.welcome_background);
    // The background is drawn at 20% opacity. A saturation of 0 turns it into greyscale.
    background.setAlpha(0.2f);
    ColorMatrix matrix = new ColorMatrix();
    matrix.setSaturation(0);
    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
    background.setColorFilter(filter);
  }

  private void configureSetupButton() {
    Button setupButton = findViewById(R.id.welcome_button_setup);
    setupButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ActivityUtils.startActivityWithAnimation(WelcomeActivity.this, new Intent(WelcomeActivity.this, FirstTimeSettingsActivity.class));
      }
    });
  }

  /**
   * The task is static, so it holds no hidden reference to the outer activity. The activity is
   * passed in as the single parameter and handed back to onPostExecute, which runs on the main
   * thread.
   */
  static class BootstrapTask extends AsyncTask<Activity, Void, Activity> {

    @Override
    protected Activity doInBackground(Activity... params) {
      Activity activity = params[0];
      Context applicationContext = activity.getApplicationContext();
      ActivityUtils.requestPortraitMode(activity);
      App.hideFeatures(applicationContext);
      Team favorite = TeamProvider.favorite(applicationContext);
      // The analytics event is skipped when the app resolved from the package name equals
      // App.debug. Otherwise the favourite team's name is sent as the content type.
      if (!App.debug.equals(App.getApp(applicationContext.getPackageName()))) {
        Bundle event = new Bundle();
        event.putString(FirebaseAnalytics.Param.ITEM_ID, "bootstrap");
        event.putString(FirebaseAnalytics.Param.ITEM_NAME, "team");
        event.putString(FirebaseAnalytics.Param.CONTENT_TYPE, favorite.getName());
        FirebaseAnalytics.getInstance(applicationContext).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, event);
      }
      // The cache is initialised before it is queried or loaded.
      ResourceCache.initialize(applicationContext);
      // reload resources in case
      // we have them already cached
      if (ResourceCache.contains(Resource.NEWS, applicationContext) || ResourceCache.contains(Resource.configuration2, applicationContext)) {
        ResourceCache.load(applicationContext, Resource.NEWS, new CacheListener() {
          @Override
          public void refreshed(Resource resource, List<JSONObject> cache) {
            // noop
          }

          @Override
          public void noConnectionToServer() {
            // noop
          }

          @Override
          public void noInternetConnection() {
            // noop
          }
        });
      }
      try {
        // A short 100 ms pause before handing over. Any interruption is ignored.
        Thread.sleep(100);
      } catch (Throwable throwable) {
        /* noop */
      }
      return activity;
    }

    @Override
    protected void onPostExecute(Activity activity) {
      super.onPostExecute(activity);
      Intent intent = new Intent(activity, HomeActivity.class);
      activity.startActivity(intent);
      // Back from the home screen must not bootstrap again.
      activity.finish();
    }
  }

}

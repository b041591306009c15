/*
 * Binds one live-match row. The constructor inflates the layout once and caches its views, and
 * getRootView hands that view to the caller. onBind fills the team names and either the score or a
 * placeholder, and it bolds the winner of a finished match. For matches dated today and marked
 * live, it shows a coloured minute or halftime badge. When that badge is hidden, the match is not
 * finished and a channel is given, it shows a greyed-out channel icon.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.common.binding.ViewBinder;
import com.lordatro.android.core.FeatureUtils;
import com.lordatro.android.core.StringUtils;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;
import com.lordatro.android.support.volley.SimpleImageListener;

import org.json.JSONObject;

/**
 * Handles live information
 */
public class LiveViewBinding implements ViewBinder<JSONObject> {

	private View mRootView;
	private TextView home;
	private TextView away;
	private TextView score;
	private TextView time;
	private ImageView mHomeTeamIcon;
	private ImageView mAwayTeamIcon;
	private ImageView mChannel;
	private Context mContext;
	/**
	 * When true, a match without a score shows its formatted kick-off time. When false, it shows "
	 * - " instead.
	 */
	private boolean mDisplayTimeForNotStartedMatches;

	public LiveViewBinding(Context context) {
		this(context,true);
	}

	public LiveViewBinding(Context context,boolean displayTimeForNotStartedMatches) {
		mContext = context;
		// The layout is inflated without a parent, so the caller must attach getRootView() to its
		// own hierarchy.
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.live_list_entry, null);
		mDisplayTimeForNotStartedMatches = displayTimeForNotStartedMatches;
		home = (TextView) mRootView.findViewById(R.id.match_homeTeam);
		away = (TextView) mRootView.findViewById(R.id.match_awayTeam);
		score = (TextView) mRootView.findViewById(R.id.match_score);
		time = (TextView) mRootView.findViewById(R.id.match_time);
		mHomeTeamIcon = (ImageView) mRootView.findViewById(R.id.match_homeTeamIcon);
		mAwayTeamIcon = (ImageView) mRootView.findViewById(R.id.match_awayTeamIcon);
		mChannel = (ImageView) mRootView.findViewById(R.id.match_channel_icon);
	}

	public View getRootView() {
		return mRootView;
	}

	@Override
	public void onBind(JSONObject obj, ViewBinder.Callback callback) {
		home.setText(JSONUtil.getString(obj, "homeTeam"));
		away.setText(JSONUtil.getString(obj, "awayTeam"));

		// Both names are reset to normal on every bind, so a bold winner from an earlier entry
		// does not carry over.
		home.setTypeface(null, Typeface.NORMAL);
		away.setTypeface(null, Typeface.NORMAL);

		//bolden winning side
		String score_string = JSONUtil.getString(obj, "score");
        if(StringUtils.isBlank(score_string)){
            if(mDisplayTimeForNotStartedMatches){
                // The "date" value is read as epoch milliseconds. Only the time of day is shown,
                // in the default size and the secondary colour.
                score_string= DateUtils.formatDateTime(mContext,obj.optLong("date"),DateUtils.FORMAT_SHOW_TIME);
                float fontSize = mContext.getResources().getDimension(R.dimen.textsize_default);
                score.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

                int color = mContext.getResources().getColor(R.color.text_secondary);
                score.setTextColor(color);
            }
            else{
                score_string=" - ";
            }
        }
        else{
            float fontSize = mContext.getResources().getDimension(R.dimen.textsize_large);
            score.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            score.setTextColor(mContext.getResources().getColor(R.color.text_primary));
            // Bolding happens only for finished matches. For example, "3 - 1" bolds home, "1 - 2"
            // bolds away, and "1 - 1" leaves both normal.
            boolean isMatchFinished = obj.optBoolean("isMatchFinished", false);
            if(isMatchFinished){
                try {
                    if (score_string.contains("-")) {
                        int homeScore = TeamFixtureViewBinding.safeToInteger(score_string.substring(0, score_string.indexOf("-")).trim());
                        int awayScore = TeamFixtureViewBinding.safeToInteger(score_string.substring(score_string.indexOf("-") + 1).trim());
                        if (homeScore > awayScore) {
                            home.setTypeface(null, Typeface.BOLD);
                        } else if (homeScore < awayScore) {
                            away.setTypeface(null, Typeface.BOLD);
                        }
                    }
                }
                catch(Throwable ex){
                    ex.printStackTrace();
                }
            }

        }
        // The score text is always padded to at least seven characters before display.
        score.setText(ensureMinimumSevenCharacters(score_string));
		if (mHomeTeamIcon != null && !FeatureUtils.hideFeatures(mContext)) {
			VolleyClient.instance(mContext).inMemoryCacheImageLoader().get(obj.optString("homeTeamIcon"), new SimpleImageListener(mHomeTeamIcon, R.drawable.official_logo_soon));
			VolleyClient.instance(mContext).inMemoryCacheImageLoader().get(obj.optString("awayTeamIcon"), new SimpleImageListener(mAwayTeamIcon, R.drawable.official_logo_soon));
		}

		// The badge starts hidden and becomes visible only in the live branch below.
		time.setVisibility(View.GONE);
		if (DateUtils.isToday(obj.optLong("date"))) {
			if (obj.optBoolean("isMatchLive") || obj.optBoolean("isMatchFinished")) {
				int backgroundColor = 0;
				int foregroundColor = 0;
				//only live matches show the time badge, with halftime and ongoing colors
				if (obj.optBoolean("isMatchLive")) {

					String matchTime = JSONUtil.getString(obj, "time");
					if ("HT".equalsIgnoreCase(matchTime)) {
						time.setText(mContext.getString(R.string.live_halftime));
						time.setVisibility(View.VISIBLE);
						backgroundColor = mContext.getResources().getColor(R.color.live_halftime_background);
						foregroundColor = mContext.getResources().getColor(R.color.live_halftime_foreground);

					} else {

						// A one-character minute gets a leading space. For example, "7" becomes "
						// 7".
						if (matchTime.length() == 1) {
							matchTime = " " + matchTime;
						}
						time.setText(matchTime);
						time.setVisibility(View.VISIBLE);
						backgroundColor = mContext.getResources().getColor(R.color.live_ongoing_background);
						foregroundColor = mContext.getResources().getColor(R.color.live_ongoing_foreground);
					}
				} else {

					time.setVisibility(View.GONE);

				}

				// Texts of one or two characters get a fixed width equal to the measured width of
				// "HT" plus padding, so "HT", " 7" and "45" all match. Longer texts such as "90+2"
				// have their width limits cleared.
				if (time.getText().length() > 0 && time.getText().length() < 3) {
					float textWidth = time.getPaint().measureText("HT");
					time.setWidth(time.getPaddingLeft() +  time.getPaddingRight() + (int) textWidth);
				} else {
					time.setMinWidth(0);
					time.setMaxWidth(Integer.MAX_VALUE);
				}

				Drawable backgroundDrawable = time.getBackground();

				// Both colours stay 0 for finished matches, so the badge colours are changed only
				// in the live branch.
				if (backgroundDrawable != null && backgroundColor != 0 && foregroundColor != 0) {
					time.setTextColor(foregroundColor);

					// Only these three drawable types are recoloured; any other background keeps
					// its colour, although the text colour is still set.
					if (backgroundDrawable instanceof ShapeDrawable) {
						((ShapeDrawable) backgroundDrawable).getPaint().setColor(backgroundColor);
					} else if (backgroundDrawable instanceof GradientDrawable) {
						((GradientDrawable) backgroundDrawable).setColor(backgroundColor);
					} else if (backgroundDrawable instanceof ColorDrawable) {
						((ColorDrawable) backgroundDrawable).setColor(backgroundColor);
					}
				}
			}
		} else {
			time.setVisibility(View.GONE);
		}

		// The channel icon appears only when no badge is showing, the entry has a "channel" key
		// and the match is not finished.
		if (time.getVisibility() == View.GONE && obj.has("channel") && !obj.optBoolean("isMatchFinished", false)) {
			mChannel.setVisibility(View.VISIBLE);
			makeGreyScale(mChannel);
		}
		else{
			mChannel.setVisibility(View.GONE);
		}
	}

	/**
	 * Setting saturation to 0 removes all colour, and an alpha of 128 makes the icon about half
	 * transparent.
	 */
	public static void makeGreyScale(ImageView imageView) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0.0F);
		imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
		imageView.setImageAlpha(128);
	}

	/**
	 * Pads the score symmetrically: even lengths get a leading space and odd lengths a trailing
	 * one. For example, "2-1" becomes "2-1 ", then " 2-1 ", then " 2-1  ", then "  2-1  ". Strings
	 * of seven or more characters are returned unchanged, and null becomes seven spaces.
	 */
	private String ensureMinimumSevenCharacters(String score) {
        if(score == null){
            score = "";
        }

		while (score.length() < 7) {
			int length = score.length();
			if (length == 0 || length == 2 || length == 4 || length == 6) {
				score = " " + score;
			} else {
				score = score + " ";
			}
		}
		return score;
	}
}

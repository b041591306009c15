/*
 * Renders table-style items as a TableLayout inside the shared card layout, using a filter over
 * the "layout" property and the value "table". createContentCard reads the item's "content" object
 * and builds a header row from "headers", then one row for each array in "items". It then adds the
 * table and appends a help line when "help" is non-blank. Each cell is a TextView styled from keys
 * on its column object.
 */
package com.lordatro.android.core.contentcard;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lordatro.android.core.R;
import com.lordatro.android.core.StringUtils;
import com.lordatro.android.core.contentcard.filters.StringPropertyValueFilter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A default content card provider that uses tables to render rows and columns.
 * 
 *
 */
class TableContentCardProvider extends CardViewContentCardProvider {

	/**
	 * Package-private; ContentCardUtils registers an instance as its fallback provider.
	 */
	TableContentCardProvider() {
		super(new StringPropertyValueFilter("layout", "table"));
	}

	@Override
	protected void createContentCard(JSONObject item, LinearLayout contentLayout, CardView card, LayoutInflater inflater, Activity context) {
		TableLayout tableLayout = new TableLayout(context);

		// Headers are added first, so they form the top row of the table.
		JSONObject content = item.optJSONObject("content");

		// Headers.
		createTableRow(content.optJSONArray("headers"), tableLayout, context);
		// Rows...
		createRows(content, tableLayout, context);

		tableLayout.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		contentLayout.addView(tableLayout);

		// Added after the table, so the help text appears below it.
		String help = content.optString("help");
		if (StringUtils.isNotBlank(help)) {
			TextView tv = new TextView(context);
			int padding = context.getResources().getDimensionPixelSize(R.dimen.component_padding);
			tv.setPadding(0, padding, 0, padding);
			tv.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			tv.setText(help);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.material_textsize_medium));
			tv.setTypeface(null, Typeface.ITALIC);
			int textSecondaryColour = context.getResources().getColor(R.color.text_secondary);
			tv.setTextColor(textSecondaryColour);

			contentLayout.addView(tv);
		}
	}

	private void createAndAddTextView(JSONObject col, TableRow tableRow,
			TableLayout parent, int colIndex, int colCount, Activity context) {
		// Stretching applies to the whole column of the table, so a "stretch" flag on any row's
		// cell affects that column in every row.
		if (col.optBoolean("stretch", false)) {
			parent.setColumnStretchable(colIndex, true);
			parent.setColumnShrinkable(colIndex, true);
		}

		TextView tv = new TextView(context);

		// optString gives "" for a missing key, which matches no case and leaves the default
		// typeface.
		switch (col.optString("style")) {
			case "bold":
				tv.setTypeface(null, Typeface.BOLD);
				break;
			case "italic":
				tv.setTypeface(null, Typeface.ITALIC);
				break;
			case "bold_italic":
				tv.setTypeface(null, Typeface.BOLD_ITALIC);
				break;
		}

		switch (col.optString("color")) {
			case "secondary":
				int textSecondaryColour = context.getResources().getColor(R.color.text_secondary);
				tv.setTextColor(textSecondaryColour);
				break;
		}

		switch (col.optString("align")) {
			case "right":
				tv.setGravity(Gravity.RIGHT);
				break;
			case "left":
				tv.setGravity(Gravity.LEFT);
				break;
			case "center":
				tv.setGravity(Gravity.CENTER);
				break;
		}

		// Falls back to the default size when "size" is missing or unrecognised.
		int resource = R.dimen.material_textsize_default;
		switch (col.optString("size")) {
			case "xxlarge":
				resource = R.dimen.material_textsize_xxlarge;
				break;
			case "xlarge":
				resource = R.dimen.material_textsize_xlarge;
				break;
			case "large":
				resource = R.dimen.material_textsize_large;
				break;
			case "medium":
				resource = R.dimen.material_textsize_medium;
				break;
			case "small":
				resource = R.dimen.material_textsize_small;
				break;
		}
		// getDimension already returns pixels, hence the COMPLEX_UNIT_PX unit.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(resource));


		String text = col.optString("text", "");
		tv.setText(text);

		// setTooltipText needs API 26; N_MR1 is API 25, so this check admits 26 and above.
		if (col.has("tooltip") && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
			tv.setTooltipText(col.optString("tooltip"));
		}

		int padding = (context.getResources().getDimensionPixelSize(R.dimen.component_padding)) * 2;
		// Every cell except the last gets right padding of twice component_padding. With three
		// columns, cells 0 and 1 are padded and cell 2 (index == colCount - 1) is not.
		tv.setPadding(0, 0, colIndex == colCount - 1 ? 0 : padding, 0);

		tableRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tableRow.addView(tv);
	}

	private void createRows(JSONObject content, TableLayout tableLayout, Activity context) {
		// A missing "items" array yields no body rows. A non-array entry gives null, which
		// createTableRow skips.
		JSONArray rows = content.optJSONArray("items");
		if (rows != null) {
			for (int i = 0; i < rows.length(); i++) {
				createTableRow(rows.optJSONArray(i), tableLayout, context);
			}
		}
	}

	private void createTableRow(JSONArray cols, TableLayout container, Activity context) {
		// A null column array adds nothing. An empty array still adds an empty, unpadded row.
		if (cols != null) {
			TableRow trow = new TableRow(context);

			int padding = context.getResources().getDimensionPixelSize(R.dimen.component_padding);
			if (cols.length() > 0) {
				// The first column's "padding-top" flag (default true) decides the whole row's top
				// padding. Bottom padding is always applied.
				boolean paddingTop = cols.optJSONObject(0).optBoolean("padding-top", true);
				trow.setPadding(0, paddingTop ? padding : 0, 0, padding);
				for (int i = 0; i < cols.length(); i++) {
					JSONObject col = cols.optJSONObject(i);

					// A missing "field_type" defaults to "text". Other types add no cell, but i
					// still counts them, so padding uses the position in the JSON array.
					switch (col.optString("field_type", "text")) {
						case "text":
							createAndAddTextView(col, trow, container, i, cols.length(), context);
							break;
					}
				}
			}
			container.addView(trow);
		}
	}

}

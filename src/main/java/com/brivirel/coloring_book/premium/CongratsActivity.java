/*
 * Shows a congratulation screen whose close button finishes the activity. On phones the window is
 * shrunk to leave fixed margins around it, so it sits like a dialog; tablets keep the layout's own
 * size. start() launches it from any Context.
 */
package com.brivirel.coloring_book.premium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.BaseActivity;
import com.brivirel.mandala.coloring.book.R;

public class CongratsActivity extends BaseActivity
{
	private static final String logTag = CongratsActivity.class.getSimpleName();
	private static String privacyPolicyUrl = "http://www.vendor.example/privacy_policy.html";
	@BindView(R.id.close_btn)
	ImageView closeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.congrats);

		// Binding has to come after setContentView, because it looks up close_btn in the inflated
		// layout.
		ButterKnife.bind(this);
		closeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Only phones are resized, and each axis loses twice its margin; for example, a screen
		// 1080 px wide with a 48 px horizontal margin gives a window 1080 - 96 = 984 px wide.
		if (!getResources().getBoolean(R.bool.is_tablet))
		{
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			int height = dm.heightPixels;

			int dialogWindowWidth = width - 2 * getResources().getDimensionPixelSize(R.dimen
					.dialog_activity_horizontal_margins);
			int dialogWindowHeight = height - 2 * getResources().getDimensionPixelSize(R.dimen.dialog_activity_vertical_margins);

			getWindow().setLayout(dialogWindowWidth,
					dialogWindowHeight);
		}
	}

	public static void start(Context context)
	{
		Intent intent = new Intent(context, CongratsActivity.class);
		context.startActivity(intent);
	}
}

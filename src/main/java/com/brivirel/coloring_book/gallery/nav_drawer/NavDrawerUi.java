/*
 * Runs the gallery's navigation drawer: a RelativeLayout that holds a RecyclerView of entries and
 * a premium button. After inflation it binds its views and attaches a NavDrawerPresenter built on
 * a NavDrawerDataSource. Entry lists arrive through setNavItems, and selections leave through
 * getItemSelections. The open*, rateApp, shareApp and select* methods carry out actions on the
 * hosting GalleryActivity. Row taps and the select*Item helpers publish to one shared subject, and
 * only selectItem moves the highlight. The inner Adapter mixes up to three extra rows in with the
 * entries and converts between entry indices and adapter positions.
 */
package com.brivirel.coloring_book.gallery.nav_drawer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.ads.AdManager;
import com.brivirel.coloring_book.ads.appboy.AppboyManager;
import com.brivirel.coloring_book.analytics.Events;
import com.brivirel.coloring_book.daily_image.DailyImageFragment;
import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.coloring_book.data_manager.model.Category;
import com.brivirel.coloring_book.gallery.GalleryActivity;
import com.brivirel.coloring_book.gallery.GalleryArguments;
import com.brivirel.coloring_book.gallery.GalleryUi;
import com.brivirel.coloring_book.help_more.HelpMoreActivity;
import com.brivirel.coloring_book.premium.PremiumActivity;
import com.brivirel.coloring_book.relaxing_sounds.RelaxingSoundsFragment;
import com.brivirel.coloring_book.settings.SettingsActivity;
import com.brivirel.coloring_book.sounds.SoundsActivity;
import com.brivirel.coloring_book.utils.architecture.PresenterBinder;
import com.brivirel.coloring_book.utils.utils.ContextUtils;
import com.brivirel.coloring_book.utils.utils.Preconditions;
import com.brivirel.coloring_book.utils.utils.ViewAnimations;
import com.brivirel.mandala.coloring.book.R;
import com.f2prateek.rx.preferences.Preference;
import com.jakewharton.rxbinding.view.RxView;

import timber.log.Timber;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class NavDrawerUi
		extends RelativeLayout
{

	@BindView(R.id.nav_recycler_view)
	RecyclerView recyclerView;
	@BindView(R.id.try_premium)
	TextView tryPremiumBtn;

	private NavDrawerPresenter presenter;
	/**
	 * One stream carries every selection, whether from a row tap or a select*Item helper.
	 * getItemSelections exposes it, and emitting to it does not change the highlighted row by
	 * itself.
	 */
	private rx.subjects.PublishSubject<NavItem> selectedItemSubject;
	/**
	 * One Picasso instance shared by every Adapter in the process; the first Adapter creates it.
	 */
	private static Picasso sharedPicasso;

	public NavDrawerUi(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		selectedItemSubject = rx.subjects.PublishSubject.create();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// In the layout editor preview, views are not bound and no presenter is created.
		if (!isInEditMode())
		{
			setUp();
		}
	}

	private void setUp()
	{
		ButterKnife.bind(this);
		// Views are bound first, so recyclerView and tryPremiumBtn are set before setNavItems or
		// setPremiumBtnVisibility can run.
		presenter = PresenterBinder.bind(this, new NavDrawerPresenter(new NavDrawerDataSource(getContext())));

		Timber.d("created");
	}

	private GalleryActivity getActivity()
	{
		// checkNotNull rejects a missing activity, and the cast fails when the host is not a
		// GalleryActivity.
		return Preconditions.checkNotNull((GalleryActivity) ContextUtils.findActivity(getContext()));
	}

	private Adapter getAdapter()
	{
		return (Adapter) recyclerView.getAdapter();
	}

	public boolean hasAdapter()
	{
		return getAdapter() != null;
	}

	public void setNavItems(List<NavItem> items, NavItem selectedItem)
	{
		// The first list creates the adapter. Later lists replace its data in place, so the same
		// adapter and its recycled views are kept.
		if (getAdapter() != null)
		{
			getAdapter().updateItems(items, selectedItem);
		} else
		{
			recyclerView.setAdapter(new Adapter(items, selectedItem));
		}
	}

	public void setPremiumBtnVisibility(boolean visible)
	{
		if (visible)
		{
			// New params are built each time so no earlier rule remains. When the button is shown,
			// the list sits between the header and the button; when it is hidden, the list
			// stretches to the bottom.
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.ABOVE, R.id.try_premium);
			lp.addRule(RelativeLayout.BELOW, R.id.gallery_nav_header);
			recyclerView.setLayoutParams(lp);
			tryPremiumBtn.setVisibility(VISIBLE);
		} else
		{
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.BELOW, R.id.gallery_nav_header);
			recyclerView.setLayoutParams(lp);
			tryPremiumBtn.setVisibility(GONE);
		}
		requestLayout();
	}

	public Observable<Void> getTryPremiumClicks()
	{
		return RxView.clicks(tryPremiumBtn);
	}

	public Observable<NavItem> getItemSelections()
	{
		return selectedItemSubject;
	}

	/**
	 * Logs the premium screen event through two loggers, one with a context and one without, each
	 * tagged with the stored premium screen id. It then opens the premium screen with null
	 * arguments.
	 */
	public void openPremium()
	{
		String selectedPremiumTab = (String) AppComponent.get().premiumScreenId().get();
		Events.logPremiumScreenShownWithIds(getContext(), "Default", "Drawer", selectedPremiumTab);
		Events.logPremiumScreenShown("Default", "Drawer", selectedPremiumTab);
		PremiumActivity.start(getContext(), null);
	}

	public void openHelp()
	{
		HelpMoreActivity.start(getContext());
	}

	public void openSettings()
	{
		SettingsActivity.start(getActivity());
	}

	public void rateApp()
	{
		Events.logRateApp();
		Events.logRateAppWithContext(getContext());
		// Tries the store app's market: URI first. If no activity can handle it, the
		// ActivityNotFoundException branch opens the web page for the same package id.
		Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
		Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
		rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try
		{
			getActivity().startActivity(rateAppIntent);
		} catch (ActivityNotFoundException ex)
		{
			getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
		}
	}

	public void openSounds()
	{
		SoundsActivity.start(getContext());
	}

	public void shareApp()
	{
		Events.logShareApp();
		Events.logShareAppWithContext(getContext());
		// Shares a fixed link as plain text, with the app name as the subject, and always goes
		// through a chooser titled share_with.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String app_name = getContext().getString(R.string.app_name);
		intent.putExtra(Intent.EXTRA_TEXT, "https://www.coloring-share.example/cb");
		intent.putExtra(Intent.EXTRA_SUBJECT, app_name);
		getActivity().startActivity(Intent.createChooser(intent, getResources().getText(R.string.share_with)));
	}

	public void openDailyImage()
	{
		// Shows the fragment only when it is not already current, so repeated taps do not recreate
		// it.
		if (!(getActivity().getCurrentFragment() instanceof DailyImageFragment))
		{
			getActivity().showFragment(DailyImageFragment.newInstance());
		}
	}

	public void openRelaxingSounds()
	{
		if (!(getActivity().getCurrentFragment() instanceof RelaxingSoundsFragment))
		{
			getActivity().showFragment(RelaxingSoundsFragment.newInstance());
		}
	}

	public void selectCategory(final Category category)
	{
		// Choosing the category that is already open does nothing. Switching from another gallery
		// first calls cleanUpSecret on the old fragment. Any other current fragment, including a
		// RelaxingSoundsFragment, is replaced without the title check.
		Fragment currentFragment = getActivity().getCurrentFragment();
		if (currentFragment instanceof GalleryUi && !(currentFragment instanceof RelaxingSoundsFragment))
		{
			// Reads the open category from the current fragment's presenter arguments and compares
			// by title only; TextUtils.equals also handles null titles.
			String oldTitle = ((Category) ((GalleryArguments) ((GalleryUi) currentFragment).presenter.getArguments()).getState().getCategory().getValue()).getTitle();
			String newTitle = category.getTitle();
			if (TextUtils.equals(oldTitle, newTitle))
			{
				return;
			}
			((GalleryUi) currentFragment).cleanUpSecret();
		}
		getActivity().showFragment(GalleryUi.newInstance(category));
	}

	public void selectItem(final NavItem navItem)
	{
		// Moves the highlight only and emits nothing. It throws if setNavItems has not yet created
		// the adapter.
		getAdapter().setSelectedItem(navItem);
	}

	/**
	 * Finds the entry by its untranslated title and emits it as if it were tapped. Returns false
	 * when there is no adapter yet or no entry has that title.
	 */
	public boolean selectNewItem()
	{
		Adapter adapter = getAdapter();
		if (adapter != null)
		{
			for (int i = 0; i < adapter.items.size(); i++)
			{
				NavItem ni = adapter.items.get(i);
				if ("New".equals(ni.title))
				{
					selectedItemSubject.onNext(ni);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same lookup as selectNewItem, for the "Relaxing Sounds" entry.
	 */
	public boolean selectRelaxingSoundsItem()
	{
		Adapter adapter = getAdapter();
		if (adapter != null)
		{
			for (int i = 0; i < adapter.items.size(); i++)
			{
				NavItem ni = adapter.items.get(i);
				if ("Relaxing Sounds".equals(ni.title))
				{
					selectedItemSubject.onNext(ni);
					return true;
				}
			}
		}
		return false;
	}

	public boolean selectFreeDailyPicItem()
	{
		Adapter adapter = getAdapter();
		if (adapter != null)
		{
			for (int i = 0; i < adapter.items.size(); i++)
			{
				NavItem ni = adapter.items.get(i);
				if ("Free Daily Pic".equals(ni.title))
				{
					// Clear dot from Daily Pic
					Preference<Long> freePicPublicChoose = AppComponent.get().freePicPublicChoose();
					// Stores the current time as the last choice, which hides the badge for the
					// next three days according to the check in onBindViewHolder.
					freePicPublicChoose.set(System.currentTimeMillis());

					selectedItemSubject.onNext(ni);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * General form of the helpers above. title must not be null, because equals is called on it.
	 */
	public boolean selectItemByTitle(final String title)
	{
		Adapter adapter = getAdapter();
		if (adapter != null)
		{
			for (int i = 0; i < adapter.items.size(); i++)
			{
				NavItem ni = adapter.items.get(i);
				if (title.equals(ni.title))
				{
					selectedItemSubject.onNext(ni);
					return true;
				}
			}
		}
		return false;
	}

	public void refreshBadge()
	{
		// Rebinding runs the badge check in onBindViewHolder again. Position 1 holds item index 0
		// when at least one of the four leading titles is present; otherwise it is the categories
		// header, and rebinding that row changes nothing.
		Adapter adapter = getAdapter();
		if (adapter != null)
		{
			// Rebind the first row below the top header
			adapter.notifyItemChanged(1);
		}
	}

	/**
	 * Lays out the list as follows: top header at position 0, the leading entries, the categories
	 * header, the remaining entries, and an optional divider before Settings. A marker value of -1
	 * means that row is absent. toItemIndex and toAdapterPosition use these three markers to
	 * convert between entry indices and adapter positions.
	 */
	public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{

		private List<NavItem> items;
		private int topHeaderPosition;
		private int categoriesHeaderPosition;
		private int bottomDividerPosition;

		private NavItem selectedItem;
		private Picasso picasso;

		public Adapter(final List<NavItem> items, final NavItem selectedItem)
		{
			this.topHeaderPosition = -1;
			this.categoriesHeaderPosition = -1;
			this.bottomDividerPosition = -1;
			// Built from the application context, so the static field holds no activity. Downloads
			// go through the data manager's HTTP client.
			if (sharedPicasso == null)
			{
				Context appContext = getContext().getApplicationContext();
				sharedPicasso = new Picasso.Builder(appContext)
						.downloader(new com.jakewharton.picasso.OkHttp3Downloader(CBDataManager.getInstance().getHttpClient(appContext)))
						.build();
			}
			this.picasso = sharedPicasso;

			updateItems(items, selectedItem);
			recalculatePositions();

			Timber.d("created adapter, items %s, selected %s", items, selectedItem);
		}

		public void updateItems(final List<NavItem> items, final NavItem selectedItem)
		{
			this.items = items;
			this.selectedItem = selectedItem;
			recalculatePositions();
			notifyDataSetChanged();

			Timber.d("set adapter items %s, selected %s", items, selectedItem);
		}

		/**
		 * Assumes the entries titled Free Daily Pic, Popular, New and My Artwork come first, and
		 * places the categories header right after however many of them exist. With all four
		 * present, the header lands at position 5, after the top header and positions 1 to 4.
		 */
		private void recalculatePositions()
		{
			// 3 special headers
			topHeaderPosition = 0;
			categoriesHeaderPosition = 1;

			for (int i = 0; i < items.size(); i++)
			{
				NavItem itm = items.get(i);
				if ("Free Daily Pic".equals(itm.title)
						|| "Popular".equals(itm.title)
						|| "New".equals(itm.title)
						|| "My Artwork".equals(itm.title))
				{
					categoriesHeaderPosition++;
				}
			}
			bottomDividerPosition = -1;
			for (int i = 0; i < items.size(); i++)
			{
				// 2 special headers
				if ("Settings".equals(items.get(i).title) && i < items.size() - 1)
				{
					// Settings at item index i would sit at adapter position i + 2, after the two
					// headers, so the divider takes that position and pushes Settings down by one.
					// For example, Settings at index 6 puts the divider at 8 and Settings at 9. No
					// divider is added when Settings is missing or is the last entry.
					bottomDividerPosition = i + 2;
					break;
				}
			}
		}

		@Override
		public int getItemCount()
		{
			// Adds one row for each marker that is present. Eight entries with all three markers
			// give 11 rows.
			return items.size()
					+ (categoriesHeaderPosition == -1 ? 0 : 1)
					+ (bottomDividerPosition == -1 ? 0 : 1)
					+ (topHeaderPosition == -1 ? 0 : 1);
		}

		@Override
		public int getItemViewType(int position)
		{
			// Rows of type 0 are bound from items; the other types are fixed layouts.
			return position == topHeaderPosition ? 3 : // Top header
					position == categoriesHeaderPosition ? 1 : // Categories header
							position == bottomDividerPosition ? 4 : // Bottom divider
									0; // Nav item
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
		{
			// Each non-zero type gets a PlainHolder, which onBindViewHolder leaves untouched. Only
			// type 0 gets a clickable NavItemHolder.
			return viewType == 1 ? new PlainHolder(ViewAnimations.inflate(parent, R.layout.nav_bar_categories_header)) :
					viewType == 4 ? new PlainHolder(ViewAnimations.inflate(parent, R.layout.nav_bar_bottom_divider)) :
							viewType == 2 ? new PlainHolder(ViewAnimations.inflate(parent, R.layout.nav_bar_divider_only)) :
									viewType == 3 ? new PlainHolder(ViewAnimations.inflate(parent, R.layout.gallery_nav_header)) :
											new NavItemHolder(ViewAnimations.inflate(parent, R.layout.nav_bar_item));
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
		{
			if (holder instanceof NavItemHolder)
			{
				NavItemHolder itemHolder = (NavItemHolder) holder;
				NavItem navItem = items.get(toItemIndex(position));
				// Matches by value equality, so an entry from a newly built list can still match
				// the stored selectedItem.
				if (navItem.equals(selectedItem))
				{
					holder.itemView.setSelected(true);
					loadIcon(itemHolder.navImage, navItem.selectedIconResId, navItem.selectedIconUrl);
				} else
				{
					holder.itemView.setSelected(false);
					loadIcon(itemHolder.navImage, navItem.defaultIconResId, navItem.defaultIconUrl);
				}
				itemHolder.navCategory.setText(navItem.titleLocalized);

				// The badge shows when a daily pic exists, the row is not highlighted, and the
				// entry was never chosen (-1) or was last chosen more than 259,200,000 ms ago. For
				// example, an entry chosen at time T shows the badge again once the current time
				// passes T + 259,200,000. The check relies on setSelected having run above.
				if (navItem.title.equals("Free Daily Pic"))
				{
					Preference<Long> freePicPublicChoose = AppComponent.get().freePicPublicChoose();
					long millisInThreeDays = TimeUnit.DAYS.toMillis(3);
					long lastPublicChosenFreePicTimestamp = freePicPublicChoose.get();
					boolean shouldShowBadge = AppComponent.get().freeDailyPic().get() != null
							&& !holder.itemView.isSelected()
							&& (lastPublicChosenFreePicTimestamp == -1
							|| lastPublicChosenFreePicTimestamp + millisInThreeDays < System.currentTimeMillis());
					setBadgeVisible(itemHolder.navImageBadge, shouldShowBadge);
				} else
				{
					setBadgeVisible(itemHolder.navImageBadge, false);
				}
			}
		}

		/**
		 * Moves an entry index past each marker at or before it. Markers are checked in ascending
		 * order, so each shift can reach the next marker. With markers 0, 5 and 8, index 6 becomes
		 * 7, then 8, then 9. An index of -1 stays unchanged.
		 */
		private int toAdapterPosition(final int itemIndex)
		{
			int position = itemIndex;
			if (topHeaderPosition != -1 && position >= topHeaderPosition)
			{
				// Skip the top header
				position++;
			}
			if (categoriesHeaderPosition != -1 && position >= categoriesHeaderPosition)
			{
				// Skip the categories header
				position++;
			}
			if (bottomDividerPosition != -1 && position >= bottomDividerPosition)
			{
				// Skip the bottom divider
				position++;
			}
			return position;
		}

		/**
		 * Reverses toAdapterPosition for entry rows by subtracting one for each marker at or
		 * before the position. With markers 0, 5 and 8, position 9 gives index 6, and a position
		 * of -1 stays -1.
		 */
		private int toItemIndex(final int adapterPosition)
		{
			int index = adapterPosition;
			if (topHeaderPosition != -1 && adapterPosition >= topHeaderPosition)
			{
				// Skip the top header
				index--;
			}
			if (categoriesHeaderPosition != -1 && adapterPosition >= categoriesHeaderPosition)
			{
				// Skip the categories header
				index--;
			}
			if (bottomDividerPosition != -1 && adapterPosition >= bottomDividerPosition)
			{
				// Skip the bottom divider
				index--;
			}
			return index;
		}

		private void setBadgeVisible(final ImageView navImageBadge, final boolean visible)
		{
			navImageBadge.setVisibility(visible ? VISIBLE : GONE);
		}

		private void loadIcon(final ImageView imageView,
							  final int resId,
							  final String url)
		{
			// Cancelling first stops a recycled view from later receiving the image of the row it
			// showed before.
			picasso.cancelRequest(imageView);
			// A URL takes priority, and a local drawable then serves only as the placeholder. With
			// neither, the view keeps whatever image it already shows.
			if (url != null)
			{
				if (resId != 0)
				{
					Drawable placeholder = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), resId, null);
					picasso.load(url).placeholder(placeholder).into(imageView);
				} else
				{
					picasso.load(url).into(imageView);
				}
			} else if (resId != 0)
			{
				imageView.setImageResource(resId);
			}
		}

		public void setSelectedItem(final NavItem navItem)
		{
			// Requires selectedItem to be non-null and both items to be in items. A missing item
			// gives indexOf -1, which toAdapterPosition leaves at -1, and checkState then fails.
			// Ads are hidden when the selection leaves Free Daily Pic.
			if (!navItem.equals(selectedItem))
			{
				if (selectedItem.title.equals("Free Daily Pic"))
				{
					AdManager.getInstance().hideAds();
				}

				final NavItem oldItem = selectedItem;
				final NavItem newItem = navItem;

				selectedItem = newItem;

				// Both rows are rebound, so the old row loses its highlight and selected icon and
				// the new row gains them.
				int oldPosition = items.indexOf(oldItem);
				int oldAdapterPosition = toAdapterPosition(oldPosition);
				Preconditions.checkState(oldAdapterPosition >= 0);
				notifyItemChanged(oldAdapterPosition);
				Timber.d("item at position %s unselected", oldAdapterPosition);

				int newPosition = items.indexOf(newItem);
				int newAdapterPosition = toAdapterPosition(newPosition);
				Preconditions.checkState(newAdapterPosition >= 0);
				notifyItemChanged(newAdapterPosition);
				Timber.d("item at position %s selected", newAdapterPosition);
			}
		}

		class PlainHolder
				extends RecyclerView.ViewHolder
		{

			public PlainHolder(View itemView)
			{
				super(itemView);
			}

		}

		class NavItemHolder
				extends RecyclerView.ViewHolder implements View.OnClickListener
		{

			@BindView(R.id.nav_image)
			ImageView navImage;
			@BindView(R.id.nav_category)
			TextView navCategory;
			@BindView(R.id.nav_image_badge)
			ImageView navImageBadge;

			public NavItemHolder(View itemView)
			{
				super(itemView);
				// The listener is set on the row root, so a tap anywhere in the row selects it.
				itemView.setOnClickListener(this);
				ButterKnife.bind(this, itemView);
			}

			@Override
			public void onClick(View v)
			{
				// getAdapterPosition returns -1 when the holder has no current position,
				// toItemIndex keeps it at -1, and the bounds check then ignores the tap.
				int itemIndex = toItemIndex(getAdapterPosition());
				if (itemIndex > -1 && itemIndex < items.size())
				{
					NavItem item = items.get(itemIndex);
					Timber.d("item at position %s clicked", getAdapterPosition());
					selectedItemSubject.onNext(item);

					Events.logCategorySelected(item.title);
					Events.logOpenCategory(getContext(), item.title);
					AppboyManager.getInstance().logNavItemSelected(item.title);

					// The ad manager is told about the opening only for My Artwork and for titles
					// outside the listed set, such as categories, New and Popular.
					if ("My Artwork".equals(item.title))
					{
						AdManager.getInstance().onNavItemOpened();
					} else if (!("Free Daily Pic".equals(item.title)
							|| "Rate".equals(item.title)
							|| "Relaxing Sounds".equals(item.title)
							|| "Share".equals(item.title)
							|| "Help".equals(item.title)
							|| "Settings".equals(item.title)))
					{
						AdManager.getInstance().onNavItemOpened();
					}
				}
			}

		}
	}
}

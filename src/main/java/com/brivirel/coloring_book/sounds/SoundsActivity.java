/*
 * Lists relaxing sounds the user can choose and plays the chosen one with an ExoPlayer. onCreate
 * loads the sound list from SoundsRepository through an Rx subscription, and each emitted list
 * becomes a new Adapter on the UI thread. The player is built right after subscribing, so it
 * exists before any row can be tapped. The Adapter puts a built-in default sound first, then only
 * sounds whose mp3 is already on disk, filtered by premium status. Tapping a row stores its id in
 * the selected-sound preference and starts playback; onPause stops playback, and onDestroy
 * releases the player and the subscription.
 */
package com.brivirel.coloring_book.sounds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.BaseActivity;
import com.brivirel.coloring_book.ads.AdManager;
import com.brivirel.coloring_book.ads.appboy.AppboyManager;
import com.brivirel.coloring_book.analytics.Events;
import com.brivirel.coloring_book.data_manager.model.Sound;
import com.brivirel.coloring_book.utils.utils.ViewAnimations;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import util.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.Observer;

public class SoundsActivity extends BaseActivity {

    /**
     * Static entry point; the activity is launched from the caller's context with no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SoundsActivity.class));
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.root_layout)
    CoordinatorLayout rootContentView;
    @BindView(R.id.sounds_list)
    RecyclerView soundsList;
    private Subscription subscription;
    private SimpleExoPlayer player;
    private ExtractorsFactory extractorsFactory;
    private TrackSelector trackSelector;
    private DataSource.Factory dataSourceFactory;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sounds);
        ButterKnife.bind(this);
        // Ads are paused here as well as in onStart; onStop and onDestroy both resume them.
        AdManager.getInstance().pauseAds();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // From Lollipop on, the layout draws behind the status bar, so the root gets top padding
        // of statusBarHeight to keep content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootContentView.setPadding(0, statusBarHeight, 0, 0);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Marshmallow and above, this replaces the flags set just above with the same two
            // plus a light status bar, so dark icons show on the status bar colour.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_background, null));
        }

        // The Observer is raw, so onNext receives Object and casts it to List<Sound>; an emission
        // of any other type would throw ClassCastException.
        subscription = SoundsRepository.getSounds(this).subscribe(new Observer() {
            @Override
            public void onCompleted() {
                Logger.debug("onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(e, "onError getSoundsFromServer");
            }

            @Override
            public void onNext(Object o) {
                handleSounds(( List<Sound> ) o);
            }

            public void handleSounds(final List<Sound> sounds) {
                Logger.debug("onNext Sound %s", sounds.toString());
                // Adapter and divider changes are posted to the UI thread, since the emission's
                // thread is not fixed here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        soundsList.setAdapter(new Adapter(sounds));
                        DividerItemDecoration dividerDecoration =
                                new DividerItemDecoration(soundsList.getContext(),
                                        ( (LinearLayoutManager) soundsList.getLayoutManager() ).getOrientation());
                        soundsList.addItemDecoration(dividerDecoration);

                    }
                });
            }
        });
        initPlayer();
    }

    /**
     * Builds the player and the factories that row taps reuse: extractorsFactory and
     * dataSourceFactory go into every ExtractorMediaSource built in the click handler.
     */
    private void initPlayer() {
        DefaultBandwidthMeter bandwidthMeter;
        bandwidthMeter = new DefaultBandwidthMeter();
        extractorsFactory = new DefaultExtractorsFactory();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultBandwidthMeter musicBandwidthMeter_1 = new DefaultBandwidthMeter();
        // The data source factory gets a user agent built from "ColoringBook" and its own
        // bandwidth meter, separate from the one used for track selection.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "ColoringBook"), musicBandwidthMeter_1);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback without releasing the player, so it can be used again after resume;
        // release happens only in onDestroy.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.getInstance().pauseAds();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdManager.getInstance().resumeAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps the observer from touching the list after the activity is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (player != null) {
            player.release();
        }
        AdManager.getInstance().resumeAds();
    }


    public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Row 0 is always the built-in default sound; the rest follow in the order of the loaded
         * list.
         */
        List<Sound> sounds = new ArrayList<>();
        /**
         * Index into sounds of the row that shows the check mark; it starts at the default row.
         */
        int selectedPosition = 0;
        public Adapter(List<Sound> loadedSounds) {
            // The built-in default sound always comes first
            Sound sound = new Sound("0",true,"","", SoundsActivity.this.getString(R.string.default_relaxing_sound),SoundsActivity.this.getString(R.string.default_relaxing_sound));
            sounds.add(sound);
            List<Sound> soundsCurrent = new ArrayList<>();
            for (Sound s:loadedSounds) {
                // A sound is listed only if filesDir/RelaxingSounds/<id>.mp3 exists, so reported
                // sounds that have not been downloaded are left out.
                File file = new File(App.getInstance().getFilesDir() + File.separator + "RelaxingSounds" + File.separator + s.getId() + ".mp3");
                if (file.exists()){
                    soundsCurrent.add(s);
                }
            }
            // Premium users get every downloaded sound, others only those flagged free. For
            // example, downloaded [a free, b paid] gives rows [default, a, b] for premium users
            // and [default, a] otherwise.
            if ((Boolean) AppComponent.getInstance().premiumPreference().get()){
                sounds.addAll(soundsCurrent);
            } else {
                List<Sound> sl = new ArrayList<>();
                for (Sound s:soundsCurrent) {
                    if (s.isFree())sl.add(s);
                }
                sounds.addAll(sl);
            }
            String currentSound = (String)AppComponent.getInstance().selectedSoundPreference().get();
            // If no downloaded sound has the stored id, selectedPosition stays 0, the default row.
            // For example, a stored "b" for a premium user in the example above gives index 2.
            for (Sound s:soundsCurrent){
                if (s.getId().equals(currentSound)){
                    int index = sounds.indexOf(s);
                    selectedPosition = index;
                }
            }


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SoundItemHolder(ViewAnimations.inflate(parent, R.layout.sound_list_item));
        }



        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            SoundItemHolder siHolder = (SoundItemHolder) holder;
            // Selection state is set on every bind because rows are recycled. The selected row
            // shows check and icon; other rows hide both with GONE, so they take no space.
            holder.itemView.setSelected(selectedPosition == position);
            Sound s = sounds.get(position);
            siHolder.title.setText(s.getLoc_title());
            if (position == selectedPosition) {
                siHolder.itemView.setSelected(true);
                siHolder.checknox.setVisibility(View.VISIBLE);
                siHolder.image.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setSelected(false);
                siHolder.checknox.setVisibility(View.GONE);
                siHolder.image.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return sounds.size();
        }

        class SoundItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public SoundItemHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                ButterKnife.bind(this, itemView);

            }

            @BindView(R.id.icon)
            ImageView image;
            @BindView(R.id.title)
            TextView title;
            @BindView(R.id.checkbox)
            ImageView checknox;


            @Override
            public void onClick(View v) {
                // Both the old and the new row are refreshed, so the previous check mark clears
                // and the new one appears.
                notifyItemChanged(selectedPosition);
                int position = this.getLayoutPosition();
                notifyItemChanged(position);

                // getLayoutPosition returns -1 when the holder is no longer laid out, so such taps
                // are ignored.
                if (position <= -1 || position >= sounds.size()) {
                    return;
                }
                Sound sound = sounds.get(position);
                selectedPosition = position;
                AppComponent.getInstance().selectedSoundPreference().set(sound.getId());

                // Playback is stopped before the new source is prepared.
                if (player.getPlayWhenReady()) {
                    player.setPlayWhenReady(false);
                }
                String soundID = (String)AppComponent.getInstance().selectedSoundPreference().get();
                Uri channelUri;
                // Id "0" is the built-in default and plays the bundled Harp.mp3 asset. Any other
                // id plays the downloaded file at the same path the constructor checked.
                if (soundID.equals("0")) {
                    channelUri = Uri.parse("file:///android_asset/sounds/Harp.mp3");
                } else {
                    channelUri = Uri.parse(App.getInstance().getApplicationContext().getFilesDir().getPath() + File.separator + "RelaxingSounds" + File.separator + soundID + ".mp3");
                }

                ExtractorMediaSource mediaSource = new ExtractorMediaSource(channelUri, dataSourceFactory, extractorsFactory, null, null);
                player.prepare(mediaSource);
                player.setPlayWhenReady(true);

                // The preference makes the analytics event fire only on the first selection ever,
                // not on each tap.
                if (!(Boolean) AppComponent.getInstance().soundEventLoggedPreference().get())  {
                    AppComponent.getInstance().soundEventLoggedPreference().set(true);
                    Events.logSettingsRelaxingSounds(SoundsActivity.this,sounds.get(selectedPosition).getTitle());
                }

                // Runs on every tap, unlike the one-time analytics event above.
                AppboyManager.getInstance().onSoundSelected(soundID);
            }
        }
    }
}

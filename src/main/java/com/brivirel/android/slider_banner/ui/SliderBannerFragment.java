/*
 * Shows a slider banner in a WebView. In onViewCreated the fragment subscribes to its view model's
 * content, error and loading data. Each non-null content value loads its String from a() as a file
 * path into the web view, using a client built from its SliderContent from b(). Slide taps reach
 * the optional SliderListener and a log tag, either through the listener handed to the web view
 * client or, on API 19, through a gesture detector that reads the client's current scheme. Views
 * are found once and cached by id until onDestroyView clears the cache. The view model is disposed
 * in onDestroy, and observeSlides is started at most once per fragment instance.
 */
package com.brivirel.android.slider_banner.ui;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import c.f.b.j;
import c.f.b.n;
import c.f.b.p;
import c.f_2;
import c.h.e_2;
import c.j_2;

import com.brivirel.android.slider_banner.SliderBannerIds;
import com.brivirel.android.slider_banner.a.SliderContent;
import com.brivirel.android.slider_banner.a.SliderScheme;
import com.brivirel.android.slider_banner.b.SchemeFormatter;
import com.brivirel.android.slider_banner.slider.SliderBannerViewModel;
import com.brivirel.android.slider_banner.slider.SliderListener;
import com.brivirel.android.slider_banner.slider.SliderWebViewClient;

import java.util.HashMap;

public final class SliderBannerFragment extends Fragment {
    /**
     * Wraps a provider that uses this fragment as owner, with no qualifier and no parameters;
     * getViewModel obtains the view model from this delegate through a().
     */
    private final c.e_2 viewModel$delegate = (c.e_2) f_2.a((c.f.a.a_2) (new SliderBannerFragment$ViewModelProvider(this, (String) null, (c.f.a.a_2) null)));
    /**
     * Created on first use by getCachedView and emptied, not dropped, by clearViewCache.
     */
    private HashMap viewCache;
    private SliderListener sliderListener;
    /**
     * Set the first time onViewCreated runs and never reset, so a recreated view does not call
     * observeSlides again.
     */
    private boolean slidesObserved;
    static final e_2[] propertyDelegates = new e_2[]{(e_2) p.a(new n(p.a(SliderBannerFragment.class), "viewModel", "getViewModel()Lcom/brivirel/android/slider_banner/slider/SliderBannerViewModel;"))};

    public final SliderBannerViewModel getViewModel() {
        c.e_2 lazy = this.viewModel$delegate;
        e_2 property = propertyDelegates[0];
        return (SliderBannerViewModel) lazy.a();
    }

    public final void setSliderListener(SliderListener sliderListener) {
        this.sliderListener = sliderListener;
    }

    /**
     * Forwards the flag to the view model's setOnline; the fragment keeps no copy of it.
     */
    public final void setSliderEnabled(boolean enabled) {
        this.getViewModel().setOnline(enabled);
    }

    public final SliderListener getSliderListener() {
        return this.sliderListener;
    }

    /**
     * JavaScript is turned on in the web view's settings here, hence the lint suppression. The web
     * view is fetched through getCachedView before each step, so each step is skipped quietly when
     * the view is absent.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    private final void loadBanner(j_2<String, SliderContent> it) {
        SliderWebViewClient client = new SliderWebViewClient(it.b(), (SliderWebViewClient.Listener)(new SliderWebViewClient.Listener() {
            @Override
            public void onSlideTap(SliderScheme scheme) {
                j.b(scheme, "scheme");
                // The listener is read at tap time, so one set after the banner loads still
                // receives taps; with none set the tap is only logged.
                SliderListener sliderListener = SliderBannerFragment.this.getSliderListener();
                if (sliderListener != null) {
                    sliderListener.onSlideTap(scheme);
                }

                g.a.a_2.a("PROMO_SLIDER").b("OnSlideTap, %s", SchemeFormatter.format(scheme));
            }
        }));
        WebView webView = (WebView)this.getCachedView(SliderBannerIds.id.web_content);
        if (webView != null) {
            webView.setWebViewClient((WebViewClient)client);
            WebSettings wS = webView.getSettings();
            wS.setJavaScriptEnabled(true);
        }

        // On API 19 slide taps are detected with a gesture detector on the web view
        int sdkInt = Build.VERSION.SDK_INT;
        // Only exactly level 19 takes this path; every other level relies on the listener given to
        // the client alone.
        if (19 == sdkInt) {
            GestureDetector gestureDetector = new GestureDetector(this.requireContext(), (GestureDetector.SimpleOnGestureListener)(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Uses whatever scheme the client holds when the tap is confirmed, not
                    // anything carried by the motion event.
                    SliderScheme scheme = client.getScheme();
                    SliderListener sliderListener = SliderBannerFragment.this.getSliderListener();
                    if (sliderListener != null) {
                        sliderListener.onSlideTap(scheme);
                    }

                    g.a.a_2.a("PROMO_SLIDER").b("OnSlideTap (KITKAT), %s", SchemeFormatter.format(scheme));
                    // Returning true marks the single tap as handled.
                    return true;
                }
            }));
            WebView touchView = (WebView)this.getCachedView(SliderBannerIds.id.web_content);
            if (touchView != null) {
                touchView.setOnTouchListener((View.OnTouchListener)(new View.OnTouchListener() {
                    public final boolean onTouch(View v, MotionEvent event) {
                        // Every touch goes to the detector; when this returns true, the web view's
                        // own touch handling is skipped for that event.
                        return gestureDetector.onTouchEvent(event);
                    }
                }));
            }
        }

        WebView contentView = (WebView)this.getCachedView(SliderBannerIds.id.web_content);
        if (contentView != null) {
            contentView.loadUrl("file://" + (String) it.a());
        }

    }

    // Looks views up in the fragment's root view and caches them by id
    public View getCachedView(int id) {
        // Returns null only when the fragment has no root view; an id that is not found is stored
        // as null, and because get then returns null it is searched again on the next call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Called from onDestroyView so views from a destroyed layout are not handed out for the next
     * one.
     */
    public void clearViewCache() {
        if (this.viewCache == null) {
            return;
        }

        this.viewCache.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        j.b(inflater, "inflater");
        View view;
        // If inflation throws, the error is logged and an empty plain View is returned, so every
        // later lookup by id finds nothing and the banner and progress steps are skipped.
        try {
            view = inflater.inflate(SliderBannerIds.layout.fragment_slider_banner, container, false);
        } catch (Exception exception) {
            g.a.a_2.a("PROMO_SLIDER").c((Throwable)exception);
            view = new View(this.requireContext());
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Disposed here rather than in onDestroyView because the view model is kept for the
        // fragment's whole life, matching slidesObserved staying set across views.
        this.getViewModel().dispose();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        j.b(view, "view");
        super.onViewCreated(view, savedInstanceState);
        SliderBannerViewModel model = this.getViewModel();
        // Observers are tied to the view lifecycle owner, so they are removed when the view is
        // destroyed and registered afresh for each new view.
        model.getContentData().observe((LifecycleOwner)this.getViewLifecycleOwner(), new Observer<j_2<String, SliderContent>>() {
            public final void onChanged(j_2<String, SliderContent> it) {
                // Null values are ignored; a non-null one goes through dispatchBanner to
                // loadBanner.
                if (it != null) {
                    dispatchBanner(SliderBannerFragment.this, it);
                }

            }
        });
        model.getErrorData().observe((LifecycleOwner)this.getViewLifecycleOwner(), new Observer<String>() {
            public final void onChanged(String it) {
                // Any error value, null included, only hides the progress bar; nothing else is
                // shown.
                ProgressBar progressBar = (ProgressBar)SliderBannerFragment.this.getCachedView(SliderBannerIds.id.slider_progress);
                if (progressBar != null) {
                    progressBar.setVisibility(8);
                }

            }
        });
        model.getLoadingData().observe((LifecycleOwner)this.getViewLifecycleOwner(), new Observer<Boolean>() {
            public final void onChanged(Boolean isLoading) {
                ProgressBar progressBar = (ProgressBar)SliderBannerFragment.this.getCachedView(SliderBannerIds.id.slider_progress);
                if (progressBar != null) {
                    byte visibility;
                    // Only Boolean true shows the bar (0 is View.VISIBLE); false and null both
                    // hide it (8 is View.GONE).
                    if (j.a(isLoading, true)) {
                        visibility = 0;
                    } else if (j.a(isLoading, false)) {
                        visibility = 8;
                    } else {
                        visibility = 8;
                    }

                    progressBar.setVisibility(visibility);
                }

            }
        });
        // The activity's window manager is passed to observeSlides; requireActivity throws if the
        // fragment is not attached.
        FragmentActivity activity = this.requireActivity();
        j.a(activity, "requireActivity()");
        WindowManager windowManager = activity.getWindowManager();
        j.a(windowManager, "requireActivity().windowManager");
        // Slides are observed once per fragment instance; the subscription is disposed in onDestroy.
        if (!this.slidesObserved) {
            this.slidesObserved = true;
            model.observeSlides(windowManager);
        }
    }

    /**
     * Static entry point used by the content observer to reach the private loadBanner.
     */
    public static final void dispatchBanner(SliderBannerFragment fragment, j_2 it) {
        fragment.loadBanner(it);
    }
}

/*
 * Keeps the owner, qualifier and parameters passed at construction, and each time invoke runs it
 * builds a request for SliderBannerViewModel from them and hands it, with the owner, to b_2.a,
 * returning the result.
 */
package com.brivirel.android.slider_banner.ui;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.v;

import c.f.a.a_2;
import c.f.b.k;
import c.f.b.p;

import com.brivirel.android.slider_banner.slider.SliderBannerViewModel;

import org.koin.android.d.b_2;

// Lazily resolves the fragment's view model through Koin
public final class SliderBannerFragment$ViewModelProvider extends k implements a_2 {
   final LifecycleOwner owner;
   final String qualifier;
   final a_2 parameters;

   public SliderBannerFragment$ViewModelProvider(LifecycleOwner owner, String qualifier, a_2 parameters) {
      super(0);
      this.owner = owner;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   /**
    * The qualifier and parameters are passed through unchanged, so null for either stays null in
    * the request.
    */
   public final v createViewModel() {
      return b_2.a(this.owner, new org.koin.android.d.a_2<>(p.a(SliderBannerViewModel.class), this.qualifier, null, this.parameters));
   }

   @Override
   public Object invoke() {
      return createViewModel();
   }
}

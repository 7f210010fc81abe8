/*
 * Displays four stored referral values for inspection: the referral intent, the deeplink, whether
 * the install was registered, and the registration error text. The preferences object is obtained
 * in the constructor, and all values are read once in onCreate. Views are not refreshed if the
 * values change while the screen is open. Companion.createIntent is the only way shown to build an
 * intent for this screen.
 */
package com.brivirel.coloring_book.coins.referral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ViewIds;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import java.util.HashMap;

public final class ReferralInfoActivity extends AppCompatActivity {
    /**
     * Taken from Injection when the activity is constructed, so it is ready before onCreate reads
     * it.
     */
    private final AppPreferences prefsRepository;
    public static final Companion Companion = new Companion();
    private HashMap _$_findViewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_referral_info);
        TextView textView = (TextView)this._$_findCachedViewById(ViewIds.tv_intent);
        textView.setText(this.prefsRepository.referralIntent().get());
        textView = (TextView)this._$_findCachedViewById(ViewIds.tv_deeplink);
        textView.setText(this.prefsRepository.referralDeeplink().get());
        textView = (TextView)this._$_findCachedViewById(ViewIds.tv_install_registered);
        // The stored value is cast to Boolean and unboxed, then shown as the text "true" or
        // "false".
        String installRegistered = String.valueOf(((Boolean)this.prefsRepository.installRegistered().get()).booleanValue());
        textView.setText(installRegistered);
        textView = (TextView)this._$_findCachedViewById(ViewIds.tv_install_registered_error);
        // Shows the stored error text as is; the view only changes when the activity is created
        // again.
        textView.setText(this.prefsRepository.installRegisteredError().get());
    }

    // Looks a view up once and keeps it for later calls.
    public View _$_findCachedViewById(int id) {
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        // A null from findViewById reads back as null, so a missing view is looked up again each
        // time.
        if(view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    public ReferralInfoActivity() {
        this.prefsRepository = Injection.get().providePreferences();
    }

    public static final class Companion {
        public final Intent createIntent(Context context) {
            return new Intent(context, ReferralInfoActivity.class);
        }

        private Companion() {
        }
    }
}

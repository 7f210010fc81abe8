/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.common.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mopub.common.MoPub;

/** The consent question with a yes and a no button, which grant or revoke consent. */
public class ConsentDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView question = new TextView(this);
        question.setText("May we use your data to show personalised ads?");
        layout.addView(question);
        layout.addView(button("Yes", true));
        layout.addView(button("No", false));
        setContentView(layout);
    }

    private Button button(String text, boolean consent) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> {
            PersonalInfoManager manager = MoPub.getPersonalInformationManager();
            if (manager != null) {
                if (consent) manager.grantConsent(); else manager.revokeConsent();
            }
            finish();
        });
        return button;
    }
}

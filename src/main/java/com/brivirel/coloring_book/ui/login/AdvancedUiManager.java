/*
 * An Account Kit UI manager that supplies a HeaderFragment for each login step, with the title
 * picked by login type (email or phone) and the description picked by flow state. Errors passed to
 * onError are stored, and when the flow reaches ERROR the header shows the stored user-facing
 * message as a literal title instead of resource ids. The login type is written to the Parcel
 * after the base state and read back in the same order, so the manager can be rebuilt through
 * CREATOR; the stored error is not written to the Parcel.
 */
package com.brivirel.coloring_book.ui.login;

import android.app.Fragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivirel.mandala.coloring.book.R;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.ui.BaseUIManager;
import com.facebook.accountkit.ui.LoginFlowState;
import com.facebook.accountkit.ui.LoginType;

public class AdvancedUiManager extends BaseUIManager {

    private final LoginType mode;
    /**
     * Holds the last error passed to onError; it stays null until one arrives and is lost when the
     * manager is rebuilt from a Parcel.
     */
    private AccountKitError error;

    public AdvancedUiManager(int backgroundColor, LoginType mode) {
        super(backgroundColor);
        this.mode = mode;
    }

    @Override
    public void onError(AccountKitError error) {
        this.error = error;
    }

    @Override
    public Fragment getHeaderFragment(LoginFlowState loginFlowState) {
        if (loginFlowState != LoginFlowState.ERROR) {
            return buildHeaderFragment(loginFlowState);
        } else {
            // A missing error or message becomes "", so HeaderFragment finds no title string, no
            // title resource and no description, and shows an empty title with no description.
            String errorMessage = getErrorMessage();
            if (errorMessage == null) {
                errorMessage = "";
            }
            return HeaderFragment.newInstance(errorMessage);
        }
    }

    /**
     * Returns null both when no error has been stored and when the stored error has no user-facing
     * message.
     */
    private String getErrorMessage() {
        if (error == null) {
            return null;
        }
        String message = error.getUserFacingMessage();
        if (message == null) {
            return null;
        }
        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Stores the enum ordinal, so reordering LoginType constants would change what a parcelled
        // value means.
        dest.writeInt(mode.ordinal());
    }

    public static final Parcelable.Creator<AdvancedUiManager> CREATOR = new Parcelable.Creator<AdvancedUiManager>() {
        @Override
        public AdvancedUiManager createFromParcel(Parcel source) {
            return new AdvancedUiManager(source);
        }

        @Override
        public AdvancedUiManager[] newArray(int size) {
            return new AdvancedUiManager[size];
        }
    };

    private AdvancedUiManager(Parcel source) {
        super(source);
        // Reads the ordinal only after super(source) has consumed the base fields, which mirrors
        // the write order in writeToParcel.
        mode = LoginType.values()[source.readInt()];
    }

    private int getErrorTitleRes(LoginType mode) {
        if (mode == LoginType.PHONE)
            return R.string.com_accountkit_phone_error_title;

        return R.string.com_accountkit_error_title;
    }

    /**
     * Returns -1 for any login type other than PHONE and EMAIL.
     */
    private int getLoadingTitleRes(LoginType mode) {
        int titleId;
        switch (mode) {
            case PHONE:
                titleId = R.string.com_accountkit_phone_loading_title;
                break;
            case EMAIL:
                titleId = R.string.com_accountkit_email_loading_title;
                break;
            default:
                titleId = -1;
        }
        return titleId;
    }

    private HeaderFragment buildHeaderFragment(LoginFlowState loginFlowState) {
        int titleId;
        // Login types other than EMAIL and PHONE get a title id of -1.
        switch (mode) {
            case EMAIL:
                titleId = R.string.login_with_email;
                break;
            case PHONE:
                titleId = R.string.login_with_phone;
                break;
            default:
                titleId = -1;
        }

        int descriptionId;
        // Most flow states map to a fixed string, but SENDING_CODE also depends on the login type,
        // and the three verified states share one description.
        switch (loginFlowState) {
            case EMAIL_INPUT:
                descriptionId = R.string.com_accountkit_email_login_title;
                break;
            case PHONE_NUMBER_INPUT:
                descriptionId = R.string.com_accountkit_phone_login_title;
                break;
            case SENDING_CODE:
                descriptionId = getLoadingTitleRes(mode);
                break;
            case SENT_CODE:
                descriptionId = R.string.com_accountkit_sent_title;
                break;
            case CODE_INPUT:
                descriptionId =  R.string.com_accountkit_confirmation_code_title;
                break;
            case EMAIL_VERIFY:
                descriptionId = R.string.com_accountkit_email_verify_title;
                break;
            case VERIFYING_CODE:
                descriptionId = R.string.com_accountkit_verify_title;
                break;
            case VERIFIED:
                descriptionId = R.string.com_accountkit_success_title;
                break;
            case ERROR:
                descriptionId = getErrorTitleRes(mode);
                break;
            case ACCOUNT_VERIFIED:
            case CONFIRM_INSTANT_VERIFICATION_LOGIN:
            case CONFIRM_ACCOUNT_VERIFIED:
                descriptionId = R.string.com_accountkit_account_verified;
                break;
            case RESEND:
                descriptionId = R.string.com_accountkit_resend_title;
                break;
            default:
                descriptionId = -1;
        }

        return HeaderFragment.newInstance(titleId, descriptionId);
    }
}

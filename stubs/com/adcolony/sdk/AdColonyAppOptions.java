package com.adcolony.sdk;

import android.os.Bundle;

// Stand-in for the AdColony SDK's app options: keeps the privacy settings it is given. See
// README.
public final class AdColonyAppOptions {
    final Bundle privacy = new Bundle();

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        privacy.putBoolean(framework + "_required", required);
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consent) {
        privacy.putString(framework + "_consent", consent);
        return this;
    }
}

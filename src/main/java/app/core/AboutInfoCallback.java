/*
 * Fills six about-dialog TextViews from an AboutInfo on success; on failure only the description
 * view shows the error text.
 */
package app.core;

import android.widget.TextView;

/**
 * About dialog result: sets the six texts.
 */
public final class AboutInfoCallback implements LoadCallback {
    public final TextView appName;
    public final TextView version;
    public final TextView description;
    public final TextView copyright;
    public final TextView contact;
    public final TextView website;

    public AboutInfoCallback(TextView appName, TextView version, TextView description, TextView copyright, TextView contact, TextView website) {
        this.appName = appName;
        this.version = version;
        this.description = description;
        this.copyright = copyright;
        this.contact = contact;
        this.website = website;
    }

    /**
     * data must be an AboutInfo or the cast throws ClassCastException; a null field reaches
     * setText unchanged.
     */
    @Override
    public final void onSuccess(Object data) {
        AboutInfo info = (AboutInfo) data;
        appName.setText(info.appName);
        version.setText(info.version);
        description.setText(info.description);
        copyright.setText(info.copyright);
        contact.setText(info.contact);
        website.setText(info.website);
    }

    /**
     * Only description changes here; the other five views keep whatever they showed before.
     */
    @Override
    public final void onError(String errorMsg) {
        description.setText(errorMsg);
    }
}

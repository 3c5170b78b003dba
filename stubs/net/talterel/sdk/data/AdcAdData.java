// Stand-in for the Talterel ad SDK: one ad of the list.
package net.talterel.sdk.data;

public class AdcAdData {
    private final String mLinkUrl;
    private final String mImageIcon;
    private final String mDescription;

    public AdcAdData(String linkUrl, String imageIcon, String description) {
        mLinkUrl = linkUrl;
        mImageIcon = imageIcon;
        mDescription = description;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    /** The path of the icon image. */
    public String getImageIcon() {
        return mImageIcon;
    }

    public String getDescription() {
        return mDescription;
    }
}

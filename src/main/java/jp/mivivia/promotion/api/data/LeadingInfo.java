package jp.mivivia.promotion.api.data;

/**
 * An update notice: forced with no version, it leads to url instead of this app's store page.
 */
public class LeadingInfo {
	public final String title;
	public final String message;
	public final String version;
	public final boolean force;
	public final String url;

	/**
	 * All fields are final; values are stored as given, with no null checks.
	 */
	public LeadingInfo(String title, String message, String version, boolean force, String url) {
		this.title = title;
		this.message = message;
		this.version = version;
		this.force = force;
		this.url = url;
	}
}

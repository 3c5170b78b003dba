package jp.mivivia.promotion.api.data;

/**
 * The message of a review request.
 */
public class ReviewInfo {
	public final String message;

	/**
	 * Immutable; the message is stored as given, null included.
	 */
	public ReviewInfo(String message) {
		this.message = message;
	}
}

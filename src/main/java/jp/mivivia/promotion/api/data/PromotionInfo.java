package jp.mivivia.promotion.api.data;

/**
 * One promotion: the page it opens, the confirm button's label and the image shown.
 */
public class PromotionInfo {
	public final int id;
	public final String url;
	public final String label;
	public final String imageUrl;

	/**
	 * Immutable: every field is final and set only here.
	 */
	public PromotionInfo(int id, String url, String label, String imageUrl) {
		this.id = id;
		this.url = url;
		this.label = label;
		this.imageUrl = imageUrl;
	}
}

/*
 * Gathers int identifiers for attributes such as font, alpha, coordinator layout and font provider
 * settings as public static final fields, so other code can refer to them by name. The class has
 * no methods and holds no state beyond these constants.
 */
package app.resources;

public final class AttrIds {

	public static final int alpha = 2130968620;
	public static final int ttcIndex = 2130969426;
	public static final int fontWeight = 2130968947;
	public static final int fontStyle = 2130968945;
	public static final int fontVariationSettings = 2130968946;
	public static final int font = 2130968937;
	public static final int coordinatorLayoutStyle = 2130968836;
	public static final int layout_behavior = 2130969043;
	public static final int layout_anchor = 2130969041;
	public static final int keylines = 2130969035;
	public static final int statusBarBackground = 2130969311;
	public static final int layout_anchorGravity = 2130969042;
	public static final int layout_keyline = 2130969104;
	public static final int layout_dodgeInsetEdges = 2130969090;
	public static final int layout_insetEdge = 2130969103;
	public static final int fontProviderAuthority = 2130968939;
	public static final int fontProviderFetchStrategy = 2130968941;
	/**
	 * Declared without a value and set in the static block below, so unlike the inline-initialised
	 * fields it is not a compile-time constant: callers read it at run time, and it cannot serve
	 * as a switch case label.
	 */
	public static final int conversationContentRatingBarContainerStyle;
	public static final int fontProviderCerts = 2130968940;
	public static final int fontProviderPackage = 2130968943;
	public static final int fontProviderQuery = 2130968944;
	public static final int conversationContentRatingBarStyle;
	public static final int fontProviderFetchTimeout = 2130968942;

	static {
		conversationContentRatingBarContainerStyle = 2130968834;
		conversationContentRatingBarStyle = 2130968835;
	}

}

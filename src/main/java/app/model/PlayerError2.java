/*
 * Defines player error kinds with numeric codes and turns VisualOn player callback events into
 * string error codes. createErrorCode writes the event id in lowercase hex and, for some events,
 * appends underscore-separated hex details taken from param1 or from a download-failure object in
 * param3, using MediaUrlType to encode the kind of the failing URL.
 */
package app.model;

import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOOSMPHTTPDownloadFailure;
import com.visualon.OSMPPlayer.VOOSMPType;
import com.visualon.OSMPUtils.voOSIOFailedDesc;

public enum PlayerError2 {

	NO_ACTIVE_NETWORK(10),
	HEARTBEAT(11),

	HTTP_ERROR_CODE_NOT_FOUND(404),
	HTTP_ERROR_CODE_PRECOND_FAILED(412),

	CUSTOM_DATA_NOT_VALID(1001),
	PREPARE(1002),
	ERROR_MEDIA_PLAYER_CREATION(1003),
	MEDIA_URL_NOT_VALID(1004),
	DRM_INIT_ERROR(1005),
	ERROR_PLAYER_INIT(1006),
	IO_ERROR_PLAYER_INIT(1007),

	LICENSE_SERVER_ERROR(3000),

	UNKNOWN(-1);

	public final int code;

	PlayerError2(int code) {
		this.code = code;
	}

	public int value() {
		return this.code;
	}

	@Override
	public String toString() {
		return name();
	}

	/**
	 * Picks the constant at that declaration position, so fromInt(2) gives
	 * HTTP_ERROR_CODE_NOT_FOUND; any out-of-range index, negatives included, falls back to
	 * NO_ACTIVE_NETWORK.
	 */
	public static PlayerError2 fromInt(int num) {
		PlayerError2 value = null;
		try {
			value = PlayerError2.values()[num];
		} catch (Exception e) {
			value = PlayerError2.values()[0];
		}
		return value;
	}

	public static PlayerError2 fromValue(String valueStr) {
		for (PlayerError2 value : PlayerError2.values()) {
			if (valueStr.equals(value.value())) {
				return value;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Integer.toHexString writes lowercase digits and shows a negative value as eight-digit two's
	 * complement, so -1 would become ffffffff in any part of the code.
	 */
	public static String createErrorCode(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID ev, int param1, int param2, Object param3) {
		switch (ev) {
			case VO_OSMP_SRC_CB_CONNECTION_FAIL:
			case VO_OSMP_SRC_CB_CONNECTION_TIMEOUT:
			case VO_OSMP_SRC_CB_CONNECTION_LOSS:
			case VO_OSMP_AD_CB_AD_LOAD_ERROR:
			case VO_OSMP_AD_CB_DATA_LOAD_ERROR:
			case VO_OSMP_AD_CB_VIDEO_GEO_BLOCKED:
			case VO_OSMP_AD_CB_VIDEO_NOT_AVAILABLE:
			case VO_OSMP_CB_LICENSE_FAIL:
			case VO_OSMP_CB_AUDIO_RENDER_FAIL:
			case VO_OSMP_SRC_CB_NOT_APPLICABLE_MEDIA:
			case VO_OSMP_SRC_CB_CONNECTION_REJECTED:
			case VO_OSMP_SRC_CB_DOWNLOAD_FAIL:
			case VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR:
			case VO_OSMP_SRC_CB_DRM_NOT_SECURE:
			case VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL:
			case VO_OSMP_CB_ERROR:
				// These events add no detail, so the code is only the event id in hex.
				return Integer.toHexString(ev.getValue());

			case VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL:
				// The code has three parts, event id, failure reason and URL kind, so a failing
				// audio fragment URL ends the code with _2 and a manifest URL with _0.
				if (param3 instanceof VOOSMPHTTPDownloadFailure) {
					VOOSMPHTTPDownloadFailure httpDownloadFailure = (VOOSMPHTTPDownloadFailure) param3;
					VOOSMPHTTPDownloadFailure.VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON failureReason = httpDownloadFailure.getReason();
					MediaUrlType mediaUrlType = MediaUrlType.fromUrl(httpDownloadFailure.getURL());
					StringBuilder errorCodeBuilder = new StringBuilder();
					errorCodeBuilder.append(Integer.toHexString(ev.getValue()));
					errorCodeBuilder.append("_");
					errorCodeBuilder.append(Integer.toHexString(failureReason.getValue()));
					errorCodeBuilder.append("_");
					errorCodeBuilder.append(Integer.toHexString(mediaUrlType.value()));
					return errorCodeBuilder.toString();
				}

				// Same three-part layout, built from the lower-level IO failure description
				// instead.
				if (param3 instanceof voOSIOFailedDesc) {
					voOSIOFailedDesc failureDesc = (voOSIOFailedDesc) param3;
					StringBuilder errorCodeBuilder = new StringBuilder();
					errorCodeBuilder.append(Integer.toHexString(ev.getValue()));
					errorCodeBuilder.append("_");
					errorCodeBuilder.append(Integer.toHexString(failureDesc.getReason().getValue()));
					errorCodeBuilder.append("_");
					errorCodeBuilder.append(Integer.toHexString(MediaUrlType.fromUrl(failureDesc.getURL()).value()));
					return errorCodeBuilder.toString();
				}
				
				// Reached when param3 is null or of neither type, as when called from
				// createNoActiveNetworkErrorCode; only the event id is encoded.
				return ""+ Integer.toHexString(ev.getValue());
				
			case VO_OSMP_SRC_CB_OPEN_FINISHED:
				// param1 is looked up as a player return code and that code's value is appended
				// after an underscore.
				VOOSMPType.VO_OSMP_RETURN_CODE returnCode = VOOSMPType.VO_OSMP_RETURN_CODE.valueOf(param1);
				StringBuilder errorCodeBuilder = new StringBuilder();
				errorCodeBuilder.append(Integer.toHexString(ev.getValue()));
				errorCodeBuilder.append("_");
				errorCodeBuilder.append(Integer.toHexString(returnCode.getValue()));
				return errorCodeBuilder.toString();

			case VO_OSMP_CB_CODEC_NOT_SUPPORT:
			case VO_OSMP_CB_VIDEO_START_BUFFER:
			case VO_OSMP_CB_AUDIO_START_BUFFER:
			case VO_OSMP_SRC_CB_DRM_FAIL:
				// param1 is appended as is, so param1 10 gives the suffix _a.
				return Integer.toHexString(ev.getValue()) + "_" + Integer.toHexString(param1);

			case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR:
				// param1 goes through the library's adaptive streaming error enum, and the warning
				// case below its warning enum, and the enum's value is appended.
				VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT errorEvent = VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.valueOf(param1);
				return Integer.toHexString(ev.getValue()) + "_" + Integer.toHexString(errorEvent.getValue());

			case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING:
				VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT warningEvent = VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT.valueOf(param1);
				return Integer.toHexString(ev.getValue()) + "_" + Integer.toHexString(warningEvent.getValue());

			default:
				return ""+ Integer.toHexString(ev.getValue());
		}
	}

	/**
	 * Passes NO_ACTIVE_NETWORK's code 10 as param1, so events taking a raw param1 suffix end in
	 * _a, while the HTTP download-failure event yields the bare event id because param3 is null.
	 */
	public static String createNoActiveNetworkErrorCode(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID ev) {
		return createErrorCode(ev, NO_ACTIVE_NETWORK.value(), -1, null);
	}
}

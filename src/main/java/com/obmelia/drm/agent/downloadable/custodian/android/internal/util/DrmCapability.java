package com.obmelia.drm.agent.downloadable.custodian.android.internal.util;

import android.media.MediaDrm;
import android.os.Build;

import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.DRMTechnology;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Helper class that can be used to perform DRM technology specific validations.
 */
public final class DrmCapability {

	/**
	 * Filter deciding whether a DRM technology capability is accepted.
	 */
	public interface CapabilityFilter {

		/**
		 * This method allows for a developer to perform a final DRM technology check along with the code supplied.
		 * 
		 * @param capability_p
		 *            DRM technology capability.
		 * @return <code>true</code> if DRM technology is valid, <code>false</code> otherwise.
		 */
		boolean accept(DrmCapability capability_p);
	}

	/**
	 * Native Widevine UUID.
	 */
	public static final UUID widevineUuid = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

	/**
	 * Native PlayReady UUID.
	 */
	public static final UUID playReadyUuid = new UUID(0x9a04f07998404286L, 0xab92e65be0885f95L);

	/**
	 * Filled in by load; supported is true only after the platform check and, except for HLS, the
	 * filter both accept.
	 */
	public DRMTechnology technology;
	public boolean supported;
	public boolean usingNative;
	public boolean extractSchemeSpecificData;

	/**
	 * Keeps at most one entry of each native and library pair, whichever comes earlier in the
	 * input list.
	 */
	public static Map<DRMTechnology, DrmCapability> filter(List<DRMTechnology> filteredList_p, CapabilityFilter filter_p) {
		Map<DRMTechnology, DrmCapability> capabilityMap = load(filteredList_p, filter_p);

		// We need to filter results since we could have both native support + this library wrapper for
		// drm technology. Whichever of the two comes first in the map is kept, the other one is dropped.

		if (!capabilityMap.isEmpty()) {

			new StringBuilder("Filtering DRM capabilities: ").append(capabilityMap);

			// Pair pruning runs only when some supported entry uses the native path.
			if (DrmCapability.hasNativeSupport(capabilityMap)) {

				// positionOf returns Integer.MAX_VALUE for an absent key, so a missing library
				// entry counts as later and removing it changes nothing. Example: [PLAYREADY,
				// PLAYREADY_NATIVE] gives positions 0 and 1, so PLAYREADY_NATIVE is removed.
				if (capabilityMap.get(DRMTechnology.PLAYREADY_NATIVE) != null) {
					// Drop the later of the two PlayReady implementations.
					capabilityMap.remove(DrmCapability.positionOf(capabilityMap, DRMTechnology.PLAYREADY_NATIVE) < DrmCapability.positionOf(capabilityMap, DRMTechnology.PLAYREADY) ? DRMTechnology.PLAYREADY
							: DRMTechnology.PLAYREADY_NATIVE);
				}

				// Same rule as for PlayReady.
				if (capabilityMap.get(DRMTechnology.WIDEVINE_NATIVE) != null) {
					// Drop the later of the two Widevine implementations.
					capabilityMap.remove(DrmCapability.positionOf(capabilityMap, DRMTechnology.WIDEVINE_NATIVE) < DrmCapability.positionOf(capabilityMap, DRMTechnology.WIDEVINE) ? DRMTechnology.WIDEVINE
							: DRMTechnology.WIDEVINE_NATIVE);
				}
			}

			new StringBuilder("After filtering DRM capabilities: ").append(capabilityMap);

			if (capabilityMap.isEmpty()) {
				new StringBuilder("Capabilities are empty after filtering: ").append(capabilityMap);
			}
		}

		return capabilityMap;
	}

	/**
	 * Loads the support of DRM Technology/systems for the current device and platform version. The map also includes
	 * some other information.
	 * 
	 * @param filter_p
	 *            Filter taking final evaluation decisions.
	 * @return Supported DRM techonlogy capabilities.
	 */
	public static Map<DRMTechnology, DrmCapability> load(List<DRMTechnology> filteredList_p, CapabilityFilter filter_p) {
		// Both checks are skipped when Assertions.enabled is false; an empty list then yields an
		// empty map.
		Assertions.checkArgument(filteredList_p != null && !filteredList_p.isEmpty());
		Assertions.checkArgument(filter_p != null);

		DrmCapability capability = null;
		// LinkedHashMap keeps the caller's order, which filter relies on to choose within each
		// pair. A technology listed twice keeps only its last entry.
		Map<DRMTechnology, DrmCapability> capabilityMap = new LinkedHashMap<DRMTechnology, DrmCapability>();

		new StringBuilder("Loading DRM capabilities based on: ").append(filteredList_p);

		for (DRMTechnology technology_p : filteredList_p) {

			capability = new DrmCapability();
			capability.technology = technology_p;
			capability.supported = false;
			capability.usingNative = false;

			// Native entries depend on the platform scheme check, library entries and HLS are
			// supported outright, and any other technology stays unsupported and is dropped.
			switch (technology_p) {

			case WIDEVINE_NATIVE:
				capability.supported = isCryptoSchemeSupported(widevineUuid);
				capability.usingNative = true;
				capability.extractSchemeSpecificData = isUuidUsable(widevineUuid);
				break;

			case PLAYREADY_NATIVE:
				capability.supported = isCryptoSchemeSupported(playReadyUuid);
				capability.usingNative = true;
				capability.extractSchemeSpecificData = isUuidUsable(playReadyUuid);
				break;

			case PLAYREADY:
				capability.supported = true;
				break;

			case WIDEVINE:
				capability.supported = true;
				break;

			case HLS_AES_128_CBC:
				capability.supported = true;
				break;

			default:
				break;
			}

			// Internal filtering - HLS needs no pass through the external filter.
			if (technology_p != DRMTechnology.HLS_AES_128_CBC) {
				// The filter is only asked about entries already supported; a rejection drops
				// them.
				capability.supported = capability.supported ? (capability.supported && (filter_p == null || filter_p.accept(capability))) : false;
			}

			// If after our initial check we are convinced that our capability is supported, we can
			// add the information to the map.
			if (capability.supported) {
				new StringBuilder("Adding supported capability: ").append(capability);
				capabilityMap.put(technology_p, capability);
			} else {
				new StringBuilder("Dropping unsupported capability: ").append(capability);
			}
		}

		new StringBuilder("Loaded capabilities are: ").append(capabilityMap);

		return capabilityMap;
	}

	/**
	 * Ordinals follow the collection's iteration order; an empty collection gives an empty array.
	 */
	public static int[] toOrdinals(Collection<DRMTechnology> filteredTechnology_p) {
		int i = 0;
		int ordinals[] = new int[filteredTechnology_p.size()];

		Iterator<DRMTechnology> focusIterator = filteredTechnology_p.iterator();

		while (focusIterator.hasNext()) {
			ordinals[i++] = focusIterator.next().ordinal();
		}

		return ordinals;
	}

	/**
	 * DrmSupport is used when available and enabled; otherwise MediaDrm, present from
	 * JELLY_BEAN_MR2 (API 18). Below that the result is false.
	 */
	public static boolean isCryptoSchemeSupported(UUID scheme) {

		boolean isCryptoSchemeSupported = false;

		if (CustodianErrorMapper.DrmSupport.isAvailable() && CustodianErrorMapper.DrmSupport.isEnabled()) {
			isCryptoSchemeSupported = CustodianErrorMapper.DrmSupport.isCryptoSchemeSupported(scheme);
		} else {
			if (CustodianErrorMapper.sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				isCryptoSchemeSupported = MediaDrm.isCryptoSchemeSupported(scheme);
			}
		}

		return isCryptoSchemeSupported;
	}

	/**
	 * Validates that the minimum requirements are met based on the DRM system and immediate software/device
	 * configuration/support. The parameter filters provides a secondary check to ensure that the provided DRM systems
	 * are valid, otherwise the method will do nothing.
	 * 
	 * @param filteredList_p
	 *            List of DRM Technologies to validate another capability list.
	 * @param filter_p
	 *            Filter taking final evaluation decisions.
	 * @return DrmCapability information as filtered after validation.
	 */
	public static Map<DRMTechnology, DrmCapability> requireValid(List<DRMTechnology> filteredList_p, CapabilityFilter filter_p) {

		// All or nothing: every requested technology must survive load, or this throws
		// NOT_IMPLEMENTED.
		Map<DRMTechnology, DrmCapability> capabilityMap = load(filteredList_p, filter_p);

		// We check that by default we have at least one match, otherwise we consider as non-supported DRM technology.
		if (capabilityMap.isEmpty()) {
			new StringBuilder("This decision was based on the following input: ").append(filteredList_p);
			throw new CustodianException("No valid DRM system available after evaluation based on: " + filteredList_p, CustodianError.NOT_IMPLEMENTED);
		}

		// Validate filtered list matches on-device resolved list and filteredList.

		if (capabilityMap.size() != filteredList_p.size()) {

			// Names the dropped technologies; e.g. [WIDEVINE_NATIVE, HLS_AES_128_CBC] with only
			// HLS supported gives [WIDEVINE_NATIVE].
			Set<DRMTechnology> differenceSet = new HashSet<DRMTechnology>(filteredList_p);
			differenceSet.removeAll(capabilityMap.keySet());

			new StringBuilder("The following DRM system(s) are not supported by platform/software configuration: ").append(differenceSet);
			throw new CustodianException("One or more of the specified DRM system(s) are not supported by platform/software configuration: " + differenceSet, CustodianError.NOT_IMPLEMENTED);
		}

		return capabilityMap;
	}

	@Override
	public String toString() {
		return "DRMCapability{" + "_drmTechnology=" + technology + ", _supported=" + supported + ", _usingNative=" + usingNative + ", _extractSchemeSpecificData=" + extractSchemeSpecificData + '}';
	}

	public static boolean isUuidUsable(UUID uuid) {
		// Widevine needs scheme data only below LOLLIPOP (API 21), PlayReady whenever Environment2
		// says so; any other UUID gives false.
		return ((CustodianErrorMapper.sdkVersion < Build.VERSION_CODES.LOLLIPOP && uuid.equals(widevineUuid)) || (CustodianErrorMapper.needsPlayReadySchemeData() && uuid.equals(playReadyUuid)));
	}

	/**
	 * True if any supported entry uses the native path; unsupported entries are ignored.
	 */
	public static boolean hasNativeSupport(Map<DRMTechnology, DrmCapability> drmCapabilities_p) {
		boolean supported = false;
		Set<Map.Entry<DRMTechnology, DrmCapability>> focusItemSet = drmCapabilities_p.entrySet();

		for (Map.Entry<DRMTechnology, DrmCapability> focusItem : focusItemSet) {
			if (focusItem.getValue().supported) {
				supported |= focusItem.getValue().usingNative;
			}
		}

		return supported;
	}

	/**
	 * Zero-based position in the map's iteration order, or Integer.MAX_VALUE when absent so an
	 * absent key always compares as later.
	 */
	public static int positionOf(Map<DRMTechnology, DrmCapability> items_p, DRMTechnology itemValue_p) {
		boolean found = false;
		int index = 0;
		Set<DRMTechnology> keys = items_p.keySet();

		for (DRMTechnology key : keys) {
			if (itemValue_p == key) {
				found = true;
				break;
			}
			++index;
		}

		return found ? index : Integer.MAX_VALUE;
	}

}

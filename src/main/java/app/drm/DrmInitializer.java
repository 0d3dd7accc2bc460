/*
 * Builds the DRM agent's one-time initialization from bundled asset files and hands it to
 * Custodian. It does nothing once Custodian reports that it is initialized.
 */
package app.drm;

import android.content.Context;

import com.obmelia.drm.agent.downloadable.custodian.android.Custodian;
import com.obmelia.drm.agent.downloadable.custodian.android.DRMTechnology;
import com.obmelia.drm.agent.downloadable.custodian.android.PKIType;

import app.drm.player.DrmUtils;
import app.util2.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class DrmInitializer {

    public static void initialize(Context context) {

        String tag = "[initializeDRMIfRequired] initialized? " + Custodian.isInitialized();
        // The guard makes repeat calls cheap and prevents a second initialization, which matters
        // because DrmManager.personalize calls this on every start.
        if (!Custodian.isInitialized()) {
            // Key material keyed by PKI type, where each value is the bytes FileUtils.readAsset
            // returns for an asset path under pki/.
            Map<PKIType, byte[]> pkiData = new HashMap<PKIType, byte[]>();
            pkiData.put(PKIType.PLAYREADY_MODEL_PRIVATE_KEY, FileUtils.readAsset(context, "pki/pr_privatekey"));
            pkiData.put(PKIType.PLAYREADY_MODEL_CERTIFICATE, FileUtils.readAsset(context, "pki/pr_certificate"));
            pkiData.put(PKIType.WIDEVINE_KEY_BOX, FileUtils.readAsset(context, "pki/widevine_keybox"));

            Custodian.Initialization data = new Custodian.Initialization(
                    context, FileUtils.readAsset(context, "is-sig.rad"),
                    pkiData, DRMTechnology.PLAYREADY, DRMTechnology.WIDEVINE);

            // configureDrm receives the same Initialization object before initializeCustodian
            // consumes it, so this order must be kept.
            DrmUtils.configureDrm(data);
            Custodian.initializeCustodian(data);
        }
    }
}

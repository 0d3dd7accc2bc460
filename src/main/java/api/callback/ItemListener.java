/*
 * Callback contract through which an item reports state codes, progress, finishing, closing and
 * its attachments per uid.
 */
package api.callback;

import com.melvero.mca.aura.model.Attachment;

import java.util.List;

public interface ItemListener {

    void onState(String type, int code);

    void onProgress(int i);

    void onFinish();

    void onClose();

    void onAttachments(String uid, List<Attachment> attachments, boolean error);
}

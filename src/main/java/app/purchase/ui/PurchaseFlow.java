/*
 * Runs the purchase decision for a commercial item and reports the result through a
 * PricingListener. attachListener starts it: network catch-up items first check the ADVANCED_TV
 * service, and other items go to the rights check. That check ends in a listener signal, a
 * subscription load, or, for TVOD, a BLOCK_TVOD check. When that service is not enabled, the flow
 * signs in a trusted device and requests payment methods. If billing is offered, it requests
 * pricing models and passes on only the non-recurring ones. Each step continues from the previous
 * callback, and a failed sign-in or request reports onRetry.
 */
package app.purchase.ui;

import android.content.Context;

import com.melvero.mca.gvpclient.model.PaymentMethod;
import com.melvero.mca.gvpclient.model.PricingModel;
import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.CommercializationItem;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.melvero.mca.gvpclient.model.type.PaymentType;
import com.melvero.mca.gvpclient.model.type.ServiceTypeName;
import com.melvero.mca.gvpclient.model.type.UserType;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.purchase.GetAvailablePaymentMethodsRequest;
import com.melvero.mca.gvpclient.request.uniapi.purchase.GetAvailablePricingModelsRequest;

import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.gvp.util.SubscriptionFilter;
import app.pricing.UserRightResolver;
import app.subscription.link.SubscriptionLoader;
import app.subscription.link.callback.SubscriptionLoadListener;
import app.subscription.listener.PricingListener;
import servicecheck.ServiceChecker;
import servicecheck.listener.ServiceListener;

import java.util.ArrayList;
import java.util.List;

public class PurchaseFlow {

    public static final String TAG = "d";
    /**
     * Payment methods are matched by comparing their paymentType field with this constant's
     * value().
     */
    public static final PaymentType BILLING_TYPE = PaymentType.BILLING;

    public final Context context;
    public final CommercializationType commercializationType;
    public final CommercializationItem commercializationItem;
    public final ArrayList<Subscription> subscriptions;
    public final List<UserRight> userRights;
    public PricingListener listener;

    /**
     * The lists are copied so later changes by the caller don't reach the flow, and a null list
     * stays null. The commercialization type is read once here and drives every later branch.
     */
    public PurchaseFlow(Context context, CommercializationItem commercializationItem, List<UserRight> userRights, List<Subscription> subscriptions) {
        this.context = context;
        this.commercializationItem = commercializationItem;
        this.commercializationType = commercializationItem.getCommercializationType();
        if (userRights == null) {
            this.userRights = null;
        } else {
            this.userRights = new ArrayList(userRights);
        }
        if (subscriptions != null) {
            this.subscriptions = new ArrayList(subscriptions);
        } else {
            this.subscriptions = null;
        }
    }

    /**
     * Both GVP requests need a session, so sign-in comes first; a sign-in error ends the flow with
     * onRetry.
     */
    public final void checkPurchaseService() {
        GvpSessionManager.signInTrustedDevice(this.context, new SessionListener() {
            @Override
            public void onSessionReady(GvpSession session) {
                PurchaseFlow.this.checkPaymentMethods(session);
            }

            @Override
            public void onSessionError(GvpError gvpError) {
                String tag = PurchaseFlow.TAG;
                PurchaseFlow.this.notifyDenied();
            }
        });
    }

    /**
     * A null or empty method list, or a failed request, gives onRetry. The loop scans every
     * method, so billing anywhere in the list, for example second of three, is enough to request
     * pricing models.
     */
    public final void checkPaymentMethods(final GvpSession session) {
        GvpSessionManager.executeSpiceRequest(
                new GetAvailablePaymentMethodsRequest(session, this.commercializationItem.getCommercialId()),
                new GVPRequestListener<List<PaymentMethod>>() {
            @Override
            public void onGvpRequestSuccess(List<PaymentMethod> paymentMethodList) {
                if (paymentMethodList == null || paymentMethodList.isEmpty()) {
                    PurchaseFlow.this.notifyDenied();
                } else {
                    // Pricing models are only requested when billing is among the payment methods.
                    Boolean billingFound = Boolean.FALSE;
                    for (PaymentMethod paymentMethod : paymentMethodList) {
                        if (paymentMethod.paymentType == PurchaseFlow.BILLING_TYPE.value()) {
                            billingFound = Boolean.TRUE;
                        }
                    }
                    if (billingFound.booleanValue()) {
                        PurchaseFlow.this.loadPricingModels(session);
                    }
                }
            }

            @Override
            public void onGvpRequestFailure(GvpError gvpError) {
                PurchaseFlow.this.notifyDenied();
            }
        });
    }

    /**
     * Keeps only non-recurring models; three models of which two are recurring pass one model to
     * onPricingLoaded. If none remain, including on a null or empty response, the listener gets
     * onRetry.
     */
    public final void loadPricingModels(GvpSession session) {
        GvpSessionManager.executeSpiceRequest(new GetAvailablePricingModelsRequest(session, this.commercializationItem.getCommercialId(), this.commercializationItem.getProductTypeId()), new GVPRequestListener<List<PricingModel>>() {
            @Override
            public void onGvpRequestSuccess(List<PricingModel> pricingModels) {
                List<PricingModel> priceable = new ArrayList();
                if (pricingModels != null && !pricingModels.isEmpty()) {
                    for (PricingModel pricingModel : pricingModels) {
                        if (!pricingModel.isRecurring) {
                            priceable.add(pricingModel);
                        }
                    }
                }
                if (priceable.isEmpty()) {
                    PurchaseFlow.this.notifyDenied();
                } else {
                    PurchaseFlow.this.notifyPricingModels(priceable);
                }
            }

            @Override
            public void onGvpRequestFailure(GvpError gvpError) {
                PurchaseFlow.this.notifyDenied();
            }
        });
    }

    /**
     * A disabled or failing BLOCK_TVOD check leads into the sign-in and payment path; an enabled
     * service gives onStart.
     */
    public final void checkTvodService() {
        ServiceChecker.checkService(this.context, ServiceTypeName.BLOCK_TVOD, new ServiceListener() {
            @Override
            public void onServiceEnabled(boolean enabled) {
                if (!enabled) {
                    PurchaseFlow.this.checkPurchaseService();
                } else {
                    PurchaseFlow.this.notifyAllowed();
                }
            }

            @Override
            public void onError() {
                PurchaseFlow.this.checkPurchaseService();
            }
        });
    }

    /**
     * Loads with no precondition on the given lists; with no subscriptions an empty id list goes
     * to the filter. A load failure reports null.
     */
    public final void checkSubscriptions() {
        SubscriptionLoader.loadUserSubscriptions(this.context, new SubscriptionLoadListener() {
            @Override
            public void onSuccess(List<Subscription> allSubscriptions, UserType userType) {
                List<Subscription> userSubscriptions = SubscriptionFilter.filter(PurchaseFlow.this.commercializationItem, PurchaseFlow.this.subscriptionIds(), allSubscriptions);
                if (PurchaseFlow.this.listener != null) {
                    PurchaseFlow.this.listener.onSubscriptionsLoaded(userSubscriptions);
                }
            }

            @Override
            public void onFailure() {
                if (PurchaseFlow.this.listener != null) {
                    PurchaseFlow.this.listener.onSubscriptionsLoaded(null);
                }
            }
        });
    }

    /**
     * Stores the listener before any check so the callbacks can reach it. For NETWORK_CATCHUP, an
     * enabled ADVANCED_TV service leads to the rights check, and a disabled service or an error
     * leads to subscriptions.
     */
    public void attachListener(PricingListener listener) {
        this.listener = listener;
        if (this.commercializationType == CommercializationType.NETWORK_CATCHUP) {
            ServiceChecker.checkService(this.context, ServiceTypeName.ADVANCED_TV, new ServiceListener() {
                @Override
                public void onServiceEnabled(boolean enabled) {
                    if (!enabled) {
                        PurchaseFlow.this.checkSubscriptions();
                    } else {
                        PurchaseFlow.this.evaluateRights(PurchaseFlow.this.userRights);
                    }
                }

                @Override
                public void onError() {
                    PurchaseFlow.this.checkSubscriptions();
                }
            });
        } else {
            evaluateRights(this.userRights);
        }
    }

    public final void evaluateRights(List<UserRight> allRights) {
        // A right is held when UserRightResolver returns a non-null right for this item.
        handleRights(UserRightResolver.findCommercialUserRight(this.commercializationItem, allRights) != null);
    }

    /**
     * With a right, EXTERNAL_CATCHUP gives onStop and other types give onError. Without one,
     * catch-up types give onStop in anonymous mode and load subscriptions otherwise, TVOD checks
     * the service, and the rest load subscriptions. Example: a TRANSPARENT_CATCHUP item with no
     * right outside anonymous mode loads subscriptions. A null type throws NullPointerException at
     * the switch.
     */
    public final void handleRights(boolean hasRight) {
        if (hasRight) {
            if (this.commercializationType == CommercializationType.EXTERNAL_CATCHUP) {
                notifyCancel();
            } else {
                notifyPurchaseNeeded();
            }
            return;
        }
        switch (this.commercializationType) {
            case EXTERNAL_CATCHUP:
            case TRANSPARENT_CATCHUP:
                if (app.aura.api.GvpSession.instance2.isAnonymousModeActive()) {
                    notifyCancel();
                    return;
                } else {
                    checkSubscriptions();
                    return;
                }
            case TVOD:
                checkTvodService();
                return;
            default:
                checkSubscriptions();
                return;
        }
    }

    /**
     * Fresh list of ids in subscription order; empty for null or empty subscriptions.
     */
    public final List<Long> subscriptionIds() {
        List<Long> ids = new ArrayList();
        if (!(this.subscriptions == null || this.subscriptions.isEmpty())) {
            for (Subscription subscription : this.subscriptions) {
                ids.add(subscription.getId());
            }
        }
        return ids;
    }

    /**
     * The notify methods map onto differently named callbacks: allowed to onStart, purchase-needed
     * to onError, cancel to onStop, pricing models to onPricingLoaded, denied to onRetry. Each is
     * skipped when no listener is set.
     */
    public final void notifyAllowed() {
        if (this.listener != null) {
            this.listener.onStart();
        }
    }

    public final void notifyPurchaseNeeded() {
        if (this.listener != null) {
            this.listener.onError();
        }
    }

    public final void notifyPricingModels(List<PricingModel> models) {
        if (this.listener != null) {
            this.listener.onPricingLoaded(models);
        }
    }

    public final void notifyCancel() {
        if (this.listener != null) {
            this.listener.onStop();
        }
    }

    public final void notifyDenied() {
        if (this.listener != null) {
            this.listener.onRetry();
        }
    }

}

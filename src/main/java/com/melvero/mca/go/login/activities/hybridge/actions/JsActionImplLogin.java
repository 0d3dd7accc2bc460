/*
 * Each constant pairs a login bridge action with the HybridgeTask subclass that carries it out,
 * and getTask hands that class back through the JsAction interface.
 */
package com.melvero.mca.go.login.activities.hybridge.actions;

import com.melvero.hybridge.JsAction;
import com.melvero.mca.go.login.activities.hybridge.tasks.LoginOidcTask;
import com.melvero.mca.go.login.activities.hybridge.tasks.LogoutOidcTask;
import com.melvero.mca.go.login.activities.hybridge.tasks.RegisterAutologinTask;
import com.melvero.mca.go.login.activities.hybridge.tasks.RegisterCloseTask;
import com.melvero.mca.go.login.activities.hybridge.tasks.RegisterWelcomeTask;

import mobile.go.client.core.hybridge.tasks.base.HybridgeTask;

/**
 * The login pages' bridge actions (names as in LoginHybridgeKeys) and their tasks.
 */
public enum JsActionImplLogin implements JsAction {
    LOGIN_OIDC(LoginOidcTask.class),
    LOGOUT_OIDC(LogoutOidcTask.class),
    REGISTER_AUTOLOGIN(RegisterAutologinTask.class),
    REGISTER_WELCOME(RegisterWelcomeTask.class),
    REGISTER_CLOSE(RegisterCloseTask.class);

    /**
     * Stored as a class, not a task object, so no constant holds task state of its own; being
     * final, it stays the same for the constant's lifetime.
     */
    private final Class<? extends HybridgeTask> task;

    JsActionImplLogin(Class<? extends HybridgeTask> task) {
        this.task = task;
    }

    @Override
    public Class<? extends HybridgeTask> getTask() {
        return task;
    }
}

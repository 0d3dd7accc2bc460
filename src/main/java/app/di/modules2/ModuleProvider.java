package app.di.modules2;

/**
 * Each object listed in ModuleRegistry implements this (the app's one ModuleProvider type). ModuleRegistry calls module() once per
 * provider while it initializes.
 */
public interface ModuleProvider extends app.di.modules.ModuleProvider {
    org.koin.core.module.Module module();
}

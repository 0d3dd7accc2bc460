package app.di.modules2;

/**
 * Each object listed in ModuleRegistry implements this. ModuleRegistry calls module() once per
 * provider while it initializes.
 */
public interface ModuleProvider {
    org.koin.core.module.Module module();
}

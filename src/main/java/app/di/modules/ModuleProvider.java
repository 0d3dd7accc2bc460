package app.di.modules;

public interface ModuleProvider {
    /**
     * Called without arguments; each implementation returns its own module.
     */
    org.koin.core.module.Module module();
}
